/*
 * Handles the server's answer to a mobile-number request and opens the Mat_Mobile_Otp screen
 * itself, passing the OTP, the number, the profile kind and the closeAct value of
 * Mat_Mobile_Number as extras. It relies only on shared members of Mat_Mobile_Number: the next
 * button, loadingDialog, the current activity, preferences, the database and the mobileNumber
 * field. Both callbacks first re-enable the button and dismiss loadingDialog. The first element of
 * the body decides the path. Deleted or non-active accounts get a dialog, and new accounts go
 * straight to the OTP screen. Other accounts have their tables rebuilt from SQL sent by the
 * server, their name cached and their search and partner data prepared before the OTP screen
 * opens.
 */
package brinoria.matrimony_lib.Activity

import android.content.Intent
import android.database.Cursor
import android.util.Log
import android.widget.Toast
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Mobile_Number
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mat_Mobile_NumberCompanionOtpApiCallback :
    Callback<List<Mat_Get_Mobile_Number>> {
    /**
     * Every failure shows the generic error whether or not a network is available, and the
     * throwable's message is logged under the Response tag.
     */
    override fun onFailure(call: Call<List<Mat_Get_Mobile_Number>>, t: Throwable) {
        Mat_Mobile_Number.nextButton.isClickable = true
        Mat_Mobile_Number.loadingDialog.dismiss()
        Toast.makeText(Mat_Mobile_Number.currentActivity!!, R.string.some_think, Toast.LENGTH_SHORT).show()
        Log.e("Response", t.message.toString())
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Mobile_Number>>,
        response: Response<List<Mat_Get_Mobile_Number>>
    ) {
        Mat_Mobile_Number.nextButton.isClickable = true
        Mat_Mobile_Number.loadingDialog.dismiss()

        // A null body, as Retrofit gives for a non-success status, ends the callback with only the
        // dialog dismissed.
        var degree: List<Mat_Get_Mobile_Number>? = response.body()
        if (degree != null) {
            // This assumes the body holds at least one element. The delete flag is checked before
            // acStatus, so a deleted account shows deleteMsg even when it is active.
            if (degree.get(0).isDelete == "1") {
                Mat_Mobile_Number.showInactiveDialog(
                    degree.get(0).deleteMsg!!,
                    degree.get(0).customer_care!!
                )
            } else if (degree.get(0).acStatus == "active") {
                Mat_Mobile_Number.preference!!.writeString(
                    Mat_Mobile_Number.currentActivity!!, "user_id", degree.get(
                        0
                    ).userId
                )
                Mat_Mobile_Number.preference!!.writeInt(
                    Mat_Mobile_Number.currentActivity!!, "check_photo", degree.get(
                        0
                    ).photoShow
                )
                // The number is read from the input field when the response arrives, so any edit
                // made while the request was pending is the value that gets stored here and sent
                // to the OTP screen.
                Mat_Mobile_Number.preference!!.writeString(
                    Mat_Mobile_Number.currentActivity!!, "mobile_number",
                    Mat_Mobile_Number.mobileNumber.text.toString()
                )
                // New accounts open the OTP screen without touching the database or reading
                // querys.
                if (degree.get(0).status == "new") {
                    // The otp extra may be null, since it is passed without a null check, unlike
                    // the verifyOtp path that forces it non-null.
                    Mat_Mobile_Number.currentActivity!!.startActivity(
                        Intent(
                            Mat_Mobile_Number.currentActivity!!,
                            Mat_Mobile_Otp::class.java
                        )
                            .putExtra("otp", degree.get(0).otp)
                            .putExtra(
                                "number", Mat_Mobile_Number.mobileNumber.text
                                    .toString()
                            ).putExtra("profile", "new_profile")
                            .putExtra("close_act", Mat_Mobile_Number.closeAct)
                    )
                } else {
                    // Rebuild the local profile tables from the queries sent by the server
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profileOne)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profileTwo)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profileThree)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profileFour)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profileExtra)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).district)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profile_other)
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profile_other_one)
                    Mat_Mobile_Number.database!!.execSQL(
                        degree.get(0).querys!!.get(0)
                            .profile_call_timing
                    )
                    // The ten statements run unconditionally in a fixed order; an SQLException
                    // from any of them stops the insert, the caching and the navigation that
                    // follow.
                    Mat_Mobile_Number.database!!.execSQL(degree.get(0).querys!!.get(0).profile_division)

                    // The extra insert statement runs only when the server sends a non-empty one,
                    // and only after all the table statements.
                    if (degree.get(0).insertQueryString != "") {
                        Mat_Mobile_Number.database!!.execSQL(degree.get(0).insertQueryString)
                    }

                    // The profile is looked up by the user_id just written to preferences, so that
                    // write must come first.
                    val profileCursor: Cursor = Mat_Mobile_Number.database!!.rawQuery(
                        "select * from profile where userid=?", arrayOf(
                            Mat_Mobile_Number.preference!!
                                .readString(
                                    Mat_Mobile_Number.currentActivity!!, "user_id"
                                ).toString()
                        )
                    )
                    // If no row matches, user_name stays unchanged; if a row matches, it must have
                    // a name column, or getColumnIndexOrThrow throws.
                    if (profileCursor.count != 0) {
                        profileCursor.moveToFirst()
                        Mat_Mobile_Number.preference!!.writeString(
                            Mat_Mobile_Number.currentActivity!!, "user_name",
                            profileCursor.getString(profileCursor.getColumnIndexOrThrow("name"))
                        )
                    }
                    profileCursor.close()
                    Mat_Utils.saveSearchPreferences(
                        "profileFilterTable",
                        Mat_Mobile_Number.currentActivity!!, "insert"
                    )
                    Mat_Utils.saveSearchPreferences(
                        "otherFilterTable",
                        Mat_Mobile_Number.currentActivity!!, "insert"
                    )

                    Mat_Mobile_Number.insertProfileIfMissing("partnerTable")
                    // Only exist and incomplete open the OTP screen; any other status ends with
                    // the tables rebuilt and no navigation.
                    if (degree.get(0).status == "exist") {
                        // profile_verify is set to yes only for existing accounts, and it is
                        // written before the OTP screen opens.
                        Mat_Mobile_Number.preference!!.writeString(
                            Mat_Mobile_Number.currentActivity!!,
                            "profile_verify", "yes"
                        )
                        Mat_Mobile_Number.currentActivity!!.startActivity(
                            Intent(
                                Mat_Mobile_Number.currentActivity!!,
                                Mat_Mobile_Otp::class.java
                            )
                                .putExtra("otp", degree.get(0).otp)
                                .putExtra(
                                    "number", Mat_Mobile_Number.mobileNumber
                                        .text
                                        .toString()
                                )
                                .putExtra("profile", "exist_profile")
                                .putExtra("close_act", Mat_Mobile_Number.closeAct)
                        )
                    } else if (degree.get(0).status == "incomplete") {
                        Mat_Mobile_Number.currentActivity!!.startActivity(
                            Intent(
                                Mat_Mobile_Number.currentActivity!!,
                                Mat_Mobile_Otp::class.java
                            )
                                .putExtra("otp", degree.get(0).otp)
                                .putExtra(
                                    "number", Mat_Mobile_Number.mobileNumber
                                        .text
                                        .toString()
                                )
                                .putExtra("profile", "incomplete")
                                .putExtra("close_act", Mat_Mobile_Number.closeAct)
                        )
                    }
                }
            } else if (degree.get(0).acStatus == "inactive") {
                // Inactive accounts show msg, while deleted accounts and unknown statuses use
                // deleteMsg.
                Mat_Mobile_Number.showInactiveDialog(
                    degree.get(0).msg!!,
                    degree.get(0).customer_care!!
                )
            } else {
                // This branch is reached for any acStatus other than active or inactive, including
                // null.
                Mat_Mobile_Number.showInactiveDialog(
                    degree.get(0).deleteMsg!!,
                    degree.get(0).customer_care!!
                )
            }
        }
    }
}
