/*
 * Lets the user pick images for a PDF from a grid of device photos, loaded from MediaStore in
 * pages of 80, newest ID first, with a camera capture option that adds the new photo to the top of
 * the grid. The grid list and the selection are the static lists of PdfPhotoActivity, assigned by
 * reference in onCreate, so any change made here is seen through those same lists. Paging state
 * lives in pageIndex: the scroll listener advances it, loadImages queries on a worker thread and
 * appends on the UI thread, and the visible progress bar blocks overlapping loads. Camera and
 * media-image permissions are requested through XXPermissions, and pendingAction records which one
 * a result with code 1025 belongs to.
 */
package maker.pdf.converter.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import app.pdf.adapters.ImageAdapter;
import app.callback.CameraPermissionCallback;
import app.callback.GridItemDecoration;
import app.callback.ImagePermissionCallback;
import app.model.FileItem;
import app.service.MediaProjections;
import app.pdf.util.AppUtils;

import maker.pdf.converter.image.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectImagesActivity extends AppCompatActivity {
    /**
     * Page index used on a full reload, and the lowest value pageIndex falls back to when an empty
     * page steps it back.
     */
    public static final int DEFAULT_INDEX = 0;

    
    public RecyclerView recyclerView;

    
    public ImageAdapter adapter;
    /**
     * Set only on API 24 and later, where the camera gets a FileProvider content URI; on older
     * builds it stays null, so the captured item carries no uri.
     */
    public Uri cameraUri;

    /**
     * After onCreate this is the same list object as PdfPhotoActivity.tempPhotos and the adapter's
     * items, so anything added here shows in the grid after notifyDataSetChanged.
     */
    public ArrayList<FileItem> imageList;

    
    public ArrayList<FileItem> selectedImages = new ArrayList();

    public ProgressBar progressBar;
    /**
     * Holds "camera" once the camera menu item is picked, so a result with code 1025 is treated as
     * the camera permission; any other result code clears it.
     */
    public String pendingAction = "";
    /**
     * Zero-based page of 80 rows; page 2 maps to rows 160 to 239.
     */
    public int pageIndex = 0;

    /**
     * Written by openCamera before the capture starts and read back when result 1008 arrives.
     */
    public String cameraFilePath = "";
    public String cameraFileName = "";

    
    /**
     * Without CAMERA permission it only starts the request and returns; the capture starts on a
     * later call made once the permission is granted.
     */
    public final void openCamera() {
        if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
            if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
                XXPermissions.with(this).permission(Permission.CAMERA).request(new CameraPermissionCallback(this));
            }
            return;
        }
        cameraUri = null;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            // File name is a timestamp in yyyyMMdd_HHmmss form, used both as the file name and as
            // the title of the new grid item.
            cameraFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File storageDir = getExternalFilesDir("/camera/");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            cameraFilePath = storageDir.getAbsolutePath() + "/" + cameraFileName + ".jpg";

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "maker.pdf.converter.image.fileProvider", new File(cameraFilePath)
                );
                cameraUri = uri;
            } else {
                uri = Uri.fromFile(new File(cameraFilePath));
            }

            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full-size JPEG
            // to this URI rather than returning a thumbnail.
            intent.putExtra("output", uri);
            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1008);
        }
    }

    /**
     * Handles two results: code 1025, where the permission is checked again and the camera or the
     * image load continues, and code 1008, the finished camera capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 1025) {
            if (pendingAction.equals("camera")) {
                pendingAction = "";
                if (XXPermissions.isGranted(this, Permission.CAMERA)) {
                    openCamera();
                } else {
                    AppUtils.showToast(SelectImagesActivity.this, getString(R.string.permission_deny_camera));
                }
            } else {
                if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
                    loadImages(true);
                } else {
                    AppUtils.showToast(SelectImagesActivity.this, getString(R.string.permission_deny_storage));
                }
            }
        } else {
            pendingAction = "";
            if (requestCode == 1008) {
                Log.d("pickview", "cameraSaveFile:" + cameraFilePath);
                File f = new File(cameraFilePath);
                // The result code is not checked; whether the file exists decides if an item is
                // added.
                if (f.exists()) {
                    FileItem item = new FileItem(0, cameraFileName, cameraFilePath);
                    item.uri = cameraUri;
                    // Index 0 puts the new capture first, ahead of the MediaStore pages.
                    imageList.add(0, item);
                    // onActivityResult already runs on the UI thread, so this runs at once.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);


        // toolbar


        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle(R.string.select_photos);

        // Both lists must be assigned before the adapter is given imageList below.
        selectedImages = PdfPhotoActivity.selectedPhotos;
        imageList = PdfPhotoActivity.tempPhotos;
        progressBar = findViewById(R.id.loadding);
        this.recyclerView = findViewById(R.id.video_list);
        // Four columns, matching the column count passed to GridItemDecoration.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        this.recyclerView.addItemDecoration(new GridItemDecoration(4, 1, false));
        this.adapter = new ImageAdapter(this);
        this.adapter.items = this.imageList;
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only on a downward scroll that has reached the end of the
                // grid, and not while a load (shown by the progress bar) is still running.
                if (dy > 0) {
                    boolean isBottom = !recyclerView.canScrollVertically(1);
                    if (isBottom && progressBar.getVisibility() != View.VISIBLE) {
                        pageIndex++;
                        loadImages(false);
                    }
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        // With the permission already granted, page 0 loads now; otherwise ImagePermissionCallback
        // receives the outcome of the request.
        if (!XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES))
            XXPermissions.with(this).permission(Permission.READ_MEDIA_IMAGES).request(new ImagePermissionCallback(this));
        else
            this.loadImages(true);
        try {
            LinearLayout linearLayout = findViewById(R.id.banner_adView);
        }catch (Exception e){

        }
    }

    /**
     * Returns true for every item. The finish action returns RESULT_OK with an empty intent,
     * because the selection already sits in the shared static list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("pickview", "item:" + item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_finish) {
            setResult(android.app.Activity.RESULT_OK, new Intent());
            finish();

        } else if (id == R.id.action_camera) {
            // Set before openCamera so that a permission result with code 1025 reaches the camera
            // branch.
            pendingAction = "camera";
            openCamera();
        }

        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish(); // back button
        return super.onSupportNavigateUp();
    }


    /**
     * The visible progress bar doubles as the busy flag checked by the scroll listener. On a
     * reload, pageIndex is reset before the worker reads it, so page 0 is queried.
     */
    public final void loadImages(final boolean isReLoad) {
        Log.i("loaddata: ", pageIndex + "");
        progressBar.setVisibility(View.VISIBLE);
        if (isReLoad) {
            pageIndex = DEFAULT_INDEX;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page is gathered here and added to imageList on the UI thread, which the
                // adapter reads.
                final ArrayList<FileItem> images = new ArrayList<>();
                Cursor cursor = null;
                int pageSize = 80;
                // Snapshot of pageIndex; the worker uses this copy and writes it back when done.
                int page = pageIndex;
                try {
                    Uri uri;
                    String order;
                    // API 30 and later pass offset and limit as query arguments; older builds
                    // append "limit 80 offset N" to the sort order string. Page 3 gives offset 240
                    // in both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        Bundle queryArgs = new Bundle();
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media._ID});
                        // SQLite LIKE ignores case for ASCII, so "IMG.JPG" matches, but a name
                        // ending ".jpeg" does not.
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, " (_display_name like '%.png' or _display_name like '%.jpg') and _size > 0 ");
                        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, pageSize * page);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                        cursor = getContentResolver().query(uri, MediaProjections.titleProjection, queryArgs, null);
                    } else {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        order = MediaStore.Images.Media._ID + " DESC limit " + pageSize + " offset " + (page * pageSize);
                        cursor = getContentResolver().query(uri, MediaProjections.titleProjection, " (_display_name like '%.png' or _display_name like '%.jpg') and _size > 0 ", null, order);
                    }
                    boolean hasData = false;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            boolean validFile = true;
                            FileItem media = new FileItem();
                            // getColumnIndex returns -1 for a column missing from the projection,
                            // so each field is set only when its column exists.
                            int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            if (idCol != -1) {
                                String fileId = cursor.getString(idCol);
                                media.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileId);
                            }
                            int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (dataCol != -1) {
                                String path = cursor.getString(dataCol);
                                // Paths containing the package name are this app's own camera
                                // files; one that is still indexed but gone from disk is dropped.
                                if (path.indexOf("maker.pdf.converter.image") != -1) {
//                                 temp image by camera!
                                    File f = new File(path);
                                    if (!f.exists()) {
                                        validFile = false;
                                    }
                                }
                                media.path = path;
                            } else {
                                validFile = false;
                            }
                            int titleCol = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                            if (titleCol != -1) {
                                media.title = cursor.getString(titleCol);
                            }
                            int mimeCol = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                            if (mimeCol != -1) {
                                String mime = cursor.getString(mimeCol);
                                if (mime != null) {
                                    if (!TextUtils.isEmpty(mime)) {

                                    }
                                }
                            }
                            int sizeCol = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                            if (sizeCol != -1) {
                                String sizeStr = cursor.getString(sizeCol);
                            }
                            if (validFile) {
                                // Skips empty paths and repeated rows by FileItem equality; items
                                // already in imageList are skipped when the page is added below,
                                // so reloading page 0 does not duplicate entries.
                                if (!media.path.equals("") && !images.contains(media)) {
                                    images.add(media);
                                }
                            }
                            // Set for every row, filtered out or not, so a page whose rows are all
                            // skipped still counts as data and keeps its page number.
                            hasData = true;
                        }
                    }
                    // An empty page steps the index back so the next bottom scroll asks for the
                    // same offset again: page 4 empty gives pageIndex 3, and the next scroll asks
                    // for 4 again. Page 0 stays at 0.
                    if (!hasData) {
                        page = page - 1;
                        if (page < 0) {
                            page = DEFAULT_INDEX;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure while showing the error toast from this worker thread is
                    // ignored.
                    try {
                        AppUtils.showToast(SelectImagesActivity.this, ex.getMessage());
                    } catch (Exception e) {
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Written on the worker thread before the UI update is posted, so the next scroll
                // increments the settled value.
                pageIndex = page;
                SelectImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //update gridview
                        progressBar.setVisibility(View.GONE);
                        for (FileItem media : images) {
                            if (!imageList.contains(media)) {
                                imageList.add(media);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selec_images_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
