/*
 * Handler for SaveDialogThread's completion message. For any message, it wraps itself in a
 * UiSaveRunnable and passes that to the activity's runOnUiThread. runOnUiThread runs the runnable
 * at once when already on the UI thread and posts it otherwise.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Handler;
import android.os.Message;

class UiSaveHandler extends Handler {
    final SaveDialogClickListener listener;

    UiSaveHandler(SaveDialogClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        final UiSaveRunnable runnable = new UiSaveRunnable(this);
        listener.activity.runOnUiThread(runnable);
    }
}
