/*
 * Shows the merge screen's interstitial, if one is loaded, and then reports the merged file
 * through showSuccess with the title and path given here. Dismissing the ad and failing to show it
 * both clear activity.interstitialAd and then call showSuccess. This way the result appears
 * however the ad ends.
 */
package app.callback;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import maker.pdf.converter.ui.MergePdfActivity;

public class MergePdfRunnable implements Runnable {
    public final MergePdfActivity activity;
    public final String title;
    public final String path;

    public MergePdfRunnable(MergePdfActivity activity, String title, String path) {
        this.activity = activity;
        this.title = title;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            // A null interstitialAd throws here, and the catch below then shows success at once
            // with no ad.
            activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // An interstitial can only be shown once, so the field is cleared before
                    // showSuccess reports the file.
                    activity.interstitialAd = null;
                    activity.showSuccess(MergePdfRunnable.this.title, MergePdfRunnable.this.path);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    activity.interstitialAd = null;
                    activity.showSuccess(MergePdfRunnable.this.title, MergePdfRunnable.this.path);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            InterstitialAd interstitialAd = activity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
        } catch (Exception e) {
            // The error is only logged, and showSuccess still runs, so a broken ad path never
            // hides the merge result.
            Log.e("Adview", "exception: " + e.getMessage());
            activity.showSuccess(this.title, this.path);
        }
    }
}
