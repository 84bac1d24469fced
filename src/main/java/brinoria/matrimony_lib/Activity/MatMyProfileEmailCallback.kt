package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.widget.Toast

import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The dialog is dismissed on both outcomes. verify_mail is set clickable only when a response
 * body arrives; a failure shows only a toast.
 */
internal class MatMyProfileEmailCallback(
    private val dialog: ProgressDialog,
    private val profile: Mat_My_Profile
) : Callback<List<Mat_Verify_Email>> {
    override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
        dialog.dismiss()
        Toast.makeText(profile, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<List<Mat_Verify_Email>>, response: Response<List<Mat_Verify_Email>>) {
        dialog.dismiss()
        if (response.body() != null) {
            profile.verify_mail.isClickable = true
        }
    }
}
