// Stand-in for the ad service's load error; the stand-in loads fail only for want of a network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error a load reports when no network is available. */
    public static LoadAdError networkError() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "No network available");
    }
}
