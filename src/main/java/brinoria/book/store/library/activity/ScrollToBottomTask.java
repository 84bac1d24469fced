package brinoria.book.store.library.activity;

import androidx.core.widget.NestedScrollView;

class ScrollToBottomTask implements Runnable {
    private final ReadMoreClickListener listener;

    ScrollToBottomTask(ReadMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NestedScrollView scrollView = listener.task.handler.activity.scrollView;
        // NestedScrollView clamps scrollTo to its range, so the content's bottom reaches the end.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom());
    }
}
