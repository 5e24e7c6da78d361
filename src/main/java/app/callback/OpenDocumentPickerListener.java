package app.callback;

import android.content.Intent;
import android.view.View;

import maker.pdf.converter.ui.WordToPdfAcivity;

/**
 * From Android 11 on, a Word document is picked through the system document picker;
 * WordToPdfAcivity handles its return under request code 900.
 */
public class OpenDocumentPickerListener implements View.OnClickListener {
    public final WordToPdfAcivity activity;

    public OpenDocumentPickerListener(WordToPdfAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        activity.startActivityForResult(intent, 900);
    }
}
