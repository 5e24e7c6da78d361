/*
 * Shows the watermark screen's interstitial, if one is loaded, and then calls showSuccess with the
 * savedItems it was built with. Dismissing the ad and failing to show it both clear
 * activity.interstitialAd before calling showSuccess. If setting the callback or showing the ad
 * throws, for instance when no ad is loaded, the error is logged and showSuccess runs straight
 * away.
 */
package app.callback;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONArray;

import maker.pdf.converter.ui.WaterMarkActivity;

public class WaterMarkRetryRunnable implements Runnable {
    public final WaterMarkActivity activity;
    public final JSONArray savedItems;

    public WaterMarkRetryRunnable(WaterMarkActivity activity, JSONArray savedItems) {
        this.activity = activity;
        this.savedItems = savedItems;
    }

    @Override
    public void run() {
        try {
            // With interstitialAd null, this call throws and control goes to the catch, so the ad
            // is simply skipped.
            activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The same savedItems reach showSuccess on each exit: when the ad is
                    // dismissed, when it fails to show, or from the catch below.
                    activity.interstitialAd = null;
                    WaterMarkRetryRunnable.this.activity.showSuccess(WaterMarkRetryRunnable.this.savedItems);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    activity.interstitialAd = null;
                    WaterMarkRetryRunnable.this.activity.showSuccess(WaterMarkRetryRunnable.this.savedItems);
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
            // Logging alone would leave the screen without a result, so showSuccess runs here as
            // well.
            Log.e("Adview", "exception: " + e.getMessage());
            activity.showSuccess(this.savedItems);
        }
    }
}
