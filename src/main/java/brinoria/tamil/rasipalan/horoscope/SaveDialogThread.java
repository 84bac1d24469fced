/*
 * Worker thread that calls sendFeedbackEmail on the listener's activity with the text of both
 * inputs. It then posts message 0 to the handler, whether or not the send threw.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Handler;

class SaveDialogThread extends Thread {
    final SaveDialogClickListener listener;
    private final Handler handler;

    SaveDialogThread(final SaveDialogClickListener listener, final Handler handler) {
        super();
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The EditText contents are read here on the worker thread, after the dialog has been
            // dismissed.
            listener.activity.sendFeedbackEmail(
                    listener.firstInput.getText().toString(),
                    listener.secondInput.getText().toString()
            );
        } catch (Exception ignored) {
        }
        // Reached after a successful send or any caught Exception, so the handler gets the what=0
        // message in both cases.
        handler.sendEmptyMessage(0);
    }
}
