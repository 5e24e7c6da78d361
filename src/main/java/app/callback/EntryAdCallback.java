/*
 * Gives the entry interstitial a full-screen content callback whose hooks all do nothing. The
 * constructor takes an EntryAdLoadListener but stores nothing, so no ad event leads to any
 * follow-up here.
 */
package app.callback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class EntryAdCallback extends FullScreenContentCallback {
    public EntryAdCallback(EntryAdLoadListener entryAdLoadListener) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
