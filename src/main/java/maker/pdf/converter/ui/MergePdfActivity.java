/*
 * Lets the user pick several PDF documents, copies each into a cache folder, shows them in a list
 * they can reorder by dragging, and merges them in list order into one PDF in the app's external
 * files "pdfs" folder. Picked files arrive in onActivityResult as ClipData. Each copy is named
 * after its display name, its title or a random UUID, and is appended to selectedFiles, the list
 * the adapter also holds. The generate button opens a name dialog; confirming it copies the list
 * and starts a background thread that imports every page with iText PdfCopy, then posts a success
 * or failure runnable to the UI thread. The cache folder is deleted on up navigation and in
 * onDestroy.
 */
package maker.pdf.converter.ui;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.callback.InputLimitWatcher;
import app.callback.MergePdfRunnable;
import app.callback.ShowMessageRunnable;
import app.model.FileItem;
import app.pdf.util.AppUtils;
import app.pdf.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergePdfActivity extends BaseActivity {

    /**
     * Its items field is set to selectedFiles in onCreate, so the list and the adapter read the
     * same entries.
     */
    public MergeAdapter mergeAdapter;

    /**
     * The adapter holds this same list instance, so drag reordering also changes the merge order.
     * The merge thread reads a copy taken when the merge starts.
     */
    public ArrayList<FileItem> selectedFiles = new ArrayList<>();
    public Button generatePdfButton;
    public RecyclerView photoList;
    public LinearLayout selectLayout;
    public LinearLayout bannerAdView;
    public static final int ZERO = 0;
    /**
     * The name dialog from the latest tap on the generate button; each tap replaces it with a new
     * one.
     */
    public AlertDialog dialog;
    /**
     * Set once inside the lock in showSuccess and never reset, so any later call returns early;
     * volatile because the merge thread and the UI thread can both reach it.
     */
    public volatile boolean merging = false;
    public ItemTouchHelper itemTouchHelper;

    public ProgressBar progressBar;
    /**
     * Empty until the first pick sets it, so the cleanup in onSupportNavigateUp and onDestroy
     * deletes only when FileUtils.ensureDir(cacheDir, false) returns true.
     */
    public String cacheDir = "";

    @Override
    public boolean onSupportNavigateUp() {
        // Removes the cached copies before leaving, since nothing else in this activity deletes
        // them.
        if(FileUtils.ensureDir(cacheDir,false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 900 with RESULT_OK is handled. Only getClipData() is read, so a result
        // that carries its single URI in getData() without ClipData adds nothing.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            ClipData pickData = data.getClipData();
            if (pickData != null) {
                AppUtils.showLongToast(getString(R.string.show_file_tip));
                // The folder is deleted and recreated on every pick, so copies from an earlier
                // pick are gone; the select area also clears selectedFiles before the picker
                // opens, so the list and the folder hold the same files.
                cacheDir = getExternalCacheDir() + "/transcache/";
                File cacheFile = new File(cacheDir);
                FileUtils.deleteRecursive(cacheFile);

                if(!cacheFile.exists()){
                    cacheFile.mkdirs();
                }

                for (int i = 0; i < pickData.getItemCount(); i++) {
                    // Fallback title, kept when the query returns no row, has neither name column,
                    // or throws.
                    String title = UUID.randomUUID().toString();
                    Uri uri = pickData.getItemAt(i).getUri();
                    // Asks the provider only for the display name and the media title of this URI.
                    Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE}, null, null, null, null);
                    // Any exception while reading the cursor is swallowed and leaves the UUID
                    // title; finally closes the cursor on both paths.
                    try {
                        if(cursor != null && cursor.moveToFirst()){
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            // getColumnIndex returns -1 for an absent column. DISPLAY_NAME is
                            // preferred, and TITLE is read only when DISPLAY_NAME is missing.
                            if(nameIndex==-1) {
                                nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                                if(nameIndex != -1){
                                    title = cursor.getString(nameIndex);
                                }
                            }else{
                                title = cursor.getString(nameIndex);
                            }
                        }
                    }catch (Exception e){

                    }finally {
                        if(cursor!=null) {
                            cursor.close();
                        }
                    }

                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        // getName() drops any directory part of the title and ".pdf" is always
                        // appended, so a display name "report.pdf" gives cacheDir +
                        // "report.pdf.pdf".
                        String cachePath = cacheDir + new File(String.valueOf(title)).getName() + ".pdf";
                        // A file of the same name picked before in this pick (e.g. from another
                        // folder) keeps its copy; this one is prefixed with its position.
                        if (new File(cachePath).exists()) {
                            // For example, a second "a" at index 2 is stored as cacheDir +
                            // "2_a.pdf", while the first stays cacheDir + "a.pdf".
                            cachePath = cacheDir + i + "_" + new File(String.valueOf(title)).getName() + ".pdf";
                        }
                        Log.d("pickview",cachePath);
                        // If opening or copying throws, the catch below skips this item: it is not
                        // added to the list and the loop goes on with the next URI.
                        FileUtils.copyStream(inputStream, new File(cachePath));
                        FileItem fileItem = new FileItem();
                        fileItem.title = title;
                        fileItem.path = cachePath;
                        selectedFiles.add(fileItem);
                        // The list and the generate button become visible only after at least one
                        // file has been copied; the whole list is rebound after each added item.
                        photoList.setVisibility(View.VISIBLE);
                        generatePdfButton.setVisibility(View.VISIBLE);
                        mergeAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merge_pdf);

        // getSupportActionBar() is used without a null check, so the theme must supply an action
        // bar.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.merge_pdf);

        this.progressBar = findViewById(R.id.loadding);
        this.selectLayout = findViewById(R.id.select_layer);
        // Clears the current selection and refreshes the list before the picker opens, so a new
        // pick replaces the list instead of adding to it.
        this.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFiles.clear();
                mergeAdapter.notifyDataSetChanged();
                AppUtils.showFilePickerTip(MergePdfActivity.this, "merge_key", true);
            }
        });

        generatePdfButton = findViewById(R.id.generate_pdf);
        generatePdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MergePdfActivity.this);
                final View rootView = View.inflate(MergePdfActivity.this, R.layout.dialog_makepdf, null);
                builder.setView(rootView);

                dialog = builder.create();
                dialog.show();

                final EditText inputFileName = rootView.findViewById(R.id.dialog_input);
                rootView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closing the dialog also hides the progress bar, even though it is only
                        // shown after a name is confirmed.
                        progressBar.setVisibility(View.GONE);
                    }
                });

                Button confirmButton = rootView.findViewById(R.id.input_ok);
                loadInterstitialAd(1);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(MergePdfActivity.this);
                        String name = inputFileName.getText().toString().trim();

                        hideKeyboard(inputFileName);
                        // The name is trimmed first, so a blank or all-space name shows an error
                        // toast and leaves the dialog open.
                        if (name.equals("")) {
                            AppUtils.showToast(MergePdfActivity.this.getBaseContext(), MergePdfActivity.this.getString(R.string.filename_error));
                            return;
                        }

                        // The progress bar stays visible until the success screen hides it; the
                        // dialog is dismissed before the thread starts.
                        progressBar.setVisibility(View.VISIBLE);

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Taken here on the UI thread, so dragging or tapping the select area
                        // during the merge cannot reorder or empty what is merged.
                        final ArrayList<FileItem> mergeFiles = new ArrayList<>(selectedFiles);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The output folder is created on demand under the app's external
                                // files directory.
                                File outputDir = getExternalFilesDir("/pdfs/");
                                if (!outputDir.exists()) {
                                    outputDir.mkdirs();
                                }

                                // The trimmed name is used as the file name as typed, so "report"
                                // gives <files>/pdfs/report.pdf, and FileOutputStream replaces an
                                // existing file of that name.
                                String outputFile = outputDir.getAbsolutePath() + "/" + name + ".pdf";
                                PdfReader firstPdf = null;
                                FileOutputStream outputStream = null;
                                try {

                                    // With an empty list, get(0) throws IndexOutOfBoundsException,
                                    // which the catch below turns into the merge_fail message.
                                    int n = 0;
                                    // The first file sets the page size of the merged document
                                    firstPdf = new PdfReader(mergeFiles.get(n).path);
                                    // Page 1 of the first file sets the document's page size.
                                    // firstPdf is only read for this; the loop opens the same file
                                    // again at n = 0, and firstPdf is closed in finally.
                                    Document document = new Document(firstPdf.getPageSize(1));
                                    outputStream = new FileOutputStream(outputFile);
                                    PdfCopy writer = new PdfCopy(document, outputStream);
                                    // The document must be open before PdfCopy can add pages to
                                    // it.
                                    document.open();

                                    int numberOfPages;
                                    // Files are merged in the order of the copied list, and each
                                    // file's pages in order from 1 to getNumberOfPages().
                                    while (n < mergeFiles.size()) {

                                        Log.d("pdfs", mergeFiles.get(n).title);
                                        PdfReader nextPdf = new PdfReader(mergeFiles.get(n).path);
                                        try {
                                            numberOfPages = nextPdf.getNumberOfPages();
                                            for (int i = 1; i <= numberOfPages; i++) {
                                                document.newPage();

                                                PdfImportedPage page = writer.getImportedPage(nextPdf, i);
                                                writer.addPage(page);
                                            }

                                            // The writer releases its data for this reader before
                                            // the reader is closed. Each source is closed, also on
                                            // a failed import, before the next one is opened.
                                            writer.freeReader(nextPdf);
                                        } finally {
                                            nextPdf.close();
                                        }
                                        n++;
                                    }

                                    // Closing the document finishes the output; outputStream is
                                    // also closed in finally, so the stream is released when a
                                    // step above throws as well.
                                    document.close();

                                    // Posted only after document.close() returns, so the file at
                                    // outputFile is complete when the success runnable runs.
                                    runOnUiThread(new MergePdfRunnable(MergePdfActivity.this, name, outputFile));
                                } catch (Exception e) {
                                    // Any failure, whether an unreadable PDF, an empty list or an
                                    // I/O error, ends in this one message.
                                    runOnUiThread(new ShowMessageRunnable(MergePdfActivity.this, MergePdfActivity.this.getString(R.string.merge_fail)));
                                } finally {
                                    if (firstPdf != null) {
                                        firstPdf.close();
                                    }
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                });
            }
        });

        this.photoList = findViewById(R.id.photo_list);
        itemTouchHelper = new ItemTouchHelper(new DragSortCallback());
        itemTouchHelper.attachToRecyclerView(photoList);

        // A one-column GridLayoutManager, so getMovementFlags takes its grid branch and allows
        // dragging in all four directions.
        this.photoList.setLayoutManager(new GridLayoutManager(this, 1));
        this.mergeAdapter = new MergeAdapter(this);
        // The adapter gets the same list instance, so onMove's swaps and onActivityResult's
        // additions show up in the adapter without copying.
        this.mergeAdapter.items = selectedFiles;
        this.photoList.setAdapter(this.mergeAdapter);

        bannerAdView = findViewById(R.id.banner_adView);
        // The banner view is built in code and added to the banner_adView container, filling its
        // width.
        AdView adView = new AdView(this);
        bannerAdView.addView(adView);
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(requestBuilder));
    }

    @Override
    public void onDestroy() {
        if(FileUtils.ensureDir(cacheDir,false)) {
            FileUtils.deleteRecursive(new File(cacheDir));
        }
        super.onDestroy();
    }

    /**
     * Can be called from any thread: the synchronized check-and-set lets only the first call
     * through. A one-item JSON array with title and path is passed as the "pdfList" extra, and
     * history and the file record are saved; if any of that throws, the exception is swallowed and
     * SuccessActivity still starts before this activity finishes.
     */
    public final void showSuccess(String title, String path) {
        // Only the first call opens the success screen
        synchronized (this) {
            if (merging) {
                return;
            }
            merging = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent successIntent = new Intent(MergePdfActivity.this, SuccessActivity.class);
                try {
                    JSONArray pdfList = new JSONArray();
                    JSONObject pdfItem = new JSONObject();
                    pdfItem.put("title", title);
                    pdfItem.put("path", path);
                    pdfList.put(pdfItem);
                    successIntent.putExtra("pdfList", pdfList.toString());
                    StartApplication.saveHistory(title, path);
                    StartApplication.saveFileRecord(title, path);
                } catch (Exception e) {
                }
                MergePdfActivity.this.startActivity(successIntent);
                MergePdfActivity.this.finish();
            }
        });
    }

    /**
     * Drag-only reordering of the selected files: swiping is disabled, and a dragged row gets a
     * border background until it is released.
     */
    public class DragSortCallback extends ItemTouchHelper.Callback {

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // These are ItemTouchHelper bit flags: UP (1) plus DOWN (2) gives 3, and UP, DOWN,
            // LEFT and RIGHT (1, 2, 4, 8) give 15.
            int dragFlags = 3;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = 15;
            }

            // Swipe flags are 0, so onSwiped is never triggered and can stay empty.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves the item one step at a time with adjacent swaps. Dragging from 0 to 2 runs
            // swap(0,1) and then swap(1,2): the item ends at 2 and the two items before it shift
            // up by one.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();

            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(selectedFiles, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(selectedFiles, i, i - 1);
                }
            }

            // Only a move is reported, so rows are not rebound here and their order numbers keep
            // the positions from their last bind.
            mergeAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-zero state gets the border background. clearView() clears it again by
            // setting resource 0.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundResource(R.drawable.drag_background_border);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundResource(0);
        }
    }

    /**
     * Has no list of its own: items must be assigned before the adapter is attached, because
     * getItemCount reads items.size().
     */
    public class MergeAdapter extends RecyclerView.Adapter {
        public ArrayList<FileItem> items;

        public MergeAdapter(MergePdfActivity mergePdfActivity) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false; the RecyclerView adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.merge_list, viewGroup, false);
            return new MergeItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MergeItemHolder mergeItemHolder = (MergeItemHolder) holder;
            FileItem fileItem = items.get(position);
            // The number shown is the zero-based position at bind time, and the watcher receives
            // that same position. The watcher of the row's previous bind is removed first.
            mergeItemHolder.orderNumInput.removeTextChangedListener(mergeItemHolder.orderWatcher);
            mergeItemHolder.orderNumInput.setText("" + position);
            mergeItemHolder.titleView.setText(fileItem.title);
            // A new watcher is made on each bind with the adapter, this item and its current
            // position, and is stored in the holder so the next bind can remove it.
            mergeItemHolder.orderWatcher = new InputLimitWatcher(this, fileItem, position);
            mergeItemHolder.orderNumInput.addTextChangedListener(mergeItemHolder.orderWatcher);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the title view and the order-number field of one row, and the text watcher currently
     * attached to that field.
     */
    public class MergeItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public EditText orderNumInput;
        /**
         * Kept only so that onBindViewHolder can detach it before a rebind attaches a new one.
         */
        public InputLimitWatcher orderWatcher;

        public MergeItemHolder(View itemView) {
            super(itemView);
            ImageView imgFlag = itemView.findViewById(R.id.img_flag);
            this.orderNumInput = itemView.findViewById(R.id.order_num);
            this.titleView = itemView.findViewById(R.id.title);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("Adview","merge : ");
    }
}
