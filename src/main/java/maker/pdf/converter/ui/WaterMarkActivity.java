/*
 * Lets the user pick one or more PDFs, copies each into a scratch cache folder, then stamps a
 * saved watermark image onto every copy on a background thread and writes the results to an output
 * folder. onActivityResult wipes the cache folder and passes each picked Uri to importPdf, which
 * fills the shared items list that the grid adapter shows. The generate button snapshots that
 * list, reads the watermark layout from AppConfig, and for each item loads, stamps, saves and
 * records the PDF before posting a result runnable to the UI thread. showError hides the progress
 * bar and shows a toast from any thread, and leaving the screen deletes the cache folder.
 */
package maker.pdf.converter.ui;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import app.pdf.config.AppConfig;

import app.model.FileItem;
import app.pdf.adapters.WaterMarkAdapter;
import app.callback.WaterMarkHideTask;
import app.callback.WaterMarkSaveTipRunnable;
import app.callback.WaterMarkRetryRunnable;
import app.pdf.util.AppUtils;
import app.pdf.util.CompressOptions;
import app.pdf.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterMarkActivity extends BaseActivity {
    public RecyclerView fileList;
    public static final int defaultPage = 0;
    public Button settingButton;
    public Button generateButton;

    public WaterMarkAdapter fileAdapter;
    /**
     * Scratch folder for the picked copies; stays empty until the first pick result sets it, and
     * onDestroy and onSupportNavigateUp only delete it when FileUtils.ensureDir accepts the path.
     */
    public String cacheDir = "";
    public ProgressBar progressBar;

    public LinearLayout selectLayer;


    /**
     * The same list instance is handed to the adapter in onCreate, so adding or clearing here
     * shows in the grid once notifyDataSetChanged runs.
     */
    public ArrayList<FileItem> items = new ArrayList<FileItem>();

    @Override
    public boolean onSupportNavigateUp() {
        // Removes this pick's copied PDFs before the screen closes.
        if (FileUtils.ensureDir(cacheDir, false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * Copies one picked document into cacheDir as "<name>_tmp.pdf" and adds a FileItem for it. The
     * name starts as a random UUID so an item still gets a name when the query returns no row or
     * neither column exists; otherwise "_display_name" is preferred and "title" is the fallback. A
     * failed query only shows a toast, and the copy still runs under the UUID name.
     */
    public final void importPdf(Uri uri) {
        String name = UUID.randomUUID().toString();
        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name", "title"}, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex("_display_name");
                if (nameColumn == -1) {
                    nameColumn = cursor.getColumnIndex("title");
                    if (nameColumn != -1) {
                        name = cursor.getString(nameColumn);
                    }
                } else {
                    name = cursor.getString(nameColumn);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(this.getString(R.string.process_fail) + " error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            // Drops every ".pdf" and any folder part, so "docs/report.pdf" becomes "report".
            name = new File(name.replace(".pdf", "")).getName();
            // A name already taken in this pick (the same file name from another folder) gets the
            // item's position, so neither its copy nor its result overwrites the other's.
            if (new File(cacheDir + "/" + name + "_tmp.pdf").exists()) {
                // With two items already imported, a second "report" becomes "report_2".
                name = name + "_" + items.size();
            }
            String localPathOfInputFile = cacheDir + "/" + name + "_tmp.pdf";
            Log.d("pickview", localPathOfInputFile);
            // A local copy lets PDFBox later load the document from a plain file path.
            FileUtils.copyStream(inputStream, new File(localPathOfInputFile));
            FileItem item = new FileItem();
            item.title = name;
            item.path = localPathOfInputFile;
            // The item is added only after the copy succeeds, so a failed copy leaves no entry in
            // the grid.
            items.add(item);
        } catch (Exception e) {
            e.printStackTrace();
            showError(this.getString(R.string.process_fail) + " error:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only result code 900 with RESULT_OK is handled; any other result leaves the list and
        // views unchanged.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            //批量选取文件
            cacheDir = getExternalCacheDir() + "/transcache/";
            File dir = new File(cacheDir);
            // Wiping the folder on every pick means the exists check in importPdf only catches
            // duplicate names within this one pick.
            FileUtils.deleteRecursive(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A multi-select result arrives as ClipData and a single pick as getData, so both
            // forms are handled.
            ClipData clipData = resultData.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item clipItem = clipData.getItemAt(i);
                    importPdf(clipItem.getUri());
                }
            } else if (resultData.getData() != null) {
                importPdf(resultData.getData());
            }
            // The list and both buttons become visible even when no file could be imported.
            fileList.setVisibility(View.VISIBLE);
            generateButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            fileAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_page);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.water_pages);

        this.progressBar = findViewById(R.id.loadding);

        fileList = findViewById(R.id.photo_list);

        fileList.setLayoutManager(new GridLayoutManager(this, 3));
        fileAdapter = new WaterMarkAdapter(this);
        // Shares the activity's list instead of copying it, which is how importPdf's additions
        // reach the grid.
        fileAdapter.items = items;
        fileList.setAdapter(fileAdapter);

        selectLayer = findViewById(R.id.select_layer);
        selectLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory list is cleared here; the cached copies are removed when the
                // next pick result wipes the folder.
                items.clear();
                fileAdapter.notifyDataSetChanged();
                AppUtils.showFilePickerTip(WaterMarkActivity.this,"rm_search_file",true);
            }
        });

        settingButton = findViewById(R.id.water_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), EditWaterMarkActivity.class);
                startActivity(intent);
            }
        });

        generateButton = findViewById(R.id.generate_pdf);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadInterstitialAd(1);
                // Taken on the UI thread, so tapping the select layer during the batch cannot
                // empty it.
                final ArrayList<FileItem> batch = new ArrayList<>(items);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Without saved watermark settings a tip is posted and the thread returns
                        // before any file is touched.
                        String props = AppConfig.readString("water_config", "water_props");
                        if (props == null || props.trim().equals("")) {
                            runOnUiThread(new WaterMarkSaveTipRunnable(WaterMarkActivity.this));
                            return;
                        }
                        // fastjson's getIntValue and getFloatValue give 0 for a missing key, while
                        // getDouble gives null, hence the separate default for rotate.
                        com.alibaba.fastjson.JSONObject waterProps = com.alibaba.fastjson.JSON.parseObject(props);
                        // The CompressOptions fields carry the watermark layout. rotation
                        // holds the "rotate" value, or 0 when it is absent.
                        CompressOptions options = new CompressOptions("");
                        options.maxWidth = waterProps.getIntValue("width");
                        options.maxHeight = waterProps.getIntValue("height");
                        options.zoom = waterProps.getFloatValue("scale");
                        options.offsetX = waterProps.getFloatValue("offsetX");
                        options.offsetY = waterProps.getFloatValue("offsetY");
                        options.viewWidth = waterProps.getIntValue("viewWidth");
                        Double rotate = waterProps.getDouble("rotate");
                        if (rotate == null) {
                            rotate = 0.0;
                        }
                        options.rotation = rotate.doubleValue();

                        // Scratch folder for PDFBox's temporary page data; the finally block
                        // empties it after the batch.
                        File pdfLoadDir = getExternalFilesDir("/pdf_load/");
                        if (!pdfLoadDir.exists()) {
                            pdfLoadDir.mkdirs();
                        }
                        File savePdfDir = getExternalFilesDir("/pdfs/");
                        if (!savePdfDir.exists()) {
                            savePdfDir.mkdirs();
                        }
                        File watermarkDir = getExternalFilesDir("/watermark/");
                        // The watermark image is copied to a fixed path that addWatermark reads
                        // and the finally block deletes; a failed copy is ignored.
                        String watermarkPath = watermarkDir.getAbsoluteFile() + "/watermark.png";
                        //拷贝水印图片,失败时忽略
                        String watermark = waterProps.getString("img");
                        try {
                            FileUtils.copyStream(new FileInputStream(watermark), new File(watermarkPath));
                        } catch (Exception e) {
                        }
                        try {
                            // Gathers a title and path pair for each saved output and is handed to
                            // WaterMarkRetryRunnable once every item has been saved.
                            JSONArray savedPdfs = new JSONArray();
                            for (FileItem item : batch) {
                                // A title "report" gives ".../pdfs/report_water.pdf"; any "_tmp"
                                // in the title is removed first, while the history title uses the
                                // "_watermark" suffix instead.
                                String outputPath = savePdfDir.getAbsolutePath() + "/" + item.title.replace("_tmp", "") + "_water.pdf";
                                PDDocument document = null;
                                try {
                                    // Opens with an empty password and keeps page buffers in temp
                                    // files under pdfLoadDir rather than on the heap.
                                    document = PDDocument.load(new File(item.path), "", MemoryUsageSetting.setupTempFileOnly().setTempDir(pdfLoadDir));
                                    AppConfig.addWatermark(document, options, watermarkPath);
                                    document.save(outputPath);
                                    Log.i("watermakr:", outputPath);
                                    JSONObject entry = new JSONObject();
                                    entry.put("title", item.title.replace("_tmp", "") + "_watermark");
                                    entry.put("path", outputPath);
                                    savedPdfs.put(entry);

                                    StartApplication.saveHistory(item.title.replace("_tmp", "") + "_watermark", outputPath);
                                    StartApplication.saveFileRecord(item.title.replace("_tmp", "") + "_watermark", outputPath);
                                    // The cached source copy is deleted only after the output is
                                    // saved and recorded.
                                    FileUtils.deleteFile(new File(item.path));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Rethrowing stops the loop at the first failure; files
                                    // already saved stay saved and recorded, and the outer catch
                                    // reports the error instead of posting the result list.
                                    throw new RuntimeException(e);
                                } finally {
                                    // Closing in finally releases the document and its temp files
                                    // whether the stamp succeeded or failed.
                                    if (document != null) {
                                        document.close();
                                    }
                                }
                            }
                            runOnUiThread(new WaterMarkRetryRunnable(WaterMarkActivity.this, savedPdfs));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError(getString(R.string.save_fail) + " error:" + e.getMessage());
                        } finally {
                            // watermarkPath is always set at this point, so the copied image is
                            // deleted after every run that reaches the try block.
                            if (watermarkPath != null && !watermarkPath.equals("")) {
                                FileUtils.deleteFile(new File(watermarkPath));
                            }
                            File[] files = pdfLoadDir.listFiles();
                            // Clears the PDFBox temp files left in pdfLoadDir by this batch.
                            for (File f : files) {
                                f.delete();
                            }
                            // Posted after success and failure alike, once cleanup is done.
                            runOnUiThread(new WaterMarkHideTask(WaterMarkActivity.this));
                        }
                    }
                }).start();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Same cleanup as Up navigation, for when the activity is destroyed by other means.
        if (FileUtils.ensureDir(cacheDir, false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        super.onDestroy();
    }

    /**
     * 异常显示提示框
     */
    public void showError(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(WaterMarkActivity.this, msg);
            }
        });
    }


    /**
     * 成功显示
     */
    public void showSuccess(JSONArray savedPdfs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(WaterMarkActivity.this, SuccessActivity.class);
                try {
                    intent.putExtra("pdfList", savedPdfs.toString());
                } catch (Exception e) {

                }
                startActivity(intent);
                finish();
            }
        });
    }
}
