// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only a field's type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
