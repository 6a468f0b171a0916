// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): the AdChoices mark, shown as nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
