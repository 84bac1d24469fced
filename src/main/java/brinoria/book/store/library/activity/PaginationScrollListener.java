/*
 * Bridges RecyclerView paging to the activity for the list tabs. When the base listener reports
 * that more items are needed, and the device is online with no request in flight, it maps the
 * selected tab to a requestType and starts the next request. It then marks a load as pending.
 */
package brinoria.book.store.library.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.EndlessScrollListener;
import app.util.BookStoreUtils;

class PaginationScrollListener extends EndlessScrollListener {

    /**
     * The runnable used only to reach the activity through its loader.
     */
    final FirstLoadCategoryRunnable runnable;

    PaginationScrollListener(FirstLoadCategoryRunnable runnable, GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
        this.runnable = runnable;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        if (BookStoreUtils.isNetworkAvailable(runnable.loader.activity)) {
            // A loadState of 0 means no page is pending. LoadMoreCategoryRunnable sets it back to
            // 0 after appending a page.
            if (runnable.loader.activity.loadState==0) {
                // When user scrolls to the bottom of the list, fetch the next items.
                if (this.runnable.loader.activity.tabLayout.getSelectedTabPosition()==1) {
                    this.runnable.loader.activity.requestType = "get_category";
                    reset();
                    this.runnable.loader.activity.loadData();
                } else if (this.runnable.loader.activity.tabLayout.getSelectedTabPosition()==2) {
                    this.runnable.loader.activity.requestType = "newarrivals";
                    reset();
                    this.runnable.loader.activity.loadData();
                }else if (this.runnable.loader.activity.tabLayout.getSelectedTabPosition()==3) {
                    this.runnable.loader.activity.requestType = "offer_zone_head";
                    reset();
                    this.runnable.loader.activity.loadData();
                }else if (this.runnable.loader.activity.tabLayout.getSelectedTabPosition()==4) {
                    this.runnable.loader.activity.requestType = "get_author";
                    reset();
                    this.runnable.loader.activity.loadData();
                }else if (this.runnable.loader.activity.tabLayout.getSelectedTabPosition()==5) {
                    this.runnable.loader.activity.requestType = "get_publisher";
                    reset();
                    this.runnable.loader.activity.loadData();
                }
                // Set to 1 whenever this point is reached, even for a tab outside 1 to 5. Offline
                // calls leave it unchanged.
                this.runnable.loader.activity.loadState = 1;
            }
        }
    }
}
