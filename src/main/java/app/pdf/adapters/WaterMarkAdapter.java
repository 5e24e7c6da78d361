/*
 * Lists PDF files for the watermark screen by title, each row showing the same PDF icon. It reuses
 * the pdf_list_item layout, hiding its delete icon and putting the title in the page_no text view.
 * No click handlers are attached in this adapter.
 */
package app.pdf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.FileItem;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WaterMarkActivity;

public class WaterMarkAdapter extends RecyclerView.Adapter {

    public WaterMarkActivity activity;

    /**
     * This list must be assigned before display, since getItemCount dereferences it.
     */
    public List<FileItem> items;

    public class WaterMarkHolder extends RecyclerView.ViewHolder {
        public ImageView fileIcon;
        public TextView titleView;
        public ImageView deleteIcon;

        public WaterMarkHolder(View itemView) {
            super(itemView);

            this.fileIcon = itemView.findViewById(R.id.photo_icon_list);
            this.deleteIcon = itemView.findViewById(R.id.delete_ico);
            this.titleView = itemView.findViewById(R.id.page_no);
        }
    }

    public WaterMarkAdapter(WaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        //返回数据数量
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WaterMarkHolder holder = (WaterMarkHolder) viewHolder;
        FileItem item = items.get(position);

        // Only the title changes per row, and a null item leaves a recycled row's previous title.
        if (item != null) {
            holder.titleView.setText(item.title);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_list_item, parent, false);
        WaterMarkHolder vh = new WaterMarkHolder(v);

        // The delete icon is hidden once per created holder, so recycled rows stay hidden without
        // rebinding.
        vh.deleteIcon.setVisibility(View.GONE);

        // setMaxHeight takes pixels, not dp, and ImageView applies it only when adjustViewBounds
        // is set.
        vh.fileIcon.setMaxHeight(50);
        // The icon is the same for every row, so it is set once at creation rather than on each
        // bind.
        vh.fileIcon.setImageDrawable(activity.getDrawable(R.mipmap.pdf_file));
        return vh;
    }

}
