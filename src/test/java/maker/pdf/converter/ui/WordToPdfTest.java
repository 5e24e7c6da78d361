/*
 * Tests the Word-to-PDF screen against a local WordServer, whose address is written into the
 * "convert_server" setting before the screen starts. The first test converts a picked docx with
 * font size 20, the A5 page option and a password, then checks the output's page size, text and
 * font size, its database row, and the success screen. The second covers the toast with no file
 * chosen, a conversion failure on a file that is not a Word document, and a server that has
 * stopped listening. The third follows file selection through the scan service and the selection
 * screen, where saved file records are listed, searched, chosen and handed back.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.WordSelectListener;
import app.db.DatabaseQuery;
import app.pdf.config.AppConfig;
import app.service.FileScanService;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import wordserver.WordServer;

@RunWith(RobolectricTestRunner.class)
public class WordToPdfTest {
    /**
     * Shared between startWithServer and stopServer, so each test stops the server it started; it
     * stays null in a test that never starts one.
     */
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    WordToPdfAcivity startWithServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from the bound address for
        // the setting.
        server = WordServer.start(0);
        AppConfig.writeString("config", "convert_server", "http://localhost:" + server.getAddress().getPort());
        return Robolectric.buildActivity(WordToPdfAcivity.class).setup().get();
    }

    /** Taps the select layer and answers the document picker (request 900) with the file. */
    static void pick(WordToPdfAcivity activity, File file) {
        // The picker must be an ACTION_OPEN_DOCUMENT request; it is answered with the file as a
        // picker's ClipData result.
        activity.selectLayer.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, TestSupport.pickResult(file));
    }

    /** Opens the option at the position in the menu grid and returns its dialog's view. */
    static View option(WordToPdfAcivity activity, int position) {
        GridView grid = activity.menuGrid;
        grid.getAdapter().getView(position, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view of the latest dialog's OK button is the whole dialog view, so callers can
        // find its other controls in it.
        return ShadowDialog.getLatestDialog().findViewById(R.id.input_ok).getRootView();
    }

    static File docx(String name, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a minimal valid docx with one paragraph holding the text.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            doc.createParagraph().createRun().setText(text);
            doc.write(out);
        }
        return file;
    }

    @Test
    public void convertsPickedDocxWithFontSizePageSizeAndPassword() throws Exception {
        WordToPdfAcivity activity = startWithServer();
        pick(activity, docx("report.docx", "Quarterly report"));
        // Grid positions 0, 1 and 2 open the font-size, page-size and password dialogs in that
        // order.
        View font = option(activity, 0);
        ((EditText) font.findViewById(R.id.dialog_input)).setText("20");
        font.findViewById(R.id.input_ok).performClick();
        View page = option(activity, 1);
        ((RadioGroup) page.findViewById(R.id.dialog_radio_grp)).check(R.id.r3);
        page.findViewById(R.id.input_ok).performClick();
        View password = option(activity, 2);
        ((EditText) password.findViewById(R.id.dialog_input)).setText("pw");
        password.findViewById(R.id.input_ok).performClick();

        activity.generatePdfButton.performClick();
        // The progress dialog shows from the tap until conversion ends; the test then waits for
        // the screen to finish.
        assertTrue(activity.progressDialog.isShowing());
        TestSupport.waitUntil(activity::isFinishing);
        // The output name is the picked title without ".docx", plus ".pdf", in the "/pdfs/"
        // external files directory.
        String title = activity.selectedItems.get(0).title.replace(".docx", "");
        File out = new File(activity.getExternalFilesDir("/pdfs/"), title + ".pdf");
        // PDFBox resources must be set up before loading the file on Android.
        PDFBoxResourceLoader.init(activity);
        List<Float> sizes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(out, "pw")) {
            // A5 is 148 by 210 mm; at 72 points per 25.4 mm that is about 419.5 by 595.3 points,
            // checked within 1 point.
            assertEquals(148 * 72 / 25.4, doc.getPage(0).getMediaBox().getWidth(), 1); // A5
            assertEquals(210 * 72 / 25.4, doc.getPage(0).getMediaBox().getHeight(), 1);
            // The stripper subclass records the font size of the first glyph of each string it
            // writes, so the first recorded size is that of the converted text.
            assertEquals("Quarterly report", new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> positions) throws IOException {
                    sizes.add(positions.get(0).getFontSizeInPt());
                    super.writeString(s, positions);
                }
            }.getText(doc).trim());
        }
        assertEquals(20f, sizes.get(0), 0.01);
        // The conversion must record the output path in the pdflist table.
        List<HashMap<String, String>> rows = DatabaseQuery.queryRows(activity, "select filepath from pdflist", new String[]{"filepath"}, null);
        assertEquals(out.getAbsolutePath(), rows.get(0).get("filepath"));
        assertEquals(SuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFileServerErrorAndUnreachableServer() throws Exception {
        WordToPdfAcivity activity = startWithServer();
        activity.generatePdfButton.performClick();
        // Without a picked file, generate only toasts the select-document message.
        assertEquals(activity.getString(R.string.select_doc), ShadowToast.getTextOfLatestToast());

        File bad = new File(activity.getCacheDir(), "bad.docx");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a word file".getBytes());
        }
        pick(activity, bad);
        String fail = activity.getString(R.string.process_fail);
        activity.generatePdfButton.performClick();
        // The server cannot convert these bytes, so the failure toast appears and the progress
        // dialog is dismissed.
        TestSupport.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());

        // Resetting toasts keeps the earlier failure toast from satisfying the next wait at once.
        ShadowToast.reset();
        server.stop(0); // the setting now names a port that nothing listens on
        pick(activity, docx("ok.docx", "text"));
        activity.generatePdfButton.performClick();
        TestSupport.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void selectPathListsAndSearchesWordRowsOfFilelist() throws Exception {
        // No server is started here; the test only exercises file selection.
        WordToPdfAcivity activity = Robolectric.buildActivity(WordToPdfAcivity.class).setup().get();
        // With read permission granted, the listener starts the file scan service and opens the
        // selection screen for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new WordSelectListener(activity).onClick(activity.selectLayer);
        assertEquals(FileScanService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Of three saved records, only the ".docx" and ".doc" rows are expected in the list,
        // giving 2 items; the ".pdf" one is left out.
        StartApplication.saveFileRecord("alpha", "/docs/alpha.docx");
        StartApplication.saveFileRecord("beta", "/docs/beta.doc");
        StartApplication.saveFileRecord("gamma", "/docs/gamma.pdf");
        WordSelectActivity select = Robolectric.buildActivity(WordSelectActivity.class, request).setup().get();
        TestSupport.waitUntil(() -> select.loadingView.getVisibility() == View.GONE && select.fileAdapter.getItemCount() == 2);

        // Searching "alp" narrows the list to the single alpha row.
        select.searchInput.setText("alp");
        select.searchButton.performClick();
        TestSupport.waitUntil(() -> select.loadingView.getVisibility() == View.GONE && select.fileAdapter.getItemCount() == 1);
        RecyclerView list = select.pdfList;
        // The row's view holder exists only after layout, so the test waits for it before
        // clicking.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));

        // Feeding the selection screen's result back to the Word screen sets the picked path and
        // the count shown in its title.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("/docs/alpha.docx", activity.selectedItems.get(0).path);
        assertTrue(activity.selectTitle.getText().toString().contains("( 1 "));
    }
}
