/*
 * Clips every draw to a circle centred in the view, with half the shorter side as radius, so a 200
 * × 100 view shows a 100 px disc.
 */
package brinoria.matrimony_lib.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that shows its picture inside a circle.
 */
class Mat_CircularImageView_One @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val circle = Path()

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        circle.reset()
        circle.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        // Save and restore limit the clip to this view's own image drawing.
        canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        canvas.restore()
    }
}
