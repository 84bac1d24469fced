/*
 * Moves the shared pager in Mat_Match_List_New to the tapped tab's position on both selection and
 * reselection, while unselection does nothing.
 */
package brinoria.matrimony_lib.Activity

import com.google.android.material.tabs.TabLayout

class FragmentTabSelectedCallback : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        Mat_Match_List_New.viewPager.currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        Mat_Match_List_New.viewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
