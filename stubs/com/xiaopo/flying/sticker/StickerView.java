// Stand-in for the unserved sticker view library (StickerView): draws one text sticker through its
// matrix, moves it when dragged, reports a tap on it to the listener, and renders the sticker into a Bitmap.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import d.l.a.a.h_2;

public class StickerView extends View {
    /**
     * Locked: touches are ignored.
     */
    public boolean W;
    /**
     * Constrained: a drag keeps the sticker's centre inside the view.
     */
    public boolean c0;
    public a A0;
    public h_2 sticker;
    public boolean dragging;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the sticker centred in the view.
     */
    public void a(h_2 sticker, int position) {
        sticker.g.setTranslate((getWidth() - sticker.m()) / 2f, (getHeight() - sticker.j()) / 2f);
        this.sticker = sticker;
        invalidate();
    }

    /**
     * The sticker alone rendered into a bitmap of its own size (without its matrix), on a
     * transparent background.
     */
    public Bitmap h() {
        Bitmap bitmap = Bitmap.createBitmap(sticker.m(), sticker.j(), Bitmap.Config.ARGB_8888);
        sticker.layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sticker != null) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (W || sticker == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = sticker.k().contains(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    sticker.g.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    if (c0) {
                        RectF bound = sticker.k();
                        sticker.g.postTranslate(Math.max(0, Math.min(getWidth(), bound.centerX())) - bound.centerX(),
                                Math.max(0, Math.min(getHeight(), bound.centerY())) - bound.centerY());
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < slop && A0 != null) {
                    A0.onStickerClicked(sticker);
                }
                dragging = false;
                return true;
        }
        return dragging;
    }

    /**
     * Listener for sticker events; every method is a no-op unless overridden.
     */
    public static abstract class a {

        /**
         * Called when the sticker is tapped (touched and released without a drag).
         */
        public void onStickerClicked(h_2 sticker) {
        }
    }
}
