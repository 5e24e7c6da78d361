/*
 * Tests HtmlToPdfActivity from typing a URL to the finished PDF, plus the three ways it can
 * refuse. In the success test, the JDK's HttpServer serves a fixed HTML page on a loopback port.
 * The test then checks the text of the written PDF, the rows recorded in the pdflist and filelist
 * tables, and the success screen the activity starts. In the failure test, a rejected scheme, a
 * blank name and a port with no listener must each produce their toast, and the last must leave no
 * file and start no activity. Both tests use the generate helper to fill the name dialog.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import app.db.DatabaseQuery;
import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class HtmlToPdfTest {
    /** Types the URL, clicks generate; then types the name and confirms; returns the name dialog's view. */
    static View generate(HtmlToPdfActivity activity, String url, String name) {
        activity.urlInput.setText(url);
        activity.generateButton.performClick();
        // The latest dialog is the name dialog; its root view holds both the input and OK, and is
        // returned so callers can retype into that same dialog.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input).getRootView();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(name);
        dialog.findViewById(R.id.input_ok).performClick();
        return dialog;
    }

    @Test
    public void convertsServedPageAndOpensSuccess() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; backlog 0 means
        // the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The heading, subheading and paragraph with a line break must come out as one line of
            // words once whitespace is collapsed.
            byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>T</title></head><body>"
                    + "<h1>Main Heading</h1><h2>Second Heading</h2><p>A paragraph<br>of text.</p></body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length sent here becomes Content-Length, so exactly page.length bytes are
            // written to the body.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            HtmlToPdfActivity activity = Robolectric.buildActivity(HtmlToPdfActivity.class).setup().get();
            generate(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html", "web");
            // The activity finishes itself after a successful conversion, which is the signal that
            // the file and database rows exist.
            TestSupport.waitUntil(activity::isFinishing);

            File out = new File(activity.getExternalFilesDir("/pdfs/"), "web.pdf");
            // PDFBox on Android needs its resources initialised before TestSupport.pdfText can
            // read the file.
            PDFBoxResourceLoader.init(activity);
            assertEquals("Main Heading Second Heading A paragraph of text.", TestSupport.pdfText(out, "").replaceAll("\\s+", " ").trim());
            // Both tables must point at the same output file, checked on their first row.
            for (String table : new String[]{"pdflist", "filelist"}) {
                List<HashMap<String, String>> rows = DatabaseQuery.queryRows(activity, "select filepath from " + table, new String[]{"filepath"}, null);
                assertEquals(out.getAbsolutePath(), rows.get(0).get("filepath"));
            }
            // The started intent is the one for SuccessActivity; building that screen from it
            // checks that its pdfList carries the title and absolute path.
            Intent success = shadowOf(activity).getNextStartedActivity();
            SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
            JSONObject item = screen.pdfList.getJSONObject(0);
            assertEquals("web", item.getString("title"));
            assertEquals(out.getAbsolutePath(), item.getString("path"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void badUrlEmptyNameAndUnreachablePageFail() throws Exception {
        HtmlToPdfActivity activity = Robolectric.buildActivity(HtmlToPdfActivity.class).setup().get();
        // An ftp URL is refused before any dialog opens: the url_input_error toast, and no dialog
        // at all.
        activity.urlInput.setText("ftp://example.com/");
        activity.generateButton.performClick();
        assertEquals(activity.getString(R.string.url_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Binding and closing a ServerSocket yields a port that is free but has no listener, so
        // fetching from it fails to connect.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // A name of one space counts as empty: filename_error is shown and the name dialog stays
        // open.
        generate(activity, "http://localhost:" + port + "/", " ");
        assertEquals(activity.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.dialog.isShowing());

        // Dismissing first means the next getLatestDialog returns the new name dialog.
        activity.dialog.dismiss();
        generate(activity, "http://localhost:" + port + "/", "gone");
        // The failed fetch must end in process_fail, with no gone.pdf written and no success
        // screen started.
        TestSupport.waitUntil(() -> activity.getString(R.string.process_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(activity.getExternalFilesDir("/pdfs/"), "gone.pdf").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
