/*
 * Robolectric tests drive ConvertToImagesActivity through picking a PDF, rendering its pages into
 * a grid, entering a password, previewing a page and saving checked pages to the MediaStore. Each
 * test builds a new activity and hands it a three-page PDF made by TestSupport.makePdf in the
 * cache dir. The PDF arrives either as a picker result through the shadow's receiveResult or
 * through a direct onActivityResult call with request code 900. The tests then poll with
 * waitUntil, because rendering and saving finish after the click returns. Assertions read the
 * activity's package-visible fields, so those fields must stay reachable from this package.
 */
package maker.pdf.converter.ui;

import static maker.pdf.converter.ui.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class ConvertToImagesTest {
    /**
     * Writes a PDF with pages "one", "two" and "three" under the given name, passing password on
     * to makePdf, and wraps its file Uri as the Intent's data, the shape a picker result has.
     */
    private static Intent picked(String name, String password) throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        return new Intent().setData(Uri.fromFile(TestSupport.makePdf(pdf, password, "one", "two", "three")));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers use this only after waitUntil has seen the children.
     */
    private static View cell(ConvertToImagesActivity activity, int position, int id) {
        return activity.photoList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void rendersPagesAndSavesTheCheckedOnesToTheGallery() throws Exception {
        ConvertToImagesActivity activity = Robolectric.buildActivity(ConvertToImagesActivity.class).setup().get();
        assertEquals(activity.getString(R.string.pdf_image_menu), activity.getSupportActionBar().getTitle());
        // The select layer first shows a tip dialog, and only its iknown button starts the picker;
        // the started intent is kept so receiveResult can route the answer back to it.
        activity.findViewById(R.id.select_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iknown).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked("three.pdf", null));
        // The grid is filled asynchronously, so the test waits for three children; after that the
        // progress value is 3, one step per rendered page.
        waitUntil(() -> activity.photoList.getChildCount() == 3);
        assertEquals(3, activity.progressBar.getProgress());

        // Tapping a page's image opens the preview dialog, and its single_img view closes it
        // again.
        cell(activity, 1, R.id.photo_icon_list).performClick();
        assertTrue(activity.dialog.isShowing());
        activity.dialog.findViewById(R.id.single_img).performClick();
        assertFalse(activity.dialog.isShowing());
        // Pages 0 and 2 are checked and page 1 is not, so the save must insert exactly 2 images.
        cell(activity, 0, R.id.check_img).performClick();
        cell(activity, 2, R.id.check_img).performClick();
        shadowOf(activity).clickMenuItem(R.id.save_photo);
        // Saving ends with the success toast, so the MediaStore is queried only after that toast
        // text appears.
        waitUntil(() -> activity.getString(R.string.save_img_success).equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
    }

    @Test
    public void protectedPdfAsksForItsPasswordUntilItIsRight() throws Exception {
        ConvertToImagesActivity activity = Robolectric.buildActivity(ConvertToImagesActivity.class).setup().get();
        // Skips the picker and delivers the protected PDF straight to onActivityResult.
        activity.onActivityResult(900, Activity.RESULT_OK, picked("locked.pdf", "secret"));
        // Each round waits for the password dialog to be shown again, so a wrong password must
        // reopen it; OK must close it every time.
        for (String typed : new String[]{"wrong", "secret"}) {
            waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
            ((EditText) activity.dialog.findViewById(R.id.dialog_input)).setText(typed);
            activity.dialog.findViewById(R.id.input_ok).performClick();
            assertFalse(activity.dialog.isShowing());
        }
        // Only after the right password are all three pages rendered.
        waitUntil(() -> activity.photoList.getChildCount() == 3);
    }

    @Test
    public void pickingAgainAndCancellingEmptiesTheGrid() throws Exception {
        ConvertToImagesActivity activity = Robolectric.buildActivity(ConvertToImagesActivity.class).setup().get();
        activity.onActivityResult(900, Activity.RESULT_OK, picked("three.pdf", null));
        waitUntil(() -> activity.photoList.getChildCount() == 3);
        activity.findViewById(R.id.select_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iknown).performClick();
        // A cancelled second pick with null data must clear the three pages already shown, not
        // keep them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> activity.photoList.getChildCount() == 0);
    }

    @Test
    public void aPageThatCannotBeLoadedIsNotReportedSaved() throws Exception {
        ConvertToImagesActivity activity = Robolectric.buildActivity(ConvertToImagesActivity.class).setup().get();
        activity.onActivityResult(900, Activity.RESULT_OK, picked("three.pdf", null));
        waitUntil(() -> activity.photoList.getChildCount() == 3);
        // Checking page 0 puts its rendered file path in selectedPaths; deleting that file makes
        // the page unreadable when saving.
        cell(activity, 0, R.id.check_img).performClick();
        assertTrue(new File(activity.selectedPaths.get(0)).delete());
        shadowOf(activity).clickMenuItem(R.id.save_photo);
        // The loading bar going GONE marks the end of the save; the result must be the failure
        // toast with no image inserted.
        waitUntil(() -> activity.loadingBar.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.process_fail), ShadowToast.getTextOfLatestToast());
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
