/*
 * Builds a menu item's action view in code: a 48 dp wide frame with a centred 24 dp icon and a red
 * badge in the top end corner. Text and icon are kept in fields, so setText and setIcon work
 * before or after the view exists, and onCreateActionView replays them once the views are built. A
 * tap on the frame goes to the listener's onOptionsItemSelected with the menu item recorded by
 * onCreateActionView(MenuItem).
 */
package maker.pdf.converter.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

/**
 * Action view of a menu item: an icon with a small text badge in its corner, hidden while the
 * text is empty. A tap is handed to the listener's onOptionsItemSelected with the menu item.
 */
public class BadgeActionProvider extends ActionProvider {
    public interface OnClickListener {
        boolean onOptionsItemSelected(MenuItem item);
    }

    public OnClickListener listener;
    public MenuItem item;
    public ImageView iconView;
    public TextView badgeView;
    /**
     * Kept so that values set before the view is built are applied when it is.
     */
    public String text = "";
    public int iconRes = 0;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    /**
     * what is not used.
     */
    public void setOnClickListener(int what, OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        // Stored before the view is built so the click handler can pass this item; when only the
        // no-argument overload runs, it stays null.
        this.item = forItem;
        return onCreateActionView();
    }

    @Override
    public View onCreateActionView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout layout = new FrameLayout(context);
        layout.setMinimumWidth((int) (48 * density));

        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        layout.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        layout.addView(badgeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Applies values set before the view existed; with the defaults the badge starts hidden,
        // because the text is empty.
        setIcon(iconRes);
        setText(text);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set through setOnClickListener before a tap; the boolean it
                // returns is ignored.
                listener.onOptionsItemSelected(item);
            }
        });
        return layout;
    }

    public void setText(String text) {
        this.text = text;
        if (badgeView != null) {
            badgeView.setText(text);
            // An empty string hides the badge. Once the view exists, setText(null) throws a
            // NullPointerException here.
            badgeView.setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
        }
    }

    public void setIcon(int resId) {
        this.iconRes = resId;
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }
}
