package brinoria.book.store.library.activity;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BookStoreUtils;

/**
 * Requests the next page only when E is 0, so repeated scroll events cannot request it twice.
 */
class BrinoriaBookStore_Books_list$c$a$a extends RecyclerView.OnScrollListener {
   final BrinoriaBookStore_Books_list$c$a this$3;

   BrinoriaBookStore_Books_list$c$a$a(BrinoriaBookStore_Books_list$c$a runnable) {
      this.this$3 = runnable;
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Load the next page once the list is scrolled down to its end
      if (dy > 0 && BookStoreUtils.isNetworkAvailable(this.this$3.this$2.booksList)) {
         this.this$3.this$2.booksList.H = this.this$3.this$2.booksList.F.getChildCount();
         this.this$3.this$2.booksList.I = this.this$3.this$2.booksList.F.getItemCount();
         this.this$3.this$2.booksList.G = this.this$3.this$2.booksList.F.findFirstVisibleItemPosition();
         // The request fires once H + G reaches I. For example, 5 + 15 >= 20 loads the next page.
         if (this.this$3.this$2.booksList.E == 0 && this.this$3.this$2.booksList.H + this.this$3.this$2.booksList.G >= this.this$3.this$2.booksList.I) {
            // E is set to 1 before F() runs, so later scroll events skip this branch until E is 0
            // again.
            this.this$3.this$2.booksList.E = 1;
            this.this$3.this$2.booksList.F();
         }
      }

   }
}
