/*
 * Runs as a foreground service that finds .doc, .docx and .pdf files and records each one with
 * StartApplication.saveFileRecord. Each start command starts a background thread that works in
 * three passes: first it queries the media store, then it watches the folders of paths stored in
 * the filelist table, then it walks external storage with a pool of scan tasks, recording each hit
 * and watching its folder. Directory watchers record files later created in or moved into those
 * folders. onDestroy uses the watchers list and the destroyed flag to stop every watcher and keep
 * a running scan from adding more.
 */
package app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.db.DatabaseQuery;
import app.model.FileItem;
import app.pdf.LoadingFilesTask;
import app.pdf.config.AppConfig;
import app.pdf.util.FileScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import maker.pdf.converter.service.NotificationReceiver;

public class FileScanService extends Service {
    /**
     * Keeping the watchers referenced keeps them alive, since a FileObserver stops reporting once
     * it is garbage collected. onDestroy also uses this list to stop them. Scan threads and
     * onDestroy use it only while holding its lock.
     */
    public ArrayList<FileWatcher> watchers = new ArrayList<FileWatcher>();

    /** Set by onDestroy under the watchers lock; a scan still running then starts no watcher. */
    public boolean destroyed = false;

    /**
     * Watches a single directory, not its subfolders, and records document files that appear in
     * it.
     */
    public class FileWatcher extends FileObserver {
        public String watchedPath;

