/*
 * Handles the server reply for district values on step four, in the same way as the caste callback
 * but using the district lists on Mat_Step_four_fragment. On success each item's text goes into
 * selectionItems and its id into districtItems and districtIds, so selectionItems[i] labels
 * districtIds[i]. Outside "open" mode, preferred districts are collected into districtInterList
 * and shown in the preference field. In "open" mode they pre-check rows of a multi-choice list in
 * the end drawer. The Context is passed in separately and is used for the toast and the adapter.
 */
package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.content.Context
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

/** Callback for district data loading */
class AssignDataArrayDistrictCallback(
    private val mode: String,
    private val fragment: Mat_Step_four_fragment,
    private val context: Context,
    private val progressDialog: ProgressDialog
) : Callback<List<Mat_Get_Filed_Values>> {

    /**
     * On failure the dialog is dismissed and a generic message is shown, with no list changes.
     */
    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
        progressDialog.dismiss()
        Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Filed_Values>>,
        response: Response<List<Mat_Get_Filed_Values>>
    ) {
        val list = response.body()
        // A null or empty body, or a first item whose status is not "success", adds nothing, yet
        // "open" mode still rebuilds the list and toggles the drawer.
        if (list != null && list.isNotEmpty() && list[0].status == "success") {
            val cast = StringBuilder()

            for (i in list.indices) {
                // selectionItems must already be set, or the !! throws here and again when
                // building the adapter.
                Mat_Step_four_fragment.selectionItems!!.add(list[i].display!!)
                Mat_Step_four_fragment.districtItems.add(list[i].id)
                Mat_Step_four_fragment.districtIds.add(list[i].id)

                if (mode != "open" && list[i].isPreference) {
                    Mat_Step_four_fragment.districtInterList.add(list[i].id)
                    cast.append(", ").append(list[i].display)
                }
            }

            // The length check needs at least one name after the leading ", ". For example, ", P,
            // Q" becomes "P, Q" below.
            if (mode != "open" && Mat_Step_four_fragment.districtInterList.isNotEmpty()
                && cast.length > 2) {
                val preferenceText = cast.toString()
                // A preferred entry named "Any District" replaces the whole joined text with that
                // single label.
                if (preferenceText.contains("Any District")) {
                    Mat_Step_four_fragment.districtPreference.setText("Any District")
                } else {
                    Mat_Step_four_fragment.districtPreference.setText(cast.substring(2))
                }
            }
        }

        if (mode == "open") {
            fragment.firstLayout.visibility = View.VISIBLE
            fragment.listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE

            fragment.setSpinnerAdapter(
                ArrayAdapter(
                    context,
                    android.R.layout.simple_list_item_multiple_choice,
                    Mat_Step_four_fragment.selectionItems!!
                )
            )
            fragment.listView.adapter = fragment.getDataAdapter()
            fragment.listView.visibility = View.VISIBLE
            Mat_Step_four_fragment.noMatchLayout.visibility = View.GONE
            Mat_Step_four_fragment.extraLayout.visibility = View.GONE
            Mat_Step_four_fragment.searchBar.setText("")

            // Checks row i when districtIds[i] matches any id in districtInterList, which relies
            // on rows following districtIds order.
            if (Mat_Step_four_fragment.districtInterList.isNotEmpty()) {
                for (i in Mat_Step_four_fragment.districtIds.indices) {
                    for (j in Mat_Step_four_fragment.districtInterList.indices) {
                        if (Mat_Step_four_fragment.districtInterList[j] ==
                            Mat_Step_four_fragment.districtIds[i]) {
                            fragment.listView.setItemChecked(i, true)
                        }
                    }
                }
            }

            // Toggle the drawer on the end side
            if (Mat_Step_four_fragment.drawer.isDrawerOpen(GravityCompat.END)) {
                Mat_Step_four_fragment.drawer.closeDrawer(GravityCompat.END)
            } else {
                Mat_Step_four_fragment.drawer.openDrawer(GravityCompat.END)
            }
        }

        progressDialog.cancel()
    }
}
