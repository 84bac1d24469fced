package brinoria.matrimony_lib.Fragments

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher implementation that syncs the creator name to the profile name only when the profile is for "Myself"
 */
class InitialisationTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Each change is copied into the name field only while the profile-for field contains
     * "Myself"; for any other relation the name is left unchanged.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (Mat_Step_one_fragment.profile.text.toString().isNotEmpty() &&
            Mat_Step_one_fragment.profile.text.toString().contains("Myself")) {
            Mat_Step_one_fragment.name.setText(s)
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
