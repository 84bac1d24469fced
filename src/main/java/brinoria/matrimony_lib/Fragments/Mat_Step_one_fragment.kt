/*
 * Runs the first registration step of a profile, whose fields are mostly filled by picking from a
 * list in an end-side drawer. onClick loads dataList, ids and filteredIds from the server through
 * loadOptions or from generated day, month and year ranges. The search bar narrows them, and
 * onFilterItemClick copies the chosen label into the field's text and its id into its tag.
 * Continue runs validateAndSubmit, which may save the form to SQLite before upload posts it on a
 * thread and a Handler parses the reply. Views, the database and reply state sit in the companion
 * and are rebound by each onCreateView.
 */
package brinoria.matrimony_lib.Fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Customer_Care
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

import brinoria.matrimony_lib.Mat_MultipartUtility

/**
 * Views and helper functions are kept in the companion object. Every instance of this fragment and
 * the upload Handler therefore share one set of references, and each call to onCreateView
 * overwrites it with the newest inflated layout.
 */
@SuppressLint("StaticFieldLeak", "StaticFileLeak", "NewApi")
class Mat_Step_one_fragment : Fragment(), View.OnClickListener {

    /**
     * Root of the inflated layout. onClick and onFilterItemClick find each field in it and compare
     * the result by reference with the clicked view to tell which field is in use.
     */
    private lateinit var stepView: View
    /**
     * List inside the drawer. It receives a fresh ArrayAdapter each time a picker is loaded or the
     * search text changes.
     */
    lateinit var listView: ListView
    /**
     * Stays aligned index-for-index with the items of the current dataAdapter. onFilterItemClick
     * turns a clicked position into an id by reading filteredIds at that position.
     */
    val filteredIds = ArrayList<Int>() // Dinamically change when search bar text are change
    /**
     * Parallel to dataList, so ids[d] is the id of dataList[d]. The search watcher rebuilds
     * filteredIds from it on every keystroke.
     */
    val ids = ArrayList<Int>() // Fixed Ids
    /**
     * Full, unfiltered labels of the picker that is open. It is cleared and refilled each time a
     * picker opens, and it must be assigned in onCreateView before any picker or search runs.
     */
    lateinit var dataList: ArrayList<String>
    /**
     * Adapter of the list that is showing, which is either the full dataList or a filtered copy.
     * onFilterItemClick reads the picked label from it by position.
     */
    lateinit var dataAdapter: ArrayAdapter<String>

    /**
     * The field view last clicked. onFilterItemClick uses it to decide which field receives the
     * picked item, and loadOptions disables it while a request is in flight.
     */
    lateinit var viewView: View
    /**
     * onClick makes this panel visible and hides the second one each time a field is tapped.
     */
    lateinit var first: RelativeLayout
    lateinit var second: RelativeLayout
    /**
     * Heading shown above the drawer list; onClick sets it to the name of the field being picked.
     */
    lateinit var navTitle: TextView

