/*
 * Touch handler that hides the watermark color picker once a touch gesture ends.
 */
package app.callback;

import android.view.MotionEvent;
import android.view.View;

import com.skydoves.colorpickerview.ColorPickerView;

import maker.pdf.converter.ui.EditWaterMarkActivity;

public class ColorPickerTouchListener implements View.OnTouchListener {

    public final ColorPickerView colorPicker;

    public ColorPickerTouchListener(EditWaterMarkActivity activity, ColorPickerView picker) {
        this.colorPicker = picker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            colorPicker.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
