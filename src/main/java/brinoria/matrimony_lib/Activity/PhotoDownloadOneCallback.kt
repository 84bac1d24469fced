/*
 * Handles a profile fetch response for Mat_Registration_New. On a "success" status it attaches a
 * new MyPageAdapter to the shared pager and moves to the final step; otherwise it dismisses the
 * dialog and, unless the request failed outright, shows a toast. Both lateinit fields must be
 * assigned before the call completes.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog

import brinoria.matrimony_lib.Model.Mat_Get_My_Profile
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

class PhotoDownloadOneCallback() :
    Callback<List<Mat_Get_My_Profile>> {

    lateinit var dialog: ProgressDialog
    lateinit var activity: Mat_Registration_New
    override fun onFailure(call: Call<List<Mat_Get_My_Profile>>, t: Throwable) {
        dialog.dismiss()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_My_Profile>>, response: Response<List<Mat_Get_My_Profile>>,

        ) {
        Mat_Registration_New.profileList = response.body()
        if (Mat_Registration_New.profileList != null) {
            if (Mat_Registration_New.profileList!![0].status == "success") {
                dialog.dismiss()
                activity.myPageAdapter = activity.MyPageAdapter(activity)
                Mat_Registration_New.viewPager.adapter = activity.myPageAdapter
                Mat_Registration_New.viewPager.offscreenPageLimit = 4
                // ViewPager2 clamps the index to the last page, so 4 lands on index 3, the fourth
                // step.
                Mat_Registration_New.viewPager.setCurrentItem(4, true)

            } else {
                ToastHelper.resourceToast(activity.context, R.string.some_think).show()
                dialog.dismiss()
            }
        } else {
            ToastHelper.resourceToast(activity.context, R.string.some_think).show()
            dialog.dismiss()
        }
    }

}
