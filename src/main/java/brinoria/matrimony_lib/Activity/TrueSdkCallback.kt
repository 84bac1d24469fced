/*
 * Takes a shared Truecaller profile and looks up its country's phone code in
 * Mat_Mobile_Number.countryList by lower-cased ISO match. It then strips that code from the phone
 * number and passes the rest, with the profile signature, to launchHomeStatic.
 */
package brinoria.matrimony_lib.Activity

import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile

import java.util.Locale

internal class TrueSdkCallback : ITrueCallback {

    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        var code = ""

        // Every entry is checked, so a later match overwrites an earlier one. With no match, code
        // stays empty and replace returns the number unchanged.
        for (i in Mat_Mobile_Number.countryList!!.indices) {
            if (Mat_Mobile_Number.countryList!![i].iso == trueProfile.countryCode.lowercase(Locale.getDefault())) {
                code = Mat_Mobile_Number.countryList!![i].phoneCode
            }
        }

        val mobile = trueProfile.phoneNumber.replace(code, "")

        Mat_Mobile_Number.launchHomeStatic(
            mobile,
            code,
            trueProfile.signature,
            "1",
            "",
            ""
        )
    }

    override fun onFailureProfileShared(trueError: TrueError) {
        // Unused
    }

    override fun onVerificationRequired(trueError: TrueError) {
        // Unused
    }
}
