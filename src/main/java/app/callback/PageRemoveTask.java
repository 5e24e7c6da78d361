/*
 * Builds a new PDF from the pages the user kept in RemovePageActivity, off the UI thread. It
 * empties or creates the pdf_load folder used as pdfbox's cache. It then loads the current file
 * with the activity's password, copies pages in the order of activity.pages into a new document,
 * and saves it without security under pdfs with the given name. Finally it records the file and
 * hands the path to AdShowTask on the UI thread. A failure posts RemovePageErrorTask with a
 * message instead.
 */
package app.callback;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageTree;

import java.io.File;
import java.io.IOException;

import app.pdf.util.FileUtils;
import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.RemovePageActivity;

public class PageRemoveTask implements Runnable {

    public final RemovePageActivity activity;
    public final String fileName;

    public PageRemoveTask(RemovePageActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    public void run() {

        File tempFolder = activity.getExternalFilesDir("/pdf_load/");
        //如果文件夹不存在的话就创建上
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        } else {//如果文件夹已经存在了就先删除里面的文件在进行保存
            File[] files = tempFolder.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
        PDDocument document = null;
        PDDocument newDocument = null;

        try {
            //加载文件，设定其缓存文件路径
            File loadFile = new File(activity.currentFile.path);
            // setupTempFileOnly keeps pdfbox buffers in temp files inside tempFolder instead of
            // memory, which limits heap use on large PDFs.
            document = PDDocument.load(loadFile, activity.password, MemoryUsageSetting.setupTempFileOnly().setTempDir(tempFolder));
            if (document != null) {
                //可以用来保存编辑后的文件
                File saveFolder = activity.getExternalFilesDir("/pdfs/");
                if (!saveFolder.exists()) {
                    saveFolder.mkdirs();
                }
                //新文档同样只用临时文件缓存
                newDocument = new PDDocument(MemoryUsageSetting.setupTempFileOnly().setTempDir(tempFolder));
                PDPageTree pdPages = document.getPages();
                for (int j = 0; j < activity.pages.size(); j++) {
                    // id is zero-based into the source. For example, indices 2 then 0 give
                    // a two-page file that starts with source page 3.
                    newDocument.addPage(pdPages.get(activity.pages.get(j).id));
                }
                // For example, fileName "report" gives the pdfs folder path plus "/report.pdf".
                String fullpath = saveFolder.getAbsolutePath() + "/" + fileName + ".pdf";
                // With all security removed, the saved copy opens without the source password.
                newDocument.setAllSecurityToBeRemoved(true);
                newDocument.save(new File(fullpath));
                newDocument.close();

                StartApplication.saveHistory(fileName, fullpath);
                StartApplication.saveFileRecord(fileName, fullpath);

                // remove cache files
                FileUtils.deleteRecursive(new File(activity.cacheDir));
                // The ad and the success display touch views, so they are posted to the UI thread.
                activity.runOnUiThread(new AdShowTask(this, fullpath));
            } else {
                String message = activity.getString(R.string.load_fail);
                activity.runOnUiThread(new RemovePageErrorTask(activity, message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast text is save_fail, a newline, then the exception's message.
            String message = activity.getString(R.string.save_fail) + "\n" + e.getMessage();
            activity.runOnUiThread(new RemovePageErrorTask(activity, message));
        } finally {
            // Both documents are closed on every path, and an IOException while closing is ignored
            // so it cannot replace the result already posted.
            try {
                if (document != null) {
                    document.close();
                }
                if (newDocument != null) {
                    newDocument.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
