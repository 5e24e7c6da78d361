/*
 * Turns the dialog's typed name, the activity's settings map and the static
 * PdfPhotoActivity.selectedPhotos list into a PDF under the app's pdfs folder. onClick checks the
 * name on the UI thread, then a background thread reads the settings, builds the pages, optionally
 * encrypts, saves, records the file through StartApplication and hands the path to jumpToSuccess.
 * Any exception on that thread ends in runOnUiThread, which closes the option dialog and shows
 * process_fail.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.json.JSONObject;

import java.io.File;

import app.model.FileItem;
import app.pdf.util.AppUtils;
import app.pdf.util.FileUtils;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.PdfPhotoActivity;

/**
 * Confirm handler of the make-PDF dialog. An empty name keeps the dialog open; otherwise the PDF
 * is built off the UI thread, one page per selected photo, with the options in settings applied.
 */
public class MakePdfConfirmListener implements View.OnClickListener {

    public final PdfPhotoActivity activity;
    public final EditText input;

    public MakePdfConfirmListener(PdfPhotoActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name of only spaces counts as empty.
        final String name = input.getText().toString().trim();
        if (name.equals("")) {
            AppUtils.showToast(activity, activity.getString(R.string.filename_error));
            return;
        }
        activity.hideKeyboard(input);

        // Bitmap decoding, JPEG compression and file writing all run here, off the UI thread; UI
        // work in the failure path is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // PdfBox-Android needs this init with a context before it loads its resources.
                    PDFBoxResourceLoader.init(activity.getApplicationContext());
                    // compress is a percentage, so "80" gives JPEG quality 0.8. A missing compress
                    // or border key makes parseFloat throw, which ends in the failure toast.
                    float quality = Float.parseFloat(activity.settings.get("compress")) / 100f;
                    float border = Float.parseFloat(activity.settings.get("border"));
                    // Margins stay 0 without a margin key; with one, all four numbers must be in
                    // the JSON or getDouble throws.
                    float top = 0, bottom = 0, left = 0, right = 0;
                    if (activity.settings.containsKey("margin")) {
                        JSONObject margin = new JSONObject(activity.settings.get("margin"));
                        top = (float) margin.getDouble("top");
                        bottom = (float) margin.getDouble("bottom");
                        left = (float) margin.getDouble("left");
                        right = (float) margin.getDouble("right");
                    }

                    PDDocument doc = new PDDocument();
                    // Page order follows the order of the shared selection list.
                    for (FileItem photo : PdfPhotoActivity.selectedPhotos) {
                        Bitmap bitmap = FileUtils.loadBitmap(photo.path);
                        // Only the exact value "1" turns grayscale on.
                        if ("1".equals(activity.settings.get("grayscale"))) {
                            // Saturation 0 draws a gray copy of the same size; the copy replaces
                            // the bitmap used below.
                            Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            Paint paint = new Paint();
                            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                            new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
                            bitmap = gray;
                        }
                        PDImageXObject image = JPEGFactory.createFromImage(doc, bitmap, quality);

                        // 1 px is 1 pt; the border lies between the image and the margins.
                        float width = image.getWidth();
                        float height = image.getHeight();
                        // Example: an 800x600 photo, border 5 and every margin 10 give a page of
                        // 10+5+800+5+10 = 830 by 630 pt, with the image at (15, 15).
                        PDPage page = new PDPage(new PDRectangle(left + border + width + border + right,
                                bottom + border + height + border + top));
                        doc.addPage(page);
                        PDPageContentStream content = new PDPageContentStream(doc, page);
                        // PDF coordinates start at the bottom left, so the image is offset by the
                        // bottom and left margins plus the border.
                        content.drawImage(image, left + border, bottom + border, width, height);
                        // A line width of 0 would still draw the thinnest line, so no border
                        // means no stroke.
                        if (border > 0) {
                            content.setLineWidth(border);
                            content.setStrokingColor(0, 0, 0);
                            // A stroke is centred on its path, so a rectangle inset by half the
                            // border fills exactly the border band. With border 4 and left 10, the
                            // path at x 12 covers 10 to 14, and the image starts at 14.
                            content.addRect(left + border / 2, bottom + border / 2, width + border, height + border);
                            content.stroke();
                        }
                        content.close();
                    }

                    // The same string becomes both owner and user password. The default
                    // AccessPermission is passed and the key is 128 bits.
                    if (activity.settings.containsKey("password")) {
                        String password = activity.settings.get("password");
                        AccessPermission accessPermission = new AccessPermission();
                        StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, accessPermission);
                        policy.setEncryptionKeyLength(128);
                        doc.protect(policy);
                    }

                    File dir = activity.getExternalFilesDir("/pdfs/");
                    String path = dir.getAbsolutePath() + "/" + name + ".pdf";
                    doc.save(path);
                    doc.close();

                    // History and record are written only after save succeeds, so a failed build
                    // leaves no entry.
                    StartApplication.saveHistory(name, path);
                    StartApplication.saveFileRecord(name, path);
                    activity.jumpToSuccess(path, name);
                } catch (Exception e) {
                    Log.d("pickview", e.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.optionDialog.dismiss();
                            AppUtils.showToast(activity, activity.getString(R.string.process_fail));
                        }
                    });
                }
            }
        }).start();
    }
}
