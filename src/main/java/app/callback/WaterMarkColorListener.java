package app.callback;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.skydoves.colorpickerview.listeners.ColorListener;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.EditWaterMarkActivity;

/**
 * Applies a picked colour to the swatch background and to the watermark settings.
 */
public class WaterMarkColorListener implements ColorListener {

    public final EditWaterMarkActivity activity;
    public final LinearLayout layout;


    public WaterMarkColorListener(EditWaterMarkActivity _activity, LinearLayout _layout) {
        this.activity = _activity;
        this.layout = _layout;
    }

    @Override
    public void onColorSelected(int color, boolean z) {
        // A colour of 0, which is fully transparent black, is ignored and never stored.
        if (0 != color) {
            TextView colorTxt = (TextView) layout.findViewById(R.id.color_txt);
            // The label is cleared so that only the colour shows.
            colorTxt.setText("");
            layout.setBackgroundColor(color);
            activity.waterConfig.put("color", color);
        }
    }
}
