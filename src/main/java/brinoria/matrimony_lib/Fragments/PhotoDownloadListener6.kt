package brinoria.matrimony_lib.Fragments

import android.view.View
import w8.b_2

/** Photo download listener. */
class PhotoDownloadListener6 : b_2 {
    /**
     * The exception is ignored, so complete's visibility stays unchanged.
     */
    override fun a(e: Exception) {}

    override fun b() {
        Mat_Step_four_fragment.complete.visibility = View.VISIBLE
    }
}
