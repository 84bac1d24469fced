/*
 * A marker interface: a ViewPager page-change listener that adds no methods.
 */
package brinoria.matrimony_lib.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {}
