/*
 * Lets the signed-in user edit partner preferences and stores them in the local SQLite table
 * partnerTable, keyed by the stored user_id, then posts them to the server. The preferences cover
 * marital status, disability, dosham, education, employment, country, state, district and an age
 * range. onCreate opens the database, reads the intent extras, wires the views and fills each
 * field from the stored row, first creating a row of defaults when none exists. Tapping a field
 * records it in clickedView and fetches its options into four parallel lists that feed a checkable
 * list in the end drawer; ticks there rebuild selectedValues, which updateFilterText turns into
 * the field's text and tag. Each tag is what a save sends: an empty string for no preference, a
 * single id, or list text such as "[1, 3]" that parseId flattens to "1,3".
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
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
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import java.util.Locale

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imagepicker.SeekBarRangedView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Registers itself in initViews as the click listener for the nine preference fields, and onClick
 * tells them apart by comparing the clicked view with each looked-up view. The nested callback
 * classes read and write this instance's lists and views directly.
 */
class Mat_Partnerprefrence : AppCompatActivity(), View.OnClickListener {

    /**
     * Set by onClick before each fetch; the fetch callback, updateFilterText and the drawer list
     * handlers compare it with the field views to decide which field a selection belongs to.
     */
    lateinit var clickedView: View
    /**
     * Joined labels of the current selection as built by the listView1 click handler; replaced by
     * "Any" or "Doesn`t Matter" when nothing is chosen.
     */
    lateinit var valueValue: String
    lateinit var skip: TextView
    lateinit var preCountry: TextView
    lateinit var preState: TextView
    lateinit var preDistrict: TextView
    lateinit var preDhosam: TextView
    lateinit var ageTxt: TextView
    lateinit var ageTo: TextView
    lateinit var disabilityTxt: TextView
    lateinit var maritalStatusTxt: TextView
    lateinit var havingDosamTxt: TextView
    lateinit var educationTxt: TextView
    lateinit var employedTxt: TextView
    lateinit var navTitle: TextView
    lateinit var naviTitleOne: TextView
    lateinit var navTitleTwo: TextView
    lateinit var okFilter: TextView
    lateinit var txtDone: TextView
    lateinit var fromSpinner: Spinner
    lateinit var toSpinner: Spinner
    lateinit var currentAction: String
    /**
     * Gender id read from the local profile row in populateFromDatabase; the dosham option list
     * adds its rows only when it equals "1" or "2". It is assigned only when a profile row exists
     * for the user.
     */
    lateinit var genderId: String
    /**
     * Table name concatenated into several partner queries here; sendPreferences and its callback
     * spell out "partnerTable" themselves, so renaming the table needs those literals changed too.
     */
    var partnerTable = "partnerTable"
    /**
     * Copied from the "via" intent extra; any value other than "edit" makes leaving this screen
     * also finish the activity returned by Mat_Registration_New.getCurrentActivity().
     * String.valueOf turns a missing extra into the text "null".
     */
    lateinit var via: String
    /**
     * Copied from the "show" intent extra; "no" hides the skip link. initViews reads it, so it
     * must be set before initViews runs, and both extras are assigned only when the intent carries
     * an extras bundle.
     */
    lateinit var show: String
    lateinit var noMatch: LinearLayout
    lateinit var noMatch1: LinearLayout
    lateinit var lineExtra: LinearLayout
    lateinit var lineExtra1: LinearLayout
    lateinit var lineDhosam: LinearLayout
    lateinit var lineState: LinearLayout
    lateinit var lineDistrict: LinearLayout
    lateinit var lineDohamOne: LinearLayout
    var selectedPosition: Int = 0
    private var rangeBar: SeekBarRangedView? = null
    lateinit var first: RelativeLayout
    lateinit var second: RelativeLayout
    lateinit var third: RelativeLayout
    lateinit var listView: ListView
    lateinit var listView1: ListView
    lateinit var searchBar: EditText
    lateinit var searchBar1: EditText
    /**
     * Labels of the current option list; position 0 is the "Any" or "Doesn`t Matter" row whenever
     * loadFilterValues adds one.
     */
    lateinit var dataList: ArrayList<String>
    /**
     * Ids as strings, aligned position by position with dataList; the click handler uses indexOf
     * on it to turn a selected id back into its label.
     */
    lateinit var dataId: ArrayList<String>
    lateinit var dataAdapter: ArrayAdapter<String>
    /**
     * Ids of the rows currently shown in listView1, in display order, so list position p maps to
     * filteredValues[p]; the search watchers rebuild it on every keystroke.
     */
    var filteredValues = ArrayList<Int>()
    /**
     * Ids ticked for the open field; 0 stands for the leading "Any"/"Doesn`t Matter" row and makes
     * updateFilterText store an empty tag.
     */
    var selectedValues = ArrayList<Int>()
    /**
     * Every id of the current option list, aligned with dataList: 0 for the leading row, then
     * position numbers. For three server entries under type 0 the lists become dataList ["Any", a,
     * b, c], dataId ["0","1","2","3"] and allValues [0, 1, 2, 3].
     */
    var allValues = ArrayList<Int>()
    /**
     * Opened in onCreate as the app-private "matrimony" database; the methods here dereference it
     * with !!, so they rely on onCreate having run first.
     */
    var database: SQLiteDatabase? = null
    var sharedPreference: Mat_SharedPreference? = null
    lateinit var toolbar: Toolbar
    lateinit var drawer: DrawerLayout
    /**
     * Binds every view, attaches this activity as listener to the nine preference fields and wires
     * the save, done and skip links. It reads show, so the extras must be copied before it runs,
     * and it creates the empty dataList and dataId that the fetch callback fills.
     */
    private fun initViews() {
        lineDhosam = findViewById<LinearLayout>(R.id.line_dhosam)
        rangeBar = findViewById<SeekBarRangedView>(R.id.range_bar)
        txtDone = findViewById<TextView>(R.id.txt_done)
        okFilter = findViewById<TextView>(R.id.ok_filter)
        dataId = ArrayList<String>()
        dataList = ArrayList<String>()
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Locking the drawer closed stops the user from swiping it open; it still opens and closes
        // from code, as the done link below does.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        first = findViewById<RelativeLayout>(R.id.first)
        second = findViewById<RelativeLayout>(R.id.second)
        navTitle = findViewById<TextView>(R.id.nav_titile)
        naviTitleOne = findViewById<TextView>(R.id.nav_titile_one)
        navTitleTwo = findViewById<TextView>(R.id.nav_titile_two)
        third = findViewById<RelativeLayout>(R.id.third)
        listView = findViewById<ListView>(R.id.list)
        listView1 = findViewById<ListView>(R.id.list1)
        searchBar = findViewById<EditText>(R.id.search_bar)
        searchBar1 = findViewById<EditText>(R.id.search_bar1)
        fromSpinner = findViewById<Spinner>(R.id.from_spinner)
        toSpinner = findViewById<Spinner>(R.id.to_spinner)
        preCountry = findViewById<TextView>(R.id.pref_country)
        preState = findViewById<TextView>(R.id.pre_state)
        preDistrict = findViewById<TextView>(R.id.pre_district)
        preDhosam = findViewById<TextView>(R.id.dosam_txt)
        lineDistrict = findViewById<LinearLayout>(R.id.line_district)
        lineState = findViewById<LinearLayout>(R.id.line_state)
        lineDohamOne = findViewById<LinearLayout>(R.id.line_doham_one)
        skip = findViewById<TextView>(R.id.skip)
        ageTxt = findViewById<TextView>(R.id.age_from)
        ageTo = findViewById<TextView>(R.id.age_to)
        disabilityTxt = findViewById<TextView>(R.id.disability_txt)
        maritalStatusTxt = findViewById<TextView>(R.id.marital_status_txt)
        havingDosamTxt = findViewById<TextView>(R.id.having_dosam_txt)
        educationTxt = findViewById<TextView>(R.id.education_txt)
        employedTxt = findViewById<TextView>(R.id.employed_txt)
        noMatch = findViewById<LinearLayout>(R.id.no_match)
        noMatch1 = findViewById<LinearLayout>(R.id.no_match1)
        lineExtra = findViewById<LinearLayout>(R.id.line_extra)
        lineExtra1 = findViewById<LinearLayout>(R.id.line_extra1)
        maritalStatusTxt.setOnClickListener(this)
        disabilityTxt.setOnClickListener(this)
        educationTxt.setOnClickListener(this)
        employedTxt.setOnClickListener(this)
        havingDosamTxt.setOnClickListener(this)
        preDhosam.setOnClickListener(this)
        preCountry.setOnClickListener(this)
        preState.setOnClickListener(this)
        preDistrict.setOnClickListener(this)
        okFilter.text = resources.getString(R.string.save)
        // Save posts the current tags and passes "yes", so a successful response finishes the
        // screen.
        okFilter.setOnClickListener(View.OnClickListener { sendPreferences("yes") })
        // The done link toggles the end drawer, closing it when open and opening it otherwise.
        txtDone.setOnClickListener(View.OnClickListener {
            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END)
            } else {
                drawer.openDrawer(
                    (Gravity.END)
                )
            }
        })

        if (show == "no") {
            skip.visibility = View.GONE
        }
        skip.setOnClickListener(View.OnClickListener { showSkipDialog() })
    }

    /**
     * Copies each stored name from the user's partnerTable row into its field's text and the
     * matching id into its tag. When the id column is empty it uses the "Any" or "does not matter"
     * resource with an empty tag. With no row it calls savePreferences, which inserts default
     * values and calls this method again, so the second pass finds the row. The range bar callback
     * is installed only on a pass that finds a row.
     */
    private fun populateFromDatabase() {
        val cursor = database!!.rawQuery(
            "select * from " + partnerTable + " where ID='" + sharedPreference!!
                .readString(
                    this,
                    "user_id"
                ) + "'", null
        )
        println("value------ " + cursor.count)
        // Only the first row is read; the user id is expected to match a single row.
        if (cursor.count != 0) {
            cursor.moveToFirst()
            //set education
            if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) == "") {
                educationTxt.text = resources.getString(R.string.any)
                educationTxt.tag = ""
            } else {
                educationTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name"))
                educationTxt.tag = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id"))
            }
            //set employed in
            if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) == "") {
                employedTxt.text = resources.getString(R.string.any)
                employedTxt.tag = ""
            } else {
                employedTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name"))
                employedTxt.tag = cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id"))
            }
            //set marital status
            if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) == "") {
                maritalStatusTxt.text = resources.getString(R.string.does_not_matter)
                maritalStatusTxt.tag = ""
            } else {
                maritalStatusTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name"))
                maritalStatusTxt.tag = cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id"))
            }
            //dosham fields apply only for religion id 1
            val profileCursor = database!!.rawQuery(
                "select * from profile where userid='" + sharedPreference!!
                    .readString(
                        this,
                        "user_id"
                    ) + "'", null
            )
            // The profile row supplies genderId and decides whether the dosham section is shown;
            // without a profile row the dosham views keep their layout visibility.
            if (profileCursor.count != 0) {
                profileCursor.moveToFirst()
                genderId = profileCursor.getString(profileCursor.getColumnIndexOrThrow("gender_id"))
                if (profileCursor.getString(profileCursor.getColumnIndexOrThrow("religion_id")) == "1") {
                    //set dhosham status
                    if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) == "") {
                        havingDosamTxt.text = resources.getString(R.string.does_not_matter)
                        havingDosamTxt.tag = ""
                    } else {
                        havingDosamTxt.text = cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name"))
                        havingDosamTxt.tag = cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id"))
                    }
                    lineDhosam.visibility = View.VISIBLE
                    // The stored id text is tested for containing 2, so "2" and "[1, 2]" show the
                    // second dosham row while "1" hides it. A dosham_id that is null or non-empty
                    // puts the stored dosham name in the field.
                    if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null) {
                        if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains("2") || cursor.getString(
                                cursor.getColumnIndexOrThrow("having_dosham_id"))
                                .contains(" 2")
                        ) {
                            lineDohamOne.visibility = View.VISIBLE
                            if (cursor.getString(cursor.getColumnIndexOrThrow("dosham_id")) != null && cursor.getString(
                                    cursor.getColumnIndexOrThrow("dosham_id")) == ""
                            ) {
                                preDhosam.text = resources.getString(R.string.any)
                                preDhosam.tag = ""
                            } else {
                                preDhosam.text = cursor.getString(cursor.getColumnIndexOrThrow("dosham_name"))
                                preDhosam.tag = cursor.getString(cursor.getColumnIndexOrThrow("dosham_id"))
                            }
                        } else {
                            lineDohamOne.visibility = View.GONE
                        }
                    } else {
                        lineDohamOne.visibility = View.GONE
                    }
                } else {
                    lineDhosam.visibility = View.GONE
                }
            }
            profileCursor.close()
            // Kotlin binds && tighter than ||, so this reads (country_id not null and empty) or
            // country_id equals "0"; either case shows "Any" with an empty tag and keeps the state
            // and district rows visible.
            if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_id")) == "" || cursor.getString(
                    cursor.getColumnIndexOrThrow("country_id")) == "0"
            ) {
                preCountry.text = resources.getString(R.string.any)
                preCountry.tag = ""
                lineDistrict.visibility = View.VISIBLE
                lineState.visibility = View.VISIBLE
            } else {
                preCountry.text = cursor.getString(cursor.getColumnIndexOrThrow("country_name"))
                preCountry.tag = cursor.getString(cursor.getColumnIndexOrThrow("country_id"))
                // Stored tags "0", "1" and "" keep the state and district rows visible; any other
                // country id, or a null one, hides them.
                if (preCountry.tag != null && (preCountry.tag.toString() == "0" || preCountry.tag.toString() == "1" || preCountry.tag.toString() == "")) {
                    lineDistrict.visibility = View.VISIBLE
                    lineState.visibility = View.VISIBLE
                } else {
                    lineDistrict.visibility = View.GONE
                    lineState.visibility = View.GONE
                }
            }
            // Same precedence as the country test: an empty or "0" state id shows "Any" with an
            // empty tag.
            if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_id")) == "" || cursor.getString(
                    cursor.getColumnIndexOrThrow("state_id")) == "0"
            ) {
                preState.text = resources.getString(R.string.any)
                preState.tag = ""
            } else {
                preState.text = cursor.getString(cursor.getColumnIndexOrThrow("state_name"))
                preState.tag = cursor.getString(cursor.getColumnIndexOrThrow("state_id"))
            }
            if (cursor.getString(cursor.getColumnIndexOrThrow("district_id")) == "") {
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
            } else {
                preDistrict.text = cursor.getString(cursor.getColumnIndexOrThrow("district_name"))
                preDistrict.tag = cursor.getString(cursor.getColumnIndexOrThrow("district_id"))
            }

            // The range bar drives the two age labels, redrawing them both while dragging and when
            // settled. "%2.0f" rounds to a whole number padded to two columns, so 24.6 shows as
            // "25" and 7.2 as " 7".
            rangeBar!!.setProgressColor(ContextCompat.getColor(this, R.color.colorPrimary_matri))
            rangeBar!!.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback {
                override fun onChanged(leftValue: Float, rightValue: Float) {
                    updateAgeLabels(leftValue, rightValue)
                }

                override fun onChanging(leftValue: Float, rightValue: Float) {
                    updateAgeLabels(leftValue, rightValue)
                }

                private fun updateAgeLabels(leftValue: Float, rightValue: Float) {
                    ageTxt.text = String.format(Locale.getDefault(), "%2.0f", leftValue)
                    ageTo.text = String.format(Locale.getDefault(), "%2.0f", rightValue)
                }
            })
        } else { //set all values as Any
            println("value------ 22")
            savePreferences(this@Mat_Partnerprefrence)
        }
        // In the no-row path the nested populateFromDatabase call has already refilled the fields
        // before this cursor closes.
        cursor.close()
    }

    /**
     * Offers a single button that finishes the screen without saving; the dialog stays
     * cancellable, so dismissing it outside the button keeps the screen open.
     */
    private fun showSkipDialog() {
        val builder = AlertDialog.Builder(this@Mat_Partnerprefrence)
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(resources.getString(R.string.skip_msg))
        builder.setNegativeButton(resources.getString(R.string.ok)) { dialog: DialogInterface?, which: Int -> finish() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Applies a finished selection to the field named by clickedView: the joined labels in builder
     * become its text, and selectedValues, as list text such as "[1, 3]", becomes its tag. An
     * empty builder is replaced by "Doesn`t Matter" or "Any", and a selection containing 0 resets
     * the field to the resource string with an empty tag. Ticking nothing leaves selectedValues
     * empty, so the field shows the literal default with tag "[]", which parseId later sends as an
     * empty string.
     */
    private fun updateFilterText(builder: StringBuilder) {
        valueValue = "" + builder
        if (clickedView == findViewById<View>(R.id.marital_status_txt)) {
            if (valueValue == "") {
                builder.append("Doesn`t Matter")
                valueValue = "Doesn`t Matter"
            }
            if (selectedValues.contains(0)) {
                maritalStatusTxt.text = resources.getString(R.string.does_not_matter)
                maritalStatusTxt.tag = ""
            } else {
                maritalStatusTxt.text = valueValue
                maritalStatusTxt.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.disability_txt)) {
            if (valueValue == "") {
                builder.append("Doesn`t Matter")
                valueValue = "Doesn`t Matter"
            }
            if (selectedValues.contains(0)) {
                disabilityTxt.text = resources.getString(R.string.does_not_matter)
                disabilityTxt.tag = ""
            } else {
                disabilityTxt.text = valueValue
                disabilityTxt.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.having_dosam_txt)) {
            if (valueValue == "") {
                builder.append("Doesn`t Matter")
                valueValue = "Doesn`t Matter"
            }
            if (selectedValues.contains(0)) {
                havingDosamTxt.text = resources.getString(R.string.does_not_matter)
                havingDosamTxt.tag = ""
            } else {
                havingDosamTxt.text = valueValue
                havingDosamTxt.tag = "" + selectedValues
            }
            // Any change to having-dosham clears the dosham choice, and the dosham row shows only
            // while the new tag text contains 2, as in "[2]" or "[1, 2]".
            preDhosam.text = resources.getString(R.string.any)
            preDhosam.tag = ""
            if (havingDosamTxt.tag.toString().contains("2") || havingDosamTxt.tag.toString()
                    .contains(" 2")
            ) {
                lineDohamOne.visibility = View.VISIBLE
            } else {
                lineDohamOne.visibility = View.GONE
            }
        } else if (clickedView == findViewById<View>(R.id.dosam_txt)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            if (selectedValues.contains(0)) {
                preDhosam.text = resources.getString(R.string.any)
                preDhosam.tag = ""
            } else {
                preDhosam.text = valueValue
                preDhosam.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.education_txt)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            if (selectedValues.contains(0)) {
                educationTxt.text = resources.getString(R.string.any)
                educationTxt.tag = ""
            } else {
                educationTxt.text = valueValue
                educationTxt.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.employed_txt)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            if (selectedValues.contains(0)) {
                employedTxt.text = resources.getString(R.string.any)
                employedTxt.tag = ""
            } else {
                employedTxt.text = valueValue
                employedTxt.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.pref_country)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            if (selectedValues.contains(0)) {
                preCountry.text = resources.getString(R.string.any)
                preCountry.tag = ""
            } else {
                preCountry.text = valueValue
                preCountry.tag = "" + selectedValues
            }
            // An India label in English or Tamil spelling, or "Any", keeps state and district
            // visible and resets both to "Any", so no earlier state or district choice survives a
            // country change.
            if (valueValue.contains(" இந்தியா") || valueValue.contains("இந்தியா") || valueValue.contains(
                    " India") || valueValue.contains("India") || valueValue.contains("Any")
            ) {
                lineState.visibility = View.VISIBLE
                lineDistrict.visibility = View.VISIBLE
                preState.text = resources.getString(R.string.any)
                preState.tag = ""
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
            } else {
                lineState.visibility = View.GONE
                lineDistrict.visibility = View.GONE
            }
        } else if (clickedView == findViewById<View>(R.id.pre_state)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            // Choosing the leading row for state also clears the district, since the district list
            // is fetched by the state's id.
            if (selectedValues.contains(0)) {
                preState.text = resources.getString(R.string.any)
                preState.tag = ""
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
            } else {
                preState.text = valueValue
                preState.tag = "" + selectedValues
            }
        } else if (clickedView == findViewById<View>(R.id.pre_district)) {
            if (valueValue == "") {
                builder.append("Any")
                valueValue = "Any"
            }
            if (selectedValues.contains(0)) {
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
            } else {
                preDistrict.text = valueValue
                preDistrict.tag = "" + selectedValues
            }
        }
    }

    /**
     * Resets every preference column to its "Any" or "does not matter" name with an empty id,
     * updating the user's row when it exists or inserting one keyed by user_id when it does not,
     * then refills the fields. The update path also shows a success toast, sets the "load" and
     * "profile_reload_main" shared preferences and posts the reset with "no"; the insert path only
     * writes locally.
     */
    private fun savePreferences(activity: Context) {
        val cursor: Cursor =
            database!!.rawQuery("select * from " + partnerTable + " where ID='" + sharedPreference!!.readString(this, "user_id") + "'", null)
        // use closes the cursor however the block exits; only its row count is read.
        cursor.use {

            val values = ContentValues()
            values.put("marital_status_name", resources.getString(R.string.does_not_matter))
            values.put("marital_status_id", "")
            values.put("having_dosham_name", resources.getString(R.string.does_not_matter))
            values.put("having_dosham_id", "")
            values.put("qualification_grouping_name", resources.getString(R.string.any))
            values.put("qualification_grouping_id", "")
            values.put("employed_in_name", resources.getString(R.string.any))
            values.put("employed_in_id", "")
            // Country, state, district and dosham names are the literal "Any", while the other
            // names come from string resources.
            values.put("country_name", "Any")
            values.put("country_id", "")
            values.put("state_name", "Any")
            values.put("state_id", "")
            values.put("district_name", "Any")
            values.put("district_id", "")
            values.put("dosham_name", "Any")
            values.put("dosham_id", "")
            if (cursor.count != 0) {
                println("value------ 33")
                database!!.update("" + partnerTable, values, "ID =" + sharedPreference!!.readString(activity, "user_id"), null)
                populateFromDatabase()
                ToastHelper.success(this, resources.getString(R.string.partner_success), Toast.LENGTH_SHORT).show()
                sharedPreference!!.writeInt(this, "load", 0)
                sharedPreference!!.writeString(this, "profile_reload_main", "yes")
                // sendPreferences reads the field tags, which populateFromDatabase has just
                // emptied, so the server receives empty filters.
                sendPreferences("no")
            } else {
                println("value------ 44")
                values.put("ID", sharedPreference!!.readString(activity, "user_id"))
                database!!.insert(partnerTable, null, values)
                populateFromDatabase()
            }
            // Partner matches are refreshed only when the first entry of
            // Mat_Match_List_New.fragmentList, cast to Mat_Get_Fragments, has acStatus "active"
            // and ispartner "1"; an empty list skips the refresh.
            if (!Mat_Match_List_New.fragmentList.isEmpty()) {
                if ((Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).acStatus != null && (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).acStatus == "active") {
                    if ((Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).ispartner != null && (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).ispartner == "1") {
                        Mat_Match_List_New.showPartnerMatches(this)
                    }
                }
            }
        }
    }

    /**
     * Confirms a reset first: "no" only closes the dialog, while "yes" runs savePreferences.
     */
    fun showResetDialog() {
        val builder = AlertDialog.Builder(this@Mat_Partnerprefrence)
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(resources.getString(R.string.reset_msg))
        builder.setNegativeButton(resources.getString(R.string.no)) { dialog: DialogInterface, which: Int -> }
        builder.setPositiveButton(resources.getString(R.string.yes)) { dialog: DialogInterface?, which: Int -> savePreferences(this@Mat_Partnerprefrence) }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Fetches the options for the field just tapped and fills the shared lists, using name as the
     * server action. Type 0 puts an "Any" row and type 1 a "Doesn`t Matter" row at position 0 with
     * id 0; any other type adds no leading row. Without a network the lists keep their old
     * contents and only an error toast shows. The fetch is asynchronous; the callback builds the
     * list, restores the field's selection and dismisses the dialog.
     */
    fun loadFilterValues(name: String, type: Int, table: String) {
        if (Mat_Utils.isNetworkAvailable(this)) {
            val progressDialog = ProgressDialog(this)
            progressDialog.setCancelable(false)
            progressDialog.setMessage(resources.getString(R.string.loading))
            progressDialog.show()
            // The tapped field stays unclickable until the callback finishes, whether on success,
            // exception or failure, so it cannot start a second fetch over the same lists.
            clickedView.isClickable = false
            currentAction = name
            // All five lists are cleared together so their positions stay aligned for the new
            // option set.
            dataList.clear()
            dataId.clear()
            filteredValues.clear()
            allValues.clear()
            selectedValues.clear()
            when (type) {
                0 -> {
                    dataList.add("Any")
                    filteredValues.add(0)
                    allValues.add(0)
                    dataId.add("0")
                }
                1 -> {
                    dataList.add("Doesn`t Matter")
                    filteredValues.add(0)
                    allValues.add(0)
                    dataId.add("0")
                }
            }
            val retrofit = Mat_ServerInstance.retrofit!!
            val api : Get_Details_Api = retrofit.create(Get_Details_Api::class.java)
            val data: HashMap<String, String> = HashMap()
            data["action"] = "" + name
            data["user_id"] = "" + sharedPreference!!.readString(this, "user_id")
            // District options depend on the chosen state: a list tag such as "[4]" is flattened
            // by parseId, a single id is sent as it stands, and a null tag sends an empty stateid.
            if (name == "district") {
                if (preState.tag != null) {
                    if (preState.tag.toString().contains("[")) {
                        data["stateid"] = "" + parseId(preState.tag.toString())
                    } else {
                        data["stateid"] = "" + preState.tag
                    }
                } else {
                    data["stateid"] = ""
                }
            }
            val call: Call<List<Mat_Get_Filed_Values>> = api.getFiledValues(13, Mat_Utils.lang, data)
            call.enqueue(PartnerAssignDataArrayCallback(name, this, progressDialog))
        } else {
            ToastHelper.error(this, R.string.internet_toast).show()
        }
    }

    /**
     * Receives an option list, appends each entry after the leading row and points listView1 at
     * it, then re-ticks what the field's tag already holds. Only each entry's display text is
     * kept, and its id is its position, index + 1, so a saved id names a position in the list as
     * the server orders it.
     */
    class AssignDataArrayCallback(
        var name: String,
        private val activity: Mat_Partnerprefrence,
        var progressDialog: ProgressDialog
    ) : Callback<List<Mat_Get_Filed_Values>> {
        override fun onResponse(
            call: Call<List<Mat_Get_Filed_Values>>,
            response: Response<List<Mat_Get_Filed_Values>>
        ) {
            val body = response.body()
            if (body != null) {
                try {
                    // Action names not matched below add nothing, leaving only the leading row.
                    for ((index, values) in body.withIndex()) {
                        when (name) {
                            "employed_in" -> addValue(values.display, index + 1)
                            "qualification_grouping" -> addValue(values.display, index + 1)
                            "marital_status" -> addValue(values.display, index + 1)
                            "having_dosham_filter" -> addValue(values.display, index + 1)
                            "disability" -> addValue(values.display, index + 1)
                            "country" -> addValue(values.display, index + 1)
                            "state" -> addValue(values.display, index + 1)
                            "district" -> addValue(values.display, index + 1)
                            "dosham" -> {
                                // Dosham names come from dohamm when genderId is "1" and from
                                // chevvai when it is "2". For any other value, no dosham rows are
                                // added.
                                if (activity.genderId == "1") {
                                    addValue(values.display, index + 1)
                                }
                                if (activity.genderId == "2") {
                                    addValue(values.display, index + 1)
                                }
                            }
                        }
                    }
                    // The adapter wraps dataList itself, so the rows appended above are what the
                    // list shows.
                    activity.dataAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.dataList)

                    //to set the values filled or not in different fields
                    activity.searchBar1.setText("")
                    // selectedValues is replaced by a fresh list before the field's tag is read
                    // back into it.
                    activity.selectedValues = ArrayList<Int>()
                    // Country allows several choices only while the field currently shows India in
                    // English or Tamil; state is always single choice, and every other field
                    // multiple.
                    if (name == "country") {
                        if (activity.preCountry.text.toString() == "India" || activity.preCountry.text.toString() == "இந்தியா") {
                            activity.listView1.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                        } else {
                            activity.listView1.choiceMode = ListView.CHOICE_MODE_SINGLE
                        }
                    } else if (name == "state") {
                        activity.listView1.choiceMode = ListView.CHOICE_MODE_SINGLE
                    } else {
                        activity.listView1.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                    }
                    activity.listView1.adapter = activity.dataAdapter
                    // restoreSelection rebuilds selectedValues from the tag of whichever field was
                    // tapped.
                    if (activity.clickedView == activity.findViewById<View>(R.id.marital_status_txt)) {
                        restoreSelection(activity.maritalStatusTxt.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.disability_txt)) {
                        restoreSelection(activity.disabilityTxt.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.having_dosam_txt)) {
                        restoreSelection(activity.havingDosamTxt.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.dosam_txt)) {
                        restoreSelection(activity.preDhosam.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.education_txt)) {
                        restoreSelection(activity.educationTxt.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.employed_txt)) {
                        restoreSelection(activity.employedTxt.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.pref_country)) {
                        restoreSelection(activity.preCountry.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.pre_state)) {
                        restoreSelection(activity.preState.tag)
                    } else if (activity.clickedView == activity.findViewById<View>(R.id.pre_district)) {
                        restoreSelection(activity.preDistrict.tag)
                    }
                    //to check in filtered list
                    if (!activity.selectedValues.isEmpty()) {
                        // Only for country and state are the restored ids ticked here, by matching
                        // each shown row's id in filteredValues. When every real row is selected,
                        // for example 3 of 4 rows with the leading row being "Any", the leading
                        // row is ticked too and 0 added.
                        if (activity.clickedView == activity.findViewById<View>(R.id.pref_country) || activity.clickedView == activity.findViewById<View>(
                                R.id.pre_state)
                        ) {
                            if (activity.filteredValues.size != 0) {
                                for (i in activity.filteredValues.indices) {
                                    if (activity.selectedValues.contains(activity.filteredValues[i])) {
                                        activity.listView1.setItemChecked(i, true)
                                    }
                                }
                                if (activity.dataId.size - 1 == activity.selectedValues.size) {
                                    if (activity.listView1.getItemAtPosition(0).toString() == "Any" || activity.listView1.getItemAtPosition(
                                            0).toString() == "Doesn`t Matter"
                                    ) {
                                        activity.listView1.setItemChecked(0, true)
                                        activity.selectedValues.add(0)
                                    }
                                }
                            }
                        }
                    }
                    // The searchBar1 watcher hides lineExtra1, and each new list shows it again.
                    activity.lineExtra1.visibility = View.VISIBLE
                    progressDialog.dismiss()
                    activity.clickedView.isClickable = true
                } catch (e: Exception) {
                    // An exception while building the list is printed and the dialog still
                    // dismissed, leaving the lists as far as they were filled.
                    e.printStackTrace()
                    progressDialog.dismiss()
                    activity.clickedView.isClickable = true
                }
            } else {
                // A null body, as an error response gives, leaves the lists holding only the
                // leading row.
                progressDialog.dismiss()
                activity.clickedView.isClickable = true
            }
        }

        /**
         * On failure the dialog closes and the field becomes clickable again, with no message to
         * the user.
         */
        override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
            progressDialog.dismiss()
            activity.clickedView.isClickable = true
        }

        /**
         * Appends one option to all four aligned lists at once; a null display text becomes the
         * text "null".
         */
        private fun addValue(text: String?, id: Int) {
            activity.dataList.add(text.toString())
            activity.filteredValues.add(id)
            activity.allValues.add(id)
            activity.dataId.add("" + id)
        }

        // a tag holds either a single id or a list such as "[1, 2]"
        private fun restoreSelection(tag: Any?) {
            // A null tag becomes the text "null" and adds nothing. For example "[1, 3]" yields [1,
            // 3], "2" adds 2, and "" or "[]" leave the selection empty; parts that are not numbers
            // are dropped.
            val text = tag.toString()
            if (text.startsWith("[")) {
                activity.selectedValues = ArrayList(
                    text.replace("[", "").replace("]", "").replace(" ", "")
                        .split(",").mapNotNull { it.toIntOrNull() })
            } else {
                text.toIntOrNull()?.let { activity.selectedValues.add(it) }
            }
        }

    }

    //to send data to server
    fun sendPreferences(close: String) {
        // Builds the server form from each field's tag and posts it with the "GetListView" action
        // and add_filter "1". An empty tag is sent as an empty string, list text goes through
        // parseId and anything else is sent unchanged, so "[1, 3]" goes out as "1,3". close is
        // handed to the callback: on success "yes" just finishes, while "no" first marks the local
        // row's status.
        if (Mat_Utils.isNetworkAvailable(this)) {
            val progressDialog = ProgressDialog(this)
            progressDialog.setCancelable(false)
            progressDialog.setMessage(resources.getString(R.string.loading))
            progressDialog.show()
            val retrofit = Mat_ServerInstance.timeoutRetrofit!!
            val api: Get_Details_Api = retrofit.create(Get_Details_Api::class.java)
            val data: HashMap<String, String> = HashMap()
            // The screen's own handle is passed to the callback, which writes the status through it
            // after the response arrives; no extra handle is opened per save.
            val database = this.database!!
            val cursor = database.rawQuery("select * from partnerTable where ID='" + sharedPreference!!.readString(this, "user_id") + "'", null)
            cursor.moveToFirst()
            data["action"] = "GetListView"
            data["fragment_position"] = "1"
            val profileCursor = database.rawQuery("select * from profile where userid='" + sharedPreference!!.readString(this, "user_id") + "'", null)
            // Dosham filters are sent only when the profile's religion_id is "1", and the dosham
            // choice only when having-dosham contains 2, the same conditions under which
            // populateFromDatabase shows those rows.
            if (profileCursor.count != 0) {
                profileCursor.moveToFirst()
                if (profileCursor.getString(profileCursor.getColumnIndexOrThrow("religion_id")) == "1") {
                    if (havingDosamTxt.tag.toString() == "") {
                        data["secondary[having_dosham]"] = ""
                    } else if (havingDosamTxt.tag.toString().contains("[")) {
                        data["secondary[having_dosham]"] = parseId(havingDosamTxt.tag.toString())
                    } else {
                        data["secondary[having_dosham]"] = havingDosamTxt.tag.toString()
                    }
                    if (havingDosamTxt.tag.toString().contains("2") || havingDosamTxt.tag.toString()
                            .contains(" 2")
                    ) {
                        if (preDhosam.tag.toString() == "") {
                            data["secondary[dosham]"] = ""
                        } else if (preDhosam.tag.toString().contains("[")) {
                            data["secondary[dosham]"] = parseId(preDhosam.tag.toString())
                        } else {
                            data["secondary[dosham]"] = preDhosam.tag.toString()
                        }
                    }
                }
            }
            profileCursor.close()
            if (maritalStatusTxt.tag.toString() == "") {
                data["primary[marital_status]"] = ""
            } else if (maritalStatusTxt.tag.toString().contains("[")) {
                data["primary[marital_status]"] = parseId(maritalStatusTxt.tag.toString())
            } else {
                data["primary[marital_status]"] = maritalStatusTxt.tag.toString()
            }
            if (educationTxt.tag.toString() == "") {
                data["secondary[qualification_grouping]"] = ""
            } else if (educationTxt.tag.toString().contains("[")) {
                data["secondary[qualification_grouping]"] = parseId(educationTxt.tag.toString())
            } else {
                data["secondary[qualification_grouping]"] = educationTxt.tag.toString()
            }
            if (employedTxt.tag.toString() == "") {
                data["secondary[employed_in]"] = ""
            } else if (employedTxt.tag.toString().contains("[")) {
                data["secondary[employed_in]"] = parseId(employedTxt.tag.toString())
            } else {
                data["secondary[employed_in]"] = employedTxt.tag.toString()
            }
            if (preCountry.tag.toString() == "") {
                data["secondary[country]"] = ""
            } else if (preCountry.tag.toString().contains("[")) {
                data["secondary[country]"] = parseId(preCountry.tag.toString())
            } else {
                data["secondary[country]"] = preCountry.tag.toString()
            }
            // State and district are sent only when the country label is empty, "Any" or an India
            // spelling; otherwise those keys are left out of the form.
            if (preCountry.text.toString()
                    .contains("India") || preCountry.text.toString().contains(" India") || preCountry.text.toString() == "" || preCountry.text.toString() == "Any" || preCountry.text.toString() == "இந்தியா" || preCountry.text.toString() == " இந்தியா"
            ) {
                if (preState.tag.toString() == "") {
                    data["secondary[state]"] = ""
                } else if (preState.tag.toString().contains("[")) {
                    data["secondary[state]"] = parseId(preState.tag.toString())
                } else {
                    data["secondary[state]"] = preState.tag.toString()
                }
                if (preDistrict.tag.toString() == "") {
                    data["secondary[district]"] = ""
                } else if (preDistrict.tag.toString().contains("[")) {
                    data["secondary[district]"] = parseId(preDistrict.tag.toString())
                } else {
                    data["secondary[district]"] = preDistrict.tag.toString()
                }
            }
            cursor.close()
            data["user_id"] = "" + sharedPreference!!.readString(this, "user_id")
            data["add_filter"] = "1"
            // The stored v_code and Mat_Utils.getOtherAppName travel with the form, and the
            // callback below handles the response.
            val call: Call<List<Mat_Verify_Email>> =
                api.getVerifyEmail(13, Mat_Utils.lang, sharedPreference!!.readString(this, "v_code"), Mat_Utils.getOtherAppName(this), data)
            call.enqueue(SendServerPrefrenceCallback(progressDialog, this, database, close))
        } else {
            ToastHelper.error(this, R.string.internet_toast, 0).show()
        }
    }

    /**
     * Handles the save response: any non-null body closes the dialog and finishes the screen, and
     * when close is not "yes" it first sets status to "1" on the user's partnerTable row. A null
     * body dismisses the dialog and leaves the screen open.
     */
    class SendServerPreferenceCallback(
        private val progressDialog: ProgressDialog,
        private val activity: Mat_Partnerprefrence,
        private val database: SQLiteDatabase,
        private val close: String
    ) : Callback<List<Mat_Verify_Email>> {
        override fun onResponse(call: Call<List<Mat_Verify_Email>>, response: Response<List<Mat_Verify_Email>>) {
            progressDialog.dismiss()
            if (response.body() != null) {
                if (close == "yes") {
                    activity.finish()
                } else {
                    val values = ContentValues()
                    values.put("status", "1")
                    database.update("partnerTable", values, "ID=" + activity.sharedPreference!!.readString(activity, "user_id"), null)
                }
                activity.finish()
            }
        }

        /**
         * Failure only closes the dialog; the screen stays open with the edits in place and
         * nothing tells the user.
         */
        override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
            progressDialog.dismiss()
        }

    }

    /**
     * clickedView is recorded first, because the fetch callback and updateFilterText use it to
     * decide which field they are updating.
     */
    override fun onClick(v: View) {
        clickedView = v
        if (v === findViewById<View>(R.id.marital_status_txt)) {
            // Type 1 gives marital status, disability and having-dosham a "Doesn`t Matter" leading
            // row, while the other fields get "Any".
            loadFilterValues("marital_status", 1, "marital_status_id")
            naviTitleOne.setText(R.string.maritial_status)
        } else if (v === findViewById<View>(R.id.disability_txt)) {
            loadFilterValues("disability", 1, "disability_id")
            naviTitleOne.setText(R.string.disability)
        } else if (v === findViewById<View>(R.id.education_txt)) {
            loadFilterValues("qualification_grouping", 0, "qualification_grouping_id")
            naviTitleOne.setText(R.string.education)
        } else if (v === findViewById<View>(R.id.employed_txt)) {
            loadFilterValues("employed_in", 0, "employed_in_id")
            naviTitleOne.setText(R.string.employed)
        } else if (v === findViewById<View>(R.id.having_dosam_txt)) {
            loadFilterValues("having_dosham_filter", 1, "having_dosham_id")
            naviTitleOne.setText(R.string.dhosam)
        } else if (v === findViewById<View>(R.id.pref_country)) {
            loadFilterValues("country", 0, "country_id")
            naviTitleOne.setText(R.string.country)
        } else if (v === findViewById<View>(R.id.pre_state)) {
            loadFilterValues("state", 0, "state_id")
            naviTitleOne.setText(R.string.state)
        } else if (v === findViewById<View>(R.id.pre_district)) {
            loadFilterValues("district", 0, "city_id")
            naviTitleOne.setText(R.string.district)
        } else if (v === findViewById<View>(R.id.dosam_txt)) {
            loadFilterValues("dosham", 0, "dosham_id")
            naviTitleOne.setText(R.string.dhosam)
            // The dosham field hides searchBar after starting its fetch, and no branch here shows
            // it again.
            searchBar.visibility = View.GONE
        }
    }

    /**
     * Sets up the screen in a fixed order: the extras come before initViews because initViews
     * reads show, and initViews comes before populateFromDatabase because that method fills the
     * views initViews binds. Only then are the list click handlers and search watchers attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_partner)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = resources.getString(R.string.partner_pref)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The database and the shared preference helper must exist before populateFromDatabase
        // runs its queries.
        database = openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
        sharedPreference = Mat_SharedPreference()
        val bundle = intent.extras
        if (bundle != null) {
            via = java.lang.String.valueOf(bundle.getString("via"))
            show = java.lang.String.valueOf(bundle.getString("show"))
        }
        initViews()
        populateFromDatabase()
        // A tap in listView closes the drawer, clears its search text and hides the keyboard; the
        // tapped row itself is not recorded.
        listView.onItemClickListener = AdapterView.OnItemClickListener  { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            drawer.closeDrawer(Gravity.END)
            searchBar.setText("")
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(listView.windowToken, 0)
        }
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Filters dataList by case-insensitive substring and rebuilds filteredValues in step,
            // so row p of the filtered list has id filteredValues[p]. For example, dataList
            // ["Any", "Alpha", "Beta"] with "be" shows only "Beta" and leaves filteredValues [2].
            // This watcher also replaces the shared dataAdapter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val dataList1 = ArrayList<String>()
                dataList1.clear()
                filteredValues.clear()
                for (i in dataList.indices) {
                    if (dataList[i].uppercase(Locale.getDefault()).contains(s.toString().uppercase(Locale.getDefault()))) {
                        dataList1.add(dataList[i])
                        filteredValues.add(allValues[i])
                    }
                }
                if (dataList1.size != 0) {
                    dataAdapter = ArrayAdapter(this@Mat_Partnerprefrence, android.R.layout.simple_spinner_dropdown_item, dataList1)
                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatch.visibility = View.GONE
                } else {
                    listView.visibility = View.GONE
                    noMatch.visibility = View.VISIBLE
                }
                lineExtra.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Handles a tap in the drawer's option list. Country and state take the tapped row's id as
        // a single-value tag and close the drawer, while the other fields recompute selectedValues
        // from the list's checked positions and pass the joined labels to updateFilterText.
        listView1.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val valueString = StringBuilder()
            val checkedItem = SparseBooleanArray()
            checkedItem.clear()
            var separator = ""
            if (clickedView === findViewById<View>(R.id.pref_country)) {//if Country
                preCountry.text = dataAdapter.getItem(position)
                // ArrayAdapter reports an item's position as its id, so this is the id of the
                // tapped row in the shown, possibly filtered, list.
                preCountry.tag = filteredValues[dataAdapter.getItemId(position).toInt()]
                // A country id of 0 or 1 shows the state and district rows, and choosing any
                // country resets state and district to "Any".
                if (preCountry.tag.toString() == "0" || preCountry.tag.toString() == "1") {
                    lineState.visibility = View.VISIBLE
                    lineDistrict.visibility = View.VISIBLE
                } else {
                    lineState.visibility = View.GONE
                    lineDistrict.visibility = View.GONE
                }
                preState.text = resources.getString(R.string.any)
                preState.tag = ""
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
                drawer.closeDrawer(Gravity.END)
            } else if (clickedView === findViewById<View>(R.id.pre_state)) {//if State
                preState.text = dataAdapter.getItem(position)
                preState.tag = filteredValues[dataAdapter.getItemId(position).toInt()]
                // Picking the leading row stores "Any" with an empty tag instead of the id 0.
                if (preState.tag.toString() == "0") {
                    preState.text = resources.getString(R.string.any)
                    preState.tag = ""
                }
                preDistrict.text = resources.getString(R.string.any)
                preDistrict.tag = ""
                drawer.closeDrawer(Gravity.END)
            } else {
                // Tapping the leading row ticks or unticks every row to match its new checked
                // state, and either fills selectedValues with every id including 0 or leaves it
                // empty.
                if (listView1.getItemAtPosition(position)
                        .toString() == "Any" || listView1.getItemAtPosition(position)
                        .toString() == "Doesn`t Matter"
                ) {
                    val checkedItems = listView1.checkedItemPositions
                    val key = checkedItems.keyAt(position)
                    selectedValues.clear()
                    val selected = checkedItems[key]
                    if (selected) {
                        for (i in allValues.indices) {
                            selectedValues.add(allValues[i])
                            listView1.setItemChecked(i, true)
                        }
                    } else {
                        for (i in allValues.indices) {
                            selectedValues.remove(allValues[i])
                            listView1.setItemChecked(i, false)
                        }
                    }
                } else {
                    // count is the number of rows currently ticked, used below to detect when
                    // every real row is selected.
                    val checkedItems = listView1.checkedItemPositions
                    val num = checkedItems.size()
                    var count = 0
                    for (i in 0 until num) {
                        if (checkedItems[checkedItems.keyAt(i)]) {
                            count++
                        }
                    }
                    for (i in 0 until checkedItems.size()) {
                        val key = checkedItems.keyAt(i)
                        if (checkedItems[key]) {
                            // A newly ticked id is added once; when count equals dataId.size - 1,
                            // say 3 ticked of 4 rows, the leading row is ticked and 0 appended.
                            if (!selectedValues.contains(filteredValues[key])) {
                                selectedValues.add(filteredValues[key])
                                if (dataId.size - 1 == count) {
                                    if (listView1.getItemAtPosition(0).toString() == "Any" || listView1.getItemAtPosition(
                                            0).toString() == "Doesn`t Matter"
                                    ) {
                                        listView1.setItemChecked(0, true)
                                        selectedValues.add(0)
                                    }
                                }
                            }
                        } else {
                            // For an unticked row its id leaves the selection and the leading row
                            // is unticked; the loop after that finds the last 0 in selectedValues
                            // and removes that one entry.
                            if (filteredValues.size > i) {
                                selectedValues.remove(filteredValues[key])
                            }
                            if (listView1.getItemAtPosition(0).toString() == "Any" || listView1.getItemAtPosition(
                                    0).toString() == "Doesn`t Matter"
                            ) {
                                listView1.setItemChecked(0, false)
                            }
                            var zeroIndex = 0
                            var checkIndex = "no"
                            for (j in selectedValues.indices) {
                                if (selectedValues[j] == 0) {
                                    zeroIndex = j
                                    checkIndex = "yes"
                                }
                            }
                            if (checkIndex == "yes") {
                                selectedValues.removeAt(zeroIndex)
                            }
                        }
                    }
                }
                // Labels are joined with ", " in selection order, and ids not found in dataId are
                // skipped. For selectedValues [1, 3] over ["Any", a, b, c] this gives "a, c".
                for (i in selectedValues.indices) {
                    if (dataId.contains("" + selectedValues[i])) {
                        valueString.append(separator)
                        valueString.append(dataList[dataId.indexOf("" + selectedValues[i])])
                        separator = ", "
                    }
                }
                updateFilterText(valueString)
            }
        }
        searchBar1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Applies the same substring filter as searchBar to the drawer's option list. Country
            // and state get a plain single-choice layout, while other fields get a checkbox layout
            // with multiple choice.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val dataList1 = ArrayList<String>()
                dataList1.clear()
                filteredValues.clear()
                for (i in dataList.indices) {
                    if (dataList[i].uppercase(Locale.getDefault()).contains(s.toString().uppercase(Locale.getDefault()))) {
                        dataList1.add(dataList[i])
                        filteredValues.add(allValues[i])
                    }
                }
                if (dataList1.size != 0) {
                    if (clickedView === findViewById<View>(R.id.pref_country) || clickedView === findViewById<View>(R.id.pre_state)) {
                        dataAdapter = ArrayAdapter(this@Mat_Partnerprefrence, android.R.layout.simple_spinner_dropdown_item, dataList1)
                        listView1.choiceMode = ListView.CHOICE_MODE_SINGLE
                    } else {
                        dataAdapter = ArrayAdapter(this@Mat_Partnerprefrence, android.R.layout.simple_list_item_multiple_choice, dataList1)
                        listView1.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                    }
                    listView1.adapter = dataAdapter
                    listView1.visibility = View.VISIBLE
                    noMatch1.visibility = View.GONE
                } else {
                    listView1.visibility = View.GONE
                    noMatch1.visibility = View.VISIBLE
                }
                lineExtra1.visibility = View.GONE
                if (clickedView !== findViewById<View>(R.id.pref_country) || clickedView !== findViewById<View>(
                        R.id.pre_state)
                ) {
                    // After the adapter and choice mode are replaced, each shown row whose id is
                    // in selectedValues is re-ticked at its filtered position. The leading row is
                    // ticked and 0 added when every real id is selected.
                    for (i in filteredValues.indices) {
                        if (selectedValues.contains(filteredValues[i])) {
                            listView1.setItemChecked(i, true)
                        }
                    }
                    if (dataId.size - 1 == selectedValues.size && (listView1.getItemAtPosition(0)
                            .toString() == "Any" || listView1.getItemAtPosition(0).toString() == "Doesn`t Matter")
                    ) {
                        listView1.setItemChecked(0, true)
                        selectedValues.add(0)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Inflates the filter menu, whose action_edit item opens the reset dialog through
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflaterMenu = menuInflater
        inflaterMenu.inflate(R.menu.filter, menu)
        return true
    }

    /**
     * Up navigation leaves the screen, first finishing the registration activity unless via is
     * "edit"; that lookup is asserted non-null with !!. The event is still passed to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (via != "edit") {
                val mainActivity = Mat_Registration_New.getCurrentActivity()!!
                mainActivity.finish()
            }
            finish()
        }
        if (item.itemId == R.id.action_edit) {
            showResetDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back undoes one layer per press: it clears searchBar text, else clears searchBar1 text, else
     * closes the drawer, else leaves the screen the way Up does. It returns true for every back
     * press, so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchBar.length() != 0) {
                searchBar.setText("")
            } else if (searchBar1.length() != 0) {
                searchBar1.setText("")
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END)
            } else {
                if (via != "edit") {
                    val mainActivity = Mat_Registration_New.getCurrentActivity()!!
                    mainActivity.finish()
                }
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        // strips the surrounding brackets and all spaces from a list tag such as "[1, 2]"
        fun parseId(remove_str: String): String {
            // Expects list text with a bracket at each end, so a string shorter than two
            // characters makes substring throw; "[1, 3]" becomes "1,3" and "[]" becomes "".
            return remove_str.substring(1, remove_str.length - 1).replace(" ", "")
        }
    }
}
