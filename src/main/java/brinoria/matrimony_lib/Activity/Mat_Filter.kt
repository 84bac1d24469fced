/*
 * Lets the signed-in member edit a partner-search filter stored as one row of a local SQLite
 * table, named by the "via" extra and keyed by ID equal to the stored user_id. Tapping a field
 * label reaches onClick, which hands a field name to loadOptions. loadOptions fetches that field's
 * options over Retrofit and opens the end drawer with either a multi-select list or two from/to
 * spinners. List taps feed saveSelection and spinner picks feed updateFilter, both writing
 * straight to the row, and loadSavedFilters turns the row back into labels. The shared lists,
 * clickedView and the range column names must be filled by loadOptions before any list or spinner
 * handler runs.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import toast.ToastHelper

/**
 * Every field label registers this activity as its click listener, so onClick is the one entry for
 * opening a field's options. The drawer's list and spinner listeners set up in onCreate then act
 * on whichever field loadOptions prepared last, through the fields below.
 */
class Mat_Filter : AppCompatActivity(), View.OnClickListener {
    /**
     * Opened in onCreate from the app-private database "matrimony". Besides the filter table named
     * by tableName, the code here reads the profile table and empties the education table.
     */
    lateinit var database: SQLiteDatabase
    lateinit var sharedPreference: Mat_SharedPreference
    lateinit var toolbar: Toolbar
    lateinit var drawer: DrawerLayout
    lateinit var listView: ListView
    lateinit var listView1: ListView
    /**
     * Display texts of the options currently loaded, in server order. When typeNo is 0 or 1, index
     * 0 holds the catch-all text "Any" or "Doesn`t Matter" with id 0.
     */
    lateinit var dataList: ArrayList<String>
    /**
     * Ids matching dataList index for index, kept as strings. The multi-select handler builds
     * names by finding an id here and taking the dataList text at the same index.
     */
    lateinit var dataId: ArrayList<String>
    lateinit var dataAdapter: ArrayAdapter<String>
    lateinit var searchBar: EditText
    lateinit var searchBar1: EditText
    lateinit var spinnerAdapter: ArrayAdapter<String>
    lateinit var firstLayout: RelativeLayout
    lateinit var secondLayout: RelativeLayout
    lateinit var thirdLayout: RelativeLayout
    lateinit var fromSpinner: Spinner
    lateinit var toSpinner: Spinner
    /**
     * Read from the profile row's gender_id each time an age spinner changes. "1" picks the age
     * window that ends at the member's age, and any other value picks the window that starts
     * there.
     */
    lateinit var gender: String
    lateinit var doneTxt: TextView
    lateinit var okFilterTxt: TextView

    lateinit var maritalStatusTxt: TextView
    lateinit var childTxt: TextView
    lateinit var motherTongueTxt: TextView
    lateinit var bodyTypeTxt: TextView
    lateinit var complexionTxt: TextView
    lateinit var disabilityTxt: TextView
    lateinit var rasiTxt: TextView
    lateinit var natchathiramTxt: TextView
    lateinit var countryTxt: TextView
    lateinit var stateTxt: TextView
    lateinit var districtTxt: TextView
    lateinit var eatingHabitTxt: TextView
    lateinit var drinkingHabitTxt: TextView
    lateinit var smokingHabitTxt: TextView
    lateinit var educationTxt: TextView
    lateinit var occupationTxt: TextView
    lateinit var employedTxt: TextView
    lateinit var familyStatusTxt: TextView
    lateinit var familyTypeTxt: TextView
    lateinit var familyValueTxt: TextView
    lateinit var photoTxt: TextView
    lateinit var havingDosamTxt: TextView
    lateinit var filterDosamTxt: TextView
    lateinit var annualIncomeTxt: TextView
    lateinit var mothersStatusTxt: TextView
    lateinit var fathersStatusTxt: TextView
    lateinit var extraLine1: LinearLayout
    lateinit var workCountryTxt: TextView
    lateinit var workStateTxt: TextView
    lateinit var workCityTxt: TextView

    lateinit var heightTxt: TextView
    lateinit var weightTxt: TextView
    lateinit var navTitle: TextView
    lateinit var navTitleOne: TextView
    lateinit var navTitleTwo: TextView
    lateinit var ageTxt: TextView
    /**
     * Field name passed to the last loadOptions call. The spinner listeners compare it with "age"
     * to choose between a locally built age window and a refetch from the server.
     */
    lateinit var userSelect: String
    /**
     * The label tapped last. saveSelection picks its branch by comparing this reference with each
     * field's view, and loadOptions disables it while the request runs.
     */
    lateinit var clickedView: View
    lateinit var noMatchLayout: LinearLayout
    lateinit var noMatchLayout1: LinearLayout
    lateinit var lineDhosam: LinearLayout
    lateinit var lineDhosamOne: LinearLayout
    lateinit var districtLine: LinearLayout
    lateinit var stateLine: LinearLayout
    lateinit var extraLine: LinearLayout
    lateinit var childLine: LinearLayout
    lateinit var workStateLine: LinearLayout
    lateinit var workCityLine: LinearLayout
    /**
     * Ids of the rows currently shown, so position k maps to valueIds[k]. The search watchers
     * rebuild it together with a filtered list, and the spinner listeners read it by spinner
     * index.
     */
    val valueIds = ArrayList<Int>()
    /**
     * Ids the member has ticked for the open field, where 0 stands for the catch-all row.
     * saveSelection stores this list in its toString form, such as "[0]" or "[2, 5]".
     */
    val selectedIds = ArrayList<Int>()
    /**
     * Ids of every loaded option in dataList order. Unlike valueIds it is not narrowed by a
     * search, so the watchers take the ids of the rows that still match from here.
     */
    val allIds = ArrayList<Int>()
    /**
     * Joined names of the last selection as saveSelection received them, or the catch-all text
     * when nothing was picked. The country branches test this text for the listed country strings.
     */
    lateinit var selectedValue: String
    /**
     * Column names for the open range field, built in loadOptions from the field name. For example
     * "weight" gives weight_from, weight_id_from, weight_to and weight_id_to.
     */
    lateinit var fromColumn: String
    lateinit var fromIdColumn: String
    lateinit var toColumn: String
    lateinit var toIdColumn: String
    /**
     * Set in onClick only for height and weight. The non-age spinner branches send it as the
     * action when they fetch the option list again.
     */
    lateinit var mainJsonName: String
    lateinit var lineZodiac: LinearLayout
    lateinit var lineStar: LinearLayout


