/*
 * Keeps the caste and district choices in companion lists shared by every instance, so server
 * loads, drawer edits and the upload all read and write the same state. Parallel lists hold row
 * names and ids, and a separate list holds the chosen ids; the drawer maps its visible rows back
 * to unfiltered positions through visibleRows. Photos are saved into folders when picked, and
 * Continue later sends every file found there. The upload runs on a background thread and reports
 * back on the main looper, where the parsed reply decides between closing the wizard and showing a
 * toast.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Interface.Mat_Close_Activity
import brinoria.matrimony_lib.Mat_MultipartUtility
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imagepicker.ImagePicker
import com.squareup.picasso.Picasso
import org.json.JSONArray
import toast.ToastHelper
import java.io.File
import java.net.URL

/**
 * Step four of the registration wizard: partner expectations (the castes accepted, shown only to
 * members over 30, and the districts preferred) and the profile and horoscope photos. Continue
 * uploads them with action register, step 4 (or edit); on success expectValue becomes "success"
 * and the wizard is asked to close. A new registration then opens the partner preference screen.
 *
 * Steps one to three reach the views and the lists through the companion, as they do for each
 * other; step three calls loadCastes and loadData on a fresh instance, so those touch companion
 * state only.
 */
class Mat_Step_four_fragment : Fragment(), View.OnClickListener {

    lateinit var firstLayout: RelativeLayout
    lateinit var listView: ListView
    /**
     * Replaced by a new adapter each time filterRows runs with at least one match, so it always
     * matches the rows the list shows after a filter.
     */
    private var dataAdapter: ArrayAdapter<String>? = null
    private lateinit var stepView: View
    private lateinit var sharedPreference: Mat_SharedPreference

    /** "caste" or "district": the list the drawer shows now. */
    private var openList = ""

    /** Row positions of the unfiltered list, parallel to the rows the adapter shows now. */
    private val visibleRows = ArrayList<Int>()

