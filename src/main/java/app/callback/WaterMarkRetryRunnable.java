package app.callback;

import android.util.Log;

import org.json.JSONArray;

import maker.pdf.converter.ui.WaterMarkActivity;

/**
 * Shows the interstitial before the save result. The result appears after the ad closes, when it
 * fails to show, or on any exception.
 */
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
            // If interstitialAd is null this call throws, and the catch below still shows the
            // result.
            activity.interstitialAd.c(new d.e.b.a.a.k() {
                @Override
                public void a() {
                }

                @Override
                public void b() {
                    // The ad is cleared before the result, so it is not reused.
                    activity.interstitialAd = null;
                    WaterMarkRetryRunnable.this.activity.showSuccess(WaterMarkRetryRunnable.this.savedItems);
                }

                @Override
                public void c(d.e.b.a.a.a adError) {
                    activity.interstitialAd = null;
                    WaterMarkRetryRunnable.this.activity.showSuccess(WaterMarkRetryRunnable.this.savedItems);
                }

                @Override
                public void d() {
                }

                @Override
                public void e() {
                }
            });
            // Re-read from the field, which the callbacks may have nulled.
            d.e.b.a.a.y.a interstitialAd = activity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.e(activity);
            }
        } catch (Exception e) {
            Log.e("Adview", "exception: " + e.getMessage());
            // Any failure still leads to the success screen.
            activity.showSuccess(this.savedItems);
        }
    }
}
