/*
 * Pages search results when the user scrolls down and the network is available. Once the visible
 * range reaches the end of the list and loadMoreLock is 0, it requests the next page with the
 * current trimmed query and sets the lock to 1. BookSearchResultTask resets the lock to 0.
 */
package brinoria.book.store.library.activity;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BookStoreUtils;

class BookSearchScrollListener extends RecyclerView.OnScrollListener {
    private final BookSearchResultTask resultTask;

    BookSearchScrollListener(BookSearchResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && BookStoreUtils.isNetworkAvailable(resultTask.searchTask.activity)) {
            BookSearchHandler searchTask = resultTask.searchTask;
            BrinoriaBookStore_BookSearchActivity activity = searchTask.activity;
            activity.visibleItemCount = activity.layoutManager.getChildCount();
            activity.totalItemCount = activity.layoutManager.getItemCount();
            activity.pastVisibleItems = activity.layoutManager.findFirstVisibleItemPosition();
            // load the next page once the end of the list is reached
            if (activity.loadMoreLock == 0 && activity.visibleItemCount + activity.pastVisibleItems
                    >= activity.totalItemCount) {
                activity.loadBooks(activity.searchEditText.getText().toString().trim());
                // With the lock set, later scroll events are ignored until the result task runs.
                // For example, 10 visible rows plus a first visible position of 40 reaches a total
                // of 50, so one load starts.
                searchTask.activity.loadMoreLock = 1;
            }
        }

    }
}