        public FileWatcher(String path) {
            super(path);

            this.watchedPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Only a file being created or moved into the folder counts; deletes, edits and moves
            // out are ignored.
            if (event == FileObserver.MOVED_TO || event == FileObserver.CREATE) {
                // The suffix check is case-sensitive, so a file named "Report.PDF" is not
                // recorded.
                if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".pdf")) {
                    String spath = watchedPath + "/" + path;
                    // Paths with a ".cache/" segment, in any letter case, are skipped.
                    if (spath.toLowerCase().indexOf(".cache/") == -1) {
                        // ".docx" is stripped before ".doc", because in the other order "a.docx"
                        // would become "ax". For example, "notes.docx" gives the title "notes".
                        String ptitle = path.replace(".docx", "").replace(".doc", "").replace(".pdf", "");
                        StartApplication.saveFileRecord(ptitle, spath);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("pickview", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("pickview", "onCreate");

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on. On older versions the channel id
        // given to the builder below has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "notification_channel_id_01"; // Channel的ID
            String name = "Foreground Service Notification";// Channel名字
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription("It is important,do not close this.");// Channel描述
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0L, 1000L, 500L, 1000L});
            channel.enableVibration(false);// 是否需要通知震动

            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // This id must match the channel created above, or the notification will not show on
        // Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_channel_id_01");
        builder.setSmallIcon(R.mipmap.pdf_folder);
        builder.setContentTitle(getString(R.string.notify_title));
        builder.setContentText(getString(R.string.notclose));
        builder.setWhen(System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, NotificationReceiver.class);
        // Tapping the notification sends a broadcast to NotificationReceiver, and FLAG_IMMUTABLE
        // stops whoever fires the intent from changing it.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(intent);
        Notification notification = builder.build();

        // Keeps the service in the foreground under notification id 100 until onDestroy removes
        // it.
        startForeground(100, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("pickview", "onStartCommand");

        // Each start command launches its own scan thread. Repeated starts therefore run scans
        // side by side, each with its own watchedDirs list but all sharing the watchers list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = FileScanService.this;
                String[]  fileTypes = new String[]{
                        ".doc",
                        ".docx",
                        ".pdf"
                };

                String mimeType;
                int i = 1;

                Uri uri = MediaStore.Files.getContentUri("external");

                Log.d("pickview", "i:" + i + " uri:" + uri.getPath());
                // Builds "( _data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.pdf' )".
                // Each type adds a clause ending in "or", and the substring drops the last two
                // characters, which are that final "or".
                String where = "";
                for (int j = 0; j < fileTypes.length; j++) {
                    where += " _data LIKE '%" + fileTypes[j] + "' or";
                }
                where = "(" + where.substring(0, where.length() - 2) + ")";
                ArrayList<FileItem> sysDocs = new ArrayList<FileItem>();
                // Results come newest first by date added. If the query returns null, no
                // media-store items are recorded.
                Cursor cursor = context.getContentResolver().query(uri, MediaProjections.defaultProjection, where, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

                if (cursor != null) {
                    sysDocs = new ArrayList<FileItem>();
                    while (cursor.moveToNext()) {
                        FileItem item = new FileItem();
                        int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        // Each column is read only if the cursor has it. A missing path leaves
                        // filepath empty, and the row is skipped below.
                        if (idColumn != -1) {
                            item.id = cursor.getInt(idColumn);
                        }
                        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        String filepath = "";
                        if (pathColumn != -1) {
                            filepath = cursor.getString(pathColumn);
                            item.path = filepath;
                        }

                        int titleColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                        if (titleColumn != -1) {
                            item.title = cursor.getString(titleColumn);
                        }

                        int mimeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                        if (mimeColumn != -1 && (mimeType = cursor.getString(mimeColumn)) != null && !TextUtils.isEmpty(mimeType)) {
                        }

                        int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                        if (sizeColumn != -1) {
                            String filesize = cursor.getString(sizeColumn);
                        }

                        // The type is checked again with endsWith, which is case-sensitive.
                        if (!filepath.equals("")) {
                            boolean matchesType = false;
                            for (int j = 0; j < fileTypes.length; j++) {
                                if (filepath.endsWith(fileTypes[j])) {
                                    matchesType = true;
                                    break;
                                }
                            }
                            // contains uses FileItem.equals, so two rows with the same path are
                            // recorded once.
                            if (matchesType && !sysDocs.contains(item)) {

                                sysDocs.add(item);
                            }

                        }
                    }
                    cursor.close();
                }

                // Media-store hits are recorded with the provider's title column, while the disk
                // scan below takes its title from the file name.
                for (FileItem item : sysDocs) {
                    String ptitle = item.title;
                    String spath = item.path;

                    StartApplication.saveFileRecord(ptitle, spath);
                }
                Log.d("pickview", "sysDocs sitze: " + sysDocs.size());

                ArrayList<String> watchedDirs = new ArrayList<String>();
                ArrayList<FileItem> docList = new ArrayList<FileItem>();

                // Reads every stored record, newest dateline first. A failed query gives an empty
                // or partial list, so fewer folders get watchers.
                ArrayList<HashMap<String, String>> rows = DatabaseQuery.queryRows(getApplicationContext(), "select title,filepath from filelist order by dateline desc", new String[]{"title", "filepath"}, null);
                Log.d("pickview", "db size: " + rows.size());
                for (HashMap<String, String> row : rows) {
                    String ptitle = row.get("title");
                    String spath = row.get("filepath");

                    FileItem item = new FileItem(0, ptitle, spath);
                    docList.add(item);
                }

                // Each stored path's parent folder gets one watcher. watchedDirs remembers the
                // folders already handled in this thread, so ten stored files in one folder add
                // only one watcher.
                for (FileItem item : docList) {
                    String spath = item.path;
                    if (spath == null || spath.equals("")) {
                        continue;
                    }

                    File file = new File(item.path);
                    String parentPath = file.getParent();
                    if (parentPath == null || parentPath.equals("")) {
                        continue;
                    }
                    File parentFolder = new File(file.getParent());
                    if (!watchedDirs.contains(parentFolder.getPath())) {
                        watchedDirs.add(parentFolder.getPath());

                        FileWatcher watcher = new FileWatcher(parentFolder.getPath());
                        // The check and the add happen under the lock, so no watcher is started
                        // after onDestroy has stopped the list.
                        synchronized (watchers) {
                            if (!destroyed) {
                                watcher.startWatching();
                                watchers.add(watcher);
                            }
                        }
                    }
                }

                // Posted to the main thread once the stored records are watched, and posted again
                // at the end after the full disk scan.
                AppConfig.mainHandler.post(new LoadingFilesTask(StartApplication.instance, "LOADDING_FILES"));

                ArrayList<File> fileList = new ArrayList<File>();
                ConcurrentLinkedQueue<String> dirQueue = new ConcurrentLinkedQueue<String>();

                // Only top-level entries are queued, leaving out hidden ones and any path
                // containing "/DCIM". If the root cannot be listed, the thread ends here, before
                // the disk scan and the second post.
                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File[] files = root.listFiles();

                if (files == null || files.length < 1) {
                    Log.d("pickview", "can not check directory!");
                    return;
                }

                for (File file : files) {
                    if (file.isHidden() || (file.getAbsolutePath().indexOf("/DCIM") != -1)) {
                        continue;
                    }
                    dirQueue.offer(file.getAbsolutePath());
                }

                // Scans in rounds. Each round submits 20 FileScanTask jobs that share fileList,
                // dirQueue and one latch of 20, then waits until that latch has been counted down
                // 20 times. Another round starts while dirQueue is not empty.
                int maxThread = 20;
                ExecutorService fixedThreadPool = Executors.newFixedThreadPool(maxThread);
                long startTime = System.currentTimeMillis();
                while (dirQueue.size() >= 1) {
                    int csize = maxThread;
                    CountDownLatch latch = new CountDownLatch(csize);
                    for (int j = 0; j < csize; j++) {
                        fixedThreadPool.execute(new FileScanTask(new String[]{".doc", ".docx", ".pdf"}, fileList, dirQueue, latch));
                    }

                    try {
                        // An interrupt is only printed, and the loop goes on to its next check of
                        // the queue.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("pickview", "size:" + fileList.size() + " , time: " + (System.currentTimeMillis() - startTime) / 1000);
                // The pool is shut down only after the last round, so its threads are reused
                // across rounds.
                fixedThreadPool.shutdown();

                for (File file : fileList) {
                    if (file == null) {
                        continue;
                    }
                    String fileName = file.getName();
                    if (fileName == null || fileName.equals("")) {
                        continue;
                    }

                    // The title is the name up to its last dot, so "plan.v2.pdf" gives "plan.v2".
                    String ptitle = fileName.substring(0, fileName.lastIndexOf("."));
                    StartApplication.saveFileRecord(ptitle, file.getAbsolutePath());

                    String parentPath = file.getParent();
                    if (parentPath == null || parentPath.equals("")) {
                        continue;
                    }

                    File parentFolder = new File(file.getParent());

                    // Shares watchedDirs with the stored-record pass, so a folder already watched
                    // because of the database is not watched twice.
                    if (!watchedDirs.contains(parentFolder.getPath())) {
                        watchedDirs.add(parentFolder.getPath());

                        FileWatcher watcher = new FileWatcher(parentFolder.getPath());
                        synchronized (watchers) {
                            if (!destroyed) {
                                watcher.startWatching();
                                watchers.add(watcher);
                            }
                        }
                    }
                }

                AppConfig.mainHandler.post(new LoadingFilesTask(StartApplication.instance, "LOADDING_FILES"));
                Log.d("pickview", "watch size: " + watchers.size());
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("pickview", "onDestroy");
        // Stops every watcher added so far. The list is not cleared, and a scan thread still
        // walking the disk keeps running but starts no new watchers.
        synchronized (watchers) {
            destroyed = true;
            for (FileWatcher watcher : watchers) {
                watcher.stopWatching();
            }
        }

        // 停止前台服务--参数：表示是否移除之前的通知
        stopForeground(true);

        super.onDestroy();
    }
}
