// Stand-in for the unserved ad SDK (Google Mobile Ads, banner view): shows nothing, takes no space.
package d.e.b.a.a;

import android.content.Context;
import android.view.View;

public class h_2 extends View {

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void a(e_2 request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
