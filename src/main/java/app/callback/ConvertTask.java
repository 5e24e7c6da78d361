package app.callback;

import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.html.simpleparser.ImageStore;
import com.itextpdf.text.pdf.PdfWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashMap;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.ui.HtmlToPdfActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
            String url = activity.urlInput.getText().toString().trim();
            OkHttpClient client = new OkHttpClient();
            String html = client.newCall(new Request.Builder().url(url).build()).execute().body().string();

            // Web pages are rarely well-formed: jsoup parses them as a browser does. Scripts and
            // styles are dropped, since the HTML parser would print their text.
            org.jsoup.nodes.Document page = Jsoup.parse(html, url);
            page.select("script, style, noscript").remove();
            page.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);

            File dir = activity.getExternalFilesDir("/pdfs/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = dir.getAbsolutePath() + "/" + fileName + ".pdf";
            Document document = new Document();

            // Images are fetched from their absolute URLs up front and handed over by their src;
            // one that cannot be fetched or decoded is left out, and one wider than the page is
            // scaled down to fit it.
            ImageStore images = new ImageStore();
            for (Element img : page.select("img")) {
                try {
                    Image image = Image.getInstance(client.newCall(new Request.Builder().url(img.absUrl("src")).build()).execute().body().bytes());
                    if (image.getWidth() > document.right() - document.left()) {
                        image.scaleToFit(document.right() - document.left(), document.top() - document.bottom());
                    }
                    images.put(img.attr("src"), image);
                } catch (Exception e) {
                    img.remove();
                }
            }
            HashMap<String, Object> providers = new HashMap<>();
            providers.put(HTMLWorker.IMG_STORE, images);

            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            HTMLWorker worker = new HTMLWorker(document);
            worker.setProviders(providers);
            worker.parse(new StringReader(page.body().outerHtml()));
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
