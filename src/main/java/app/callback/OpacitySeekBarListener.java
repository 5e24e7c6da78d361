/*
 * Keeps a label in step with the watermark opacity seek bar by rewriting the water_current_opacity
 * text on every progress change.
 */
package app.callback;

import android.widget.SeekBar;
import android.widget.TextView;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.EditWaterMarkActivity;

public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final EditWaterMarkActivity activity;
    public final TextView opacityLabel;

    public OpacitySeekBarListener(EditWaterMarkActivity activity, TextView opacityLabel) {
        this.activity = activity;
        this.opacityLabel = opacityLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every "100" in the text is replaced by the progress. For example, progress 35 turns
        // "100" into "35".
        opacityLabel.setText(activity.getString(R.string.water_current_opacity).replace("100", progress + ""));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
