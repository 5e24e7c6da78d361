// Stand-in for the unserved image cropper (Android-Image-Cropper, CropImageView): shows the image,
// rotates and flips it for real, and the crop hands over the whole current image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    public Bitmap bitmap;
    public OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image is decoded at once on the calling thread, unlike Android-Image-Cropper, which
     * loads it in a background task. A failed read here just leaves no image, where the library
     * reports the error to a set-image listener.
     */
    public void setImageUriAsync(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        final CropResult result = new CropResult();
        result.bitmap = bitmap;
        if (bitmap == null) {
            result.error = new IllegalStateException("No image loaded");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }

    /**
     * Rotates the image clockwise by the given degrees.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transform(matrix);
    }

    /**
     * Flips the image horizontally.
     */
    public void flipImageHorizontally() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transform(matrix);
    }

    /**
     * Flips the image vertically.
     */
    public void flipImageVertically() {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transform(matrix);
    }

    private void transform(Matrix matrix) {
        if (bitmap == null) {
            return;
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setImageBitmap(bitmap);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        /**
         * The error, null on success.
         */
        public Exception error;
        public Bitmap bitmap;
    }
}
