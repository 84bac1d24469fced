package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.os.Bundle
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import retrofit2.Callback

/**
 * Full view of one member of the filter result (Mat_Match_List_New.secondList), paged by
 * Mat_Filter_full_view: the See full view over that list.
 */
class Mat_Filter_full_view_fragment : Mat_See_full_view_fragment() {

    /** The page's index in Mat_Match_List_New.secondList. */
    var matchCount: Int
        get() = position
        set(value) {
            position = value
        }

    fun setFilterIndex(index: Int) {
        matchCount = index
    }

    override fun profileId(): String? = Mat_Match_List_New.secondList[position].id

    override fun profileName(): String? = Mat_Match_List_New.secondList[position].viewName

    override fun markViewed() {
        Mat_Match_List_New.secondList[position].viewed = "1"
        Mat_Filter_profile.adapter.notifyDataSetChanged()
    }

    override fun markFavorite(state: String, note: String?) {
        Mat_Match_List_New.secondList[position].isfavorite = state
        if (note != null) Mat_Match_List_New.secondList[position].favNotes = note
        Mat_Filter_profile.adapter.notifyDataSetChanged()
    }

    override fun interestCallback(): CustomCallback = InterestSendCallback(this)

    override fun dontShowCallback(): CustomCallback = DontShowCallback(this)

    override fun hideCallback(): CustomCallback = FilterBlockCallback(this)

    override fun downloadCallback(dialog: ProgressDialog): Callback<List<Mat_Get_Payment_Details>> =
        DownJathagamCallback(dialog, this)

    /** Loads the member now at matchCount (after one was blocked or hidden). */
    fun reloadPage() {
        first_load()
    }

    fun showAddNoteDialog(id: String?) {
        showFavNoteDialog(id)
    }

    companion object {
        fun newInstance(position: Int): Mat_Filter_full_view_fragment {
            val fragment = Mat_Filter_full_view_fragment()
            val args = Bundle()
            args.putInt("pos", position)
            fragment.arguments = args
            return fragment
        }

        /** After a free plan was claimed: the page loads again with the unlocked details. */
        fun occupationView2(fragment: Mat_Filter_full_view_fragment, message: String) {
            fragment.first_load()
        }
    }
}
