/*
 * Lists a PDF's pages as thumbnails with page numbers for the remove-page screen. A tap on a
 * thumbnail opens PreviewClickListener's dialog, and a tap on the delete icon drops the page from
 * the pages list through DeletePageClickListener. Both listeners hold this adapter and the page's
 * pair.
 */
package app.pdf.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.model.IdNamePair;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.RemovePageActivity;

public class RemovePageAdapter extends RecyclerView.Adapter {

    public RemovePageActivity activity;

    /**
     * Each pair's name is the page image path and its id drives the shown page number.
     * DeletePageClickListener removes entries straight from this list.
     */
    public List<IdNamePair> pages;

    public class RemovePageHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;
        public TextView pageNo;
        public ImageView deleteIcon;

        public RemovePageHolder(View itemView) {
            super(itemView);

            this.photoIcon = itemView.findViewById(R.id.photo_icon_list);
            this.deleteIcon = itemView.findViewById(R.id.delete_ico);
            this.pageNo = itemView.findViewById(R.id.page_no);
        }
    }

    public RemovePageAdapter(RemovePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        //返回数据数量
        return pages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemovePageHolder pageHolder = (RemovePageHolder) holder;
        // Null entries are skipped, leaving the row as last bound.
        IdNamePair item = pages.get(position);

        if (item != null) {
            Glide.with(
                    activity.getApplicationContext()).load(Uri.fromFile(new File(item.name))).into(pageHolder.photoIcon);
            // The label uses the pair's own id plus one, not the row position, so remaining pages
            // keep their numbers after a delete. With ids 0, 1, 2 and id 1 removed, the rows read
            // 1 and 3.
            pageHolder.pageNo.setText("" + (item.id + 1));

            // The listeners capture the pair rather than its position, so a delete removes the
            // right entry even after earlier removals shift positions.
            pageHolder.photoIcon.setOnClickListener(new PreviewClickListener(this, item));
            //delete
            pageHolder.deleteIcon.setOnClickListener(new DeletePageClickListener(this, item));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params and
        // leaves attaching the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_image_list, parent, false);

        return new RemovePageHolder(itemView);
    }

}
