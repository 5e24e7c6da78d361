/*
 * Lets the user place, style and save a text watermark on a sticker canvas, and restores the last
 * saved one when the screen opens. onCreate reads the stored style from the "water_history" store
 * and builds one TextSticker from it. It adds the sticker to the StickerView and then, in a later
 * posted task, reapplies the stored transform matrix. Tapping the sticker opens a dialog whose
 * controls are wired to listener classes that receive this activity. The save menu item renders
 * the view to an image file, writes placement properties to "water_config" and the matrix history
 * back to "water_history", then closes the screen.
 */
package maker.pdf.converter.ui;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.ViewCompat;

import com.skydoves.colorpickerview.ColorPickerView;
import com.xiaopo.flying.sticker.AddStickerRunnable;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.pdf.config.AppConfig;

import app.callback.ColorPickerShowListener;
import app.callback.ColorPickerTouchListener;
import app.callback.DialogDismissListener;
import app.callback.OpacitySeekBarListener;
import app.callback.WaterMarkApplyListener;
import app.callback.WaterMarkColorListener;
import app.pdf.util.AppUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import maker.pdf.converter.image.R;

public class EditWaterMarkActivity extends BaseActivity {
    public StickerView stickerView;
    /**
     * Text colour as an ARGB int; a stored non-zero colour replaces it.
     */
    public int color = Color.BLUE;
    /**
     * Stored values equal to this count as unset, so a saved colour of 0 or opacity of 0 keeps the
     * defaults.
     */
    public static final int defaultValue = 0;
    /**
     * Paint alpha, 0 to 255; the stored config holds opacity as a percentage and onCreate converts
     * it.
     */
    public int opacity = 255;
    public TextSticker textSticker;
    /**
     * Parsed saved style; stays an empty object when nothing is stored. The sticker dialog writes
     * the current colour into it.
     */
    public JSONObject waterConfig = new JSONObject();
    public String text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);
        // Saved style as JSON text; null or empty means no saved watermark, so the defaults above
        // and the default text are kept.
        String savedWater = AppConfig.readString("water_history", "water");
        text = this.getString(R.string.water_default_txt);
        if ((savedWater != null) && (!savedWater.equals(""))) {
            waterConfig = JSON.parseObject(savedWater);
            if (waterConfig.getIntValue("color") != defaultValue) {
                color = waterConfig.getIntValue("color");            }

            if (waterConfig.getIntValue("opacity") != defaultValue) {
                // The float cast makes the division fractional: a stored 50 gives 50 / 100 * 255 =
                // 127.5, rounded to 128.
                opacity = Math.round((float) waterConfig.getIntValue("opacity") / 100 * 255);            }

            if (waterConfig.getString("txt") != null && !waterConfig.getString("txt").equals("")) {
                text = waterConfig.getString("txt");
            }
        }

        stickerView = findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);

        textSticker = new TextSticker(this);

        textSticker.text = text;
        textSticker.textPaint.setColor(color);
        textSticker.textPaint.setAlpha(opacity);
        textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
        textSticker.resizeText();

        stickerView.locked = false;
        stickerView.invalidate();
        stickerView.constrained = true;
        stickerView.postInvalidate();
        // Add the sticker now if the view is ready, otherwise post it
        if (ViewCompat.isLaidOut(stickerView)) {
            stickerView.addStickerImmediately(textSticker, 1);
        } else {
            // Posted runnables run in order, so this add happens before the matrix restore posted
            // next.
            stickerView.post(new AddStickerRunnable(stickerView, textSticker, 1));
        }
        // Runs after layout, so stickerView has a real width and height for the centring maths,
        // and after the sticker has been added.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                float value[] = new float[9];
                textSticker.matrix.getValues(value);
                // Written by onOptionsItemSelected as an object with matrix, angle, scale, centerx
                // and top; null on a first run, which keeps the default placement.
                String configMatrix = AppConfig.readString("water_history", "matrix");

                if (configMatrix != null) {
                    JSONObject json = JSON.parseObject(configMatrix);
                    float old[] = new float[9];
                    // The "matrix" entry can come back in several forms; getJSONArray turns each
                    // into a JSONArray so element 0 can be read the same way.
                    JSONArray data = json.getJSONArray("matrix");
                    // The single element is the nine-value array saved from Matrix.getValues, read
                    // back as decimal numbers.
                    List<BigDecimal> list = (List<BigDecimal>) data.get(0);
                    for (int i = 0; i < list.size(); i++) {
                        old[i] = list.get(i).floatValue();
                    }

                    textSticker.matrix.setValues(old);
                    // getFloatValue gives 0 for a missing key, so an absent or zero scale is taken
                    // as 1 below.
                    float scaleFactor = json.getFloatValue("scale");
                    float rotate = json.getFloatValue("angle");
                    if (scaleFactor == 0) {
                        scaleFactor = 1f;
                    }

                    // Centres the sticker's width projected by the cosine of the angle: view 1000,
                    // sticker 400 and angle 60 give (1000 - 200) / 2 = 400.
                    float x = (float) (stickerView.getWidth()
                            - textSticker.getWidth() * Math.cos(Math.toRadians(Math.abs(rotate)))) / 2;
                    float y = (stickerView.getHeight() - textSticker.getHeight() * scaleFactor) / 2;

                    textSticker.matrix.postTranslate(value[Matrix.MTRANS_X] - x, value[Matrix.MTRANS_Y] - y);
                    textSticker.matrix.setValues(old);
                    Log.i("test","test");
                }
            }
        });

        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerClicked(TextSticker sticker) {
                // A new view and dialog are built on every tap; nothing from an earlier dialog is
                // reused.
                View view = getLayoutInflater().inflate(R.layout.dialog_watermark, null);
                AlertDialog dialog = new AlertDialog.Builder(EditWaterMarkActivity.this).setView(view).create();
                EditText input = view.findViewById(R.id.dialog_input);
                LinearLayout colorLayout = view.findViewById(R.id.color_layout);
                ColorPickerView colorPicker = view.findViewById(R.id.color_picker);
                SeekBar opacityBar = view.findViewById(R.id.opacity);
                // OK without a pick keeps the sticker's colour.
                waterConfig.put("color", textSticker.textPaint.getColor());
                input.setText(textSticker.text);
                colorLayout.setOnClickListener(new ColorPickerShowListener(EditWaterMarkActivity.this, colorPicker));
                colorPicker.setOnTouchListener(new ColorPickerTouchListener(EditWaterMarkActivity.this, colorPicker));
                colorPicker.setColorListener(new WaterMarkColorListener(EditWaterMarkActivity.this, colorLayout));
                opacityBar.setOnSeekBarChangeListener(new OpacitySeekBarListener(EditWaterMarkActivity.this, view.findViewById(R.id.opacity_txt)));
                // Converts alpha back to a percentage: alpha 128 gives 12800 / 255f = 50.2,
                // rounded to 50, the inverse of the conversion in onCreate.
                opacityBar.setProgress(Math.round(textSticker.textPaint.getAlpha() * 100 / 255f));
                // The OK listener gets every control and the dialog, so reading the chosen values
                // and dismissing the dialog are left to it.
                view.findViewById(R.id.input_ok).setOnClickListener(new WaterMarkApplyListener(EditWaterMarkActivity.this, colorPicker, input, opacityBar, view.findViewById(R.id.chk), dialog));
                view.findViewById(R.id.dialog_close).setOnClickListener(new DialogDismissListener(EditWaterMarkActivity.this, dialog));
                dialog.show();
            }

        };

        AppUtils.showTipDialog(this, "editWatermark", getString(R.string.edit_water_tip));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_watermark_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Any other item skips this block, reaches the super call and still returns true.
        if (id == R.id.save_setting) {
            // Save watermark image object
            File watermarkFolder = this.getExternalFilesDir("/watermark/");
            if (!watermarkFolder.exists()) {
                watermarkFolder.mkdirs();
            }

            float value[] = new float[9];
            // Snapshot taken before the bitmap is drawn; it supplies the translation used for
            // placement and the saved matrix history.
            textSticker.matrix.getValues(value);
            File watermarkFile = new File(watermarkFolder.getAbsoluteFile() + "/watermark.pg");
            try {
                AppConfig.saveImage(watermarkFile, stickerView.createBitmap());
                AppConfig.scanFile(stickerView.getContext(), watermarkFile);
            } catch (IllegalArgumentException | IllegalStateException e) {}

            int imageWidth = textSticker.drawable.getIntrinsicWidth();
            int imageHeight = textSticker.drawable.getIntrinsicHeight();
            float left = value[Matrix.MTRANS_X];
            float top = value[Matrix.MTRANS_Y];
            float rotate = textSticker.getCurrentAngle();
            float scale = textSticker.getCurrentScale();
            // Vertical centre of the sticker in view pixels, built from its translated top.
            float offsetY = top + textSticker.getHeight() / 2;
            // Only negative rotations change left and offsetY. left becomes the midpoint of the
            // translation and getMappedBound().centerX(). When getCurrentScale() is 1 or more,
            // left is also divided by getCurrentScale() and offsetY multiplied by it.
            if (rotate < 0) {
                if (textSticker.getCurrentScale() < 1) {
                    // Example: translation 100 and bound centre 300 give 200 at scale 0.5; at
                    // scale 2 the else branch gives 400 / 2 / 2 = 100 and doubles offsetY.
                    left = (left + textSticker.getMappedBound().centerX()) / 2;
                } else {
                    left = (left + textSticker.getMappedBound().centerX()) / 2 / textSticker.getCurrentScale();
                    offsetY *= textSticker.getCurrentScale();
                }
            }
            JSONObject props = new JSONObject();
            props.put("width", imageWidth);
            props.put("height", imageHeight);
            props.put("scale", scale);
            // Stored as a fraction of the view width, so it does not depend on screen size.
            props.put("offsetX", left / stickerView.getWidth());
            // Measured from the bottom and normalised: a view height of 1000 and an offsetY of 300
            // give 0.7.
            props.put("offsetY", (stickerView.getHeight() - offsetY) / stickerView.getHeight());
            props.put("rotate", rotate);
            // The view's width in pixels, so the page can show the sticker at the same share of its width.
            props.put("viewWidth", stickerView.getWidth());
            props.put("img", watermarkFolder.getAbsoluteFile() + "/watermark.pg");
            AppConfig.writeString("water_config", "water_props", props.toJSONString());

            // onCreate's posted task reads this back to restore the sticker's transform next time.
            JSONObject txtMatrix = new JSONObject();
            // Wrapping the float[] as one element gives the nested-array shape that onCreate reads
            // with data.get(0).
            txtMatrix.put("matrix", new JSONArray(Arrays.asList(new Object[]{value})));
            txtMatrix.put("angle", textSticker.getCurrentAngle());
            txtMatrix.put("scale", textSticker.getCurrentScale());
            txtMatrix.put("centerx", textSticker.getMappedBound().centerX());
            txtMatrix.put("top", textSticker.getMappedBound().top);
            AppConfig.writeString("water_history", "matrix", txtMatrix.toJSONString());
            this.finish();
        }

        super.onOptionsItemSelected(item);
        return true;
    }
}
