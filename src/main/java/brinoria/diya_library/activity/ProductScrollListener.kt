package brinoria.diya_library.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

public class ProductScrollListener(private val layoutManager: LinearLayoutManager,
                                   private val adapter: DiyaSearchProduct.ProductAdapter
) : RecyclerView.OnScrollListener() {

    public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        adapter.totalCount = layoutManager.itemCount
        adapter.lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        println("total count : " +adapter.totalCount)
        println("last count : " +adapter.lastVisibleItem)
        // Requests the next page once the item count is within visibleThreshold of the last visible
        // position; for example, 20 <= 18 + 2 fires. Setting loading to true blocks further
        // requests until it is reset to false.
        if (!adapter.loading && (adapter.totalCount <= (adapter.lastVisibleItem + adapter.visibleThreshold))) {
            adapter.loadMoreListener?.onLoadMore()
            adapter.loading = true
        }
    }
}
