/*
 * Supplies a ViewPager2 with one Mat_Blocked_full_view_fragment per entry of the shared
 * Mat_Match_List_New.mainList, and builds each page from its position alone. Call refresh after
 * that list changes so the page count is read again.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Blocked_full_view_fragment

class Mat_Block_Adapter_view(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    private var context: Context? = null

    init {
        this.context = fa
    }

    override fun createFragment(position: Int): Fragment {
        return Mat_Blocked_full_view_fragment.newInstance(position)
    }

    override fun getItemCount(): Int {
        return Mat_Match_List_New.mainList.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
