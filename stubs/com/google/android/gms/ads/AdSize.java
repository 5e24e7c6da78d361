// Stand-in for the unserved ad SDK (Google Mobile Ads, AdSize): no ad service here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
