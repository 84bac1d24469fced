/*
 * Supplies the fragments for a tabbed pager. Position 0 is a HomeFragment, and positions 1 to 5
 * are BookListActivity fragments, each created with a different string argument.
 */
package app.bookstore.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.booklist.BookListActivity;
import app.booklist.HomeFragment;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Supplied by the caller. getItem has fragments only for positions 0 to 5, so a count above 6
     * makes the pager ask for pages that come back null.
     */
    int pageCount;

    public CategoryPagerAdapter(FragmentManager fm, int pageCount) {
        // With this behaviour only the visible page's fragment is resumed; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: {
                HomeFragment tab1 = HomeFragment.newInstance();
                return tab1;
            }
            case 1: {
                BookListActivity tab2 = BookListActivity.newInstance("get_category");
                return tab2;
            }
            case 2: {
                BookListActivity tab3 = BookListActivity.newInstance("newarrivals");
                return tab3;
            }
            case 3: {
                BookListActivity tab4 = BookListActivity.newInstance("offer_zone_head");
                return tab4;
            }
            case 4: {
                BookListActivity tab5 = BookListActivity.newInstance("get_author");
                return tab5;
            }
            case 5: {
                BookListActivity tab6 = BookListActivity.newInstance("get_publisher");
                return tab6;
            }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
