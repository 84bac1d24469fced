/*
 * Worker thread started by SaveClickListener. It calls sendFeedbackEmail on the activity with the
 * text of both inputs, ignores any Exception, then sends message 0 to the handler.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Handler;

class SaveThread extends Thread {
    final SaveClickListener listener;
    private final Handler handler;

    SaveThread(final SaveClickListener listener, final Handler handler) {
        super();
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            listener.activity.sendFeedbackEmail(
                    listener.firstInput.getText().toString(),
                    listener.secondInput.getText().toString()
            );
        } catch (Exception ignored) {}
        // Runs after success or a caught Exception, so the completion message is always posted.
        handler.sendEmptyMessage(0);
    }
}
