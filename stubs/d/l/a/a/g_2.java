// Stand-in for the unserved sticker view library: adds a sticker once the view is laid out.
package d.l.a.a;

import com.xiaopo.flying.sticker.StickerView;

public class g_2 implements Runnable {
    public final StickerView stickerView;
    public final h_2 sticker;
    public final int position;

    public g_2(StickerView stickerView, h_2 sticker, int position) {
        this.stickerView = stickerView;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void run() {
        stickerView.a(sticker, position);
    }
}
