package brinoria.book.store.library.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener each time it scrolls (the home page pages on at its end). */
public class BrinoriaBookStore_ScrollViewExt extends ScrollView {

    /** Listeners name the call either way; both are made. */
    public interface ScrollViewListener {
        default void onScrollChanged(BrinoriaBookStore_ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        }

        default void onScrollChange(BrinoriaBookStore_ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        }
    }

    private ScrollViewListener scrollViewListener;

    public BrinoriaBookStore_ScrollViewExt(Context context) {
        super(context);
    }

    public BrinoriaBookStore_ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            scrollViewListener.onScrollChange(this, x, y, oldx, oldy);
        }
    }
}
