package brinoria.book.store.library.activity;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BookStoreUtils;

/**
 * Requests the next page only when loadMoreLock is 0, so repeated scroll events cannot request it twice.
 */
class BrinoriaBookStore_Books_list$PageHandler$PageRunnable$LoadMoreListener extends RecyclerView.OnScrollListener {
   final BrinoriaBookStore_Books_list$PageHandler$PageRunnable runnable;

   BrinoriaBookStore_Books_list$PageHandler$PageRunnable$LoadMoreListener(BrinoriaBookStore_Books_list$PageHandler$PageRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Load the next page once the list is scrolled down to its end
      if (dy > 0 && BookStoreUtils.isNetworkAvailable(this.runnable.handler.booksList)) {
         this.runnable.handler.booksList.visibleItemCount = this.runnable.handler.booksList.layoutManager.getChildCount();
         this.runnable.handler.booksList.totalItemCount = this.runnable.handler.booksList.layoutManager.getItemCount();
         this.runnable.handler.booksList.pastVisibleItems = this.runnable.handler.booksList.layoutManager.findFirstVisibleItemPosition();
         // The request fires once visibleItemCount + pastVisibleItems reaches totalItemCount. For example, 5 + 15 >= 20 loads the next page.
         if (this.runnable.handler.booksList.loadMoreLock == 0 && this.runnable.handler.booksList.visibleItemCount + this.runnable.handler.booksList.pastVisibleItems >= this.runnable.handler.booksList.totalItemCount) {
            // loadMoreLock is set to 1 before loadBooks() runs, so later scroll events skip this branch until it is 0
            // again.
            this.runnable.handler.booksList.loadMoreLock = 1;
            this.runnable.handler.booksList.loadBooks();
         }
      }

   }
}
