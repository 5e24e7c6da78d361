package app.callback;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.FileItem;
import app.pdf.util.AppUtils;
import maker.pdf.converter.ui.MergePdfActivity;

/**
 * Keeps a merge row's FileItem id in step with the order number typed in its box. fallbackId is the
 * row's position, used when the text is not a number.
 */
public class InputLimitWatcher implements TextWatcher {
    public final FileItem target;
    public final int fallbackId;

    public InputLimitWatcher(MergePdfActivity.MergeAdapter adapter, FileItem target, int fallbackId) {
        this.target = target;
        this.fallbackId = fallbackId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        target.id = AppUtils.parseIntOr(s.toString().trim(), fallbackId);
    }
}
