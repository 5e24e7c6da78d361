/*
 * Reacts to the full-screen events of the interstitial ad shown after a page removal, and reaches
 * RemovePageActivity through showTask.removeTask. Clicks, impressions and the shown event do
 * nothing. Only the two closing events act, and they pass the saved PDF's name and output path to
 * the activity.
 */
package app.callback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdCallbackAdapter extends FullScreenContentCallback {
  /**
   * Supplies the activity, the file name and the path of the saved file.
   */
  public final AdShowTask showTask;

  public AdCallbackAdapter(AdShowTask showTask) {
    this.showTask = showTask;
  }

  public void onAdClicked() {
  }

  /**
   * Dismissed and failed-to-show both clear interstitialAd and then show success, so the result
   * is shown either way.
   */
  public void onAdDismissedFullScreenContent() {
    showTask.removeTask.activity.interstitialAd = null;
    // 显示成功
    showTask.removeTask.activity.showSuccess(this.showTask.removeTask.fileName, this.showTask.outputPath);
  }

  public void onAdFailedToShowFullScreenContent(AdError adError) {
    showTask.removeTask.activity.interstitialAd = null;
    showTask.removeTask.activity.showSuccess(this.showTask.removeTask.fileName, this.showTask.outputPath);
  }

  public void onAdImpression() {
  }

  public void onAdShowedFullScreenContent() {
  }
}
