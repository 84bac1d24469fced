package brinoria.matrimony_lib.imageview

import android.content.Context
import android.graphics.BitmapFactory

/**
 * Picks the power-of-two sample size that decodes an image no smaller than the requested size.
 */
class Mat_ImageLoadingUtils(private val context: Context) {

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
