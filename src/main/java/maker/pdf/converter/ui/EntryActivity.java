/*
 * Launch screen that starts an interstitial ad load and hands off to MainActivity about 100 ms
 * later. onCreate closes at once when the activity is not the task root. Otherwise it shows the
 * layout without animation, requests the ad with a listener given this activity, and starts a
 * thread that sleeps and then calls launchMain on the UI thread. launchMain checks launched and
 * blocked, so MainActivity starts at most once and not while blocked is set.
 */
package maker.pdf.converter.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.callback.EntryAdLoadListener;

import maker.pdf.converter.image.R;

public class EntryActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    /**
     * Set once MainActivity has been started; stops a second start from any later caller.
     */
    public boolean launched = false;
    public boolean canLaunch = true;
    /**
     * While true, launchMain does nothing.
     */
    public boolean blocked = false;

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not being the root means the task already has activities below, so this entry screen
        // just closes.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_entry);
        overridePendingTransition(0, 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Any error from the ad load is swallowed, so the hand-off to MainActivity still happens.
        try {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", new AdRequest(requestBuilder), new EntryAdLoadListener(this));
        }catch (Throwable e) {}
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, launchMain is not called from here; only the
                    // stack trace is printed.
                    Thread.sleep(100);
                    EntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launchMain(EntryActivity.this);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }

    /**
     * Static and given the activity, so code outside it can make the same guarded call.
     */
    public static void launchMain(EntryActivity activity) {
        if (!activity.launched && !activity.blocked) {
            activity.canLaunch = false;
            activity.launched = true;
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

}
