package app.booklist;

import brinoria.book.store.library.custom_views.BrinoriaBookStore_ScrollViewExt;

class BottomScrollListener implements BrinoriaBookStore_ScrollViewExt.ScrollViewListener {
    final FirstLoadTask this$0;

    BottomScrollListener(FirstLoadTask firstLoadTask) {
        this.this$0 = firstLoadTask;
    }

    // Loads the next page once the scroll view reaches its bottom.
    @Override
    public void onScrollChanged(BrinoriaBookStore_ScrollViewExt brinoriaBookStore_ScrollViewExt, int i, int i2, int i3, int oldScrollY) {
        // True only when the last child's bottom is exactly at the viewport's bottom. A lastId of
        // "-1" stops paging. The currentId check keeps one page from loading twice.
        if (brinoriaBookStore_ScrollViewExt.getChildAt(brinoriaBookStore_ScrollViewExt.getChildCount() - 1).getBottom() - (brinoriaBookStore_ScrollViewExt.getHeight() + brinoriaBookStore_ScrollViewExt.getScrollY()) == 0 && !this.this$0.this$1.homeFragment.lastId.equals("-1") && this.this$0.this$1.homeFragment.currentId < Integer.parseInt(this.this$0.this$1.homeFragment.lastId)) {
            // currentId is updated before the load, so more scroll events at the bottom do nothing
            // until lastId moves ahead.
            this.this$0.this$1.homeFragment.currentId = Integer.parseInt(this.this$0.this$1.homeFragment.lastId);
            this.this$0.this$1.homeFragment.loadHomeData();
        }
    }
}
