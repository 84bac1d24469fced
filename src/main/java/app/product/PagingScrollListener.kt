/*
 * Requests the next page of the product list while it is scrolled, keeping the current scroll
 * figures on the adapter's fields.
 */
package app.product

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PagingScrollListener(
    private val manager: LinearLayoutManager,
    private val adapter: ProductListFragment.ProductAdapter
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        adapter.totalItemCount = manager.itemCount
        adapter.lastVisibleItem = manager.findLastVisibleItemPosition()
        println("total count : ${adapter.totalItemCount}")
        println("last count : ${adapter.lastVisibleItem}")
        // Request the next page once the end of the list comes within the threshold
        if (!adapter.loading && adapter.totalItemCount <= adapter.lastVisibleItem + adapter.visibleThreshold) {
            adapter.onLoadMoreListener?.onLoadMore()
            adapter.loading = true
        }
    }
}
