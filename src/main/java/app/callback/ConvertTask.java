package app.callback;

import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.ui.HtmlToPdfActivity;

/**
 * Runs off the UI thread: fetches the page at the typed URL, lays its HTML out into
 * pdfs/&lt;fileName&gt;.pdf, records it and opens the success screen. Any failure shows
 * process_fail.
 */
public class ConvertTask implements Runnable {
    public final HtmlToPdfActivity activity;
    public final String fileName;

    public ConvertTask(HtmlToPdfActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Web pages are rarely well-formed XHTML, which XML Worker needs: jsoup parses the
            // page as a browser does and writes it back as XHTML.
            org.jsoup.nodes.Document page = Jsoup.connect(activity.urlInput.getText().toString().trim()).get();
            page.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);

            File dir = activity.getExternalFilesDir("/pdfs/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = dir.getAbsolutePath() + "/" + fileName + ".pdf";
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, new StringReader(page.html()));
            document.close();

            StartApplication.saveHistory(fileName, path);
            StartApplication.saveFileRecord(fileName, path);
            activity.showSuccess(fileName, path);
        } catch (Exception e) {
            Log.d("pickview", e.toString());
            activity.showConvertError();
        }
    }
}