    /**
     * Companion state is static, so the saving helpers and onFilterItemClick can reach the views
     * without an instance.
     */
    companion object {
        lateinit var sp: Mat_SharedPreference

        /**
         * Opened in onCreateView with openOrCreateDatabase. All profile reads and writes in this
         * file go through this one handle.
         */
        private lateinit var database: SQLiteDatabase

        lateinit var name: EditText
        lateinit var alterMobile: EditText
        lateinit var creatorName: EditText
        lateinit var profile: TextView
        lateinit var gender: TextView
        lateinit var date: TextView
        lateinit var month: TextView
        lateinit var year: TextView
        lateinit var mobile: TextView
        lateinit var con: TextView
        lateinit var mother: TextView
        lateinit var religin: TextView
        lateinit var caste: TextView
        lateinit var email: TextView
        lateinit var maritalStatus: TextView
        lateinit var division: TextView

        /**
         * Its tag holds the id of the chosen answer, and "1" is the value that reveals the
         * child-details row.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var isChild: TextView

        /**
         * Free text shown only while isChild's tag is "1". The saving paths strip characters from
         * it before storing it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var childDetails: TextView

        // Label of the name field, changes with whom the profile is created for
        @SuppressLint("StaticFieldLeak")
        lateinit var txtChaneName: TextView
        /**
         * Locked closed in inisiation, so it opens and closes only through openDrawer and
         * closeDrawer calls in this code, not by swiping.
         */
        lateinit var drawerLayout: DrawerLayout
        /**
         * Typing here filters dataList; every picker load and every item pick resets the text to
         * empty.
         */
        lateinit var searchBar: EditText

        /**
         * Shown instead of the list when the search text matches no label.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var noMatch: LinearLayout

        /**
         * Hidden whenever a list is loaded or filtered.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var lineExtra: LinearLayout

        /**
         * Row for division, visible only while religin's tag is "18".
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var lineDivision: LinearLayout

        /**
         * Row for the isChild choice, hidden while maritalStatus's tag is "1".
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var lineIsChild: LinearLayout

        /**
         * Row for childDetails, visible only while isChild's tag is "1".
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var lineChildDetails: LinearLayout

        /**
         * Created anew by each upload call and dismissed by its Handler on every outcome.
         */
        lateinit var progressDialog: ProgressDialog
        /**
         * When this is nonzero, upload uses the spinner style with a maximum of 100, and the
         * Handler sets the progress to 100 before it parses the reply.
         */
        private var progress: Int = 0
        /**
         * Raw reply text of the last upload. upload resets it to null before starting, so a null
         * value tells the Handler that no reply arrived.
         */
        private var response: String? = null

        /** Keeps a multipart reply for the handler, as the upload thread's own listener does. */
        fun handleUploadResponse(result: String) {
            response = result
        }

        /**
         * The isInitialized check lets the first onCreateView run without an
         * UninitializedPropertyAccessException. Later runs close the handle opened by an earlier
         * view before a new one is opened.
         */
        private fun closeDatabase() {
            if (::database.isInitialized && database.isOpen) database.close()
        }
        /**
         * Parsed by the upload Handler from the reply: status picks the outcome branch, editStatus
         * is stored in the profile row on success, and message is shown on failure.
         */
        private var status: String? = null
        private var editStatus: String? = null
        private var message: String? = null

        /**
         * Copied from the fragment arguments in onCreateView. editAction decides whether the form
         * is saved locally before upload, via decides the "step" form field, and extraField
         * decides whether picking a year toggles step four's other-caste row.
         */
        private var editAction: String? = ""
        private var via: String? = ""
        private var extraField: String? = ""

        /**
         * The bundle keys "edit", "via" and "extra_filed" are read back under the same spelling in
         * onCreateView, so the two places must change together.
         */
        fun newInstance(edit: String?, via: String?, extraFiled: String?): Mat_Step_one_fragment {
            val fragment = Mat_Step_one_fragment()
            val bundle = Bundle()
            bundle.putString("edit", edit)
            bundle.putString("via", via)
            bundle.putString("extra_filed", extraFiled)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Upserts the form into the profile, profile_extra and profile_other tables, plus
         * profile_division when the religion tag is "18". For each table it counts the rows for
         * the stored user_id and inserts when there are none, otherwise it updates. The name and
         * creator name lose every hyphen, plus, caret, colon, comma, apostrophe and digit, so
         * "O'Neil 2" is stored as "ONeil ".
         */
        private fun saveLocalProfile(context: Context) {
            var c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    context,
                    "user_id"
                )
                        + "'", null
            )
            // No row exists for this user yet, so a full row is inserted.
            if (c.count == 0) {
                c.moveToFirst()
                database.execSQL(
                    "INSERT INTO profile" +
                            "(userid,profile,name,gender,date,month,year,mother_tongue,religion,caste,mobile,mail,marital_status,gender_id,mother_tongue_id,religion_id,caste_id,marital_status_id,profile_id,mobile2) values " +
                            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    arrayOf<Any?>(
                        "" + sp.readString(context, "user_id"),
                        "" + profile.text,
                        name.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + gender.text,
                        "" + date.text,
                        "" + month.text,
                        "" + year.text,
                        "" + mother.text,
                        "" + religin.text,
                        "" + caste.text,
                        "" + mobile.text,
                        "" + email.text,
                        "" + maritalStatus.text,
                        "" + gender.tag,
                        "" + mother.tag,
                        "" + religin.tag,
                        "" + caste.tag,
                        "" + maritalStatus.tag,
                        "" + profile.tag,
                        "" + alterMobile.text
                    )
                )
            } else {
                // The update binds the same values in column order, and the user_id comes last to
                // fill the WHERE placeholder.
                database.execSQL(
                    "Update profile set profile=?,name=?,gender=?,date=?,month=?,year=?,mother_tongue=?," +
                            "religion=?,caste=?,mobile=?,mail=?,marital_status=?,gender_id=?,mother_tongue_id=?," +
                            "religion_id=?,caste_id=?,marital_status_id=?,profile_id=?,mobile2=? where userid=?",
                    arrayOf<Any?>(
                        "" + profile.text,
                        name.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + gender.text,
                        "" + date.text,
                        "" + month.text,
                        "" + year.text,
                        "" + mother.text,
                        "" + religin.text,
                        "" + caste.text,
                        "" + mobile.text,
                        "" + email.text,
                        "" + maritalStatus.text,
                        "" + gender.tag,
                        "" + mother.tag,
                        "" + religin.tag,
                        "" + caste.tag,
                        "" + maritalStatus.tag,
                        "" + profile.tag,
                        "" + alterMobile.text,
                        "" + sp.readString(context, "user_id")
                    )
                )
            }
            // Each cursor is closed before the variable is reused for the next table's lookup.
            c.close()

            c = database.rawQuery(
                "select * from profile_extra where userid='" + sp.readString(
                    context,
                    "user_id"
                )
                        + "'", null
            )
            // profile_extra keeps only the creator name for the user, cleaned with the same
            // character filter as the profile name.
            if (c.count == 0) {
                database.execSQL(
                    "INSERT INTO profile_extra(userid,creator_name) values (?,?)",
                    arrayOf<Any?>(
                        "" + sp.readString(context, "user_id"),
                        creatorName.text.toString().replace("[-+^:,'0-9]".toRegex(), "")
                    )
                )
            } else {
                database.execSQL(
                    "Update profile_extra set creator_name=? where userid=?",
                    arrayOf<Any?>(
                        creatorName.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + sp.readString(context, "user_id")
                    )
                )
            }
            c.close()

            c = database.rawQuery(
                "select * from profile_other where userid='" + sp.readString(
                    context,
                    "user_id"
                )
                        + "'", null
            )
            // Child details here lose only hyphen, plus, caret, colon, comma and apostrophe,
            // keeping digits and spaces. saveProfile instead strips every character that is not an
            // ASCII letter or digit.
            if (c.count == 0) {
                database.execSQL(
                    "INSERT INTO profile_other(userid,is_child_id,is_child,child_details) values (?,?,?,?)",
                    arrayOf<Any?>(
                        "" + sp.readString(context, "user_id"),
                        "" + isChild.tag,
                        "" + isChild.text,
                        childDetails.text.toString().replace("[-+^:,']".toRegex(), "")
                    )
                )
            } else {
                database.execSQL(
                    "Update profile_other set is_child_id=?,is_child=?,child_details=? where userid=?",
                    arrayOf<Any?>(
                        "" + isChild.tag,
                        "" + isChild.text,
                        childDetails.text.toString().replace("[-+^:,']".toRegex(), ""),
                        "" + sp.readString(context, "user_id")
                    )
                )
            }
            c.close()

            // A division is stored only when the religion tag is "18", the same condition that
            // shows lineDivision.
            if (religin.tag.toString() == "18") {
                c = database.rawQuery(
                    "select * from profile_division where userid='" + sp.readString(
                        context,
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count == 0) {
                    if (division.tag.toString() != null) {
                        database.execSQL(
                            "INSERT INTO profile_division(userid,division_id,division) values (?,?,?)",
                            arrayOf<Any?>(
                                "" + sp.readString(context, "user_id"),
                                "" + division.tag,
                                "" + division.text
                            )
                        )
                    }
                } else if (division.tag.toString() != null) {
                    database.execSQL(
                        "Update profile_division set division_id=?,division=? where userid=?",
                        arrayOf<Any?>(
                            "" + division.tag,
                            "" + division.text,
                            "" + sp.readString(context, "user_id")
                        )
                    )
                }
                c.close()
            }
        }

        /**
         * Shows the internet toast and stops when no network is available; otherwise it validates,
         * passing the companion editAction that decides whether the form is first saved locally.
         */
        private fun onContinueClick(fragment: Mat_Step_one_fragment, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                fragment.validateAndSubmit(fragment.requireContext(), editAction, view)
            } else {
                ToastHelper.durationToast(fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The clicked position is turned into an id through filteredIds, because after a search
         * the adapter shows a filtered copy. ArrayAdapter.getItemId returns the position itself.
         * For example, with dataList [A, B, C] and ids [5, 7, 9], searching "c" leaves the adapter
         * holding [C] and filteredIds holding [9], so clicking position 0 stores tag 9 rather than
         * 5.
         */
        private fun onFilterItemClick(fragment: Mat_Step_one_fragment, view: AdapterView<*>, itemView: View, i: Int, l: Long) {
            // viewView is compared by reference against each field to find the one the drawer was
            // opened for.
            if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.profile)) {
                profile.text = fragment.dataAdapter.getItem(i)
                profile.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
                // Changing whom the profile is for clears the name. For id "1" the name is then
                // refilled from the creator's name, since the length check after the clear is
                // always zero.
                name.setText("")
                if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "1") {
                    txtChaneName.setText(R.string.enathu_peyar)
                    // Ids "1", "6", "7" and "12", and any unlisted id, leave gender empty for the
                    // user to pick. Ids "2" and "4" preset tag "1", and ids "3" and "5" preset tag
                    // "2".
                    gender.text = ""
                    gender.tag = ""
                    if (name.length() == 0) name.setText(creatorName.text.toString())
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "2") {
                    txtChaneName.setText(R.string.magan_peyer)
                    gender.text = fragment.resources.getString(R.string.male)
                    gender.tag = "1"
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "3") {
                    txtChaneName.setText(R.string.magal_peyer)
                    gender.text = fragment.resources.getString(R.string.female)
                    gender.tag = "2"
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "4") {
                    txtChaneName.setText(R.string.sakotharan_peyer)
                    gender.text = fragment.resources.getString(R.string.male)
                    gender.tag = "1"
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "5") {
                    txtChaneName.setText(R.string.sakotharari_peyer)
                    gender.text = fragment.resources.getString(R.string.female)
                    gender.tag = "2"
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "6") {
                    txtChaneName.setText(R.string.uravinar_peyer)
                    gender.text = ""
                    gender.tag = ""
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "7") {
                    txtChaneName.setText(R.string.nanbar_peyer)
                    gender.text = ""
                    gender.tag = ""
                } else if (fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()].toString() == "12") {
                    txtChaneName.setText(R.string.neighbour_peyer)
                    gender.text = ""
                    gender.tag = ""
                } else {
                    // For ids without a dedicated label, the label is built from the chosen
                    // profile text followed by the profile_name string.
                    txtChaneName.text =
                        profile.text.toString() + fragment.resources.getString(R.string.profile_name)
                    gender.text = ""
                    gender.tag = ""
                }
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.gender)) {
                gender.text = fragment.dataAdapter.getItem(i)
                gender.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]

                // The date of birth is cleared because the year list offered by onClick depends on
                // the gender tag: it starts 21 years back for tag "1" and 18 years back otherwise.
                date.text = ""
                month.text = ""
                year.text = ""
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.marital_status)) {
                maritalStatus.text = fragment.dataAdapter.getItem(i)
                maritalStatus.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]

                // Tag "1" hides both child rows; any other status shows the isChild question but
                // keeps the details row hidden until that question is answered. Either way the old
                // child answers are cleared.
                if (maritalStatus.tag.toString() == "1") {
                    lineIsChild.visibility = View.GONE
                    lineChildDetails.visibility = View.GONE

                    childDetails.text = ""
                    isChild.text = ""
                    isChild.tag = ""
                } else {
                    lineIsChild.visibility = View.VISIBLE
                    lineChildDetails.visibility = View.GONE

                    childDetails.text = ""
                    isChild.text = ""
                    isChild.tag = ""
                }
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.is_child)) {
                isChild.text = fragment.dataAdapter.getItem(i)
                isChild.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]

                // A yes answer (tag "1") reveals the details row. In both branches the details
                // text is emptied so a stale entry cannot be submitted.
                if (isChild.tag.toString() == "1") {
                    lineChildDetails.visibility = View.VISIBLE

                    childDetails.text = ""
                } else {
                    lineChildDetails.visibility = View.GONE

                    childDetails.text = ""
                }
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.mother)) {
                mother.text = fragment.dataAdapter.getItem(i)
                mother.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.caste)) {
                caste.text = fragment.dataAdapter.getItem(i)
                caste.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.date)) {
                date.text = fragment.dataAdapter.getItem(i)
                date.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.month)) {
                // Month items look like "Jan - 01". Dropping the last five characters, " - 01",
                // leaves "Jan", which is the form later sent in the dob field.
                month.text = fragment.dataAdapter.getItem(i)!!.substring(
                    0,
                    fragment.dataAdapter.getItem(i)!!.length - 5
                )
                month.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.year)) {
                year.text = fragment.dataAdapter.getItem(i)
                year.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
                // Unless extraField is "show", the year pick drives step four's other-caste row.
                // When the current year minus the chosen year is more than 30, for example 31, the
                // row is shown and its preference list and text are reset. A difference of 30 or
                // less hides it.
                if (extraField == null || extraField != "show") {
                    Mat_Step_four_fragment.Companion.otherCasteLayout.visibility = View.GONE
                    if (year.text != null && year.text.toString() != "") {
                        if (Calendar.getInstance()
                                .get(Calendar.YEAR) - Integer.parseInt(fragment.dataAdapter.getItem(i)!!) > 30
                        ) {
                            Mat_Step_four_fragment.Companion.otherCasteLayout.visibility = View.VISIBLE
                            Mat_Step_four_fragment.casteInterList.clear()
                            Mat_Step_four_fragment.Companion.castePreference.setText("")
                        } else {
                            Mat_Step_four_fragment.Companion.otherCasteLayout.visibility = View.GONE
                        }
                    }
                }
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.division)) {
                division.text = fragment.dataAdapter.getItem(i)
                division.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]
            } else if (fragment.viewView == fragment.stepView.findViewById<View>(R.id.religin)) {
                // A new religion invalidates the caste and division, because loadOptions sends the
                // religion tag when fetching those lists. Both are cleared on screen and in any
                // saved profile and profile_division row.
                religin.text = fragment.dataAdapter.getItem(i)
                religin.tag = fragment.filteredIds[fragment.dataAdapter.getItemId(i).toInt()]

                caste.text = ""
                caste.tag = ""

                var c: Cursor = database.rawQuery(
                    "select * from profile where userid='" + sp.readString(
                        fragment.requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count != 0) {
                    database.execSQL("Update profile set caste='',caste_id='' where userid='" + sp.readString(
                        fragment.requireContext(),
                        "user_id"
                    ) + "'")
                }
                c.close()

                c = database.rawQuery(
                    "select * from profile_division where userid='" + sp.readString(
                        fragment.requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count != 0) {
                    database.execSQL("Update profile_division set division='',division_id='' where userid='" + sp.readString(
                        fragment.requireContext(),
                        "user_id"
                    ) + "'")
                }
                c.close()

                // A religion tag other than "1" hides and clears the horoscope-related fields of
                // step two and blanks them in profile_two. It also hides step four's horoscope
                // image and deletes every file in the Horoscope folder under filesDir. Tag "1"
                // shows those fields again.
                if (religin.tag.toString() != "1") {
                    // Only tag "18" brings up the division row, and the division is emptied either
                    // way so a stale value is not kept.
                    if (religin.tag.toString() == "18") {
                        lineDivision.visibility = View.VISIBLE
                        division.text = ""
                        division.tag = ""
                    } else {
                        lineDivision.visibility = View.GONE
                        division.text = ""
                        division.tag = ""
                    }

                    Mat_Step_two_fragment.Companion.txtHoro.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.lineSubCaste.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.lineGothram.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.linerHavingDosam.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.lineZodic.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.lineStar.visibility = View.GONE
                    Mat_Step_two_fragment.Companion.lineHaving.visibility = View.GONE

                    Mat_Step_two_fragment.Companion.subCaste.setText("")
                    Mat_Step_two_fragment.Companion.gothram.setText("")
                    Mat_Step_two_fragment.Companion.dhosam.setText("")
                    Mat_Step_two_fragment.Companion.dhosam.tag = ""
                    Mat_Step_two_fragment.Companion.doshamIds.clear()
                    Mat_Step_two_fragment.Companion.rasi.setText("")
                    Mat_Step_two_fragment.Companion.rasi.tag = ""
                    Mat_Step_two_fragment.Companion.havingDhosam.setText("")
                    Mat_Step_two_fragment.Companion.havingDhosam.tag = ""

                    c = database.rawQuery(
                        "select * from profile_two where userid='" + sp.readString(
                            fragment.requireContext(),
                            "user_id"
                        )
                                + "'", null
                    )
                    if (c.count != 0) {
                        database.execSQL(
                            "Update profile_two set sub_caste='',gothram='',rasi='',natchathiram='',having_dhosam='',dhosam='' ,rasi_id='',natchathiram_id='',having_dhosam_id='',dhosam_id='' where userid='" + sp.readString(
                                fragment.requireContext(),
                                "user_id"
                            ) + "'"
                        )
                    }
                    c.close()

                    Mat_Step_four_fragment.Companion.horoImageLayout.visibility = View.GONE
                    Mat_Step_four_fragment.Companion.horoImageText.visibility = View.GONE
                    // Only the files directly in the folder are deleted, and nothing happens when
                    // the folder is missing or cannot be listed.
                    val file =
                        File(fragment.requireContext().filesDir.toString() + "/Brinoria_Matrimony/Horoscope")
                    if (file.isDirectory) {
                        val children: Array<String>? = file.list()
                        if (children != null) {
                            for (aChildren in children) {
                                File(file, aChildren).delete()
                            }
                        }
                    }
                } else {
                    Mat_Step_four_fragment.Companion.horoImageLayout.visibility = View.VISIBLE
                    Mat_Step_four_fragment.Companion.horoImageText.visibility = View.VISIBLE

                    Mat_Step_two_fragment.Companion.txtHoro.visibility = View.VISIBLE
                    Mat_Step_two_fragment.Companion.lineSubCaste.visibility = View.VISIBLE
                    Mat_Step_two_fragment.Companion.lineGothram.visibility = View.VISIBLE
                    Mat_Step_two_fragment.Companion.lineZodic.visibility = View.VISIBLE
                    Mat_Step_two_fragment.Companion.lineStar.visibility = View.VISIBLE
                    Mat_Step_two_fragment.Companion.lineHaving.visibility = View.VISIBLE

                    // Tag "1" never shows a division, so the row is hidden and any saved division
                    // is blanked.
                    lineDivision.visibility = View.GONE
                    division.text = ""
                    division.tag = ""

                    c = database.rawQuery(
                        "select * from profile_division where userid='" + sp.readString(
                            fragment.requireContext(),
                            "user_id"
                        )
                                + "'", null
                    )
                    if (c.count != 0) {
                        database.execSQL("Update profile_division set division='',division_id='' where userid='" + sp.readString(
                            fragment.requireContext(),
                            "user_id"
                        ) + "'")
                    }
                    c.close()
                }
            }

            // Every pick ends by clearing the search, closing the drawer and hiding the keyboard.
            searchBar.setText("")
            drawerLayout.closeDrawer(GravityCompat.END)
            Mat_Utils.hideKeyboard(fragment.requireContext(), fragment.listView)
        }
    }

    /**
     * Writes a default partner filter to the named table. The select reads the whole table without
     * a user condition, so any existing row leads to an update keyed by ID, and only an empty
     * table gets a full insert. The age range comes from the current year minus the birth year, so
     * year.text must hold digits or parseInt throws.
     */
    private fun saveFilterTable(context: Context, table: String) {
        database.rawQuery("select * from $table", null).use { c ->
            if (c.count == 0) {
                val values = ContentValues()
                values.put("ID", sp.readString(context, "user_id"))
                val matchYear: Int = Calendar.getInstance()
                    .get(Calendar.YEAR) - Integer.parseInt(year.text.toString())
                // Gender tag "1" searches from nine years younger up to the user's age, never
                // below 18: age 30 gives 21 to 30, and age 25 gives 18 to 25. Any other tag
                // searches from the user's age up to nine years older, capped at 60: age 24 gives
                // 24 to 33, and age 55 gives 55 to 60.
                if (gender.tag.toString() == "1") {
                    if (matchYear - 9 <= 18) {
                        values.put("age_from", "18")
                        values.put("age_to", "" + matchYear)
                        values.put("age_id_from", "18")
                        values.put("age_id_to", "" + matchYear)
                    } else {
                        values.put("age_from", "" + (matchYear - 9))
                        values.put("age_to", "" + matchYear)
                        values.put("age_id_from", "" + (matchYear - 9))
                        values.put("age_id_to", "" + matchYear)
                    }
                } else {
                    if (matchYear + 9 >= 60) {
                        values.put("age_from", "" + matchYear)
                        values.put("age_to", "60")
                        values.put("age_id_from", "" + matchYear)
                        values.put("age_id_to", "60")
                    } else {
                        values.put("age_from", "" + matchYear)
                        values.put("age_to", "" + (matchYear + 9))
                        values.put("age_id_from", "" + matchYear)
                        values.put("age_id_to", "" + (matchYear + 9))
                    }
                }
                // All remaining criteria default to "Any" or "Doesn`t Matter" with id lists of
                // "[0]", except caste, which is narrowed to the user's own caste id written inside
                // brackets.
                values.put("mother_tongue", "Any")
                values.put("mother_tongue_id", "[0]")
                values.put("caste", caste.text.toString())
                values.put("caste_id", "[" + caste.tag + "]")
                values.put("marital_status", "Doesn`t Matter")
                values.put("marital_status_id", "[0]")
                values.put("height_from", "4ft 4in / 132 cms")
                values.put("height_to", "7ft 2in / 213 cms")
                values.put("height_id_from", "1")
                values.put("height_id_to", "33")
                values.put("weight_from", "41 Kg & Below")
                values.put("weight_to", "151 Kg")
                values.put("weight_id_from", "1")
                values.put("weight_id_to", "111")
                values.put("body_type", "Doesn`t Matter")
                values.put("body_type_id", "[0]")
                values.put("complexion", "Doesn`t Matter")
                values.put("complexion_id", "[0]")
                values.put("disability", "Doesn`t Matter")
                values.put("disability_id", "[0]")
                values.put("rasi", "Any")
                values.put("rasi_id", "[0]")
                values.put("star", "Any")
                values.put("star_id", "[0]")
                values.put("filter_having_dosham", "Doesn`t Matter")
                values.put("filter_having_dosham_id", "[0]")
                values.put("dhosam", "Any")
                values.put("dhosam_id", "[0]")
                values.put("country", "Any")
                values.put("country_id", "[0]")
                values.put("state", "Any")
                values.put("state_id", "[0]")
                values.put("city", "Any")
                values.put("city_id", "[0]")
                values.put("eating_habits", "Doesn`t Matter")
                values.put("eating_habits_id", "[0]")
                values.put("drinking_habits", "Doesn`t Matter")
                values.put("drinking_habits_id", "[0]")
                values.put("smoking_habits", "Doesn`t Matter")
                values.put("smoking_habits_id", "[0]")
                values.put("qualification_grouping", "Any")
                values.put("qualification_grouping_id", "[0]")
                values.put("occupation", "Any")
                values.put("occupation_id", "[0]")
                values.put("employed_in", "Any")
                values.put("employed_in_id", "[0]")
                values.put("annual_income", "Doesn`t Matter")
                values.put("annual_income_id", "[0]")
                values.put("family_status", "Doesn`t Matter")
                values.put("family_status_id", "[0]")
                values.put("family_type", "Doesn`t Matter")
                values.put("family_type_id", "[0]")
                values.put("family_value", "Doesn`t Matter")
                values.put("family_value_id", "[0]")
                values.put("photo_profile", "Doesn`t Matter")
                values.put("photo_profile_id", "[0]")
                values.put("mother_status_id", "[0]")
                values.put("mother_status", requireContext().resources.getString(R.string.does_not_matter))
                values.put("father_status_id", "[0]")
                values.put("father_status", requireContext().resources.getString(R.string.does_not_matter))
                // This insert path is the only one that sets caste and the other defaults.
                database.insert(table, null, values)
            } else {
                // When a row exists, only the eight age columns are replaced and every other
                // stored criterion is left as it was.
                val values = ContentValues()
                val matchYear: Int = Calendar.getInstance()
                    .get(Calendar.YEAR) - Integer.parseInt(year.text.toString())
                if (gender.tag.toString() == "1") {
                    if (matchYear - 9 <= 18) {
                        values.put("age_from", "18")
                        values.put("age_to", "" + matchYear)
                        values.put("age_id_from", "18")
                        values.put("age_id_to", "" + matchYear)
                    } else {
                        values.put("age_from", "" + (matchYear - 9))
                        values.put("age_to", "" + matchYear)
                        values.put("age_id_from", "" + (matchYear - 9))
                        values.put("age_id_to", "" + matchYear)
                    }
                } else {
                    if (matchYear + 9 >= 60) {
                        values.put("age_from", "" + matchYear)
                        values.put("age_to", "60")
                        values.put("age_id_from", "" + matchYear)
                        values.put("age_id_to", "60")
                    } else {
                        values.put("age_from", "" + matchYear)
                        values.put("age_to", "" + (matchYear + 9))
                        values.put("age_id_from", "" + matchYear)
                        values.put("age_id_to", "" + (matchYear + 9))
                    }
                }

                database.update(
                    table,
                    values,
                    "ID =" + sp.readString(context, "user_id"),
                    null
                )
            }
        }
    }

    /**
     * Binds every companion view to the new layout, then prefills the form from the profile,
     * profile_division, profile_extra and profile_other rows of the stored user_id. It needs
     * database and sp to be set beforehand.
     */
    private fun inisiation() {
        drawerLayout = stepView.findViewById(R.id.drawer_layout)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        first = stepView.findViewById(R.id.first)
        second = stepView.findViewById(R.id.second)
        listView = stepView.findViewById(R.id.list)
        searchBar = stepView.findViewById(R.id.search_bar)

        profile = stepView.findViewById(R.id.profile)
        date = stepView.findViewById(R.id.date)
        month = stepView.findViewById(R.id.month)
        year = stepView.findViewById(R.id.year)
        mother = stepView.findViewById(R.id.mother)
        religin = stepView.findViewById(R.id.religin)
        division = stepView.findViewById(R.id.division)
        lineDivision = stepView.findViewById(R.id.line_division)
        caste = stepView.findViewById(R.id.caste)
        name = stepView.findViewById(R.id.name)
        email = stepView.findViewById(R.id.email)
        mobile = stepView.findViewById(R.id.mobile)
        con = stepView.findViewById(R.id.buttonContinue)
        gender = stepView.findViewById(R.id.gender)
        maritalStatus = stepView.findViewById(R.id.marital_status)
        noMatch = stepView.findViewById(R.id.no_match)
        lineExtra = stepView.findViewById(R.id.line_extra)
        lineIsChild = stepView.findViewById(R.id.line_is_child)
        lineChildDetails = stepView.findViewById(R.id.line_child_details)
        txtChaneName = stepView.findViewById(R.id.txt_chane_name)
        creatorName = stepView.findViewById(R.id.creator_name)
        alterMobile = stepView.findViewById(R.id.alter_number)
        navTitle = stepView.findViewById(R.id.nav_titile)
        isChild = stepView.findViewById(R.id.is_child)
        childDetails = stepView.findViewById(R.id.child_details)

        // Select data from profile to show
        var c = database.rawQuery(
            "select * from profile where userid='" + sp.readString(
                requireContext(),
                "user_id"
            )
                    + "'", null
        )
        // Labels go to each field's text and ids to its tag, the same split onFilterItemClick
        // uses, so later validation and upload work on restored values unchanged.
        if (c.count != 0) {
            c.moveToFirst()

            profile.text = c.getString(c.getColumnIndexOrThrow("profile"))
            name.setText(c.getString(c.getColumnIndexOrThrow("name")))
            gender.text = c.getString(c.getColumnIndexOrThrow("gender"))
            date.text = c.getString(c.getColumnIndexOrThrow("date"))
            month.text = c.getString(c.getColumnIndexOrThrow("month"))
            year.text = c.getString(c.getColumnIndexOrThrow("year"))
            mobile.text = c.getString(c.getColumnIndexOrThrow("mobile"))
            maritalStatus.text = c.getString(c.getColumnIndexOrThrow("marital_status"))
            mother.text = c.getString(c.getColumnIndexOrThrow("mother_tongue"))
            religin.text = c.getString(c.getColumnIndexOrThrow("religion"))
            caste.text = c.getString(c.getColumnIndexOrThrow("caste"))

            profile.tag = c.getString(c.getColumnIndexOrThrow("profile_id"))
            gender.tag = c.getString(c.getColumnIndexOrThrow("gender_id"))
            maritalStatus.tag = c.getString(c.getColumnIndexOrThrow("marital_status_id"))
            mother.tag = c.getString(c.getColumnIndexOrThrow("mother_tongue_id"))
            caste.tag = c.getString(c.getColumnIndexOrThrow("caste_id"))
            religin.tag = c.getString(c.getColumnIndexOrThrow("religion_id"))

            alterMobile.setText(c.getString(c.getColumnIndexOrThrow("mobile2")))

            // The label is chosen by the same profile-for ids as in onFilterItemClick; any other
            // id leaves the label as the layout sets it.
            if (profile.tag.toString() == "1") {
                txtChaneName.setText(R.string.enathu_peyar)
            } else if (profile.tag.toString() == "2") {
                txtChaneName.setText(R.string.magan_peyer)
            } else if (profile.tag.toString() == "3") {
                txtChaneName.setText(R.string.magal_peyer)
            } else if (profile.tag.toString() == "4") {
                txtChaneName.setText(R.string.sakotharan_peyer)
            } else if (profile.tag.toString() == "5") {
                txtChaneName.setText(R.string.sakotharari_peyer)
            } else if (profile.tag.toString() == "6") {
                txtChaneName.setText(R.string.uravinar_peyer)
            } else if (profile.tag.toString() == "7") {
                txtChaneName.setText(R.string.nanbar_peyer)
            } else if (profile.tag.toString() == "12") {
                txtChaneName.setText(R.string.neighbour_peyer)
            }

            // Both child rows are shown for any status other than "1"; the profile_other block
            // below then hides the details row unless the saved answer is "1".
            if (maritalStatus.tag.toString() != "1") {
                lineChildDetails.visibility = View.VISIBLE
                lineIsChild.visibility = View.VISIBLE
            }

            // The division row and value are restored only for religion tag "18", matching where
            // saveLocalProfile stores them.
            if (religin.tag.toString() == "18") {
                lineDivision.visibility = View.VISIBLE

                val cursor = database.rawQuery(
                    "select * from profile_division where userid='" + sp.readString(
                        requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (cursor.count != 0) {
                    cursor.moveToFirst()

                    division.text = cursor.getString(cursor.getColumnIndexOrThrow("division"))
                    division.tag = cursor.getString(cursor.getColumnIndexOrThrow("division_id"))
                }
                cursor.close()
            } else lineDivision.visibility = View.GONE
        }
        c.close()

        c = database.rawQuery(
            "select * from profile_extra where userid='" + sp.readString(
                requireContext(),
                "user_id"
            )
                    + "'", null
        )
        if (c.count != 0) {
            c.moveToFirst()
            creatorName.setText(c.getString(c.getColumnIndexOrThrow("creator_name")))
        }
        c.close()

        c = database.rawQuery(
            "select * from profile_other where userid='" + sp.readString(
                requireContext(),
                "user_id"
            )
                    + "'", null
        )
        if (c.count != 0) {
            c.moveToFirst()

            // The child answers are restored only for a non-"1" marital status; otherwise both
            // rows stay hidden.
            if (maritalStatus.tag.toString() == "1") {
                lineChildDetails.visibility = View.GONE
                lineIsChild.visibility = View.GONE
            } else {
                lineIsChild.visibility = View.VISIBLE

                isChild.text = c.getString(c.getColumnIndexOrThrow("is_child"))
                isChild.tag = c.getString(c.getColumnIndexOrThrow("is_child_id"))

                if (isChild.tag.toString() == "1") {
                    lineChildDetails.visibility = View.VISIBLE
                    childDetails.text = c.getString(c.getColumnIndexOrThrow("child_details"))
                } else {
                    lineChildDetails.visibility = View.GONE
                }
            }
        }
        c.close()

        // While the profile is for "Myself", the creator's name is also the profile name.
        creatorName.addTextChangedListener(InitialisationTextWatcher())
        // The Continue button hands the clicked view to onContinueClick, which uses it to hide the
        // keyboard before validating.
        con.setOnClickListener { clicked: View ->
            onContinueClick(this, clicked)
        }
    }

    /**
     * Runs after a successful upload. It upserts the same tables as saveLocalProfile, but stores
     * an empty mail and strips child details down to ASCII letters and digits, so "2 kids" becomes
     * "2kids". It then writes default filters according to the stored edit_status.
     */
    private fun saveProfile(context: Context) {

        var c = database.rawQuery(
            "select * from profile where userid='" + sp.readString(
                context,
                "user_id"
            )
                    + "'", null
        )
        if (c.count == 0) {
            c.moveToFirst()
            database.execSQL(
                "INSERT INTO profile" +
                        "(userid,profile,name,gender,date,month,year,mother_tongue,religion,caste,mobile,mail,marital_status,gender_id,mother_tongue_id,religion_id,caste_id,marital_status_id,profile_id,mobile2) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf<Any?>(
                    "" + sp.readString(context, "user_id"),
                    "" + profile.text,
                    name.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + gender.text,
                    "" + date.text,
                    "" + month.text,
                    "" + year.text,
                    "" + mother.text,
                    "" + religin.text,
                    "" + caste.text,
                    "" + mobile.text,
                    "",
                    "" + maritalStatus.text,
                    "" + gender.tag,
                    "" + mother.tag,
                    "" + religin.tag,
                    "" + caste.tag,
                    "" + maritalStatus.tag,
                    "" + profile.tag,
                    "" + alterMobile.text
                )
            )
        } else {
            database.execSQL(
                "Update profile set profile=?,name=?,gender=?,date=?,month=?,year=?,mother_tongue=?," +
                        "religion=?,caste=?,mobile=?,mail=?,marital_status=?,gender_id=?,mother_tongue_id=?," +
                        "religion_id=?,caste_id=?,marital_status_id=?,profile_id=?,mobile2=? where userid=?",
                arrayOf<Any?>(
                    "" + profile.text,
                    name.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + gender.text,
                    "" + date.text,
                    "" + month.text,
                    "" + year.text,
                    "" + mother.text,
                    "" + religin.text,
                    "" + caste.text,
                    "" + mobile.text,
                    "",
                    "" + maritalStatus.text,
                    "" + gender.tag,
                    "" + mother.tag,
                    "" + religin.tag,
                    "" + caste.tag,
                    "" + maritalStatus.tag,
                    "" + profile.tag,
                    "" + alterMobile.text,
                    "" + sp.readString(context, "user_id")
                )
            )
        }
        c.close()

        c = database.rawQuery(
            "select * from profile_extra where userid='" + sp.readString(
                context,
                "user_id"
            )
                    + "'", null
        )
        if (c.count == 0) {
            database.execSQL(
                "INSERT INTO profile_extra(userid,creator_name) values (?,?)",
                arrayOf<Any?>(
                    "" + sp.readString(context, "user_id"),
                    creatorName.text.toString().replace("[-+^:,'0-9]".toRegex(), "")
                )
            )
        } else {
            database.execSQL(
                "Update profile_extra set creator_name=? where userid=?",
                arrayOf<Any?>(
                    creatorName.text.toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + sp.readString(context, "user_id")
                )
            )
        }
        c.close()

        c = database.rawQuery(
            "select * from profile_other where userid='" + sp.readString(
                context,
                "user_id"
            )
                    + "'", null
        )
        if (c.count == 0) {
            database.execSQL(
                "INSERT INTO profile_other(userid,is_child_id,is_child,child_details) values (?,?,?,?)",
                arrayOf<Any?>(
                    "" + sp.readString(context, "user_id"),
                    "" + isChild.tag,
                    "" + isChild.text,
                    childDetails.text.toString().replace("[^0-9a-zA-Z]".toRegex(), "").trim()
                )
            )
        } else {
            database.execSQL(
                "Update profile_other set is_child_id=?,is_child=?,child_details=? where userid=?",
                arrayOf<Any?>(
                    "" + isChild.tag,
                    "" + isChild.text,
                    childDetails.text.toString().replace("[^0-9a-zA-Z]".toRegex(), "").trim(),
                    "" + sp.readString(context, "user_id")
                )
            )
        }
        c.close()

        if (religin.tag.toString() == "18") {
            c = database.rawQuery(
                "select * from profile_division where userid='" + sp.readString(
                    context,
                    "user_id"
                )
                        + "'", null
            )
            if (c.count == 0) {
                // This call only converts the tag to a string and keeps no result.
                division.tag.toString()
                database.execSQL(
                    "INSERT INTO profile_division(userid,division_id,division) values (?,?,?)",
                    arrayOf<Any?>(
                        "" + sp.readString(context, "user_id"),
                        "" + division.tag,
                        "" + division.text
                    )
                )
            } else {
                division.tag.toString()
                database.execSQL(
                    "Update profile_division set division_id=?,division=? where userid=?",
                    arrayOf<Any?>(
                        "" + division.tag,
                        "" + division.text,
                        "" + sp.readString(context, "user_id")
                    )
                )
            }
            c.close()
        }

        // Create default filter in local database
        c = database.rawQuery(
            "select * from profile where userid='" + sp.readString(
                requireContext(),
                "user_id"
            )
                    + "'", null
        )
        // With no edit_status, or no profile row, all three filter tables get defaults. A status
        // other than "no" refreshes only the profile and other filter tables, and "no" leaves
        // every filter untouched. The upload Handler stores the server's edit_status before
        // calling this method, so that value is the one tested here.
        if (c.count != 0) {
            c.moveToFirst()
            if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                saveFilterTable(context, "profileFilterTable")
                saveFilterTable(context, "otherFilterTable")
                savePartnerFilter(context, "partnerTable")
            } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                saveFilterTable(context, "profileFilterTable")
                saveFilterTable(context, "otherFilterTable")
            }
        } else {
            saveFilterTable(context, "profileFilterTable")
            saveFilterTable(context, "otherFilterTable")
            savePartnerFilter(context, "partnerTable")
        }
        c.close()
    }

    /**
     * Writes the same "Any" and "does not matter" partner choices whether it inserts or updates.
     * Only the insert sets ID, and the update targets the row whose ID equals the stored user_id.
     */
    private fun savePartnerFilter(context: Context, table: String) {
        database.rawQuery("select * from $table", null).use { c ->
            val values = ContentValues()
            values.put("having_dosham_name", requireActivity().resources.getString(R.string.does_not_matter))
            values.put("having_dosham_id", "")
            values.put("qualification_grouping_name", requireActivity().resources.getString(R.string.any))
            values.put("marital_status_name", resources.getString(R.string.does_not_matter))
            values.put("marital_status_id", "")
            values.put("qualification_grouping_id", "")
            values.put("employed_in_name", requireActivity().resources.getString(R.string.any))
            values.put("employed_in_id", "")
            values.put("country_name", "Any")
            values.put("country_id", "")
            values.put("state_name", "Any")
            values.put("state_id", "")
            values.put("district_name", "Any")
            values.put("district_id", "")

            values.put("dosham_name", "Any")
            values.put("dosham_id", "")
            if (c.count == 0) {
                values.put("ID", sp.readString(context, "user_id"))
                database.insert(table, null, values)
            } else {
                database.update(
                    table,
                    values,
                    "ID =" + sp.readString(
                        context,
                        "user_id"
                    ),
                    null
                )
            }
        }
    }

    /**
     * Disables Continue and shows a non-cancelable dialog. A worker thread then posts the form,
     * and a Handler on the calling thread's looper processes whatever reply was captured and
     * re-enables the button. It is called from the click path, so that looper belongs to the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private fun upload() {
        con.isClickable = false
        // Clearing the previous reply and status makes a silent failure end in the "no status"
        // branch instead of reusing an old result.
        response = null
        status = null
        progressDialog = ProgressDialog(
            requireContext()
        )

        if (progress != 0) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.max = 100
        }
        progressDialog.setMessage("Uploading wait for few minutes... ")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val handler: Handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                requireActivity().runOnUiThread {
                    if (progress != 0) progressDialog.progress = 100
                    // The reply is a JSON array. Each object overwrites status and message, so the
                    // last object decides the outcome, and edit_status is read only from objects
                    // whose status is "success". A null or empty reply leaves status null.
                    try {
                        if (response != null) {
                            if (response != "") {
                                val jsonArray = JSONArray(response)
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    status = jsonObject.getString("status")
                                    if (status == "success") {
                                        editStatus = jsonObject.getString("edit_status")
                                    }
                                    message = jsonObject.getString("message")
                                }
                            }
                        }
                    } catch (ignored: JSONException) {
                        // A reply that is not the expected JSON is treated as a failure with the
                        // generic some_think message.
                        status = "failed"
                        message = requireContext().getString(R.string.some_think)
                    }

                    if (status != null) {
                        // On success, preferences record the step and name, edit_status is written
                        // to the profile row (inserting a row if none exists), and saveProfile
                        // then saves the form and filters. Finally the registration pager moves
                        // one page on and its page counter is increased.
                        if (status == "success") {
                            sp.writeInt(
                                requireContext(),
                                "load",
                                0
                            )
                            sp.writeString(
                                requireContext(),
                                "action",
                                "step-2"
                            )
                            sp.writeString(requireContext(), "profile_reload", "yes")

                            sp.writeString(
                                requireContext(),
                                "user_name",
                                name.text.toString()
                            )
                            sp.writeString(
                                requireContext(),
                                "reg_step",
                                "1"
                            )

                            val c = database.rawQuery(
                                "select * from profile where userid='" + sp.readString(
                                    requireContext(),
                                    "user_id"
                                )
                                        + "'", null
                            )
                            if (c.count != 0) {
                                c.moveToFirst()
                                database.execSQL(
                                    "Update profile set edit_status=? where userid=?",
                                    arrayOf<Any?>(
                                        "" + editStatus,
                                        "" + sp.readString(requireContext(), "user_id")
                                    )
                                )
                            } else {
                                database.execSQL(
                                    "INSERT INTO profile(userid,edit_status) values (?,?)",
                                    arrayOf<Any?>(
                                        "" + sp.readString(requireContext(), "user_id"),
                                        "" + editStatus
                                    )
                                )
                            }
                            c.close()

                            // This must run after edit_status is stored, because saveProfile picks
                            // which filter tables to write from that column.
                            saveProfile(requireContext())

                            try {
                                if (progressDialog.isShowing) progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            Mat_Registration_New.textPrevious!!.visibility = View.VISIBLE
                            Mat_Registration_New.viewPager
                                .setCurrentItem(
                                    Mat_Registration_New.viewPager
                                        .currentItem + 1
                                )
                            Mat_Registration_New.currentPage++
                        } else if (status == "failed") {

                            try {
                                if (progressDialog.isShowing) progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The server's message is shown as given; the JSON catch above makes
                            // sure a failed parse still has a message.
                            ToastHelper.textToast(requireContext(), message!!)
                                .show()
                        } else {

                            try {
                                if (progressDialog.isShowing) progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {

                        try {
                            if (progressDialog.isShowing) progressDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The button is re-enabled after every outcome, including a missing or
                    // unparsed reply.
                    con.isClickable = true
                }
            }
        }

        // The network work runs off the main thread. The URL carries app_via, v_code and
        // lib_v_code as query parameters, and the form repeats some of them.
        val checkUpdate: Thread = object : Thread() {
            override fun run() {
                var path = Mat_Utils.mapiUrl
                val appVia = Mat_Utils.getOtherAppName(requireContext())

                path = (path + "?app_via=" + appVia + "&v_code=" + sp.readString(
                    requireContext(), "v_code"
                )
                        + "&lib_v_code=" + "13")

                try {
                    val multipart = Mat_MultipartUtility(URL(path))

                    multipart.addFormField("action", "register")
                    multipart.addFormField("user_id", "" + sp.readString(requireContext(), "user_id"))
                    // The form sends the tag ids of picker fields rather than their labels; only
                    // the date of birth is built from text.
                    multipart.addFormField("primary[profile_for]", "" + profile.tag)
                    multipart.addFormField(
                        "primary[name]",
                        "" + Mat_Step_one_fragment.name.text.toString().replace("[-+^:,'0-9]".toRegex(), "")
                    )
                    multipart.addFormField("primary[gender]", "" + gender.tag)
                    // The dob is the year text, the month label and the day text joined by
                    // hyphens, for example a year followed by "-Jan-07" when January 7 was picked.
                    multipart.addFormField(
                        "primary[dob]",
                        year.text.toString() + "-" + month.text + "-" + date.text
                    )
                    multipart.addFormField("primary[mobile1]", "" + mobile.text)
                    multipart.addFormField("primary[caste]", "" + caste.tag.toString().trim { it <= ' ' })
                    multipart.addFormField("primary[mother_tongue]", "" + mother.tag)
                    multipart.addFormField("primary[marital_status]", "" + maritalStatus.tag)
                    multipart.addFormField("primary[religion]", "" + religin.tag)
                    multipart.addFormField(
                        "primary[creator_name]",
                        "" + creatorName.text.toString().replace("[-+^:,'0-9]".toRegex(), "")
                    )
                    multipart.addFormField("primary[mobile2]", "" + alterMobile.text)
                    multipart.addFormField("primary[email]", "")
                    multipart.addFormField(
                        "primary[app_via]",
                        Mat_Utils.getOtherAppName(requireContext())!!
                    )
                    multipart.addFormField(
                        "primary[v_code]",
                        sp.readString(requireContext(), "v_code")!!
                    )

                    // Child fields are sent only for a marital status other than "1"; otherwise an
                    // empty is_child is sent. child_info is filled only when the answer tag is
                    // "1".
                    if (maritalStatus.tag.toString() != "1") {
                        multipart.addFormField("secondary[is_child]", isChild.tag.toString())
                        if (isChild.tag.toString() == "1") {
                            multipart.addFormField(
                                "secondary[child_info]",
                                childDetails.text.toString().replace(
                                    "[-+^:,']".toRegex(),
                                    ""
                                ).trim { it <= ' ' })
                        } else multipart.addFormField("secondary[child_info]", "")
                    } else multipart.addFormField("secondary[is_child]", "")

                    // via equal to "edit_ok" marks the submission as an edit; any other value,
                    // including null, sends step "1".
                    multipart.addFormField(
                        "step",
                        if (TextUtils.equals(
                                via,
                                "edit_ok"
                            )
                        ) "edit" else "1"
                    )
                    multipart.addFormField(
                        "vcode",
                        "" + sp.readString(
                            requireContext(),
                            "version"
                        )
                    )

                    if (TextUtils.equals(religin.tag.toString(), "18"))
                        multipart.addFormField("primary[division]", "" + division.tag)

                    // Marks the request as an edit of an already active account
                    if (Mat_Match_List_New.fragmentList[0].acStatus != null) if (Mat_Match_List_New.fragmentList[0].acStatus == "active") multipart.addFormField(
                        "edit_complete",
                        "1"
                    )

                    // The listener stores the reply in the companion response field, which the
                    // Handler reads once it is signalled.
                    multipart.execute(object : Mat_MultipartUtility.ResponseListener {
                        override fun onResponse(result: String) {
                            response = result
                        }
                    })
                } catch (ignored: Exception) {
                }
                // The Handler is signalled once, after execute returns or after the catch, on both
                // paths.
                handler.sendEmptyMessage(0)
            }
        }
        checkUpdate.start()
    }

    /**
     * Fetches the options for one field and shows them in the drawer. The lists are cleared before
     * the request, so a failed call leaves the picker empty. The field view stays unclickable
     * until the call returns, which stops repeated taps from queuing requests.
     */
    fun loadOptions(action: String) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val mProgressDialog = ProgressDialog(requireContext())
            mProgressDialog.setCancelable(false)
            mProgressDialog.setMessage(resources.getString(R.string.loading))
            mProgressDialog.show()
            viewView.isClickable = false

            dataList.clear()
            filteredIds.clear()
            ids.clear()

            val apiInterface = Mat_ServerInstance.retrofit!!.create(
                Get_Details_Api::class.java
            )
            val values = HashMap<String, String>()
            values["action"] = "" + action
            values["user_id"] =
                "" + sp.readString(requireContext(), "user_id")
            // Caste and division lists depend on the religion, so the religion tag is sent with
            // them; the religion list asks for all religions.
            if (TextUtils.equals(action, "caste") || TextUtils.equals(action, "division")) {
                values["religionid"] = "" + religin.tag
            }

            if (TextUtils.equals(action, "religion")) {
                values["all_relegion"] = "1"
            }

            Log.e("Response", "" + values)
            apiInterface.getFiledValues(
                13,
                Mat_Utils.lang,
                values
            )
                .enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                    override fun onResponse(
                        call: Call<List<Mat_Get_Filed_Values>>,
                        response: Response<List<Mat_Get_Filed_Values>>
                    ) {
                        response.body()?.let {
                            // Items are added only when the first element reports "success";
                            // otherwise the adapter below is built over an empty list and the
                            // drawer still toggles.
                            if (it.size != 0 && it[0].status == "success") {
                                for (i in it.indices) {
                                    // Labels and ids are added in the same loop so that dataList,
                                    // ids and filteredIds stay index-aligned.
                                    dataList.add(it[i].display!!)
                                    ids.add(it[i].id)
                                    filteredIds.add(it[i].id)
                                }
                            }
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(), android.R.layout.simple_spinner_dropdown_item, dataList
                        )
                        listView.adapter = dataAdapter
                        listView.visibility = View.VISIBLE
                        noMatch.visibility = View.GONE
                        lineExtra.visibility = View.GONE

                        searchBar.setText("")
                        // The drawer is toggled, not opened outright: if it is already open, this
                        // load closes it.
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )

                        viewView.isClickable = true
                        mProgressDialog.cancel()
                    }

                    // On failure the progress dialog is dismissed, a toast is shown and the field
                    // becomes clickable again; the drawer is left as it was.
                    override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
                        mProgressDialog.dismiss()
                        Toast.makeText(
                            requireContext(),
                            R.string.some_think,
                            Toast.LENGTH_SHORT
                        ).show()
                        viewView.isClickable = true
                    }
                })
        } else ToastHelper.durationToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks fields in a fixed order and shows a toast for the first one that fails; only a fully
     * valid form reaches upload. When editAction is neither null nor "yes", saveLocalProfile runs
     * first. The view must be non-null because its window token is used to hide the keyboard.
     */
    fun validateAndSubmit(context: Context, editAction: String?, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)

        when {
            creatorName.text.toString().trim { it <= ' ' }.isEmpty() -> {
                ToastHelper.resourceToast(context, R.string.enter_name)
                    .show()
            }
            // A picker field counts as unset when it is empty or still reads "Not Specify".
            profile.text.isEmpty() || profile.text == "Not Specify" -> {
                ToastHelper.resourceToast(context, R.string.choose_creator)
                    .show()
            }
            // An empty name picks its message by matching the exact label text, asterisk included,
            // against the same label in each of its language variants. A label that matches none
            // of them gets the generic enter_the_name message.
            name.text.toString().trim { it <= ' ' }.isEmpty() -> when {
                txtChaneName.text.toString() == "\u0b8e\u0ba9\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "My name is *" ||
                        txtChaneName.text.toString() == "\u0c2e\u0c40 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_name)
                        .show()
                }
                txtChaneName.text.toString() == "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bae\u0b95\u0ba9\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Your son`s name *" ||
                        txtChaneName.text.toString() == "\u0c2e\u0c40 \u0c15\u0c4a\u0c21\u0c41\u0c15\u0c41 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_magan)
                        .show()
                }
                txtChaneName.text.toString() == "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bae\u0b95\u0bb3\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Your daughter`s name *" ||
                        txtChaneName.text.toString() == "\u0c2e\u0c40 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_magal)
                        .show()
                }
                txtChaneName.text.toString() == "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0b95\u0bcb\u0ba4\u0bb0\u0ba9\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Your brother`s name *" ||
                        txtChaneName.text.toString() == "\u0c2e\u0c40 \u0c38\u0c4b\u0c26\u0c30\u0c41\u0c21\u0c41 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_sakotharan)
                        .show()
                }
                txtChaneName.text.toString() == "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0b95\u0bcb\u0ba4\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Your sister`s name *" ||
                        txtChaneName.text.toString() == "\u0c2e\u0c40 \u0c38\u0c4b\u0c26\u0c30\u0c3f \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_sakothari)
                        .show()
                }
                txtChaneName.text.toString() == "\u0bb5\u0bb0\u0ba9\u0bcd \u0ba4\u0bc7\u0b9f\u0bc1\u0bae\u0bcd \u0b89\u0bb1\u0bb5\u0bbf\u0ba9\u0bb0\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Relative name *" ||
                        txtChaneName.text.toString() == "\u0c2c\u0c02\u0c27\u0c41\u0c35\u0c41 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_relative)
                        .show()
                }
                txtChaneName.text.toString() == "\u0bb5\u0bb0\u0ba9\u0bcd \u0ba4\u0bc7\u0b9f\u0bc1\u0bae\u0bcd \u0ba8\u0ba3\u0bcd\u0baa\u0bb0\u0bbf\u0ba9\u0bcd \u0baa\u0bc6\u0baf\u0bb0\u0bcd *" ||
                        txtChaneName.text.toString() == "Friend name *" ||
                        txtChaneName.text.toString() == "\u0c38\u0c4d\u0c28\u0c47\u0c39\u0c3f\u0c24\u0c41\u0c32 \u0c2a\u0c47\u0c30\u0c41 *" -> {
                    ToastHelper.resourceToast(context, R.string.enter_frnd)
                        .show()
                }
                else -> {
                    ToastHelper.resourceToast(context, R.string.enter_the_name)
                        .show()
                }
            }
            gender.text.isEmpty() || gender.text == "Not Specify" -> {
                ToastHelper.resourceToast(context, R.string.choose_gender).show()
            }
            // When all three date parts are empty, one combined message is shown before the checks
            // for the individual parts.
            date.text.isEmpty() && month.text.isEmpty() && year.text.isEmpty() -> {
                ToastHelper.resourceToast(context, R.string.choose_date_of_birth).show()
            }
            date.text.isEmpty() || date.text == "Date" -> {
                ToastHelper.resourceToast(context, R.string.choose_date).show()
            }
            month.text.isEmpty() || month.text == "Month" -> {
                ToastHelper.resourceToast(context, R.string.choose_month).show()
            }
            year.text.isEmpty() || year.text == "Year" -> {
                ToastHelper.resourceToast(context, R.string.choose_year).show()
            }
            // A non-empty alternate number is reduced to digits, spaces and plus signs and
            // compared with the main number. For example "12345-67890" becomes "1234567890", and
            // if that equals mobile the same_number toast is shown.
            alterMobile.text.toString().trim { it <= ' ' }
                .isNotEmpty() && TextUtils.equals(
                alterMobile.text.toString().replace("[^0-9 +]".toRegex(), ""),
                mobile.text.toString()
            ) -> ToastHelper.resourceToast(
                requireContext(),
                R.string.same_number
            ).show()
            // The main number must be exactly 10 characters long; longer or shorter values are
            // rejected.
            mobile.text.isEmpty() || mobile.text.length != 10 -> {
                ToastHelper.resourceToast(context, R.string.choose_valid_number).show()
            }
            maritalStatus.text.isEmpty() || maritalStatus.text == "Not Specify" -> {
                ToastHelper.resourceToast(context, R.string.choose_marital).show()
            }
            // Marital tag "1" skips the child questions and goes straight to mother tongue,
            // religion, caste and, for religion tag "18", a non-empty division.
            maritalStatus.tag.toString() == "1" -> when {
                mother.text.isEmpty() || mother.text == "Not Specify" -> {
                    ToastHelper.resourceToast(context, R.string.choose_mother_tongue).show()
                }
                religin.text.isEmpty() || religin.text == "Not Specify" -> {
                    ToastHelper.resourceToast(context, R.string.choose_religion).show()
                }
                caste.text.isEmpty() || caste.text == "Not Specify" -> {
                    ToastHelper.resourceToast(context, R.string.choose_caste).show()
                }
                religin.tag.toString() == "18" -> when {
                    division.text.isNotEmpty() -> {
                        if (editAction != null && editAction != "yes") {
                            saveLocalProfile(context)
                        }
                        upload()
                    }
                    else -> ToastHelper.resourceToast(context, R.string.choose_division).show()
                }
                else -> {
                    if (editAction != null && editAction != "yes") {
                        saveLocalProfile(context)
                    }
                    upload()
                }
            }
            // Any other status requires the child question to be answered; an empty answer falls
            // through to the choose_chaild toast at the end.
            isChild.text.toString() != "" -> when {
                // The choice is matched by its id "1" (Yes), whatever the language of its label. A
                // "Yes" also requires child details containing at least one ASCII letter or digit.
                isChild.tag.toString() == "1" -> when {
                    childDetails.text.toString()
                        .replace("[^0-9a-zA-Z]".toRegex(), "")
                        .trim { it <= ' ' }
                        .isEmpty() -> {
                        ToastHelper.textToast(context, "Enter Child Details").show()
                    }
                    mother.text.isEmpty() || mother.text == "Not Specify" -> {
                        ToastHelper.textToast(context, "Choose Mother Tongue")
                            .show()
                    }
                    religin.text.isEmpty() || religin.text == "Not Specify" -> {
                        ToastHelper.textToast(context, "Choose Religion")
                            .show()
                    }
                    caste.text.isEmpty() || caste.text == "Not Specify" -> {
                        ToastHelper.textToast(context, "Choose Caste").show()
                    }
                    religin.tag.toString() == "18" -> when {
                        division.text.isNotEmpty() -> {
                            if (editAction != null && editAction != "yes") {
                                saveLocalProfile(context)
                            }
                            upload()
                        }
                        else -> ToastHelper.resourceToast(context, R.string.choose_division)
                            .show()
                    }
                    else -> {
                        if (editAction != null && editAction != "yes") {
                            saveLocalProfile(context)
                        }
                        upload()
                    }
                }
                else -> when {
                    mother.text.isEmpty() || mother.text == "Not Specify" -> {
                        ToastHelper.resourceToast(context, R.string.choose_mother_tongue).show()
                    }
                    religin.text.isEmpty() || religin.text == "Not Specify" -> {
                        ToastHelper.resourceToast(context, R.string.choose_religion).show()
                    }
                    caste.text.isEmpty() || caste.text == "Not Specify" -> {
                        ToastHelper.resourceToast(context, R.string.choose_caste).show()
                    }
                    religin.tag.toString() == "18" -> when {
                        division.text.isNotEmpty() -> {
                            if (editAction != null && editAction != "yes") {
                                saveLocalProfile(context)
                            }
                            upload()
                        }
                        else -> ToastHelper.resourceToast(context, R.string.choose_division)
                            .show()
                    }
                    else -> {
                        if (editAction != null && editAction != "yes") {
                            saveLocalProfile(context)
                        }
                        upload()
                    }
                }
            }
            else -> ToastHelper.resourceToast(context, R.string.choose_chaild).show()
        }
    }

    /**
     * Shown in place of a picker when the saved edit_status is "no". It holds a non-cancelable
     * loader until the contact-details call returns; CustomerCareCallback then shows the message
     * with a call button, or a toast on failure.
     */
    fun diaLog() {
        val mCustomerDialog = ProgressDialog(requireContext())
        mCustomerDialog.setCancelable(false)
        mCustomerDialog.setMessage(resources.getString(R.string.loading))
        mCustomerDialog.show()
        val values = HashMap<String, String>()
        values["action"] = "get_contact_details_v1"
        // The customer-care call goes through timeoutRetrofit, unlike loadOptions, which uses
        // retrofit.
        val apiInterface: Get_Details_Api = Mat_ServerInstance.timeoutRetrofit!!.create(
            Get_Details_Api::class.java
        )
        apiInterface.getCustomerCare(
            13,
            Mat_Utils.lang,
            sp.readString(requireContext(), "v_code"),
            Mat_Utils.getOtherAppName(requireContext()),
            values
        )
            .enqueue(CustomerCareCallback(mCustomerDialog, this))
    }

    /**
     * Records the tapped field in viewView, which onFilterItemClick reads later. The profile,
     * religion, caste, division, gender, date, month and year pickers first read the stored
     * edit_status, and "no" opens diaLog instead of the picker. Marital status, the child question
     * and mother tongue open without that check.
     */
    override fun onClick(view: View) {
        viewView = view

        second.visibility = View.GONE
        first.visibility = View.VISIBLE

        Mat_Utils.hideKeyboard(requireContext(), viewView)

        // Searchable pickers show the search bar, and short fixed lists such as profile-for and
        // gender hide it.
        if (view == stepView.findViewById<View>(R.id.religin)) {
            searchBar.visibility = View.VISIBLE

            val c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    requireContext(),
                    "user_id"
                )
                        + "'", null
            )
            if (c.count != 0) {
                c.moveToFirst()
                if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                    loadOptions("religion")
                    navTitle.setText(R.string.religion)
                } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                    loadOptions("religion")
                    navTitle.setText(R.string.religion)
                } else diaLog()
            } else {
                loadOptions("religion")
                navTitle.setText(R.string.religion)
            }
            c.close()
        } else if (view == stepView.findViewById<View>(R.id.profile)) {
            searchBar.visibility = View.GONE

            val c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    requireContext(),
                    "user_id"
                )
                        + "'", null
            )
            if (c.count != 0) {
                c.moveToFirst()
                if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                    loadOptions("profile_for")
                    navTitle.setText(R.string.profile_create_one)
                } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                    loadOptions("profile_for")
                    navTitle.setText(R.string.profile_create_one)
                } else diaLog()
            } else {
                loadOptions("profile_for")
                navTitle.setText(R.string.profile_create_one)
            }
            c.close()
        } else if (view == stepView.findViewById<View>(R.id.marital_status)) {
            loadOptions("marital_status")
            navTitle.setText(R.string.maritial_status)
            searchBar.visibility = View.GONE
        } else if (view == stepView.findViewById<View>(R.id.is_child)) {
            loadOptions("is_child")
            navTitle.setText(R.string.child_info)
            searchBar.visibility = View.GONE
        } else if (view == stepView.findViewById<View>(R.id.mother)) {
            loadOptions("mother_tongue")
            navTitle.setText(R.string.mother_tougue)
            searchBar.visibility = View.VISIBLE
        } else if (view === stepView.findViewById<View>(R.id.caste)) {
            searchBar.visibility = View.VISIBLE

            val c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    requireContext(),
                    "user_id"
                )
                        + "'", null
            )
            if (c.count != 0) {
                c.moveToFirst()
                if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                    // Caste needs a religion first, because loadOptions sends the religion tag
                    // with the caste request.
                    if (religin.text.isNotEmpty()) {
                        loadOptions("caste")
                        navTitle.setText(R.string.caste)
                    } else {
                        ToastHelper.textToast(requireContext(), "Select Religion")
                            .show()
                    }
                } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                    if (religin.text.isNotEmpty()) {
                        loadOptions("caste")
                        navTitle.setText(R.string.caste)
                    } else {
                        ToastHelper.textToast(requireContext(), "Select Religion")
                            .show()
                    }
                } else {
                    diaLog()
                }
            } else if (religin.text.isNotEmpty()) {
                loadOptions("caste")
                navTitle.setText(R.string.caste)
            } else {
                ToastHelper.textToast(requireContext(), "Select Religion")
                    .show()
            }
            c.close()
        } else if (view === stepView.findViewById<View>(R.id.division)) {
            searchBar.visibility = View.VISIBLE

            val c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    requireContext(),
                    "user_id"
                )
                        + "'", null
            )
            if (c.count != 0) {
                c.moveToFirst()
                if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                    // Division is gated on the caste text being set, not on religion.
                    if (caste.text.isNotEmpty()) {
                        loadOptions("division")
                        navTitle.setText(R.string.division)
                    } else {
                        ToastHelper.textToast(
                            requireContext(),
                            "Select Caste / Division"
                        ).show()
                    }
                } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                    if (caste.text.isNotEmpty()) {
                        loadOptions("division")
                        navTitle.setText(R.string.division)
                    } else {
                        ToastHelper.textToast(
                            requireContext(),
                            "Select Caste / Division"
                        ).show()
                    }
                } else {
                    diaLog()
                }
            } else if (caste.text.isNotEmpty()) {
                loadOptions("division")
                navTitle.setText(R.string.division)
            } else {
                ToastHelper.textToast(
                    requireContext(),
                    "Select Caste / Division"
                ).show()
            }
            c.close()
        } else if (view === stepView.findViewById<View>(R.id.gender)) {
            searchBar.visibility = View.GONE

            val c = database.rawQuery(
                "select * from profile where userid='" + sp.readString(
                    requireContext(),
                    "user_id"
                )
                        + "'", null
            )
            if (c.count != 0) {
                c.moveToFirst()
                if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                    loadOptions("gender")
                    navTitle.setText(R.string.gender)
                } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                    loadOptions("gender")
                    navTitle.setText(R.string.gender)
                } else diaLog()
            } else {
                loadOptions("gender")
                navTitle.setText(R.string.gender)
            }
            c.close()
        } else if (view === stepView.findViewById<View>(R.id.date)) {
            // The day, month and year pickers need a gender first, because the year range depends
            // on the gender tag.
            if (gender.text.isNotEmpty()) {
                searchBar.visibility = View.VISIBLE

                val c = database.rawQuery(
                    "select * from profile where userid='" + sp.readString(
                        requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count != 0) {
                    c.moveToFirst()
                    if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                        navTitle.setText(R.string.pro_date)

                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        // Days 1 to 31 are offered for every month and padded to two digits, so
                        // "07" carries id 7.
                        for (i in 1..31) {
                            if (Integer.toString(i).length == 1) dataList.add(
                                "0$i"
                            ) else dataList.add(
                                "" + i
                            )
                            filteredIds.add(i)
                            ids.add(i)
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                        navTitle.setText(R.string.pro_date)

                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        for (i in 1..31) {
                            if (Integer.toString(i).length == 1) dataList.add(
                                "0$i"
                            ) else dataList.add(
                                "" + i
                            )
                            filteredIds.add(i)
                            ids.add(i)
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else {
                        diaLog()
                    }
                } else {
                    navTitle.setText(R.string.pro_date)

                    dataList.clear()
                    filteredIds.clear()
                    ids.clear()

                    for (i in 1..31) {
                        if (Integer.toString(i).length == 1) dataList.add(
                            "0$i"
                        ) else dataList.add(
                            "" + i
                        )
                        filteredIds.add(i)
                        ids.add(i)
                    }

                    dataAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                    listView.adapter = dataAdapter

                    searchBar.setText("")
                    if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                        GravityCompat.END
                    )
                }
                c.close()
            } else {
                ToastHelper.textToast(requireContext(), "Select Gender").show()
            }
        } else if (view === stepView.findViewById<View>(R.id.month)) {
            if (gender.text.isNotEmpty()) {
                searchBar.visibility = View.VISIBLE

                val c = database.rawQuery(
                    "select * from profile where userid='" + sp.readString(
                        requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count != 0) {
                    c.moveToFirst()
                    if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                        navTitle.setText(R.string.pro_month)

                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        // Each label ends in " - " and the two-digit month number, the five
                        // characters that onFilterItemClick cuts off. Ids run 1 to 12 in the same
                        // order as the labels.
                        for (i in 1..12) {
                            if (Integer.toString(i).length == 1) {
                                if (i == 1) dataList.add("Jan - 01")
                                if (i == 2) dataList.add("Feb - 02")
                                if (i == 3) dataList.add("Mar - 03")
                                if (i == 4) dataList.add("Apr - 04")
                                if (i == 5) dataList.add("May - 05")
                                if (i == 6) dataList.add("Jun - 06")
                                if (i == 7) dataList.add("Jul - 07")
                                if (i == 8) dataList.add("Aug - 08")
                                if (i == 9) dataList.add("Sep - 09")
                            } else {
                                if (i == 10) dataList.add("Oct - 10")
                                if (i == 11) dataList.add("Nov - 11")
                                if (i == 12) dataList.add("Dec - 12")
                            }
                            filteredIds.add(i)
                            ids.add(i)
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                        navTitle.setText(R.string.pro_month)

                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        for (i in 1..12) {
                            if (Integer.toString(i).length == 1) {
                                if (i == 1) dataList.add("Jan - 01")
                                if (i == 2) dataList.add("Feb - 02")
                                if (i == 3) dataList.add("Mar - 03")
                                if (i == 4) dataList.add("Apr - 04")
                                if (i == 5) dataList.add("May - 05")
                                if (i == 6) dataList.add("Jun - 06")
                                if (i == 7) dataList.add("Jul - 07")
                                if (i == 8) dataList.add("Aug - 08")
                                if (i == 9) dataList.add("Sep - 09")
                            } else {
                                if (i == 10) dataList.add("Oct - 10")
                                if (i == 11) dataList.add("Nov - 11")
                                if (i == 12) dataList.add("Dec - 12")
                            }
                            filteredIds.add(i)
                            ids.add(i)
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else {
                        diaLog()
                    }
                } else {
                    navTitle.setText(R.string.pro_month)

                    dataList.clear()
                    filteredIds.clear()
                    ids.clear()

                    for (i in 1..12) {
                        if (Integer.toString(i).length == 1) {
                            if (i == 1) dataList.add("Jan - 01")
                            if (i == 2) dataList.add("Feb - 02")
                            if (i == 3) dataList.add("Mar - 03")
                            if (i == 4) dataList.add("Apr - 04")
                            if (i == 5) dataList.add("May - 05")
                            if (i == 6) dataList.add("Jun - 06")
                            if (i == 7) dataList.add("Jul - 07")
                            if (i == 8) dataList.add("Aug - 08")
                            if (i == 9) dataList.add("Sep - 09")
                        } else {
                            if (i == 10) dataList.add("Oct - 10")
                            if (i == 11) dataList.add("Nov - 11")
                            if (i == 12) dataList.add("Dec - 12")
                        }
                        filteredIds.add(i)
                        ids.add(i)
                    }

                    dataAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                    listView.adapter = dataAdapter

                    searchBar.setText("")
                    if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                        GravityCompat.END
                    )
                }
                c.close()
            } else {
                ToastHelper.textToast(requireContext(), "Select Gender").show()
            }
        } else if (view === stepView.findViewById<View>(R.id.year)) {
            if (gender.text.isNotEmpty()) {
                searchBar.visibility = View.VISIBLE

                val c = database.rawQuery(
                    "select * from profile where userid='" + sp.readString(
                        requireContext(),
                        "user_id"
                    )
                            + "'", null
                )
                if (c.count != 0) {
                    c.moveToFirst()
                    if (c.getString(c.getColumnIndexOrThrow("edit_status")) == null) {
                        navTitle.setText(R.string.pro_year)
                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        // Gender tag "1" lists birth years from 21 to 60 years back, which is 40
                        // entries; any other tag lists from 18 to 60 years back, which is 43
                        // entries. Both lists run from the most recent year down.
                        val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
                        if (gender.tag.toString() == "1") {
                            for (i in currentYear - 21 downTo currentYear - 60) {
                                dataList.add(Integer.toString(i))
                                filteredIds.add(i)
                                ids.add(i)
                            }
                        } else {
                            for (i in currentYear - 18 downTo currentYear - 60) {
                                dataList.add(Integer.toString(i))
                                filteredIds.add(i)
                                ids.add(i)
                            }
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else if (c.getString(c.getColumnIndexOrThrow("edit_status")) != "no") {
                        navTitle.setText(R.string.pro_year)
                        dataList.clear()
                        filteredIds.clear()
                        ids.clear()

                        val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
                        if (gender.tag.toString() == "1") {
                            for (i in currentYear - 21 downTo currentYear - 60) {
                                dataList.add(Integer.toString(i))
                                filteredIds.add(i)
                                ids.add(i)
                            }
                        } else {
                            for (i in currentYear - 18 downTo currentYear - 60) {
                                dataList.add(Integer.toString(i))
                                filteredIds.add(i)
                                ids.add(i)
                            }
                        }

                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                        listView.adapter = dataAdapter

                        searchBar.setText("")
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                            GravityCompat.END
                        )
                    } else {
                        diaLog()
                    }
                } else {
                    navTitle.setText(R.string.pro_year)

                    dataList.clear()
                    filteredIds.clear()
                    ids.clear()

                    val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
                    if (gender.tag.toString() == "1") {
                        for (i in currentYear - 21 downTo currentYear - 60) {
                            dataList.add(Integer.toString(i))
                            filteredIds.add(i)
                            ids.add(i)
                        }
                    } else {
                        for (i in currentYear - 18 downTo currentYear - 60) {
                            dataList.add(Integer.toString(i))
                            filteredIds.add(i)
                            ids.add(i)
                        }
                    }

                    dataAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                    listView.adapter = dataAdapter

                    searchBar.setText("")
                    if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END) else drawerLayout.openDrawer(
                        GravityCompat.END
                    )
                }
                c.close()
            } else {
                ToastHelper.resourceToast(requireContext(), R.string.choose_gender).show()
            }
        }
    }

    /**
     * Reads the fragment arguments, applies the saved language, inflates the layout, reopens the
     * database, binds and prefills the views, then wires the pickers, the search bar and the
     * drawer list. Because the views are companion fields, the newest call decides which layout
     * every static helper works on.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Import input edit action
        arguments
        // These arguments are expected from newInstance; requireArguments throws if the fragment
        // was created without a bundle.
        editAction = requireArguments().getString("edit")

        // Import via
        via = requireArguments().getString("via")

        // import extra field
        extraField = requireArguments().getString("extra_filed")

        Mat_Utils.applySavedLanguage(requireContext())

        stepView = inflater.inflate(R.layout.mat_profile, container, false)

        // Create database
        closeDatabase()
        // closeDatabase runs first so that a handle opened by an earlier view is not left open
        // when this one replaces it.
        database = requireActivity().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)

        // To save the data temporary in global
        sp = Mat_SharedPreference()

        // Initiate the all field views
        inisiation()

        dataList = ArrayList()
        // This runs after inisiation, so the stored mobile_number replaces any mobile restored
        // from the profile row.
        mobile.text = sp.readString(requireContext(), "mobile_number")

        profile.setOnClickListener(this)
        gender.setOnClickListener(this)
        mother.setOnClickListener(this)
        caste.setOnClickListener(this)
        date.setOnClickListener(this)
        month.setOnClickListener(this)
        year.setOnClickListener(this)
        religin.setOnClickListener(this)
        division.setOnClickListener(this)

        maritalStatus.setOnClickListener(this)
        isChild.setOnClickListener(this)

        // Step four's other-caste and district id lists are emptied each time this step's view is
        // created.
        Mat_Step_four_fragment.otherCasteIds.clear()
        Mat_Step_four_fragment.districtIds.clear()

        searchBar.addTextChangedListener(object : TextWatcher {
            // Case-insensitive substring match over the full dataList, with filteredIds rebuilt
            // alongside the matches. For example, typing "ju" in the month list leaves "Jun - 06"
            // and "Jul - 07" with filteredIds [6, 7].
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val temp = ArrayList<String>()
                temp.clear()
                filteredIds.clear()
                for (d in dataList.indices) {
                    if (dataList[d].uppercase().contains(s.toString().uppercase())) {
                        temp.add(dataList[d])
                        filteredIds.add(ids[d])
                    }
                }

                // With no match the list is hidden and noMatch is shown; the previous adapter
                // stays attached but cannot be clicked while the list is hidden.
                if (temp.size != 0) {
                    dataAdapter =
                        ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            temp
                        )
                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatch.visibility = View.GONE
                } else {
                    listView.visibility = View.GONE
                    noMatch.visibility = View.VISIBLE
                }
                lineExtra.visibility = View.GONE
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })

        // Every pick in the drawer list is forwarded to onFilterItemClick, which fills the field
        // stored in viewView.
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { view: AdapterView<*>, itemView: View, i: Int, l: Long ->
                onFilterItemClick(this, view, itemView, i, l)
            }

        return stepView
    }
}
