/*
 * Robolectric test that FileScanService indexes documents under external storage, posts its
 * notification and keeps watching folders. touch makes empty files in a chosen layout, the service
 * is started, and recorded reads the filepath column of the filelist table back as a set. The test
 * waits for two LOADDING_FILES broadcasts before comparing. It then feeds a CREATE event to the
 * watcher of the Documents folder and checks that the new file is added.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.db.DatabaseQuery;
import maker.pdf.converter.image.R;
import maker.pdf.converter.service.NotificationReceiver;
import maker.pdf.converter.ui.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FileScanServiceTest {
    static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    static Set<String> recorded(Context context) {
        Set<String> paths = new HashSet<>();
        // Collecting into a set makes the comparison independent of row order.
        for (HashMap<String, String> row : DatabaseQuery.queryRows(context, "select filepath from filelist", new String[]{"filepath"}, null)) {
            paths.add(row.get("filepath"));
        }
        return paths;
    }

    @Test
    public void indexesWordAndPdfFilesNotifiesAndWatchesFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Documents");
        File pdf = touch(root, "a.pdf");
        File docx = touch(docs, "report.docx");
        touch(docs, "notes.txt");
        // A PDF under DCIM/Camera and the .txt file are both left out of the expected set, so the
        // scan must skip that folder and that extension.
        touch(new File(root, "DCIM/Camera"), "photo.pdf");

        FileScanService service = Robolectric.buildService(FileScanService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals("notification_channel_id_01", notification.getChannelId());
        assertEquals(app.getString(R.string.notify_title), shadowOf(notification).getContentTitle());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // one LOADDING_FILES after the recorded rows, one after the walk of external storage
        TestSupport.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "LOADDING_FILES".equals(i.getAction())).count() == 2);
        assertEquals(Set.of(pdf.getPath(), docx.getPath()), recorded(app));

        File later = touch(docs, "later.pdf");
        // The event is delivered by hand to the watcher whose watchedPath is the Documents folder,
        // so the test does not depend on real file system notifications.
        for (FileScanService.FileWatcher watcher : service.watchers) {
            if (watcher.watchedPath.equals(docs.getPath())) watcher.onEvent(FileObserver.CREATE, later.getName());
        }
        assertEquals(Set.of(later.getPath(), pdf.getPath(), docx.getPath()), recorded(app));
    }
}
