// Stand-in for the unserved ad SDK (Google Mobile Ads, AdError).
package com.google.android.gms.ads;

public class AdError {
}
