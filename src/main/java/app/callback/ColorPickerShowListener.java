/*
 * Click handler that shows the watermark color picker. Only the picker is stored, not the
 * activity.
 */
package app.callback;

import android.view.View;

import com.skydoves.colorpickerview.ColorPickerView;

import maker.pdf.converter.ui.EditWaterMarkActivity;

public class ColorPickerShowListener implements View.OnClickListener {

    public final ColorPickerView colorPicker;

    public ColorPickerShowListener(EditWaterMarkActivity activity, ColorPickerView picker) {
        this.colorPicker = picker;
    }

    @Override
    public void onClick(View v) {
        colorPicker.setVisibility(View.VISIBLE);
    }

}
