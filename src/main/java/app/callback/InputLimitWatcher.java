package app.callback;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.FileItem;
import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.MergePdfActivity;

/**
 * Holds a FileItem and a limit.
 */
public class InputLimitWatcher implements TextWatcher {
    public final FileItem target;
    public final int maxLength;

    public InputLimitWatcher(MergePdfActivity.MergeAdapter adapter, FileItem target, int maxLength) {
        this.target = target;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The limit goes to AppUtils.parseIntOr together with the trimmed text.
        AppUtils.parseIntOr(s.toString().trim(), maxLength);
    }
}
