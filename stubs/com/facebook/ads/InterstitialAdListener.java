// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): what an interstitial tells its listener.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
