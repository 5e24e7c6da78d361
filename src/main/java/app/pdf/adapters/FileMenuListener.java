/*
 * Builds a popup menu of actions for one PDF in the list and carries out the chosen action. The
 * menu icons are forced to show by reaching the popup's private mPopup helper through reflection.
 * Delete removes the file from disk at once, deletes the database row on a new thread, then posts
 * the list change back to the main thread. Open, share, remove-page and add-password hand the file
 * path to a PDF viewer, a share sheet or another screen.
 */
package app.pdf.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.pdf.config.AppConfig;
import app.db.PdfDatabaseHelper;
import app.pdf.util.FileUtils;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.AddPasswordActivity;
import maker.pdf.converter.ui.RemovePageActivity;

public class FileMenuListener implements View.OnClickListener {

    /**
     * The adapter supplies the activity used for intents, plus the list and the refresh call that
     * the delete action changes.
     */
    public final PdfFileAdapter adapter;
    public final String filePath;
    /**
     * This is the row's map. Its "id" value keys the database delete, and the map itself is
     * removed from adapter.files by equals, so the first map with equal contents is removed.
     */
    public final HashMap data;

    public FileMenuListener(PdfFileAdapter adapter, String filePath, HashMap data) {
        this.adapter = adapter;
        this.filePath = filePath;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built on every tap, anchored to the tapped row view.
        final PopupMenu popupMenu = new PopupMenu(this.adapter.activity,
                view);
        popupMenu.getMenuInflater().inflate(R.menu.file_menu,
                popupMenu.getMenu());
        // If mPopup is missing or unreadable, the exception is only printed and the menu still
        // shows, just without forced icons.
        Field popupField = null;
        try {
            // force the popup to show the menu icons
            popupField = popupMenu.getClass().getDeclaredField("mPopup");
            popupField.setAccessible(true);

            MenuPopupHelper popupHelper = (MenuPopupHelper) popupField.get(popupMenu);

            popupHelper.setForceShowIcon(true);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete_menu) {

                    // The file is removed from disk first, on the calling thread, whether or not
                    // the later database delete succeeds.
                    FileUtils.deleteRecursive(new File(filePath));


                    // Database work runs on a new thread. The list entry's removal and refresh are
                    // posted through AppConfig.mainHandler instead of being done on this thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The application context, not the activity, is given to the database
                            // helper.
                            Context context = StartApplication.getAppContext();

                            String table = "pdflist";
                            String where = "id=?";
                            // The row whose id equals this map's "id" string is deleted from table
                            // pdflist in database pdfmaker.
                            String[] whereArgs = {(String) data.get("id")};
                            SQLiteOpenHelper helper = new PdfDatabaseHelper(context, "pdfmaker");

                            SQLiteDatabase db = null;
                            // Any failure to open the database or delete the row is swallowed. The
                            // list entry is still removed below.
                            try {
                                db = helper.getWritableDatabase();
                                db.delete(table, where, whereArgs);
                            } catch (Exception localException) {

                            } finally {
                                // db stays null if getWritableDatabase threw, hence the check
                                // before closing.
                                if (db != null) {
                                    db.close();
                                }
                            }

                            // RecyclerView data and notifications belong on the main thread, so
                            // this runnable is posted there after the delete attempt.
                            Runnable updateTask = new Runnable() {
                                @Override
                                public void run() {
                                    adapter.files.remove(data);
                                    adapter.notifyDataSetChanged();
                                }
                            };
                            AppConfig.mainHandler.post(updateTask);
                        }
                    });

                    t.start();
                } else if (item.getItemId() == R.id.openfile_menu) {
                    Intent currentIntent, chooser;

                    File sourceFile = new File(filePath);

                    currentIntent = new Intent(Intent.ACTION_VIEW);
                    currentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        currentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The authority is the package name plus ".fileProvider" and must match a
                        // FileProvider the app registers.
                        uri = FileProvider.getUriForFile(adapter.activity,
                                adapter.activity.getPackageName() + ".fileProvider", sourceFile);
                    } else {

                        uri = Uri.fromFile(sourceFile);
                        Uri.fromFile(sourceFile);
                    }

                    currentIntent.setDataAndType(uri, "application/pdf");

                    chooser = Intent.createChooser(currentIntent, "");


                    // If no installed app can view PDFs, nothing is started and the handler
                    // returns false.
                    if (currentIntent.resolveActivity(adapter.activity.getPackageManager()) == null)
                        return false;

                    adapter.activity.startActivity(chooser);
                } else if (item.getItemId() == R.id.share_menu) {

                    File sourceFile = new File(filePath);

                    // Sharing is delegated to AppConfig.shareFile with the PDF MIME type.
                    AppConfig.shareFile(adapter.activity, sourceFile, "application/pdf", "");
                } else if (item.getItemId() == R.id.remove_page_menu) {

                    // The remove-page and add-password screens both receive the path under the
                    // "pdfpath" extra.
                    Intent i = new Intent(adapter.activity, RemovePageActivity.class);

                    i.putExtra("pdfpath", filePath);

                    adapter.activity.startActivity(i);
                } else if (item.getItemId() == R.id.add_password_menu) {

                    Intent i = new Intent(adapter.activity, AddPasswordActivity.class);

                    i.putExtra("pdfpath", filePath);

                    adapter.activity.startActivity(i);
                } else {
                    return false;
                }
                // Handled items return false too, the same value as unknown ids, so the result
                // never marks a click as consumed.
                return false;
            }
        });

        popupMenu.show();
    }
}
