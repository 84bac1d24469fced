/*
 * Runs the second step of a profile registration form. The user picks body, horoscope and location
 * details from server lists shown in a side drawer, or types free text where no list applies, and
 * the result is stored in a local SQLite database and posted to a server. onCreateView opens the
 * database and calls initViews, which binds the views and restores any saved row; each picker tap
 * goes to onClick, which calls loadFieldValues to fill and open the drawer list, and a row tap
 * writes the label into the picker's text and its id into the picker's tag. The continue button
 * runs validateAndUpload, which checks required fields, may save locally, and calls upload, whose
 * background thread posts a multipart form and hands the reply to a main-thread handler. Most
 * views and the reply state are static companion fields, so the thread, the handler and other code
 * share one set, and initViews must run before any of them is read.
 */
package brinoria.matrimony_lib.Fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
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
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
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
import java.net.URL
import java.util.Locale

/**
 * Each picker TextView keeps the visible label as its text and the server id as its tag. The tags,
 * not the labels, are what upload sends, while the local tables store both so that initViews can
 * restore label and id together.
 */
class Mat_Step_two_fragment : Fragment(), View.OnClickListener {
    private lateinit var stepView: View
    /**
     * The picker tapped last. onClick sets it before loading. The list-click and search listeners
     * compare it with the layout's views to decide which field receives a choice. loadFieldValues
     * disables it until the request ends, so a second tap cannot start a parallel load into the
     * same lists.
     */
    var clickedView: View? = null
        private set
    /**
     * Ids for the rows currently shown in the list: adapter position i maps to itemIds[i].
     * loadFieldValues fills it alongside dataList. The search watcher rebuilds it from valueIds
     * for the matching rows only, so a tap on a filtered row still finds its own id.
     */
    var itemIds = ArrayList<Int>()
        private set
    /**
     * Full, unfiltered ids in the same order as dataList. They are kept apart from itemIds so that
     * search can rebuild itemIds from scratch on every keystroke.
     */
    var valueIds = ArrayList<Int>()
        private set
    /**
     * Full display texts from the last field load. Search copies matching rows into a separate
     * list and leaves this one intact. Clearing the search text therefore matches every row,
     * because every string contains the empty string, and all rows come back.
     */
    lateinit var dataList: ArrayList<String>
    lateinit var dataAdapter: ArrayAdapter<String>
    /**
     * Drawer parts: first is the list panel made visible on each load, listView holds the rows,
     * noMatch replaces the list when a search finds nothing, and lineExtra is hidden on every load
     * and search.
     */
    lateinit var lineExtra: LinearLayout
    lateinit var first: RelativeLayout
    lateinit var listView: ListView
    lateinit var noMatch: LinearLayout



    /**
     * Views and upload state are static so that the upload thread, its handler, saveProfileData
     * and other code that reads fields such as Mat_Step_two_fragment.state all see one shared set.
     * Each onCreateView rebinds them to the newest layout.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var progressDialog: ProgressDialog
        /**
         * Stays 0 in the code shown. A nonzero value would switch the upload dialog to spinner
         * style with a max of 100 and make the handler set progress to 100 before reading the
         * reply.
         */
        var progressMode = 0
            private set
        /**
         * Reopened on each onCreateView after the previous handle is closed. Every query
         * dereferences it with !!, so it must be open before initViews, validateAndUpload or the
         * upload handler runs.
         */
        var database: SQLiteDatabase? = null
            private set

        /**
         * Created in onCreateView before initViews, which reads user_id and what_lang from it
         * straight away.
         */
        lateinit var sharedPreference: Mat_SharedPreference

        lateinit var height: TextView
        lateinit var weight: TextView
        lateinit var bodyType: TextView
        lateinit var complexion: TextView
        lateinit var anyDisability: TextView
        lateinit var rasi: TextView
        lateinit var natchathiram: TextView
        lateinit var havingDhosam: TextView
        lateinit var dhosam: TextView
        lateinit var country: TextView
        lateinit var state: TextView
        lateinit var city: TextView
        lateinit var district: TextView
        lateinit var edtState: EditText
        lateinit var edtDistrict: EditText
        lateinit var edtCity: EditText
        lateinit var subCaste: EditText
        lateinit var doshamRemark: EditText
        lateinit var gothram: EditText
        lateinit var skip: TextView
        /**
         * Raw reply text from the multipart post. upload resets it to null before each run, so the
         * handler never parses an earlier reply.
         */
        var response: String? = null

        /** Keeps a multipart reply for the handler, as the upload thread's own callback does. */
        fun handleUploadResponse(result: String) {
            response = result
        }
        /**
         * Filled by the handler from the reply JSON, or by the upload thread's catch block, and
         * read right after to choose between the success path, a failure toast and a silent
         * dismiss.
         */
        var status: String? = null
        var message: String? = null
        lateinit var con: TextView
        /**
         * Ids of the selected doshams in the order they were first checked. They are saved and
         * sent as the list's text form, so ids 4 and 7 become "[4, 7]", which initViews parses
         * back. The list-click handler adds an id only if it is not already present.
         */
        var doshamIds = ArrayList<Int>()
            private set

        lateinit var drawer: DrawerLayout
        lateinit var lineGothram: LinearLayout
        lateinit var lineZodic: LinearLayout
        lateinit var lineStar: LinearLayout
        lateinit var lineHaving: LinearLayout
        lateinit var lineSubCaste: LinearLayout
        lateinit var lineBodyType: LinearLayout
        lateinit var lineComplexion: LinearLayout
        lateinit var txtState: TextView
        lateinit var txtCity: TextView
        lateinit var txtDistrict: TextView
        lateinit var txtHoro: TextView
        lateinit var navTitle: TextView
        lateinit var navTitleOne: TextView

        /**
         * Read from the arguments. "yes" means the form is being edited: validateAndUpload then
         * skips saveProfileData before uploading, and saveProfileLocally skips writing
         * register_one.
         */
        private  var edit: String? = ""
        /**
         * Read from the arguments. "edit_ok" makes upload send step=edit instead of step=2.
         */
        var via: String? = ""
            private set
        /**
         * Read from the arguments. When no what_lang is saved, "show" is the only value that
         * reveals the body type and complexion rows.
         */
        private  var extraField: String? = ""

        lateinit var searchBar: EditText

        lateinit var linerHavingDosam: LinearLayout

