/*
 * Opens a dialog preview of the image file at path. It inflates image_view, creates and shows the
 * dialog, stores it in activity.dialog, makes a tap on the image close it, and then has Glide load
 * the file into the ImageView.
 */
package app.callback;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.ConvertToImagesActivity;

public class ImagePreviewClickListener implements View.OnClickListener {

    public final ConvertToImagesActivity.PhotoAdapter adapter;
    public final String path;

    public ImagePreviewClickListener(ConvertToImagesActivity.PhotoAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void onClick(View v) {
        //进行预览
        ConvertToImagesActivity activity = adapter.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = View.inflate(activity, R.layout.image_view, null);
        builder.setView(rootView);
        // Kept in dialog so ConvertToImagesDismissListener can close it when the image is
        // tapped.
        activity.dialog = builder.create();
        // The dialog is on screen before the picture arrives, because Glide fills the view
        // asynchronously.
        activity.dialog.show();
        ImageView imageView = rootView.findViewById(R.id.single_img);
        imageView.setOnClickListener(new ConvertToImagesDismissListener(activity));
        //根据路径创建文件对象
        File file = new File(path);
        //把文件转为uri，且加载到dialog显示出来
        Uri uri = Uri.fromFile(file);
        // The file path is turned into a file Uri for Glide to load.
        Glide.with(activity).load(uri).into(imageView);
    }

}
