/*
 * Loads the saved PDF rows and hands them to the list screen. The query reads id, title, filepath
 * and dateline from pdflist, newest dateline first, and keeps them in activity.fileItems.
 */
package app.callback;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DatabaseQuery;
import maker.pdf.converter.ui.PdfFileListActivity;

public class LoadPdfListRunnable implements Runnable {
    public final PdfFileListActivity activity;

    public LoadPdfListRunnable(PdfFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fileItems = DatabaseQuery.queryRows(activity, "select id,title,filepath,dateline from pdflist order by dateline desc", new String[]{"id", "title", "filepath", "dateline"}, null);
        ArrayList<HashMap<String, String>> items = activity.fileItems;
        // On a null result nothing is posted, so the progress bar stays visible and the adapter
        // keeps its old data.
        if (items != null) {
            // The adapter's data and view updates are posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter gets the same list object held in fileItems before
                    // notifyDataSetChanged redraws it.
                    activity.fileAdapter.files = items;
                    activity.progressBar.setVisibility(View.GONE);
                    activity.fileAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
