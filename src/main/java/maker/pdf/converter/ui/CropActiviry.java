/*
 * Lets the user crop, rotate or flip one photo from PdfPhotoActivity.selectedPhotos, then writes
 * the result back into that list. The intent supplies the image path and the list index. The crop
 * menu item starts an asynchronous crop whose result arrives in onCropImageComplete. That method
 * saves the bitmap under the app cache, replaces the entry at the same index and broadcasts
 * PdfPhotoActivity.refreshAction before finishing. selectedPhotos is shared static state, so
 * position must still point at the same entry when the crop finishes.
 */
package maker.pdf.converter.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.model.FileItem;
import app.pdf.util.AppUtils;
import maker.pdf.converter.image.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class CropActiviry extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {

    public CropImageView cropView;
    public String imagePath;
    /**
     * Index into PdfPhotoActivity.selectedPhotos, taken from the id extra. It is 0 when the extra
     * is missing.
     */
    public int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_activiry);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(R.string.photo_edit);
        // Path of the file shown for editing. The saved crop goes to a new file, so this file is
        // left unchanged.
        imagePath = this.getIntent().getStringExtra("path");
        position = this.getIntent().getIntExtra("id",0);
        cropView = findViewById(R.id.cropImageView);
        // The image loads asynchronously, so menu actions act on whatever the view has shown by
        // the time they are tapped.
        cropView.setImageUriAsync(Uri.fromFile(new File(imagePath)));
        // Registered so that the finished crop is delivered to onCropImageComplete().
        cropView.setOnCropImageCompleteListener(this);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("cropview", item.getItemId() + ": 2131296414");
        switch (item.getItemId()) {
            case R.id.crop_image_menu_crop:
                // Asynchronous. The result arrives in onCropImageComplete().
                cropView.getCroppedImageAsync();
                break;
            case R.id.crop_image_menu_rotate_right:
                // Each tap adds 90 degrees to the view's rotation, and a later crop uses the
                // rotated image.
                cropView.rotateImage(90);
                break;
            case R.id.crop_image_menu_flip_horizontally:
                cropView.flipImageHorizontally();
                break;
            case R.id.crop_image_menu_flip_vertically:
                cropView.flipImageVertically();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * 裁剪完成后保存图片，替换列表中的对应条目并通知刷新
     * @param cropImageView
     * @param result
     */
    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        // Work is done only when result.error is null and the crop is written. Otherwise the entry is
        // kept and the screen stays open.
        if (result.error == null) {//请求成功
            // The format follows the list entry's title, not the file path. A title containing
            // .png gives PNG, one containing .webp gives WEBP, and anything else gives JPEG. For
            // example, scan.png.jpg contains .png, so it is saved as PNG.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String ext=".jpg";
            FileItem item = PdfPhotoActivity.selectedPhotos.get(position);
            String name=item.title;
            if(name.indexOf(".png")!=-1)
            {
                format = Bitmap.CompressFormat.PNG;
                ext = ".png";
            }
            else if (name.indexOf(".webp")!=-1)
            {
                format = Bitmap.CompressFormat.WEBP;
                ext = ".webp";
            }
            // A new UUID name means each crop writes a new file instead of overwriting the source
            // image.
            String fileName = UUID.randomUUID().toString()+ext;
            String fileDir=getCacheDir()+"/pdfmaker";
            File file=new File(fileDir);
            if(!file.exists())
                file.mkdir();
            Bitmap bitmap = result.bitmap;
            boolean saved = false;
            // A null or recycled bitmap skips the write, so saved stays false and the failure
            // toast below is shown.
            if (bitmap != null && !bitmap.isRecycled() && fileDir!=null && fileName!=null) {
                File dir = new File(fileDir);
                if (dir.exists()) {
                    // A plain file sitting at the folder's name is deleted and replaced by a
                    // folder, but only when it is writable.
                    if (!dir.isDirectory()) {
                        if (dir.canWrite()) {
                            dir.delete();
                            dir.mkdirs();
                        }
                    }
                } else {
                    dir.mkdirs();
                }
                File outFile = new File(fileDir, fileName);
                if (outFile.exists())
                {
                    //overwrite
                    outFile.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(outFile);
                    if (!bitmap.isRecycled()) {
                        // Quality 100. saved holds whatever compress reports, and any exception
                        // while writing sets it to false.
                        saved = bitmap.compress(format, 100, out);
                    }
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    saved = false;
                }
            }
            // A crop that could not be written leaves the entry as it was and the screen open.
            if (!saved) {
                AppUtils.showToast(this, getString(R.string.process_fail));
                return;
            }
            String newpath = fileDir+"/"+fileName;
            // The new entry keeps the old id and title, so a later crop of the same entry picks
            // the same format again. Only the path changes.
            FileItem fileItem = new FileItem(item.id,item.title,newpath);
            PdfPhotoActivity.selectedPhotos.set(position,fileItem);
            Intent refreshIntent = new Intent();
            // The broadcast tells listeners for refreshAction that selectedPhotos has changed at
            // this index.
            refreshIntent.setAction(PdfPhotoActivity.refreshAction);
            sendBroadcast(refreshIntent);
            finish();
        }
    }
}
