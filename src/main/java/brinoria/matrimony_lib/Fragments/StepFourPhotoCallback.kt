/*
 * Picasso callback that makes Mat_Step_four_fragment's complete view visible once the photo loads;
 * a failed load leaves it unchanged.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import com.squareup.picasso.Callback

/** Photo download listener. */
class StepFourPhotoCallback : Callback {
    override fun onError(e: Exception) {}

    override fun onSuccess() {
        Mat_Step_four_fragment.complete.visibility = View.VISIBLE
    }
}
