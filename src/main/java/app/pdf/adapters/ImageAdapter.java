package app.pdf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.model.FileItem;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.SelectImagesActivity;

/**
 * Grid of the device's images on the picker screen. A tap on a cell adds the image to the
 * activity's selectedImages or takes it out again; the check mark shows which.
 */
public class ImageAdapter extends RecyclerView.Adapter {
    public SelectImagesActivity activity;
    /**
     * Must be assigned before the adapter is attached, because getItemCount reads it.
     */
    public ArrayList<FileItem> items;

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;
        public ImageView checkIcon;

        public ImageHolder(View itemView) {
            super(itemView);
            this.photoIcon = itemView.findViewById(R.id.photo_icon_list);
            this.checkIcon = itemView.findViewById(R.id.check_img);
        }
    }

    public ImageAdapter(SelectImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.convert_image_images, parent, false);
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageHolder imageHolder = (ImageHolder) holder;
        final FileItem item = items.get(position);
        // Media store rows carry a content Uri; a camera photo may only have its file path.
        if (item.uri != null) {
            Glide.with(activity).load(item.uri).into(imageHolder.photoIcon);
        } else {
            Glide.with(activity).load(new File(item.path)).into(imageHolder.photoIcon);
        }
        // FileItem equality compares paths, so contains and remove find the image by its path.
        imageHolder.checkIcon.setImageResource(activity.selectedImages.contains(item) ? R.mipmap.check : R.mipmap.uncheck);
        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.selectedImages.contains(item)) {
                    activity.selectedImages.remove(item);
                    imageHolder.checkIcon.setImageResource(R.mipmap.uncheck);
                } else {
                    activity.selectedImages.add(item);
                    imageHolder.checkIcon.setImageResource(R.mipmap.check);
                }
            }
        });
    }
}
