package app.callback;

import android.util.Log;

import maker.pdf.converter.ui.EntryActivity;

public class EntryAdLoadListener extends d.e.b.a.a.y.b_2 {
    public final EntryActivity activity;

    public EntryAdLoadListener(EntryActivity activity) {
        this.activity = activity;
    }

    /**
     * On load failure, drops the ad and the loading flag, then moves on without waiting.
     */
    @Override
    public void a(d.e.b.a.a.l error) {
        activity.interstitialAd = null;
        activity.blocked = false;
        EntryActivity.launchMain(activity);
    }

    @Override
    public void b(Object interstitialObj) {
        // The loaded object must be the interstitial type, or the cast throws.
        d.e.b.a.a.y.a interstitial = (d.e.b.a.a.y.a) interstitialObj;
        activity.interstitialAd = interstitial;
        interstitial.c(new EntryAdCallback(this));
        Log.d("msg", "msg:ad show0");
    }
}
