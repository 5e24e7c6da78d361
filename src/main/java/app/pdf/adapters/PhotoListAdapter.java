/*
 * Shows the selected photos as Glide-loaded thumbnails. A tap on a thumbnail goes through
 * CropClickListener to the crop screen, which gets that photo's path and position.
 */
package app.pdf.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.model.FileItem;
import maker.pdf.converter.image.R;

public class PhotoListAdapter extends RecyclerView.Adapter {

    public Activity activity;

    /**
     * This list is assigned from outside before display, and CropClickListener reads the tapped
     * entry's path from it.
     */
    public List<FileItem> photos;

    public class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;

        public PhotoHolder(View itemView) {
            super(itemView);

            this.photoIcon = itemView.findViewById(R.id.photo_icon_list);

        }
    }

    public PhotoListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        //返回数据数量
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        FileItem photo = photos.get(position);

        if (photo != null) {
            // Glide is bound to the application context, so loads follow the application's
            // lifecycle rather than the activity's. Each bind reloads the image into the recycled
            // view.
            Glide.with(
                    activity.getApplicationContext()).load(Uri.fromFile(new File(photo.path))).into(photoHolder.photoIcon);

            // The holder is passed rather than position, so the listener reads the current adapter
            // position when clicked.
            photoHolder.photoIcon.setOnClickListener(new CropClickListener(this, photoHolder));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_list, parent, false);
        return new PhotoHolder(v);
    }

}
