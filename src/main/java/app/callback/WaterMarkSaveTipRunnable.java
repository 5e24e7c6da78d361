/*
 * Hides the watermark screen's progress bar and shows the water_save_tip string as a toast. It
 * touches views, so it must run on the UI thread.
 */
package app.callback;

import android.view.View;

import app.pdf.util.AppUtils;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WaterMarkActivity;

public class WaterMarkSaveTipRunnable implements Runnable {
    public final WaterMarkActivity activity;

    public WaterMarkSaveTipRunnable(WaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(activity, activity.getString(R.string.water_save_tip));
    }
}
