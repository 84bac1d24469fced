/*
 * Second click handler for a feedback dialog's save button. It works like SaveClickListener but
 * shows its toasts through HoroscopeUtils.showToast and pairs SaveDialogThread with UiSaveHandler.
 * It rejects a blank first field, checks the network, starts the worker thread, confirms with a
 * toast and dismisses the dialog. The fields the worker reads are the final fields given to the
 * constructor.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveDialogClickListener implements View.OnClickListener {
    final Main_Activity activity;
    final EditText firstInput;
    final EditText secondInput;
    final Dialog dialog;

    SaveDialogClickListener(final Main_Activity activity, final EditText firstInput,
                            final EditText secondInput, final Dialog dialog) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // A field with only whitespace counts as empty; the second field can be blank.
        if (firstInput.getText().toString().trim().equals("")) {
            brinoria.tamil.rasipalan.horoscope.HoroscopeUtils.showToast(activity, "கருத்துக்களை உள்ளிடவும்");
        } else {
            if (brinoria.tamil.rasipalan.horoscope.HoroscopeUtils.isNetworkAvailable(activity)) {
                // Created on the click's thread, so it is bound to that thread's looper.
                final UiSaveHandler handler = new UiSaveHandler(this);
                new SaveDialogThread(this, handler).start();
                brinoria.tamil.rasipalan.horoscope.HoroscopeUtils.showToast(activity, "உங்கள் கருத்து அனுப்பப்பட்டது");
                dialog.dismiss();
                // Runs after dismiss, so it changes the dialog only if the dialog is shown again.
                dialog.setCanceledOnTouchOutside(false);
            } else {
                brinoria.tamil.rasipalan.horoscope.HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும்");
            }
        }
    }
}
