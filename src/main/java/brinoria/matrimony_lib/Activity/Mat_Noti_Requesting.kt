package brinoria.matrimony_lib.Activity

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.util.HashMap
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * Handles a tapped notification action from the intent extras "noti_id", "action", "user_id" and
 * "status". Each server reply cancels the notification and closes this activity.
 */
class Mat_Noti_Requesting : AppCompatActivity() {

    private var sharedPreference: Mat_SharedPreference? = null


    fun interestAcceptDeny(context: Context, status: String?, userId: String?, customCallback: CustomCallback) {
        // The dialog cannot be cancelled and is dismissed in both callbacks. customCallback runs
        // only on a non-null body.
        val progressDialog = ProgressDialog.show(context, null, resources.getString(R.string.loading))
        progressDialog.setCancelable(false)

        val getDetailsApi = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java);

        val params = HashMap<String, String>()
        params["action"] = "intrest_request_action"
        // "view_id" carries the stored id of the current user, and "user_id" carries the other
        // profile. sharedPreference must be set in onCreate first, or !! throws.
        params["view_id"] = sharedPreference!!.readString(context, "user_id")!!
        params["user_id"] = userId!!
        params["status"] = status!!

        val call = getDetailsApi.getDeleteReportVerify(13, Mat_Utils.lang, sharedPreference!!.readString(this, "v_code"), Mat_Utils.getOtherAppName(context), params)
        call.enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
            override fun onResponse(call: Call<List<Mat_Delete_Report_Verify>>, response: Response<List<Mat_Delete_Report_Verify>>) {
                progressDialog.dismiss()
                if (response.body() != null) {
                    customCallback.onResult(response.body()!!)
                } else {
                    cancelNotification(intent.getIntExtra("noti_id", 0))
                }
            }

            override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
                progressDialog.dismiss()
                Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
                // The notification stays, so the answer can be sent again from it.
                finish()
            }
        })
    }

    fun cancelNotification(id: Int) {
        val nMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nMgr.cancel(id)
        finish()
    }

    /**
     * The caller picks the action and the key under which the current user's id is sent. With
     * "view_id" this builds the same fields as interestAcceptDeny.
     */
    fun photoAccept(context: Context, action: String, value: String, userId: String?, status: String, customCallback: CustomCallback) {
        val progressDialog = ProgressDialog.show(context, null, resources.getString(R.string.loading))
        progressDialog.setCancelable(false)

        val getDetailsApi = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java);

        val params = HashMap<String, String>()
        params["action"] = action
        params[value] = sharedPreference!!.readString(context, "user_id")!!
        params["user_id"] = userId!!
        params["status"] = status

        val call = getDetailsApi.getDeleteReportVerify(13, Mat_Utils.lang, sharedPreference!!.readString(this, "v_code"), Mat_Utils.getOtherAppName(context), params)
        call.enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
            override fun onResponse(call: Call<List<Mat_Delete_Report_Verify>>, response: Response<List<Mat_Delete_Report_Verify>>) {
                progressDialog.dismiss()
                if (response.body() != null) {
                    customCallback.onResult(response.body()!!)
                } else {
                    cancelNotification(intent.getIntExtra("noti_id", 0))
                }
            }

            override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
                progressDialog.dismiss()
                Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
                // The notification stays, so the answer can be sent again from it.
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside does not close the activity, so it stays open until the request
        // callback runs.
        this.setFinishOnTouchOutside(false)
        sharedPreference = Mat_SharedPreference()

        intent.extras?.let { bundle ->
            val notiId = bundle.getInt("noti_id")
            val action = bundle.getString("action")
            val userId = bundle.getString("user_id")
            val status = bundle.getString("status")

            // This runs before the network check, so the notification is marked shown even when
            // offline.
            Mat_Utils.markNotificationShown(this, "" + notiId)

            if (Mat_Utils.isNetworkAvailable(this)) {
                if (action == "photo_request") {
                    // Server status codes: 2 = accept, 3 = cancel, 1 = anything else
                    val changeType = when (status) {
                        "accept" -> "2"
                        "cancel" -> "3"
                        else -> "1"
                    }
                    photoAccept(this, "photo_request_action", "view_id", userId, changeType, object : CustomCallback {
                        override fun onResult(value: List<*>) {

                            // The code assumes at least one element. An empty list throws
                            // IndexOutOfBoundsException before the notification is cancelled.
                            val list = value as List<Mat_Delete_Report_Verify>

                            if (list[0].status == "success") {
                                // Both "3" and "1" take the deny message. Only "2" counts as
                                // accepted.
                                if (changeType == "2") {
                                    ToastHelper.success(this@Mat_Noti_Requesting, R.string.accept_msg, Toast.LENGTH_SHORT).show()
                                } else {
                                    ToastHelper.success(this@Mat_Noti_Requesting, R.string.deny_msg, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                ToastHelper.error(this@Mat_Noti_Requesting, R.string.some_think).show()
                            }
                            // cancelNotification also calls finish(), so it must come after the
                            // toast is built.
                            cancelNotification(notiId)
                        }
                    })
                } else if (action == "request") {
                    val changeType = when (status) {
                        "accept" -> "2"
                        "cancel" -> "3"
                        else -> "1"
                    }
                    interestAcceptDeny(this, changeType, userId, object : CustomCallback {
                        override fun onResult(value: List<*>) {

                            val list = value as List<Mat_Delete_Report_Verify>

                            if (list[0].status == "success") {
                                if (changeType == "2") {
                                    ToastHelper.successText(this@Mat_Noti_Requesting, "Profile interest accepted", Toast.LENGTH_SHORT).show()
                                } else {
                                    ToastHelper.successText(this@Mat_Noti_Requesting, "Profile interest declined", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                ToastHelper.error(this@Mat_Noti_Requesting, R.string.some_think).show()
                            }
                            cancelNotification(notiId)
                        }
                    })
                } else {
                    // An unknown action still clears the notification before showing the error.
                    cancelNotification(notiId)
                    ToastHelper.error(this@Mat_Noti_Requesting, R.string.some_think).show()
                }
            } else {
                // When offline, the notification is neither cancelled nor finished here.
                ToastHelper.error(this@Mat_Noti_Requesting, R.string.internet_toast).show()
            }
        } ?: run {
            ToastHelper.error(this@Mat_Noti_Requesting, R.string.some_think).show()
            finish()
        }
    }
}
