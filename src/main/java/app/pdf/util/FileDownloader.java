/*
 * Fetches a URL with OkHttp on a new thread and streams the body into destPath in 8 KB blocks,
 * reporting through the listener. Each block written triggers onProgress with the running byte
 * count and the body's declared length. The run ends in exactly one final call: onFailed for any
 * exception, including a non-success status, or onDownloaded with isDone true. All listener calls
 * run on the download thread, not the main thread.
 */
package app.pdf.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a new thread and reports through a DownloadListener.
 */
public class FileDownloader {
    public static void download(Context context, final String url, final String destPath, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so onFailed can report how far the copy got; total
                // stays -1 if the failure comes before the body's length is read.
                long read = 0;
                long total = -1;
                try {
                    Request request = new Request.Builder().url(url).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // An error page must not be saved as the file.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        ResponseBody body = response.body();
                        total = body.contentLength();
                        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(destPath)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                read += n;
                                listener.onProgress(read, total, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    listener.onFailed(read, total, false);
                    return;
                }
                listener.onDownloaded(read, total, true);
            }
        }).start();
    }
}
