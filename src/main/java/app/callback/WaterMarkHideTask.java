/*
 * Runnable that only hides the watermark activity's progress bar; because it changes a view, it
 * has to run on the UI thread.
 */
package app.callback;

import android.view.View;

import maker.pdf.converter.ui.WaterMarkActivity;

public class WaterMarkHideTask implements Runnable {
    public WaterMarkHideTask(WaterMarkActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }

    private final WaterMarkActivity activity;
}
