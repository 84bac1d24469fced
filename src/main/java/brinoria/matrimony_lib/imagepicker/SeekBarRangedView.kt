/*
 * Maps each value linearly onto the width left after one thumb radius on each side: xOf goes to
 * pixels and valueOf goes back. A touch down fixes in draggingLeft which thumb the gesture moves,
 * moves and the lift feed moveThumb, and up or cancel clears it. setSelectedValues and moveThumb
 * keep minValue ≤ selectedMinValue ≤ selectedMaxValue ≤ maxValue.
 */
package brinoria.matrimony_lib.imagepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal bar with two thumbs that picks a range between minValue and maxValue (the partner
 * age range, 18 to 60). Dragging a thumb reports onChanging; lifting the finger reports onChanged.
 */
class SeekBarRangedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SeekBarRangedChangeCallback {
        fun onChanged(left: Float, right: Float)
        fun onChanging(left: Float, right: Float)
    }

    /**
     * Setting these alone neither re-clamps the selection nor redraws the view.
     */
    var minValue = 18f
    var maxValue = 60f
    var selectedMinValue = 18f
        private set
    var selectedMaxValue = 60f
        private set

    private var callback: SeekBarRangedChangeCallback? = null
    /**
     * Null between gestures; true while the left thumb is dragged, false for the right.
     */
    private var draggingLeft: Boolean? = null
    /**
     * This is 12 dp in pixels; at density 2 the radius is 24 px and both strokes are 8 px.
     */
    private val thumbRadius = 12f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = thumbRadius / 3 }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = thumbRadius / 3 }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setActionCallback(callback: SeekBarRangedChangeCallback) {
        this.callback = callback
    }

    fun setSelectedValues(left: Float, right: Float) {
        selectedMinValue = left.coerceIn(minValue, maxValue)
        // Right is clamped against the already clamped left, so setSelectedValues(40f, 30f) gives
        // 40 to 40.
        selectedMaxValue = right.coerceIn(selectedMinValue, maxValue)
        invalidate()
    }

    private fun xOf(value: Float): Float {
        val usable = width - 2 * thumbRadius
        // With width 500 and radius 24, usable is 452, and value 39 lands at 24 + 452 × 21 / 42 =
        // 250.
        return thumbRadius + usable * (value - minValue) / (maxValue - minValue)
    }

    private fun valueOf(x: Float): Float {
        // Flooring at 1 keeps the division finite before layout gives a width; x 250 maps back to
        // 39.
        val usable = (width - 2 * thumbRadius).coerceAtLeast(1f)
        return (minValue + (x - thumbRadius) / usable * (maxValue - minValue)).coerceIn(minValue, maxValue)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is three radii unless the parent's spec dictates otherwise; the width takes
        // the spec size as given.
        val height = resolveSize((thumbRadius * 3).toInt(), heightMeasureSpec)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(thumbRadius, y, width - thumbRadius, y, trackPaint)
        canvas.drawLine(xOf(selectedMinValue), y, xOf(selectedMaxValue), y, progressPaint)
        canvas.drawCircle(xOf(selectedMinValue), y, thumbRadius, progressPaint)
        canvas.drawCircle(xOf(selectedMaxValue), y, thumbRadius, progressPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val value = valueOf(event.x)
        when (event.action) {
            // Equal distances pick the left thumb, and that choice lasts until up or cancel.
            MotionEvent.ACTION_DOWN -> {
                // the nearer thumb follows the finger
                draggingLeft = Math.abs(value - selectedMinValue) <= Math.abs(value - selectedMaxValue)
                moveThumb(value)
                callback?.onChanging(selectedMinValue, selectedMaxValue)
            }
            MotionEvent.ACTION_MOVE -> {
                moveThumb(value)
                callback?.onChanging(selectedMinValue, selectedMaxValue)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The lift position is applied first, so onChanged reports where the finger left.
                moveThumb(value)
                draggingLeft = null
                callback?.onChanged(selectedMinValue, selectedMaxValue)
            }
        }
        invalidate()
        // Consuming the down event is what makes the move and up events arrive here.
        return true
    }

    private fun moveThumb(value: Float) {
        when (draggingLeft) {
            // Thumbs can meet but never cross.
            true -> selectedMinValue = value.coerceAtMost(selectedMaxValue)
            false -> selectedMaxValue = value.coerceAtLeast(selectedMinValue)
            null -> {}
        }
    }
}