    /**
     * The order of setup steps matters. FLAG_SECURE keeps the window out of screenshots and
     * non-secure displays. The saved language is applied before the layout is inflated. Next the
     * table name is read and the views are bound. A missing filter row is then created, and only
     * after that are the saved values shown.
     */
    @SuppressLint("WrongViewCast")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this@Mat_Filter)
        setContentView(R.layout.mat_filter)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = resources.getString(R.string.filter_one)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // MODE_PRIVATE keeps the database file private to the app. This one handle serves every
        // query in the activity.
        database = this@Mat_Filter.openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
        sharedPreference = Mat_SharedPreference()
        // tableName lives in the companion object, so it stays set across instances. If the extra
        // is absent it keeps its previous value, which starts as null.
        val bundle = intent.extras
        if (bundle != null) {
            tableName = bundle.getString("via")
            println("------${tableName}")
        }
        // Must run before loadSavedFilters and before the listeners below, since both use the
        // lateinit views it assigns.
        bindViews()
        // Signing in writes the member's filter row; one who registered on this device has none
        // yet, so it starts from the same defaults, or each choice here would update no row.
        if (DatabaseUtils.queryNumEntries(database, tableName, "ID=?", arrayOf("" + sharedPreference.readString(this, "user_id"))) == 0L) {
            Mat_Utils.saveSearchPreferences(tableName.toString(), this, "insert")
        }
        // Runs after the row check, so the labels are filled from a row that exists.
        loadSavedFilters()

        // Fires when the from spinner's selection changes. That can also happen after loadOptions
        // sets an adapter and calls setSelection, so restoring a stored value may write it back
        // unchanged.
        fromSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent : AdapterView<*>?, view : View,  index : Int, id : Long) {
                val cursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                cursor.moveToFirst()
                // Age options are built locally from the birth year in the profile row. Age is the
                // current year minus that year, and each window holds at most ten ages.
                if (userSelect == "age") {
                    val curs = database.rawQuery("select * from profile where userid='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                    if (curs.count != 0) {
                        curs.moveToFirst()
                        gender = curs.getString(curs.getColumnIndexOrThrow("gender_id")) + ""
                        val year = Calendar.getInstance()[Calendar.YEAR]
                        val gy = curs.getString(curs.getColumnIndexOrThrow("year"))
                        val age = year - gy.toInt()
                        if (gender == "1") {
                            // When the to position lies below the new from position, the to
                            // spinner is rebuilt with the age window and moved to the same index.
                            // Example: gender "1", age 30, from set to index 3 while to sits at 1.
                            // The window is 21 to 30, to moves to index 3, and the to columns get
                            // "24" and 24.
                            if (toSpinner.selectedItemPosition < index) {
                                val ageList = ArrayList<String>()
                                val ageValue = ArrayList<Int>()

                                // The lower bound is nine years below the age, but not under 18.
                                // For age 25 the list runs 18 to 25, eight entries.
                                val minimumAge = max(age - 9, 18)
                                run {
                                    var i = minimumAge
                                    while (i <= age) {
                                        ageList.add(i.toString() + "")
                                        ageValue.add(i)
                                        i++
                                    }
                                }

                                spinnerAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_spinner_item, ageList)
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                toSpinner.adapter = spinnerAdapter
                                toSpinner.setSelection(index)

                                // The to columns are written directly here, and both text and id
                                // hold the age number.
                                database.execSQL("Update " + tableName + " set " + toColumn + "='" + ageList[index] + "', " +
                                        toIdColumn + "='" + ageValue[index] + "' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                            }
                        } else if (toSpinner.selectedItemPosition < index) {
                            val ageList = ArrayList<String>()
                            val ageValue = ArrayList<Int>()

                            // For any gender other than "1", the window starts at the age and ends
                            // nine years later, capped at 60. Age 55 gives 55 to 60, six entries.
                            val maximumAge = min(age + 9, 60)
                            run {
                                var i = age
                                while (i <= maximumAge) {
                                    ageList.add(i.toString() + "")
                                    ageValue.add(i)
                                    i++
                                }
                            }

                            spinnerAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_spinner_item, ageList)
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            toSpinner.adapter = spinnerAdapter
                            toSpinner.setSelection(index)

                            database.execSQL("Update " + tableName + " set " + toColumn + "='" + ageList[index] + "', " +
                                    toIdColumn + "='" + ageValue[index] + "' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                        }

                        // Age entries are plain numbers, so the item text is stored as both the
                        // display value and the id value. This runs only when a profile row
                        // exists; without one, nothing is written for either age column.
                        updateFilter("$fromColumn=?, $fromIdColumn=?",
                                fromSpinner.getItemAtPosition(index).toString(),
                                fromSpinner.getItemAtPosition(index).toString())
                    }
                    curs.close()

                } else {
                    // For height and weight, when the to position is at or below the new from
                    // position, the list is fetched again under mainJsonName. Once it arrives, the
                    // to spinner is reset to the same index. No to column is written here; the to
                    // spinner's own listener does that when its selection reports a change.
                    if (toSpinner.selectedItemPosition < index + 1) {
                        val dataList = ArrayList<String>()
                        val dataId = ArrayList<String>()
                        val retrofit = Mat_ServerInstance.retrofit
                        val apiInterface = retrofit!!.create(Get_Details_Api::class.java)
                        val jsonParams = hashMapOf<String, String>()
                        jsonParams["action"] = "" + mainJsonName
                        val call = apiInterface.getFiledValues(13, Mat_Utils.lang, jsonParams)
                        call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                            override fun onResponse(
                                call : Call<List<Mat_Get_Filed_Values>>,
                                response : Response<List<Mat_Get_Filed_Values>>,
                            ) {
                                // A response without a body leaves the to spinner as it was. A
                                // failed call does the same, since onFailure does nothing.
                                val list = response.body() ?: return
                                for (item in list) {
                                    dataList.add(item.display.toString())
                                    dataId.add(item.id.toString())
                                }
                                spinnerAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_spinner_item, dataList)
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                toSpinner.adapter = spinnerAdapter
                                toSpinner.setSelection(index)
                            }

                            override fun onFailure(call : Call<List<Mat_Get_Filed_Values>>, t : Throwable) {
                            }
                        })
                    }

                    // For range fields, loadOptions adds no catch-all row, so valueIds holds the
                    // server ids in the spinner's order. index therefore picks the id of the
                    // chosen entry.
                    updateFilter("$fromColumn=?, $fromIdColumn=?", fromSpinner.getItemAtPosition(index).toString(), valueIds[index].toString())
                }
                cursor.close()
                // Rereads the row after the write and refreshes all three range labels, whichever
                // field changed.
                val updatedCursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                updatedCursor.moveToFirst()
                heightTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("height_from")) + " to\n" +
                        updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("height_to")
                        )
                weightTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("weight_from")) + " to " + updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("weight_to"))
                ageTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("age_from")) + " to " + updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("age_to"))
                updatedCursor.close()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Mirror of the from listener: a change here can pull the from spinner to the same index
        // when it sits above the new to position.
        toSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent : AdapterView<*>?, view : View,  index : Int, id : Long) {
                val cursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                cursor.moveToFirst()
                if (userSelect == "age") {
                    val curs = database.rawQuery("select * from profile where userid='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                    if (curs.count != 0) {
                        curs.moveToFirst()
                        gender = curs.getString(curs.getColumnIndexOrThrow("gender_id")) + ""

                        val year = Calendar.getInstance()[Calendar.YEAR]
                        val gy = curs.getString(curs.getColumnIndexOrThrow("year"))
                        val age = year - gy.toInt()
                        if (gender == "1") {
                            // Example: gender "1", age 30, from at index 6, to set to index 2. The
                            // from spinner is rebuilt with 21 to 30 and moved to index 2, and the
                            // from columns get "23" and 23.
                            if (fromSpinner.selectedItemPosition > index) {
                                val ageList = ArrayList<String>()
                                val ageValue = ArrayList<Int>()

                                val minimumAge = max(age - 9, 18)
                                run {
                                    var i = minimumAge
                                    while (i <= age) {
                                        ageList.add(i.toString() + "")
                                        ageValue.add(i)
                                        i++
                                    }
                                }

                                spinnerAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_spinner_item, ageList)
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                fromSpinner.adapter = spinnerAdapter
                                fromSpinner.setSelection(index)

                                database.execSQL("Update $tableName set " +
                                        fromColumn + "='" + ageList[index] +"', "
                                        + fromIdColumn + "='" + ageValue[index] +
                                        "' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")

                            }

                        } else {

                            val cursor1 = database.rawQuery("select * from profile where userid='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                            if (cursor1.count != 0) {
                                cursor1.moveToFirst()
                            }
                            if (fromSpinner.selectedItemPosition > index) {
                                val ageList = ArrayList<String>()
                                val ageValue = ArrayList<Int>()

                                // Window from the age to nine years later, capped at 60. For age
                                // 40, with from at 5 and to set to 3, from moves to index 3 and
                                // "43" is stored.
                                val maximumAge = min(age + 9, 60)
                                run {
                                    var i = age
                                    while (i <= maximumAge) {
                                        ageList.add(i.toString() + "")
                                        ageValue.add(i)
                                        i++
                                    }
                                }

                                spinnerAdapter = ArrayAdapter(this@Mat_Filter,
                                    android.R.layout.simple_spinner_item, ageList)
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                fromSpinner.adapter = spinnerAdapter
                                fromSpinner.setSelection(index)

                                database.execSQL("Update $tableName set " +
                                        fromColumn + "='" +ageList[index]+"', "+fromIdColumn + "='" +
                                        ageValue[index] + "' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                                cursor1.close()
                            } else {
                                cursor1.close()
                            }
                        }
                        // As on the from side, the number text is both display and id. Nothing is
                        // written without a profile row.
                        updateFilter("$toColumn=?, $toIdColumn=?",
                                toSpinner.getItemAtPosition(index).toString(),
                                toSpinner.getItemAtPosition(index).toString())
                    }
                    curs.close()

                } else {

                    // This test is from above index + 1, one step stricter than the from
                    // listener's test. With to set to 4, a from at 5 causes no refetch, while a
                    // from at 6 does.
                    if (fromSpinner.selectedItemPosition > index + 1) {
                        val dataList = ArrayList<String>()
                        val dataId = ArrayList<String>()
                        val retrofit = Mat_ServerInstance.retrofit
                        val apiInterface = retrofit!!.create(Get_Details_Api::class.java)
                        val jsonParams = hashMapOf<String, String>()
                        jsonParams["action"] = "" + mainJsonName
                        val call = apiInterface.getFiledValues(13, Mat_Utils.lang, jsonParams)
                        call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                            override fun onResponse(
                                call : Call<List<Mat_Get_Filed_Values>>,
                                response : Response<List<Mat_Get_Filed_Values>>,
                            ) {
                                // Same handling as the from side: an empty body or a failure
                                // leaves the from spinner unchanged.
                                val list = response.body() ?: return
                                for (item in list) {
                                    dataList.add(item.display.toString())
                                    dataId.add(item.id.toString())
                                }
                                spinnerAdapter = ArrayAdapter(
                                    this@Mat_Filter,
                                    android.R.layout.simple_spinner_item,
                                    dataList
                                )
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                fromSpinner.adapter = spinnerAdapter
                                fromSpinner.setSelection(index)
                            }

                            override fun onFailure(call : Call<List<Mat_Get_Filed_Values>>, t : Throwable) {
                            }
                        })
                    }
                    // Writes the chosen to text and its id, read from valueIds at the same index
                    // as the spinner.
                    updateFilter("$toColumn=?, $toIdColumn=?", toSpinner.getItemAtPosition(index).toString(), valueIds[index].toString())

                }
                cursor.close()
                // Same refresh as after a from change, so the three labels always show the row's
                // current ranges.
                val updatedCursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                updatedCursor.moveToFirst()
                heightTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("height_from")) + " to\n" + updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("height_to"))
                weightTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("weight_from")) + " to " + updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("weight_to"))
                ageTxt.text = updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("age_from")) + " to " + updatedCursor.getString(updatedCursor.getColumnIndexOrThrow("age_to"))
                updatedCursor.close()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Tapping a row of the single-choice list only closes the drawer, clears its search text
        // and hides the keyboard. Nothing from this list is stored here.
        listView.setOnItemClickListener { parent, view, position, id ->
            drawer.closeDrawer(Gravity.END)
            searchBar.setText("")

            val inputMethodManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(listView.windowToken, 0)
        }

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // Filters the full option list by a case-insensitive substring match under the default
            // locale. valueIds is rebuilt alongside from allIds, so each shown row keeps its id.
            // An empty query matches every entry, and typing "an" keeps "Any".
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                val listAdapter = ArrayList<String>()
                valueIds.clear()
                for (i in dataList.indices) {
                    if (dataList[i].uppercase(Locale.getDefault())
                            .contains(cs.toString().uppercase(Locale.getDefault()))
                    ) {
                        listAdapter.add(dataList[i])
                        valueIds.add(allIds[i])
                    }
                }
                // With no match, the list is hidden and the no-match layout is shown instead.
                if (listAdapter.size != 0) {
                    dataAdapter = ArrayAdapter(
                        this@Mat_Filter,
                        android.R.layout.simple_spinner_dropdown_item,
                        listAdapter
                    )
                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatchLayout.visibility = View.GONE
                } else {
                    listView.visibility = View.GONE
                    noMatchLayout.visibility = View.VISIBLE
                }
                // extraLine is hidden on every keystroke, whether or not anything matched.
                extraLine.visibility = View.GONE
            }
        })

        searchBar1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {}

            // Same filtering as the single list, but the rebuilt adapter is multiple-choice, and
            // the tick marks are restored afterwards from selectedIds.
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                val listAdapter = ArrayList<String>()
                valueIds.clear()
                for (i in dataList.indices) {
                    if (dataList[i].uppercase(Locale.getDefault())
                            .contains(cs.toString().uppercase(Locale.getDefault()))) {
                        listAdapter.add(dataList[i])
                        valueIds.add(allIds[i])
                    }
                }
                if (listAdapter.size != 0) {

                    dataAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_list_item_multiple_choice,
                        listAdapter)
                    // ListView.setAdapter clears the choice state, so the loop below re-ticks each
                    // shown row whose id was already selected.
                    listView1.adapter = dataAdapter
                    listView1.visibility = View.VISIBLE
                    noMatchLayout1.visibility = View.GONE
                } else {
                    listView1.visibility = View.GONE
                    noMatchLayout1.visibility = View.VISIBLE
                }
                extraLine1.visibility = View.GONE

                for (k in valueIds.indices) {
                    if (selectedIds.contains(valueIds[k])) {
                        listView1.setItemChecked(k, true)
                    }
                }

                // When every option except the catch-all row is selected, the catch-all row is
                // ticked too, provided the first shown row is the literal "Any" or "Doesn`t
                // Matter" text. Example: "Any" plus four options gives dataId size 5, so four
                // selected ids tick it and add 0.
                if (dataId.size - 1 == selectedIds.size) {
                    if (listView1
                            .getItemAtPosition(0).toString() == "Any" || listView1
                            .getItemAtPosition(0).toString() == "Doesn`t Matter"
                    ) {
                        listView1.setItemChecked(0, true)
                        selectedIds.add(0)
                    }
                }


            }
        })

        // Multiple-choice mode makes checkedItemPositions keep a checked flag for the rows, which
        // the click handler below reads.
        listView1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE)

        // Runs on each tap and stores the result at once, so every tick or untick reaches the row
        // without a separate save step.
        listView1.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val names = StringBuilder()
            val clickedValue = listView1.getItemAtPosition(position).toString()
            var selectedId: Int
            var currentMulti: Int
            var alreadyExsist: String
            val bulk = SparseBooleanArray()
            bulk.clear()

            // Tapping the catch-all row reads its flag from checkedItemPositions. When the row is
            // checked, every id in allIds is selected and each row ticked; otherwise all ids are
            // removed and all rows unticked. Positions come from allIds, so they match the rows
            // when no search has narrowed the list.
            if (clickedValue == "Any" || clickedValue == "Doesn`t Matter") {
                val checked = listView1.checkedItemPositions
                val key = checked.keyAt(position)
                selectedIds.clear()
                if (checked.get(key)) {
                    currentMulti = 0
                    while (currentMulti < allIds.size) {
                        selectedIds.add(allIds[currentMulti])
                        listView1.setItemChecked(currentMulti, true)
                        currentMulti++
                    }
                } else {
                    currentMulti = 0
                    while (currentMulti < allIds.size) {
                        selectedIds.remove(allIds[currentMulti])
                        listView1.setItemChecked(currentMulti, false)
                        currentMulti++
                    }
                }
            } else {
                println("iiiiii----$position")
                val array = listView1.checkedItemPositions
                // The first pass counts the checked rows. The second pass adds the id of each
                // newly checked row and removes the id of each unchecked one.
                currentMulti = 0
                for (i in 0 until array.size()) {
                    val key = array.keyAt(i)
                    if (array[key]) {
                        currentMulti++
                    }
                }
                println("iiiiii----" + array.size())
                for (i in 0 until array.size()) {
                    val key = array.keyAt(i)
                    if (array[key]) {
                        if (!selectedIds.contains(valueIds[array.keyAt(i)])) {
                            selectedIds.add(valueIds[array.keyAt(i)])
                            // When the checked count reaches every option but the catch-all, that
                            // row is ticked and 0 is added. Example: rows Any, A (id 5) and B (id
                            // 7). Ticking A then B makes the count 2, which equals dataId size 3
                            // minus 1.
                            if (dataId.size - 1 == currentMulti) {
                                if (listView1
                                        .getItemAtPosition(0).toString() ==
                                    "Any" || listView1.getItemAtPosition(0).toString() ==
                                    "Doesn`t Matter"
                                ) {
                                    listView1.setItemChecked(0, true)
                                    selectedIds.add(0)
                                }
                            }
                        }
                    } else {
                        // Unticking a row removes its id and unticks the catch-all row when the
                        // list starts with one. It also drops one 0 from selectedIds, so the
                        // catch-all no longer applies.
                        if (valueIds.size > i) selectedIds.remove(valueIds[array.keyAt(
                            i)])
                        if (listView1.getItemAtPosition(0).toString() ==
                            "Any" || listView1.getItemAtPosition(0).toString() ==
                            "Doesn`t Matter"
                        ) listView1.setItemChecked(0, false)
                        // The loop below keeps the last index that holds 0 and removes only that
                        // entry.
                        alreadyExsist = "no"
                        selectedId = 0
                        for (l in selectedIds.indices) {
                            if (selectedIds[l] == 0) {
                                selectedId = l
                                alreadyExsist = "yes"
                            }
                        }
                        if (alreadyExsist == "yes") {
                            selectedIds.removeAt(selectedId)
                        }
                    }
                }
            }
            // Names are joined in selectedIds order, not list order, and only for ids found in
            // dataId. Example: selectedIds [5, 7, 0] with the rows above gives "A, B, Any".
            var separator = ""
            for (j in selectedIds.indices) {
                if (dataId.contains(selectedIds[j].toString() + "")) {
                    names.append(separator)
                    names.append(dataList[dataId.indexOf(selectedIds[j].toString() + "")])
                    separator = ", "
                }
            }
            // saveSelection picks the label to show and writes the names and ids to the row.
            saveSelection(names)
        }

    }

    /**
     * Fills every field label from the member's row, showing the localized catch-all strings where
     * the stored value is the catch-all. It then sets section visibility from the stored country,
     * marital status, dosham choice and work location, and from the profile's religion. Id-based
     * fields test the id text for "0", matching the "[0]" that saveSelection writes; the other
     * fields test the stored name for "Any". When the row is missing, the labels keep their layout
     * text.
     */
    @SuppressLint("SetTextI18n")
    private fun loadSavedFilters() {
        var curs = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
        if (curs.count != 0) {
            curs.moveToFirst()


            // The name is tested rather than the id, so a stored text holding "Any" anywhere shows
            // the localized any label.
            if (curs.getString(curs.getColumnIndexOrThrow("mother_tongue")).contains("Any")) {
                motherTongueTxt.text = resources.getString(R.string.any)
            } else {
                motherTongueTxt.text = curs.getString(curs.getColumnIndexOrThrow("mother_tongue"))
            }

            // The child row shows when marital status is the catch-all, or any selection other
            // than the single id 1. Example: "[1]" cleans to "1" and hides it, while "[1, 3]"
            // cleans to "1,3" and shows it.
            if (curs.getString(curs.getColumnIndexOrThrow("marital_status_id")).contains("0")) {
                maritalStatusTxt.text = resources.getString(R.string.does_not_matter)
                childLine.visibility = View.VISIBLE
                if(curs.getString(curs.getColumnIndexOrThrow("child_id")).contains("0")){
                    childTxt.text = resources.getString(R.string.does_not_matter)
                }else{
                    childTxt.text = curs.getString(curs.getColumnIndexOrThrow("child"))
                }
            } else {
                println("Child id-- ${curs.getString(curs.getColumnIndexOrThrow("child_id"))}")
                println("Child id-- ${curs.getString(curs.getColumnIndexOrThrow("marital_status_id"))}")
                maritalStatusTxt.text = curs.getString(curs.getColumnIndexOrThrow("marital_status"))
                if (cleanValue(curs.getString(curs.getColumnIndexOrThrow("marital_status_id"))) != "1") {
                    if (curs.getString(curs.getColumnIndexOrThrow("child_id")).contains("0")) {
                        childTxt.text = resources.getString(R.string.does_not_matter)
                        childLine.visibility = View.VISIBLE
                    } else {
                        childLine.visibility = View.VISIBLE
                        childTxt.text = curs.getString(curs.getColumnIndexOrThrow("child"))
                    }
                } else {
                    childLine.visibility = View.GONE
                }
            }

            // From here on, each id-based field shows the localized does-not-matter label when its
            // stored id text contains "0", and the stored name otherwise.
            if (curs.getString(curs.getColumnIndexOrThrow("body_type_id")).contains("0")) {
                bodyTypeTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                bodyTypeTxt.text = curs.getString(curs.getColumnIndexOrThrow("body_type"))
            }



            if (curs.getString(curs.getColumnIndexOrThrow("complexion_id")).contains("0")) {
                complexionTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                complexionTxt.text = curs.getString(curs.getColumnIndexOrThrow("complexion"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("disability_id")).contains("0")) {
                disabilityTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                disabilityTxt.text = curs.getString(curs.getColumnIndexOrThrow("disability"))
            }

            if (curs.getString(curs.getColumnIndexOrThrow("rasi")).contains("Any")) {
                rasiTxt.text = resources.getString(R.string.any)
            } else {
                rasiTxt.text = curs.getString(curs.getColumnIndexOrThrow("rasi"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("star")).contains("Any")) {
                natchathiramTxt.text = resources.getString(R.string.any)
            } else {
                natchathiramTxt.text = curs.getString(curs.getColumnIndexOrThrow("star"))
            }

            if (curs.getString(curs.getColumnIndexOrThrow("country")).contains("Any")) {
                countryTxt.text = resources.getString(R.string.any)
                stateLine.visibility = View.VISIBLE
                districtLine.visibility = View.VISIBLE

            } else {
                countryTxt.text = curs.getString(curs.getColumnIndexOrThrow("country"))


                // State and district rows show only when the stored country text contains "India"
                // or one of the listed escaped strings; "Any" shows them too. Text is tested, not
                // ids, so this depends on the stored names.
                if (!curs.getString(curs.getColumnIndexOrThrow("country"))
                        .contains("India") && !curs.getString(curs.getColumnIndexOrThrow("country"))
                        .contains(" India") &&
                    !curs.getString(curs.getColumnIndexOrThrow("country"))
                        .contains(" \u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") && !curs.getString(curs.getColumnIndexOrThrow("country"))
                        .contains("\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe")
                ) {
                    stateLine.visibility = View.GONE
                    districtLine.visibility = View.GONE
                } else {
                    stateLine.visibility = View.VISIBLE
                    districtLine.visibility = View.VISIBLE
                }


            }


            // State and city labels are filled even when their rows were hidden above, so they are
            // ready if the country changes.
            if (curs.getString(curs.getColumnIndexOrThrow("state")).contains("Any")) {
                stateTxt.text = resources.getString(R.string.any)
            } else {
                stateTxt.text = curs.getString(curs.getColumnIndexOrThrow("state"))
            }

            if (curs.getString(curs.getColumnIndexOrThrow("city")).contains("Any")) {
                districtTxt.text = resources.getString(R.string.any)
            } else {
                districtTxt.text = curs.getString(curs.getColumnIndexOrThrow("city"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("eating_habits_id")).contains("0")) {
                eatingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                eatingHabitTxt.text = curs.getString(curs.getColumnIndexOrThrow("eating_habits"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("drinking_habits_id")).contains("0")) {
                drinkingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                drinkingHabitTxt.text = curs.getString(curs.getColumnIndexOrThrow("drinking_habits"))
            }



            if (curs.getString(curs.getColumnIndexOrThrow("smoking_habits_id")).contains("0")) {
                smokingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                smokingHabitTxt.text = curs.getString(curs.getColumnIndexOrThrow("smoking_habits"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("qualification_grouping")).contains("Any")) {
                educationTxt.text = resources.getString(R.string.any)
            } else {
                educationTxt.text = curs.getString(curs.getColumnIndexOrThrow("qualification_grouping"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("occupation")).contains("Any")) {
                occupationTxt.text = resources.getString(R.string.any)
            } else {
                occupationTxt.text = curs.getString(curs.getColumnIndexOrThrow("occupation"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("employed_in")).contains("Any")) {
                employedTxt.text = resources.getString(R.string.any)
            } else {
                employedTxt.text = curs.getString(curs.getColumnIndexOrThrow("employed_in"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("family_type_id")).contains("0")) {
                familyTypeTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                familyTypeTxt.text = curs.getString(curs.getColumnIndexOrThrow("family_type"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("family_status_id")).contains("0")) {
                familyStatusTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                familyStatusTxt.text = curs.getString(curs.getColumnIndexOrThrow("family_status"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("family_value_id")).contains("0")) {
                familyValueTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                familyValueTxt.text = curs.getString(curs.getColumnIndexOrThrow("family_value"))
            }


            if (curs.getString(curs.getColumnIndexOrThrow("photo_profile_id")).contains("0")) {
                photoTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                photoTxt.text = curs.getString(curs.getColumnIndexOrThrow("photo_profile"))
            }

            if (curs.getString(curs.getColumnIndexOrThrow("filter_having_dosham_id"))
                    .contains("0")
            ) {
                havingDosamTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                havingDosamTxt.text = curs.getString(curs.getColumnIndexOrThrow("filter_having_dosham"))
            }

            // The second dosham row shows only when the stored having-dosham ids contain "2". Its
            // label falls back to the any text when dhosam_id is empty.
            if (!curs.getString(curs.getColumnIndexOrThrow("filter_having_dosham_id")).contains("2") &&
                !curs.getString(curs.getColumnIndexOrThrow("filter_having_dosham_id")).contains(" 2")) {
                lineDhosamOne.visibility = View.GONE
            } else {
                lineDhosamOne.visibility = View.VISIBLE
                if (curs.getString(curs.getColumnIndexOrThrow("dhosam_id")) == "") {
                    filterDosamTxt.text = resources.getString(R.string.any)
                } else {
                    filterDosamTxt.text = curs.getString(curs.getColumnIndexOrThrow("dhosam"))
                }
            }




            // Parent status fields are tested by their stored name "Doesn`t Matter" rather than by
            // id.
            if (curs.getString(curs.getColumnIndexOrThrow("father_status")).contains("Doesn`t Matter")) {
                fathersStatusTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                fathersStatusTxt.text = curs.getString(curs.getColumnIndexOrThrow("father_status"))
            }

            if (curs.getString(curs.getColumnIndexOrThrow("mother_status")).contains("Doesn`t Matter")) {
                mothersStatusTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                mothersStatusTxt.text = curs.getString(curs.getColumnIndexOrThrow("mother_status"))
            }

            //annualIncome
            annualIncomeTxt.text = curs.getString(curs.getColumnIndexOrThrow("annual_income"))

            //Height
            heightTxt.text = curs.getString(curs.getColumnIndexOrThrow("height_from")) + " to" + curs.getString(curs.getColumnIndexOrThrow("height_to"))

            //weight
            weightTxt.text = curs.getString(curs.getColumnIndexOrThrow("weight_from")) + " to " + curs.getString(curs.getColumnIndexOrThrow("weight_to"))

            //age
            ageTxt.text = curs.getString(curs.getColumnIndexOrThrow("age_from")) + " to " + curs.getString(curs.getColumnIndexOrThrow("age_to"))
            /*  workCountryTxt, workStateTxt, workCityTxt*/
            if (curs.getString(curs.getColumnIndexOrThrow("work_country")).contains("Any")) {
                // A work country of "Any" keeps the work state row visible. Otherwise that row
                // shows only for the same India texts as the home country check.
                workCountryTxt.text =resources.getString(R.string.any)
                workStateLine.visibility = View.VISIBLE
            } else {
                workCountryTxt.text = curs.getString(curs.getColumnIndexOrThrow("work_country"))

                if (!curs.getString(curs.getColumnIndexOrThrow("work_country"))
                        .contains("India") &&
                    !curs.getString(curs.getColumnIndexOrThrow("work_country"))
                        .contains(" India") && !curs.getString(curs.getColumnIndexOrThrow("work_country")).contains(" \u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") &&
                    !curs.getString(curs.getColumnIndexOrThrow("work_country"))
                        .contains("\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe")
                ) {
                    workStateLine.visibility = View.GONE
                } else {
                    workStateLine.visibility = View.VISIBLE
                }
            }

            // A work state of "Any" hides the work city row. Otherwise the city row depends on the
            // language stored under "what_lang". For "Telugu" it shows when the state text
            // contains Andhra Pradesh, Telangana or the listed escaped strings. For any other
            // language it shows only when the text equals "Tamil Nadu" or one of the listed
            // strings exactly.
            if (curs.getString(curs.getColumnIndexOrThrow("work_state")).contains("Any")) {
                workStateTxt.text = resources.getString(R.string.any)
                workCityLine.visibility = View.GONE
            } else {
                workStateTxt.text = curs.getString(curs.getColumnIndexOrThrow("work_state"))

                if (Mat_Matrimony.getSharedPreference().readString(this@Mat_Filter, "what_lang").equals("Telugu")) {


                    if (workStateTxt.text.contains("Andhra Pradesh") || workStateTxt.text.contains(" Andhra Pradesh") || workStateTxt.text.contains("\u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") ||
                        workStateTxt.text.contains(" \u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") || workStateTxt.text.contains("Telangana") || workStateTxt.text.contains(" Telangana") ||
                        workStateTxt.text.contains("\u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23") || workStateTxt.text.contains(" \u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23")) {
                        workCityLine.visibility = View.VISIBLE
                        if (curs.getString(curs.getColumnIndexOrThrow("work_city")).contains("Any")) {
                            workCityTxt.text = resources.getString(R.string.any)
                        } else {
                            workCityTxt.text = curs.getString(curs.getColumnIndexOrThrow("work_city"))
                        }

                    } else {
                        workCityLine.visibility = View.GONE
                    }

                } else {

                    // This check uses equality rather than contains. A stored "Tamil Nadu, Kerala"
                    // hides the city row here, while the Telugu branch accepts a list that merely
                    // includes one of its states.
                    if (workStateTxt.text == "Tamil Nadu" || workStateTxt.text == " Tamil Nadu" ||
                        workStateTxt.text == "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1" || workStateTxt.text == " \u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1") {

                        workCityLine.visibility = View.VISIBLE

                        if (curs.getString(curs.getColumnIndexOrThrow("work_city")).contains("Any")) {
                            workCityTxt.text = resources.getString(R.string.any)
                        } else {
                            workCityTxt.text = curs.getString(curs.getColumnIndexOrThrow("work_city"))
                        }

                    } else {
                        workCityLine.visibility = View.GONE
                    }

                }


            }
        }
        curs.close()
        // Zodiac, star and dosham rows show only when the profile's religion_id is exactly "1".
        // Without a profile row they keep the layout's visibility.
        curs = database.rawQuery("select * from profile where userid='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
        if (curs.count != 0) {
            curs.moveToFirst()
            if ((curs.getString(curs.getColumnIndexOrThrow("religion_id")) == "1").not()) {
                lineZodiac.visibility = View.GONE
                lineStar.visibility = View.GONE
                lineDhosam.visibility = View.GONE
            } else {
                lineZodiac.visibility = View.VISIBLE
                lineStar.visibility = View.VISIBLE
                lineDhosam.visibility = View.VISIBLE
            }


        }
        curs.close()
    }

    /**
     * Assigns every lateinit view, routes each field label to onClick and wires the two drawer
     * buttons. The option lists start out empty here.
     */
    private fun bindViews() {
        childTxt = findViewById<TextView>(R.id.child_txt)
        childLine = findViewById<LinearLayout>(R.id.line_child)
        workCountryTxt = findViewById<TextView>(R.id.wrk_country_txt)
        workStateTxt = findViewById<TextView>(R.id.wrk_state_txt)
        workStateLine = findViewById<LinearLayout>(R.id.wrk_state_city_lay)
        workCityTxt = findViewById<TextView>(R.id.wrk_city_txt)
        workCityLine = findViewById<LinearLayout>(R.id.wrk_line_city)
        lineZodiac = findViewById<LinearLayout>(R.id.line_zodic)
        lineStar = findViewById<LinearLayout>(R.id.line_star)
        lineDhosam = findViewById<LinearLayout>(R.id.line_dhosam)
        lineDhosamOne = findViewById<LinearLayout>(R.id.line_doham_one)
        districtLine = findViewById<LinearLayout>(R.id.line_district)
        stateLine = findViewById<LinearLayout>(R.id.line_state)
        doneTxt = findViewById<TextView>(R.id.txt_done)
        okFilterTxt = findViewById<TextView>(R.id.ok_filter)
        dataList = ArrayList()
        dataId = ArrayList()
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // With the lock mode set to locked-closed, the member cannot swipe the drawer open or
        // shut. Only the openDrawer and closeDrawer calls in this class move it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        firstLayout = findViewById<RelativeLayout>(R.id.first)
        secondLayout = findViewById<RelativeLayout>(R.id.second)
        navTitle = findViewById<TextView>(R.id.nav_titile)
        navTitleOne = findViewById<TextView>(R.id.nav_titile_one)
        navTitleTwo = findViewById<TextView>(R.id.nav_titile_two)
        thirdLayout = findViewById<RelativeLayout>(R.id.third)
        listView = findViewById<ListView>(R.id.list)
        listView1 = findViewById<ListView>(R.id.list1)
        searchBar = findViewById<EditText>(R.id.search_bar)
        searchBar1 = findViewById<EditText>(R.id.search_bar1)
        fromSpinner = findViewById<Spinner>(R.id.from_spinner)
        toSpinner = findViewById<Spinner>(R.id.to_spinner)
        photoTxt = findViewById<TextView>(R.id.photo_profile_txt)
        ageTxt = findViewById<TextView>(R.id.age_txt)
        motherTongueTxt = findViewById<TextView>(R.id.mother_tougue_txt)
        maritalStatusTxt = findViewById<TextView>(R.id.maritial_status_txt)
        heightTxt = findViewById<TextView>(R.id.height_txt)
        weightTxt = findViewById<TextView>(R.id.weight_txt)
        bodyTypeTxt = findViewById<TextView>(R.id.body_type_txt)
        complexionTxt = findViewById<TextView>(R.id.complexion_txt)
        disabilityTxt = findViewById<TextView>(R.id.disability_txt)
        rasiTxt = findViewById<TextView>(R.id.rasi_txt)
        natchathiramTxt = findViewById<TextView>(R.id.natchathiram_txt)
        havingDosamTxt = findViewById<TextView>(R.id.having_dosam_txt)
        filterDosamTxt = findViewById<TextView>(R.id.filter_dosam_txt)
        countryTxt = findViewById<TextView>(R.id.country_txt)
        stateTxt = findViewById<TextView>(R.id.state_txt)
        districtTxt = findViewById<TextView>(R.id.district_txt)
        eatingHabitTxt = findViewById<TextView>(R.id.eating_habit_txt)
        drinkingHabitTxt = findViewById<TextView>(R.id.drinking_habit_txt)
        smokingHabitTxt = findViewById<TextView>(R.id.smoking_habit_txt)
        educationTxt = findViewById<TextView>(R.id.education_txt)
        occupationTxt = findViewById<TextView>(R.id.occupation_txt)
        employedTxt = findViewById<TextView>(R.id.employed_txt)
        annualIncomeTxt = findViewById<TextView>(R.id.annual_income_txt)
        familyStatusTxt = findViewById<TextView>(R.id.family_status_txt)
        familyTypeTxt = findViewById<TextView>(R.id.family_type_txt)
        familyValueTxt = findViewById<TextView>(R.id.family_value_txt)
        noMatchLayout = findViewById<LinearLayout>(R.id.no_match)
        noMatchLayout1 = findViewById<LinearLayout>(R.id.no_match1)
        extraLine = findViewById<LinearLayout>(R.id.line_extra)
        extraLine1 = findViewById<LinearLayout>(R.id.line_extra1)
        mothersStatusTxt = findViewById<TextView>(R.id.mother_status_value)
        fathersStatusTxt = findViewById<TextView>(R.id.father_status_value)
        extraLine1 = findViewById<LinearLayout>(R.id.line_extra1)

        // Every label below routes to onClick, which tells them apart by view identity.
        maritalStatusTxt.setOnClickListener(this)
        childTxt.setOnClickListener(this)
        motherTongueTxt.setOnClickListener(this)
        bodyTypeTxt.setOnClickListener(this)
        complexionTxt.setOnClickListener(this)
        disabilityTxt.setOnClickListener(this)
        rasiTxt.setOnClickListener(this)
        natchathiramTxt.setOnClickListener(this)
        countryTxt.setOnClickListener(this)
        stateTxt.setOnClickListener(this)
        districtTxt.setOnClickListener(this)
        eatingHabitTxt.setOnClickListener(this)
        drinkingHabitTxt.setOnClickListener(this)
        smokingHabitTxt.setOnClickListener(this)
        educationTxt.setOnClickListener(this)
        occupationTxt.setOnClickListener(this)
        employedTxt.setOnClickListener(this)
        familyStatusTxt.setOnClickListener(this)
        familyTypeTxt.setOnClickListener(this)
        familyValueTxt.setOnClickListener(this)
        photoTxt.setOnClickListener(this)
        annualIncomeTxt.setOnClickListener(this)
        havingDosamTxt.setOnClickListener(this)
        filterDosamTxt.setOnClickListener(this)
        heightTxt.setOnClickListener(this)
        weightTxt.setOnClickListener(this)
        ageTxt.setOnClickListener(this)
        mothersStatusTxt.setOnClickListener(this)
        fathersStatusTxt.setOnClickListener(this)

        workCountryTxt.setOnClickListener(this)
        workStateTxt.setOnClickListener(this)
        workCityTxt.setOnClickListener(this)

        // Resets Mat_Filter_profile's sort choice to empty, then opens the list for the same
        // table name.
        okFilterTxt.setOnClickListener {
            Mat_Filter_profile.sortList = ""
            val i = Intent(this@Mat_Filter, Mat_Filter_List::class.java)
            i.putExtra("via", tableName)
            startActivity(i)
        }

        // Toggles the end drawer, the same drawer loadOptions opens when options arrive.
        doneTxt.setOnClickListener {
            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END)
            } else {
                drawer.openDrawer(Gravity.END)
            }
        }
    }

    /**
     * Maps each label to a field name, a typeNo and the id column that holds its stored choice.
     * typeNo 0 prepends an "Any" row and 1 a "Doesn`t Matter" row. typeNo 2 marks a from/to range
     * and passes an empty id column. List titles go to navTitleOne and range titles to
     * navTitleTwo.
     */
    override fun onClick(view : View) {
        clickedView = view

        if (view === findViewById<View>(R.id.mother_tougue_txt)) {
            loadOptions("mother_tongue", 0, "mother_tongue_id")
            navTitleOne.setText(R.string.mother_tougue)
        } else if (view === findViewById<View>(R.id.maritial_status_txt)) {
            loadOptions("marital_status", 1, "marital_status_id")
            navTitleOne.setText(R.string.maritial_status)
        } else if (view === findViewById<View>(R.id.body_type_txt)) {
            loadOptions("body_type", 1, "body_type_id")
            navTitleOne.setText(R.string.body_type)
        } else if (view === findViewById<View>(R.id.child_txt)) {
            loadOptions("is_child", 1, "child_id")
            navTitleOne.setText(R.string.child_info)
        } else if (view === findViewById<View>(R.id.complexion_txt)) {
            loadOptions("complexion", 1, "complexion_id")
            navTitleOne.setText(R.string.complexion)
        } else if (view === findViewById<View>(R.id.disability_txt)) {
            loadOptions("disability", 1, "disability_id")
            navTitleOne.setText(R.string.disability)
        } else if (view === findViewById<View>(R.id.rasi_txt)) {
            loadOptions("rasi", 0, "rasi_id")
            navTitleOne.setText(R.string.zodic)
        } else if (view === findViewById<View>(R.id.natchathiram_txt)) {
            loadOptions("star", 0, "star_id")
            navTitleOne.setText(R.string.star)
        } else if (view === findViewById<View>(R.id.country_txt)) {
            loadOptions("country", 0, "country_id")
            navTitleOne.setText(R.string.country)
        } else if (view === findViewById<View>(R.id.state_txt)) {
            loadOptions("state", 0, "state_id")
            navTitleOne.setText(R.string.state)
        } else if (view === findViewById<View>(R.id.district_txt)) {
            // The district label loads the "district" options, but its ids live in city_id.
            loadOptions("district", 0, "city_id")
            navTitleOne.setText(R.string.district)
        } else if (view === findViewById<View>(R.id.eating_habit_txt)) {
            loadOptions("eating_habits", 1, "eating_habits_id")
            navTitleOne.setText(R.string.eating_habit)
        } else if (view === findViewById<View>(R.id.drinking_habit_txt)) {
            loadOptions("drinking_habits", 1, "drinking_habits_id")
            navTitleOne.setText(R.string.drinking_habit)
        } else if (view === findViewById<View>(R.id.smoking_habit_txt)) {
            loadOptions("smoking_habits", 1, "smoking_habits_id")
            navTitleOne.setText(R.string.smoking_habit)
        } else if (view === findViewById<View>(R.id.education_txt)) {
            loadOptions("qualification_grouping", 0, "qualification_grouping_id")
            navTitleOne.setText(R.string.education)
        } else if (view === findViewById<View>(R.id.occupation_txt)) {
            loadOptions("occupation", 0, "occupation_id")
            navTitleOne.setText(R.string.occupation)
        } else if (view === findViewById<View>(R.id.employed_txt)) {
            loadOptions("employed_in", 0, "employed_in_id")
            navTitleOne.setText(R.string.employed)
        } else if (view === findViewById<View>(R.id.family_status_txt)) {
            loadOptions("family_status", 1, "family_status_id")
            navTitleOne.setText(R.string.family_status)
        } else if (view === findViewById<View>(R.id.family_type_txt)) {
            loadOptions("family_type", 1, "family_type_id")
            navTitleOne.setText(R.string.family_type)
        } else if (view === findViewById<View>(R.id.family_value_txt)) {
            loadOptions("family_value", 1, "family_value_id")
            navTitleOne.setText(R.string.family_value)
        } else if (view === findViewById<View>(R.id.photo_profile_txt)) {
            loadOptions("photo_only", 1, "photo_profile_id")
            navTitleOne.setText(R.string.photo_profile)
        } else if (view === findViewById<View>(R.id.annual_income_txt)) {
            loadOptions("annual_income", 1, "annual_income_id")
            navTitleOne.setText(R.string.annual_income)
        } else if (view === findViewById<View>(R.id.having_dosam_txt)) {
            // The having-dosham choice controls whether the dosham list is offered at all; see its
            // branch in saveSelection.
            loadOptions("having_dosham_filter", 1, "filter_having_dosham_id")
            navTitleOne.setText(R.string.having_dhosam)
        } else if (view === findViewById<View>(R.id.filter_dosam_txt)) {
            loadOptions("dosham", 0, "dhosam_id")
            navTitleOne.setText(R.string.dhosam)
        } else if (view === findViewById<View>(R.id.height_txt)) {
            // mainJsonName is set after loadOptions starts. That is enough, because the response
            // callback runs later and the spinner handlers read the value only after that.
            loadOptions("height", 2, "")
            navTitleTwo.setText(R.string.height)
            mainJsonName = "height"
        } else if (view === findViewById<View>(R.id.weight_txt)) {
            loadOptions("weight", 2, "")
            mainJsonName = "weight"
            navTitleTwo.setText(R.string.weight)
        } else if (view === findViewById<View>(R.id.age_txt)) {
            // Age sets no mainJsonName; its spinner handlers build the age list locally instead.
            loadOptions("age", 2, "")
            navTitleTwo.setText(R.string.age)
        } else if (view === findViewById<View>(R.id.mother_status_value)) {
            loadOptions("mother_status", 1, "mother_status_id")
            navTitleOne.setText(R.string.mothet_status)
        } else if (view === findViewById<View>(R.id.father_status_value)) {
            loadOptions("father_status", 1, "father_status_id")
            navTitleOne.setText(R.string.father_status)
        } else if (view === findViewById<View>(R.id.wrk_country_txt)) {
            // Work country reuses the "country" options but stores into work_country_id.
            // "state_one" and "city_one" lose their suffix before the request.
            loadOptions("country", 0, "work_country_id")
            navTitleOne.setText(R.string.country)
        } else if (view === findViewById<View>(R.id.wrk_state_txt)) {
            loadOptions("state_one", 0, "work_state_id")
            navTitleOne.setText(R.string.state)
        } else if (view === findViewById<View>(R.id.wrk_city_txt)) {
            loadOptions("city_one", 0, "work_city_id")
            navTitleOne.setText(R.string.city)
        }

    }

    /**
     * Fetches the options for one field and opens the drawer with them. It resets the five shared
     * lists, seeds the catch-all row for typeNo 0 or 1, and sends the field as the action plus any
     * parent id from the row. On success it fills the lists and shows either the two range
     * spinners or the multi-select list with stored choices ticked. Without a network it only
     * shows a toast.
     */
    fun loadOptions(jsonData : String, typeNo : Int, idColumn : String) {


        if (Mat_Utils.isNetworkAvailable(this@Mat_Filter)) {
            // The dialog cannot be cancelled and stays up while the request runs. The tapped label
            // is not clickable until the response or failure callback restores it.
            val loading = ProgressDialog(this@Mat_Filter)
            loading.setCancelable(false)
            loading.setMessage(resources.getString(R.string.loading))
            loading.show()

            clickedView.isClickable = false
            // userSelect is set before the request so the spinner listeners, which can fire once
            // adapters are set, already see the new field.
            userSelect = jsonData
            dataList.clear()
            dataId.clear()
            valueIds.clear()
            allIds.clear()
            selectedIds.clear()
            when (typeNo) {
                0 -> {
                    // typeNo 0 also empties the local education table before the list is rebuilt.
                    database.execSQL("delete from education")
                    if (jsonData == "qualification"){
                        database.execSQL("INSERT INTO education(ed_id,education,education_key) values ('0','Any','Any');")
                    }
                    // The catch-all row takes id 0 and index 0 in all four lists. The later "0"
                    // tests and the literal "Any" or "Doesn`t Matter" text checks depend on this.
                    dataList.add("Any")
                    valueIds.add(0)
                    allIds.add(0)
                    dataId.add("0")
                }

                1 -> {
                    dataList.add("Doesn`t Matter")
                    valueIds.add(0)
                    allIds.add(0)
                    dataId.add("0")
                }
            }


            val retrofit = Mat_ServerInstance.retrofit
            val apiInterface = retrofit!!.create(Get_Details_Api::class.java)
            val jsonParams = hashMapOf<String, String>()
            // user_id is sent with every request, as text.
            jsonParams["user_id"] = "" + sharedPreference.readString(this@Mat_Filter, "user_id")

            // The star list is requested with rassid "0".
            if (jsonData == "star"){
                jsonParams["rassid"] = "0"
            }

            // Reads the row so that dependent lists can send their parent choice. State sends the
            // stored country ids, district the home state ids, city_one the work state ids, and
            // state_one the work country ids.
            val cursor = database.rawQuery("select * from $tableName where " +
                    "ID='${sharedPreference.readString(this@Mat_Filter, "user_id")}'", null)
            cursor.moveToFirst()

            if (jsonData == "state") {
                // country_id is sent as stored, brackets included, while state ids go through
                // cleanValue first: "[12, 15]" is sent as "12,15".
                jsonParams["countryid"] = cursor.getString(cursor
                    .getColumnIndexOrThrow("country_id")) + ""

            }
            if (jsonData == "district") {
                jsonParams["stateid"] =
                    cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("state_id"))) + ""
            }

            if (jsonData == "city_one") {
                jsonParams["stateid"] =
                    cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("work_state_id"))) + ""
            }

            if (jsonData == "state_one") {
                jsonParams["countryid"] = cursor.getString(cursor
                    .getColumnIndexOrThrow("work_country_id")) + ""

            }
            // The action drops "_one", so "state_one" asks for "state" and "city_one" for "city".
            if (jsonData.contains("_one")) {
                jsonParams["action"] = jsonData.replace("_one", "") + ""
            } else {
                jsonParams["action"] = jsonData + ""
            }

            cursor.close()
            val call = apiInterface.getFiledValues(13, Mat_Utils.lang, jsonParams)

            call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                override fun onResponse(call : Call<List<Mat_Get_Filed_Values>>, response : Response<List<Mat_Get_Filed_Values>>) {
                    // Retrofit on Android delivers enqueue callbacks on the main thread, so views
                    // can be changed directly here.
                    clickedView.isClickable = true
                    if (loading.isShowing) loading.dismiss()

                    // A response without a body returns before the drawer opens, after the label
                    // and dialog have been restored.
                    val list = response.body() ?: return
                    for (item in list) {
                        // Ids must parse as Int or this throws. The same id goes into dataId as
                        // text and into valueIds and allIds as a number.
                        val itemId = item.id.toString().toInt()
                        dataList.add(item.display.toString())
                        dataId.add(itemId.toString())
                        valueIds.add(itemId)
                        allIds.add(itemId)
                    }

                    // An empty idColumn marks the range fields (height, weight and age). Their
                    // columns follow a fixed naming: "height" gives height_from, height_to,
                    // height_id_from and height_id_to.
                    if (idColumn == "") {
                        // height, weight and age are chosen as a from/to range with the two spinners
                        fromColumn = jsonData + "_from"
                        toColumn = jsonData + "_to"
                        fromIdColumn = jsonData + "_id_from"
                        toIdColumn = jsonData + "_id_to"
                        // Both spinners share one adapter over dataList, so an index means the
                        // same option on either side.
                        spinnerAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_spinner_item, dataList)
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        fromSpinner.adapter = spinnerAdapter
                        toSpinner.adapter = spinnerAdapter
                        val saved = database.rawQuery("select * from $tableName where ID='${sharedPreference.readString(this@Mat_Filter, "user_id")}'", null)
                        if (saved.count != 0) {
                            saved.moveToFirst()
                            // indexOf gives -1 when the stored text is not among the options, so
                            // max clamps the selection to the first entry.
                            fromSpinner.setSelection(max(dataList.indexOf(saved.getString(saved.getColumnIndexOrThrow(fromColumn))), 0))
                            toSpinner.setSelection(max(dataList.indexOf(saved.getString(saved.getColumnIndexOrThrow(toColumn))), 0))
                        }
                        saved.close()
                        // The range panel replaces the list panel inside the drawer.
                        secondLayout.visibility = View.GONE
                        thirdLayout.visibility = View.VISIBLE
                    } else {
                        // mark the options already stored for this filter
                        val saved = database.rawQuery("select * from $tableName where ID='${sharedPreference.readString(this@Mat_Filter, "user_id")}'", null)
                        if (saved.count != 0) {
                            saved.moveToFirst()
                            val savedIds = saved.getString(saved.getColumnIndexOrThrow(idColumn))
                            // Stored ids shorter than two characters are skipped. "[]" passes the
                            // length test but cleans to an empty string, which toIntOrNull turns
                            // into null, so it is skipped too. "[2, 5]" yields 2 and 5.
                            if (savedIds != null && savedIds.length > 1) {
                                for (savedId in cleanValue(savedIds).split(",")) {
                                    val number = savedId.toIntOrNull()
                                    if (number != null && !selectedIds.contains(number)) {
                                        selectedIds.add(number)
                                    }
                                }
                            }
                        }
                        saved.close()
                        // A fresh adapter over the full dataList, so row k is dataList[k] and its
                        // id is valueIds[k].
                        dataAdapter = ArrayAdapter(this@Mat_Filter, android.R.layout.simple_list_item_multiple_choice, dataList)
                        listView1.adapter = dataAdapter
                        listView1.visibility = View.VISIBLE
                        noMatchLayout1.visibility = View.GONE
                        // Ticks each row whose id is stored, and unticks the rest.
                        for (k in valueIds.indices) {
                            listView1.setItemChecked(k, selectedIds.contains(valueIds[k]))
                        }
                        thirdLayout.visibility = View.GONE
                        secondLayout.visibility = View.VISIBLE
                    }
                    // firstLayout is hidden for both kinds of panel before the drawer opens.
                    firstLayout.visibility = View.GONE
                    drawer.openDrawer(Gravity.END)
                }

                // A failed call restores the label and closes the dialog without any message.
                override fun onFailure(call : Call<List<Mat_Get_Filed_Values>>, t : Throwable) {
                    clickedView.isClickable = true
                    loading.dismiss()
                }
            })


        } else {
            // Offline, nothing is cleared or loaded, and the label is made clickable again.
            ToastHelper.resourceToast(this@Mat_Filter, R.string.internet_toast).show()
            clickedView.isClickable = true
        }
    }

    /**
     * Runs one UPDATE on the member's row with bound values, appending the user id as the last
     * argument. assignments must hold exactly one ? per value and no other placeholders. Example:
     * updateFilter("city=?, city_id=?", "Any", "[0]") binds "Any", "[0]" and the user id.
     */
    private fun updateFilter(assignments: String, vararg values: Any) {
        database.execSQL("Update $tableName set $assignments where ID=?",
            arrayOf<Any?>(*values, sharedPreference.readString(this@Mat_Filter, "user_id").toString()))
    }

    /**
     * Applies the rows chosen in the multi-select list to the field recorded in clickedView. An
     * empty selection falls back to that field's default text ("Any" or "Doesn`t Matter"). A
     * selection holding id 0 shows the localized label instead of the names. The row stores the
     * joined names plus selectedIds in List.toString form, such as "[0]" or "[2, 5]". Every later
     * test for "0", "2" or "Any" relies on that form.
     */
    @SuppressLint("SetTextI18n")
    fun saveSelection(spenameinside : StringBuilder) {
        selectedValue = "$spenameinside"
        // Every branch follows one pattern. An empty selection takes the field's catch-all text,
        // the label shows the localized text when 0 is selected or the joined names otherwise, and
        // then names and ids are stored. Some branches also reset dependent fields.
        if (clickedView === findViewById<View>(R.id.mother_tougue_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                motherTongueTxt.text = resources.getString(R.string.any)
            } else {
                motherTongueTxt.text = selectedValue
            }
            updateFilter("mother_tongue=?, mother_tongue_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.maritial_status_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                maritalStatusTxt.text = resources.getString(R.string.does_not_matter)
                childLine.visibility = View.VISIBLE
            } else {

                maritalStatusTxt.text = selectedValue
                println("Size-----" + selectedIds.size)
                println("Size-----$selectedIds")
                // A selection of exactly id 1 hides the child row and resets the stored child
                // choice to the catch-all. Any other non-catch-all selection shows the row with
                // its stored value.
                if (selectedIds.size == 1 && selectedIds[0] == 1) {

                    childLine.visibility = View.GONE
                    childTxt.text =resources.getString(R.string.does_not_matter)
                    database.execSQL("Update " + tableName + " set child='Doesn`t Matter', child_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")


                } else {
                    childLine.visibility = View.VISIBLE

                    val cursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                    if (cursor.count != 0) {
                        cursor.moveToFirst()
                        if (cursor.getString(cursor.getColumnIndexOrThrow("child_id")).contains("0")) {
                            childTxt.text = resources.getString(R.string.does_not_matter)
                        } else {
                            childTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("child"))
                        }
                    }
                    cursor.close()
                }
            }

            // The marital status is stored after the child reset, so both columns of the row agree
            // when it is next read.
            updateFilter("marital_status=?, marital_status_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.annual_income_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                annualIncomeTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                annualIncomeTxt.text = selectedValue
            }
            updateFilter("annual_income=?, annual_income_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.body_type_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                bodyTypeTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                bodyTypeTxt.text = selectedValue
            }

            updateFilter("body_type=?, body_type_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.complexion_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                complexionTxt.text =
                    resources.getString(R.string.does_not_matter)
            } else {
                complexionTxt.text = selectedValue
            }

            updateFilter("complexion=?, complexion_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.disability_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                disabilityTxt.text =
                    resources.getString(R.string.does_not_matter)
            } else {
                disabilityTxt.text = selectedValue
            }

            updateFilter("disability=?, disability_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.rasi_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                rasiTxt.text = resources.getString(R.string.any)
            } else {
                rasiTxt.text = selectedValue
            }

            updateFilter("rasi=?, rasi_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.natchathiram_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                natchathiramTxt.text =
                    resources.getString(R.string.any)
            } else {
                natchathiramTxt.text = selectedValue
            }

            updateFilter("star=?, star_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.country_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                countryTxt.text = resources.getString(R.string.any)
            } else {
                countryTxt.text = selectedValue
            }
            updateFilter("country=?, country_id=?", spenameinside.toString(), selectedIds.toString())
            // A country choice without "India", the listed escaped strings or "Any" resets state
            // and city to the catch-all and hides both rows. Otherwise both rows show, and their
            // labels are reread from the row.
            if (!selectedValue.contains(" India") &&
                !selectedValue.contains(" \u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") && !selectedValue.contains("\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") &&
                !selectedValue.contains("India") && !selectedValue.contains("Any")
            ) {
                database.execSQL("Update " + tableName + " set state='Any', state_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                database.execSQL("Update " + tableName + " set city='Any', city_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")

                stateLine.visibility = View.GONE
                districtLine.visibility = View.GONE


            } else {
                stateLine.visibility = View.VISIBLE
                districtLine.visibility = View.VISIBLE

                val cursor = database.rawQuery("select * from " + tableName + " where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'", null)
                if (cursor.count != 0) {
                    cursor.moveToFirst()
                    if (cursor.getString(cursor.getColumnIndexOrThrow("state")).contains("Any")) {
                        stateTxt.text = resources.getString(R.string.any)
                    } else {
                        stateTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("state"))
                    }

                    if (cursor.getString(cursor.getColumnIndexOrThrow("city")).contains("Any")) {
                        districtTxt.text = resources.getString(R.string.any)
                    } else {
                        districtTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("city"))
                    }
                }
                cursor.close()
            }
        } else if (clickedView === findViewById<View>(R.id.state_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                stateTxt.text = resources.getString(R.string.any)
            } else {
                stateTxt.text = selectedValue
            }

            updateFilter("state=?, state_id=?", spenameinside.toString(), selectedIds.toString())
            // Any new state choice resets the stored city to the catch-all, since the district
            // list is requested with the state ids.
            database.execSQL("Update " + tableName + " set city='Any', city_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
            districtTxt.text = resources.getString(R.string.any)
        } else if (clickedView === findViewById<View>(R.id.district_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                districtTxt.text = resources.getString(R.string.any)

            } else {
                districtTxt.text = selectedValue
            }

            updateFilter("city=?, city_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.eating_habit_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                eatingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                eatingHabitTxt.text = selectedValue
            }

            updateFilter("eating_habits=?, eating_habits_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.drinking_habit_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                drinkingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                drinkingHabitTxt.text = selectedValue
            }

            updateFilter("drinking_habits=?, drinking_habits_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.smoking_habit_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                smokingHabitTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                smokingHabitTxt.text = selectedValue
            }

            updateFilter("smoking_habits=?, smoking_habits_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.family_status_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                familyStatusTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                familyStatusTxt.text = selectedValue
            }

            updateFilter("family_status=?, family_status_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.father_status_value)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                fathersStatusTxt.text =
                    resources.getString(R.string.does_not_matter)
            } else {
                fathersStatusTxt.text = selectedValue
            }

            updateFilter("father_status=?, father_status_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.mother_status_value)) {

            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                mothersStatusTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                mothersStatusTxt.text = selectedValue
            }

            updateFilter("mother_status=?, mother_status_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.family_type_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                familyTypeTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                familyTypeTxt.text = selectedValue
            }

            updateFilter("family_type=?, family_type_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.family_value_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                familyValueTxt.text =
                    resources.getString(R.string.does_not_matter)
            } else {
                familyValueTxt.text = selectedValue
            }
            updateFilter("family_value=?, family_value_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.photo_profile_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                photoTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                photoTxt.text = selectedValue
            }

            updateFilter("photo_profile=?, photo_profile_id=?", spenameinside.toString(), selectedIds.toString())

        } else if (clickedView === findViewById<View>(R.id.filter_dosam_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                filterDosamTxt.text = resources.getString(R.string.any)
            } else {
                filterDosamTxt.text = selectedValue
            }

            // The dosham choice is stored on its own; a later having-dosham change overwrites it.
            updateFilter("dhosam=?, dhosam_id=?", spenameinside.toString(), selectedIds.toString())


        } else if (clickedView === findViewById<View>(R.id.having_dosam_txt)) {


            if (selectedValue == "") {

                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                havingDosamTxt.text = resources.getString(R.string.does_not_matter)
                lineDhosamOne.visibility = View.GONE
            } else {
                havingDosamTxt.text = selectedValue
                // The second dosham row shows when the id list text contains "2", for example
                // "[2]" or "[1, 2]".
                if (selectedIds.toString().contains("2") || selectedIds.toString().contains(" 2")) {
                    lineDhosamOne.visibility = View.VISIBLE
                } else {
                    lineDhosamOne.visibility = View.GONE

                }
            }

            println("value:==== " + havingDosamTxt.tag)
            // A new having-dosham choice resets the dosham choice, on screen and in the row,
            // before the new having-dosham value is stored.
            filterDosamTxt.text = resources.getString(R.string.any)

            database.execSQL("Update " + tableName + " set dhosam='Any', dhosam_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")

            updateFilter("filter_having_dosham=?, filter_having_dosham_id=?", spenameinside.toString(), selectedIds.toString())



        } else if (clickedView === findViewById<View>(R.id.education_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                educationTxt.text = resources.getString(R.string.any)

            } else {
                educationTxt.text = selectedValue
            }

            // The education label is stored under qualification_grouping, matching the field name
            // onClick passes.
            updateFilter("qualification_grouping=?, qualification_grouping_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.occupation_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                occupationTxt.text = resources.getString(R.string.any)

            } else {
                occupationTxt.text = selectedValue
            }

            updateFilter("occupation=?, occupation_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.employed_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                employedTxt.text = resources.getString(R.string.any)

            } else {
                employedTxt.text = selectedValue
            }


            updateFilter("employed_in=?, employed_in_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.wrk_country_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                workCountryTxt.text = resources.getString(R.string.any)
            } else {
                workCountryTxt.text = selectedValue
            }
            updateFilter("work_country=?, work_country_id=?", spenameinside.toString(), selectedIds.toString())

            // Work country mirrors the home country. Outside the listed texts, the work state and
            // city are reset and hidden. Otherwise the work state row shows, and the city row
            // follows the same language rule as loadSavedFilters.
            if (!selectedValue.contains(" India") && !selectedValue.contains(" \u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") && !selectedValue.contains("\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") &&
                !selectedValue.contains("India") && !selectedValue.contains("Any")
            ) {
                database.execSQL("Update " + tableName + " set work_state='Any', work_state_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                workStateLine.visibility = View.GONE

                database.execSQL("Update " + tableName + " set work_city='Any', work_city_id='[0]' where ID='" + sharedPreference.readString(this@Mat_Filter, "user_id") + "'")
                workCityLine.visibility = View.GONE



            } else {

                workStateLine.visibility = View.VISIBLE

                val cursor = database.rawQuery("select * from $tableName where ID='${sharedPreference.readString(
                    this@Mat_Filter, "user_id")}'", null)
                if (cursor.count != 0) {
                    cursor.moveToFirst()

                    if (cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains("Any")) {
                        workStateTxt.text = resources.getString(R.string.any)
                        workCityLine.visibility = View.GONE
                    } else {
                        workStateTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("work_state"))

                        if (Mat_Matrimony.getSharedPreference().readString(this@Mat_Filter, "what_lang").equals("Telugu")) {


                            if (workStateTxt.text.contains("Andhra Pradesh") || workStateTxt.text.contains(" Andhra Pradesh") ||
                                workStateTxt.text.contains("\u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") ||
                                workStateTxt.text.contains(" \u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") ||
                                workStateTxt.text.contains("Telangana") ||
                                workStateTxt.text.contains(" Telangana") ||
                                workStateTxt.text.contains("\u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23") ||
                                workStateTxt.text.contains(" \u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23")) {

                                workCityLine.visibility = View.VISIBLE

                                if (cursor.getString(cursor.getColumnIndexOrThrow("work_city")).contains("Any")) {
                                    workCityTxt.text = resources.getString(R.string.any)
                                } else {
                                    workCityTxt.text = (cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                                }
                            } else {
                                workCityLine.visibility = View.GONE
                            }

                        } else {

                            if (workStateTxt.text == "Tamil Nadu" || workStateTxt.text == " Tamil Nadu" ||
                                workStateTxt.text == "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1" || workStateTxt.text == " \u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1") {

                                workCityLine.visibility = View.VISIBLE

                                if (cursor.getString(cursor.getColumnIndexOrThrow("work_city")).contains("Any")) {
                                    workCityTxt.text = resources.getString(R.string.any)
                                } else {
                                    workCityTxt.text = (cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                                }


                            } else {
                                workCityLine.visibility = View.GONE
                            }

                        }
                    }
                }
                cursor.close()

            }


        } else if (clickedView === findViewById<View>(R.id.wrk_state_txt)) {
            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                workStateTxt.text = resources.getString(R.string.any)
            } else {
                workStateTxt.text = selectedValue
            }

            updateFilter("work_state=?, work_state_id=?", spenameinside.toString(), selectedIds.toString())
            // Storing a work state resets the work city to "Any" with ids "[0]" before the row is
            // reread.
            updateFilter("work_city=?, work_city_id=?", "Any", "[0]")

            val cursor = database.rawQuery("select * from $tableName where ID='${sharedPreference.readString(
                this@Mat_Filter, "user_id")}'", null)
            if (cursor.count != 0) {
                cursor.moveToFirst()
                if (Mat_Matrimony.getSharedPreference().readString(this@Mat_Filter, "what_lang").equals("Telugu")) {


                    if (workStateTxt.text.contains("Andhra Pradesh") || workStateTxt.text.contains(" Andhra Pradesh") ||
                        workStateTxt.text.contains("\u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") ||
                        workStateTxt.text.contains(" \u0c06\u0c02\u0c27\u0c4d\u0c30\u0c2a\u0c4d\u0c30\u0c26\u0c47\u0c36\u0c4d") ||
                        workStateTxt.text.contains("Telangana") ||
                        workStateTxt.text.contains(" Telangana") ||
                        workStateTxt.text.contains("\u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23") ||
                        workStateTxt.text.contains(" \u0c24\u0c46\u0c32\u0c02\u0c17\u0c3e\u0c23")) {

                        workCityLine.visibility = View.VISIBLE

                        // The stored work city was reset to "Any" above, so this tests the stored
                        // city.
                        if (cursor.getString(cursor.getColumnIndexOrThrow("work_city")).contains("Any")) {
                            workCityTxt.text = resources.getString(R.string.any)
                        } else {
                            workCityTxt.text = (cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                        }
                    } else {
                        workCityLine.visibility = View.GONE
                    }

                } else {

                    // For languages other than "Telugu", only an exact state text opens the city
                    // row.
                    if (workStateTxt.text == "Tamil Nadu" || workStateTxt.text == " Tamil Nadu" ||
                        workStateTxt.text == "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1" || workStateTxt.text == " \u0ba4\u0bae\u0bbf\u0bb4\u0bcd\u0ba8\u0bbe\u0b9f\u0bc1") {

                        workCityLine.visibility = View.VISIBLE

                        if (cursor.getString(cursor.getColumnIndexOrThrow("work_city")).contains("Any")) {
                            workCityTxt.text = resources.getString(R.string.any)
                        } else {
                            workCityTxt.text = (cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                        }


                    } else {
                        workCityLine.visibility = View.GONE
                    }

                }
            }
            cursor.close()

        } else if (clickedView === findViewById<View>(R.id.wrk_city_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                workCityTxt.text = resources.getString(R.string.any)
            } else {
                workCityTxt.text = selectedValue
            }

            // Work city has no dependent fields, so only its own columns change.
            updateFilter("work_city=?, work_city_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.district_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Any")
                selectedValue = "Any"
            }
            if (selectedIds.contains(0)) {
                districtTxt.text = resources.getString(R.string.any)
            } else {
                districtTxt.text = selectedValue
            }

            updateFilter("city=?, city_id=?", spenameinside.toString(), selectedIds.toString())
        } else if (clickedView === findViewById<View>(R.id.child_txt)) {

            if (selectedValue == "") {
                spenameinside.append("Doesn`t Matter")
                selectedValue = "Doesn`t Matter"
            }
            if (selectedIds.contains(0)) {
                childTxt.text = resources.getString(R.string.does_not_matter)
            } else {
                childTxt.text = selectedValue
            }

            // The child choice is stored alone; a later marital status of exactly id 1 overwrites
            // it.
            updateFilter("child=?, child_id=?", spenameinside.toString(), selectedIds.toString())
        }
    }


    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.filter, menu)
        // Returning true displays the filter menu.
        return true
    }

    /**
     * Back clears the first non-empty search box, then closes the open drawer, and only then
     * leaves the screen. Each press does one of these and consumes the key.
     */
    override fun onKeyDown(keyCode : Int, event : KeyEvent) : Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (searchBar.length() != 0) {
                searchBar.setText("")
            } else if (searchBar1.length() != 0) {
                searchBar1.setText("")
            } else {
                if (drawer.isDrawerOpen(Gravity.END)) {
                    drawer.closeDrawer(Gravity.END)
                } else {
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Home and close both finish the activity. Every item still passes to the superclass
     * afterwards.
     */
    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (item.itemId == R.id.action_close) {
            finish()
        }
        if (item.itemId == R.id.action_edit) {
            // The edit item asks Mat_Utils.saveSearchPreferences to "update" for this table, then
            // reloads the labels from the row.
            Mat_Utils.saveSearchPreferences(tableName.toString(),this@Mat_Filter,"update")
            loadSavedFilters()

            ToastHelper.textToast(this@Mat_Filter, resources.getString(R.string.filter_success), 0).show()
            // Records "yes" under the "filter" preference after the success toast.
            sharedPreference.writeString(this@Mat_Filter, "filter", "yes")
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmField
        var tableName: String? = null

        /**
         * Drops the first and last character and all spaces, turning a stored list such as "[2,
         * 5]" into "2,5". The input needs at least two characters, or substring throws.
         */
        fun cleanValue(tmpStr: String): String {
            var newStr = tmpStr.substring(1, tmpStr.length - 1)
            newStr = newStr.replace(" ", "")
            return newStr
        }
    }
}
