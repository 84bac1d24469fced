/*
 * Triggers the next page load when a downward scroll brings the end of the list into view. It uses
 * the activity's loadMoreState as a lock, which LoadTask clears after each page.
 */
package app.booklist;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BookStoreUtils;

class ScrollListener extends RecyclerView.OnScrollListener {
    final LoadTask loadTask;

    ScrollListener(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) //check for scroll down
        {
            // When offline, the scroll is ignored and the lock is left untouched.
            if (!BookStoreUtils.isNetworkAvailable(loadTask.handler.activity.context)) {
                return;
            }
            loadTask.handler.activity.visibleItemCount = loadTask.handler.activity.layoutManager.getChildCount();
            loadTask.handler.activity.totalItemCount = loadTask.handler.activity.layoutManager.getItemCount();
            // Example: with 5 children on screen, first visible position 15 and 20 items in total,
            // 5 + 15 >= 20, so the next page is requested.
            loadTask.handler.activity.pastVisibleItems = loadTask.handler.activity.layoutManager.findFirstVisibleItemPosition();

            if (loadTask.handler.activity.loadMoreState == 0) {
                // Load the next page once the end of the list is in view.
                if ((loadTask.handler.activity.visibleItemCount + loadTask.handler.activity.pastVisibleItems) >= loadTask.handler.activity.totalItemCount) {
                    loadTask.handler.activity.loadMoreState = 1;
                    loadTask.handler.activity.loadMore();
                }
            }
        }
    }
}
