package maker.pdf.converter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import app.callback.PasswordProtectTask;
import app.model.FileItem;
import app.pdf.util.AppUtils;
import maker.pdf.converter.image.R;

/**
 * Protects the PDF given in the "pdfpath" extra with a typed password. PasswordProtectTask does
 * the work off the UI thread and calls showSuccess when the file is saved.
 */
public class AddPasswordActivity extends BaseActivity {
    public FileItem selectedItem;
    /**
     * The file's current open password; empty for none. The password dialog of
     * PasswordProtectTask sets it when the file is already protected.
     */
    public String openPassword = "";
    public ProgressBar progressBar;
    public AlertDialog passwordDialog;
    public EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.add_password_title);

        String pdfpath = getIntent().getStringExtra("pdfpath");
        selectedItem = new FileItem(0, new File(pdfpath).getName().replace(".pdf", ""), pdfpath);

        ((TextView) findViewById(R.id.pdf_title)).setText(selectedItem.title);
        passwordInput = findViewById(R.id.dialog_input);
        progressBar = findViewById(R.id.loadding);
        Button generateButton = findViewById(R.id.generate_pdf);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                if (password.equals("")) {
                    AppUtils.showToast(AddPasswordActivity.this, getString(R.string.password_empty));
                    return;
                }
                hideKeyboard(passwordInput);
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new PasswordProtectTask(AddPasswordActivity.this, password)).start();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Must run on the UI thread. Opens the result screen with the protected file and closes this
     * one.
     */
    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        Intent successIntent = new Intent(AddPasswordActivity.this, SuccessActivity.class);
        try {
            JSONArray pdfs = new JSONArray();
            JSONObject pdf = new JSONObject();
            pdf.put("title", selectedItem.title);
            pdf.put("path", selectedItem.path);
            pdfs.put(pdf);
            successIntent.putExtra("pdfList", pdfs.toString());
        } catch (Exception e) {}
        startActivity(successIntent);
        finish();
    }
}
