/*
 * Tests turning photos into a PDF. PdfPhotoActivity starts SelectImagesActivity, which lists
 * MediaStore images plus a camera shot, and picks land in the static
 * PdfPhotoActivity.selectedPhotos. The photos are then reordered, one is rotated on the crop
 * screen, and options from the menu grid set a checkbox, a password and a name. PDFBox then checks
 * the encrypted output's page count, page size and pixel colour. NATIVE graphics mode gives real
 * bitmap compression and pixel reads, which the JPEGs and the colour check rely on. The last test
 * checks that SelectImagesActivity loads images in pages of 80 and loads a page only once.
 */
package maker.pdf.converter.ui;

import static maker.pdf.converter.ui.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPhotoTest {
    /**
     * Fills a w by h bitmap with red and writes it as a JPEG at quality 100; the stream is closed
     * here, so callers hand it over.
     */
    static void redJpeg(OutputStream out, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
    }

    /** A red JPEG saved into the device's MediaStore, as a gallery holds it. */
    static void image(String name, int w, int h) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.SIZE, 1);
        // The insert returns the new row's Uri, and the JPEG written through it gives that row a
        // real w by h image.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        redJpeg(resolver.openOutputStream(uri), w, h);
    }

    /** Taps the menu grid entry at position and returns the OK button of the dialog it opens. */
    static View option(PdfPhotoActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.photo_menu_grid);
        // Builds the grid entry's view from the adapter and clicks it, without laying the grid
        // out; the dialog it opens is the latest one.
        grid.getAdapter().getView(position, null, grid).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.input_ok);
    }

    @Test
    public void pickedPhotosBecomeOnePasswordedPdf() throws Exception {
        // 40 wide and 20 high, so a right rotation later must give a 20 by 40 page.
        image("wide.jpg", 40, 20);
        PdfPhotoActivity photo = Robolectric.buildActivity(PdfPhotoActivity.class).setup().get();
        // Granting these permissions lets the selection screen read the gallery and offer the
        // camera.
        shadowOf(photo.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");

        photo.findViewById(R.id.select_layer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(500, pick.requestCode);
        // The selection screen is built from the intent the photo screen started, so its result
        // can be routed back.
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, pick.intent).setup().get();
        RecyclerView cells = select.findViewById(R.id.video_list);
        waitUntil(() -> cells.getChildCount() == 1);
        // the second photo comes from a camera app, into the file the FileProvider Uri names
        ResolveInfo camera = new ResolveInfo();
        // A resolve info for ACTION_IMAGE_CAPTURE makes a camera app appear available.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        shadowOf(select.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(select).clickMenuItem(R.id.action_camera);
        ShadowActivity.IntentForResult shot = shadowOf(select).getNextStartedActivityForResult();
        // The capture is requested with code 1008; a 30 by 30 JPEG is written into the
        // EXTRA_OUTPUT Uri before RESULT_OK is reported.
        assertEquals(1008, shot.requestCode);
        redJpeg(select.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 30, 30);
        shadowOf(select).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> cells.getChildCount() == 2);
        // Tapping both cells selects them: the check icon shows, and the static selection holds 2.
        cells.getChildAt(0).performClick();
        cells.getChildAt(1).performClick();
        ImageView check = cells.getChildAt(1).findViewById(R.id.check_img);
        assertEquals(R.mipmap.check, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertEquals(2, PdfPhotoActivity.selectedPhotos.size());
        shadowOf(select).clickMenuItem(R.id.action_finish);
        // After finishing the selection, RESULT_OK for the original pick makes the photo screen
        // show the 2 photos.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        // drag the wide photo to the front, then rotate it on the crop screen
        RecyclerView grid = photo.findViewById(R.id.photo_list);
        waitUntil(() -> grid.getChildCount() == 2);
        // onMove is called directly with the second child's holder dropped onto the first.
        photo.new ItemDragCallback().onMove(grid, grid.getChildViewHolder(grid.getChildAt(1)), grid.getChildViewHolder(grid.getChildAt(0)));
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Tapping the front photo starts CropActiviry; rotating right and cropping ends with that
        // screen finishing.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_icon_list).performClick();
        Intent crop = shadowOf(photo).getNextStartedActivity();
        CropActiviry cropper = Robolectric.buildActivity(CropActiviry.class, crop).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.crop_image_menu_rotate_right);
        shadowOf(cropper).clickMenuItem(R.id.crop_image_menu_crop);
        waitUntil(cropper::isFinishing);

        // Entry 3 sets the checkbox, entry 4 the password "secret" and entry 5 the name "album";
        // confirming the name finishes the screen.
        View ok = option(photo, 3);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.chk)).setChecked(true);
        ok.performClick();
        ok = option(photo, 4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("secret");
        ok.performClick();
        ok = option(photo, 5);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("album");
        ok.performClick();
        waitUntil(photo::isFinishing);

        Intent success = shadowOf(photo).getNextStartedActivity();
        SuccessActivity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals("album", done.pdfList.getJSONObject(0).getString("title"));
        File pdf = new File(done.pdfList.getJSONObject(0).getString("path"));
        assertEquals(new File(photo.getExternalFilesDir("/pdfs/"), "album.pdf"), pdf);
        try {
            // Loading without a password must throw InvalidPasswordException; reaching the throw
            // means the file was not encrypted.
            PDDocument.load(pdf).close();
            throw new AssertionError("opened without password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument doc = PDDocument.load(pdf, "secret")) {
            // Two pages; the first is 20 by 40 because the 40 by 20 photo was rotated right.
            assertEquals(2, doc.getNumberOfPages());
            PDPage first = doc.getPage(0);
            assertEquals(20f, first.getMediaBox().getWidth(), 0.01f);
            assertEquals(40f, first.getMediaBox().getHeight(), 0.01f);
            PDImageXObject image = (PDImageXObject) first.getResources().getXObject(first.getResources().getXObjectNames().iterator().next());
            // A pure red pixel has red far above blue; red and blue within 12 of each other show
            // the colour was taken out.
            int pixel = image.getImage().getPixel(10, 20);
            assertEquals(Color.red(pixel), Color.blue(pixel), 12); // red turned grey
        }
    }

    @Test
    public void emptyNameKeepsTheDialogOpen() {
        PdfPhotoActivity photo = Robolectric.buildActivity(PdfPhotoActivity.class).setup().get();
        // OK with an empty name must show filename_error and keep optionDialog open.
        option(photo, 5).performClick();
        assertEquals(photo.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.optionDialog.isShowing());
    }

    @Test
    public void reachingTheBottomAgainWhileAPageLoadsLoadsItOnce() throws Exception {
        // 170 images is more than two pages of 80.
        for (int i = 0; i < 170; i++) image("p" + i + ".jpg", 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // tempPhotos is static, so entries left by an earlier test are cleared first.
        PdfPhotoActivity.tempPhotos.clear();
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        RecyclerView cells = select.findViewById(R.id.video_list);
        // The first page holds 80 images.
        waitUntil(() -> select.imageList.size() == 80 && select.progressBar.getVisibility() == View.GONE);
        // Scrolling to the bottom starts the next page; moving up and back down reaches the bottom
        // again while it loads, and pageIndex 1 shows only one more page was asked for.
        cells.scrollBy(0, 100000);
        cells.scrollBy(0, -10);
        cells.scrollBy(0, 10);
        assertEquals(1, select.pageIndex);
        // Gives the background load time to finish.
        Thread.sleep(500);
        assertEquals(80, select.imageList.size()); // the page joins the list on the UI thread only
        waitUntil(() -> select.progressBar.getVisibility() == View.GONE);
        // 80 plus one page of 80 gives 160, with no page added twice, and the adapter shows all of
        // them.
        assertEquals(160, select.imageList.size());
        assertEquals(160, cells.getAdapter().getItemCount());
    }
}
