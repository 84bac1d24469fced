/*
 * Handles the server's reply after the partner preferences are sent. On a "success" status it
 * marks the profile for reload, then copies each chosen field's label and id list from the
 * activity's views into this user's row of the partner table. It also stores the server's match
 * count and may refresh the match list. When asked to, it then finishes the preference screen and
 * possibly the registration screen. Any other reply only closes the progress dialog.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * finishAfterSave only has an effect when it equals "yes".
 */
internal class SendServerPrefrenceCallback(
    private val progressDialog: ProgressDialog,
    private val activity: Mat_Partnerprefrence,
    private val database: SQLiteDatabase,
    private val finishAfterSave: String
) : Callback<List<Mat_Verify_Email>> {

    /**
     * On failure no database write or preference change is made.
     */
    override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
        progressDialog.dismiss()
        Toast.makeText(activity, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Verify_Email>>,
        response: Response<List<Mat_Verify_Email>>
    ) {
        // The dialog is dismissed before the status is checked, so a non-success reply closes it
        // without any message.
        progressDialog.dismiss()
        val get = response.body()
        // Only the first element is read, both for its status and later for its filterCount.
        if (get != null && get[0].status == "success") {

            // load is reset to 0 and profile_reload_main is set to "yes" before any table write.
            activity.sharedPreference!!.writeInt(activity, "load", 0)
            activity.sharedPreference!!.writeString(activity, "profile_reload_main", "yes")

            // Each column pair is written only when that view's tag is non-null. The name comes
            // from the view's text and the id from tag.toString(), so a list tag is stored as text
            // such as "[3, 7]". PartnerAssignDataArrayCallback strips that same form apart again
            // when it reads the tag.
            if (activity.employedTxt.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set employed_in_name=?, employed_in_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.employedTxt.text.toString(),
                        activity.employedTxt.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.maritalStatusTxt.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set marital_status_name=?, marital_status_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.maritalStatusTxt.text.toString(),
                        activity.maritalStatusTxt.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.educationTxt.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set qualification_grouping_name=?, qualification_grouping_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.educationTxt.text.toString(),
                        activity.educationTxt.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.havingDosamTxt.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set having_dosham_name=?, having_dosham_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.havingDosamTxt.text.toString(),
                        activity.havingDosamTxt.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.preCountry.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set country_name=?, country_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.preCountry.text.toString(),
                        activity.preCountry.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.preState.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set state_name=?, state_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.preState.text.toString(),
                        activity.preState.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.preDistrict.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set district_name=?, district_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.preDistrict.text.toString(),
                        activity.preDistrict.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            if (activity.preDhosam.tag != null) {
                database.execSQL(
                    "Update " + activity.partnerTable + " set dosham_name=?, dosham_id=? where ID=?",
                    arrayOf<Any?>(
                        activity.preDhosam.text.toString(),
                        activity.preDhosam.tag.toString(),
                        activity.sharedPreference!!.readString(activity, "user_id").toString()
                    )
                )
            }
            println("count-------- " + get[0].filterCount)
            // The count is written whenever the status is "success", stored as the text form of
            // filterCount.
            database.execSQL(
                "Update " + activity.partnerTable + " set count=? where ID=?",
                arrayOf<Any?>(
                    get[0].filterCount.toString(),
                    activity.sharedPreference!!.readString(activity, "user_id").toString()
                )
            )

            // The match list is refreshed only when its first fragment has acStatus "active" and
            // ispartner "1".
            if (!Mat_Match_List_New.fragmentList.isEmpty() && Mat_Match_List_New.fragmentList[0]
                    .acStatus != null && Mat_Match_List_New.fragmentList[0].acStatus == "active"
                && Mat_Match_List_New.fragmentList[0].ispartner != null && Mat_Match_List_New.fragmentList[0].ispartner == "1"
            ) Mat_Match_List_New.refreshList(activity)
            // The preference screen always finishes here. The registration screen is finished as
            // well unless via is "edit".
            if (finishAfterSave == "yes") {
                if (activity.via != "edit") Mat_Registration_New.getCurrentActivity()!!
                    .finish()
                activity.finish()
            }
        }
    }
}
