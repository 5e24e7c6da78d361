// Stand-in for the unserved sticker view library (text sticker): its text laid out with a
// StaticLayout and drawn through its matrix g.
package d.l.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class h_2 {
    public String q = "";
    public TextPaint m = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment p = Layout.Alignment.ALIGN_CENTER;
    public Matrix g = new Matrix();
    /**
     * Carries the sticker's size as its intrinsic width and height.
     */
    public Drawable n;
    public StaticLayout layout;

    public h_2(Context context) {
        m.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        o();
    }

    /**
     * Lays the text out and sizes the sticker to it.
     */
    public void o() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(q, m));
        layout = new StaticLayout(q, m, width, p, 1f, 0f, false);
        ShapeDrawable size = new ShapeDrawable();
        size.setIntrinsicWidth(width);
        size.setIntrinsicHeight(layout.getHeight());
        size.setBounds(0, 0, width, layout.getHeight());
        n = size;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(g);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Rotation angle of g in degrees.
     */
    public float g() {
        float[] values = new float[9];
        g.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /**
     * Scale of g.
     */
    public float h() {
        float[] values = new float[9];
        g.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public int j() {
        return n.getIntrinsicHeight();
    }

    public int m() {
        return n.getIntrinsicWidth();
    }

    /**
     * The sticker's bound mapped through g.
     */
    public RectF k() {
        RectF bound = new RectF(0, 0, m(), j());
        g.mapRect(bound);
        return bound;
    }
}
