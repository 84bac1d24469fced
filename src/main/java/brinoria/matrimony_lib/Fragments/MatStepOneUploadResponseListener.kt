package brinoria.matrimony_lib.Fragments

import unnamed.MultipartRequest

/**
 * Upload callback for step one.
 */
class MatStepOneUploadResponseListener : MultipartRequest.ResponseListener {

    override fun onResponse(response: String) {
        Mat_Step_one_fragment.handleUploadResponse(response)
    }

    /**
     * Upload errors are dropped here, and the resource id goes unused.
     */
    override fun onError(errorResId: Int) {}
}
