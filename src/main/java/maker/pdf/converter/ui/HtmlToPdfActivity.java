/*
 * Converts a web page to a PDF. The user enters an http or https URL, then a file name in a
 * dialog, and a background ConvertTask is started with this activity and the name. showSuccess and
 * showConvertError can be called from any thread, since each posts its UI work to the main thread.
 * On success it broadcasts "pdf.change", opens SuccessActivity with a one-entry pdfList and closes
 * this screen. A banner ad is loaded below the form.
 */
package maker.pdf.converter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.callback.ConvertTask;
import app.pdf.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import maker.pdf.converter.image.R;

public class HtmlToPdfActivity extends BaseActivity{
    public EditText urlInput;
    public Button generateButton;
    /**
     * The current file-name dialog; replaced on each Generate tap.
     */
    public AlertDialog dialog;
    /**
     * Volatile and set under the activity lock in showSuccess, so only one success hand-off
     * happens.
     */
    public volatile boolean successShown = false;
    public LinearLayout adContainer;
    public ProgressBar progressBar;

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_to_pdf);


        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        // Assumes getSupportActionBar is non-null, so the theme must supply an action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.html_web_title);
        urlInput = findViewById(R.id.url);
        generateButton = findViewById(R.id.generate_pdf);
        progressBar = findViewById(R.id.loadding);
        urlInput.requestFocus();

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(urlInput.getText().toString().equals("") ||
                        !(urlInput.getText().toString().trim().toLowerCase().startsWith("http://") ||
                                urlInput.getText().toString().trim().toLowerCase().startsWith("https://"))){
                    AppUtils.showToast(HtmlToPdfActivity.this, getString(R.string.url_input_error));
                    return;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(HtmlToPdfActivity.this);

                View dialogView = View.inflate(HtmlToPdfActivity.this, R.layout.dialog_makepdf, null);
                builder.setView(dialogView);
                dialog = builder.create();
                dialog.show();

                final EditText input = dialogView.findViewById(R.id.dialog_input);

                dialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialogView.findViewById(R.id.input_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AppUtils.hideKeyboard(HtmlToPdfActivity.this);

                        // Names are trimmed; a blank name keeps the dialog open and shows a toast.
                        final String fileName = input.getText().toString().trim();
                        if(fileName.equals("")){
                            AppUtils.showToast(getBaseContext(), getString(R.string.filename_error));
                            return;
                        }
                        // The progress bar stays visible until showSuccess hides it.
                        progressBar.setVisibility(View.VISIBLE);
                        hideKeyboard(input);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        loadInterstitialAd(1);

                        // The outer thread only starts the converter thread; the task receives the
                        // activity and the name, not the URL text.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new ConvertTask(HtmlToPdfActivity.this, fileName)).start();
                            }
                        });

                        t.start();
                    }
                });
            }
        });

        // Banner built in code: a full-width AdView is added to the banner_adView container and
        // loaded with a default request.
        adContainer = findViewById(R.id.banner_adView);
        AdView adView = new AdView(this);
        adContainer.addView(adView);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(requestBuilder));

    }

    // Up navigation closes the screen
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Posts the toast to the UI thread, so a background task may call it; the progress bar is left
     * visible.
     */
    public void showConvertError(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(HtmlToPdfActivity.this, getString(R.string.process_fail));
            }
        });
    }

    /**
     * Only the first call proceeds. successShown stays true afterwards, so later calls cannot start
     * a second SuccessActivity.
     */
    public void showSuccess(String title, String path){
        synchronized(this){
            if(successShown){
                return;
            }
            successShown = true;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent();
                // MainActivity registers a receiver for this action and clears its folder badge
                // when it arrives.
                intent.setAction("pdf.change");
                sendBroadcast(intent);
                Intent successIntent = new Intent(HtmlToPdfActivity.this, SuccessActivity.class);

                try {
                    // pdfList is the text of a JSON array of title and path objects, here with one
                    // entry. A JSON error leaves the extra out, but SuccessActivity still starts.
                    JSONArray pdfs = new JSONArray();
                    JSONObject pdf = new JSONObject();
                    pdf.put("title",title);
                    pdf.put("path",path);
                    pdfs.put(pdf);
                    successIntent.putExtra("pdfList",pdfs.toString());
                }catch(Exception e) {}
                startActivity(successIntent);
                finish();
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
    }
}
