package brinoria.matrimony_lib.SliderView

import android.content.Context
import android.util.AttributeSet

/** The matrimony photo slider: the book store's slider, moved by page position. */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    brinoria.book.store.library.custom_views.autoimageslider.SliderView(context, attrs) {

    fun getCurrentPagePosition(): Int = currentItem

    fun setCurrentPagePosition(position: Int) {
        currentItem = position
    }
}
