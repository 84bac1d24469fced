package transformations

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that blurs a profile photo whose owner has not yet allowed it to be
 * seen: the bitmap is scaled down by [sampling], then box-blurred three times (close to a
 * Gaussian) with the given [radius] in pixels of the scaled image.
 */
class BlurTransformation @JvmOverloads constructor(
    context: Context?,
    private val radius: Int = 25,
    private val sampling: Int = 1
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val step = maxOf(1, sampling)
        val width = maxOf(1, source.width / step)
        val height = maxOf(1, source.height / step)
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = minOf(radius, maxOf(width, height))
        if (r > 0) {
            val buffer = IntArray(pixels.size)
            repeat(3) {
                boxBlur(pixels, buffer, width, height, r, true)
                boxBlur(buffer, pixels, width, height, r, false)
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        if (scaled !== source) scaled.recycle()
        source.recycle()
        return result
    }

    /** One pass of a moving-average blur along rows (or columns), edges clamped. */
    private fun boxBlur(input: IntArray, output: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val k = i.coerceIn(0, length - 1)
                return input[if (horizontal) line * width + k else k * width + line]
            }
            var a = 0; var red = 0; var green = 0; var blue = 0
            for (i in -r..r) {
                val c = at(i)
                a += c ushr 24; red += (c shr 16) and 0xFF; green += (c shr 8) and 0xFF; blue += c and 0xFF
            }
            for (i in 0 until length) {
                output[if (horizontal) line * width + i else i * width + line] =
                    ((a / window) shl 24) or ((red / window) shl 16) or ((green / window) shl 8) or (blue / window)
                val out = at(i - r)
                val into = at(i + r + 1)
                a += (into ushr 24) - (out ushr 24)
                red += ((into shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                green += ((into shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                blue += (into and 0xFF) - (out and 0xFF)
            }
        }
    }

    override fun key(): String = "blur(radius=$radius, sampling=$sampling)"
}
