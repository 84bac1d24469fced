package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * The on-screen Tamil keyboard of the dream search: a KeyboardView in the host's layout that types
 * into the focused EditText, in place of the system keyboard. Each key's code is the letter's
 * Unicode value; the delete key removes the character before the cursor.
 */
public class CustomKeyboard {

    private final Activity host;
    private final KeyboardView keyboardView;

    public CustomKeyboard(Activity host, int viewId, int layoutId) {
        this.host = host;
        keyboardView = host.findViewById(viewId);
        keyboardView.setKeyboard(new Keyboard(host, layoutId));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                View focus = CustomKeyboard.this.host.getWindow().getCurrentFocus();
                if (!(focus instanceof EditText)) {
                    return;
                }
                EditText edit = (EditText) focus;
                Editable text = edit.getText();
                int start = Math.max(edit.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else {
                    text.insert(start, new String(Character.toChars(primaryCode)));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /** The edit text takes its input from this keyboard only; focusing or tapping it shows it. */
    public void registerEditText(int editTextId) {
        EditText edit = host.findViewById(editTextId);
        edit.setShowSoftInputOnFocus(false);
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showCustomKeyboard();
            } else {
                hideCustomKeyboard();
            }
        });
        edit.setOnClickListener(v -> showCustomKeyboard());
        edit.requestFocus();
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }
}
