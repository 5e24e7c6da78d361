/*
 * Holds two column lists for MediaStore file queries, with the same five columns (id, path, MIME
 * type, size, title) in different orders.
 */
package app.service;

import android.provider.MediaStore;

public class MediaProjections {
    /**
     * Used by the scan's query, where column order does not matter because each column is looked
     * up by name.
     */
    public static String[] defaultProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE
    };

    public static final String[] titleProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
    };
}
