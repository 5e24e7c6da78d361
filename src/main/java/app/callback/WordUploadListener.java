/*
 * On a tap, checks for chosen files, shows a cancellable progress dialog and resets the activity's
 * pendingCount and downloadedCount. It then resolves the server address and option values and
 * queues one multipart POST per file on a single OkHttp client. Each call gets its own
 * WordToPdfDownloadCallback writing into pdfs; the counters are set before any call is queued.
 */
package app.callback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import app.model.FileItem;
import app.pdf.config.AppConfig;
import app.pdf.util.AppUtils;
import app.pdf.util.Defaults;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends each chosen Word file with the options to the conversion server; WordToPdfDownloadCallback
 * downloads the PDFs it returns. The server address is the "convert_server" setting, else the
 * convert_server string.
 */
public class WordUploadListener implements View.OnClickListener {
    public final WordToPdfAcivity activity;

    public WordUploadListener(WordToPdfAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With nothing chosen, only a toast is shown and no dialog or request is made.
        if (activity.selectedItems.isEmpty()) {
            AppUtils.showToast(activity, activity.getString(R.string.select_doc));
            return;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.converting));
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel_btn), new WordToPdfDialogListener(activity));
        activity.progressDialog.show();

        // Example: three chosen files give pendingCount 3 and downloadedCount 0 before the first
        // request.
        activity.pendingCount = activity.selectedItems.size();
        activity.downloadedCount = 0;

        String server = AppConfig.readString("config", "convert_server");
        if (server == null) {
            server = activity.getString(R.string.convert_server);
        }
        // Unset options fall back to Defaults.fontSize, "A4" and an empty password, so every form
        // field is always sent.
        String fontsize = activity.extraValues.containsKey("fontsize") ? activity.extraValues.get("fontsize") : String.valueOf(Defaults.fontSize);
        String pagesize = activity.extraValues.containsKey("pagesize") ? activity.extraValues.get("pagesize") : "A4";
        String password = activity.extraValues.containsKey("password") ? activity.extraValues.get("password") : "";

        OkHttpClient client = new OkHttpClient();
        for (FileItem item : activity.selectedItems) {
            File file = new File(item.path);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .addFormDataPart("fontsize", fontsize)
                    .addFormDataPart("pagesize", pagesize)
                    .addFormDataPart("password", password)
                    .build();
            // "/convert" is appended as is, so a server value ending in a slash yields a double
            // slash.
            Request request = new Request.Builder().url(server + "/convert").post(body).build();
            // enqueue returns at once, so the calls run concurrently and may finish in a different
            // order from the selection.
            client.newCall(request).enqueue(new WordToPdfDownloadCallback(activity, activity.getExternalFilesDir("/pdfs/")));
        }
    }
}
