package brinoria.diya_library.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

public class ProductScrollListener(private val layoutManager: LinearLayoutManager,
                                   private val adapter: DiyaSearchProduct.ProductAdapter
) : RecyclerView.OnScrollListener() {

    public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        adapter.totalCount = layoutManager.itemCount
        adapter.visibleCount = layoutManager.findLastVisibleItemPosition()
        println("total count : " +adapter.totalCount)
        println("last count : " +adapter.visibleCount)
        // Requests the next page once the item count is within loadingViewType of the last visible
        // position; for example, 20 <= 18 + 2 fires. Setting hasMorePages to true blocks further
        // requests until it is reset to false.
        if (!adapter.hasMorePages && (adapter.totalCount <= (adapter.visibleCount + adapter.loadingViewType))) {
            adapter.loadMoreListener?.onLoadMore()
            adapter.hasMorePages = true
        }
    }
}
