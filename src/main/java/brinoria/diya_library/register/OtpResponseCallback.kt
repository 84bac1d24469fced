/*
 * Handles the result of the check_user call started by DiyaActivityMobileVerify. A response whose
 * first item's status is not "failed", compared case-insensitively, counts as success: the mobile,
 * user id and OTP are saved through the activity's preferences, the OTP screen opens with the same
 * click_from, and the activity finishes. A failed status, a null or empty body, or a network
 * failure each show DiyaConstants.RESPONSE_MSG. Every path dismisses the progress dialog.
 */
package brinoria.diya_library.register

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import app.diya.DiyaConstants
import app.diya.DiyaUtils
import brinoria.diya_library.pojo.OtpVerification
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class OtpResponseCallback(private val dialog: ProgressDialog, private val context: Context, private val verify: DiyaActivityMobileVerify) :
    Callback<List<OtpVerification>> {
   override fun onResponse(
        call: Call<List<OtpVerification>>,
        response: Response<List<OtpVerification>>,
    ) {
         // Retrofit gives a null body for non-2xx responses, so server errors also land in the
         // else branch below.
         if (!response!!.body().isNullOrEmpty()) {
             // Only the first list item is read; any further items are ignored.
             if (!response!!.body()!![0]!!.status.lowercase(Locale.getDefault()).equals("failed")) {

                 dialog.dismiss()
                 println("=====retrofit result 1 ${response.body()!![0].status}")
                 println("=====retrofit result 2 ${response.body()!![0].mobile}")

                 DiyaUtils.showCenteredToast(
                     context, "The OTP number was sent to the mobile number you entered"
                 )
                 verify.diyaSharedPreference.putString(context, "USER_MOBILE", "" + response.body()!![0].mobile)
                 verify.diyaSharedPreference.putString(context, "USER_ID", "" + response.body()!![0].user_id)
                 verify.diyaSharedPreference.putString(context, "USER_OTP", "" + response.body()!![0].otp)
                 val intent = Intent(context, DiyaActivityOtpVerify::class.java)
                 intent.putExtra("click_from", verify.clickFrom)
                 verify.startActivity(intent)
                 // Finishing removes the number screen from the back stack, so going back from the
                 // OTP screen skips it.
                 verify.finish()
             }else{
                 dialog.dismiss()
                 DiyaUtils.showCenteredToast(
                     context, DiyaConstants.RESPONSE_MSG )
             }


         }else{
             dialog.dismiss()
             DiyaUtils.showCenteredToast(
                 context, DiyaConstants.RESPONSE_MSG )
         }
    }

   override fun onFailure(call: Call<List<OtpVerification>>, t: Throwable) {
        println("====retrofit error ${t.message}")
       call.cancel()
       dialog.dismiss()
       DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
    }
}
