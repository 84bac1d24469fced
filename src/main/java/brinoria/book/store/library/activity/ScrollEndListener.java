/*
 * Starts loading more home sections when the home scroll view reaches its bottom, using
 * loadedCount to request each lastId only once.
 */
package brinoria.book.store.library.activity;

import android.view.View;

import brinoria.book.store.library.custom_views.BrinoriaBookStore_ScrollViewExt;

class ScrollEndListener implements BrinoriaBookStore_ScrollViewExt.ScrollViewListener {

    final FirstLoadHomeRunnable runnable;

    ScrollEndListener(FirstLoadHomeRunnable runnable) {

        super();
        this.runnable = runnable;
    }


    @Override
    public void onScrollChange(BrinoriaBookStore_ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // For example, a last child with bottom 2400, a view height of 800 and scrollY 1600 give a
        // diff of 0, which means the bottom is reached.
        int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
        //reached the bottom of the scroll view
        if (diff == 0) {
            if (runnable.loader.activity.tabLayout.getSelectedTabPosition()==0) {
                if (!runnable.loader.activity.lastId.equals("-1")) {

                    // With lastId "40" and loadedCount 20, loadedCount becomes 40 and one request
                    // is sent. Later bottom events skip until a new lastId arrives.
                    if (runnable.loader.activity.loadedCount < Integer.parseInt(runnable.loader.activity.lastId)) {
                        //load the other data
                        runnable.loader.activity.loadedCount = Integer.parseInt(runnable.loader.activity.lastId);
                        runnable.loader.activity.loadMoreHome();
                    }
                }
            }
        }
    }
}
