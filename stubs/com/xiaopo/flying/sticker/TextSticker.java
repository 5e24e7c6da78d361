// Stand-in for the unserved sticker view library (TextSticker): its text laid out with a
// StaticLayout and drawn through its matrix.
package com.xiaopo.flying.sticker;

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

public class TextSticker {
    public String text = "";
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public Matrix matrix = new Matrix();
    /**
     * Carries the sticker's size as its intrinsic width and height.
     */
    public Drawable drawable;
    public StaticLayout layout;

    public TextSticker(Context context) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        resizeText();
    }

    /**
     * Lays the text out and sizes the sticker to it.
     */
    public void resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        ShapeDrawable size = new ShapeDrawable();
        size.setIntrinsicWidth(width);
        size.setIntrinsicHeight(layout.getHeight());
        size.setBounds(0, 0, width, layout.getHeight());
        drawable = size;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Rotation angle of the matrix in degrees.
     */
    public float getCurrentAngle() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /**
     * Scale of the matrix.
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    /**
     * The sticker's bound mapped through the matrix.
     */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }
}
