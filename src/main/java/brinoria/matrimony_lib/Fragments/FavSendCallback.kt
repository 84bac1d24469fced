package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * On a "success" reply it shows the filled heart and the sent label and sets the tag to "1".
 * Unlike FavSetCallback, it updates neither shared list. Other replies only toast an error, and
 * both favourite controls are re-enabled on either outcome.
 */
class FavSendCallback(private val fragment: Mat_Filter_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val isSuccess = response.status == "success"

        if (isSuccess) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            fragment.fav.tag = "1"
            fragment.txt_favorite.setText(R.string.favorite_send)
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }

        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
