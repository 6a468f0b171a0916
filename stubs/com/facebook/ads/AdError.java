// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): why an ad failed.
package com.facebook.ads;

/**
 * Lacks the SDK's error message.
 */
public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