        /**
         * Writes the form into the local profile_two and district tables for the user_id in
         * preferences, inserting a row when none exists and updating it otherwise. Which location
         * fields are used depends on the state tag: a non-empty tag means state and district came
         * from the lists, while a null or empty tag means all three were typed. Each text has the
         * characters - + ^ : , ' removed, so "St. John's" is stored as "St. Johns". Gothram also
         * loses its digits, so "Kasyapa2" becomes "Kasyapa".
         */
        private fun saveProfileData(context: Context) {
            var tempState = ""
            var tempDistrict = ""
            var tempCity = ""
            if (state != null) {
                if (state.tag != null) {
                    if (state.tag.toString().isNotEmpty()) {
                        tempState =
                            "${Regex("[-+^:,']").replace(state.text.toString(), "")}"
                        // these states take the city from the list, the others type it in
                        if (state.tag.toString() == "1" || state.tag.toString() == "3" || state.tag.toString() == "30") {
                            tempCity = "${Regex("[-+^:,']").replace(city.text.toString(), "")}"
                        } else {
                            tempCity = "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                        }
                        tempDistrict =
                            "${Regex("[-+^:,']").replace(district.text.toString(), "")}"

                    } else {
                        // An empty tag takes state, city and district from the typed fields, as a
                        // null tag does in the branch below.
                        tempState =
                            "${Regex("[-+^:,']").replace(edtState.text.toString(), "")}"
                        tempCity =
                            "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                        tempDistrict =
                            "${Regex("[-+^:,']").replace(edtDistrict.text.toString(), "")}"
                    }
                } else {
                    tempState = "${Regex("[-+^:,']").replace(edtState.text.toString(), "")}"
                    tempCity = "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                    tempDistrict = "${Regex("[-+^:,']").replace(edtDistrict.text.toString(), "")}"
                }
            } else {
                tempState = ""
                tempCity = ""
                tempDistrict = ""
            }

            // Counting existing rows keeps one profile_two row per user: zero rows inserts, and
            // otherwise every column is updated in place.
            val c1 = database!!.rawQuery(
                "select * from profile_two where userid=?",
                arrayOf("${sharedPreference.readString(context, "user_id")}")
            )
            if (c1.count == 0) {
                c1.moveToFirst()
                // Placeholders bind by position. The 28 columns match the 28 values below, so any
                // column added to the list needs a value at the same position. Ids come from the
                // pickers' tags printed as text, and a tag that was never set prints as "null".
                database!!.execSQL(
                    "INSERT INTO profile_two(userid,sub_caste,gothram,height,weight,body_type,complexion,any_disability,rasi,natchathiram,having_dhosam,dhosam,country,state,city,height_id,weight_id,body_type_id,complexion_id,any_disability_id,rasi_id,natchathiram_id,having_dhosam_id,dhosam_id,country_id,state_id,city_id,dosham_remark)" +
                            " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                    arrayOf<Any>(
                        "${sharedPreference.readString(context, "user_id")}",
                        Regex("[-+^:,']").replace(subCaste.text.toString(), ""),
                        Regex("[-+^:,'0-9]").replace(gothram.text.toString(), ""),
                        "${height.text}",
                        "${weight.text}",
                        "${bodyType.text}",
                        "${complexion.text}",
                        "${anyDisability.text}",
                        "${rasi.text}",
                        "${natchathiram.text}",
                        "${havingDhosam.text}",
                        "${dhosam.text}",
                        "${country.text}",
                        tempState,
                        tempCity,
                        "${height.tag}",
                        "${weight.tag}",
                        "${bodyType.tag}",
                        "${complexion.tag}",
                        "${anyDisability.tag}",
                        "${rasi.tag}",
                        "${natchathiram.tag}",
                        "${havingDhosam.tag}",
                        "$doshamIds",
                        "${country.tag}",
                        "${state.tag}",
                        "${city.tag}",
                        "${doshamRemark.text}"
                    )
                )
            } else {
                // The update binds dosham_remark first and the user id last for the where clause,
                // so its value order differs from the insert's.
                database!!.execSQL(
                    "Update profile_two set dosham_remark=?,sub_caste=?,gothram=?,height=?,weight=?,body_type=?,complexion=?,any_disability=?,rasi=?,natchathiram=?,having_dhosam=?,dhosam=?,country=?,state=?,city=?,height_id=?,weight_id=?,body_type_id=?,complexion_id=?,any_disability_id=?,rasi_id=?,natchathiram_id=?,having_dhosam_id=?,dhosam_id=?,country_id=?,state_id=?,city_id=? where userid=?",
                    arrayOf<Any>(
                        Regex("[-+^:,']").replace(doshamRemark.text.toString(), ""),
                        Regex("[-+^:,']").replace(subCaste.text.toString(), ""),
                        Regex("[-+^:,'0-9]").replace(gothram.text.toString(), ""),
                        "${height.text}",
                        "${weight.text}",
                        "${bodyType.text}",
                        "${complexion.text}",
                        "${anyDisability.text}",
                        "${rasi.text}",
                        "${natchathiram.text}",
                        "${havingDhosam.text}",
                        "${dhosam.text}",
                        "${country.text}",
                        tempState,
                        tempCity,
                        "${height.tag}",
                        "${weight.tag}",
                        "${bodyType.tag}",
                        "${complexion.tag}",
                        "${anyDisability.tag}",
                        "${rasi.tag}",
                        "${natchathiram.tag}",
                        "${havingDhosam.tag}",
                        "$doshamIds",
                        "${country.tag}",
                        "${state.tag}",
                        "${city.tag}",
                        "${sharedPreference.readString(context, "user_id")}"
                    )
                )
            }
            c1.close()
            // District lives in its own table keyed by the same user id and is upserted the same
            // way. Its id is the district picker's tag.
            val c2 = database!!.rawQuery(
                "select * from district where userid=?",
                arrayOf("${sharedPreference.readString(context, "user_id")}")
            )
            if (c2.count == 0) {
                c2.moveToFirst()
                database!!.execSQL(
                    "INSERT INTO district(userid,district,district_id)" +
                            " values (?,?,?);",
                    arrayOf<Any>(
                        "${sharedPreference.readString(context, "user_id")}",
                        tempDistrict,
                        "${district.tag}"
                    )
                )
            } else {
                database!!.execSQL(
                    "Update district set userid=?,district=?,district_id=? where userid=?;",
                    arrayOf<Any>(
                        "${sharedPreference.readString(context, "user_id")}",
                        tempDistrict,
                        "${district.tag}",
                        "${sharedPreference.readString(context, "user_id")}"
                    )
                )
            }
            c2.close()
        }


        /**
         * Packs the three strings under the keys edit, via and extra_filed, which onCreate and
         * onCreateView read back into the companion fields. A fragment built without these
         * arguments fails there, because requireArguments throws when no arguments are set.
         */
        fun newInstance(param1: String?, param2: String?, param3: String?): Mat_Step_two_fragment {
            val fragment = Mat_Step_two_fragment()
            val bundle = Bundle()
            bundle.putString("edit", param1)
            bundle.putString("via", param2)
            bundle.putString("extra_filed", param3)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Called by the upload handler after the server answers success. It writes the same rows and
     * values as saveProfileData, so an edit, which skips the earlier save, still updates the local
     * tables once the server has accepted the data.
     */
    private fun saveProfileLocally(context: Context) {
        var tempState = ""
        var tempDistrict = ""
        var tempCity = ""
        if (state != null) {
            if (state.tag != null) {
                if (state.tag.toString().isNotEmpty()) {
                    tempState =
                        "${Regex("[-+^:,']").replace(state.text.toString(), "")}"
                    // these states take the city from the list, the others type it in
                    if (state.tag.toString() == "1" || state.tag.toString() == "3" || state.tag.toString() == "30") {
                        tempCity = "${Regex("[-+^:,']").replace(city.text.toString(), "")}"
                    } else {
                        tempCity = "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                    }
                    tempDistrict =
                        "${Regex("[-+^:,']").replace(district.text.toString(), "")}"

                } else {
                    tempState =
                        "${Regex("[-+^:,']").replace(edtState.text.toString(), "")}"
                    tempCity =
                        "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                    tempDistrict =
                        "${Regex("[-+^:,']").replace(edtDistrict.text.toString(), "")}"
                }
            } else {
                tempState = "${Regex("[-+^:,']").replace(edtState.text.toString(), "")}"
                tempCity = "${Regex("[-+^:,']").replace(edtCity.text.toString(), "")}"
                tempDistrict = "${Regex("[-+^:,']").replace(edtDistrict.text.toString(), "")}"
            }
        } else {
            tempState = ""
            tempCity = ""
            tempDistrict = ""
        }
        val c1 = database!!.rawQuery(
            "select * from profile_two where userid=?",
            arrayOf("${sharedPreference.readString(context, "user_id")}")
        )
        if (c1.count == 0) {
            c1.moveToFirst()
            database!!.execSQL(
                    "INSERT INTO profile_two(userid,sub_caste,gothram,height,weight,body_type,complexion,any_disability,rasi,natchathiram,having_dhosam,dhosam,country,state,city,height_id,weight_id,body_type_id,complexion_id,any_disability_id,rasi_id,natchathiram_id,having_dhosam_id,dhosam_id,country_id,state_id,city_id,dosham_remark)" +
                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                arrayOf<Any>(
                    "${sharedPreference.readString(context, "user_id")}",
                    Regex("[-+^:,']").replace(subCaste.text.toString(), ""),
                    Regex("[-+^:,'0-9]").replace(gothram.text.toString(), ""),
                    "${height.text}",
                    "${weight.text}",
                    "${bodyType.text}",
                    "${complexion.text}",
                    "${anyDisability.text}",
                    "${rasi.text}",
                    "${natchathiram.text}",
                    "${havingDhosam.text}",
                    "${dhosam.text}",
                    "${country.text}",
                    tempState,
                    tempCity,
                    "${height.tag}",
                    "${weight.tag}",
                    "${bodyType.tag}",
                    "${complexion.tag}",
                    "${anyDisability.tag}",
                    "${rasi.tag}",
                    "${natchathiram.tag}",
                    "${havingDhosam.tag}",
                    "$doshamIds",
                    "${country.tag}",
                    "${state.tag}",
                    "${city.tag}",
                    "${doshamRemark.text}"
                )
                )
        } else {
            database!!.execSQL(
                "Update profile_two set dosham_remark=?,sub_caste=?,gothram=?,height=?,weight=?,body_type=?,complexion=?,any_disability=?,rasi=?,natchathiram=?,having_dhosam=?,dhosam=?,country=?,state=?,city=?,height_id=?,weight_id=?,body_type_id=?,complexion_id=?,any_disability_id=?,rasi_id=?,natchathiram_id=?,having_dhosam_id=?,dhosam_id=?,country_id=?,state_id=?,city_id=? where userid=?",
                arrayOf<Any>(
                    Regex("[-+^:,']").replace(doshamRemark.text.toString(), ""),
                    Regex("[-+^:,']").replace(subCaste.text.toString(), ""),
                    Regex("[-+^:,'0-9]").replace(gothram.text.toString(), ""),
                    "${height.text}",
                    "${weight.text}",
                    "${bodyType.text}",
                    "${complexion.text}",
                    "${anyDisability.text}",
                    "${rasi.text}",
                    "${natchathiram.text}",
                    "${havingDhosam.text}",
                    "${dhosam.text}",
                    "${country.text}",
                    tempState,
                    tempCity,
                    "${height.tag}",
                    "${weight.tag}",
                    "${bodyType.tag}",
                    "${complexion.tag}",
                    "${anyDisability.tag}",
                    "${rasi.tag}",
                    "${natchathiram.tag}",
                    "${havingDhosam.tag}",
                    "$doshamIds",
                    "${country.tag}",
                    "${state.tag}",
                    "${city.tag}",
                    "${sharedPreference.readString(context, "user_id")}"
                )
            )
        }
        c1.close()
        val c2 = database!!.rawQuery(
            "select * from district where userid=?",
            arrayOf("${sharedPreference.readString(context, "user_id")}")
        )
        if (c2.count == 0) {
            c2.moveToFirst()
            database!!.execSQL(
                "INSERT INTO district(userid,district,district_id)" +
                        " values (?,?,?);",
                arrayOf<Any>(
                    "${sharedPreference.readString(context, "user_id")}",
                    tempDistrict,
                    "${district.tag}"
                )
            )
        } else {
            database!!.execSQL(
                "Update district set userid=?,district=?,district_id=? where userid=?;",
                arrayOf<Any>(
                    "${sharedPreference.readString(context, "user_id")}",
                    tempDistrict,
                    "${district.tag}",
                    "${sharedPreference.readString(context, "user_id")}"
                )
            )
        }
        c2.close()
        // register_one is written only on the registration path, never during an edit.
        if (edit != "yes") {
            sharedPreference.writeString(context, "register_one", "yes")
        }
    }

    /**
     * Binds every view, sets visibility from the saved language, the religion and the saved data,
     * and finally wires the continue and skip buttons. It reads the database and preferences, so
     * onCreateView must open both first.
     */
    private fun initViews() {
        drawer = stepView.findViewById(R.id.drawer_layout)
        // Locking the drawer closed stops the user from swiping it open. loadFieldValues and the
        // list-click handler open and close it in code.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        first = stepView.findViewById(R.id.first)
        navTitle = stepView.findViewById(R.id.nav_titile)
        navTitleOne = stepView.findViewById(R.id.nav_titile_one)
        con = stepView.findViewById(R.id.buttonContinue)
        listView = stepView.findViewById(R.id.list)
        searchBar = stepView.findViewById(R.id.search_bar)

        height = stepView.findViewById(R.id.height)
        weight = stepView.findViewById(R.id.weight)
        bodyType = stepView.findViewById(R.id.body_type)
        complexion = stepView.findViewById(R.id.complexion)
        anyDisability = stepView.findViewById(R.id.any_disability)
        rasi = stepView.findViewById(R.id.rasi)
        natchathiram = stepView.findViewById(R.id.natchathiram)
        havingDhosam = stepView.findViewById(R.id.having_dhosam)
        dhosam = stepView.findViewById(R.id.dhosam)
        country = stepView.findViewById(R.id.country)
        state = stepView.findViewById(R.id.state)
        city = stepView.findViewById(R.id.city)
        district = stepView.findViewById(R.id.district)
        edtDistrict = stepView.findViewById(R.id.edt_district)
        subCaste = stepView.findViewById(R.id.sub_caste)
        doshamRemark = stepView.findViewById(R.id.dosham_remark)
        gothram = stepView.findViewById(R.id.gothram)
        edtCity = stepView.findViewById(R.id.edt_city)
        edtState = stepView.findViewById(R.id.edt_state)
        linerHavingDosam = stepView.findViewById(R.id.liner_having_dosam)
        lineHaving = stepView.findViewById(R.id.line_having)
        lineSubCaste = stepView.findViewById(R.id.line_sub_caste)
        lineGothram = stepView.findViewById(R.id.line_gothram)
        lineZodic = stepView.findViewById(R.id.line_zodic)
        lineStar = stepView.findViewById(R.id.line_star)

        txtHoro = stepView.findViewById(R.id.txt_horo)
        txtState = stepView.findViewById(R.id.txt_state)
        txtDistrict = stepView.findViewById(R.id.txt_district)
        txtCity = stepView.findViewById(R.id.txt_city)
        linerHavingDosam.visibility = View.GONE
        skip = stepView.findViewById(R.id.skip)
        noMatch = stepView.findViewById(R.id.no_match)
        lineExtra = stepView.findViewById(R.id.line_extra)
        lineBodyType = stepView.findViewById(R.id.line_body_type)
        lineComplexion = stepView.findViewById(R.id.line_complexion)

        // With no saved language, body type and complexion show only when extraField is "show".
        // For Telugu they always show. For any other saved language the layout's own visibility is
        // kept.
        if (sharedPreference.readString(requireContext(),"what_lang")=="") {
            if(extraField != null && extraField == "show"){
                lineBodyType.visibility = View.VISIBLE
                lineComplexion.visibility = View.VISIBLE
            }
            else{
                lineBodyType.visibility = View.GONE
                lineComplexion.visibility = View.GONE
            }
        }else if(sharedPreference.readString(requireContext(),"what_lang")=="Telugu"){
            lineBodyType.visibility = View.VISIBLE
            lineComplexion.visibility = View.VISIBLE
        }

        //religion_check
        val c = database!!.rawQuery(
            "select * from profile where userid=?",
            arrayOf("${sharedPreference.readString(requireContext(), "user_id")}")
        )
        // A religion_id other than "1" hides the whole horoscope section: sub-caste, gothram,
        // zodiac, star and the having-dosham rows. With no profile row, the layout defaults stay.
        if (c.count != 0) {
            c.moveToFirst()
            if (c.getString(c.getColumnIndexOrThrow("religion_id")) != "1") {
                txtHoro.visibility = View.GONE
                lineSubCaste.visibility = View.GONE
                lineGothram.visibility = View.GONE
                linerHavingDosam.visibility = View.GONE
                lineZodic.visibility = View.GONE
                lineStar.visibility = View.GONE
                lineHaving.visibility = View.GONE
            } else {
                txtHoro.visibility = View.VISIBLE
                lineSubCaste.visibility = View.VISIBLE
                lineGothram.visibility = View.VISIBLE
                lineZodic.visibility = View.VISIBLE
                lineStar.visibility = View.VISIBLE
                lineHaving.visibility = View.VISIBLE
            }
        }
        c.close()

        //database
        val c1 = database!!.rawQuery(
            "select * from profile_two where userid=?",
            arrayOf("${sharedPreference.readString(requireContext(), "user_id")}")
        )
        // Restores a saved row into the form: text goes back into the pickers and ids into their
        // tags, so validation and upload see the choices from an earlier session.
        if (c1.count != 0) {
            c1.moveToFirst()

            doshamRemark.setText(c1.getString(c1.getColumnIndexOrThrow("dosham_remark")))
            subCaste.setText(c1.getString(c1.getColumnIndexOrThrow("sub_caste")))
            gothram.setText(c1.getString(c1.getColumnIndexOrThrow("gothram")))
            height.text = c1.getString(c1.getColumnIndexOrThrow("height"))
            weight.text = c1.getString(c1.getColumnIndexOrThrow("weight"))
            bodyType.text = c1.getString(c1.getColumnIndexOrThrow("body_type"))
            complexion.text = c1.getString(c1.getColumnIndexOrThrow("complexion"))
            anyDisability.text = c1.getString(c1.getColumnIndexOrThrow("any_disability"))
            rasi.text = c1.getString(c1.getColumnIndexOrThrow("rasi"))
            natchathiram.text = c1.getString(c1.getColumnIndexOrThrow("natchathiram"))
            havingDhosam.text = c1.getString(c1.getColumnIndexOrThrow("having_dhosam"))
            dhosam.text = c1.getString(c1.getColumnIndexOrThrow("dhosam"))
            country.text = c1.getString(c1.getColumnIndexOrThrow("country"))

            height.tag = c1.getString(c1.getColumnIndexOrThrow("height_id"))
            weight.tag = c1.getString(c1.getColumnIndexOrThrow("weight_id"))
            bodyType.tag = c1.getString(c1.getColumnIndexOrThrow("body_type_id"))
            complexion.tag = c1.getString(c1.getColumnIndexOrThrow("complexion_id"))
            anyDisability.tag = c1.getString(c1.getColumnIndexOrThrow("any_disability_id"))
            rasi.tag = c1.getString(c1.getColumnIndexOrThrow("rasi_id"))
            natchathiram.tag = c1.getString(c1.getColumnIndexOrThrow("natchathiram_id"))
            havingDhosam.tag = c1.getString(c1.getColumnIndexOrThrow("having_dhosam_id"))

            // The dosham list row shows only when having-dosham is set and its tag is "2". Any
            // other answer clears the dosham text, tag and ids, so no stale dosham is kept.
            if (havingDhosam.text=="") {
                linerHavingDosam.visibility = View.GONE
            }
            else if (havingDhosam.tag.toString() == "2") {
                linerHavingDosam.visibility = View.VISIBLE
                var checkdosham = c1.getString(c1.getColumnIndexOrThrow("dosham_id"))
                // stored as the list's text, e.g. "[1, 2]"
                checkdosham = checkdosham.substring(
                    1, c1.getString(c1.getColumnIndexOrThrow("dosham_id")).length - 1
                )
                // Example: "[4, 7]" loses its brackets to give "4, 7", loses its spaces to give
                // "4,7", and splits into ids 4 and 7. "[]" leaves an empty string and adds
                // nothing.
                val p = checkdosham.replace(" ", "")
                doshamIds.clear()
                if (p.trim { it <= ' ' }.isNotEmpty()) {
                    val type = p.split(",".toRegex()).toTypedArray()
                    if (type.isNotEmpty()) {
                        for (i in type.indices) {
                            doshamIds.add(Integer.parseInt(type[i]))
                        }
                    }
                }
            }
            else{
                linerHavingDosam.visibility = View.GONE

                dhosam.text = ""
                dhosam.tag = ""
                doshamIds.clear()

            }

            country.tag = c1.getString(c1.getColumnIndexOrThrow("country_id"))

            // The location layout follows the country. With no saved country, the three list
            // pickers show. Country tag "1" uses the state and district lists, with the city taken
            // from a list or typed depending on the state. Any other country uses three typed
            // fields and clears the pickers and their tags.
            if (country.text.toString()=="") {
                edtCity.visibility = View.GONE
                edtState.visibility = View.GONE
                edtDistrict.visibility = View.GONE
                city.visibility = View.VISIBLE
                state.visibility = View.VISIBLE
                district.visibility = View.VISIBLE


                txtState.text = resources.getString(R.string.pro_state_living)
                txtDistrict.text = resources.getString(R.string.pro_district_living)
                txtCity.text = resources.getString(R.string.pro_city_living)


            }
            else if (country.tag.toString() == "1"){
                txtState.text = resources.getString(R.string.pro_state_living)
                txtDistrict.text = resources.getString(R.string.pro_district_living)
                txtCity.text = resources.getString(R.string.pro_city_living)

                edtState.visibility = View.GONE
                edtDistrict.visibility = View.GONE

                // The typed fields are blanked because the list pickers take over for this
                // country.
                edtCity.setText("")
                edtState.setText("")
                edtDistrict.setText("")

                state.visibility = View.VISIBLE
                district.visibility = View.VISIBLE

                state.text = c1.getString(c1.getColumnIndexOrThrow("state"))
                state.tag = c1.getString(c1.getColumnIndexOrThrow("state_id"))
                // The same three state tags as in saveProfileData select the city list. For other
                // states the typed city is restored and city.tag is cleared.
                if (state.tag.toString() == "1" || state.tag.toString() == "3" || state.tag.toString() == "30") {
                    city.text = c1.getString(c1.getColumnIndexOrThrow("city"))
                    city.visibility = View.VISIBLE
                    edtCity.visibility = View.GONE

                    city.tag = c1.getString(c1.getColumnIndexOrThrow("city_id"))
                } else {
                    city.visibility = View.GONE
                    edtCity.visibility = View.VISIBLE
                    edtCity.setText(c1.getString(c1.getColumnIndexOrThrow("city")))
                    city.tag = ""
                }

                //database
                val c2 = database!!.rawQuery(
                    "select * from district where userid=?",
                    arrayOf(
                        "${
                            sharedPreference.readString(
                                requireContext(),
                                "user_id"
                            )
                        }"
                    )
                )
                // The district is read from its own table, and only when a row exists.
                if (c2.count != 0) {
                    c2.moveToFirst()
                    district.text = c2.getString(c2.getColumnIndexOrThrow("district"))
                    district.tag = c2.getString(c2.getColumnIndexOrThrow("district_id"))
                }
                c2.close()
            }
            else {

                txtState.text = resources.getString(R.string.txt_state_living)
                txtDistrict.text = resources.getString(R.string.txt_district_living)
                txtCity.text = resources.getString(R.string.txt_city_living)

                edtCity.visibility = View.VISIBLE
                edtState.visibility = View.VISIBLE
                edtDistrict.visibility = View.VISIBLE

                city.visibility = View.GONE
                state.visibility = View.GONE
                district.visibility = View.GONE

                city.text = ""
                state.text = ""
                district.text = ""

                // Null tags make saveProfileData and upload take the typed values for this
                // country.
                city.tag = null
                state.tag = null
                district.tag = null

                edtState.setText(c1.getString(c1.getColumnIndexOrThrow("state")))
                edtCity.setText(c1.getString(c1.getColumnIndexOrThrow("city")))

                //database
                val c2 = database!!.rawQuery(
                    "select * from district where userid=?",
                    arrayOf(
                        "${
                            sharedPreference.readString(
                                requireContext(),
                                "user_id"
                            )
                        }"
                    )
                )
                if (c2.count != 0) {
                    c2.moveToFirst()
                    edtDistrict.setText(c2.getString(c2.getColumnIndexOrThrow("district")))
                }
                c2.close()
            }
        }
        c1.close()
        // Continue checks the network first. Only then does validateAndUpload run, so offline taps
        // leave the database untouched.
        con.setOnClickListener { view ->
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                validateAndUpload(requireActivity(), edit, view)
            } else {
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }

        }
        // Skip moves the pager back one page and keeps currentPage from going below zero.
        skip.setOnClickListener {
            if (Mat_Registration_New.currentPage > 0) {
                Mat_Registration_New.currentPage--
            }
            Mat_Registration_New.viewPager.setCurrentItem(
                Mat_Registration_New.viewPager.currentItem - 1
            )
        }
    }

    /**
     * Fetches the option list for one picker and shows it in the drawer. name is both the server
     * action and the switch for extra parameters: star adds the rasi id, state adds the country
     * id, district adds the state id, and city adds both the state and district ids. The lists are
     * cleared before the request, so a failed call leaves them empty.
     */
    fun loadFieldValues(name: String) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val progressDialog = ProgressDialog(requireActivity())
            progressDialog.setCancelable(false)
            progressDialog.setMessage(resources.getString(R.string.loading))
            progressDialog.show()
            // The tapped picker stays disabled until the response or the failure handler
            // re-enables it.
            clickedView!!.setClickable(false)
            dataList.clear()
            itemIds.clear()
            valueIds.clear()

            val retrofit = Mat_ServerInstance.retrofit!!
            val apiService = retrofit.create(Get_Details_Api::class.java)
            val params = HashMap<String, String>()
            params["action"] = "" + name
            params["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")
            if (name == "star"){
                params["rassid"] = "" + rasi.tag
            }
            if (name == "state"){
                params["countryid"] = "" + country.tag
            }
            if (name == "city"){
                params["stateid"] = "" + state.tag
                params["distid"] = "" + district.tag
            }
            if (name == "district"){
                params["stateid"] = "" + state.tag
            }

            // The same 13 is also sent as lib_v_code in upload.
            val call = apiService.getFiledValues(13, Mat_Utils.lang, params)
            call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                override fun onResponse(
                    call: Call<List<Mat_Get_Filed_Values>>,
                    response: Response<List<Mat_Get_Filed_Values>>
                ) {
                    val data = response.body()
                    // Only the first element's status is checked. After that, every element adds
                    // its display text and its id to both id lists, which keeps all three aligned
                    // by index.
                    if (data != null && data.isNotEmpty() && data[0].status == "success") {
                        for (i in data.indices) {
                            dataList.add(data[i].display!!)
                            valueIds.add(data[i].id)
                            itemIds.add(data[i].id)
                        }
                    }
                    progressDialog.cancel()
                    // Dosham is the only multiple-choice list. Every other field uses a
                    // single-choice dropdown row.
                    if (name == "dosham") {
                        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                        dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, dataList)
                    } else {
                        dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, dataList)
                    }
                    first.visibility = View.VISIBLE
                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatch.visibility = View.GONE
                    lineExtra.visibility = View.GONE
                    searchBar.setText("")

                    // Previously chosen doshams are re-checked by matching ids, not positions, so
                    // choices survive a reload that returns rows in a different order.
                    if (name == "dosham" && doshamIds.size != 0) {
                        for (i in itemIds.indices) {
                            for (l in doshamIds.indices) {
                                if (doshamIds[l] == itemIds[i]) listView.setItemChecked(i, true)
                            }
                        }
                    }

                    // Toggles the drawer: a response while it is open closes it, and otherwise it
                    // opens.
                    if (drawer.isDrawerOpen(GravityCompat.END)) {
                        drawer.closeDrawer(GravityCompat.END)
                    } else {
                        drawer.openDrawer(GravityCompat.END)
                    }
                    clickedView!!.setClickable(true)
                }

                // On failure the lists stay cleared and the drawer is left as it was.
                override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
                    progressDialog.dismiss()
                    Toast.makeText(requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                    clickedView!!.setClickable(true)
                }
            })
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hides the keyboard, then stops at the first missing required choice with a toast. Required
     * are: the dosham list when the having-dosham tag is "2", the country always, and for country
     * tag "1" also state, district and city. The city is checked in the list picker or the typed
     * field depending on the state tag. Other countries need nothing beyond the country. When
     * every check passes and edit is not "yes", the form is saved locally before upload.
     */
    fun validateAndUpload(context: Context, edit: String?, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // view must be non-null here. The continue listener passes its clicked view.
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        if (havingDhosam.tag != null && havingDhosam.tag.toString() == "2") {
            if (dhosam.length() == 0) {
                ToastHelper.makeText(context, R.string.sel_dhosam).show()
                return
            }
        }

        // The trim predicate strips every character up to and including the space, so a country
        // made only of spaces counts as empty.
        if (country.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (country.tag.toString() == "1") {
                if (state.text.toString().trim { it <= ' ' }.isEmpty()) {
                    ToastHelper.makeText(context, R.string.sel_state).show()
                    return
                } else if (district.text.toString().trim { it <= ' ' }.isEmpty()) {
                    ToastHelper.makeText(context, R.string.sel_dist).show()
                    return
                } else {
                    if (state.tag.toString() == "1" || state.tag.toString() == "3" || state.tag.toString() == "30") {
                        if (city.text.toString().trim { it <= ' ' }.isEmpty()) {
                            ToastHelper.makeText(context, R.string.sel_city).show()
                            return
                        }
                    } else {
                        if (edtCity.text.toString().trim { it <= ' ' }.isEmpty()) {
                            ToastHelper.makeText(context, R.string.sel_city).show()
                            return
                        }
                    }
                }
            }
        } else {
            ToastHelper.makeText(context, R.string.sel_country).show()
            return
        }
        if(edit!="yes"){
            saveProfileData(context)
        }
        upload()
    }

    /**
     * Shows a blocking dialog, disables continue, then posts the form on a new thread. After the
     * post, or after its exception is caught, the thread sends message 0 to a handler bound to the
     * calling thread's looper, and the handler runs again through runOnUiThread, so views change
     * only on the main thread. Continue is re-enabled on every outcome.
     */
    private fun upload() {
        con.isClickable = false
        // Clearing response, status and message means a run that stores nothing ends in the silent
        // branch instead of reusing an old result.
        response = null
        status = null
        message = null
        progressDialog = ProgressDialog(requireContext())
        if (progressMode != 0) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.max = 100
        }
        progressDialog.setMessage(resources.getString(R.string.upload_server))
        progressDialog.setCancelable(false)
        progressDialog.show()

        @SuppressLint("HandlerLeak") val handler: Handler =
            object : Handler(Looper.myLooper()!!) {
                override fun handleMessage(msg: Message) {
                    requireActivity().runOnUiThread {
                        if (progressMode != 0) {
                            progressDialog.progress = 100
                        }
                        try {
                            if (response != null && response != "") {
                                // Each object in the array overwrites status and message, so the
                                // last one decides. Example: [{"status":"success","message":"ok"}]
                                // gives success. Text that is not a JSON array of objects with
                                // both keys makes status "failed" with the generic message.
                                val jsonArray = JSONArray(response)
                                for (h in 0 until jsonArray.length()) {
                                    val obj = jsonArray.getJSONObject(h)
                                    status = obj.getString("status")
                                    message = obj.getString("message")
                                }
                            }
                        } catch (ignored: JSONException) {
                            status = "failed"
                            message = requireContext().getString(R.string.some_think)
                        }
                        // Success records the step progress in preferences, saves the form
                        // locally, then moves the pager one page forward and increments
                        // currentPage to match.
                        if (status != null && status == "success") {
                            sharedPreference.writeString(requireContext(), "action", "step-3")
                            sharedPreference.writeInt(requireContext(), "load", 0)
                            sharedPreference.writeString(requireContext(), "profile_reload", "yes")
                            sharedPreference.writeString(requireContext(), "reg_step", "2")
                            saveProfileLocally(requireContext())
                            try {
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Shows the registration screen's previous-page control now that a
                            // later page is open.
                            Mat_Registration_New.textPrevious!!.visibility = View.VISIBLE
                            Mat_Registration_New.viewPager.setCurrentItem(
                                Mat_Registration_New.viewPager.currentItem + 1
                            )
                            Mat_Registration_New.currentPage++
                        } else if (status != null && status == "failed") {
                            try {
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            ToastHelper.makeText(requireContext(), message!!).show()
                        } else {
                            try {
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        con.isClickable = true
                    }
                }
            }

        // The post runs off the main thread. Inside it, the views are only read, never changed.
        val checkUpdate = object : Thread() {
            override fun run() {
                // The URL carries the app name, v_code, mat_lang and lib_v_code=13 as query
                // parameters. The form repeats app_via and v_code under primary.
                val url = Mat_Utils.mapiUrl + "?app_via=" + Mat_Utils.getOtherAppName(
                    requireContext()
                ) + "&v_code=" + sharedPreference.readString(
                    requireContext(), "v_code"
                ) + "&langID=" + sharedPreference.readString(requireContext(), "mat_lang") + "&lib_v_code=13"
                try {
                    val multipart = Mat_MultipartUtility(URL(url))
                    multipart.addFormField("action", "register")
                    multipart.addFormField("user_id", "" + sharedPreference.readString(requireContext(), "user_id"))
                    // Typed fields are trimmed and stripped the same way as in the local save.
                    // Pickers send their tags, so an untouched picker sends the text "null".
                    multipart.addFormField("secondary[sub_caste]", "" + Regex("[-+^:,']").replace(subCaste.text.toString().trim { it <= ' ' }, ""))
                    multipart.addFormField("secondary[dosham_remark]", "" + Regex("[-+^:,']").replace(doshamRemark.text.toString().trim { it <= ' ' }, ""))
                    multipart.addFormField("secondary[gothram]", "" + Regex("[-+^:,'0-9]").replace(gothram.text.toString().trim { it <= ' ' }, ""))
                    multipart.addFormField("secondary[height]", "" + height.tag)
                    multipart.addFormField("secondary[weight]", "" + weight.tag)
                    multipart.addFormField("secondary[body_type]", "" + bodyType.tag)
                    multipart.addFormField("secondary[complexion]", "" + complexion.tag)
                    multipart.addFormField("secondary[disability]", "" + anyDisability.tag)
                    multipart.addFormField("secondary[rasi]", "" + rasi.tag)
                    multipart.addFormField("secondary[star]", "" + natchathiram.tag)
                    multipart.addFormField("secondary[having_dosham]", "" + havingDhosam.tag)
                    // doshamIds goes as its list text, for example "[4, 7]".
                    multipart.addFormField("secondary[dosham]", "" + doshamIds)
                    multipart.addFormField("secondary[country]", "" + country.tag)
                    multipart.addFormField("primary[app_via]", Mat_Utils.getOtherAppName(requireContext())!!)
                    multipart.addFormField("primary[v_code]", sharedPreference.readString(requireContext(), "v_code")!!)
                    // dob joins the step-one fragment's year, month and date texts with dashes, so
                    // the texts 1990, 5 and 12 give 1990-5-12.
                    multipart.addFormField("primary[dob]", Mat_Step_one_fragment.year.text.toString() + "-" + Mat_Step_one_fragment.month.text.toString() + "-" + Mat_Step_one_fragment.date.text.toString())
                    // A non-empty state label means the state came from the list, so ids are sent.
                    // Otherwise the typed state, city and district text is sent. The city follows
                    // the same three-tag rule as the local save.
                    if (Mat_Step_two_fragment.state.length() != 0) {
                        multipart.addFormField("secondary[state]", "" + Mat_Step_two_fragment.state.tag)
                        if (Mat_Step_two_fragment.state.tag.toString() == "1" || Mat_Step_two_fragment.state.tag.toString() == "3" || Mat_Step_two_fragment.state.tag.toString() == "30") {
                            multipart.addFormField("secondary[city]", "" + city.tag)
                        } else {
                            multipart.addFormField("secondary[city]", "" + Regex("[-+^:,']").replace(edtCity.text.toString(), ""))
                        }
                        multipart.addFormField("secondary[district]", "" + district.tag)
                    } else {
                        multipart.addFormField("secondary[state]", "" + Regex("[-+^:,']").replace(edtState.text.toString(), ""))
                        multipart.addFormField("secondary[city]", "" + Regex("[-+^:,']").replace(edtCity.text.toString(), ""))
                        multipart.addFormField("secondary[district]", "" + Regex("[-+^:,']").replace(edtDistrict.text.toString(), ""))
                    }

                    if (via == "edit_ok") {
                        multipart.addFormField("step", "edit")
                    } else {
                        multipart.addFormField("step", "2")
                    }

                    multipart.addFormField("vcode", "" + sharedPreference.readString(requireContext(), "version"))

                    // edit_complete is added only when the first entry in
                    // Mat_Match_List_New.fragmentList has acStatus "active".
                    if(Mat_Match_List_New.fragmentList[0].acStatus !=null && Mat_Match_List_New.fragmentList[0].acStatus=="active"){
                        multipart.addFormField("edit_complete", "1" )                }
                    // The callback stores the reply in response, and the handler reads it after
                    // message 0.
                    multipart.finish(object : Mat_MultipartUtility.UL_CallBack {
                        override fun Response(response_a: String) {
                            response = response_a
                        }
                    })
                } catch (ignored: Exception) {
                    response = null
                    status = "failed"
                    message = requireContext().getString(R.string.some_think)
                }
                handler.sendEmptyMessage(0)
            }
        }
        checkUpdate.start()
    }

        //nav drawer

        override fun onClick(view: View) {
            // Records the tapped picker, hides the keyboard, then loads that field's list under
            // the matching server action and drawer title. The search bar shows only for height,
            // weight, rasi and the location lists. Star, state, district and city each need their
            // parent chosen first (rasi, country, state, district); without it a toast is shown
            // and nothing loads.
            clickedView = view
            Mat_Utils.hideKeyboard(requireContext(),clickedView!!)
            if (view == stepView.findViewById<View>(R.id.height)) {
                loadFieldValues("height")
                navTitle.setText(R.string.height)
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.weight)) {
                loadFieldValues("weight")
                navTitle.setText(R.string.weight)
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.body_type)) {
                loadFieldValues("body_type")
                navTitle.setText(R.string.body_type)
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.complexion)) {
                loadFieldValues("complexion")
                navTitle.setText(R.string.complexion)
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.any_disability)) {
                loadFieldValues("disability")
                navTitle.setText(R.string.disability)
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.rasi)) {
                loadFieldValues("rasi")
                navTitle.setText(R.string.zodic)
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.natchathiram)) {
                if (rasi.length() != 0) {
                    loadFieldValues("star")
                    navTitle.setText(R.string.star)
                } else {
                    ToastHelper.makeText(requireContext(), R.string.sel_star).show()
                }
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.having_dhosam)) {
                loadFieldValues("having_dosham")
                navTitle.setText(R.string.having_dhosam)
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.dhosam)) {
                loadFieldValues("dosham")
                navTitle.setText(R.string.dhosam)
                searchBar.visibility = View.GONE
            } else if (view == stepView.findViewById<View>(R.id.country)) {
                loadFieldValues("country")
                navTitle.setText(R.string.country)
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.state)) {
                if (country.length() != 0) {
                    loadFieldValues("state")
                    navTitle.setText(R.string.state)
                } else {
                    ToastHelper.makeText(requireContext(), R.string.sel_country).show()
                }
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.district)) {
                if (state.length() != 0) {
                    loadFieldValues("district")
                    navTitle.setText(R.string.district)
                } else {
                    ToastHelper.makeText(requireContext(), R.string.sel_state).show()
                }
                searchBar.visibility = View.VISIBLE
            } else if (view == stepView.findViewById<View>(R.id.city)) {
                if (district.length() != 0) {
                    loadFieldValues("city")
                    navTitle.setText(R.string.city)
                } else {
                    ToastHelper.makeText(requireContext(), R.string.sel_dist).show()
                }
                searchBar.visibility = View.VISIBLE
            }
        }

        /**
         * Copies the arguments into the companion fields. onCreateView reads them again, so the
         * shared static fields hold this instance's values when its views are built.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments.let {
                edit = requireArguments().getString("edit")
                via = requireArguments().getString("via")
                extraField = requireArguments().getString("extra_filed")
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            arguments.let {
                edit = requireArguments().getString("edit")
                via = requireArguments().getString("via")
                extraField = requireArguments().getString("extra_filed")
            }
            stepView = inflater.inflate(R.layout.mat_profile_two, container, false)
            val context: Context = requireActivity()
            // Any handle left by an earlier instance is closed before the matrimony database is
            // opened again, so the static field holds one open handle.
            database?.close()
            database = context.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
            sharedPreference = Mat_SharedPreference()
            // Runs before initViews, which sets label texts from resource strings.
            Mat_Utils.applySavedLanguage(requireContext())
            initViews()
            // dataList is first created here, after initViews. Only loadFieldValues and the
            // listeners below use it, and they can fire only after this method returns.
            dataList = ArrayList()

            height.setOnClickListener(this)
            weight.setOnClickListener(this)
            bodyType.setOnClickListener(this)
            complexion.setOnClickListener(this)
            anyDisability.setOnClickListener(this)
            rasi.setOnClickListener(this)
            natchathiram.setOnClickListener(this)
            havingDhosam.setOnClickListener(this)
            dhosam.setOnClickListener(this)
            country.setOnClickListener(this)
            state.setOnClickListener(this)
            city.setOnClickListener(this)
            district.setOnClickListener(this)

            // For dosham, each tap rebuilds the selection from the list's checked positions.
            // Checked rows add their id if it is absent and add their text to a comma-joined
            // label, and unchecked rows remove their id. Example: rows A (id 4) and B (id 7)
            // checked give the label "A, B" and ids containing 4 and 7. The drawer stays open for
            // more choices.
            listView.setOnItemClickListener { _, _, position, _ ->
                if (clickedView == stepView.findViewById<View>(R.id.dhosam)) {
                    val sb = StringBuilder()
                    val checked = listView.checkedItemPositions
                    var count = 0
                    for (i in 0 until checked.size()) {
                        val key = checked.keyAt(i)
                        if (checked[key]) {
                            if (!doshamIds.contains(itemIds.get(checked.keyAt(i)))) doshamIds.add(
                                itemIds.get(
                                    checked.keyAt(
                                        i
                                    )
                                )
                            )
                            sb.append(if (count == 0) "" else ", ").append(
                                dataList.get(
                                    checked.keyAt(
                                        i
                                    )
                                )
                            )
                            count++
                        } else {
                            doshamIds.remove(itemIds.get(checked.keyAt(i)))
                        }
                    }

                    dhosam.text = sb.toString()
                } else {
                    // Single choices take the row text and map the position through itemIds.
                    // ArrayAdapter's item id equals the position, so a filtered row still gets its
                    // own id. Example: a search that leaves rows with ids [11, 14] makes a tap on
                    // position 1 set the tag to 14.
                    if (clickedView == stepView.findViewById<View>(R.id.height)) {
                        height.text = dataAdapter.getItem(position)
                        height.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.weight)) {
                        weight.text = dataAdapter.getItem(position)
                        weight.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.body_type)) {
                        bodyType.setText(dataAdapter.getItem(position))
                        bodyType.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.complexion)) {
                        complexion.text = dataAdapter.getItem(position)
                        complexion.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.any_disability)) {
                        anyDisability.text = dataAdapter.getItem(position)
                        anyDisability.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.rasi)) {
                        rasi.text = dataAdapter.getItem(position)
                        rasi.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                        // A new zodiac clears the star, because the star list is requested with
                        // the chosen rasi id.
                        natchathiram.setText("")
                        natchathiram.tag = ""
                    } else if (clickedView == stepView.findViewById<View>(R.id.natchathiram)) {
                        natchathiram.text = dataAdapter.getItem(position)
                        natchathiram.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    } else if (clickedView == stepView.findViewById<View>(R.id.having_dhosam)) {
                        havingDhosam.text = dataAdapter.getItem(position)
                        havingDhosam.tag = itemIds.get(dataAdapter.getItemId(position).toInt())

                        // Tag "2" opens the dosham row. Any other answer hides it and clears the
                        // dosham text, tag and ids, so no dosham is saved or sent.
                        if (havingDhosam.tag.toString() == "2")
                            linerHavingDosam.visibility = View.VISIBLE
                        else {
                            linerHavingDosam.visibility = View.GONE
                            dhosam.text="";
                            dhosam.tag= "";
                            doshamIds.clear();
                        }
                    } else if (clickedView == stepView.findViewById<View>(R.id.country)) {
                        country.text = dataAdapter.getItem(position)

                        country.tag = itemIds.get(dataAdapter.getItemId(position).toInt())

                        // Country tag "1" switches state, district and city to list pickers. Any
                        // other country switches to typed fields, clears the list values and tags,
                        // and calls onCountryChanged on a new Mat_Step_four_fragment instance.
                        if (country.tag.toString() == "1") {
                            txtState.text = resources.getString(R.string.pro_state_living)
                            txtDistrict.text = resources.getString(R.string.pro_district_living)
                            txtCity.text = resources.getString(R.string.pro_city_living)
                            edtCity.visibility = View.GONE
                            edtState.visibility = View.GONE
                            edtDistrict.visibility = View.GONE

                            edtCity.setText("")
                            edtState.setText("")
                            edtDistrict.setText("")

                            city.visibility = View.VISIBLE
                            state.visibility = View.VISIBLE
                            district.visibility = View.VISIBLE
                        } else {
                            txtState.text = resources.getString(R.string.txt_state_living)
                            txtDistrict.text = resources.getString(R.string.txt_district_living)
                            txtCity.text = resources.getString(R.string.txt_city_living)

                            edtCity.visibility = View.VISIBLE
                            edtState.visibility = View.VISIBLE
                            edtDistrict.visibility = View.VISIBLE

                            city.visibility = View.GONE
                            state.visibility = View.GONE
                            district.visibility = View.GONE

                            city.text = ""
                            state.text = ""
                            district.text = ""
                            city.tag = null
                            state.tag = null
                            district.tag = null

                            edtCity.setText("")
                            edtState.setText("")
                            edtDistrict.setText("")
                            Mat_Step_four_fragment().onCountryChanged(requireContext())
                        }
                    } else if (clickedView == stepView.findViewById<View>(R.id.state)) {
                        state.text = dataAdapter.getItem(position)
                        state.tag = itemIds.get(dataAdapter.getItemId(position).toInt())

                        // The three state tags select the city list, and other states get a typed
                        // city. Either way, city and district are then cleared, because both lists
                        // are requested with the state id, and a new Mat_Step_four_fragment
                        // instance gets onStateChanged.
                        if (state.tag.toString() == "1" || state.tag.toString() == "3" || state.tag.toString() == "30") {
                            edtCity.setText("")
                            edtCity.visibility = View.GONE
                            city.visibility = View.VISIBLE
                        } else {
                            edtCity.visibility = View.VISIBLE
                            edtDistrict.setText("")
                            edtCity.setText("")
                            city.visibility = View.GONE
                        }
                        Mat_Step_four_fragment().onStateChanged()
                        city.text = ""
                        city.tag = null
                        district.text = ""
                        district.tag = null
                    } else if (clickedView == stepView.findViewById<View>(R.id.district)) {
                        district.text = dataAdapter.getItem(position)
                        // A new district clears the city, whose list is requested with the
                        // district id.
                        district.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                        city.text = ""
                        city.tag = null
                    } else if (clickedView == stepView.findViewById<View>(R.id.city)) {
                        city.text = dataAdapter.getItem(position)
                        city.tag = itemIds.get(dataAdapter.getItemId(position).toInt())
                    }

                    drawer.closeDrawer(GravityCompat.END)
                }
                // Clearing the search text triggers the watcher below, which restores the full
                // list.
                searchBar.setText("")

                Mat_Utils.hideKeyboard(requireContext(), listView)
            }
            searchBar.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    arg0: CharSequence, arg1: Int, arg2: Int,
                    arg3: Int
                ) {
                }

                // Each keystroke rebuilds the visible rows and itemIds from dataList and valueIds,
                // so positions in the new adapter line up with itemIds. Example: rows ["5 ft", "5
                // ft 1 in", "6 ft"] with ids [10, 11, 12] and the search "1 in" leave one row and
                // itemIds [11]. With no match, the list is hidden, noMatch is shown, and itemIds
                // is empty.
                override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                    // When user changed the Text
                    val temp = ArrayList<String>()
                    temp.clear()
                    itemIds.clear()
                    for (i in dataList.indices) {
                        // Rows whose uppercased text contains the uppercased search text are kept,
                        // in their original order.
                        if (dataList[i].uppercase(Locale.getDefault()).contains(
                                cs.toString().uppercase(Locale.getDefault())
                            )
                        ) {
                            temp.add(dataList[i])
                            itemIds.add(valueIds[i])
                        }
                    }
                    if (temp.size != 0) {
                        // A new adapter is built for each search, so the dosham list keeps its
                        // multiple-choice row layout.
                        dataAdapter =
                            if (clickedView == stepView.findViewById<View>(R.id.dhosam)) ArrayAdapter(
                                requireContext(),
                                android.R.layout.simple_list_item_multiple_choice,
                                temp
                            ) else ArrayAdapter(
                                requireContext(),
                                android.R.layout.simple_spinner_dropdown_item,
                                temp
                            )
                        listView.setAdapter(dataAdapter)
                        listView.setVisibility(View.VISIBLE)
                        noMatch.setVisibility(View.GONE)
                    } else {
                        listView.setVisibility(View.GONE)
                        noMatch.setVisibility(View.VISIBLE)
                    }
                    lineExtra.visibility = View.GONE
                    // After the adapter is replaced, filtered dosham rows are checked again by
                    // comparing their ids in itemIds with doshamIds.
                    if (clickedView == stepView.findViewById<View>(R.id.dhosam)) {
                        for (i in itemIds.indices) {
                            for (l in doshamIds.indices) {
                                if (doshamIds[l] == itemIds.get(i)) listView.setItemChecked(i, true)
                            }
                        }
                    }
                }

                override fun afterTextChanged(arg0: Editable) {
                }
            })
            return stepView
        }

}
