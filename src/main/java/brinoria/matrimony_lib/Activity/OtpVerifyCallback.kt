/*
 * Handles the server's reply to an OTP check for a mobile number, working on the Mat_Mobile_Number
 * screen through its static currentActivity and preference fields. On a success status it stores
 * the verified number. Then, depending on type, it either arms the OTP reminder alarm and sets the
 * next action to step-1, or reschedules the match alarm once per date stamp. Finally it opens
 * Mat_Match_List_New. Any other status shows an error toast and leaves the screen open, and a call
 * failure shows a generic toast. Both callbacks first dismiss the supplied dialog, and every
 * static field is force-unwrapped, so they must be set before the reply arrives.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.net.ParseException
import android.widget.Toast

import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.Notification_Reciver.Mat_Match_Alaram_Receiver
import brinoria.matrimony_lib.Notification_Reciver.Mat_Otp_Alaram_Receiver
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * The dialog, number and type are fixed when the request is made; type picks the branch taken
 * after a successful check.
 */
internal class OtpVerifyCallback(
    private val dialog: ProgressDialog,
    private val mobileNumber: String?,
    private val type: String?,
) : Callback<List<Mat_Verify_Email>> {

    override fun onResponse(
        call: Call<List<Mat_Verify_Email>>,
        response: Response<List<Mat_Verify_Email>>,
    ) {
        // Dismissed before the null check, so the spinner is closed even when the callback returns
        // early.
        dialog.dismiss()

        val body = response.body()
        // A null body, as Retrofit gives for a non-2xx reply, ends the callback silently with no
        // toast.
        if (body == null) return

        // Only the first element is read, so the list must hold at least one entry.
        if (body[0].status == "success") {

            ToastHelper.success(
                Mat_Mobile_Number.currentActivity!!,
                "Mobile Number verified successfully"
            ).show()

            Mat_Mobile_Number.preference!!.writeString(
                Mat_Mobile_Number.currentActivity!!,
                "otp_verify",
                "yes"
            )

            Mat_Mobile_Number.currentActivity!!.finish()

            // The string template turns a null mobileNumber into the text "null" before it is
            // stored.
            val number = """$mobileNumber"""
            Mat_Mobile_Number.preference!!.writeString(
                Mat_Mobile_Number.currentActivity!!,
                "mobile_number",
                number
            )

            // new_profile and incomplete run identical steps; any other type, including null,
            // takes the match-alarm path.
            when (type) {

                "new_profile" -> {
                    // The reminder alarm is armed only while profile_verify is not yet "yes".
                    if (Mat_Mobile_Number.preference!!.readString(
                            Mat_Mobile_Number.currentActivity!!,
                            "profile_verify"
                        ) != "yes"
                    ) {
                        val otpAlarmReceiver = Mat_Otp_Alaram_Receiver()
                        try {
                            // The day counter is reset to 1 and read straight back, so setAlarm
                            // receives 1 here.
                            Mat_Mobile_Number.preference!!.writeInt(
                                Mat_Mobile_Number.currentActivity!!,
                                "day",
                                1
                            )
                            otpAlarmReceiver.setAlarm(
                                Mat_Mobile_Number.currentActivity!!,
                                Mat_Mobile_Number.preference!!.readInt(
                                    Mat_Mobile_Number.currentActivity!!,
                                    "day"
                                )
                            )
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    // Written whether or not the alarm was armed.
                    Mat_Mobile_Number.preference!!.writeString(
                        Mat_Mobile_Number.currentActivity!!,
                        "action",
                        "step-1"
                    )
                }

                "incomplete" -> {
                    if (Mat_Mobile_Number.preference!!.readString(
                            Mat_Mobile_Number.currentActivity!!,
                            "profile_verify"
                        ) != "yes"
                    ) {
                        val otpAlarmReceiver = Mat_Otp_Alaram_Receiver()
                        try {
                            Mat_Mobile_Number.preference!!.writeInt(
                                Mat_Mobile_Number.currentActivity!!,
                                "day",
                                1
                            )
                            otpAlarmReceiver.setAlarm(
                                Mat_Mobile_Number.currentActivity!!,
                                Mat_Mobile_Number.preference!!.readInt(
                                    Mat_Mobile_Number.currentActivity!!,
                                    "day"
                                )
                            )
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    Mat_Mobile_Number.preference!!.writeString(
                        Mat_Mobile_Number.currentActivity!!,
                        "action",
                        "step-1"
                    )
                }

                else -> {
                    // The match alarm is touched only for an already verified profile; otherwise
                    // this branch does nothing before navigation.
                    if (Mat_Mobile_Number.preference!!.readString(
                            Mat_Mobile_Number.currentActivity!!,
                            "profile_verify"
                        ) == "yes"
                    ) {
                        val matchAlarmReceiver = Mat_Match_Alaram_Receiver()
                        val store =
                            Mat_Mobile_Number.preference!!.readString(
                                Mat_Mobile_Number.currentActivity!!,
                                "match_alarm_five_day"
                            )

                        // Comparing with the current stamp means the cancel-and-set below runs at
                        // most once per stamp value; a repeat verification with the same stamp
                        // skips it.
                        if (store != Mat_Utils.getDateStamp()) {
                            Mat_Mobile_Number.preference!!.writeString(
                                Mat_Mobile_Number.currentActivity!!,
                                "match_alarm_five_day",
                                Mat_Utils.getDateStamp()
                            )

                            // Cancelling runs before scheduling, and any exception is only logged,
                            // so setAlarm is still reached.
                            try {
                                matchAlarmReceiver.cancelAlarm(Mat_Mobile_Number.currentActivity!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                matchAlarmReceiver.setAlarm(
                                    Mat_Mobile_Number.currentActivity!!,
                                    "tomo"
                                )
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            // Reached for every type once the status is success.
            Mat_Mobile_Number.currentActivity!!.startActivity(
                Intent(
                    Mat_Mobile_Number.currentActivity!!,
                    Mat_Match_List_New::class.java
                )
            )
            Mat_Mobile_Number.currentActivity!!.finish()

        } else {
            // Any status other than success is treated as a wrong code, and the user can enter it
            // again.
            ToastHelper.error(
                Mat_Mobile_Number.currentActivity!!,
                "Please Enter Correct OTP"
            ).show()
        }
    }

    /**
     * Network and conversion errors arrive here; the user sees the generic some_think string.
     */
    override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
        dialog.dismiss()
        Toast.makeText(
            Mat_Mobile_Number.currentActivity!!,
            R.string.some_think,
            Toast.LENGTH_SHORT
        ).show()
    }
}
