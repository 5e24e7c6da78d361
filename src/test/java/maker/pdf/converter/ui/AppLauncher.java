/*
 * The launch test walks the screens in order and hands each one to show. show prints the action
 * bar title and the visible texts under the content view through the recursive print. It then
 * draws the whole decor view into a bitmap and writes it as a PNG. Each home entry is opened by
 * clicking the view its adapter returns and building the activity named by the intent that click
 * started.
 */
package maker.pdf.converter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import maker.pdf.converter.image.R;

/**
 * Starts the app as its host would, under Robolectric: the launcher screen, then the home screen it
 * opens, then each home entry's screen. Prints each screen's title and entries and saves a PNG of
 * each under target/screens/. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().visible().get();
        show(entry, "entry");
        // followEntry returns the intent the launcher screen starts, and that intent is used to
        // build the home screen.
        Intent next = StartTest.followEntry(entry);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        show(main, "main");
        GridView grid = main.findViewById(R.id.menu_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh view from the grid's adapter is clicked, so the item view's own click
            // listener must start the screen; getNextStartedActivity then returns that intent.
            grid.getAdapter().getView(i, null, grid).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(screen, intent).setup().visible().get(), screen.getSimpleName());
        }
    }

    static void show(Activity activity, String name) throws Exception {
        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        System.out.println("== " + name + ": " + title);
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which relies on visible() having
        // attached the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            // A GridView holds child views only for the items on screen, so the adapter's views
            // are built and printed instead, covering every entry.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) print(grid.getAdapter().getView(i, null, grid));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
