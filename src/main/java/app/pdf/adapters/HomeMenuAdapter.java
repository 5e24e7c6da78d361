/*
 * Backs the home grid with the activity's FuncMenuItem list, taking the count and the items
 * straight from the list. Each cell is built anew with a click listener that maps the item's id to
 * one of seven screens and starts it from MainActivity. Ids without a mapping produce a cell that
 * does nothing when tapped.
 */
package app.pdf.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.ConvertToImagesActivity;
import maker.pdf.converter.ui.HtmlToPdfActivity;
import maker.pdf.converter.ui.MainActivity;
import maker.pdf.converter.ui.MergePdfActivity;
import maker.pdf.converter.ui.PdfPhotoActivity;
import maker.pdf.converter.ui.RemovePageActivity;
import maker.pdf.converter.ui.WaterMarkActivity;
import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * Adapter for the home grid. Each cell shows an item's icon and title, and a tap opens the screen
 * for the item's id.
 */
public class HomeMenuAdapter extends BaseAdapter {
    public MainActivity activity;
    public ArrayList<FuncMenuItem> items;

    public HomeMenuAdapter(MainActivity activity, ArrayList<FuncMenuItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a new layout is inflated on each call. With a null
        // parent, the root's layout params from the XML are not applied.
        View layout = LayoutInflater.from(activity).inflate(R.layout.pdf_photo_menu_item, null);
        // Final so that the click listener captures this cell's item.
        final FuncMenuItem item = items.get(position);
        layout.findViewById(R.id.photo_icon).setBackgroundResource(item.iconRes);
        ((TextView) layout.findViewById(R.id.photo_title)).setText(item.title);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> target;
                // Ids are fixed numbers, not positions: for example, 1 opens the photo screen and
                // 19 the Word screen. Any other id, such as 8, hits default and returns without
                // starting anything.
                switch (item.id) {
                    case 1:
                        target = PdfPhotoActivity.class;
                        break;
                    case 17:
                        target = HtmlToPdfActivity.class;
                        break;
                    case 18:
                        target = WaterMarkActivity.class;
                        break;
                    case 7:
                        target = ConvertToImagesActivity.class;
                        break;
                    case 5:
                        target = MergePdfActivity.class;
                        break;
                    case 6:
                        target = RemovePageActivity.class;
                        break;
                    case 19:
                        target = WordToPdfAcivity.class;
                        break;
                    default:
                        return;
                }
                activity.startActivity(new Intent(activity, target));
            }
        });
        return layout;
    }
}
