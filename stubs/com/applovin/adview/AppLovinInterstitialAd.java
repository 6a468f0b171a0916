// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): show() displays nothing.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {
    public static void show(Context context) {
    }
}
