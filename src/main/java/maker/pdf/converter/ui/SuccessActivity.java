/*
 * Shows the result after PDFs are made, driven by a "pdfList" extra holding a JSON array of
 * objects with "title" and "path". With one entry the single-file layout shows that file's name,
 * and its buttons open or share the file at the stored path; with several, the multi-file layout
 * shows and the names are joined. The centre button opens PdfFileListActivity and closes this
 * screen. A banner ad is added to the banner container if setup succeeds.
 */
package maker.pdf.converter.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.pdf.config.AppConfig;

import maker.pdf.converter.image.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class SuccessActivity extends AppCompatActivity {

    public ConstraintLayout singleFileLayout, multiFileLayout;
    public JSONArray pdfList;
    /**
     * Set only when the list has exactly one entry; the open and share buttons both read it.
     */
    public String filePath;
    public Button leftButton, rightButton, centerButton;
    public LinearLayout bannerAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // toolbar

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.success_title);
        leftButton = findViewById(R.id.left_btn);
        rightButton = findViewById(R.id.right_btn);
        centerButton = findViewById(R.id.center_btn);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessActivity.this, PdfFileListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Ad setup sits in a try block so a failure leaves the rest of the screen working.
        try {
            bannerAdView = findViewById(R.id.banner_adView);
            AdView adView = new AdView(this);

            bannerAdView.addView(adView);
            adView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            adView.loadAd(adRequest);
        }catch (Exception e){}
        singleFileLayout = findViewById(R.id.singleFile);
        multiFileLayout = findViewById(R.id.multiFile);
        TextView pdfTitle = findViewById(R.id.pdf_title);
        Intent intent = getIntent();
        String pdfListExtra = intent.getStringExtra("pdfList");
        String title = "";
        if (pdfListExtra != null) {
            try {
                pdfList = new JSONArray(pdfListExtra);
                // One entry: a title "scan" is shown as "<file_txt>: scan.pdf".
                if (pdfList.length() == 1) {
                    title = pdfList.getJSONObject(0).getString("title");
                    filePath = pdfList.getJSONObject(0).getString("path");
                    title = getString(R.string.file_txt) + ": " + title + ".pdf";
                    pdfTitle.setText(title);
                } else if (pdfList.length() > 1) {
                    multiFileLayout.setVisibility(View.VISIBLE);
                    singleFileLayout.setVisibility(View.GONE);
                    StringBuilder concatenatedString = new StringBuilder();
                    for (int i = 0; i < pdfList.length(); i++) {
                        String entryTitle = pdfList.getJSONObject(i).getString("title");
                        concatenatedString.append(entryTitle);
                        concatenatedString.append(".pdf");
                    }
                    title = getString(R.string.file_txt) + ": " + concatenatedString.toString();
                    pdfTitle.setText(title);
                } else {
                    singleFileLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            singleFileLayout.setVisibility(View.GONE);
            multiFileLayout.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = SuccessActivity.this;
                File file = new File(filePath);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri uri;
                // API 24 and later need a content URI with read permission; the authority is the
                // package name plus ".fileProvider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // replaces the flag set above
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                viewIntent.setDataAndType(uri, "application/pdf");
                Intent chooser = Intent.createChooser(viewIntent, "");
                // The chooser starts only if some app can view PDFs; otherwise the click does
                // nothing.
                if (viewIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(chooser);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes through AppConfig.shareFile with the PDF MIME type and an empty
                // fourth argument.
                AppConfig.shareFile(SuccessActivity.this, new File(filePath), "application/pdf", "");
            }
        });
    }

    /**
     * Back arrow closes the screen before the default up handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish(); // back button
        return super.onSupportNavigateUp();
    }
}
