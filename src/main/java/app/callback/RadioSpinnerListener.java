/*
 * When radio button r8 is chosen in WordToPdfAcivity, this opens the spinner's dropdown by
 * simulating a click on it. Other choices do nothing.
 */
package app.callback;

import android.widget.RadioGroup;
import android.widget.Spinner;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordToPdfAcivity;

public class RadioSpinnerListener implements RadioGroup.OnCheckedChangeListener {

    public final Spinner spinner;

    public RadioSpinnerListener(WordToPdfAcivity activity, Spinner spinner) {
        this.spinner = spinner;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.r8) {
            // The click is simulated only while isShown reports the spinner as not visible.
            if(!spinner.isShown())
                spinner.performClick();
        }
    }
}
