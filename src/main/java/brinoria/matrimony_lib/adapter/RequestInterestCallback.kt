/*
 * Handles the reply to an interest request for one row: on "success" it sets the star drawable,
 * shows a toast, refreshes the adapter and marks the shared entry's isrequest as "1", otherwise it
 * shows an error toast. Every lateinit field must be set before onResult runs.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class RequestInterestCallback : CustomCallback {

    lateinit var starView: View
    lateinit var context: Context
    lateinit var adapter: Mat_Request_Adapter
    var position: Int = 0
    lateinit var clickView: View

    override fun onResult(value: List<*>) {
        if ((value[0] as Mat_Delete_Report_Verify).status == "success") {
            starView.setBackgroundResource(R.drawable.mat_ic_fav_star)
            ToastHelper.makeToast(context,R.string.add_success,Toast.LENGTH_SHORT).show()
            adapter.notifyDataSetChanged()
            Mat_Request_Adapter.matchList[position].isrequest = "1"
            starView.isClickable = true
            clickView.isClickable = true
        } else ToastHelper.makeErrorToast(context,R.string.some_think).show()
        // Both views become clickable again on either outcome, so a failed request still leaves
        // them usable.
        starView.isClickable = true
        clickView.isClickable = true
    }


}
