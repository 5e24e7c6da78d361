/*
 * Tests the list of saved PDFs, reached from MainActivity's folder item, and the SuccessActivity
 * buttons that lead to it. Files enter the list through StartApplication.saveHistory. The titles
 * helper lays the RecyclerView out at a fixed size to read the rows. The menu helper finds the
 * appcompat popup's ListView in the shadow window manager and clicks an entry by id. The chosen
 * helper opens a chooser intent and checks that it carries a Uri from the app's file provider. The
 * second test shows that a delete changes the database on a worker, while the shown list changes
 * only when the main looper runs.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import app.db.DatabaseQuery;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class PdfFileListTest {
    /** Lays the list out and returns the title of each shown row. */
    static String titles(RecyclerView list) {
        // A RecyclerView creates row views only after measure and layout; an exact 480 by 800 box
        // gives it room for the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by ';', so two rows read "second;first;" and an empty list reads
        // "".
        for (int i = 0; i < list.getChildCount(); i++) titles.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
        return titles.toString();
    }

    /** Taps the row, then the popup menu's entry with that id (the appcompat popup's list in its window). */
    static Intent menu(Activity activity, RecyclerView list, int row, int itemId) {
        // Clicking a row opens its popup menu, and running the main looper attaches the popup's
        // window.
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the last window added, and findList digs its ListView out of that window's
        // view tree.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class))).getViews();
        ListView items = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, and the item whose id matches is clicked at its
            // position.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
        }
        // The activity that the chosen entry started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        // The instanceof test runs on every pass, so a view that is not a ViewGroup skips the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The content Uri that a chooser's inner intent carries (as data or as the shared stream). */
    static Uri chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        // ACTION_VIEW carries the Uri as data and ACTION_SEND as EXTRA_STREAM; either way it must
        // use the app's fileProvider authority.
        Uri uri = inner.getData() != null ? inner.getData() : (Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://maker.pdf.converter.image.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
        return uri;
    }

    @Test
    public void listsSavedPdfsNewestFirstOpensSharesDeletesAndResultScreenButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = TestSupport.makePdf(new File(app.getExternalFilesDir("pdfs"), "first.pdf"), null, "1");
        File second = TestSupport.makePdf(new File(app.getExternalFilesDir("pdfs"), "second.pdf"), null, "2");
        StartApplication.saveHistory("first", first.getPath());
        // The short pause keeps the two saves apart in time, so the newest-first order shown below
        // is second, then first.
        Thread.sleep(5);
        StartApplication.saveHistory("second", second.getPath());
        // Registers an activity that accepts ACTION_VIEW for application/pdf, so an intent to view
        // a PDF resolves to an activity.
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The folder item's action view must open PdfFileListActivity; that intent is reused to
        // build the list screen.
        main.folderItem.getActionView().performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfFileListActivity.class.getName(), open.getComponent().getClassName());
        // The badge is set to 1 and a "pdf.change" broadcast is sent; once the looper runs, the
        // badge view must be GONE.
        main.folderProvider.setText("1");
        main.sendBroadcast(new Intent("pdf.change"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.folderProvider.badgeView.getVisibility());

        PdfFileListActivity activity = Robolectric.buildActivity(PdfFileListActivity.class, open).setup().get();
        // The progress bar hides once the saved files are loaded into the list.
        TestSupport.waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        RecyclerView list = activity.fileList;
        assertEquals("second;first;", titles(list));
        assertEquals(second.getName(), chosen(menu(activity, list, 0, R.id.openfile_menu), Intent.ACTION_VIEW).getLastPathSegment());
        assertEquals(second.getName(), chosen(menu(activity, list, 0, R.id.share_menu), Intent.ACTION_SEND).getLastPathSegment());
        Class<?>[] screens = {AddPasswordActivity.class, RemovePageActivity.class};
        int[] items = {R.id.add_password_menu, R.id.remove_page_menu};
        // Add password and remove page both start their screen with the row's file path as the
        // "pdfpath" extra.
        for (int i = 0; i < 2; i++) {
            Intent next = menu(activity, list, 0, items[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(second.getPath(), next.getStringExtra("pdfpath"));
        }
        // After delete, the test waits for one pdflist row to be left, then runs the main looper
        // so the list can update; the file must be gone and only first shown.
        menu(activity, list, 0, R.id.delete_menu);
        TestSupport.waitUntil(() -> DatabaseQuery.queryRows(app, "select id from pdflist", new String[]{"id"}, null).size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertEquals("first;", titles(list));

        // SuccessActivity is built with a one-item pdfList; its left button opens a view chooser,
        // the right a share chooser, and the center the file list.
        Intent result = new Intent(app, SuccessActivity.class).putExtra("pdfList", "[{\"title\":\"first\",\"path\":\"" + first.getPath() + "\"}]");
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, result).setup().get();
        assertEquals("File: first.pdf", ((TextView) success.findViewById(R.id.pdf_title)).getText().toString());
        success.leftButton.performClick();
        assertEquals(first.getName(), chosen(shadowOf(success).getNextStartedActivity(), Intent.ACTION_VIEW).getLastPathSegment());
        success.rightButton.performClick();
        assertEquals(first.getName(), chosen(shadowOf(success).getNextStartedActivity(), Intent.ACTION_SEND).getLastPathSegment());
        success.centerButton.performClick();
        assertEquals(PdfFileListActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteChangesTheShownListOnlyOnTheUiThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApplication.saveHistory("only", TestSupport.makePdf(new File(app.getExternalFilesDir("pdfs"), "only.pdf"), null, "1").getPath());
        PdfFileListActivity activity = Robolectric.buildActivity(PdfFileListActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("only;", titles(activity.fileList));
        menu(activity, activity.fileList, 0, R.id.delete_menu);
        // Polls up to 500 times, 20 ms apart, until the row is gone, without running the main
        // looper in between.
        for (int i = 0; i < 500 && !DatabaseQuery.queryRows(app, "select id from pdflist", new String[]{"id"}, null).isEmpty(); i++) Thread.sleep(20);
        // the worker has deleted the row; the adapter's list is still the one the screen shows
        assertEquals(1, activity.fileAdapter.files.size());
        // Only once the main looper runs does the row leave the screen, leaving no titles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", titles(activity.fileList));
    }
}
