/*
 * Covers the watermark screen and its settings editor. The first test picks a two-page PDF and
 * sees that generating without saved settings only shows a tip. It then drags the text sticker in
 * the editor, edits its text, color, opacity and a checkbox through the dialog, and saves.
 * Reopening the editor must restore those values and the position, and generating must stamp
 * exactly one image, as wide as the sticker, on every page. The second test picks two files that
 * share a display name from different folders and expects two outputs that each keep their own
 * text.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.skydoves.colorpickerview.ColorPickerView;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pdf.config.AppConfig;
import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {
    /**
     * Builds an event with down and event times of 0 and no meta state; coordinates are in the
     * view's own space.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Running the main looper after setup lets work the editor posts while opening finish before
     * the sticker is read.
     */
    static EditWaterMarkActivity openEditor(Intent intent) {
        EditWaterMarkActivity editor = Robolectric.buildActivity(EditWaterMarkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void dialogSettingsAreSavedRestoredAndStampedOnEveryPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File pdf = TestSupport.makePdf(new File(app.getCacheDir(), "in/report.pdf"), null, "one", "two");
        WaterMarkActivity water = Robolectric.buildActivity(WaterMarkActivity.class).setup().get();
        // With this flag set, the select tap goes straight to the picker, which is answered at
        // once.
        AppConfig.setFlag("rm_tipinfo", "rm_search_file", true);
        water.findViewById(R.id.select_layer).performClick();
        shadowOf(water).receiveResult(shadowOf(water).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestSupport.pickResult(pdf));
        // Clearing the picker from the started list means later reads see only what generate or
        // the settings button start.
        shadowOf(water).clearNextStartedActivities();

        // No settings saved yet: generate only shows the tip.
        water.findViewById(R.id.generate_pdf).performClick();
        // The tip toast appears in the background, so the test waits for it rather than reading it
        // at once.
        TestSupport.waitUntil(() -> app.getString(R.string.water_save_tip).equals(ShadowToast.getTextOfLatestToast()));

        water.findViewById(R.id.water_setting).performClick();
        Intent settings = shadowOf(water).getNextStartedActivity();
        assertEquals(EditWaterMarkActivity.class.getName(), settings.getComponent().getClassName());
        EditWaterMarkActivity editor = openEditor(settings);
        assertEquals(app.getString(R.string.water_default_txt), editor.textSticker.text);
        RectF start = editor.textSticker.getMappedBound();
        // Down on the sticker's center, a move of (-50, -80) and up drags the sticker to a new
        // place.
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(editor.stickerView, MotionEvent.ACTION_MOVE, start.centerX() - 50, start.centerY() - 80);
        touch(editor.stickerView, MotionEvent.ACTION_UP, start.centerX() - 50, start.centerY() - 80);
        RectF moved = editor.textSticker.getMappedBound();
        // A down and up on the moved center with no movement counts as a tap, which opens the edit
        // dialog read next.
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, moved.centerX(), moved.centerY());
        touch(editor.stickerView, MotionEvent.ACTION_UP, moved.centerX(), moved.centerY());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("Confidential");
        // Opening the color layout gives the picker, whose listener is fired with red as if the
        // user chose it.
        dialog.findViewById(R.id.color_layout).performClick();
        ((ColorPickerView) dialog.findViewById(R.id.color_picker)).fireColorListener(Color.RED, true);
        ((SeekBar) dialog.findViewById(R.id.opacity)).setProgress(50);
        ((CheckBox) dialog.findViewById(R.id.chk)).setChecked(true);
        dialog.findViewById(R.id.input_ok).performClick();
        // Saving must finish the editor.
        shadowOf(editor).clickMenuItem(R.id.save_setting);
        assertTrue(editor.isFinishing());

        // A second editor opened with the same intent shows what was saved.
        EditWaterMarkActivity again = openEditor(settings);
        assertEquals("Confidential", again.textSticker.text);
        // Masking with 0xFFFFFF compares only RGB, since the alpha is checked separately: progress
        // 50 comes back as alpha 128, about half of 255.
        assertEquals(Color.RED & 0xFFFFFF, again.textSticker.textPaint.getColor() & 0xFFFFFF);
        assertEquals(128, again.textSticker.textPaint.getAlpha());
        // Equal mapped bounds show the dragged position was restored too.
        assertEquals(editor.textSticker.getMappedBound(), again.textSticker.getMappedBound());

        water.findViewById(R.id.generate_pdf).performClick();
        TestSupport.waitUntil(() -> shadowOf(water).peekNextStartedActivity() != null);
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(water).getNextStartedActivity()).setup().get();
        assertEquals(1, success.pdfList.length());
        File out = new File(success.pdfList.getJSONObject(0).getString("path"));
        // Outputs are named with the "_water.pdf" suffix.
        assertTrue(out.getName().endsWith("_water.pdf"));
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(2, doc.getNumberOfPages());
            for (PDPage page : doc.getPages()) {
                PDResources resources = page.getResources();
                int images = 0;
                for (COSName name : resources.getXObjectNames()) {
                    if (resources.getXObject(name) instanceof PDImageXObject) {
                        // The stamp is an image as wide as the sticker, so its pixel width must
                        // equal the sticker's.
                        assertEquals(again.textSticker.getWidth(), ((PDImageXObject) resources.getXObject(name)).getWidth());
                        images++;
                    }
                }
                // Exactly one image per page means both pages were stamped, each once.
                assertEquals(1, images);
            }
        }
    }

    @Test
    public void sameNamedFilesFromTwoFoldersAreBothStamped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Same file name in two folders, with one page and two pages, so the outputs can be told
        // apart by their text.
        File a = TestSupport.makePdf(new File(app.getCacheDir(), "one/same.pdf"), null, "A1");
        File b = TestSupport.makePdf(new File(app.getCacheDir(), "two/same.pdf"), null, "B1", "B2");
        // Saving default settings first keeps generate from stopping at the "no settings" tip.
        EditWaterMarkActivity editor = openEditor(new Intent(app, EditWaterMarkActivity.class));
        shadowOf(editor).clickMenuItem(R.id.save_setting);
        WaterMarkActivity water = Robolectric.buildActivity(WaterMarkActivity.class).setup().get();
        // the provider names both picks "same.pdf"
        shadowOf(water.getContentResolver()).setCursor(TestSupport.displayNameCursor("same.pdf"));
        AppConfig.setFlag("rm_tipinfo", "rm_search_file", true);
        water.findViewById(R.id.select_layer).performClick();
        shadowOf(water).receiveResult(shadowOf(water).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestSupport.pickResult(a, b));
        shadowOf(water).clearNextStartedActivities();

        water.findViewById(R.id.generate_pdf).performClick();
        TestSupport.waitUntil(() -> shadowOf(water).peekNextStartedActivity() != null);
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(water).getNextStartedActivity()).setup().get();
        // Two outputs in pick order, each with its own text, show neither file overwrote the other
        // despite the shared name.
        assertEquals(2, success.pdfList.length());
        assertEquals("A1", TestSupport.pdfText(new File(success.pdfList.getJSONObject(0).getString("path")), "").trim());
        assertEquals("B1\nB2", TestSupport.pdfText(new File(success.pdfList.getJSONObject(1).getString("path")), "").trim());
    }
}
