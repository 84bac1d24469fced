package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles

/**
 * The reply to answering another member's interest (intrest_request_action, [state] "2" accept /
 * "3" decline) as the member rows the See full view reads: one row whose isrequest is [state]
 * when the server took the answer, "0" when it refused; no row when no reply came.
 */
abstract class ResponseCallback(private val state: String) : CustomCallback {
    override fun onResult(list: List<*>?) {
        val status = (list?.firstOrNull() as? Mat_Delete_Report_Verify)?.status
        val members = ArrayList<Mat_Get_Filter_Profiles>()
        if (status != null) {
            members.add(Mat_Get_Filter_Profiles().apply { isrequest = if (status == "success") state else "0" })
        }
        response(members)
    }

    abstract fun response(members: ArrayList<Mat_Get_Filter_Profiles>)
}
