/*
 * Handles the server reply carrying customer-care contact details for step one and offers to dial
 * one of the numbers. On a "success" status an alert shows the message with a Call button and an
 * OK button. Call splits the comma-separated numbers and either dials a single number directly or
 * first lets the user pick one from a list. The progress dialog is dismissed before the reply is
 * examined, so it closes whatever the reply contains.
 */
package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import brinoria.matrimony_lib.Model.Mat_Get_Customer_Care
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for customer care number fetched from server
 */
class CustomerCareCallback(
    private val dialog: ProgressDialog,
    private val fragment: Mat_Step_one_fragment
) : Callback<List<Mat_Get_Customer_Care>> {

    override fun onFailure(
        call: Call<List<Mat_Get_Customer_Care>>,
        t: Throwable
    ) {
        dialog.dismiss()
        Toast.makeText(
            fragment.requireContext(),
            R.string.some_think,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Customer_Care>>,
        response: Response<List<Mat_Get_Customer_Care>>
    ) {
        val list = response.body()
        dialog.dismiss()
        // A null or empty body closes the dialog silently, with no message.
        if (!list.isNullOrEmpty()) {
            val status = list[0].status
            if (status == "success") {
                val alertD = AlertDialog.Builder(fragment.requireContext()).create()
                alertD.setTitle(R.string.app_name_tamil)
                alertD.setMessage("" + list[0].customerMsg)
                alertD.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    fragment.resources.getString(R.string.call)
                ) { clickedDialog, _ ->
                    val customerCare = list[0].customerCare!!
                    // The text is split on commas with limit 0, which drops trailing empty
                    // entries: "111,222" gives two numbers and "111" gives one. customerCare must
                    // be non-null, or the !! throws.
                    val spitStr = Regex("\\,").split(customerCare, 0).toTypedArray()
                    if (spitStr.size > 1) {
                        val spBuilder = AlertDialog.Builder(fragment.requireContext())
                        spBuilder.setTitle(R.string.choose_number).setItems(spitStr) { _, which ->
                            val callInt = Intent(Intent.ACTION_DIAL)
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            callInt.data = Uri.parse("tel:" + spitStr[which])
                            fragment.startActivity(callInt)
                        }
                        val spAlert = spBuilder.create()
                        spAlert.show()
                    } else {
                        val callInt = Intent(Intent.ACTION_DIAL)
                        callInt.data = Uri.parse("tel:" + spitStr[0])
                        fragment.startActivity(callInt)
                    }
                    // The alert is dismissed right after the dialer or the number chooser is
                    // launched.
                    clickedDialog.dismiss()
                }
                alertD.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    fragment.resources.getString(R.string.ok)
                ) { clickedDialog, _ ->
                    clickedDialog.dismiss()
                }
                alertD.show()
            } else {
                // A non-success status gets the same generic message as a network failure.
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.some_think,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
