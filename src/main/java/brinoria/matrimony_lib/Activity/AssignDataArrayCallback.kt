/*
 * Handles the reply to a request for one filter field's options and turns it into the filter
 * drawer's editing UI. For age the reply body is ignored, and up to ten ages around the user's own
 * age are built from the local profile row; for other fields each returned item is appended to the
 * filter's label and id lists. It then shows a from/to spinner pair for age, height and weight, or
 * a multiple-choice list for any other field. Stored values from the user's saved filter row are
 * preselected, and the drawer is toggled.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.view.GravityCompat
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * fieldName picks the branch taken below; columnName names the saved-filter column read only for
 * list fields.
 */
class AssignDataArrayCallback(
    private val fieldName: String?,
    private val filter: Mat_Filter,
    private val dialog: ProgressDialog,
    private val columnName: String?
) : Callback<List<Mat_Get_Filed_Values>> {
    /**
     * Re-enables the view that started the request and closes the progress dialog, so the user can
     * retry after the error toast.
     */
    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
        filter.clickedView.isClickable = true
        dialog.dismiss()
        Toast.makeText(filter, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Filed_Values>>,
        response: Response<List<Mat_Get_Filed_Values>>
    ) {
        val matGetFiledValues = response.body()

        // Only range fields set these four column names on filter. They are read below and by the
        // from/to spinner callbacks when a choice is saved: value columns hold the shown text, id
        // columns the option id.
        if ((fieldName == "height" || fieldName == "weight") || fieldName == "age") {
            if (fieldName == "height") {
                filter.toColumn = "height_to"
                filter.fromColumn = "height_from"
                filter.fromIdColumn = "height_id_from"
                filter.toIdColumn = "height_id_to"
            } else if (fieldName == "weight") {
                filter.toColumn = "weight_to"
                filter.fromColumn = "weight_from"
                filter.fromIdColumn = "weight_id_from"
                filter.toIdColumn = "weight_id_to"
            } else {
                filter.toColumn = "age_to"
                filter.fromColumn = "age_from"
                filter.fromIdColumn = "age_id_from"
                filter.toIdColumn = "age_id_to"
            }
        }

        // Age ignores the reply: the options come from the current user's profile row (gender_id
        // and birth year).
        if (fieldName == "age") {
            val c = filter.database
                .rawQuery(
                    "select * from profile where userid='" + filter.sharedPreference.readString(
                        filter,
                        "user_id"
                    ) + "'", null
                )
            // With no profile row, nothing is added to the lists.
            if (c.count != 0) {
                c.moveToFirst()
                filter.gender = "" + c.getString(c.getColumnIndexOrThrow("gender_id"))
                val cal = Calendar.getInstance()
                val ageFrom = 18
                val ageTo = 60
                val currentYear = cal[Calendar.YEAR]
                val yearOfBirth = c.getString(c.getColumnIndexOrThrow("year")).toInt()
                // Only the difference of years is taken, so before the birthday this is one more
                // than the exact age.
                val age = currentYear - yearOfBirth

                // Gender id "1" gets ages from nine below its own age up to that age, floored at
                // 18; any other gets its own age up to nine above, capped at 60. Age 30 gives
                // 21..30 or 30..39; age 20 with "1" gives 18..20; age 55 otherwise gives 55..60.
                // An age under 18 with "1", or over 60 otherwise, gives an empty range.
                if (filter.gender == "1") {
                    for (i in max(age - 9, ageFrom)..age) {
                        filter.dataList.add("" + i)
                        filter.allIds.add(i)
                        filter.valueIds.add(i)
                    }
                } else {
                    for (i in age..min(age + 9, ageTo)) {
                        filter.dataList.add("" + i)
                        filter.allIds.add(i)
                        filter.valueIds.add(i)
                    }
                }
            }
            c.close()
        } else if (matGetFiledValues != null && matGetFiledValues[0].status == "success") {
            // Each item adds its label to dataList and its id to allIds, valueIds and dataId (as
            // text), keeping the lists aligned by index; they are appended to, not cleared here.
            for (i in matGetFiledValues.indices) {
                val lable = matGetFiledValues[i].getDisplay()
                filter.dataList.add(lable!!)
                filter.allIds.add(matGetFiledValues[i].getId())
                filter.valueIds.add(matGetFiledValues[i].getId())
                filter.dataId.add("" + matGetFiledValues[i].getId())

                // Qualification options are also stored locally in the education table as id,
                // label and result.
                if (fieldName == "qualification") {
                    filter.database.execSQL(
                        "INSERT INTO education(ed_id,education,education_key) values (?,?,?);",
                        arrayOf(
                            matGetFiledValues[i].getId().toString(),
                            matGetFiledValues[i].getDisplay().toString(),
                            matGetFiledValues[i].getResult().toString()
                        )
                    )
                }
            }
        }
        dialog.cancel()
        if (fieldName == "age") {
            filter.secondLayout.visibility = View.GONE
            filter.firstLayout.visibility = View.GONE
            filter.thirdLayout.visibility = View.VISIBLE

            // One adapter serves both spinners, so from and to choose among the same ages.
            filter.spinnerAdapter = ArrayAdapter(
                filter,
                android.R.layout.simple_spinner_item, filter.dataList
            )
            filter.spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            filter.fromSpinner
                .setAdapter(filter.spinnerAdapter)
            filter.toSpinner
                .setAdapter(filter.spinnerAdapter)


            val cc = filter.database
                .rawQuery(
                    "select * from " + Mat_Filter.Companion.tableName + " where ID='" + filter.sharedPreference.readString(
                        filter,
                        "user_id"
                    ) + "'", null
                )
            if (cc.count != 0) {
                cc.moveToFirst()
            }

            // Age is matched by label: a saved value "25" selects the position whose text is "25".
            filter.fromSpinner.setSelection(
                filter.spinnerAdapter.getPosition(
                    cc
                        .getString(
                            cc
                                .getColumnIndexOrThrow(filter.fromColumn)
                        )
                )
            )
            filter.toSpinner.setSelection(
                filter.spinnerAdapter.getPosition(
                    cc
                        .getString(
                            cc
                                .getColumnIndexOrThrow(filter.toColumn)
                        )
                )
            )

            cc.close()
        } else if (fieldName == "height" || fieldName == "weight") {
            filter.secondLayout.visibility = View.GONE
            filter.firstLayout.visibility = View.GONE
            filter.thirdLayout.visibility = View.VISIBLE

            filter.spinnerAdapter = ArrayAdapter(
                filter,
                android.R.layout.simple_spinner_item, filter.dataList
            )
            filter.spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            filter.fromSpinner
                .setAdapter(filter.spinnerAdapter)
            filter.toSpinner
                .setAdapter(filter.spinnerAdapter)


            val cc = filter.database
                .rawQuery(
                    "select * from " + Mat_Filter.Companion.tableName + " where ID='" + filter.sharedPreference.readString(
                        filter,
                        "user_id"
                    ) + "'", null
                )
            if (cc.count != 0) {
                cc.moveToFirst()
            }
            // Height and weight are matched by stored id as a 1-based index: id 5 selects position
            // 4, so options must arrive ordered by id from 1 without gaps.
            val heightirstId = cc.getString(cc.getColumnIndexOrThrow(filter.fromIdColumn))
            val heightSecondId = cc.getString(cc.getColumnIndexOrThrow(filter.toIdColumn))


            filter.fromSpinner.setSelection(heightirstId.toInt() - 1)
            filter.toSpinner.setSelection(heightSecondId.toInt() - 1)


            cc.close()
        } else {
            filter.firstLayout.visibility = View.GONE
            filter.thirdLayout.visibility = View.GONE
            filter.secondLayout.visibility = View.VISIBLE
            // Other fields show a checkable list; the search box is emptied and the no-match views
            // hidden so the whole list shows.
            filter.dataAdapter = ArrayAdapter(
                filter,
                android.R.layout.simple_list_item_multiple_choice, filter.dataList
            )
            filter.listView1.setAdapter(filter.dataAdapter)
            filter.listView1.visibility = View.VISIBLE
            filter.noMatchLayout1.visibility = View.GONE
            filter.extraLine1.visibility = View.GONE
            filter.searchBar1.setText("")
            val cc = filter.database
                .rawQuery(
                    "select * from " + Mat_Filter.Companion.tableName + " where ID='" + filter.sharedPreference.readString(
                        filter,
                        "user_id"
                    ) + "'", null
                )
            if (cc.count != 0) {
                cc.moveToFirst()
                // The saved value may be a bracketed list; brackets and spaces are dropped, so
                // "[3, 7]" becomes "3,7".
                val ids =
                    (if (cc.getString(cc.getColumnIndexOrThrow(
                            columnName
                        )).startsWith("[")
                    ) cc.getString(cc.getColumnIndexOrThrow(
                        columnName
                    )).substring(
                        1,
                        cc.getString(cc.getColumnIndexOrThrow(columnName)).length - 1
                    ) else cc.getString(
                        cc.getColumnIndexOrThrow(columnName)
                    )).replace(" ", "")

                // nothing saved yet: every option is checked
                if (ids == "0" || ids == "") {
                    for (i in filter.valueIds.indices) {
                        filter.listView1.setItemChecked(i, true)
                        filter.selectedIds.add(filter.valueIds[i])
                    }
                } else {
                    // toInt throws on any part that is not a number.
                    val idList: Array<String> =
                        Regex(",").split(ids, 0).toTypedArray()
                    for (x in idList) {
                        filter.selectedIds.add(x.toInt())
                    }
                    if (filter.selectedIds.size != 0) {
                        // Each row is unchecked first and rechecked only if its value id was
                        // saved; with "3,7", only rows whose value id is 3 or 7 end up checked.
                        for (i in filter.valueIds.indices) {
                            filter.listView1.setItemChecked(i, false)
                            if (filter.selectedIds.contains(filter.valueIds[i])) {
                                filter.listView1.setItemChecked(i, true)
                            }
                        }
                    }
                }
            }
            cc.close()
        }
        // Closes the drawer if it is already open at the end edge, otherwise opens it to show the
        // prepared layout.
        if (filter.drawer.isDrawerOpen(GravityCompat.END)) {
            filter.drawer.closeDrawer(GravityCompat.END)
        } else {
            filter.drawer.openDrawer(GravityCompat.END)
        }
        // Restored only after the UI is built, as on the failure path.
        filter.clickedView.isClickable = true
    }
}
