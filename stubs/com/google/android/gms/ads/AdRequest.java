// Stand-in for the unserved ad SDK (Google Mobile Ads, AdRequest): no ad service here.
package com.google.android.gms.ads;

public class AdRequest {

    public AdRequest(Builder builder) {
    }

    public static class Builder {
    }
}
