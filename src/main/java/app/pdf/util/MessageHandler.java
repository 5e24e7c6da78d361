/*
 * A Handler bound to the looper passed in, so its messages are handled on that looper's thread.
 */
package app.pdf.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {

        }
    }
}
