/*
 * Receives the OkHttp reply for a word-to-PDF job off the UI thread, so each UI change is posted
 * with runOnUiThread. Each entry's title names the local file and its path is passed to
 * FileDownloader. Each finished download is saved to history and file records. The callback shares
 * downloadedCount and pendingCount with the activity, and the download that brings the two level
 * starts the final step.
 */
package app.callback;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.pdf.util.AppUtils;
import app.pdf.util.DownloadListener;
import app.pdf.util.FileDownloader;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles the conversion response. With code 200, each entry in data is downloaded into outputDir.
 * Any other code, a body that is not the expected JSON, or a network failure, closes the progress
 * dialog and shows process_fail.
 */
public class WordToPdfDownloadCallback implements Callback {

   public final WordToPdfAcivity activity;
   public final File outputDir;

   public WordToPdfDownloadCallback(WordToPdfAcivity activity, File outputDir) {
      this.activity = activity;
      this.outputDir = outputDir;
   }

   public void onResponse(Call call, Response response) throws IOException {
      try {
         // string() reads the whole body once. It cannot be read again after this.
         String content = response.body().string();

         JSONObject object = new JSONObject(content);

         Log.d("TAG", "content------> " + object);

         if (object.getInt("code") == 200) {
            //成功后进行下一步操作，任务列表已经ok了，要做的是下载数据
            JSONArray files = object.getJSONArray("data");
            for (int j = 0; j < files.length(); j++) {
               JSONObject fileObj = files.getJSONObject(j);
               String title = fileObj.getString("title");
               // getName keeps only the last path segment, so a title like "a/b" gives "b.pdf" and
               // the file lands directly in outputDir.
               String fileName = new File(title + ".pdf").getName();
               String filePath = outputDir.getAbsolutePath() + "/" + fileName;

               Log.d("TAG", "get------> " + filePath);

               String path = fileObj.getString("path");
               // One download starts per entry without waiting for the others, so finish callbacks
               // can arrive in any order.
               FileDownloader.download(activity, path, filePath, new DownloadListener() {
                  @Override
                  public void onDownloaded(long downloadLength, long totalLength, boolean isDone) {
                     Log.d("TAG", "save------> " + filePath);
                     try {
                        // The records use the title without ".pdf" as the name and the full local
                        // path.
                        StartApplication.saveHistory(title, filePath);
                        StartApplication.saveFileRecord(title, filePath);

                        // Each call increments downloadedCount. Only the call that makes it equal to
                        // pendingCount starts finishConversion, 4000 ms later on a new thread. A
                        // count that passes pendingCount never triggers it.
                        if (++activity.downloadedCount == activity.pendingCount) {
                           Thread t = new Thread(new Runnable() {
                              public void run() {
                                 try {
                                    // After the wait, finishConversion runs on this background
                                    // thread, not the UI thread.
                                    Thread.sleep(4000);

                                    activity.finishConversion();
                                 } catch (InterruptedException e) {
                                 }
                              }
                           });
                           t.start();
                        }
                     } catch (Exception e) {
                     }
                  }

                  @Override
                  public void onProgress(long progress, long max, boolean done) {
                  }

                  // A failed download leaves downloadedCount unchanged.
                  @Override
                  public void onFailed(long downloadLength, long totalLength, boolean isDone) {
                  }
               });
            }
         } else {
            activity.runOnUiThread(new Runnable() {
               public void run() {
                  ProgressDialog progressDialog = activity.progressDialog;
                  if (progressDialog != null) progressDialog.dismiss();

                  AppUtils.showToast(activity, activity.getString(R.string.process_fail));
               }
            });
         }
      } catch (JSONException ex) {
         // A JSON error takes the network failure's path: the dialog closes and process_fail shows.
         ex.printStackTrace();
         onFailure(call, new IOException(ex));
      }
   }

   public void onFailure(Call call, IOException e) {
      Log.d("TAG", "error------> " + e.getMessage());

      // The dialog is dismissed and the toast shown through runOnUiThread, because this can be
      // reached from OkHttp's thread or from onResponse.
      activity.runOnUiThread(new Runnable() {
         public void run() {
            ProgressDialog progressDialog = activity.progressDialog;
            if (progressDialog != null) progressDialog.dismiss();

            AppUtils.showToast(activity, activity.getString(R.string.process_fail));
         }
      });
   }
}
