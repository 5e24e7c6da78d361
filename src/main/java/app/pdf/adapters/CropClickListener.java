/*
 * Opens the crop screen for a tapped photo thumbnail. It passes the photo's path and its current
 * adapter position, and the adapter's activity receives the result under request code 500.
 */
package app.pdf.adapters;

import android.content.Intent;
import android.view.View;

import maker.pdf.converter.ui.CropActiviry;

public class CropClickListener implements View.OnClickListener {

    public final PhotoListAdapter adapter;
    public final PhotoListAdapter.PhotoHolder holder;

    public CropClickListener(PhotoListAdapter adapter, PhotoListAdapter.PhotoHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        //start crop intent


        int position = this.holder.getAdapterPosition();


        Intent intent = new Intent(this.adapter.activity, CropActiviry.class);

        // The position goes out as the "id" extra, so the returned result can be matched to this
        // list entry.
        intent.putExtra("path", this.adapter.photos.get(position).path);
        intent.putExtra("id", position);


        this.adapter.activity.startActivityForResult(intent, 500);
    }
}
