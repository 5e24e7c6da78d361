package app.pdf.util;

/**
 * Listener of a file download (FileDownloader.download). Each call gets the bytes read so far and the total
 * size (-1 when the server does not say).
 */
public abstract class DownloadListener {
    /**
     * The file is complete.
     */
    public abstract void onDownloaded(long downloadLength, long totalLength, boolean isDone);

    /**
     * Progress, after each block written.
     */
    public abstract void onProgress(long downloadLength, long totalLength, boolean isDone);

    /**
     * The download failed.
     */
    public abstract void onFailed(long downloadLength, long totalLength, boolean isDone);
}
