// Stand-in for the unserved ad SDK (Google Mobile Ads, LoadAdError).
package com.google.android.gms.ads;

public class LoadAdError {
}
