/*
 * Runs on the UI thread after PageRemoveTask has saved the new PDF, and shows the activity's
 * interstitial ad with an AdCallbackAdapter attached, so that closing the ad leads to showSuccess.
 */
package app.callback;

import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdShowTask implements Runnable {
  public final PageRemoveTask removeTask;
  public final String outputPath;

  public AdShowTask(PageRemoveTask removeTask, String outputPath) {
    this.removeTask = removeTask;
    this.outputPath = outputPath;
  }

  public void run() {
    try {
      // 展示广告
      removeTask.activity.interstitialAd.setFullScreenContentCallback(new AdCallbackAdapter(this));
      InterstitialAd ad = removeTask.activity.interstitialAd;
      if (ad != null) {
        ad.show(removeTask.activity);
      }
    } catch (Exception e) {
      // Any exception is logged and the result is shown directly, so the user still reaches the
      // saved file. This includes one from setting the callback when interstitialAd is null.
      Log.e("Adview", "exception: " + e.getMessage());
      removeTask.activity.showSuccess(removeTask.fileName, outputPath);
    }
  }
}
