// Stand-in for the unserved sticker view library: adds a sticker once the view is laid out.
package com.xiaopo.flying.sticker;

public class AddStickerRunnable implements Runnable {
    public final StickerView stickerView;
    public final TextSticker sticker;
    public final int position;

    public AddStickerRunnable(StickerView stickerView, TextSticker sticker, int position) {
        this.stickerView = stickerView;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void run() {
        stickerView.addStickerImmediately(sticker, position);
    }
}
