// Stand-in for the unserved ad SDK (Google Mobile Ads, interstitial): there is no ad service, so a
// load always reports failure and no interstitial is ever handed out.
package d.e.b.a.a.y;

import android.app.Activity;
import android.content.Context;

import d.e.b.a.a.e_2;
import d.e.b.a.a.k;

public class a {
    public k callback;

    public static void b(Context context, String unitId, e_2 request, b_2 loadCallback) {
        loadCallback.a(new d.e.b.a.a.l());
    }

    public void c(k callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.c(new d.e.b.a.a.a());
        }
    }
}
