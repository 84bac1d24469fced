package brinoria.matrimony_lib.Activity

import androidx.viewpager2.widget.ViewPager2

// Keeps the current fragment id and the selected tab in step with the pager.
class FragmentPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Throws if the fragment at this position has a null fragmentid.
        Mat_Match_List_New.tabIndex = Mat_Match_List_New.fragmentList[position].fragmentid!!
        Mat_Match_List_New.tabLayout.getTabAt(position)?.select()
    }
}
