/*
 * Supplies a ViewPager2 with one full-view filter fragment per entry in
 * Mat_Match_List_New.secondList, each built from its position index alone; refresh tells the pager
 * to rebuild after that list changes.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Filter_full_view_fragment

class Mat_FilterAdapter_view(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    private val context: Context

    init {

        context = fa
    }

    override fun createFragment(position: Int): Fragment {
        return Mat_Filter_full_view_fragment.newInstance(position)
    }

    override fun getItemCount(): Int {
        // The count tracks secondList live, and the pager only sees a change after refresh calls
        // notifyDataSetChanged.
        return Mat_Match_List_New.secondList.size
    }


    fun refresh() {

        notifyDataSetChanged()
    }

}
