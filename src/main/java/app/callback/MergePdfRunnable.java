package app.callback;

import android.util.Log;

import maker.pdf.converter.ui.MergePdfActivity;

/**
 * Shows the interstitial before the merge result. The result appears after the ad closes, when it
 * fails to show, or on any exception.
 */
public class MergePdfRunnable implements Runnable {
    public final MergePdfActivity activity;
    public final String firstPath;
    public final String secondPath;

    public MergePdfRunnable(MergePdfActivity activity, String firstPath, String secondPath) {
        this.activity = activity;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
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
                    activity.showSuccess(MergePdfRunnable.this.firstPath, MergePdfRunnable.this.secondPath);
                }

                @Override
                public void c(d.e.b.a.a.a adError) {
                    activity.interstitialAd = null;
                    activity.showSuccess(MergePdfRunnable.this.firstPath, MergePdfRunnable.this.secondPath);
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
            activity.showSuccess(this.firstPath, this.secondPath);
        }
    }
}
