/*
 * Tests MergePdfActivity: picking several PDFs through a chooser around ACTION_OPEN_DOCUMENT,
 * reordering them, naming the result and merging. Source files come from TestSupport.makePdf with
 * one word per page, so the page order of the merged file can be read back as text. The success
 * tests check the file in the pdfs dir, its pdflist row and the pdfList that SuccessActivity
 * receives. Other tests cover a blank name followed by an unreadable input, an order number typed
 * into a row, two picks that share a display name, and a new selection emptying the shown list.
 * The pick and generate helpers carry the shared UI steps.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import app.db.DatabaseQuery;
import app.pdf.config.AppConfig;
import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {
    /** Taps the select layer and the tip's button, then answers the document picker with the files. */
    static MergePdfActivity pick(File... files) {
        MergePdfActivity activity = Robolectric.buildActivity(MergePdfActivity.class).setup().get();
        activity.findViewById(R.id.select_layer).performClick();
        // Only the tip dialog's iknown button starts the chooser; the duplicate-name test sets a
        // flag to get past this tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.iknown).performClick();
        // The activity starts a chooser for result, and the document picker's own intent is inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The result must be sent against the chooser intent, the one actually started for result;
        // pickResult builds the data listing the files.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, TestSupport.pickResult(files));
        return activity;
    }

    /** Clicks generate, types the name and confirms; returns the name dialog's view. */
    static View generate(MergePdfActivity activity, String name) {
        activity.generatePdfButton.performClick();
        // As in HtmlToPdfTest, the root view of the latest dialog holds the input and OK and is
        // returned for retyping.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input).getRootView();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(name);
        dialog.findViewById(R.id.input_ok).performClick();
        return dialog;
    }

    @Test
    public void mergesPickedPdfsInDraggedOrderAndOpensSuccess() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src");
        File a = TestSupport.makePdf(new File(dir, "a.pdf"), null, "A1", "A2");
        File b = TestSupport.makePdf(new File(dir, "b.pdf"), null, "B1", "B2", "B3");
        MergePdfActivity activity = pick(a, b);
        // Two picks give two adapter items, and the list and the generate button must then be
        // visible.
        assertEquals(2, activity.mergeAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.photoList.getVisibility());
        assertEquals(View.VISIBLE, activity.generatePdfButton.getVisibility());
        // Picked files are copied into a folder whose name ends in "transcache", and the merge
        // reads those copies.
        assertTrue(new File(activity.selectedFiles.get(1).path).getParent().endsWith("transcache"));

        // The view holders for positions 0 and 1 must be bound before onMove can be handed them.
        TestSupport.waitUntil(() -> activity.photoList.findViewHolderForAdapterPosition(1) != null);
        RecyclerView list = activity.photoList;
        // onMove is called directly, as a drag of position 1 onto position 0 would call it, so b
        // must now come before a.
        activity.new DragSortCallback().onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));

        generate(activity, "merged");
        TestSupport.waitUntil(activity::isFinishing);
        File out = new File(activity.getExternalFilesDir("/pdfs/"), "merged.pdf");
        // 2 pages from a plus 3 from b give 5; the text B1 B2 B3 A1 A2 proves the dragged order
        // was used.
        assertEquals(5, new PdfReader(out.getPath()).getNumberOfPages());
        assertEquals("B1 B2 B3 A1 A2", TestSupport.pdfText(out, "").replaceAll("\\s+", " ").trim());

        // Exactly one pdflist row is written for the merge, holding the typed title and the
        // absolute output path.
        List<HashMap<String, String>> rows = DatabaseQuery.queryRows(activity, "select title, filepath from pdflist", new String[]{"title", "filepath"}, null);
        assertEquals(1, rows.size());
        assertEquals("merged", rows.get(0).get("title"));
        assertEquals(out.getAbsolutePath(), rows.get(0).get("filepath"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        JSONObject item = screen.pdfList.getJSONObject(0);
        assertEquals("merged", item.getString("title"));
        assertEquals(out.getAbsolutePath(), item.getString("path"));
    }

    @Test
    public void emptyNameKeepsDialogAndUnreadableFileFails() throws Exception {
        // Bytes that are not a PDF make this input unreadable to the merge.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.pdf");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a pdf".getBytes());
        }
        MergePdfActivity activity = pick(bad);
        // Two spaces are rejected like an empty name: filename_error, and the dialog stays open
        // for retyping.
        View dialog = generate(activity, "  ");
        assertEquals(activity.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("x");
        // A valid name lets the merge run, which fails on the bad file: the merge_fail toast, and
        // the progress bar hidden again.
        dialog.findViewById(R.id.input_ok).performClick();
        TestSupport.waitUntil(() -> activity.getString(R.string.merge_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void typedOrderNumberUpdatesItsFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src");
        MergePdfActivity activity = pick(TestSupport.makePdf(new File(dir, "a.pdf"), null, "A"), TestSupport.makePdf(new File(dir, "b.pdf"), null, "B"));
        TestSupport.waitUntil(() -> activity.photoList.findViewHolderForAdapterPosition(1) != null);
        ((EditText) activity.photoList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_num)).setText("5");
        // Setting the row's text alone updates that file's id, with no confirm step; the other row
        // keeps id 0.
        assertEquals(5, activity.selectedFiles.get(1).id);
        assertEquals(0, activity.selectedFiles.get(0).id);
    }

    @Test
    public void sameNamedFilesFromTwoFoldersAreBothMerged() throws Exception {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        // Both files are named same.pdf but live in different folders.
        File a = TestSupport.makePdf(new File(root, "one/same.pdf"), null, "A1");
        File b = TestSupport.makePdf(new File(root, "two/same.pdf"), null, "B1", "B2");
        MergePdfActivity activity = Robolectric.buildActivity(MergePdfActivity.class).setup().get();
        // the provider names both picks "same.pdf"
        shadowOf(activity.getContentResolver()).setCursor(TestSupport.displayNameCursor("same.pdf"));
        // With this flag set, the select layer starts the picker without showing the tip dialog,
        // so there is no iknown click here.
        AppConfig.setFlag("rm_tipinfo", "merge_key", true);
        activity.findViewById(R.id.select_layer).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestSupport.pickResult(a, b));
        // Both picks carry the display name same.pdf.
        assertEquals("same.pdf", activity.selectedFiles.get(1).title);

        generate(activity, "both");
        TestSupport.waitUntil(activity::isFinishing);
        File out = new File(activity.getExternalFilesDir("/pdfs/"), "both.pdf");
        // A1 B1 B2 shows that both copies were kept apart and merged in pick order, neither one
        // overwriting the other.
        assertEquals("A1 B1 B2", TestSupport.pdfText(out, "").replaceAll("\\s+", " ").trim());
    }

    @Test
    public void tappingSelectAgainEmptiesTheShownList() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src");
        MergePdfActivity activity = pick(TestSupport.makePdf(new File(dir, "a.pdf"), null, "A1"),
                TestSupport.makePdf(new File(dir, "b.pdf"), null, "B1"));
        TestSupport.waitUntil(() -> activity.photoList.getChildCount() == 2);
        activity.findViewById(R.id.select_layer).performClick();
        // Running the main looper lets the emptied list lay out again before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.photoList.getChildCount());
    }
}
