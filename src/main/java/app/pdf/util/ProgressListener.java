/*
 * Receives the current page and the total page count as work advances.
 */
package app.pdf.util;

public interface ProgressListener {
    void onProgress(int curPage, int totalPages);
}
