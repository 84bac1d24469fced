/*
 * Sets the Mat_Mobile_Number register count label from the first returned element as "msg :
 * count". For example, msg "Registered" with count 120 shows "Registered : 120". A null body
 * leaves the label untouched, and failures are ignored.
 */
package brinoria.matrimony_lib.Activity

import brinoria.matrimony_lib.Model.Mat_Get_Register_Count

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RegisterCountCallback : Callback<List<Mat_Get_Register_Count>> {

    override fun onResponse(
        call: Call<List<Mat_Get_Register_Count>>,
        response: Response<List<Mat_Get_Register_Count>>,
    ) {
        val body = response.body() ?: return
        Mat_Mobile_Number.registerCount!!.text = body[0].msg + " : " + body[0].count
    }

    override fun onFailure(call: Call<List<Mat_Get_Register_Count>>, t: Throwable) {
    }
}