    /**
     * The one launcher serves both image views, so this flag tells onImagePicked which folder and
     * view the result belongs to.
     */
    private var pickingHoroscope = false
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is started.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> onImagePicked(result) }

    fun setSpinnerAdapter(adapter: ArrayAdapter<String>) {
        dataAdapter = adapter
    }

    fun getDataAdapter(): ArrayAdapter<String>? = dataAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        stepView = inflater.inflate(R.layout.mat_profile_four, container, false)
        sharedPreference = Mat_SharedPreference()
        // Without arguments the companion keeps the values from the previous instance.
        arguments?.let {
            editMode = it.getString("edit")
            via = it.getString("via")
            fullView = it.getString("full_view")
            extraField = it.getString("extra_filed")
        }

        drawer = stepView.findViewById(R.id.drawer_layout)
        searchBar = stepView.findViewById(R.id.search_bar)
        firstLayout = stepView.findViewById(R.id.first)
        listView = stepView.findViewById(R.id.list)
        noMatchLayout = stepView.findViewById(R.id.no_match)
        extraLayout = stepView.findViewById(R.id.line_extra)
        otherCasteLayout = stepView.findViewById(R.id.line_other_caste)
        castePreference = stepView.findViewById(R.id.caste_preference)
        districtPreference = stepView.findViewById(R.id.district_preference)
        horoImageLayout = stepView.findViewById(R.id.line_horo_image)
        horoImageText = stepView.findViewById(R.id.txt_horo_image)
        complete = stepView.findViewById(R.id.complete)
        val navTitle: TextView = stepView.findViewById(R.id.nav_titile)

        // The other-caste choice is offered to members over 30 (step one shows it when the birth
        // year is picked); an edit that asks for the extra fields always shows it.
        otherCasteLayout.visibility = if (extraField == "show") View.VISIBLE else View.GONE
        // Reads the local database row for the signed-in user; any religion id other than "1",
        // including a missing row, hides both horoscope image rows.
        if (profileValue(requireContext(), "profile", "religion_id") != "1") {
            horoImageLayout.visibility = View.GONE
            horoImageText.visibility = View.GONE
        }

        castePreference.setOnClickListener(this)
        districtPreference.setOnClickListener(this)
        stepView.findViewById<View>(R.id.img_profile).setOnClickListener(this)
        stepView.findViewById<View>(R.id.img_horoscope).setOnClickListener(this)
        stepView.findViewById<View>(R.id.txt_done).setOnClickListener { applyDrawerSelection() }
        stepView.findViewById<View>(R.id.buttonContinue).setOnClickListener { onContinueClick(it) }
        navTitle.setText(R.string.partner_pref)

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> }
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Refilters on every keystroke against the list named by openList.
                filterRows(s.toString())
            }
        })

        // An edit shows the photo already on the profile (getiamge's list, loaded by the wizard).
        val photos = Mat_Registration_New.profileList?.firstOrNull()?.profile
        // Only a photo marked imgstatus "yes" is shown; when none is, the view keeps its layout
        // image and complete stays as it was.
        val firstPhoto = photos?.firstOrNull { it.imgstatus == "yes" }?.img
        if (firstPhoto != null) {
            Picasso.get().load(firstPhoto).into(stepView.findViewById<ImageView>(R.id.img_profile), StepFourPhotoCallback())
        }

        // The preferences the server already holds fill the two fields.
        loadCastes(requireContext())
        loadData(requireContext())
        return stepView
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.caste_preference -> openList("caste")
            R.id.district_preference -> openList("district")
            R.id.img_profile -> pickImage(false)
            R.id.img_horoscope -> pickImage(true)
        }
    }

    /** Loads the caste list (preferred rows marked by the server) into the companion lists. */
    fun loadCastes(context: Context) {
        requestCastes(context, "", this)
    }

    /** Loads the district list of the member's state (preferred rows marked by the server). */
    fun loadData(context: Context) {
        requestDistricts(context, "", this)
    }

    /** A new country on step two makes the district preferences void. */
    fun onCountryChanged(context: Context) {
        clearDistricts()
    }

    /** A new state on step two makes the district preferences void. */
    fun onStateChanged() {
        clearDistricts()
    }

    /**
     * With no network only a toast shows, and openList and the drawer stay as they were.
     */
    private fun openList(name: String) {
        if (!Mat_Utils.isNetworkAvailable(requireContext())) {
            ToastHelper.durationToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            return
        }
        openList = name
        stepView.findViewById<TextView>(R.id.nav_titile)
            .setText(if (name == "caste") R.string.caste else R.string.district)
        // Mode "open" keeps the chosen ids, so a reload for the drawer does not drop choices the
        // member made but has not yet uploaded.
        if (name == "caste") requestCastes(requireContext(), "open", this)
        else requestDistricts(requireContext(), "open", this)
    }

    private fun filterRows(text: String) {
        // The elvis applies only to the district branch, so a null selectionItems ends the filter
        // with nothing changed.
        val source = if (openList == "caste") dataListItems else selectionItems ?: return
        val rows = ArrayList<String>()
        val matched = ArrayList<Int>()
        for (i in source.indices) {
            if (source[i].uppercase().contains(text.uppercase())) {
                rows.add(source[i])
                matched.add(i)
            }
        }
        // With no match, visibleRows and the adapter keep their previous contents and only the
        // list's visibility changes.
        if (rows.isEmpty()) {
            listView.visibility = View.GONE
            noMatchLayout.visibility = View.VISIBLE
            return
        }
        visibleRows.clear()
        visibleRows.addAll(matched)
        noMatchLayout.visibility = View.GONE
        listView.visibility = View.VISIBLE
        dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, rows)
        listView.adapter = dataAdapter
        val ids = if (openList == "caste") dataList else districtIds
        val chosen = if (openList == "caste") casteInterList else districtInterList
        // Each shown row is checked when the id at its unfiltered position is chosen; for
        // visibleRows [1, 2] row 0 tests ids[1] and row 1 tests ids[2].
        for (row in visibleRows.indices) {
            listView.setItemChecked(row, chosen.contains(ids[visibleRows[row]]))
        }
    }

    /** Takes the checked rows of the drawer as the preference of the list it shows. */
    private fun applyDrawerSelection() {
        if (openList == "") return
        val names = if (openList == "caste") dataListItems else selectionItems!!
        val ids = if (openList == "caste") dataList else districtIds
        val chosen = if (openList == "caste") casteInterList else districtInterList
        // Only the rows shown now are updated, so ids chosen under an earlier filter and hidden
        // now stay in the chosen list.
        val rows = if (visibleRows.isEmpty()) names.indices.toList() else visibleRows
        val checked = listView.checkedItemPositions
        for (row in rows.indices) {
            val id = ids[rows[row]]
            // Removing and then re-adding only when checked keeps each id in the list at most
            // once.
            chosen.remove(id)
            if (checked.get(row)) chosen.add(id)
        }
        // The field lists the names in the server's row order rather than the order they were
        // ticked, e.g. chosen ids for rows 2 and 0 show as "row0, row2".
        val text = ids.indices.filter { chosen.contains(ids[it]) }.joinToString(", ") { names[it] }
        (if (openList == "caste") castePreference else districtPreference).text = text
        // The filter is reset so the next open starts from the full list; clearing the search bar
        // also runs filterRows with "".
        visibleRows.clear()
        searchBar.setText("")
        drawer.closeDrawer(GravityCompat.END)
    }

    private fun pickImage(horoscope: Boolean) {
        pickingHoroscope = horoscope
        imagePickerLauncher.launch(ImagePicker.from(requireActivity()).galleryOnly().createIntent())
    }

    private fun onImagePicked(result: ActivityResult) {
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        if (pickingHoroscope) {
            // Continue later uploads every file in filesDir's folder of the same name, so an
            // earlier pick left in that folder is sent as well.
            Mat_Utils.saveImageFromUri(uri, "Brinoria_Matrimony/Horoscope", "img_path_horoscope", requireContext())
            stepView.findViewById<ImageView>(R.id.img_horoscope).setImageURI(uri)
        } else {
            Mat_Utils.saveImageFromUri(uri, "Brinoria_Matrimony/Profile", "img_path_profile", requireContext())
            stepView.findViewById<ImageView>(R.id.img_profile).setImageURI(uri)
            // Shown once a profile photo exists, either picked here or downloaded through
            // StepFourPhotoCallback.
            complete.visibility = View.VISIBLE
        }
    }

    private fun onContinueClick(button: View) {
        val context = requireContext()
        if (!Mat_Utils.isNetworkAvailable(context)) {
            ToastHelper.durationToast(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            return
        }
        // Stays unclickable until the reply is handled, so a second tap cannot start a second
        // upload while one runs.
        button.isClickable = false
        val progressDialog = ProgressDialog(context)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(resources.getString(R.string.upload_server))
        progressDialog.show()
        // The same 13 is passed as the version on the list requests in request.
        val path = Mat_Utils.mapiUrl + "?app_via=" + Mat_Utils.getOtherAppName(context) +
                "&v_code=" + sharedPreference.readString(context, "v_code") +
                "&langID=" + sharedPreference.readString(context, "mat_lang") + "&lib_v_code=13"
        val userId = "" + sharedPreference.readString(context, "user_id")
        // Only via "edit_ok" sends step "edit"; every other value, including null, sends "4".
        val step = if (via == "edit_ok") "edit" else "4"
        val filesDir = context.filesDir
        // Network work must stay off the main thread, while the dialog, button and toasts must be
        // touched on it, so the result is posted back through this handler.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // Stays null when building or sending the request throws or no response arrives;
            // setSecondarySearchText("") then resets both values and the generic error toast
            // shows.
            var reply: String? = null
            try {
                val multipart = Mat_MultipartUtility(URL(path))
                multipart.addFormField("action", "register")
                multipart.addFormField("user_id", userId)
                multipart.addFormField("step", step)
                // Ids are joined without spaces, e.g. [3, 7] becomes "3,7"; an empty list sends
                // "".
                multipart.addFormField("secondary[caste_preference]", casteInterList.joinToString(","))
                multipart.addFormField("secondary[district_preference]", districtInterList.joinToString(","))
                addFiles(multipart, File(filesDir, "Brinoria_Matrimony/Profile"), "profile_photo")
                addFiles(multipart, File(filesDir, "Brinoria_Matrimony/Horoscope"), "horoscope")
                multipart.execute(object : Mat_MultipartUtility.ResponseListener {
                    override fun onResponse(response: String) {
                        reply = response
                    }
                })
            } catch (ignored: Exception) {
            }
            handler.post {
                if (progressDialog.isShowing) progressDialog.dismiss()
                button.isClickable = true
                setSecondarySearchText(reply ?: "")
                // expectValue is a companion field, so Mat_Registration_New.close reads the result
                // of this upload.
                if (expectValue == "success") onUploaded(context)
                else ToastHelper.durationToast(context, uploadMessage.ifEmpty { context.getString(R.string.some_think) }, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun addFiles(multipart: Mat_MultipartUtility, folder: File, field: String) {
        val names = folder.list() ?: return
        // Each file gets an indexed field name, e.g. two profile photos go as profile_photo[0] and
        // profile_photo[1]; a missing folder makes list() null and adds nothing.
        for (i in names.indices) multipart.addFilePart("$field[$i]", File(folder, names[i]), "profile", "image")
    }

    private fun onUploaded(context: Context) {
        sharedPreference.writeString(context, "action", "")
        sharedPreference.writeString(context, "reg_step", "4")
        sharedPreference.writeString(context, "profile_reload", "yes")
        // full_view_reload is set only when the step was opened with full_view "yes".
        if (fullView == "yes") sharedPreference.writeString(context, "full_view_reload", "yes")
        val wizard = Mat_Registration_New.getCurrentActivity()
        // A new registration goes on to the partner preference screen, which closes the wizard
        // when it is left.
        if (editMode != "yes" && wizard != null) {
            val intent = Intent(wizard, Mat_Partnerprefrence::class.java)
            intent.putExtra("via", "" + via)
            intent.putExtra("show", "yes")
            wizard.startActivity(intent)
        }
        (wizard as? Mat_Close_Activity)?.close()
    }

    companion object {
        /** "success" once the server accepted this step; Mat_Registration_New.close reads it. */
        var expectValue = ""
        /**
         * The server's message, shown as the error toast when the upload did not succeed; empty
         * falls back to the generic text.
         */
        private var uploadMessage = ""

        /**
         * Kept in the companion, so every instance and the static helpers see the arguments of the
         * last onCreateView.
         */
        private var editMode: String? = ""
        private var via: String? = ""
        private var fullView: String? = ""
        private var extraField: String? = ""

        /**
         * Set by onCreateView; reading any of them before a view has been created throws
         * UninitializedPropertyAccessException, which makes onCreateView a precondition for
         * clearDistricts and StepFourPhotoCallback.
         */
        lateinit var drawer: DrawerLayout
        lateinit var searchBar: EditText
        lateinit var complete: View
        lateinit var otherCasteLayout: LinearLayout
        lateinit var horoImageLayout: LinearLayout
        lateinit var horoImageText: TextView
        lateinit var castePreference: TextView
        lateinit var districtPreference: TextView
        lateinit var noMatchLayout: LinearLayout
        lateinit var extraLayout: LinearLayout

        /** Caste rows: names, ids (twice, as the callbacks fill them) and the preferred ids. */
        val dataListItems: MutableList<String> = ArrayList()
        /**
         * Ids parallel to dataListItems: the name at index i belongs to the id at index i, which
         * filterRows and applyDrawerSelection rely on.
         */
        val dataList: MutableList<Int> = ArrayList()
        val casteItems: MutableList<Int> = ArrayList()
        /**
         * The chosen caste ids, sent as secondary[caste_preference] by Continue.
         */
        val casteInterList: MutableList<Int> = ArrayList()
        val otherCasteIds: MutableList<Int> = ArrayList()

        /** District rows: names, ids (twice) and the preferred ids. */
        var selectionItems: MutableList<String>? = ArrayList()
        /**
         * Ids parallel to selectionItems, indexed the same way as dataList is for castes.
         */
        val districtIds: MutableList<Int> = ArrayList()
        val districtItems: MutableList<Int> = ArrayList()
        /**
         * The chosen district ids, sent as secondary[district_preference] by Continue.
         */
        val districtInterList: MutableList<Int> = ArrayList()

        /**
         * The keys here must match the ones onCreateView reads, including "extra_filed" as
         * spelled.
         */
        fun newInstance(edit: String?, via: String?, fullView: String?, extraField: String?, loadData: String?): Mat_Step_four_fragment {
            val fragment = Mat_Step_four_fragment()
            val bundle = Bundle()
            bundle.putString("edit", edit)
            bundle.putString("via", via)
            bundle.putString("full_view", fullView)
            bundle.putString("extra_filed", extraField)
            bundle.putString("load_data", loadData)
            fragment.arguments = bundle
            return fragment
        }

        /** Reads the upload reply `[{status, message}]`. */
        fun setSecondarySearchText(response: String) {
            try {
                // Only the first object is read; a missing key gives "" through optString.
                val reply = JSONArray(response).getJSONObject(0)
                expectValue = reply.optString("status")
                uploadMessage = reply.optString("message")
            } catch (e: Exception) {
                // Any reply that is not a JSON array of objects, including "", resets both values,
                // so the failure branch of Continue runs.
                expectValue = ""
                uploadMessage = ""
            }
        }

        /**
         * Every list request carries the user id and show_any "1"; extra adds the parent key,
         * religionid for castes or stateid for districts.
         */
        private fun request(context: Context, action: String, extra: Pair<String, String>?): retrofit2.Call<List<brinoria.matrimony_lib.Model.Mat_Get_Filed_Values>> {
            val values = HashMap<String, String>()
            values["action"] = action
            values["user_id"] = "" + Mat_SharedPreference().readString(context, "user_id")
            values["show_any"] = "1"
            if (extra != null) values[extra.first] = extra.second
            return Mat_ServerInstance.retrofit!!.create(Get_Details_Api::class.java)
                .getFiledValues(13, Mat_Utils.lang, values)
        }

        /**
         * The table and column are placed in the SQL text while the user id is bound as a
         * parameter; with no matching row the result is "".
         */
        private fun profileValue(context: Context, table: String, column: String): String {
            context.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null).use { database ->
                database.rawQuery(
                    "select $column from $table where userid=?",
                    arrayOf("" + Mat_SharedPreference().readString(context, "user_id"))
                ).use { c -> return if (c.moveToFirst()) "" + c.getString(0) else "" }
            }
        }

        /**
         * Not cancelable and already showing when returned; it is handed to the list callback.
         */
        private fun progress(context: Context): ProgressDialog {
            val dialog = ProgressDialog(context)
            dialog.setCancelable(false)
            dialog.setMessage(context.getString(R.string.loading))
            dialog.show()
            return dialog
        }

        /**
         * The row lists are cleared before the request, so until the reply arrives the drawer has
         * no caste rows.
         */
        private fun requestCastes(context: Context, mode: String, fragment: Mat_Step_four_fragment) {
            dataListItems.clear()
            dataList.clear()
            casteItems.clear()
            if (mode != "open") casteInterList.clear()
            request(context, "caste", "religionid" to profileValue(context, "profile", "religion_id"))
                .enqueue(AssignDataArrayCallback(mode, fragment, progress(context)))
        }

        private fun requestDistricts(context: Context, mode: String, fragment: Mat_Step_four_fragment) {
            selectionItems!!.clear()
            districtIds.clear()
            districtItems.clear()
            // Chosen districts survive only the drawer's "open" reload; a load with mode "" starts
            // them empty.
            if (mode != "open") districtInterList.clear()
            request(context, "district", "stateid" to profileValue(context, "profile_two", "state_id"))
                .enqueue(AssignDataArrayDistrictCallback(mode, fragment, context, progress(context)))
        }

        /**
         * Clears the chosen ids and the rows together, so no stale id can be sent for a state that
         * no longer applies.
         */
        private fun clearDistricts() {
            districtInterList.clear()
            districtIds.clear()
            districtItems.clear()
            selectionItems?.clear()
            districtPreference.text = ""
        }
    }
}
