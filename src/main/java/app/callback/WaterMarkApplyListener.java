/*
 * Applies the watermark dialog on click. The color, text and opacity go into activity.waterConfig,
 * and the activity's TextSticker then takes the text, the stored color and an alpha derived from
 * the opacity. The sticker is resized and its view redrawn. The check box then either saves
 * waterConfig as JSON under water_history or wipes that file, and the dialog closes.
 */
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.skydoves.colorpickerview.ColorPickerView;
import com.xiaopo.flying.sticker.TextSticker;

import app.pdf.config.AppConfig;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.ui.EditWaterMarkActivity;

public class WaterMarkApplyListener implements View.OnClickListener {
    public final EditWaterMarkActivity activity;
    public final ColorPickerView colorPicker;
    public final EditText textInput;
    public final SeekBar opacityBar;
    public final CheckBox historyCheckBox;
    public final AlertDialog dialog;

    public WaterMarkApplyListener(EditWaterMarkActivity activity, ColorPickerView colorPicker, EditText textInput, SeekBar opacityBar, CheckBox historyCheckBox, AlertDialog dialog) {
        this.activity = activity;
        this.colorPicker = colorPicker;
        this.textInput = textInput;
        this.opacityBar = opacityBar;
        this.historyCheckBox = historyCheckBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int selectedColor = colorPicker.getColor();
        // A picked color of 0 is not written, so the "color" entry already stored in waterConfig
        // stays and is what the sticker gets.
        if (selectedColor != 0) {
            activity.waterConfig.put("color", selectedColor);
        }
        String inputText = textInput.getText().toString();
        activity.waterConfig.put("txt", inputText);
        activity.waterConfig.put("opacity", opacityBar.getProgress());
        // Progress is treated as a percent. For example, 40 gives 0.4 * 255 = 102.0, and 50 gives
        // 127.5, which Math.round turns into 128.
        double alphaValue = (opacityBar.getProgress() / 100F) * 255F;
        String waterText = textInput.getText().toString();
        int waterColor = activity.waterConfig.getIntValue("color");
        int alpha = (int) Math.round(alphaValue);
        Log.d("color:", "" + alpha);
        TextSticker sticker = activity.textSticker;
        sticker.text = waterText;
        // The order matters: Paint.setColor also sets alpha from the color's top byte, so setAlpha
        // must come after it or the opacity is lost.
        sticker.textPaint.setColor(waterColor);
        sticker.textPaint.setAlpha(alpha);
        sticker.resizeText();
        activity.stickerView.invalidate();
        if (historyCheckBox.isChecked()) {
            AppConfig.writeString("water_history", "water", activity.waterConfig.toJSONString());
        } else {
            // When unchecked, every entry in the water_history file is cleared, not just the
            // "water" key, and commit writes this synchronously.
            SharedPreferences.Editor emptyHistory = StartApplication.getAppContext()
                    .getSharedPreferences("water_history", Context.MODE_PRIVATE)
                    .edit();
            emptyHistory.clear();
            emptyHistory.commit();
        }
        dialog.dismiss();
    }
}
