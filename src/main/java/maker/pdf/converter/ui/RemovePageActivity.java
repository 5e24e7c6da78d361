/*
 * Lets the user open a PDF, renders each page to an image on a background thread, and shows the
 * images in a four-column grid where pages can be dragged into a new order. A PDF comes from a
 * "pdfpath" intent extra, from a file list returned for request 100, or from a content Uri
 * returned for request 900, which is first copied into cacheDir; each successful path ends in
 * loadPages. The grid's adapter shares the pages list, so the list is changed on the UI thread and
 * then followed by a notify call. Once a file name is confirmed, PageRemoveTask runs on its own
 * thread, and showSuccess sends a single result to SuccessActivity.
 */
package maker.pdf.converter.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import app.pdf.config.AppConfig;

import app.callback.GridSpacingItemDecoration;
import app.callback.PageRemoveTask;
import app.callback.RemovePageCancelListener;
import app.callback.RemovePageConfirmListener;
import app.model.FileItem;
import app.model.IdNamePair;
import app.pdf.adapters.RemovePageAdapter;
import app.pdf.util.AppUtils;
import app.pdf.util.FileUtils;
import app.pdf.util.ProgressListener;

import maker.pdf.converter.image.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemovePageActivity extends BaseActivity implements ProgressListener {

    public RecyclerView photoList;
    /**
     * The adapter is given this same list object in onCreate, so every change here must be
     * followed by an adapter notify call for the grid to match.
     */
    public ArrayList<IdNamePair> pages = new ArrayList<>();
    /**
     * Stays empty until a file is picked through request 900, so the cleanup in
     * onSupportNavigateUp and onDestroy only has something to remove after such a pick.
     */
    public String cacheDir = ""; //cache dir of a picked pdf's copy, deleted when the activity closes
    public ItemTouchHelper itemTouchHelper;
    public FileItem currentFile;
    /**
     * Holds whichever dialog is currently shown, either the file name dialog or the password
     * dialog, so later code can dismiss it.
     */
    public AlertDialog dialog;
    public ProgressBar loadingBar;
    public NumberProgressBar progressBar;
    public RemovePageAdapter adapter;
    /**
     * Passed to the page renderer in loadPages. It is reset to empty whenever a new file is
     * chosen, so a password from one PDF is not tried on the next.
     */
    public String password = "";
    /**
     * Cleared whenever a new file list arrives for request 100.
     */
    public ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
    public Button generateButton;
    public LinearLayout selectLayer;
    //used to control that only have one result
    public volatile boolean resultSent = false;

    @Override
    public boolean onSupportNavigateUp() {
        // Removes the copied PDF before leaving, the same cleanup that onDestroy does.
        if (FileUtils.ensureDir(cacheDir,false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        finish();
        return super.onSupportNavigateUp();
    }

    public LinearLayout bannerContainer;
    /**
     * Lets grid items be dragged to reorder pages. Swiping is turned off because getMovementFlags
     * always returns zero swipe flags, which is why onSwiped can stay empty.
     */
    public class PageDragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder dest) {
            int from = source.getAdapterPosition();
            int to = dest.getAdapterPosition();
            Log.i("from position:",from+"");
            Log.i("to position:",to+"");
            // Moves the item one step at a time so the pages in between shift by one. For example,
            // moving from 0 to 2 in [A,B,C] gives [B,A,C] after swap(0,1) and [B,C,A] after
            // swap(1,2), matching what notifyItemMoved shows.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(pages, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(pages, i, i - 1);
                }
            }
            adapter.notifyItemMoved(from, to);
            // Returning true accepts the move, so ItemTouchHelper keeps dragging from the new
            // position.
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView,viewHolder);
            // Removes the drag border that onSelectedChanged sets whenever the action state is not
            // idle.
            viewHolder.itemView.setBackgroundResource(0);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            int swipeFlags = 0;
            // onCreate installs a GridLayoutManager, so this branch is the one taken on this
            // screen.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // up, down, left and right
                dragFlags = 15;
            } else {
                // up and down
                dragFlags = 3;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags,swipeFlags);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder,
                              int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                         int actionState) {
            // any state but idle
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView
                        .setBackgroundResource(R.drawable.drag_background_border);
            }
        }

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns a serialized list of FileItem objects. Only the first item is used,
        // and an empty or missing list leaves the current file unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.selectedIndices.clear();
            this.password = "";
            ArrayList<FileItem>  files = (ArrayList<FileItem>)data.getSerializableExtra("selectItems");
            if (files !=null && files.size() > 0) {
                this.currentFile = files.get(0);
                loadPages();
            }
        } else if (requestCode == 900) {
            // Request 900 returns a content Uri. Its bytes are copied into cacheDir so that
            // loadPages can read it from a plain file path.
            if (resultCode == Activity.RESULT_OK && data != null) {
                pages.clear();
                adapter.notifyDataSetChanged();
                InputStream inputStream = null;
                Uri uri = data.getData();
                // This random name is kept if the Uri has no DISPLAY_NAME or TITLE column, or if
                // the query fails.
                String filename = java.util.UUID.randomUUID().toString();
                Cursor cursor = getContentResolver().query(uri,
                        new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME,MediaStore.MediaColumns.TITLE }, null, null, null, null);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                            // If DISPLAY_NAME is missing, TITLE is tried. If neither column
                            // exists, the random name stays.
                            if (nameIndex == -1) {
                                nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                                if (nameIndex != -1) {
                                    filename = cursor.getString(nameIndex);
                                }
                            } else {
                                filename = cursor.getString(nameIndex);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        cursor.close();
                    }
                }

                try {
                    inputStream = getContentResolver()
                            .openInputStream(uri);


                    cacheDir = getExternalCacheDir()+"/transcache/";
                    File working = new File(cacheDir);
                    // Removes any copy left from an earlier pick before this one is written.
                    FileUtils.deleteRecursive(working);
                    if (!working.exists()) {
                        working.mkdirs();
                    }
                    // Keeps only the last path segment of the provider's name, and falls back to a
                    // random name if nothing is left.
                    filename = new File(filename).getName();
                    if (filename.isEmpty()) {
                        filename = UUID.randomUUID().toString();
                    }
                    // For example, "report.pdf" becomes "report_new" and then "report_new.pdf"
                    // below. Every ".pdf" in the name is replaced, not just the ending.
                    filename = filename.replace(".pdf","_new");
                    String outfile = cacheDir + filename + ".pdf";
                    Log.d("pickview", outfile);
                    File file = new File(outfile);
                    // The resolved output file must lie inside the working directory. Otherwise
                    // the IOException is caught below, a load failure toast is shown, and nothing
                    // is copied.
                    if (!file.getCanonicalPath().startsWith(working.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + filename);
                    }
                    FileUtils.copyStream(inputStream,file);
                    FileItem fileItem = new FileItem();
                    fileItem.title = filename;
                    fileItem.path = outfile;
                    this.currentFile = fileItem;
                    loadPages();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showLongToast(getString(R.string.load_fail));
                } finally {
                	// The stream is closed whether or not the copy succeeded. An error while
                	// closing is ignored.
                	if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Deletes the copy of a picked PDF so that it does not outlive the screen.
        if (FileUtils.ensureDir(cacheDir,false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        super.onDestroy();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_page);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.remove_pages);
        loadingBar =  this.findViewById(R.id.loadding);
        progressBar = this.findViewById(R.id.progress);
        this.generateButton = this.findViewById(R.id.generate_pdf);
        // Opens the file name dialog and shows the loading bar. Closing the dialog hides the bar
        // again, and confirming with a non-empty name starts the page removal.
        this.generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(RemovePageActivity.this);
                View dialogView = View.inflate(RemovePageActivity.this, R.layout.dialog_makepdf,null);
                builder.setView(dialogView);
                dialog = builder.create();
                dialog.show();
                final EditText input = dialogView.findViewById(R.id.dialog_input);
                Button buttonClose = dialogView.findViewById(R.id.dialog_close);
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadingBar.setVisibility(View.GONE);
                    }
                });
                final Button buttonConfirm = dialogView.findViewById(R.id.input_ok);
                loadInterstitialAd(1);
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(RemovePageActivity.this);
                        final String name = input.getText().toString().trim();

                        hideKeyboard(input);

                        // The name has already been trimmed, so input made only of spaces is also
                        // rejected here and the dialog stays open.
                        if (name.equals(""))
                        {
                            AppUtils.showToast(getBaseContext(),getString(R.string.filename_error));
                        } else {
                            loadingBar.setVisibility(View.VISIBLE);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // PageRemoveTask receives this activity, and reports its progress and
                            // its result through it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new PageRemoveTask(RemovePageActivity.this,name)).start();
                                }
                            }).start();
                                }
                    }
                });
            }
        });
        selectLayer = this.findViewById(R.id.select_layer);

        photoList = findViewById(R.id.photo_list);
        itemTouchHelper = new ItemTouchHelper(new PageDragCallback());
        itemTouchHelper.attachToRecyclerView(photoList);

        // Four columns, which match the column count given to GridSpacingItemDecoration.
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        int spacing = 4;
        photoList
                .addItemDecoration(new GridSpacingItemDecoration(this,4,spacing));
        adapter = new RemovePageAdapter(this);
        // The adapter reads the activity's own list, not a copy of it. See the rule on the pages
        // field.
        adapter.pages = pages;

        photoList.setAdapter(adapter);

        // Tapping the select layer empties the grid and the password before the picker opens, so a
        // stale PDF never stays visible behind a new pick.
        selectLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pages.clear();
                adapter.notifyDataSetChanged();
                password = "";
                // The picker is opened from here. A picked file comes back through
                // onActivityResult with request 900.
                AppUtils.showFilePickerTip(RemovePageActivity.this,"rm_search_file",false);
            }
        });

        try{
            // PDFBox on Android needs its resources loaded before any PDF is parsed. A failure
            // here is ignored.
            PDFBoxResourceLoader.init(getApplicationContext());
        }catch(Exception e){
        }
        //banner ad
        bannerContainer =  this
                .findViewById(R.id.banner_adView);
        // Builds a banner ad at banner size, stretched to the container's width, and starts
        // loading it.
        AdView adView = new AdView(this);
        bannerContainer.addView(adView);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(requestBuilder));
        // When another screen passes a file path, it is loaded straight away and the file name is
        // used as the title.
        String pdfpath = getIntent().getStringExtra("pdfpath");
        if (pdfpath != null) {
            FileItem fileItem = new FileItem();
            fileItem.title = new File(getIntent().getStringExtra("pdfpath")).getName();
            fileItem.path = pdfpath;
            currentFile = fileItem;
            loadPages();
        }
    }

    public void reset() {

    }

    /**
     * Renders the pages of currentFile on a worker thread. The renderer reports progress through
     * onProgress, since this activity is passed in as the ProgressListener. The result is handed
     * back to the UI thread in a single step.
     */
    public final void loadPages() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // The grid's list is only changed on the UI thread: emptied here, filled when loading ends.
        pages.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<IdNamePair> loaded = new ArrayList<>();

                ArrayList<String> pageImages;
                // Both image folders are emptied before rendering, so images from a previous file
                // cannot end up in the grid.
                final File outdir = getExternalFilesDir("/pdf_load/");
                if (!outdir.exists()) {
                    outdir.mkdirs();
                } else {
                    for (File file: outdir.listFiles()) {
                        file.delete() ;
                    }
                }
                File cacheImagedir = getExternalFilesDir("/pdf_image_cache/");
                if (!cacheImagedir.exists()) {
                    cacheImagedir.mkdirs();
                } else {
                    for (File file: cacheImagedir.listFiles()) {
                        file.delete();
                    }
                }
                try {
                    pageImages = AppConfig.renderPageImages(RemovePageActivity.this,currentFile.path,password,RemovePageActivity.this);
                    // Each image is paired with its zero-based page index. The pair moves as a
                    // whole when items are dragged, so the index keeps the page's original
                    // position.
                    for (int i = 0; i < pageImages.size();i++) {
                        loaded.add(new IdNamePair(i,pageImages.get(i)));
                    }

                } catch (Exception e) {
                    final String errorText=e.toString();
                    Log.d("pickview",errorText);
                    // An exception whose text contains "incorrect" is treated as a wrong or
                    // missing password. Any other exception goes to the parse error branch below.
                    if(errorText.indexOf("incorrect") != -1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                final RemovePageActivity self = RemovePageActivity.this;
                                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                                View view = View.inflate(self, R.layout.dialog_input_password, null);
                                builder.setView(view);
                                self.dialog = builder.create();
                                self.dialog.show();
                                final EditText input = view.findViewById(R.id.dialog_input);
                                Button buttonClose = view
                                        .findViewById(R.id.dialog_close);
                                buttonClose.setOnClickListener(new RemovePageCancelListener(self));

                                final Button buttonConfirm = view
                                        .findViewById(R.id.input_ok);
                                // The confirm listener is given the input field so that it can
                                // read what the user typed.
                                buttonConfirm.setOnClickListener(new RemovePageConfirmListener(self,input));
                            }
                        });
                        // Returning here skips the normal finish, so the password dialog is the
                        // only outcome of a wrong-password error.
                        return;
                    }
                    // Any other error shows the parse error instead of an empty grid.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showLongToast(getString(R.string.parse_error));
                        }
                    });
                    // Stops the worker so that the success block below does not run after a
                    // failure.
                    return;
                }
                // This catch only handles failures while posting the success block. It shows the
                // same parse error toast.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // The pages loaded on the worker thread are handed to the grid's list
                            // here, together with the refresh.
                            pages.addAll(loaded);
                            adapter.notifyDataSetChanged();
                            // The "order_tip" key is passed along with the hint text. What it
                            // controls is decided inside AppUtils.showTipDialog.
                            AppUtils.showTipDialog(RemovePageActivity.this, "order_tip", RemovePageActivity.this
                                    .getString(R.string.show_rm_pdf_tip));
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.d("pickview",e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar
                                    .setVisibility(View.GONE);
                            AppUtils.showLongToast(RemovePageActivity.this
                                    .getString(R.string.parse_error));
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * The check and the set run under one lock, so if several threads report at the same time,
     * only the first reaches SuccessActivity and the rest return at once.
     */
    public void showSuccess(final String title,final String path) {
        synchronized (this) {
            if (resultSent) {
                return;
            }
            resultSent = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                Intent intent = new Intent(RemovePageActivity.this, SuccessActivity.class);
                try{
                    // SuccessActivity receives a JSON array with one object holding title and
                    // path. If building it fails, the activity still starts, but without the
                    // extra.
                    JSONArray pdfList = new JSONArray();
                    JSONObject pdfItem = new JSONObject();
                    pdfItem.put("title",title);
                    pdfItem.put("path",path);
                    pdfList.put(pdfItem);
                    intent.putExtra("pdfList",pdfList.toString());
                }catch(Exception ee) {}
                startActivity(intent);
                // Closing here prevents the user from coming back to a page list whose result has
                // already been sent.
                finish();
            }
        });
    }
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from the rendering thread, so both updates are posted to the UI thread. The maximum
     * is set again on every call, so a change in total is picked up.
     */
    @Override
    public void onProgress(final int progress, final int total) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setMax(total);
                progressBar.setProgress(progress);
            }
        });
    }
}
