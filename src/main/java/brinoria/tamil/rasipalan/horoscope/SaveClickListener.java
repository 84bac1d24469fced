/*
 * Click handler for the save button of a feedback dialog. A blank first field only shows a toast
 * and leaves the dialog open. With a network connection, it starts a SaveThread that sends both
 * fields through the activity, then shows a confirmation toast and dismisses the dialog. Without a
 * connection, it shows a toast asking the user to check the network.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {
    final Main_Activity activity;
    final EditText firstInput;
    final EditText secondInput;
    final Dialog dialog;

    SaveClickListener(Main_Activity activity, EditText firstInput,
                      EditText secondInput, Dialog dialog) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // trim makes a field with only whitespace count as empty. The second field is never
        // checked.
        if (firstInput.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "கருத்துக்களை உள்ளிடவும்", Toast.LENGTH_SHORT).show();
        } else if (HoroscopeUtils.isNetworkAvailable(activity)) {
            // The handler is created on the click's thread, so it uses that thread's looper and
            // receives the worker's completion message there.
            Handler handler = new SaveHandler(this);
            SaveThread thread = new SaveThread(this, handler);
            thread.start();

            // The toast and the dismiss happen right away, without waiting for the send. The
            // thread reads the EditText contents after this point.
            Toast.makeText(activity, "உங்கள் கருத்து அனுப்பப்பட்டது", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            Toast.makeText(activity, "இணையதள சேவையை சரிபார்க்கவும்", Toast.LENGTH_SHORT).show();
        }
    }
}
