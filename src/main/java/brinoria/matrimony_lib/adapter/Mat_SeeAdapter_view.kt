package brinoria.matrimony_lib.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import brinoria.matrimony_lib.Fragments.Mat_See_full_view_fragment
import brinoria.matrimony_lib.Fragments.Mat_See_profile

class Mat_SeeAdapter_view(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    private var context: Context = fa

    override fun createFragment(position: Int): Fragment {
        return Mat_See_full_view_fragment.newInstance(position)
    }

    /**
     * The page count is read from the static Mat_See_profile.profiles. Call refreshItems after that
     * list changes so the pager picks up the new size.
     */
    override fun getItemCount(): Int {
        return Mat_See_profile.profiles.size
    }

    fun refreshItems() {
        notifyDataSetChanged()
    }
}
