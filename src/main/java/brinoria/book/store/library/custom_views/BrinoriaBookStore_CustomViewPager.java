/*
 * A ViewPager that adds no behaviour: both constructors pass straight through, the two-argument
 * one being the one layout inflation uses, and PageChangeListener declares nothing beyond
 * ViewPager.OnPageChangeListener.
 */
package brinoria.book.store.library.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The store's tab pager. */
public class BrinoriaBookStore_CustomViewPager extends ViewPager {

    /** A page-change listener for this pager. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public BrinoriaBookStore_CustomViewPager(Context context) {
        super(context);
    }

    public BrinoriaBookStore_CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
