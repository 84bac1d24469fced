/*
 * Watches the home scroll view and, when its last child's bottom edge lines up exactly with the
 * visible bottom, moves the fragment's paging cursor and asks for more home data.
 */
package app.booklist;

import brinoria.book.store.library.custom_views.BrinoriaBookStore_ScrollViewExt;

class BottomScrollListener implements BrinoriaBookStore_ScrollViewExt.ScrollViewListener {
    final FirstLoadTask task;

    BottomScrollListener(FirstLoadTask firstLoadTask) {
        this.task = firstLoadTask;
    }

    // Loads the next page once the scroll view reaches its bottom.
    @Override
    public void onScrollChanged(BrinoriaBookStore_ScrollViewExt scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A difference of zero means no content remains below the viewport; a lastId of "-1", or a
        // currentId already at lastId (e.g. both 10), blocks the load.
        if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0 && !this.task.handler.homeFragment.lastId.equals("-1") && this.task.handler.homeFragment.currentId < Integer.parseInt(this.task.handler.homeFragment.lastId)) {
            // currentId is raised before loading, so further scroll events at the bottom fail the
            // check until lastId moves again.
            this.task.handler.homeFragment.currentId = Integer.parseInt(this.task.handler.homeFragment.lastId);
            this.task.handler.homeFragment.loadHomeData();
        }
    }
}
