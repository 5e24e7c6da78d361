/*
 * Spinner listener for the Word-to-PDF page size dialog. Choosing any spinner item checks the
 * radio button R.id.r8 in the given group, and clearing the selection does nothing.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class PageSizeSelectListener implements AdapterView.OnItemSelectedListener {
    public PageSizeSelectListener(WordToPdfAcivity activity, RadioGroup group) {
        this.group = group;

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        group.check(R.id.r8);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

        // do nothing
    }

    private final RadioGroup group;
}
