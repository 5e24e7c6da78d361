/*
 * Starts the entry screen, follows it to the main screen, and checks that the menu grid has seven
 * entries. Each entry must start the screen at the same index in the expected list, and each of
 * those screens is then set up with the intent the tap produced.
 */
package maker.pdf.converter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maker.pdf.converter.image.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Runs the main looper until the launch screen has started its next screen. */
    public static Intent followEntry(EntryActivity entry) throws InterruptedException {
        // Up to 50 rounds of a 20 ms sleep followed by running the main looper, about one second
        // in all. It returns null if nothing was started, which the caller's assertNotNull
        // catches.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(entry).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void entryOpensMainWhoseSevenEntriesEachOpenTheirScreen() throws Exception {
        // The entry screen's only expected effect is starting the main screen.
        Intent main = followEntry(Robolectric.buildActivity(EntryActivity.class).setup().get());
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        GridView grid = activity.findViewById(R.id.menu_grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(7, adapter.getCount());
        Class<?>[] screens = {PdfPhotoActivity.class, HtmlToPdfActivity.class, WaterMarkActivity.class,
                ConvertToImagesActivity.class, MergePdfActivity.class, RemovePageActivity.class, WordToPdfAcivity.class};
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no view to reuse builds a fresh cell, and its click must start the
            // screen listed at index i.
            adapter.getView(i, null, grid).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // setup drives each target screen through create, start and resume with the intent the
            // main screen built, so a crash while opening fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
        }
    }
}
