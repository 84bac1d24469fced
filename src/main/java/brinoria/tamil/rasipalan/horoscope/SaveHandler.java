/*
 * Handler that receives SaveThread's completion message. It keeps the SaveClickListener that
 * created it, and handleMessage builds a SaveHandlerRunnable linked back to it.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Handler;
import android.os.Message;

class SaveHandler extends Handler {
    final SaveClickListener listener;

    SaveHandler(SaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        SaveHandlerRunnable runnable = new SaveHandlerRunnable(this);
    }
}
