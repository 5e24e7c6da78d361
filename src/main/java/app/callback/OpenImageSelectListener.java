/*
 * On a tap, starts the image picker screen for a result. The activity both launches the picker and
 * receives what it returns.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import maker.pdf.converter.ui.PdfPhotoActivity;
import maker.pdf.converter.ui.SelectImagesActivity;

/**
 * Opens the image picker; PdfPhotoActivity handles its return under request code 500.
 */
public class OpenImageSelectListener implements View.OnClickListener {
    public final PdfPhotoActivity activity;

    public OpenImageSelectListener(PdfPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        // The code 500 has to match the one PdfPhotoActivity checks in its result handler.
        activity.startActivityForResult(intent, 500);
    }
}
