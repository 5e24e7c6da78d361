package app.callback;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.IOException;

import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.AddPasswordActivity;

/**
 * Runs off the UI thread: loads the selected PDF, encrypts it with the typed password and puts
 * the encrypted copy in place of the same path.
 */
public class PasswordProtectTask implements Runnable {
    public PasswordProtectTask(AddPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        PDDocument doc = null;
        try {
            // The temp directory is emptied first so files from an earlier run do not pile up;
            // listFiles does not recurse, and a non-empty subfolder will not delete.
            File loadDir = activity.getExternalFilesDir("/pdf_load/");

            if( !loadDir.exists())
                loadDir.mkdirs();
            else{
                File[] fileList = loadDir.listFiles();
                for(File t:fileList)
                    t.delete();
            }
            // openPassword is passed as the password for opening the source; PDFBox buffers only in
            // temp files inside that directory.
            doc = PDDocument.load(new
                    File(activity.selectedItem.path),activity.openPassword, MemoryUsageSetting.setupTempFileOnly().setTempDir(loadDir));
        } catch (Exception e) {
            String message = e.toString();
            Log.d("pickview", message);
            // A rejected open password surfaces as an exception whose text contains "incorrect";
            // the user is asked for it again and this run stops.
            if (message.indexOf("incorrect") != -1) {
                activity.runOnUiThread(() -> {
                    activity.progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = View.inflate(activity, R.layout.dialog_input_password, null);
                    builder.setView(dialogView);
                    activity.passwordDialog = builder.create();

                    activity.passwordDialog.show();
                    EditText input = dialogView.findViewById(R.id.dialog_input);
                    Button closeButton = dialogView.findViewById(R.id.dialog_close);
                    closeButton.setOnClickListener(new PasswordDialogDismissListener(activity));
                    Button okButton = dialogView.findViewById(R.id.input_ok);
                    okButton.setOnClickListener(new PasswordConfirmListener(activity, input));
                });
                return;
            }
        }

        // The encrypted copy is written beside the source and then renamed over it, so the source
        // is never cut short while it is read or when saving fails.
        File saved = new File(activity.selectedItem.path + ".tmp");
        try {


            // A new AccessPermission grants every permission, so a reader with the user password
            // keeps full rights.
            AccessPermission accessPermission = new AccessPermission();

            // create StandardProtectionPolicy object and protect PDF file
            StandardProtectionPolicy standardProtectionPolicy = new StandardProtectionPolicy(password + "--", password, accessPermission);
            // set protection policy
            standardProtectionPolicy.setEncryptionKeyLength(128);
            standardProtectionPolicy.setPermissions(accessPermission);
            doc.protect(standardProtectionPolicy);
            doc.save(saved);
            doc.close();
            if (!saved.renameTo(new File(activity.selectedItem.path)))
                throw new IOException("cannot replace " + activity.selectedItem.path);
            // Sleeps 4000 ms on this worker thread, so the UI is not blocked.
            long millis = 1000 * 4;
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Dismissed and failed-to-show both clear the ad and call showSuccess, so
                        // either one ends the flow.
                        activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {           // listen for interstitial ad
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                activity.interstitialAd = null;
                                activity.showSuccess();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                activity.interstitialAd = null;
                                activity.showSuccess();
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        if (activity.interstitialAd != null) {
                            activity.interstitialAd.show(activity);
                        }


                    } catch (Exception adError) {
                        Log.e("Adview", "exception: " + adError.getMessage());
                        activity.showSuccess();
                    }

                }
            });

        } catch (Exception errs) {

            Log.d("pickview", errs.toString());
            // Any failure while protecting or saving shows the generic failure message on the UI
            // thread.
            activity.runOnUiThread(
                    new ProcessFailTask(activity, activity.getString(R.string.process_fail))
            );
        } finally {
            // On failure too, the document and its temp files are closed and a partial copy dropped.
            try {
                if (doc != null) doc.close();
            } catch (IOException e) {
            }
            saved.delete();
        }

    }

    private final AddPasswordActivity activity;
    private final String password;
}
