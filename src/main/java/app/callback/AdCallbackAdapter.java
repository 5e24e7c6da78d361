package app.callback;

/**
 * Ad callback that reports the saved file once the ad ends.
 */
public class AdCallbackAdapter extends d.e.b.a.a.k {
  public final AdShowTask showTask;

  public AdCallbackAdapter(AdShowTask _showTask) {
    this.showTask = _showTask;
  }

  public void a() {
  }

  /**
   * b and c both clear interstitialAd and then show success, so the result is shown either way.
   */
  public void b() {
    showTask.removeTask.activity.interstitialAd = null;
    // 显示成功
    showTask.removeTask.activity.showSuccess(this.showTask.removeTask.fileName, this.showTask.outputPath);
  }

  public void c(d.e.b.a.a.a errorCode) {
    showTask.removeTask.activity.interstitialAd = null;
    showTask.removeTask.activity.showSuccess(this.showTask.removeTask.fileName, this.showTask.outputPath);
  }

  public void d() {
  }

  public void e() {
  }
}
