/*
 * Passes the raw response string from a step-three multipart upload to
 * Mat_Step_three_fragment.handleUploadResponse, while errors reported through onError have no
 * effect.
 */
package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Mat_MultipartUtility

/**
 * Upload callback for step three.
 */
class MatStepThreeUploadResponseListener : Mat_MultipartUtility.ResponseListener {

    override fun onResponse(response: String) {
        Mat_Step_three_fragment.handleUploadResponse(response)
    }

    override fun onError(errorResId: Int) {}
}
