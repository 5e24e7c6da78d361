/*
 * Opens a dialog with a larger view of one page image when its thumbnail is tapped. A tap on that
 * image is handed to RemovePageDismissListener.
 */
package app.pdf.adapters;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import app.callback.RemovePageDismissListener;
import app.model.IdNamePair;

import java.io.File;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.RemovePageActivity;

public class PreviewClickListener implements View.OnClickListener {

    public final RemovePageAdapter adapter;
    public final IdNamePair item;

    public PreviewClickListener(RemovePageAdapter adapter, IdNamePair item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        //show image view
        RemovePageActivity activity = this.adapter.activity;
        // In this screen, IdNamePair.name holds the page image's file path.
        String path = this.item.name;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = View.inflate(activity, R.layout.image_view, null);
        builder.setView(layout);
        // The dialog is stored on activity.dialog so the dismiss listener can reach it. Opening
        // another preview replaces the stored reference.
        activity.dialog = builder.create();
        activity.dialog.show();

        ImageView imageView = layout.findViewById(R.id.single_img);
        imageView.setOnClickListener(new RemovePageDismissListener(activity));

        File file = new File(path);
        // The request manager is fetched for the activity, so the image load follows that
        // activity's lifecycle.
        Glide.get(activity).getRequestManagerRetriever().get(activity).load(Uri.fromFile(file)).into(imageView);
    }
}
