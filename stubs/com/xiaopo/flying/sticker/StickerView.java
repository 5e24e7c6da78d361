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

public class StickerView extends View {
    /**
     * Locked: touches are ignored.
     */
    public boolean locked;
    /**
     * Constrained: a drag keeps the sticker's centre inside the view.
     */
    public boolean constrained;
    public OnStickerOperationListener onStickerOperationListener;
    public TextSticker sticker;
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
    public void addStickerImmediately(TextSticker sticker, int position) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        this.sticker = sticker;
        invalidate();
    }

    /**
     * The sticker alone rendered into a bitmap of its own size (without its matrix), on a
     * transparent background.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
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
        if (locked || sticker == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = sticker.getMappedBound().contains(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    sticker.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    if (constrained) {
                        RectF bound = sticker.getMappedBound();
                        sticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), bound.centerX())) - bound.centerX(),
                                Math.max(0, Math.min(getHeight(), bound.centerY())) - bound.centerY());
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < slop && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(sticker);
                }
                dragging = false;
                return true;
        }
        return dragging;
    }

    /**
     * Listener for sticker events; every method is a no-op unless overridden.
     */
    public static abstract class OnStickerOperationListener {

        /**
         * Called when the sticker is tapped (touched and released without a drag).
         */
        public void onStickerClicked(TextSticker sticker) {
        }
    }
}
