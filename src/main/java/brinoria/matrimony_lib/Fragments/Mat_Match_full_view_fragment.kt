package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.TextView
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Mat_SharedPreference
import retrofit2.Callback

/**
 * Full view of one member of the matches list (Mat_Matched_profile.matchProfiles), paged by
 * Mat_Match_full_view: the See full view over that list.
 */
class Mat_Match_full_view_fragment : Mat_See_full_view_fragment() {

    /** The page's index in Mat_Matched_profile.matchProfiles (moved with setCurrentIndex). */
    val currentIndex: Int
        get() = position

    val preference: Mat_SharedPreference
        get() = sharedPreference

    val photoReqBtn: TextView
        get() = photoRequestButton

    override fun profileId(): String? = Mat_Matched_profile.matchProfiles[position].id

    override fun profileName(): String? = Mat_Matched_profile.matchProfiles[position].viewName

    override fun markViewed() {
        Mat_Matched_profile.matchProfiles[position].viewed = "1"
        Mat_Matched_profile.adapter.notifyDataSetChanged()
    }

    override fun markFavorite(state: String, note: String?) {
        Mat_Matched_profile.matchProfiles[position].isfavorite = state
        if (note != null) Mat_Matched_profile.matchProfiles[position].favNotes = note
        Mat_Matched_profile.adapter.notifyDataSetChanged()
    }

    override fun interestCallback(): CustomCallback = InterestFunCallback(this)

    override fun dontShowCallback(): CustomCallback = DontShowMatchCallback(this)

    override fun hideCallback(): CustomCallback = BlockCallback(this)

    override fun downloadCallback(dialog: ProgressDialog): Callback<List<Mat_Get_Payment_Details>> =
        DownJathagamMatchCallback(dialog, this)

    /** Loads the member now at currentIndex (after one was blocked or hidden). */
    fun showCurrentProfile() {
        first_load()
    }

    fun showAddFavoriteDialog(id: String?) {
        showFavNoteDialog(id)
    }

    /** The horoscope is open to this member (jathagam_download gave an empty paylink). */
    fun showNoPaymentLink() {
        claimFreePlan()
    }

    companion object {
        fun newInstance(position: Int): Mat_Match_full_view_fragment {
            val fragment = Mat_Match_full_view_fragment()
            val args = Bundle()
            args.putInt("pos", position)
            fragment.arguments = args
            return fragment
        }
    }
}
