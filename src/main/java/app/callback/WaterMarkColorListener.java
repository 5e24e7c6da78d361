/*
 * Applies a color picked for the watermark. It clears the color text, paints colorLayout with the
 * color and stores the value under "color" in activity.waterConfig.
 */
package app.callback;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.skydoves.colorpickerview.listeners.ColorListener;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.EditWaterMarkActivity;

public class WaterMarkColorListener implements ColorListener {

    public final EditWaterMarkActivity activity;
    public final LinearLayout colorLayout;


    public WaterMarkColorListener(EditWaterMarkActivity activity, LinearLayout colorLayout) {
        this.activity = activity;
        this.colorLayout = colorLayout;
    }

    @Override
    public void onColorSelected(int color, boolean fromUser) {
        // A color value of 0, which is fully transparent black, is ignored, so the previous choice
        // stays.
        if (0 != color) {
            TextView colorTxt = colorLayout.findViewById(R.id.color_txt);
            colorTxt.setText("");
            colorLayout.setBackgroundColor(color);
            activity.waterConfig.put("color", color);
        }
    }
}
