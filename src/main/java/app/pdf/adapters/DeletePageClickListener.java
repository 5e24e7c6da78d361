/*
 * Handles a tap on a page's delete icon. It calls reset on the owning activity, removes this page
 * pair from the adapter's list (the first entry equal to it), then redraws the whole list.
 */
package app.pdf.adapters;

import android.view.View;

import app.model.IdNamePair;

public class DeletePageClickListener implements View.OnClickListener {

    public final RemovePageAdapter adapter;
    public final IdNamePair item;

    public DeletePageClickListener(RemovePageAdapter adapter, IdNamePair item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {



        adapter.activity.reset();

        //delete this photo
        adapter.pages.remove(this.item);
        //refresh list
        adapter.notifyDataSetChanged();
    }
}
