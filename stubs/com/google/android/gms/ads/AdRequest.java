/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): no network, no real ads. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
