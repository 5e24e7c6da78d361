/*
 * Scans directories in tasks for files with given extensions. Each run takes one directory path
 * from the shared queue. It queues that directory's non-empty, non-hidden subdirectories, skipping
 * any path containing /DCIM/. It adds files whose names end with a listed extension to the shared
 * result list. One run handles one directory, so the caller must keep scheduling runs while the
 * queue has entries, and the latch drops by one per run.
 */
package app.pdf.util;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class FileScanTask implements Runnable {
    // shared by all scan tasks so that concurrent adds to the result list are serialized
    private static final ReentrantLock RESULTS_LOCK = new ReentrantLock();

    public String[] extensions;
    public ArrayList<File> results;
    public CountDownLatch latch;
    public ConcurrentLinkedQueue<String> dirQueue;

    public FileScanTask(String[] exts,
            ArrayList<File> list,
            ConcurrentLinkedQueue<String> dirs,
            CountDownLatch latch) {
        this.extensions = exts;
        this.results = list;
        this.latch = latch;

        this.dirQueue = dirs;
    }

    @Override
    public void run() {
        // An empty queue still reaches countDown, so every run counts once whether or not it found
        // work.
        String dirName = dirQueue.poll();
        if (dirName != null) {
            File dirFile = new File(dirName);
             if(dirFile.isDirectory()){
                 File[] childFiles = dirFile.listFiles();
                 if(childFiles != null && childFiles.length >= 1) {
                     for (File childFile: childFiles) {
                         if(childFile.isDirectory()) {
                             if(!childFile.isHidden()){
                                 if(childFile.getAbsolutePath().indexOf("/DCIM/") != -1){//忽略相机目录
                                     Log.d("pickview", childFile.getName() + ":" + childFile.getAbsolutePath());
                                 }else {
                                     //枚举文件
                                     File[] arr = childFile.listFiles();
                                     // Directories whose listing is null or empty are never
                                     // queued, which saves a run that would find nothing.
                                     if(arr != null && arr.length > 0) dirQueue.offer(childFile.getAbsolutePath());
                                 }
                             }
                         }else {
                             collectFile(childFile);
                         }
                     }
                 }
             }else {
                 // A queued path that is not a directory is tested as a single file.
                 collectFile(dirFile);
             }
        }
        latch.countDown();
    }

    /**
     * Matching is a case-sensitive suffix test. With extensions {".pdf"}, a.pdf is kept and a.PDF
     * is not, and an empty array matches nothing.
     */
    public final void collectFile(File absFile) {
        String fileName = absFile.getName();
        int count = extensions.length;
        boolean matched = false;
        for (int i = 0; i < count; i++) {
            if (fileName.endsWith(extensions[i])) {
                matched = true;
                break;
            }
        }
        if (matched) {
            ReentrantLock lock = RESULTS_LOCK;
            try{
                lock.lock();
                results.add(absFile);
            }catch(Exception ex){

            }finally {
                lock.unlock();
            }
        }
    }
}
