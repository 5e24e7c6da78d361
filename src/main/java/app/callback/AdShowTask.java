package app.callback;

import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import maker.pdf.converter.ui.BaseActivity;

/**
 * Runs on the UI thread after a save. It shows the interstitial, and its callback reports success.
 */
public class AdShowTask implements Runnable {
  public final PageRemoveTask removeTask;
  public final String outputPath;

  public AdShowTask(PageRemoveTask _removeTask, String _outputPath) {
    this.removeTask = _removeTask;
    this.outputPath = _outputPath;
  }

  public void run() {
    try {
      // 展示广告
      removeTask.activity.interstitialAd.setFullScreenContentCallback(new AdCallbackAdapter(this));
      BaseActivity baseActivity = removeTask.activity;
      InterstitialAd ad = baseActivity.interstitialAd;
      if (ad != null) {
        ad.show(baseActivity);
      }
    } catch (Exception e) {
      Log.e("Adview", "exception: " + e.getMessage());
      removeTask.activity.showSuccess(removeTask.fileName, outputPath);
    }
  }
}
