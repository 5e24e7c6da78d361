/*
 * File-system helpers for checking directories, copying streams, deleting files and trees, and
 * loading or saving bitmaps. The methods share no state. loadBitmap returns mutable ARGB_8888
 * bitmaps, and saveJpeg writes a bitmap as JPEG and then recycles it.
 */
package app.pdf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import maker.pdf.converter.StartApplication;

public class FileUtils {

        public static final int DEFAULT = 0;

    static {
        // Loading this class calls StartApplication.getAppContext().getPackageName(), so the
        // application context must already be available.
        Environment.getDataDirectory().getAbsolutePath();
        StartApplication.getAppContext().getPackageName();
    }

    /**
     * Returns true only when the path already exists. With full set, it also creates missing
     * parents but still returns false, so a new path gives false even after mkdirs succeeds.
     */
    public static boolean ensureDir(String dirPath, boolean full) {
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (dir.exists()){
                return true;
            }else{
                if (full) dir.mkdirs();
            }
        }

        return false;
    }
    /**
     * Copies in 1 KB chunks and closes both streams, including the caller's input, even on
     * failure. Errors while closing are ignored.
     */
    public static void copyStream(InputStream in, File destFile) throws IOException{

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            // 读取文件内容:
            int len = 0;
            // 循环读取文件
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            // sync forces the written bytes to the storage device before the method returns, not
            // just to the OS buffers.
            out.getFD().sync();
        }finally{
            if(out != null) {try { out.close(); } catch (Exception ex) {}}
            if(in != null) {try { in.close(); } catch (Exception ex) {}}
        }
    }
    /**
     * Deletes children depth-first before their parent, because a directory can be deleted only
     * once it is empty. Null or missing paths are ignored.
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists())
            return;

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // A null listing, as on an I/O error, or an empty listing goes straight to deleting
            // the directory itself.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }

            for (File f : childFile) {
                deleteRecursive(f);
            }

            file.delete();
        }
    }

    /**
     * file must not be null. Directories are left untouched.
     */
    public static void deleteFile(File file){
        if(file.exists() && file.isFile()){
            file.delete();
        }
    }

    public static Bitmap loadBitmap(String path) {
        Bitmap img = null;
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream fi = new FileInputStream(path)) {
            // Decodes the file, then copies it into a mutable ARGB_8888 bitmap. If decoding yields
            // null, copy throws and the method returns null.
            img = BitmapFactory.decodeStream(fi).copy(Bitmap.Config.ARGB_8888,
                true);
            return img;
        } catch (Exception e) {
            return img;
        }
    }

    /**
     * The bitmap is always recycled, even when writing fails, so callers must not use it
     * afterwards. Quality is passed to Bitmap.compress, 0 to 100. Returns false when the file could
     * not be opened or written.
     */
    public static boolean saveJpeg(Bitmap bitmap, String filename,  int quality) {
        File file = new File(filename);
        BufferedOutputStream os = null;
        boolean saved = false;

        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // saved takes compress's own result, so it can be false even without an exception.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
        return saved;
    }
}
