/*
 * Handles the server reply for caste values on step four, filling shared static lists on
 * Mat_Step_four_fragment and, in "open" mode, showing them as a multi-choice list in the end
 * drawer. On success each item's text and id are appended to parallel lists, so dataListItems[i]
 * labels dataList[i]. Outside "open" mode, items flagged as preferences go into casteInterList and
 * their names into the preference field. In "open" mode that same list pre-checks rows. The
 * progress dialog is closed on every path.
 */
package brinoria.matrimony_lib.Fragments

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

/** Callback for caste data loading */
class AssignDataArrayCallback(
    private val mode: String,
    private val fragment: Mat_Step_four_fragment,
    private val progressDialog: ProgressDialog
) : Callback<List<Mat_Get_Filed_Values>> {

    /**
     * On network failure the dialog is dismissed and a generic message is shown; no lists change.
     */
    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
        progressDialog.dismiss()
        Toast.makeText(fragment.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Filed_Values>>,
        response: Response<List<Mat_Get_Filed_Values>>
    ) {
        val list = response.body()
        // Only the first item's status is checked. A null or empty body skips filling, but the
        // "open" branch below still runs.
        if (list != null && list.isNotEmpty() && list[0].status == "success") {
            val cast = StringBuilder()

            for (i in list.indices) {
                Mat_Step_four_fragment.dataListItems.add(list[i].display!!)
                Mat_Step_four_fragment.casteItems.add(list[i].id)
                Mat_Step_four_fragment.dataList.add(list[i].id)

                // Each preferred name is prefixed with ", ", so preferences X and Y build ", X,
                // Y".
                if (mode != "open" && list[i].isPreference) {
                    Mat_Step_four_fragment.casteInterList.add(list[i].id)
                    cast.append(", ").append(list[i].display)
                }
            }

            // cast.length > 2 ensures at least one name follows the leading separator.
            if (mode != "open" && Mat_Step_four_fragment.casteInterList.isNotEmpty()
                && cast.length > 2) {
                val preferenceText = cast.toString()
                // If any preferred name contains "Any Caste", that label alone is shown instead of
                // the joined list.
                if (preferenceText.contains("Any Caste")) {
                    Mat_Step_four_fragment.castePreference.setText("Any Caste")
                } else {
                    // substring(2) drops the first ", ", turning ", X, Y" into "X, Y".
                    Mat_Step_four_fragment.castePreference.setText(cast.substring(2))
                }
            }
        }

        if (mode == "open") {
            fragment.firstLayout.visibility = View.VISIBLE
            fragment.listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE

            fragment.setSpinnerAdapter(
                ArrayAdapter(
                    fragment.requireContext(),
                    android.R.layout.simple_list_item_multiple_choice,
                    Mat_Step_four_fragment.dataListItems
                )
            )
            fragment.listView.adapter = fragment.getDataAdapter()
            fragment.listView.visibility = View.VISIBLE
            Mat_Step_four_fragment.noMatchLayout.visibility = View.GONE
            Mat_Step_four_fragment.extraLayout.visibility = View.GONE
            Mat_Step_four_fragment.searchBar.setText("")

            // Row i is checked when dataList[i] appears anywhere in casteInterList, which assumes
            // list row i corresponds to dataList[i].
            if (Mat_Step_four_fragment.casteInterList.isNotEmpty()) {
                for (i in Mat_Step_four_fragment.dataList.indices) {
                    for (j in Mat_Step_four_fragment.casteInterList.indices) {
                        if (Mat_Step_four_fragment.casteInterList[j] == Mat_Step_four_fragment.dataList[i]) {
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
