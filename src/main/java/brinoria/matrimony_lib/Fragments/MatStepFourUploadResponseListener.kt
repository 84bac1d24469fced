package brinoria.matrimony_lib.Fragments

import unnamed.MultipartRequest

/**
 * Upload callback for step four.
 */
class MatStepFourUploadResponseListener : MultipartRequest.ResponseListener {

    override fun onResponse(response: String) {
        Mat_Step_four_fragment.setSecondarySearchText(response)
    }

    /**
     * Upload errors are dropped here, and the resource id goes unused.
     */
    override fun onError(errorResId: Int) {}
}
