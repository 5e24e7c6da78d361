package maker.pdf.converter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for background work, and PDFs made and read by the test. */
public class TestSupport {
    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Writes a PDF with one page per text (each page shows its text); password may be null. */
    public static File makePdf(File file, String password, String... pageTexts) throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(password + "-owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }

    /** The text of a PDF, pages in order (the password may be "" for none). */
    public static String pdfText(File file, String password) throws Exception {
        try (PDDocument doc = PDDocument.load(file, password)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    /** A document picker's result carrying the files as ClipData, as a multi-select pick returns them. */
    public static Intent pickResult(File... files) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("pdf", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        data.setClipData(clip);
        data.setData(Uri.fromFile(files[0]));
        return data;
    }

    /** A provider cursor that gives every picked Uri the same display name. */
    public static BaseCursor displayNameCursor(String name) {
        return new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return name; }
            @Override public void close() { }
        };
    }
}
