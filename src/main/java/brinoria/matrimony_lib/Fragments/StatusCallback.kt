package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify

/**
 * The full views' action replies that only need the reply's `status`: [onSuccess] gets it when the
 * server answered, [onFailureCall] when it answered "failed", "error" or "no_count", or not at all ("").
 */
abstract class StatusCallback(val tag: String) : CustomCallback {
    override fun onResult(list: List<*>?) {
        val status = (list?.firstOrNull() as? Mat_Delete_Report_Verify)?.status ?: ""
        if (status == "" || status == "failed" || status == "error" || status == "no_count") onFailureCall(status) else onSuccess(status)
    }

    open fun onSuccess(status: String) {}

    open fun onFailureCall(status: String) {}
}
