/*
 * Robolectric test of AddPasswordActivity on a plain PDF and on one already protected, both built
 * by TestSupport.makePdf. open starts the screen with the pdfpath extra, and type fills the
 * password field and presses the button. assertSuccess waits for the screen to finish and checks
 * that the SuccessActivity it started shows the same path. assertLocked checks that the file opens
 * with the new password and fails with an empty one. The protected case also answers the
 * old-password prompt the task opens.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
public class AddPasswordTest {
    static AddPasswordActivity open(File pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPasswordActivity.class).putExtra("pdfpath", pdf.getPath());
        return Robolectric.buildActivity(AddPasswordActivity.class, intent).setup().get();
    }

    static void type(AddPasswordActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.dialog_input)).setText(password);
        activity.findViewById(R.id.generate_pdf).performClick();
    }

    /** Waits for the task's success screen and checks it names the file. */
    static void assertSuccess(AddPasswordActivity activity, File pdf) throws Exception {
        TestSupport.waitUntil(activity::isFinishing);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(pdf.getPath(), Robolectric.buildActivity(SuccessActivity.class, success).setup().get().filePath);
    }

    static void assertLocked(File pdf, String password) throws Exception {
        // Each test PDF has page text containing "Page", so reading it back proves the password
        // opens the document.
        assertTrue(TestSupport.pdfText(pdf, password).contains("Page"));
        try {
            TestSupport.pdfText(pdf, "");
            fail("opened without a password");
        } catch (Exception e) {
            // pdfbox reports a wrong password with an exception whose text contains "incorrect";
            // any other failure fails the test and shows its text.
            assertTrue(e.toString(), e.toString().contains("incorrect"));
        }
    }

    @Test
    public void protectsPlainAndProtectedFilesButNotWithAnEmptyPassword() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("pdfs");
        File plain = TestSupport.makePdf(new File(dir, "plain.pdf"), null, "Page one");
        AddPasswordActivity activity = open(plain);
        assertEquals("plain", ((TextView) activity.findViewById(R.id.pdf_title)).getText().toString());
        // An empty password must be refused with a toast before any work starts, so the progress
        // bar stays hidden.
        type(activity, "");
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        type(activity, "secret");
        assertSuccess(activity, plain);
        assertLocked(plain, "secret");

        File locked = TestSupport.makePdf(new File(dir, "locked.pdf"), "old", "Page two");
        activity = open(locked);
        type(activity, "new");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.dialog_input)).setText("old");
        prompt.findViewById(R.id.input_ok).performClick();
        assertSuccess(activity, locked);
        assertLocked(locked, "new");
    }
}
