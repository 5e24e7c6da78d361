package maker.pdf.converter.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import d.e.b.a.a.e_2;

/**
 * Base of the feature screens: loads the interstitial shown after a job and hides the keyboard.
 * interstitialAd stays null until an ad has loaded, and the flows then go on without one.
 */
public class BaseActivity extends AppCompatActivity {
    public d.e.b.a.a.y.a interstitialAd;

    public void loadInterstitialAd(int type) {
        e_2.a requestBuilder = new e_2.a();
        d.e.b.a.a.y.a.b(this, "ca-app-pub-0000000000000000/3333333333", new e_2(requestBuilder), new d.e.b.a.a.y.b_2() {
            @Override
            public void a(d.e.b.a.a.l error) {
                interstitialAd = null;
            }

            @Override
            public void b(Object ad) {
                interstitialAd = (d.e.b.a.a.y.a) ad;
            }
        });
    }

    public void hideKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
