package brinoria.matrimony_lib.Fragments

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher implementation that syncs text to nameView only when relation is "Myself"
 */
class InitialisationTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Each change is copied into nameView only while relationView contains "Myself"; for any other
     * relation nameView is left unchanged.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (Mat_Step_one_fragment.relationView.text.toString().isNotEmpty() &&
            Mat_Step_one_fragment.relationView.text.toString().contains("Myself")) {
            Mat_Step_one_fragment.nameView.setText(s)
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
