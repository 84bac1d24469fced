package brinoria.diya_library.activity

/** Told when a list has been scrolled to its end, so the next page can be loaded. */
fun interface LoadMoreListener {
    fun onLoadMore()
}
