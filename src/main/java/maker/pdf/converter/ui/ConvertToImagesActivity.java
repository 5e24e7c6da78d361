/*
 * Takes a PDF the user picks, copies it into a cache folder, renders its pages to image files on a
 * background thread and shows them in a grid. Pages chosen in the grid can then be saved to shared
 * storage. A tap on the select layer resets state and opens the picker. Request 900 returns in
 * onActivityResult, which copies the stream and calls loadImages. Rendering reports each page
 * through onProgress. imagePaths is the same list object the adapter reads, and the temporary
 * folders are deleted on a new pick, on leaving the screen and on destroy.
 */
package maker.pdf.converter.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.callback.ConvertToImagesDismissListener;
import app.callback.ConvertImagesPasswordListener;
import app.callback.GridSpacingItemDecoration;
import app.callback.ImageCheckToggleListener;
import app.callback.ImagePreviewClickListener;
import app.model.FileItem;
import app.pdf.util.AppUtils;
import app.pdf.util.FileUtils;
import app.pdf.util.ProgressListener;
import maker.pdf.converter.image.R;
import app.pdf.config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConvertToImagesActivity extends BaseActivity implements ProgressListener {
    /**
     * Grid adapter. Its paths field points at the same list object as imagePaths, so refilling
     * imagePaths and calling notifyDataSetChanged() is enough to redraw the grid.
     */
    public PhotoAdapter imageAdapter;
    public LinearLayout selectLayout;
    /**
     * Passed to the renderer along with pdfInfo.path. It is reset to empty when the select layer
     * is tapped, so a new file starts without the previous file's password.
     */
    public String password = "";
    public RecyclerView photoList;
    public ProgressBar loadingBar;
    public NumberProgressBar progressBar;
    /**
     * Describes the cached copy of the picked PDF: title is the random UUID and path is the copied
     * file. loadImages() reads pdfInfo.path, so this must be set before it runs.
     */
    public FileItem pdfInfo;
    public static final int initialIndex = 0;
    /**
     * Stays empty until the first successful pick sets it to the external cache folder plus
     * /transcache/. cleanTempFiles() deletes it only when ensureDir reports it.
     */
    public String cacheDir = "";
    /**
     * Fixed in onCreate to an extract folder under the external cache. This activity only deletes
     * it.
     */
    public String extractDir = "";
    /**
     * Rendered page files shown in the grid. When a render succeeds, the list is emptied and
     * refilled on the UI thread.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Paths the save menu writes out one by one. The list is cleared when the select layer is
     * tapped.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Password prompt built when rendering fails with an incorrect-password error. A new dialog
     * replaces this reference each time the prompt appears.
     */
    public AlertDialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("pdfview", "code: " + requestCode + " resulut:" + resultCode);
        // Only a successful result (RESULT_OK) for request 900 that carries an intent is
        // handled. A cancelled pick is ignored.
        if (requestCode == 900 && resultCode == RESULT_OK && intent != null) {
            // The old pages are cleared and the grid refreshed before their files are deleted
            // below, so no cell points at a removed file.
            imagePaths.clear();
            imageAdapter.notifyDataSetChanged();
            cleanTempFiles();
            loadInterstitialAd(1);
            // A random UUID names the cached copy, so every pick gets a new file such as
            // <uuid>.pdf inside transcache.
            String uuid = UUID.randomUUID().toString();
            Uri data = intent.getData();
            InputStream inputStream = null;
            try
            {
                // The result is a content URI, so it is read through the content resolver instead
                // of being opened as a file path.
                inputStream = getContentResolver().openInputStream(data);
                cacheDir = getExternalCacheDir()+"/transcache/";
                //ensure to create the cache dir if not exist.
                File cache = new File(cacheDir);
                // The cache folder is wiped once more just before copying, so the new copy is the
                // only PDF left there.
                FileUtils.deleteRecursive(cache);
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                String pdfPath = cacheDir + uuid + ".pdf";
                Log.d("watermark:", pdfPath);
                // Any exception while opening, copying or starting loadImages falls to the catch
                // below. It shows load_fail, and the grid stays empty because it was cleared
                // above.
                FileUtils.copyStream(inputStream, new File(pdfPath));
                FileItem fileItem = new FileItem();
                fileItem.title = uuid;
                fileItem.path = pdfPath;
                // pdfInfo is assigned before loadImages() because the render thread reads
                // pdfInfo.path.
                pdfInfo = fileItem;
                loadImages();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, getString(R.string.load_fail));
            } finally {
                try {
                    // The stream is closed in every case. A close error is ignored because the
                    // copy has either finished or already failed.
                    if (inputStream!=null)inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_to_images_pdf);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        // Up navigation is handled in onSupportNavigateUp() and by the android.R.id.home branch,
        // and both delete temporary files before finishing.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(R.string.pdf_image_menu);
        loadingBar = findViewById(R.id.loadding);
        progressBar = findViewById(R.id.progress);
        selectLayout = findViewById(R.id.select_layer);
        // A tap starts a fresh pick: temporary files, shown pages, selection and password are all
        // reset before the picker tip appears.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanTempFiles();
                imagePaths.clear();
                imageAdapter.notifyDataSetChanged();
                selectedPaths.clear();
                password = "";
                AppUtils.showFilePickerTip(ConvertToImagesActivity.this, "convert_img", false);
            }
        });
        extractDir = getExternalCacheDir().getAbsolutePath() + File.separator + "extract";
        photoList = findViewById(R.id.photo_list);
        // Four thumbnails per row.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 4);
        photoList.setLayoutManager(gridLayout);
        photoList.addItemDecoration(new GridSpacingItemDecoration(this, 1, 1));
        imageAdapter = new PhotoAdapter(this);
        // The adapter is given the list object itself, not a copy, so later changes to imagePaths
        // reach the grid.
        imageAdapter.paths = imagePaths;
        photoList.setAdapter(imageAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Temporary files are deleted before the screen closes, so rendered pages and the PDF copy
        // do not outlive it.
        cleanTempFiles();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Deletes the PDF cache folder and the extract folder, each only if FileUtils.ensureDir(path,
     * false) returns true for it. It is called on a new pick, on up or home navigation and in
     * onDestroy.
     */
    public final void cleanTempFiles() {
        if (FileUtils.ensureDir(cacheDir, false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }

        if (FileUtils.ensureDir(extractDir, false)) {
            FileUtils.deleteRecursive(new File(extractDir));
        }
    }

    /**
     * Renders pdfInfo with the current password off the UI thread. A failure whose text contains
     * "incorrect" opens the password dialog. Any other failure hides the bar and shows parse_error.
     */
    public final void loadImages() {
        // The number bar restarts at zero for each render. onProgress then sets its max and
        // current value page by page.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rendering blocks, so it runs on a plain thread. This activity is passed as
                    // the ProgressListener, so each finished page calls onProgress.
                    final List<String> pages = AppConfig.convertToImages(ConvertToImagesActivity.this, pdfInfo.path, password, ConvertToImagesActivity.this);
                    imageAdapter.paths = imagePaths;
                    // Views and the list the grid reads may only be touched on the UI thread, so
                    // filling the list, hiding the bar and refreshing the grid are posted back.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // The list is cleared and refilled rather than replaced, which keeps
                            // the adapter's reference to it valid.
                            imagePaths.clear();
                            imagePaths.addAll(pages);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.toString().indexOf("incorrect") != -1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bar is hidden before the prompt so it does not stay at a
                                // partial count behind the dialog.
                                progressBar.setVisibility(View.GONE);
                                View dlgView = View.inflate(ConvertToImagesActivity.this, R.layout.dialog_input_password, null);

                                final AlertDialog.Builder builder = new AlertDialog.Builder(ConvertToImagesActivity.this);
                                builder.setView(dlgView);
                                dialog = builder.create();
                                dialog.show();

                                final EditText dialogInput = dlgView.findViewById(R.id.dialog_input);
                                Button closeButton = dlgView.findViewById(R.id.dialog_close);
                                // The close button and the OK button get listeners that hold this
                                // activity, and the OK listener also gets the input field, so the
                                // typed text can be read when OK is tapped.
                                closeButton.setOnClickListener(new ConvertToImagesDismissListener(ConvertToImagesActivity.this));
                                Button okButton = dlgView.findViewById(R.id.input_ok);
                                okButton.setOnClickListener(new ConvertImagesPasswordListener(ConvertToImagesActivity.this, dialogInput));
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any failure without incorrect in its text, including a missing
                                // file or a renderer error, only shows parse_error and leaves the
                                // grid empty.
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showToast(ConvertToImagesActivity.this, getString(R.string.parse_error));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the save_photo item handled in onOptionsItemSelected().
        getMenuInflater().inflate(R.menu.save_photo_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // This also covers exits that skip up navigation, such as the back button, so temporary
        // files are removed whenever the activity is destroyed.
        cleanTempFiles();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item is handled here as well as in onSupportNavigateUp(), and both delete
        // temporary files before finishing.
        if (itemId == android.R.id.home) {
            cleanTempFiles();
            finish();
        } else if (itemId == R.id.save_photo) {
            // Saving runs off the UI thread. Once the loop ends, the success toast is posted only
            // when every single save succeeded, else the failure toast.
            loadingBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // failed only ever turns true. One failing page makes the whole batch show
                    // process_fail, while the pages already written stay saved.
                    boolean failed = false;
                    // With an empty selection the loop runs no times, so failed stays false and
                    // the success toast still appears.
                    for(String file: selectedPaths) {
                        Context myContext = ConvertToImagesActivity.this;
                        String fileName;
                        Bitmap bmp;
                        Log.i("saveto...",file);
                        // The name is the current millisecond clock plus a fixed suffix. For
                        // example, a clock value of 1234 gives 1234_800.jpg.
                        fileName = System.currentTimeMillis()+"_800.jpg";
                        // Below Android 10 the JPEG is written directly into a pdfmaker folder at
                        // the storage root. From Android 10 on it goes through MediaStore into
                        // DCIM.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {// 当版本小于Android 10 的时候
                            Log.i("saveto","<=28");
                            // 自定义输出目录
                            File saveDir = new File(Environment.getExternalStorageDirectory() + "/pdfmaker/");

                            // 检查目录是否存在，不存在的话就创建
                            FileUtils.ensureDir(saveDir.getAbsolutePath(), true);
                            File imageFile = new File(saveDir, fileName);
                            bmp = FileUtils.loadBitmap(file);
                            boolean result;
                            // A null, recycled or zero-size bitmap counts as a failed save and no
                            // file is opened.
                            if (bmp == null || bmp.isRecycled() || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
                                Log.e("ImageUtils", "bitmap is empty.");
                                result = false;
                            } else if (!bmp.isRecycled()) {
                                // 以JPEG格式写入文件，写入后回收图片
                                OutputStream out = null;
                                try {
                                    out = new BufferedOutputStream(new FileOutputStream(imageFile));
                                    // result is whatever compress reports. The bitmap is recycled
                                    // right after writing because only the file is needed from
                                    // here on.
                                    result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    if (!bmp.isRecycled()) {
                                        bmp.recycle();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    result = false;
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            } else {
                                Log.e("ImageUtils", "bitmap is recycled.");
                                result = false;
                            }
                            // The gallery is told about the file only after a successful write.
                            // Errors while notifying are logged and do not mark the save as
                            // failed.
                            if (result && imageFile.exists()) {
                                // 通知图库更新 发送广播通知更新数据库
                                try{
                                    myContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + imageFile.getAbsolutePath())));
                                    MediaScannerConnection.scanFile(myContext, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // OR-ing keeps failed true once any earlier page has failed.
                            failed |= !result;
                            imageFile.getAbsolutePath();
                        }else
                        {
                            Log.i("saveto",">=29");
                            Uri imgUri = null;
                            ContentResolver resolver = myContext.getContentResolver();
                            // The external images collection is used when storage is mounted, and
                            // the internal one otherwise.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            }else {
                                imgUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            }

                            // 设置文件参数到ContentValues中
                            ContentValues values = new ContentValues();
                            // 设置文件名
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                            // 设置文件类型
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            // 注意：MediaStore.Images.Media.RELATIVE_PATH需要 Android 10
                            // 放到DCIM目录
                            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
                            // 设置文件处于pending状态，避免在复制写入完成前被其它APP看到
                            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                            // The row is inserted with IS_PENDING set to 1 first, so the URI
                            // exists before any bytes are written and other apps do not list a
                            // half-written image.
                            Uri uri = resolver.insert(imgUri,values);
                            bmp = FileUtils.loadBitmap(file);
                            OutputStream os = null;
                            try {
                                /** getContentResolver() 得到的是ContentResolver类，它的插入方法是 Uri insert(Uri url, ContentValues values)
                                 * 所以返回得到的是 文件的uri地址了，所以下面代码可以直接对uri进行操作对应文件的输出流信息
                                 * */
                                // 根据uri获取输出流
                                os = resolver.openOutputStream(uri);
                                // 保存图片格式，100代表压缩质量
                                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                                    throw new IOException("compress failed");
                                }
                                // 设置已经完成，取消pending属性,针对10以上
                                values.clear();
                                // Setting IS_PENDING back to 0 after the write publishes the
                                // finished image.
                                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                resolver.update(uri,values,null,null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("saveto",e.getMessage());
                                failed = true;
                                // 若出现异常，将留下的无用数据清除
                                if (uri != null) {
                                    // On failure the inserted row is deleted, so no empty pending
                                    // entry is left behind.
                                    resolver.delete(uri,null,null);
                                }
                            } finally {
                                // The bitmap is recycled whether or not the write succeeded, to
                                // free its memory before the next page loads.
                                if (bmp != null && !bmp.isRecycled()) {
                                    bmp.recycle(); // 回收图片所占的内存
                                }
                                if (os!=null)
                                {
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }

                    }
                    // The result is copied into a final local so the UI-thread runnable can read
                    // it.
                    final boolean saved = !failed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            AppUtils.showToast(ConvertToImagesActivity.this, getString(saved ? R.string.save_img_success : R.string.process_fail));
                        }
                    });
                }
            }).start();
        }
        // Returns true for every item id, so the menu event is always consumed here, even for ids
        // not handled above.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onProgress(final int current, final int total) {
        // The renderer calls this from its worker thread, so the bar updates are posted to the UI
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax(total);
                progressBar.setProgress(current);
                // The last page, for example current 5 of total 5, triggers the interstitial.
                // Dismissing it or failing to show it clears the reference, so it is shown once.
                if(current==total)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdClicked() {
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Set the ad reference to null.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Set the ad reference to null.
                                        interstitialAd = null;
                                    }
                                    @Override
                                    public void onAdImpression() {
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                if (interstitialAd != null) {
                                    interstitialAd.show(ConvertToImagesActivity.this);
                                }
                            }catch (Exception e)
                            {
                                // Any error while setting up or showing the ad is only logged, so
                                // the rendered pages are not affected.
                                Log.e("Adview", "exception: " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds each rendered page path to a grid cell. paths must be assigned before the grid asks
     * for the count, because getItemCount() reads it without a null check.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Context used for the Glide load. Glide is given its application context, not the
         * activity itself.
         */
        public ConvertToImagesActivity activity;
        public List<String> paths;

        public PhotoAdapter(ConvertToImagesActivity activity) {
            this.activity = activity;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.convert_image_images, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // Glide loads the page by file URI into the thumbnail. The preview and check listeners
            // receive this adapter and the same path.
            final String path = paths.get(position);
            if (path != null) {
                Log.d("imglist-", path);
                Glide.with(activity.getApplicationContext()).load(Uri.fromFile(new File(path))).into(viewHolder.photoIcon);

                viewHolder.photoIcon.setOnClickListener(new ImagePreviewClickListener(this, path));

                viewHolder.checkIcon.setOnClickListener(new ImageCheckToggleListener(this,path));
            }
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }
    }

    /**
     * Holds one cell's thumbnail and its check mark. The check mark's tag starts at "0".
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;
        public ImageView checkIcon;

        public PhotoViewHolder(View view) {
            super(view);
            this.photoIcon = view.findViewById(R.id.photo_icon_list);
            this.checkIcon = view.findViewById(R.id.check_img);
            //checkIcon is not checked by default.
            this.checkIcon.setTag("0");
        }
    }
}
