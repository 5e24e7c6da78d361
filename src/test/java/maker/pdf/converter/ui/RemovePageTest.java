/*
 * Drives the page-removal screen under Robolectric with PDFs built by TestSupport, each holding
 * the pages "one" to "four". The first test picks a file through the document picker, previews,
 * deletes and reorders pages, and checks that an empty name is refused before the result is
 * written and its text read back. The second opens an encrypted file through the "pdfpath" extra
 * and answers the password dialog wrongly and then rightly. The third checks the parse-error path
 * and that tapping select on a loaded screen empties the list. Loading runs in the background and
 * posts its results to the main looper, so each test waits with waitUntil before asserting.
 */
package maker.pdf.converter.ui;

import static maker.pdf.converter.ui.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.pdf.config.AppConfig;
import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class RemovePageTest {
    /**
     * Builds a four-page PDF in the app cache whose pages show "one", "two", "three" and "four" in
     * order; a null password leaves it unencrypted.
     */
    private static File pdf(String name, String password) throws Exception {
        return TestSupport.makePdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), password,
                "one", "two", "three", "four");
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * use this only once the list shows its cells.
     */
    private static View cell(RemovePageActivity activity, int position, int id) {
        return activity.photoList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void deleteMoveAndGenerateWritesTheShownPages() throws Exception {
        File source = pdf("four.pdf", null);
        RemovePageActivity activity = Robolectric.buildActivity(RemovePageActivity.class).setup().get();
        // Without the tip flag that the other tests set, the select tap first shows a tip dialog;
        // "iknown" dismisses it, and the picker intent is then answered with the file's Uri.
        activity.findViewById(R.id.select_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iknown).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        // The generate button becoming visible marks the end of loading, after which the progress
        // bar stands at the page count, 4.
        waitUntil(() -> activity.generateButton.getVisibility() == View.VISIBLE);
        assertEquals(4, activity.progressBar.getProgress());
        assertEquals(4, activity.photoList.getChildCount());
        assertEquals("2", ((TextView) cell(activity, 1, R.id.page_no)).getText().toString());

        // Tapping a thumbnail opens the preview dialog, and tapping its single image closes it
        // again.
        cell(activity, 0, R.id.photo_icon_list).performClick();
        assertTrue(activity.dialog.isShowing());
        activity.dialog.findViewById(R.id.single_img).performClick();
        assertFalse(activity.dialog.isShowing());
        // Deletes "two" at position 1, leaving one, three, four; idling applies the removal before
        // positions are read again.
        cell(activity, 1, R.id.delete_ico).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.photoList;
        // Moving position 2 ("four") to position 0 turns one, three, four into four, one, three,
        // which is the text order checked at the end.
        activity.new PageDragCallback().onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));

        // Confirming with the name field still empty must show the filename error and keep the
        // dialog open.
        activity.generateButton.performClick();
        activity.dialog.findViewById(R.id.input_ok).performClick();
        assertEquals(activity.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.dialog.isShowing());
        ((EditText) activity.dialog.findViewById(R.id.dialog_input)).setText("kept");
        activity.dialog.findViewById(R.id.input_ok).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The output goes to the "/pdfs/" external files directory under the typed name plus
        // ".pdf". Whitespace is collapsed because the text stripper separates pages with line
        // breaks.
        File out = new File(activity.getExternalFilesDir("/pdfs/"), "kept.pdf");
        assertEquals("four one three", TestSupport.pdfText(out, "").trim().replaceAll("\\s+", " "));
    }

    @Test
    public void protectedPdfAsksForItsPasswordUntilItIsRight() throws Exception {
        // Passing the path as an extra opens the file without the picker.
        Intent intent = new Intent().putExtra("pdfpath", pdf("locked.pdf", "secret").getPath());
        RemovePageActivity activity = Robolectric.buildActivity(RemovePageActivity.class, intent).setup().get();
        // A wrong password brings the dialog back, so each round waits for a showing dialog, and
        // each confirm must close it.
        for (String typed : new String[]{"wrong", "secret"}) {
            waitUntil(() -> activity.dialog != null && activity.dialog.isShowing());
            ((EditText) activity.dialog.findViewById(R.id.dialog_input)).setText(typed);
            activity.dialog.findViewById(R.id.input_ok).performClick();
            assertFalse(activity.dialog.isShowing());
        }
        waitUntil(() -> activity.generateButton.getVisibility() == View.VISIBLE);
        // Once the right password is accepted, all four pages load.
        assertEquals(4, activity.pages.size());
    }

    @Test
    public void unreadableFileShowsParseErrorAndTappingSelectEmptiesThePages() throws Exception {
        // These bytes are not a PDF, so parsing has to fail.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.pdf");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a pdf".getBytes());
        }
        RemovePageActivity broken = Robolectric.buildActivity(RemovePageActivity.class, new Intent().putExtra("pdfpath", bad.getPath())).setup().get();
        // The progress bar going away marks the end of the failed load; the generate button must
        // stay hidden.
        waitUntil(() -> broken.progressBar.getVisibility() == View.GONE);
        assertEquals(broken.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, broken.generateButton.getVisibility());

        RemovePageActivity activity = Robolectric.buildActivity(RemovePageActivity.class, new Intent().putExtra("pdfpath", pdf("shown.pdf", null).getPath())).setup().get();
        waitUntil(() -> activity.photoList.getChildCount() == 4);
        // Set before the tap, as the watermark tests do, so that the tap is not stopped by the tip
        // dialog the first test had to dismiss.
        AppConfig.setFlag("rm_tipinfo", "rm_search_file", true);
        activity.findViewById(R.id.select_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the four pages already shown are cleared.
        assertEquals(0, activity.photoList.getChildCount());
    }
}
