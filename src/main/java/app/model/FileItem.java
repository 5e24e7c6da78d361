/*
 * Holds one document found on the device: a numeric id, a display title, a file path, a checked
 * flag and an optional content Uri. The whole object can be serialized.
 */
package app.model;

import android.net.Uri;

import java.io.Serializable;

public class FileItem implements Serializable {
    public int id;
    public String title;
    public String path;
    public boolean checked;
    public Uri uri;

    /**
     * Two items are equal when their paths match, whatever their ids or titles, so a contains
     * check on a list removes duplicate paths.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FileItem) {
            FileItem other = (FileItem) obj;
            return path.equals(other.path);
        }
        return false;
    }

    public FileItem() {
        id = 0;
        title = "";
        path = "";
        checked = false;
    }

    public FileItem(int id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }
}
