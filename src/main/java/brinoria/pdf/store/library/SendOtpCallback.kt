package brinoria.pdf.store.library

import android.os.CountDownTimer
import android.view.View
import quadevik.QuadeVikUtils as NetworkUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The reply to a "check" request with send_otp=1: keeps the account's OTP, id, purchases and
 * status on the login screen, shows the OTP page and counts down 90 s until the code may be sent
 * again ("RESEND OTP").
 */
class SendOtpCallback(private val activity: MainActivity) : Callback<ArrayList<HashMap<String, Any>>> {

    override fun onResponse(call: Call<ArrayList<HashMap<String, Any>>>, response: Response<ArrayList<HashMap<String, Any>>>) {
        NetworkUtils.progressDialog?.dismiss()
        val account = response.body()?.firstOrNull()
        if (account == null) {
            NetworkUtils.showToast(activity, "Please Try Again")
            return
        }
        activity.otp = "" + account["otp"]
        activity.userId = "" + account["id"]
        activity.purchasedBooks = "" + account["purchased_books"]
        activity.status = "" + account["status"]
        activity.mobileNoPage.visibility = View.GONE
        activity.otpLayout.visibility = View.VISIBLE
        activity.otpTimer?.cancel()
        activity.remainingSeconds = 90
        activity.otpTimer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                activity.remainingSeconds = (millisUntilFinished / 1000).toInt()
                activity.resend.text = "" + activity.remainingSeconds
            }

            override fun onFinish() {
                activity.resend.text = "RESEND OTP"
            }
        }.start()
    }

    override fun onFailure(call: Call<ArrayList<HashMap<String, Any>>>, t: Throwable) {
        NetworkUtils.progressDialog?.dismiss()
        NetworkUtils.showToast(activity, "Please Try Again")
    }
}
