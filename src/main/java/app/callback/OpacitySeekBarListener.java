package app.callback;

import android.widget.SeekBar;
import android.widget.TextView;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.EditWaterMarkActivity;

/**
 * Keeps the opacity label in step with the seek bar.
 */
public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final EditWaterMarkActivity activity;
    public final TextView textView;

    public OpacitySeekBarListener(EditWaterMarkActivity _activity, TextView _textView) {
        this.activity = _activity;
        this.textView = _textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The label must contain "100". Every occurrence is replaced with the progress, so
        // progress 40 turns "100" into "40".
        textView.setText(activity.getString(R.string.water_current_opacity).replace("100", i + ""));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
