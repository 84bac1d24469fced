package brinoria.matrimony_lib.Activity

import com.google.android.material.tabs.TabLayout

/**
 * Two handlers set the pager's current item from the tab; the third is empty.
 */
class FragmentTabSelectedCallback : TabLayout.OnTabSelectedListener {
    override fun a(tab: TabLayout.Tab) {
        Mat_Match_List_New.viewPager.currentItem = tab.g()
    }

    override fun b(tab: TabLayout.Tab) {
        Mat_Match_List_New.viewPager.currentItem = tab.g()
    }

    override fun c(tab: TabLayout.Tab) {}
}
