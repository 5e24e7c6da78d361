/*
 * Shows the user's selected photos in a four-column grid they can drag to reorder, alongside a
 * menu grid of PDF options. The static selectedPhotos list is the list the photo adapter shows, so
 * drag moves and outside changes reach the screen through one shared list. A broadcast carrying
 * refreshAction redraws both grids. jumpToSuccess lets only its first call through; that call
 * posts to the main handler, which closes the dialogs, opens SuccessActivity with the PDF's title
 * and path as JSON, and finishes this screen.
 */
package maker.pdf.converter.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.config.AppConfig;

import app.model.FileItem;
import app.pdf.adapters.FuncMenuItem;
import app.pdf.adapters.PhotoListAdapter;
import app.pdf.adapters.PhotoMenuAdapter;
import app.callback.OpenImageSelectListener;
import app.pdf.util.AppUtils;
import app.pdf.util.Defaults;
import app.pdf.util.FileUtils;

import maker.pdf.converter.image.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfPhotoActivity extends BaseActivity  {
    /**
     * Static, so the list outlives this instance. onCreate clears it, and the photo adapter is
     * handed this same object.
     */
    public static ArrayList<FileItem> selectedPhotos = new ArrayList<>();
    public static ArrayList<FileItem> tempPhotos =new ArrayList<>();
    /**
     * Any broadcast sent with this action makes RefreshReceiver redraw both adapters.
     */
    public static String refreshAction = "crop.refresh";
    /**
     * Set to true under the activity's lock in jumpToSuccess and not cleared in this class. Later
     * calls on the same instance therefore return early.
     */
    public volatile boolean isJumping = false;
    public GridView photoMenuGrid;

    static {
        new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("pickview",requestCode+" : "+resultCode);
        switch (requestCode) {
            // For request 500 the list is redrawn whatever the resultCode. The tip dialog appears
            // only while the stored "tipinfo"/"isTip" flag is false.
            case 500:
                photoAdapter.notifyDataSetChanged();
                boolean isTip=AppConfig.getFlag("tipinfo", "isTip");
                if(isTip==false){
                    AlertDialog.Builder builder= new AlertDialog.Builder(this);
                    final View tipInfoView = View.inflate(this, R.layout.dialog_tip, null);
                    builder.setView(tipInfoView);
                    AlertDialog dialog = builder.create();

                    View okBtn=tipInfoView.findViewById(R.id.iknown);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    // Saving the flag right after show means the tip appears once, not on every
                    // later result.
                    AppConfig.setFlag("tipinfo", "isTip", true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Spaces grid cells evenly. It picks each item's column with position % spanCount, so
     * spanCount must equal the layout manager's span count.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(Context context, int spacingDp, int spanCount) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts dp to pixels as densityDpi / 160 × dp. At 480 dpi, 4 dp gives 3 × 4 = 12
            // px.
            this.spacing = (int) ((dm.densityDpi / 160f) * spacingDp);
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The edge offset is each cell's share of the gaps: width 1000, 4
            // spans, spacing 12 gives 250 - (1000 - 36) / 4 = 250 - 241 = 9.
            int edgeOffset = (parent.getWidth() / spanCount) - (int) (((float) parent.getWidth() - spacing * (spanCount - 1)) / spanCount);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = lp.getViewAdapterPosition();

            int itemCount = parent.getAdapter().getItemCount();
            // With 10 items and 4 spans, lastCount is 6, so positions 6 to 9 get the bottom gap.
            int lastCount = itemCount - spanCount;

            // Every item gets a top gap, so the first row also sits spacing below the top edge.
            outRect.top = spacing;
            // With 4 spans, spacing 12 and edgeOffset 9, columns 0 to 3 get left/right of 12/9,
            // 3/6, 6/3 and 9/12. Each pair of facing sides adds up to 12, so every inner gap
            // matches the outer edges.
            if (position % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = edgeOffset;
            } else if (((position + 1) % spanCount) == 0) {
                outRect.right = spacing;
                outRect.left = edgeOffset;
            } else {
                // A middle item in the second column (right after column 0) gets
                // spacing - edgeOffset on its left.
                if (position % spanCount == 1) {
                    outRect.left = spacing - edgeOffset;
                    // (position + 2) % spanCount == 0 marks the column just before the last one.
                    // Its right side takes spacing - edgeOffset to pair with the last column's
                    // left edgeOffset.
                    if ((position + 2) % spanCount == 0) {
                        outRect.right = spacing - edgeOffset;
                    } else {
                        outRect.right = spacing / 2;
                    }
                } else {
                    outRect.left = spacing / 2;
                    if ((position + 2) % spanCount == 0) {
                        outRect.right = spacing - edgeOffset;
                    } else {
                        outRect.right = spacing / 2;
                    }
                }
            }


            // The last spanCount items, the last of each column, get a bottom gap; all others get
            // none.
            if (position >= lastCount) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    public LinearLayout selectLayer;
    public ProgressDialog progressDialog;
    public AlertDialog optionDialog;
    public HashMap<String,String> settings =new HashMap<>();
    public ArrayList<String> selectedPaths=new ArrayList<>();
    public PhotoMenuAdapter gridAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_photo);
        ActionBar actionBar=this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.photo_pdf_menu);
        // The static lists persist across instances, so they are emptied to start each session
        // with no photos.
        selectedPaths.clear();
        selectedPhotos.clear();
        tempPhotos.clear();
        // Settings are kept as strings, and only the "compress" and "border" keys are filled here,
        // from Defaults.
        settings.put("compress", String.valueOf(Defaults.compress));
        settings.put("border", String.valueOf(Defaults.border));
        Log.d("pickview","compress:" + settings.get("compress") + ",border:" + settings.get("border"));
        photoMenuGrid=findViewById(R.id.photo_menu_grid);
        ArrayList<FuncMenuItem> menuItems=new ArrayList<FuncMenuItem>();
        // The compress and border labels include the Defaults values as they stand when the screen
        // is created.
        menuItems.add(new FuncMenuItem(9, this.getString(R.string.menu_compress) + Defaults.compress + "%", R.mipmap.compress));
        menuItems.add(new FuncMenuItem(10, this.getString(R.string.menu_border) + ":" + Defaults.border, R.mipmap.border));
        menuItems.add(new FuncMenuItem(11, this.getString(R.string.menu_margin), R.mipmap.margin));
        menuItems.add(new FuncMenuItem(12, this.getString(R.string.menu_grayscale), R.mipmap.image_gray));
        menuItems.add(new FuncMenuItem(8, this.getString(R.string.menu_addpassword), R.mipmap.add_password));
        menuItems.add(new FuncMenuItem(13, this.getString(R.string.menu_make), R.mipmap.make_pdf));
        gridAdapter = new PhotoMenuAdapter(this, menuItems);
        photoMenuGrid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        selectLayer=findViewById(R.id.select_layer);
        selectLayer.setOnClickListener(new OpenImageSelectListener(this));
        photoList=findViewById(R.id.photo_list);
        // getMovementFlags checks the layout manager only when a drag starts, so setting the
        // GridLayoutManager after attaching still allows drags in all four directions.
        touchHelper = new ItemTouchHelper(new PdfPhotoActivity.ItemDragCallback());
        touchHelper.attachToRecyclerView(photoList);
        photoList.setLayoutManager(new GridLayoutManager(this,4));
        // The 4 dp spacing and 4 spans match the GridLayoutManager above, so the decoration's
        // column math lines up.
        photoList.addItemDecoration(new GridSpacingDecoration(this, 4, 4));
        photoAdapter=new PhotoListAdapter(this);
        // The adapter gets the static list itself, so swaps made in onMove and changes made
        // elsewhere show up on the next notify.
        photoAdapter.photos =selectedPhotos;
        photoList.setAdapter(photoAdapter);
        //注冊刷新廣播
        IntentFilter intentFilter = new IntentFilter();
        refreshReceiver = new RefreshReceiver();
        intentFilter.addAction(refreshAction);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(refreshReceiver, intentFilter);
    }
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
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
    public void onDestroy(){
        this.unregisterReceiver(refreshReceiver);
        // Removes the "/camera/" folder under the app's external files directory when the screen
        // is destroyed.
        FileUtils.deleteRecursive(this.getExternalFilesDir("/camera/"));
        super.onDestroy();
    }
    public ItemTouchHelper touchHelper;
    public RecyclerView photoList;
    public PhotoListAdapter photoAdapter;

    /**
     * 刷新圖片列表廣播
     */
    public RefreshReceiver refreshReceiver;
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both adapters are assigned in onCreate before the receiver is registered, so neither
            // is null when a broadcast arrives.
            photoAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetChanged();
        }
    }

    public class ItemDragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP |
                        ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Swipe flags are 0, so items can only be dragged and onSwiped is never triggered.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // The item moves by swapping neighbours one step at a time, so the items in between
            // shift by one. Moving 1 to 4 turns [A,B,C,D,E] into [A,C,D,E,B], which matches
            // notifyItemMoved.
            int from = srcHolder.getAdapterPosition();
            int to = targetHolder.getAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(selectedPhotos, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(selectedPhotos, i, i - 1);
                }
            }
            photoAdapter.notifyItemMoved(from, to);
            // Returning true tells ItemTouchHelper the move was applied, so dragging continues
            // from the new position.
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Highlights the item while it is dragged; clearView removes the background when the
            // drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                viewHolder.itemView.setBackgroundResource(R.drawable.drag_background_border);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundResource(0);
        }

    }
    public void jumpToSuccess(final String pdfPath,final String pdfTitle) {
        Log.d("pickview","jump value:"+isJumping);
        // Checking and setting the flag under the activity's lock means that when calls overlap or
        // repeat, only the first one goes on.
        synchronized (this) {
            if (isJumping) {
                return;
            } else {
                isJumping = true;
            }
        }
        final Runnable updateUi = new Runnable() {
            @Override
            public void run() {
                // optionDialog must already be assigned by this point; progressDialog may be
                // null.
                optionDialog.dismiss();
                // Errors from closing the progress dialog are ignored, so the toast and navigation
                // still happen.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                AppUtils.showToast(PdfPhotoActivity.this, PdfPhotoActivity.this.getString(R.string.process_success));
                Intent newIntent = new Intent(PdfPhotoActivity.this,SuccessActivity.class);
                try {
                    // The "pdfList" extra is a JSON array holding one object with title and path.
                    // If building it fails, SuccessActivity starts without the extra.
                    JSONArray pdfarray=new JSONArray();
                    JSONObject pdfobject = new JSONObject();
                    pdfobject.put("title", pdfTitle);
                    pdfobject.put("path", pdfPath);
                    pdfarray.put(pdfobject);
                    newIntent.putExtra("pdfList",pdfarray.toString());
                }catch (Exception e){

                }
                startActivity(newIntent);
                // Finishing here means Back from SuccessActivity does not return to this screen.
                PdfPhotoActivity.this.finish();
            }
        };
        // The UI steps run on whatever thread mainHandler belongs to, not on the caller's thread.
        AppConfig.mainHandler.post(updateUi);
    }
}
