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

/**
 * Lists PDF files on the watermark screen. Each row shows the item's title next to a fixed PDF
 * icon.
 */
public class WaterMarkAdapter extends RecyclerView.Adapter {

    public WaterMarkActivity activity;

    /**
     * Must be assigned before the adapter is attached, because getItemCount reads it with no null
     * check.
     */
    public List<FileItem> items;

    public class WaterMarkHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;
        public TextView pageNo;
        public ImageView deleteIcon;

        public WaterMarkHolder(View itemView) {
            super(itemView);

            this.photoIcon = itemView.findViewById(R.id.photo_icon_list);
            this.deleteIcon = itemView.findViewById(R.id.delete_ico);
            this.pageNo = itemView.findViewById(R.id.page_no);
        }
    }

    public WaterMarkAdapter(WaterMarkActivity a) {
        this.activity = a;
    }

    @Override
    public int getItemCount() {
        //返回数据数量
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p0, int p1) {
        WaterMarkHolder pth = (WaterMarkHolder) p0;
        FileItem item = items.get(p1);

        if (item != null) {
            pth.pageNo.setText(item.title);
        }

    }

    /**
     * Reuses the pdf_list_item layout. The delete icon is hidden and the icon is set once per
     * holder here, because onBindViewHolder only updates the title.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_list_item, parent, false);
        WaterMarkHolder vh = new WaterMarkHolder(v);

        vh.deleteIcon.setVisibility(View.GONE);

        // The value is in pixels, and it only applies when adjustViewBounds is enabled on the
        // ImageView.
        vh.photoIcon.setMaxHeight(50);
        vh.photoIcon.setImageDrawable(activity.getDrawable(R.mipmap.pdf_file));
        return vh;
    }

}
