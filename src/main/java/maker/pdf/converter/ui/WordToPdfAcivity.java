/*
 * Lets the user pick Word documents, shows how many are chosen, and offers font size, page size
 * and password menu entries, with the generate button handled by WordUploadListener. Picks come
 * back through onActivityResult. Request 100 delivers a ready list of FileItems. Request 900
 * delivers a content Uri, which is copied into a transcache folder in the external cache and
 * becomes a one-item selection. A receiver registered in onCreate and unregistered in onDestroy
 * refreshes the menu grid. finishConversion runs at most once, then closes the progress dialog,
 * broadcasts "pdf.change", opens SuccessActivity and finishes.
 */
package maker.pdf.converter.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.pdf.adapters.FuncMenuItem;
import app.pdf.adapters.MenuAdapter;
import app.callback.OpenDocumentPickerListener;
import app.callback.WordSelectListener;
import app.callback.WordUploadListener;
import app.model.FileItem;
import app.pdf.util.AppUtils;
import app.pdf.util.Defaults;
import app.pdf.util.DownloadListener;
import app.pdf.util.FileUtils;

import maker.pdf.converter.image.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class WordToPdfAcivity extends BaseActivity {
   /**
    * Each result replaces this list rather than appending to it, so the count shown in selectTitle
    * is always the size of the latest pick.
    */
   public ArrayList<FileItem> selectedItems=new ArrayList<FileItem>();
    public TextView selectTitle;
    public LinearLayout selectLayer;
    public  Button generatePdfButton;
    public HashMap<String, String> extraValues = new HashMap<String, String>();
    public LinearLayout bannerContainer;
    public AlertDialog optionDialog;
    public GridView menuGrid;
    public MenuAdapter menuAdapter;


    public static final int INITIAL_FLAG = 0;

    public int pendingCount = INITIAL_FLAG;

    public int downloadedCount = INITIAL_FLAG;

    /**
     * Read and set inside a synchronized block in finishConversion, so only the first of several
     * concurrent calls gets past the guard.
     */
    public volatile boolean isFinished = false;

    public ProgressDialog progressDialog=null;

    public DownloadListener callback = new DownloadListener(  ) {

        @Override
        public void onDownloaded( long progress, long total, boolean started )
        {
        }

        @Override
        public void onProgress( long progress, long total, boolean completed )
        {
            long percent = progress * 100 / total;
        }

        @Override
        public void onFailed( long progress, long total, boolean error )
        {

        }
    };
    public WordListReceiver wordListReceiver;


    /**
     * Only tells the adapter to redraw. The items it shows are the menus list built in onCreate.
     */
    public class WordListReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            menuAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 expects an "selectItems" extra holding an ArrayList of FileItem; the cast is
        // unchecked.
        if (requestCode == 100&&resultCode==RESULT_OK) {
            selectedItems=(ArrayList<FileItem>)data.getSerializableExtra("selectItems");
            // The text is the select_doc string followed by the count in parentheses, for example
            // "( 3 " plus the selected string plus " )".
            selectTitle.setText(getString(R.string.select_doc)+" ( "+selectedItems.size()+" "+getString(R.string.selected)+" )");
        }else if(requestCode==900&&resultCode==RESULT_OK&&data!=null){
            // Fallback name used when the provider query yields no usable column or throws.
            String name = UUID.randomUUID().toString()+".docx";
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME,MediaStore.MediaColumns.TITLE
            }, null, null, null, null);
            // A failing query is swallowed, so name keeps its UUID fallback and the copy still
            // goes ahead.
            try {
                if (cursor != null&&cursor.moveToFirst()) {
                    // DISPLAY_NAME wins. TITLE is read only when the DISPLAY_NAME column is
                    // absent, meaning getColumnIndex returned -1.
                    Integer index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if(index>-1){
                        name = cursor.getString(index);
                    }else{
                        index = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                        if(index>-1){
                            name = cursor.getString(index);
                        }
                    }
                }
            }catch (Exception e){

            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The provider's name may contain directory parts. Keeping only the last segment makes
            // temp_path+name stay inside transcache, and a fresh UUID name is used when nothing
            // usable is left.
            name = baseFileName(name, UUID.randomUUID().toString()+".docx");

            try {
                InputStream stream=getContentResolver().openInputStream(uri);
                String temp_path=getExternalCacheDir()+"/transcache/";
                File saveFolder=new File(temp_path);
                // The folder is wiped before every copy, so at most one picked file lives there.
                // Any earlier selection pointing into it no longer exists on disk.
                FileUtils.deleteRecursive(saveFolder);
                if(!saveFolder.exists()){
                    saveFolder.mkdirs();
                }

                File file=new File(temp_path+name);
                Log.d("pickview",temp_path+name);

                // Writes the whole picked document into the cache file. The selection below is set
                // only if this and the stream open succeed, otherwise the catch clears it.
                FileUtils.copyStream(stream,file);
                FileItem selectItem = new FileItem();
                selectItem.title = name;
                selectItem.path = temp_path+name;
                ArrayList<FileItem> tempList = new ArrayList<FileItem>();
                tempList.add(selectItem);
                selectedItems=tempList;
                selectTitle.setText(getString(R.string.select_doc)+" ( "+selectedItems.size()+" "+getString(R.string.selected)+" )");
            }catch (Exception e){
                e.printStackTrace();
                // The cache folder may already be emptied, so the old selection is dropped too.
                selectedItems=new ArrayList<FileItem>();
                selectTitle.setText(getString(R.string.select_doc)+" ( "+selectedItems.size()+" "+getString(R.string.selected)+" )");
                AppUtils.showToast(this, getString(R.string.process_fail));
            }

        }
    }

    /**
     * Returns the last path segment of name via File.getName. Examples: "docs/report.docx" gives
     * "report.docx"; null, "", "." or ".." give fallback.
     */
    private static String baseFileName(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_to_pdf_acivity);
        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.word_to_pdf);
        selectTitle=findViewById(R.id.select_title);
        generatePdfButton=findViewById(R.id.generate_pdf);
        generatePdfButton.setOnClickListener(new WordUploadListener(this));
        selectLayer=findViewById(R.id.select_layer);
        // Legacy file selection up to Android 10, document picker afterwards
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q)
            selectLayer.setOnClickListener(new WordSelectListener(this));
        else
            selectLayer.setOnClickListener(new OpenDocumentPickerListener(this));

        menuGrid = findViewById(R.id.menu_func);

        // Three entries in display order. The first argument is the id passed to MenuAdapter with
        // each item.
        ArrayList<FuncMenuItem> menus = new ArrayList<FuncMenuItem>();
        // The label shows the current Defaults.fontSize value as read when the screen is created.
        menus.add(new FuncMenuItem(14, this.getString(R.string.fontsize_menu)+Defaults.fontSize,
                R.mipmap.fontsize));
        menus.add(new FuncMenuItem(15, this.getString(R.string.pagesize_title),
                R.mipmap.pagesize));
        menus.add(new FuncMenuItem(8, this.getString(R.string.menu_addpassword),
                R.mipmap.add_password));
        menuAdapter = new MenuAdapter(this,menus);
        menuGrid.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        IntentFilter filter = new IntentFilter();
        wordListReceiver = new WordListReceiver();
        filter.addAction("refresh.word.list");
        // Paired with the unregisterReceiver call in onDestroy. A new receiver is created on every
        // onCreate, so each registration has exactly one matching removal.
        this.registerReceiver(wordListReceiver, filter);
        bannerContainer=findViewById(R.id.banner_adView);
        // The banner view is built in code and added to bannerContainer at full width. Its size
        // and unit id are set before loadAd is called.
        AdView adView = new AdView(this);
        bannerContainer.addView(adView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(requestBuilder));

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, using the same instance that onCreate registered.
        unregisterReceiver(wordListReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen directly on the up button and still returns the superclass result.
        finish();
        return super.onSupportNavigateUp();
    }

    public void finishConversion() {
        synchronized (this) {
            if(isFinished)
                return;
            isFinished=true;
        }
        // Null when no dialog was ever assigned, in which case there is nothing to dismiss.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        Intent intent=new Intent();
        // Other components listening for "pdf.change" are told that the PDF output changed before
        // the success screen opens.
        intent.setAction("pdf.change");
        this.sendBroadcast(intent);

        startActivity(new Intent(this, SuccessActivity.class));

        // Finishing here means back navigation from SuccessActivity does not return to this
        // finished conversion screen.
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
