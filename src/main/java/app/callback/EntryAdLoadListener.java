/*
 * Receives the result of loading the entry interstitial and writes it into fields of the
 * EntryActivity it holds. On failure it clears the ad, unblocks the activity and moves on to the
 * main screen. On success it stores the ad and attaches an EntryAdCallback.
 */
package app.callback;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import maker.pdf.converter.ui.EntryActivity;

public class EntryAdLoadListener extends InterstitialAdLoadCallback {
    public final EntryActivity activity;

    public EntryAdLoadListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
        activity.blocked = false;
        EntryActivity.launchMain(activity);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitial) {
        // Nothing here shows the ad; it is only stored on the activity, and any showing happens
        // elsewhere.
        activity.interstitialAd = interstitial;
        interstitial.setFullScreenContentCallback(new EntryAdCallback(this));
        Log.d("msg", "msg:ad show0");
    }
}
