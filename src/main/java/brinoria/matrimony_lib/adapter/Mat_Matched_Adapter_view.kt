/*
 * Supplies a ViewPager2 with one full-view fragment per matched profile in the static
 * Mat_Matched_profile.matchProfiles list. When the first entry has a non-empty childList, that
 * entry gets no page: the count drops by one and each page position is shifted up by one.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import brinoria.matrimony_lib.Fragments.Mat_Match_full_view_fragment
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile

class Mat_Matched_Adapter_view(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    private var context: Context = fa
    override fun createFragment(position: Int): Fragment {

        return if (Mat_Matched_profile.matchProfiles[0].childList.size >= 1)
            Mat_Match_full_view_fragment.newInstance(position + 1)
        else
            Mat_Match_full_view_fragment.newInstance(position)

    }

    override fun getItemCount(): Int {

        val matchProfiles = Mat_Matched_profile.matchProfiles
        return if (matchProfiles.size != 0) {
            // For example, five profiles whose first entry has children give four pages, built
            // from indexes 1 to 4.
            if (matchProfiles[0].childList.size >= 1) matchProfiles.size - 1
            else matchProfiles.size
        } else 0
    }
}
