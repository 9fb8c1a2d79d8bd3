// Stand-in for the ad service's request: carries nothing, the stand-in loads need no targeting.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** Error code of a load that failed for want of a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {

        /** Accepted and ignored: the stand-in has no ad network to pass extras to. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
