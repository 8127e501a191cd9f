/*
 * Stand-in for Google's ad service (see AdListener): a request for an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
