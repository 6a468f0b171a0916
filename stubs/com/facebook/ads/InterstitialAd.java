// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
// No network: loadAd answers its listener at once with a loaded ad; show() displays nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Ignores both arguments; the SDK requests ads for the placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
    }

    public void destroy() {
    }
}
