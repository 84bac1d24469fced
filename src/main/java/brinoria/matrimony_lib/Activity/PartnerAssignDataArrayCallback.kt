/*
 * Loads the choices for one partner-preference field into a list shown in the end-side drawer of
 * Mat_Partnerprefrence. For "age" it builds the numbers locally from the user's stored gender, and
 * for other fields it copies the server's list. In both cases every value is appended to the
 * activity's dataList, allValues and filteredValues, so row j of the list and filteredValues[j]
 * describe the same value. It then picks an adapter layout, ticks the rows whose ids are saved in
 * the tag of the view that was tapped, and opens or closes the drawer. The activity owns all of
 * this state; the callback only fills it in.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.core.view.GravityCompat
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * fieldName chooses both the data branch and the adapter layout, and progressDialog is closed on
 * success and on failure alike.
 */
internal class PartnerAssignDataArrayCallback(
    private val fieldName: String,
    private val activity: Mat_Partnerprefrence,
    private val progressDialog: ProgressDialog
) : Callback<List<Mat_Get_Filed_Values>> {

    /**
     * On failure nothing is added to the lists, the drawer is not toggled, and clickedView is not
     * made clickable again.
     */
    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
        progressDialog.dismiss()
        Toast.makeText(activity, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Filed_Values>>,
        response: Response<List<Mat_Get_Filed_Values>>
    ) {
        // The response body is only used when the field is not "age".
        val fieldValues = response.body()
        // For "age" the server list is ignored. Both cursors look up the row keyed by the user_id
        // kept in shared preferences.
        if (fieldName == "age") {
            val cursor = activity.database!!.rawQuery(
                "select * from profile where userid=?",
                arrayOf(activity.sharedPreference!!.readString(activity, "user_id").toString())
            )
            if (cursor.count != 0) {
                cursor.moveToFirst()
                // Concatenating with "" turns a null column into the text "null", which then takes
                // the 21..60 branch below. If no profile row exists, genderId keeps whatever value
                // it already had.
                activity.genderId = "" + cursor.getString(cursor.getColumnIndexOrThrow("gender_id"))
            }
            cursor.close()

            val partnerCursor = activity.database!!.rawQuery(
                "select * from ${activity.partnerTable} where ID=?",
                arrayOf(activity.sharedPreference!!.readString(activity, "user_id").toString())
            )
            if (partnerCursor.count != 0) {
                partnerCursor.moveToFirst()
                // selectedPosition keeps its earlier value when the partner table has no row for
                // this user.
                activity.selectedPosition = partnerCursor.getInt(partnerCursor.getColumnIndexOrThrow("age_from"))
            }
            partnerCursor.close()

            val chooseAge = activity.genderId
            // Example: genderId "1" gives 18..60, which is 43 entries. Any other value, including
            // "null", gives 21..60, which is 40 entries. No ids are added to dataId on this path.
            if (chooseAge == "1") {
                for (i in 18..60) {
                    activity.dataList.add("" + i)
                    activity.allValues.add(i)
                    activity.filteredValues.add(i)
                }
            } else {
                for (i in 21..60) {
                    activity.dataList.add("" + i)
                    activity.allValues.add(i)
                    activity.filteredValues.add(i)
                }
            }
        } else {
            if (fieldValues != null && fieldValues.isNotEmpty()) {
                // Only the first element's status is checked. When it is "success", every element
                // is added, and a null display makes the !! throw.
                if (fieldValues[0].status == "success") {
                    for (i in fieldValues.indices) {
                        activity.dataList.add(fieldValues[i].display!!)
                        activity.allValues.add(fieldValues[i].id)
                        activity.filteredValues.add(fieldValues[i].id)
                        activity.dataId.add("" + fieldValues[i].id)
                    }
                }
            }
        }

        progressDialog.cancel()
        activity.first.visibility = View.GONE
        activity.third.visibility = View.GONE
        activity.second.visibility = View.VISIBLE

        // "country" and "state" use the dropdown row layout and leave the choice mode as it is.
        // All other fields switch the list to multiple choice so that the setItemChecked calls
        // below show as ticks.
        activity.dataAdapter = if (fieldName == "country" || fieldName == "state") {
            ArrayAdapter(
                activity,
                android.R.layout.simple_spinner_dropdown_item,
                activity.dataList
            )
        } else {
            activity.listView1.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            ArrayAdapter(
                activity,
                android.R.layout.simple_list_item_multiple_choice,
                activity.dataList
            )
        }

        activity.listView1.adapter = activity.dataAdapter
        activity.listView1.visibility = View.VISIBLE
        activity.noMatch1.visibility = View.GONE
        activity.lineExtra1.visibility = View.GONE
        activity.searchBar1.setText("")

        // Ids already chosen for the field being edited are kept in its tag as "[a, b, c]"
        val search_values = (if (activity.clickedView == activity.findViewById<View>(R.id.marital_status_txt)) activity.maritalStatusTxt.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.disability_txt
            )
        ) activity.disabilityTxt.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.having_dosam_txt
            )
        ) activity.havingDosamTxt.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.education_txt
            )
        ) activity.educationTxt.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.employed_txt
            )
        ) activity.employedTxt.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.pref_country
            )
        ) activity.preCountry.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.pre_state
            )
        ) activity.preState.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.pre_district
            )
        ) activity.preDistrict.tag.toString() else if (activity.clickedView == activity.findViewById<View>(
                R.id.dosam_txt
            )
        ) activity.preDhosam.tag.toString() else "")
            .replace(" ", "")
            .replace("[", "")
            .replace("]", "")
        // Example: tag "[3, 7]" becomes "3,7", which gives the tokens 3 and 7. Rows whose
        // filteredValues entry is 3 or 7 are ticked, and every other row is cleared. A token that
        // is not an integer makes toInt throw.
        if (search_values != "0" && search_values != "") {
            val tokens = search_values.split(",".toRegex()).toTypedArray()
            for (token in tokens) activity.selectedValues.add(token.toInt())
            // selectedValues is only added to here, so any ids it already held also count as
            // matches.
            if (activity.selectedValues.size != 0) {
                for (j in activity.filteredValues.indices) {
                    activity.listView1.setItemChecked(j, false)
                    if (activity.selectedValues.contains(activity.filteredValues[j])) activity.listView1.setItemChecked(
                        j,
                        true
                    )
                }
            }
        } else {
            // A saved "0" or an empty string counts as every value chosen. Each row is ticked and
            // each id is added to selectedValues.
            for (j in activity.filteredValues.indices) {
                activity.listView1.setItemChecked(j, true)
                activity.selectedValues.add(activity.filteredValues[j])
            }
        }

        // The same response toggles the drawer, so it closes if it was already open.
        if (activity.drawer.isDrawerOpen(GravityCompat.END)) {
            activity.drawer.closeDrawer(GravityCompat.END)
        } else {
            activity.drawer.openDrawer(GravityCompat.END)
        }
        activity.clickedView.isClickable = true
    }
}
