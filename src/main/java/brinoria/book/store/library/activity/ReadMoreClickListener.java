/*
 * On tap, expands the description WebView from its 300-pixel preview to WRAP_CONTENT and hides the
 * Read more text. It then posts a ScrollToBottomTask to the scroll view so the scroll runs on a
 * later pass of the UI loop than the resize.
 */
package brinoria.book.store.library.activity;

import android.view.View;
import android.widget.LinearLayout;

class ReadMoreClickListener implements View.OnClickListener {
    final BookDetailsTask task;

    ReadMoreClickListener(BookDetailsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.handler.activity.descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        task.handler.activity.readMoreText.setVisibility(View.GONE);

        task.handler.activity.scrollView.post(new ScrollToBottomTask(this));
    }
}
