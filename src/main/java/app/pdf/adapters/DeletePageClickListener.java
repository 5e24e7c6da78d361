package app.pdf.adapters;

import android.view.View;

import app.model.IdNamePair;
import maker.pdf.converter.ui.RemovePageActivity;

/**
 * Drops one page from the remove-page list. Only the in-memory list and the display change here.
 */
public class DeletePageClickListener implements View.OnClickListener {

    public final RemovePageAdapter adapter;
    public final IdNamePair item;

    public DeletePageClickListener(RemovePageAdapter a, IdNamePair item) {
        this.adapter = a;
        this.item = item;
    }

    @Override
    public void onClick(View view) {



        RemovePageActivity activity = this.adapter.activity;
        int id = item.id;

        activity.reset();

        //delete this photo
        adapter.pages.remove(this.item);
        //refresh list
        adapter.notifyDataSetChanged();
    }
}
