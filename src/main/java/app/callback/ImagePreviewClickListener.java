package app.callback;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.ConvertToImagesActivity;

/**
 * Opens a dialog that shows the image file at path.
 */
public class ImagePreviewClickListener implements View.OnClickListener {

    public final ConvertToImagesActivity.PhotoAdapter holder;
    public final String path;

    public ImagePreviewClickListener(ConvertToImagesActivity.PhotoAdapter _holder, String _path) {
        this.holder = _holder;
        this.path = _path;
    }

    public void onClick(View v) {
        //进行预览
        ConvertToImagesActivity activity = holder.activity;
        String path = this.path;
        c.b.c.g_2.a builder = new c.b.c.g_2.a(activity);
        View rootView = View.inflate(activity, R.layout.image_view, null);
        builder.b(rootView);
        // Kept in passwordDialog so ConvertToImagesDismissListener can close it when the image is
        // tapped.
        activity.passwordDialog = builder.a();
        activity.passwordDialog.show();
        // The layout must contain single_img, or the cast and listener setup fail.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.single_img);
        imageView.setOnClickListener(new ConvertToImagesDismissListener(activity));
        //根据路径创建文件对象
        File file = new File(path);
        //把文件转为uri，且加载到dialog显示出来
        Uri uri = Uri.fromFile(file);
        d.c.a.b_2.b(activity).E.c(activity).k(uri).u(imageView);
    }

}
