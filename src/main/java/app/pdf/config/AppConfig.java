package app.pdf.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.pdf.util.CompressOptions;
import app.pdf.util.MessageHandler;
import app.pdf.util.ProgressListener;
import maker.pdf.converter.StartApplication;

/**
 * Shared helpers: the main-thread handler, flags and strings kept in named preference files,
 * sharing and saving files, and the PDF work of the watermark and page-image screens.
 */
public class AppConfig {
    public static Handler mainHandler = new MessageHandler(Looper.getMainLooper());

    /**
     * Reads a flag from the preferences file prefs; an unset flag is false.
     */
    public static boolean getFlag(String prefs, String key) {
        return StartApplication.getAppContext().getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setFlag(String prefs, String key, boolean value) {
        SharedPreferences.Editor edit = StartApplication.getAppContext().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Returns null when the key is unset.
     */
    public static String readString(String prefs, String key) {
        return StartApplication.getAppContext().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void writeString(String prefs, String key, String value) {
        SharedPreferences.Editor edit = StartApplication.getAppContext().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Offers the file to other apps through the chooser, as a FileProvider Uri they may read.
     */
    public static void shareFile(Activity activity, File file, String mime, String title) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Writes the bitmap as a PNG. A write failure is thrown as IllegalStateException.
     */
    public static void saveImage(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Draws the PNG on every page. The options hold the layout saved by the watermark editor:
     * maxWidth x maxHeight is the image size in the editor's pixels, scaled by zoom (0 counts as 1)
     * and by page width / viewWidth;
     * offsetX puts the left edge at that fraction of the page width and offsetY the vertical
     * centre at that fraction of the page height from the bottom; rotation is the clockwise
     * rotation in degrees about that point.
     */
    public static void addWatermark(PDDocument document, CompressOptions options, String pngPath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        // Lossless keeps the alpha channel, so the page shows through around the text.
        PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
        float zoom = options.zoom == 0 ? 1f : options.zoom;
        for (PDPage page : document.getPages()) {
            // The sticker view's width maps onto the page's width (1 px = 1 pt without it).
            float unit = options.viewWidth == 0 ? 1f : page.getMediaBox().getWidth() / options.viewWidth;
            float width = options.maxWidth * zoom * unit;
            float height = options.maxHeight * zoom * unit;
            float x = options.offsetX * page.getMediaBox().getWidth();
            float y = options.offsetY * page.getMediaBox().getHeight();
            PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            try {
                // PDF angles run counter-clockwise, screen angles clockwise.
                stream.transform(Matrix.getRotateInstance(Math.toRadians(-options.rotation), x, y));
                stream.drawImage(image, 0, -height / 2, width, height);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Renders every page into the app's pdf_image_cache folder, for the page removal grid.
     */
    public static ArrayList<String> renderPageImages(Context context, String pdfPath, String password, ProgressListener listener) throws IOException {
        return renderPages(context, pdfPath, password, listener, context.getExternalFilesDir("/pdf_image_cache/"));
    }

    /**
     * Renders every page into the "extract" folder of the external cache, for the page image
     * screen.
     */
    public static ArrayList<String> convertToImages(Context context, String pdfPath, String password, ProgressListener listener) throws IOException {
        return renderPages(context, pdfPath, password, listener, new File(context.getExternalCacheDir(), "extract"));
    }

    /**
     * Writes each page as a JPEG into outDir and returns the paths in page order, reporting each
     * finished page. A wrong password throws pdfbox's InvalidPasswordException, whose text
     * contains "incorrect".
     */
    private static ArrayList<String> renderPages(Context context, String pdfPath, String password, ProgressListener listener, File outDir) throws IOException {
        PDFBoxResourceLoader.init(context);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        ArrayList<String> paths = new ArrayList<>();
        PDDocument document = PDDocument.load(new File(pdfPath), password);
        try {
            PDFRenderer renderer = new PDFRenderer(document);
            int total = document.getNumberOfPages();
            // The time stamp keeps names apart from earlier documents, so no cached thumbnail of
            // an older page is shown for a new one.
            long stamp = System.currentTimeMillis();
            for (int i = 0; i < total; i++) {
                Bitmap bitmap = renderer.renderImage(i, 1.5f);
                File pageFile = new File(outDir, stamp + "_" + (i + 1) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(pageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                bitmap.recycle();
                paths.add(pageFile.getAbsolutePath());
                listener.onProgress(i + 1, total);
            }
        } finally {
            document.close();
        }
        return paths;
    }
}
