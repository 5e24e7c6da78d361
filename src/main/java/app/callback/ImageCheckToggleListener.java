/*
 * Toggles selection of one image in ConvertToImagesActivity's grid. The view's tag holds the
 * state, "0" for unselected, and each click flips the tag, the check icon and whether path is in
 * activity.selectedPaths.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.ConvertToImagesActivity;

public class ImageCheckToggleListener implements View.OnClickListener {

    public final ConvertToImagesActivity.PhotoAdapter adapter;
    public final String path;

    public ImageCheckToggleListener(ConvertToImagesActivity.PhotoAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void onClick(View v) {
        //处理点击后选中，取消选中的状态
        ImageView imageView = (ImageView) v;
        // Any tag other than "0" counts as selected. The tag must be non-null or this call throws.
        if (v.getTag().equals("0")) {
            adapter.activity.selectedPaths.add(path);
            imageView.setImageDrawable(adapter.activity.getDrawable(R.mipmap.check));
            v.setTag("1");
        } else {
            adapter.activity.selectedPaths.remove(path);
            imageView.setImageDrawable(adapter.activity.getDrawable(R.mipmap.uncheck));
            v.setTag("0");
        }
    }

}
