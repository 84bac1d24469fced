package brinoria.matrimony_lib.Fragments

import android.os.Bundle
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles

/**
 * Full view of one blocked member (Mat_Match_List_New.mainList), paged by Mat_Block_full_view:
 * the don't-show full view whose menu un-blocks (unhide_profile).
 */
class Mat_Blocked_full_view_fragment : Mat_Dontshow_full_view_fragment() {

    override fun unDontShowOrBlockAPI() {
        Mat_Match_List_New.sendInterest(
            requireContext(), "unhide_profile", "hideid",
            Mat_Match_List_New.mainList[position].id!!, "",
            BlockedFullViewCallback(this)
        )
    }

    companion object {
        fun newInstance(position: Int): Mat_Blocked_full_view_fragment {
            val fragment = Mat_Blocked_full_view_fragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.arguments = bundle
            return fragment
        }

        /** Shows the member now at the fragment's pageState (after one was un-blocked and left the list). */
        fun refreshBlockedStatus(fragment: Mat_Blocked_full_view_fragment) {
            fragment.fetchFullView()
        }
    }
}
