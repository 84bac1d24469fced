/*
 * Does for the upper bound what the from-spinner loader does for the lower one. It fills the
 * caller's names and ids from the reply and puts a new adapter on toSpinner at the given position.
 * The label and id there are saved into filter.toColumn and filter.toIdColumn of the current
 * user's saved-filter row.
 */
package brinoria.matrimony_lib.Activity

import android.widget.ArrayAdapter
import android.widget.Toast
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnCreateToSpinnerCallback(
    private val names: ArrayList<String>,
    private val ids: ArrayList<Int>,
    private val filter: Mat_Filter,
    private val position: Int
) : Callback<List<Mat_Get_Filed_Values>> {
    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
        Toast.makeText(filter, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Filed_Values>>,
        response: Response<List<Mat_Get_Filed_Values>>
    ) {
        val matGetFiledValues = response.body()
        // Items are appended only when the first one reports success; otherwise the lists keep
        // what the caller supplied.
        if (matGetFiledValues != null) {
            if (matGetFiledValues[0].status == "success") {
                for (i in matGetFiledValues.indices) {
                    val lable = matGetFiledValues[i].getDisplay()
                    names.add(lable!!)
                    ids.add(matGetFiledValues[i].getId())
                }
            }
        }

        filter.spinnerAdapter = ArrayAdapter(
            filter, android.R.layout.simple_spinner_item, names
        )
        filter.spinnerAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        filter.toSpinner
            .setAdapter(filter.spinnerAdapter)
        // The selection and the saved row use the same position, so the spinner shows what gets
        // stored.
        filter.toSpinner.setSelection(position)

        var finalPos = position
        // position must index the lists after filling; with two items, only 0 and 1 work.
        filter.database.execSQL(
            "Update " + Mat_Filter.Companion.tableName + " set " + filter.toColumn + "=?, " + filter.toIdColumn + "=? where ID='" + filter.sharedPreference.readString(
                filter,
                "user_id"
            ) + "'",
            arrayOf(names[finalPos], ids[finalPos].toString())
        )
    }
}
