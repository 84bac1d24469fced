/*
 * Collects the third registration step: eating habit, education, occupation and employment,
 * income, family details, siblings, hobbies, work location and a government proof image.
 * onCreateView opens the local SQLite database, binds the views into static companion fields and
 * prefills them from the profile_three and profile_extra tables. Tapping a selector records it in
 * clickedView and calls loadFieldValues, which fetches options through Retrofit into dataList,
 * dataIds and statusIds and shows them in an end drawer. onItemSelected then writes the chosen
 * text to the field and the chosen id to the field's tag, and the search watcher filters the rows.
 * Submitting saves the values to SQLite and posts a multipart form from a worker thread. A
 * main-looper Handler then reads the shared uploadResponse, status and message to advance the
 * registration pager or show an error.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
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
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso

import java.io.File
import java.net.URL
import java.util.Locale

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_My_Profile
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_My_Profile
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imagepicker.ImagePicker

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper
import brinoria.matrimony_lib.Mat_MultipartUtility

/**
 * Acts as the click listener for every selector field registered in bindViews. onClick tells the
 * fields apart by comparing the tapped view with stepView lookups. That same tapped view, kept in
 * clickedView, later decides which field receives a drawer choice or typed extra text.
 */
class Mat_Step_three_fragment : Fragment(), View.OnClickListener {

    /**
     * Root of the inflated layout, set in onCreateView. Every lookup in the class goes through it
     * with a non-null assertion, so bindViews, onClick and the drawer handlers must run only after
     * inflation.
     */
    private var stepView: View? = null
    /**
     * Display strings of the options last fetched by loadFieldValues, cleared at the start of each
     * fetch. Its indexes line up with statusIds, which the search filter relies on to recover ids.
     */
    lateinit var dataList: ArrayList<String>
    lateinit var dataAdapter: ArrayAdapter<String>
    /**
     * The selector the user tapped last, set first thing in onClick. onItemSelected,
     * onSubmitClick, onPickGovtImageClick and the search watcher compare it to field views to
     * choose which field receives a value and whether the list is multi-choice.
     */
    private var clickedView: View? = null
    lateinit var firstLayout: RelativeLayout
    lateinit var listView: ListView
    /**
     * Ids parallel to the rows currently shown in the list, so a row position can be turned into
     * an id. The search watcher rebuilds it for the filtered rows, so after filtering it no longer
     * matches dataList index for index.
     */
    private var dataIds: ArrayList<Int> = ArrayList()
    /**
     * Ids in the unfiltered order of dataList, filled alongside dataIds in loadFieldValues and
     * never changed by the search filter. The filter copies from it by original index, and the
     * family-member status fields read it directly.
     */
    private var statusIds: ArrayList<Int> = ArrayList()

    /**
     * Registered as a field initializer so it is set up before the fragment reaches the created
     * state, as the Activity Result API requires. Both camera and gallery picks come back through
     * onImagePicked.
     */
    private var imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onImagePicked(result)
    }

    /**
     * Opens the image picker limited to the camera with a 3:4 crop. The picked image arrives in
     * onImagePicked, not here.
     */
    private fun pickFromCamera() {
        imagePickerLauncher.launch(
            ImagePicker
                .from(requireActivity())
                .crop(3f, 4f)
                .cameraOnly()
                .createIntent()
        )
    }

    /**
     * Uses the same launcher as the camera path, limited to the gallery, with a 3:4 crop and
     * compression requested on the builder.
     */
    private fun pickFromGallery() {
        imagePickerLauncher.launch(
            ImagePicker
                .from(requireActivity())
                .crop(3f, 4f)
                .galleryOnly()
                .compress()
                .compress()
                .galleryOnly()
                .createIntent()
        )
    }

    /**
     * Binds this instance's views into the companion's static fields, so they point at whichever
     * instance ran onCreateView last, then prefills them from SQLite. It reads database and
     * sharedPreference, so onCreateView must set both before calling it.
     */
    private fun bindViews() {
        // Bind UI components by id
        annualMain = stepView!!.findViewById(R.id.anual_main)
        workMain = stepView!!.findViewById(R.id.main_work_location)
        occupationMain = stepView!!.findViewById(R.id.occupation_main)
        drawerLayout = stepView!!.findViewById(R.id.drawer_layout)
        // Locked closed so the option drawer cannot be swiped open. It opens only through the
        // openDrawer calls in loadFieldValues and the extra-text handlers, which still work under
        // this lock mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        firstLayout = stepView!!.findViewById(R.id.first)
        navTitle = stepView!!.findViewById(R.id.nav_titile)
        submitButton = stepView!!.findViewById(R.id.buttonContinue)

        // Bind other UI components
        listView = stepView!!.findViewById(R.id.list)
        searchBar = stepView!!.findViewById(R.id.search_bar)
        eatingHabit = stepView!!.findViewById(R.id.eating_habits)
        drinkingHabits = stepView!!.findViewById(R.id.drinking_habits)
        smokingHabits = stepView!!.findViewById(R.id.smoking_habits)
        education = stepView!!.findViewById(R.id.education)
        occupation = stepView!!.findViewById(R.id.occupation)

        employed = stepView!!.findViewById(R.id.employed)
        occupationRemarks = stepView!!.findViewById(R.id.occupation_remarks)
        annualIncome = stepView!!.findViewById(R.id.annual_income)
        familyStatus = stepView!!.findViewById(R.id.family_status)
        familyType = stepView!!.findViewById(R.id.family_type)
        familyValue = stepView!!.findViewById(R.id.family_value)
        fatherName = stepView!!.findViewById(R.id.father_name)
        fatherStatus = stepView!!.findViewById(R.id.father_status)
        motherName = stepView!!.findViewById(R.id.mother_name)
        motherStatus = stepView!!.findViewById(R.id.mother_status)
        brotherMarried = stepView!!.findViewById(R.id.broter_married)
        brotherUnmarried = stepView!!.findViewById(R.id.brother_unmarried)
        sisterMarried = stepView!!.findViewById(R.id.sister_married)
        sisterUnmarried = stepView!!.findViewById(R.id.sister_unmarried)
        skip = stepView!!.findViewById(R.id.skip)
        hobbyInterests = stepView!!.findViewById(R.id.hobby_interest)
        noMatch = stepView!!.findViewById(R.id.no_match)
        extraData = stepView!!.findViewById(R.id.extra_data)
        extraData1 = stepView!!.findViewById(R.id.extra_data1)
        txtSend = stepView!!.findViewById(R.id.txt_send)
        txtSend1 = stepView!!.findViewById(R.id.txt_send1)
        lineExtra = stepView!!.findViewById(R.id.line_extra)
        workCountry = stepView!!.findViewById(R.id.work_country)
        workState = stepView!!.findViewById(R.id.work_state)
        workCity = stepView!!.findViewById(R.id.work_city)
        editWorkCity = stepView!!.findViewById(R.id.edt_work_city)
        editWorkState = stepView!!.findViewById(R.id.edt_work_state)
        imgGovt = stepView!!.findViewById(R.id.img_govt)
        closeGovt = stepView!!.findViewById(R.id.close_govt)
        lineGovt = stepView!!.findViewById(R.id.line_govt)
        lineShowExtraOne = stepView!!.findViewById(R.id.line_show_extra_one)
        lineShowExtra = stepView!!.findViewById(R.id.line_show_extra)

        // The two extra rows depend on the saved language. With no language stored they show only
        // when the extra_filed argument is "show"; with "Telugu" they always show; for any other
        // value the layout's own visibility is left unchanged.
        if (sharedPreference.readString(requireContext(), "what_lang") == "") {
            if (extraField != null && extraField == "show") {
                lineShowExtraOne.setVisibility(View.VISIBLE)
                lineShowExtra.setVisibility(View.VISIBLE)
            } else {
                lineShowExtraOne.setVisibility(View.GONE)
                lineShowExtra.setVisibility(View.GONE)
            }
        } else if (sharedPreference.readString(requireContext(), "what_lang") == "Telugu") {

            lineShowExtraOne.setVisibility(View.VISIBLE)
            lineShowExtra.setVisibility(View.VISIBLE)
        }

        // txtSend applies the extra_data text and txtSend1 the extra_data1 text to the tapped
        // field. Tapping the proof image opens the camera/gallery chooser, and tapping closeGovt
        // asks whether to delete the current proof.
        txtSend.setOnClickListener { onSubmitClick(it) }
        txtSend1.setOnClickListener { onPickGovtImageClick(it) }
        imgGovt.setOnClickListener { onGovtImageClick(it) }
        closeGovt.setOnClickListener { onEducationSkipClick(it) }

        // Created here rather than at declaration. loadFieldValues clears it and the search
        // watcher reads it, so bindViews must run before any field is tapped.
        dataList = ArrayList()

        // Set click listeners
        hobbyInterests.setOnClickListener(this)
        education.setOnClickListener(this)
        occupation.setOnClickListener(this)
        employed.setOnClickListener(this)
        annualIncome.setOnClickListener(this)
        familyStatus.setOnClickListener(this)
        familyType.setOnClickListener(this)
        familyValue.setOnClickListener(this)
        fatherStatus.setOnClickListener(this)
        motherStatus.setOnClickListener(this)
        brotherMarried.setOnClickListener(this)
        brotherUnmarried.setOnClickListener(this)
        sisterMarried.setOnClickListener(this)
        sisterUnmarried.setOnClickListener(this)
        eatingHabit.setOnClickListener(this)
        workCountry.setOnClickListener(this)
        workState.setOnClickListener(this)
        workCity.setOnClickListener(this)


        // Retrieve and set the text for each TextView based on the database query results
        val c =
            database!!.rawQuery(
                "select * from profile_three where userid=?",
                arrayOf(
                    "" + sharedPreference.readString(
                        requireContext(),
                        "user_id"
                    )
                )
            )
        // Only the first row for the stored user id is read. With no row, every field keeps the
        // text from the layout and no tag is set, so later "" + getTag() concatenations yield the
        // text "null".
        if (c.count != 0) {
            c.moveToFirst()
            // Display text goes into each field's text and the matching id column into its tag.
            // Uploads and the SQLite writes read the tags, so a field shows text here while its id
            // travels separately.
            eatingHabit.setText(c.getString(c.getColumnIndexOrThrow("eating_habit")))
            education.setText(c.getString(c.getColumnIndexOrThrow("education")))
            occupation.setText(c.getString(c.getColumnIndexOrThrow("occupation")))
            employed.setText(c.getString(c.getColumnIndexOrThrow("employed")))
            occupationRemarks.setText(c.getString(c.getColumnIndexOrThrow("occupation_remark")))
            annualIncome.setText(c.getString(c.getColumnIndexOrThrow("annual_income")))
            familyStatus.setText(c.getString(c.getColumnIndexOrThrow("family_status")))
            familyType.setText(c.getString(c.getColumnIndexOrThrow("family_type")))
            familyValue.setText(c.getString(c.getColumnIndexOrThrow("family_value")))
            fatherName.setText(c.getString(c.getColumnIndexOrThrow("father_name")))
            fatherStatus.setText(c.getString(c.getColumnIndexOrThrow("father_status")))
            motherName.setText(c.getString(c.getColumnIndexOrThrow("mother_name")))
            motherStatus.setText(c.getString(c.getColumnIndexOrThrow("mother_status")))
            brotherMarried.setText(c.getString(c.getColumnIndexOrThrow("married_brothers")))
            brotherUnmarried.setText(c.getString(c.getColumnIndexOrThrow("unmarried_brothers")))
            sisterMarried.setText(c.getString(c.getColumnIndexOrThrow("married_sisters")))
            sisterUnmarried.setText(c.getString(c.getColumnIndexOrThrow("unmarried_sisters")))

            (eatingHabit.setTag(c.getString(c.getColumnIndexOrThrow("eating_habit_id"))))

            // education_id holds the list text written by the save methods, for example "[3, 7]":
            // the brackets are cut off, spaces removed and the rest split on commas, giving 3 and
            // 7. A value without a bracket, such as "5", is split as is. Ids already in the shared
            // educationIds are not added again, so reopening the step does not duplicate them.
            if ((education.text.toString().trim { it <= ' ' }) != "") {
                val stringWithIds: String
                stringWithIds =
                    if (c.getString(c.getColumnIndexOrThrow("education_id"))
                            .contains("[")
                    ) {
                        c.getString(
                            c.getColumnIndexOrThrow("education_id")
                        ).substring(
                            1,
                            c.getString(
                                c.getColumnIndexOrThrow("education_id")
                            ).length - 1
                        ).replace(
                            " ",
                            ""
                        )
                    } else {
                        c.getString(
                            c.getColumnIndexOrThrow("education_id")
                        )
                    }
                val arrayIds = stringWithIds.replace(" ", "").split(",").toTypedArray()
                for (id in arrayIds) {
                    if (!educationIds.contains(id.toInt())) educationIds.add(id.toInt())
                }
            }

            (occupation.setTag(c.getString(c.getColumnIndexOrThrow("occupation_id"))))
            (employed.setTag(c.getString(c.getColumnIndexOrThrow("employed_id"))))
            (annualIncome.setTag(c.getString(c.getColumnIndexOrThrow("annual_income_id"))))
            (familyStatus.setTag(c.getString(c.getColumnIndexOrThrow("family_status_id"))))
            (familyType.setTag(c.getString(c.getColumnIndexOrThrow("family_type_id"))))
            (familyValue.setTag(c.getString(c.getColumnIndexOrThrow("family_value_id"))))
            (fatherStatus.setTag(c.getString(c.getColumnIndexOrThrow("father_status_id"))))
            (motherStatus.setTag(c.getString(c.getColumnIndexOrThrow("mother_status_id"))))
            (brotherMarried.setTag(c.getString(c.getColumnIndexOrThrow("married_brothers_id"))))
            (brotherUnmarried.setTag(c.getString(c.getColumnIndexOrThrow("unmarried_brothers_id"))))
            (sisterMarried.setTag(c.getString(c.getColumnIndexOrThrow("married_sisters_id"))))
            (sisterUnmarried.setTag(c.getString(c.getColumnIndexOrThrow("unmarried_sisters_id"))))

            // An employed tag of "6" hides the income, occupation and work-location sections and
            // blanks their text and tags together with the saved proof path, so none of them is
            // uploaded. Any other tag shows those sections, and the proof row appears only for tag
            // "1".
            if (employed.getTag().toString() == "6") {
                annualMain.visibility = View.GONE
                annualIncome.setTag("")
                annualIncome.setText("")

                occupationMain.setVisibility(View.GONE)

                occupation.setTag("")

                occupation.setText("")
                occupationRemarks.setText("")

                workMain.visibility = View.GONE
                workCountry.setText("")
                workCountry.setTag("")
                workState.setText("")
                workState.setTag("")
                workCity.setText("")
                workCity.setTag("")
                editWorkCity.setText("")
                editWorkState.setText("")
                lineGovt.setVisibility(View.GONE)
                sharedPreference.writeString(requireContext(), "img_path_govt", "")
            } else {
                if (employed.getTag().toString() == "1") {
                    lineGovt.setVisibility(View.VISIBLE)
                    // closeGovt's visibility doubles as the "proof image present" flag that
                    // onGovtImageClick checks, so it is shown only when a local image path is
                    // stored.
                    if (sharedPreference.readString(requireContext(), "img_path_govt") != "") {
                        closeGovt.visibility = View.VISIBLE
                    } else {
                        closeGovt.visibility = View.GONE
                    }
                } else {
                    lineGovt.setVisibility(View.GONE)
                }

                annualMain.visibility = View.VISIBLE
                occupationMain.visibility = View.VISIBLE
                workMain.visibility = View.VISIBLE
            }
        }
        c.close()

        val cursor = database
            ?.rawQuery(
                "select * from profile_extra where userid=?",
                arrayOf("" + sharedPreference.readString(requireContext(), "user_id"))
            )
        // profile_extra carries hobbies and the work location. Both the database and the cursor
        // are asserted non-null, so this step needs the database opened in onCreateView.
        if (cursor!!.count != 0) {
            cursor.moveToFirst()
            hobbyInterests.setText(cursor.getString(cursor.getColumnIndexOrThrow("hobby")))
            // hobby_id is stored as list text and always loses its first and last characters: "[2,
            // 5]" becomes "2, 5", then "2,5", giving ids 2 and 5. This branch runs only when the
            // hobby text is non-empty.
            if (hobbyInterests.getText().toString().length != 0) {
                val s = cursor.getString(cursor.getColumnIndexOrThrow("hobby_id"))
                    .substring(
                        1,
                        cursor.getString(cursor.getColumnIndexOrThrow("hobby_id")).length - 1
                    )
                val hobbyIdstr = s.replace(" ", "")
                val arr = hobbyIdstr.split(",").toTypedArray()
                for (i in arr) {
                    if (!hobbyIds.contains("$i".toInt())) hobbyIds.add("$i".toInt())
                }
            }

            workCountry.setTag(cursor.getString(cursor.getColumnIndexOrThrow("work_country_id")))
            workCountry.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_country")))

            // Three cases follow. With no country name, the state and city pickers are shown.
            // Country tag "1" restores the state picker and, for state tags "1", "3" or "30", the
            // city picker, otherwise the free-text city. Any other country swaps both pickers for
            // free-text fields.
            if (workCountry.getText().toString() == "") {
                editWorkCity.visibility = View.GONE
                editWorkState.visibility = View.GONE
                workCity.visibility = View.VISIBLE
                workState.visibility = View.VISIBLE
            } else if (workCountry.getTag().toString() == "1") {
                editWorkState.visibility = View.GONE
                editWorkState.setText("")
                workState.visibility = View.VISIBLE

                workState.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_state")))

                workState.setTag(
                    cursor.getString(cursor.getColumnIndexOrThrow("work_state_id"))
                )

                if (workState.getTag().toString() == "1" || workState.getTag().toString() == "3" ||workState.getTag().toString() == "30") {
                    workCity.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                    workCity.setVisibility(View.VISIBLE)
                    editWorkCity.visibility = View.GONE
                    editWorkCity.setText("")
                    workCity.setTag(
                        cursor.getString(cursor.getColumnIndexOrThrow("work_city_id"))
                    )
                } else {
                    workCity.visibility = View.GONE
                    editWorkCity.visibility = View.VISIBLE
                    editWorkCity.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
                    workCity.setTag("")
                }
            } else {
                editWorkCity.visibility = View.VISIBLE
                editWorkState.visibility = View.VISIBLE
                workCity.visibility = View.GONE
                workState.visibility = View.GONE
                workCity.setText("")
                workState.setText("")

                // Null tags make both save methods take their free-text branch for state and city,
                // while their id columns receive the text "null" from string concatenation.
                workCity.setTag(null)
                workState.setTag(null)

                editWorkState.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_state")))
                editWorkCity.setText(cursor.getString(cursor.getColumnIndexOrThrow("work_city")))
            }
        }
        cursor.close()

        // Submit uploads through onSearchSubmit. Skip moves the pager back one page without saving
        // anything.
        submitButton.setOnClickListener {
            onSearchSubmit(it) }

        skip.setOnClickListener {
            onPreviousStep(it) }

    }

    // Applies the extra_data text to the education or occupation field
    private fun onSubmitClick(view: View) {
        // Does nothing while the field is empty. The characters - + ^ : , and ' are removed and
        // the result becomes both text and tag, so the tag holds typed text rather than an id; for
        // example "B.Sc, Maths" becomes "B.Sc Maths". Any other clickedView only toggles the
        // drawer.
        if (extraData.text.length != 0) {
            if (clickedView == stepView!!.findViewById<View>(R.id.education)) {
                education.text = extraData.text.toString().replace("[-+^:,']".toRegex(), "")
                education.tag = extraData.text.toString().replace("[-+^:,']".toRegex(), "")
            } else if (clickedView == stepView!!.findViewById<View>(R.id.occupation)) {
                occupation.text = extraData.text.toString().replace("[-+^:,']".toRegex(), "")
                occupation.tag = extraData.text.toString().replace("[-+^:,']".toRegex(), "")
            }
            // Toggles rather than closes, so if the drawer happens to be shut this call opens it.
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END)
            } else {
                drawerLayout.openDrawer(GravityCompat.END)
            }
        }
    }

    // Applies the extra_data1 text to the education field
    private fun onPickGovtImageClick(view: View) {
        // Unlike onSubmitClick, the text is copied without removing any characters, and the
        // Editable itself is assigned as the tag.
        if (extraData1.text.length != 0) {
            if (clickedView == stepView!!.findViewById<View>(R.id.education)) {
                education.text = extraData1.text
                education.tag = extraData1.text
            } else if (clickedView == stepView!!.findViewById<View>(R.id.occupation)) {
                occupation.text = extraData.text
                occupation.tag = extraData.text
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END)
            } else {
                drawerLayout.openDrawer(GravityCompat.END)
            }
        }
    }

    /**
     * A visible closeGovt means an image is already set, so the tap is ignored and the user has to
     * delete the current proof first.
     */
    private fun onGovtImageClick(view: View) {
        if (closeGovt.visibility != View.VISIBLE) {
            showImageChooserDialog()
        }
    }

    /**
     * Wired to closeGovt. The delete confirmation appears only with a network connection, and
     * position 1 is the only value showImageChooser acts on.
     */
    private fun onEducationSkipClick(view: View) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            showImageChooser(1, requireActivity())
        } else {
            ToastHelper.fromResource(
                requireContext(),
                R.string.internet_toast,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Passes editMode as the via argument, so when editMode is "yes" validateAndUpload skips the
     * SQLite save before uploading. saveLocalProfile still runs after a successful upload.
     */
    private fun onSearchSubmit(view: View) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            validateAndUpload(requireActivity(), editMode, view)
        } else {
            ToastHelper.fromResource(
                requireContext(),
                R.string.internet_toast,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The page counter is kept from going below zero, while the pager item is decremented
     * unconditionally.
     */
    private fun onPreviousStep(view: View) {
        if (Mat_Registration_New.currentPage > 0) {
            Mat_Registration_New.currentPage--
        }
        Mat_Registration_New.viewPager.currentItem = Mat_Registration_New.viewPager.currentItem - 1
    }

    private fun onImagePicked(result: ActivityResult) {
        // A cancelled pick leaves the current image untouched. On success the result intent is
        // asserted non-null, and only a non-null URI is shown, marked present and handed to
        // Mat_Utils.saveImageFromUri with the Govt folder name and the img_path_govt key.
        // uploadProfile reads files from a folder of that name under filesDir.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data!!.data
            if (data != null) {
                imgGovt.setImageURI(data)
                closeGovt.visibility = View.VISIBLE
                Mat_Utils.saveImageFromUri(data, "Brinoria_Matrimony/Govt", "img_path_govt", requireContext())
            }
        }
    }

    /**
     * Runs for every list tap. Hobby and education stay in multi-choice mode and rebuild their
     * field text from the whole checked set. Every other field takes the single tapped row, stores
     * its id in the tag and closes the drawer; the keyboard is hidden in all cases.
     */
    private fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var separator = ""
        if (clickedView == stepView!!.findViewById<View>(R.id.hobby_interest)) {
            val builder = StringBuilder()
            // checkedItemPositions is keyed by row position and keeps entries for rows that were
            // unchecked (value false), so each key either adds or removes its id. Ids come from
            // dataIds, which matches the rows on screen even after filtering.
            val checkedItems = listView.checkedItemPositions
            for (i in 0 until checkedItems.size()) {
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    if (!hobbyIds.contains(dataIds[checkedItems.keyAt(i)])) {
                        hobbyIds.add(dataIds[checkedItems.keyAt(i)])
                    }
                } else {
                    hobbyIds.remove(dataIds[checkedItems.keyAt(i)])
                }
            }
            // Hobby ids are 1-based positions in the data list
            for (i in 0..dataList.size) {
                // Text is built in list order, not tick order: with hobbyIds [5, 2] and five list
                // items it becomes item 2 then item 5, joined by ", ". The separator is set only
                // after the first append, so no leading comma appears.
                if (hobbyIds.contains(i)) {
                    builder.append(separator)
                    builder.append(dataList[i - 1])
                    separator = ", "
                }
            }
            hobbyInterests.text = builder
        } else if (clickedView == stepView!!.findViewById<View>(R.id.education)) {
            val builder = StringBuilder()
            val checkedItems = listView.checkedItemPositions
            for (i in 0 until checkedItems.size()) {
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    if (!educationIds.contains(dataIds[checkedItems.keyAt(i)])) {
                        educationIds.add(dataIds[checkedItems.keyAt(i)])
                    }
                } else {
                    educationIds.remove(dataIds[checkedItems.keyAt(i)])
                }
            }
            // Education names come from the local education table, filled by the last
            // qualification load, instead of from dataList. formatIdList turns the list text "[3,
            // 7]" into "3,7" for the IN clause.
            val c = database!!.rawQuery(
                "select education from education where ed_id IN(" + formatIdList(educationIds.toString()) + ")",
                null
            )
            // The loop appends a separator before each name and sets it to ", " only after
            // checking for the end, so names are comma-joined without a trailing comma. Order
            // follows the table rows, not the ticks.
            if (c.count != 0) {
                c.moveToFirst()
                while (true) {
                    builder.append(separator)
                    builder.append(c.getString(c.getColumnIndexOrThrow("education")))
                    c.moveToNext()
                    if (c.isAfterLast) {
                        break
                    }
                    separator = ", "
                }
            }
            c.close()
            education.text = builder
        } else {
            // ArrayAdapter.getItemId returns the position itself, so each branch reads the id at
            // the tapped position from dataIds or statusIds.
            if (clickedView == stepView!!.findViewById<View>(R.id.eating_habits)) {
                eatingHabit.setText(dataAdapter.getItem(position))
                eatingHabit.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.occupation)) {
                occupation.setText(dataAdapter.getItem(position))
                occupation.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.employed)) {
                employed.setText(dataAdapter.getItem(position))
                employed.tag = dataIds[dataAdapter.getItemId(position).toInt()]
                // Applies the same tag "6" rule as bindViews to a new choice. Here the stored
                // proof image file is also deleted before the path is cleared.
                if (employed.tag.toString() == "6") {
                    annualMain.visibility = View.GONE
                    annualIncome.setText("")
                    annualIncome.tag = ""
                    occupationMain.visibility = View.GONE
                    occupation.setText("")
                    occupation.tag = ""
                    occupationRemarks.setText("")
                    workMain.visibility = View.GONE
                    workCountry.setText("")
                    workCountry.tag = ""
                    workState.setText("")
                    workState.tag = ""
                    workCity.setText("")
                    workCity.tag = ""
                    editWorkState.setText("")
                    editWorkCity.setText("")
                    lineGovt.visibility = View.GONE
                    File(sharedPreference.readString(requireContext(), "img_path_govt").toString()).delete()
                    sharedPreference.writeString(requireContext(), "img_path_govt", "")
                } else {
                    // Choosing any other value shows the three sections again but keeps whatever
                    // they held. Only tag "1" shows the proof row.
                    if (employed.tag.toString() == "1") {
                        lineGovt.visibility = View.VISIBLE
                    } else {
                        lineGovt.visibility = View.GONE
                    }
                    annualMain.visibility = View.VISIBLE
                    occupationMain.visibility = View.VISIBLE
                    workMain.visibility = View.VISIBLE
                }
            } else if (clickedView == stepView!!.findViewById<View>(R.id.annual_income)) {
                annualIncome.setText(dataAdapter.getItem(position))
                annualIncome.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.family_status)) {
                familyStatus.setText(dataAdapter.getItem(position))
                familyStatus.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.family_type)) {
                familyType.setText(dataAdapter.getItem(position))
                familyType.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.family_value)) {
                familyValue.setText(dataAdapter.getItem(position))
                familyValue.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.father_status)) {
                fatherStatus.setText(dataAdapter.getItem(position))
                // Family-member status fields read statusIds. onClick hides the search bar for
                // these fields, so no filtering happens and positions still match the unfiltered
                // order.
                fatherStatus.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.mother_status)) {
                motherStatus.setText(dataAdapter.getItem(position))
                motherStatus.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.broter_married)) {
                brotherMarried.setText(dataAdapter.getItem(position))
                brotherMarried.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.brother_unmarried)) {
                brotherUnmarried.setText(dataAdapter.getItem(position))
                brotherUnmarried.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.sister_married)) {
                sisterMarried.setText(dataAdapter.getItem(position))
                sisterMarried.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.sister_unmarried)) {
                sisterUnmarried.setText(dataAdapter.getItem(position))
                sisterUnmarried.tag = statusIds[dataAdapter.getItemId(position).toInt()]
            } else if (clickedView == stepView!!.findViewById<View>(R.id.work_country)) {
                workCountry.setText(dataAdapter.getItem(position))
                workCountry.tag = dataIds[dataAdapter.getItemId(position).toInt()]
                // Country tag "1" switches to the state and city pickers and clears the free-text
                // fields. Any other country switches to free text and clears both pickers' text
                // and tags to an empty string, so the save code takes its free-text branch.
                if (workCountry.tag.toString() == "1") {
                    editWorkCity.visibility = View.GONE
                    editWorkState.visibility = View.GONE
                    editWorkCity.setText("")
                    editWorkState.setText("")
                    workCity.visibility = View.VISIBLE
                    workState.visibility = View.VISIBLE
                } else {
                    editWorkCity.visibility = View.VISIBLE
                    editWorkState.visibility = View.VISIBLE
                    workCity.visibility = View.GONE
                    workState.visibility = View.GONE
                    editWorkCity.setText("")
                    editWorkState.setText("")
                    workCity.setText("")
                    workState.setText("")
                    workCity.tag = ""
                    workState.tag = ""
                }
            } else if (clickedView == stepView!!.findViewById<View>(R.id.work_state)) {
                workState.setText(dataAdapter.getItem(position))
                workState.tag = dataIds[dataAdapter.getItemId(position).toInt()]
                // State tags "1", "3" and "30" use the city picker; any other state uses the
                // free-text city. The city is cleared either way because it belonged to the
                // previous state, and its tag is reset to "".
                if (workState.tag.toString() != "1" && workState.tag.toString() != "3" && workState.tag.toString() != "30") {
                    editWorkCity.visibility = View.VISIBLE
                    workCity.visibility = View.GONE
                } else {
                    editWorkCity.visibility = View.GONE
                    workCity.visibility = View.VISIBLE
                }
                workCity.setText("")
                editWorkCity.setText("")
                workCity.tag = ""
            } else if (clickedView == stepView!!.findViewById<View>(R.id.work_city)) {
                workCity.setText(dataAdapter.getItem(position))
                workCity.tag = dataIds[dataAdapter.getItemId(position).toInt()]
            }
            // Only single-choice fields close the drawer. The multi-choice branches leave it open
            // so several rows can be ticked.
            drawerLayout.closeDrawer(GravityCompat.END)
        }
        Mat_Utils.hideKeyboard(requireContext(), listView)
    }

    /**
     * Shows a proof image already on the server. The profile list comes from Mat_My_Profile unless
     * editMode is "no", in which case it comes from Mat_Registration_New. Only the entry at index
     * 0, and only when its imgstatus is "yes", is loaded.
     */
    private fun loadGovtProofs() {
        if (imgGovt != null) {
            val profileList =
                if (editMode != "no") {
                    Mat_My_Profile.profileList
                } else {
                    Mat_Registration_New.profileList
                }

            if (profileList != null) {
                // govtProof is asserted non-null, so a profile without that list throws here.
                for (i in 0 until (profileList[0] as Mat_Get_My_Profile).govtProof!!.size) {
                    if ((profileList[0] as Mat_Get_My_Profile).govtProof!!.get(i).imgstatus == "yes") {
                        if ((profileList[0] as Mat_Get_My_Profile).govtProof!!.get(i).imgstatus == "yes") {
                            if (i == 0) {
                                if ((profileList[0] as Mat_Get_My_Profile).govtProof!!.get(i).imgstatus == "yes") {
                                    // Picasso loads the URL asynchronously into imgGovt. closeGovt
                                    // is shown right away and tagged with the URL, so
                                    // showImageChooser can queue it in deletedProofs when the user
                                    // deletes it.
                                    Picasso.get()
                                        .load(
                                            (profileList[0] as Mat_Get_My_Profile).govtProof!!.get(
                                                i
                                            ).img
                                        )
                                        .into(imgGovt)
                                    closeGovt.visibility = View.VISIBLE
                                    closeGovt.tag = (profileList[0] as Mat_Get_My_Profile).govtProof!!.get(i).img
                                } else {
                                    imgGovt.setImageResource(R.drawable.mat_pick_img)
                                }
                            }
                        } else {
                            imgGovt.setImageResource(
                                R.drawable.mat_pick_img
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the multipart upload on a worker thread and hands the outcome to a main-looper Handler.
     * The button is disabled until that handler runs, and the shared upload results are reset
     * first so nothing from an earlier upload is read.
     */
    private fun uploadProfile() {
        submitButton.setClickable(false)
        uploadResponse = null
        status = null
        message = null
        // deletedProofIds is built from the list's text form: ["11", "12"] prints as "[11, 12]",
        // loses its brackets and spaces, and becomes "11,12". With an empty list the previous
        // value stays, because the field lives in the companion.
        if (deletedProofs.size != 0) {
            deletedProofIds = "" + deletedProofs
            deletedProofIds = deletedProofIds.substring(1, deletedProofIds.length - 1)
            deletedProofIds = deletedProofIds.replace(" ", "")
        }
        progressDialog = ProgressDialog(requireContext())
        // While progressMode is zero, the dialog keeps its default style and no maximum is set.
        if (progressMode != 0) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.max = 100
        }
        progressDialog.setMessage("Uploading wait for few minutes... ")
        progressDialog.setCancelable(false)
        progressDialog.show()

        // Bound to the looper of the calling thread, which is the main thread since the upload
        // starts from a click. handleMessage runs once the worker sends message 0.
        val handler: Handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                requireActivity().runOnUiThread {
                    if (progressMode != 0) {
                        progressDialog.progress = 100
                    }
                    // Handle JSON response and UI updates here
                    try {
                        // Each array element overwrites status, message and educationGroupId, so
                        // the last object wins. A parse error is swallowed and keeps whatever
                        // status the worker set. A missing education_group_id throws only after
                        // status and message were read, so those still count.
                        if (uploadResponse != null && uploadResponse != "") {
                            val piTwo = JSONArray(uploadResponse)
                            for (i in 0 until piTwo.length()) {
                                val `object` = piTwo.getJSONObject(i)
                                status = `object`.getString("status")
                                message = `object`.getString("message")
                                sharedPreference.writeString(requireContext(), "educationGroupId", `object`.getString("education_group_id"))
                            }
                        }
                    } catch (e: JSONException) {
                    }

                    // status and message live in the companion and are reset before each upload.
                    // A network error or exception marks status as failed.
                    if (status != null && status == "success") {
                        // On success, step markers ("step-4", reg_step "3") and reload flags are
                        // written to shared preferences before any file or page change.
                        sharedPreference.writeString(requireContext(), "action", "step-4")
                        sharedPreference.writeInt(requireContext(), "load", 0)
                        sharedPreference.writeString(requireContext(), "profile_reload","yes")
                        sharedPreference.writeString(requireContext(), "reg_step", "3")
                        // The local proof images have just been sent, so every file in the Govt
                        // folder is deleted. Otherwise the next upload would attach them again as
                        // govt_proof parts.
                        val dirGovt = File(
                            requireContext().filesDir
                                .toString() + "/Brinoria_Matrimony/Govt"
                        )
                        if (dirGovt.isDirectory) {
                            val children = dirGovt.list()
                            if (children != null) {
                                for (child1 in children) {
                                    File(dirGovt, child1).delete()
                                }
                            }
                        }
                        // The confirmed values are written to SQLite through the instance method,
                        // which also sets register_one unless editMode is "yes".
                        saveLocalProfile(requireContext())
                        sharedPreference.writeString(requireContext(), "img_path_govt", "")
                        try {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Moves the registration pager and its page counter forward together and
                        // shows the previous button.
                        Mat_Registration_New.textPrevious!!.visibility = View.VISIBLE
                        Mat_Registration_New.viewPager.currentItem = Mat_Registration_New.viewPager.currentItem + 1
                        Mat_Registration_New.currentPage = Mat_Registration_New.currentPage + 1
                        // A fresh, unattached step-four fragment is created only to call
                        // loadCastes and loadData with this fragment's context.
                        val mainActivity = Mat_Step_four_fragment()
                        mainActivity.loadCastes(requireContext())
                        mainActivity.loadData(requireContext())
                    } else if (status != null && status == "failed") {
                        try {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // message is set on every failed path shown: from the server JSON, the
                        // error callback or the caught exception.
                        ToastHelper.fromText(requireContext(), message!!).show()
                    } else {
                        // Covers replies that are neither success nor failed, such as an empty or
                        // unparsable reply with no error. The dialog is closed without any
                        // message.
                        try {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Runs in every branch, so the submit button becomes usable again whatever the
                    // outcome.
                    submitButton.setClickable(true)
                }
            }
        }
        // Start the thread that will make the request
        val thread: Thread = object : Thread() {
            // Network I/O runs here, off the main thread, where Android would throw
            // NetworkOnMainThreadException. Any exception inside the try, including a failed
            // non-null assertion, marks the upload failed with the generic message.
            override fun run() {
                // The query string carries the app name, the stored v_code and a fixed lib_v_code
                // of 13.
                val path = Mat_Utils.mapiUrl + "?app_via=" + Mat_Utils.getOtherAppName(requireContext()) + "&v_code=" + sharedPreference.readString(requireContext(), "v_code") + "&lib_v_code=13"
                try {
                    val multipart = Mat_MultipartUtility(URL(path))
                    multipart.addFormField(
                        "action",
                        "register"
                    )
                    multipart.addFormField(
                        "user_id",
                        "" + sharedPreference.readString(requireContext(), "user_id")
                    )
                    // Tags are turned into strings by concatenation, so an unset tag is sent as
                    // "null" and an id stored as an Int is sent as its digits.
                    multipart.addFormField(
                        "secondary[eating_habits]",
                        "" + eatingHabit.getTag()
                    )
                    // Drinking and smoking habits are always sent empty, matching the '' values
                    // written to SQLite.
                    multipart.addFormField("secondary[drinking_habits]", "")
                    multipart.addFormField("secondary[smoking_habits]", "")
                    // Sent in the list's text form, for example "[3, 7]". hobbyIds below uses the
                    // same form.
                    multipart.addFormField(
                        "secondary[qualification]",
                        "" + educationIds
                    )
                    multipart.addFormField(
                        "secondary[occupation]",
                        "" + occupation.getTag()
                    )
                    multipart.addFormField(
                        "secondary[employed_in]",
                        "" + employed.getTag()
                    )
                    multipart.addFormField(
                        "secondary[annual_income]",
                        "" + annualIncome.getTag()
                    )
                    multipart.addFormField(
                        "secondary[family_status]",
                        "" + familyStatus.getTag()
                    )
                    multipart.addFormField(
                        "secondary[family_type]",
                        "" + familyType.getTag()
                    )
                    multipart.addFormField(
                        "secondary[family_value]",
                        "" + familyValue.getTag()
                    )
                    // The names and the occupation remark lose - + ^ : , ' and digits. Only the
                    // father's name is trimmed first.
                    multipart.addFormField(
                        "secondary[father_name]",
                        "" + fatherName.getText().toString().trim { it <= ' ' }.replace(
                            "[-+^:,'0-9]".toRegex(),
                            ""
                        )
                    )
                    multipart.addFormField(
                        "secondary[father_status]",
                        "" + fatherStatus.getTag()
                    )
                    multipart.addFormField(
                        "secondary[mother_name]",
                        motherName.getText().toString().replace(
                            "[-+^:,'0-9]".toRegex(),
                            ""
                        )
                    )
                    multipart.addFormField(
                        "secondary[occupation_remark]",
                        occupationRemarks.getText().toString().replace(
                            "[-+^:,'0-9]".toRegex(),
                            ""
                        )
                    )

                    multipart.addFormField(
                        "secondary[mother_status]",
                        "" + motherStatus.getTag()
                    )
                    multipart.addFormField(
                        "secondary[married_brothers]",
                        "" + brotherMarried.getTag()
                    )
                    multipart.addFormField(
                        "secondary[unmarried_brothers]",
                        "" + brotherUnmarried.getTag()
                    )
                    multipart.addFormField(
                        "secondary[married_sisters]",
                        "" + sisterMarried.getTag()
                    )
                    multipart.addFormField(
                        "secondary[unmarried_sisters]",
                        "" + sisterUnmarried.getTag()
                    )
                    multipart.addFormField("secondary[hobby]", "" + hobbyIds)
                    multipart.addFormField(
                        "secondary[work_country]",
                        "" + workCountry.getTag()
                    )

                    // workState.length() is the picker's text length. With a state name, the state
                    // tag is sent, and the city is the picker tag for state tags "1", "3" or "30"
                    // or the free-text city otherwise: tag "3" sends workCity's tag, while tag
                    // "12" sends editWorkCity's text. With no state name, both values come from
                    // the free-text fields.
                    if (workState.length() != 0) {
                        multipart.addFormField("secondary[work_state]", "" + workState.getTag())

                        if (workState.getTag().toString() == "1" || workState.getTag().toString() == "3" ||workState.getTag().toString() == "30") {
                            multipart.addFormField("secondary[work_city]", "" + workCity.getTag())
                        } else {
                            multipart.addFormField(
                                "secondary[work_city]",
                                "" + editWorkCity.getText().toString().replace(
                                    "[-+^:,']".toRegex(),
                                    ""
                                )
                            )
                        }
                    } else {
                        multipart.addFormField(
                            "secondary[work_state]",
                            "" + editWorkState.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                        )
                        multipart.addFormField(
                            "secondary[work_city]",
                            "" + editWorkCity.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                        )
                    }

                    // The non-null assertions here throw into the catch below when a value is
                    // missing, so the upload is reported as failed.
                    multipart.addFormField("primary[app_via]", Mat_Utils.getOtherAppName(requireContext())!!)

                    multipart.addFormField(
                        "primary[v_code]",
                        sharedPreference.readString(requireContext(), "v_code")!!
                    )
                    // The date of birth is read from the step-one fragment's static year, month
                    // and date fields and joined with hyphens in that order.
                    val date: String =
                        Mat_Step_one_fragment.year.getText().toString() + "-" + Mat_Step_one_fragment.month.getText()
                            .toString() + "-" + Mat_Step_one_fragment.date.getText().toString()
                    multipart.addFormField("primary[dob]", date)

                    // Sent on every upload. It is empty when nothing was deleted in this upload or
                    // an earlier one.
                    multipart.addFormField("delete_govt_proof", deletedProofIds)

                    // via comes from the fragment arguments; only "edit_ok" sends step "edit".
                    if (via == "edit_ok") {
                        multipart.addFormField("step", "edit")
                    } else {
                        multipart.addFormField("step", "3")
                    }
                    multipart.addFormField(
                        "vcode",
                        "" + sharedPreference.readString(
                            requireContext(),
                            "version"
                        )
                    )


                    // edit_complete is added only when the first entry of
                    // Mat_Match_List_New.fragmentList has acStatus "active". An empty list throws
                    // into the catch.
                    if (Mat_Match_List_New.fragmentList[0].acStatus != null &&
                        Mat_Match_List_New.fragmentList[0].acStatus == "active"
                    ) {
                        multipart.addFormField(
                            "edit_complete",
                            "1"
                        )
                    }

                    // mkdirs makes sure the folder exists, so list() returns an array whenever the
                    // folder can be created. Each file is sent as govt_proof[0], govt_proof[1] and
                    // so on, in the order list() returns them.
                    val pathIMage: String = requireContext()
                        .filesDir.toString() + "/Brinoria_Matrimony/Govt/"

                    val imgFile = File(pathIMage)
                    imgFile.mkdirs()
                    val pathList: Array<String>? = imgFile.list()
                    if (pathList != null && pathList.size > 0) {
                        for (i in pathList.indices) {
                            multipart.addFilePart(
                                "govt_proof[$i]",
                                File(imgFile, pathList[i]),
                                "profile",
                                "image"
                            )
                        }
                    }
                    // The handler reads uploadResponse, so the response has to be stored before
                    // the message below is sent. Errors clear it and mark the upload as failed.
                    multipart.upload(object : Mat_MultipartUtility.Callback() {
                        override fun onSuccess(response: String) {
                            uploadResponse = response
                        }

                        // The generic string set here is what the failed branch of the handler
                        // shows in its toast.
                        override fun onError(code: Int, networkError: String, networkErrorMessage: String) {
                            uploadResponse = null
                            status = "failed"
                            message = requireContext().getString(R.string.some_think)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    uploadResponse = null
                    status = "failed"
                    message = requireContext().getString(R.string.some_think)
                }
                // Sent after the try and catch in every case, so the handler always runs,
                // dismisses the dialog and re-enables the button.
                handler.sendEmptyMessage(0)
            }
        }
        thread.start()
    }

    /**
     * Fetches the options for one field, with name as the server action, and shows them in the
     * drawer. Without a network only a toast appears and clickedView stays clickable.
     */
    fun loadFieldValues(name: String) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val pg = ProgressDialog(requireActivity())
            pg.setCancelable(false)
            pg.setMessage(resources.getString(R.string.loading))
            pg.show()

            // clickedView is disabled until onResponse or onFailure re-enables it, so repeated
            // taps cannot start overlapping loads into the shared lists.
            clickedView!!.setClickable(false)
            // All three lists and both extra fields are emptied before the request, so a
            // non-success reply opens the drawer with an empty list.
            dataList.clear()
            dataIds.clear()
            statusIds.clear()
            extraData.setText("")
            extraData1.setText("")


            val retrofit = Mat_ServerInstance.getRetrofit()
            val service = retrofit!!.create(
                Get_Details_Api::class.java
            )

            val payload = HashMap<String, String>()
            payload["action"] = "" + name
            payload["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")

            // The state list needs the country id from workCountry's tag, and the city list needs
            // the state id from workState's tag. onClick makes sure the parent name is filled
            // before these load.
            if (name == "state") {
                payload["countryid"] = "" + workCountry.getTag()
            }
            if (name == "city") {
                payload["stateid"] = "" + workState.getTag()
            }

            // Execute the API call
            val call =
                service.getFiledValues(
                    13,
                    Mat_Utils.lang,
                    payload

                )
            // On Android, Retrofit delivers onResponse and onFailure on the main thread, so both
            // callbacks touch views and SQLite directly.
            call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                override fun onResponse(
                    call: Call<List<Mat_Get_Filed_Values>>,
                    response: Response<List<Mat_Get_Filed_Values>>
                ) {
                    val list = response.body()
                    // A reply counts only if it is non-empty and its first element says "success".
                    // On such a reply the local education table is emptied whatever name is, and
                    // refilled only for qualification. The education search and the education text
                    // lookup therefore rely on the reload that tapping education triggers.
                    if (list != null && list.size != 0 && list[0].status == "success") {
                        database!!.execSQL("delete from education")
                        for (si in 0 until list.size) {
                            dataList.add(list[si].display!!)
                            // statusIds and dataIds receive the same ids here. They diverge only
                            // when the search watcher rewrites dataIds.
                            statusIds.add(list[si].id)
                            dataIds.add(list[si].id)

                            if (name == "qualification") {
                                database!!.execSQL(
                                    "INSERT INTO education(ed_id,education,education_key) values (?,?,?);",
                                    arrayOf<Any>("" + list[si].id, "" + list[si].display, "" + list[si].result)
                                )
                            }
                        }
                    }
                    // The dialog is cancelled for any response, and the list is shown even when
                    // nothing was added.
                    pg.cancel()

                    // Hobby and qualification use a multiple-choice row layout and switch the list
                    // to multiple choice. Other fields use a plain dropdown row.
                    if (name == "hobby" || name == "qualification") {
                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_list_item_multiple_choice,
                            dataList
                        )
                        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                    } else {
                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            dataList
                        )
                    }
                    // The list is shown and the no-match and extra-text rows are hidden, and the
                    // search text is cleared. This resets any state left by an earlier search in
                    // the drawer.
                    firstLayout.visibility = View.VISIBLE

                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatch.visibility = View.GONE
                    lineExtra.visibility = View.GONE
                    searchBar.setText("")


                    // Earlier choices are ticked again by matching each id in dataIds against the
                    // saved ids. For example, dataIds [4, 9, 12] with hobbyIds [9] ticks row 1.
                    if (name == "hobby" && hobbyIds.size != 0) {
                        for (i in dataIds.indices) {
                            for (j in hobbyIds.indices) {
                                if (hobbyIds[j] == dataIds[i]) {
                                    listView.setItemChecked(i, true)
                                }
                            }
                        }
                    }

                    if (name == "qualification" && educationIds.size != 0) {
                        for (i in dataIds.indices) {
                            for (j in educationIds.indices) {
                                if (educationIds[j] == dataIds[i]) {
                                    listView.setItemChecked(i, true)
                                }
                            }
                        }
                    }

                    // Toggles the drawer, so a load started while it is open closes it instead of
                    // showing the new list.
                    if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END)
                    } else {
                        drawerLayout.openDrawer(GravityCompat.END)
                    }
                    clickedView!!.setClickable(true)
                }

                // On a transport failure the drawer is not opened and the cleared lists stay
                // empty.
                override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
                    pg.dismiss()

                    Toast.makeText(requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                    clickedView!!.setClickable(true)
                }
            })
        } else {
            ToastHelper.fromResource(
                requireContext(),
                R.string.internet_toast,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The keyboard is hidden using kwView's window token, so kwView must be non-null. Education is
     * the only required field: if it is empty only a toast appears. Otherwise the values are saved
     * to SQLite, unless via is "yes", and then uploaded.
     */
    fun validateAndUpload(context: Context, via: String?, kwView: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(kwView!!.getWindowToken(), 0)
        if (education.getText().toString().trim { it <= ' ' } != "") {
            if (via != "yes") {
                saveProfileLocally(context)
            }
            uploadProfile()
        } else {
            ToastHelper.fromResource(
                requireContext(),
                R.string.select_education,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Instance counterpart of saveProfileLocally, called by the upload handler after a successful
     * reply. It writes the same profile_three and profile_extra rows and also sets register_one
     * unless editMode is "yes".
     */
    fun saveLocalProfile(context: Context) {
        var extraWorkState = ""
        var extraWorkCity = ""

        if (workState != null) {
            // The state picker's tag decides the source. A non-empty tag takes the picker's state
            // text and, for tags "1", "3" or "30", the picker's city text, otherwise the free-text
            // city. A null or empty tag takes both values from the free-text fields.
            if (workState.getTag() != null) {
                if (workState.getTag().toString().length != 0) {
                    extraWorkState =
                        "" + workState.getText().toString().replace(
                            "[-+^:,']".toRegex(),
                            ""
                        )

                    if (workState.getTag()
                            .toString() == "1" || workState.getTag()
                            .toString() == "3" || workState.getTag()
                            .toString() == "30"
                    ) {
                        extraWorkCity =
                            "" + workCity.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                    } else {
                        extraWorkCity =
                            "" + editWorkCity.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                    }
                } else {
                    extraWorkState =
                        "" + editWorkState.getText().toString().replace(
                            "[-+^:,']".toRegex(),
                            ""
                        )
                    extraWorkCity =
                        "" + editWorkCity.getText().toString().replace(
                            "[-+^:,']".toRegex(),
                            ""
                        )
                }
            } else {
                extraWorkState =
                    "" + editWorkState.getText().toString().replace(
                        "[-+^:,']".toRegex(),
                        ""
                    )
                extraWorkCity = "" + editWorkCity.getText().toString().replace(
                    "[-+^:,']".toRegex(),
                    ""
                )
            }
        } else {
            extraWorkState = ""
            extraWorkCity = ""
        }


        // Inserts or updates by user id: with no row a new one is inserted, otherwise the existing
        // row is updated, so saving again updates rather than adds.
        var c = database!!.rawQuery(
            "select * from profile_three where userid=?",
            arrayOf(
                "" + sharedPreference.readString(
                    context,
                    "user_id"
                )
            )
        )
        if (c.count == 0) {
            c.moveToFirst()
            // Text columns store display text, and the _id columns store the tags as strings.
            // education_id gets educationIds' list text such as "[3, 7]", which bindViews parses
            // back. The drinking and smoking columns and their ids are always ''.
            database!!.execSQL(
                "INSERT INTO profile_three(userid,eating_habit,drinking_habit,smoking_habit,education,occupation,employed,annual_income,family_status,family_type,family_value,father_name,father_status,mother_name,mother_status,married_brothers,unmarried_brothers,married_sisters,unmarried_sisters ,eating_habit_id,smoking_habit_id,drinking_habit_id,education_id,occupation_id,employed_id,annual_income_id,family_status_id ,family_type_id,family_value_id,father_status_id,mother_status_id,married_brothers_id,unmarried_brothers_id,married_sisters_id,unmarried_sisters_id,occupation_remark) values (?,?,'','',?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'','',?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                arrayOf<Any>(
                    "" + sharedPreference.readString(context, "user_id"), "" + eatingHabit.getText(),
                    "" + education.getText(), "" + occupation.getText(), "" + employed.getText(),
                    "" + annualIncome.getText(), "" + familyStatus.getText(), "" + familyType.getText(),
                    "" + familyValue.getText(),
                    fatherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + fatherStatus.getText(),
                    motherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + motherStatus.getText(), "" + brotherMarried.getText(),
                    "" + brotherUnmarried.getText(), "" + sisterMarried.getText(),
                    "" + sisterUnmarried.getText(), "" + eatingHabit.getTag(),
                    "" + educationIds, "" + occupation.getTag(), "" + employed.getTag(),
                    "" + annualIncome.getTag(), "" + familyStatus.getTag(), "" + familyType.getTag(),
                    "" + familyValue.getTag(), "" + fatherStatus.getTag(), "" + motherStatus.getTag(),
                    "" + brotherMarried.getTag(), "" + brotherUnmarried.getTag(),
                    "" + sisterMarried.getTag(), "" + sisterUnmarried.getTag(),
                    occupationRemarks.getText().toString().replace("[-+^:,'0-9]".toRegex(), "")
                )
            )

        } else {
            database!!.execSQL(
                "Update profile_three set eating_habit=?" +
                        ",drinking_habit='',smoking_habit='',education=?" +
                        ",occupation=?" +
                        ",employed=?" +
                        ",annual_income=?" +
                        ",family_status=?" +
                        ",family_type=?" +
                        ",family_value=?" +
                        ",father_name=?" +
                        ",father_status=?" +
                        ",mother_name=?" +
                        ",mother_status=?" +
                        ",married_brothers=?" +
                        ",unmarried_brothers=?" +
                        ",married_sisters=?" +
                        ",unmarried_sisters=?" +
                        ",eating_habit_id=?" +
                        ",drinking_habit_id='',smoking_habit_id='',education_id=?" +
                        ",occupation_id=?" +
                        ",employed_id=?" +
                        ",annual_income_id=?" +
                        ",family_status_id=?" +
                        ",family_type_id=?" +
                        ",family_value_id=?" +
                        ",father_status_id=?" +
                        ",mother_status_id=?" +
                        ",married_brothers_id=?" +
                        ",unmarried_brothers_id=?" +
                        ",married_sisters_id=?" +
                        ",unmarried_sisters_id=?" +
                        ",occupation_remark=?" +
                        " where userid=? ",
                arrayOf<Any>(
                    "" + eatingHabit.getText(),
                    "" + education.getText(),
                    "" + occupation.getText(),
                    "" + employed.getText(),
                    "" + annualIncome.getText(),
                    "" + familyStatus.getText(),
                    "" + familyType.getText(),
                    "" + familyValue.getText(),
                    fatherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + fatherStatus.getText(),
                    motherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + motherStatus.getText(),
                    "" + brotherMarried.getText(),
                    "" + brotherUnmarried.getText(),
                    "" + sisterMarried.getText(),
                    "" + sisterUnmarried.getText(),
                    "" + eatingHabit.getTag(),
                    "" + educationIds,
                    "" + occupation.getTag(),
                    "" + employed.getTag(),
                    "" + annualIncome.getTag(),
                    "" + familyStatus.getTag(),
                    "" + familyType.getTag(),
                    "" + familyValue.getTag(),
                    "" + fatherStatus.getTag(),
                    "" + motherStatus.getTag(),
                    "" + brotherMarried.getTag(),
                    "" + brotherUnmarried.getTag(),
                    "" + sisterMarried.getTag(),
                    "" + sisterUnmarried.getTag(),
                    occupationRemarks.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                    "" + sharedPreference.readString(context, "user_id")
                )
            )
        }

        c.close()
        c = database!!.rawQuery(
            "select * from profile_extra where userid=?",
            arrayOf(
                "" + sharedPreference.readString(
                    context,
                    "user_id"
                )
            )
        )
        // hobby_id stores hobbyIds' list text such as "[2, 5]", which bindViews reads back by
        // cutting off the first and last characters. work_state and work_city hold the values
        // chosen above.
        if (c.count == 0) {
            database!!.execSQL(
                "INSERT INTO profile_extra(userid,hobby,hobby_id,work_country,work_state,work_city,work_country_id,work_state_id,work_city_id) values (?,?,?,?,?,?,?,?,?);",
                arrayOf<Any>(
                    "" + sharedPreference.readString(context, "user_id"), "" + hobbyInterests.getText(),
                    "" + hobbyIds, "" + workCountry.getText(), extraWorkState, extraWorkCity,
                    "" + workCountry.getTag(), "" + workState.getTag(), "" + workCity.getTag()
                )
            )
        } else {
            database!!.execSQL(
                "Update profile_extra set hobby=?" +
                        " ,hobby_id=?,work_country=?" +
                        ",work_state=?,work_city=?" +
                        ",work_country_id=? ,work_state_id=?" +
                        " ,work_city_id=?" +
                        " where userid=?",
                arrayOf<Any>(
                    "" + hobbyInterests.getText(),
                    "" + hobbyIds, "" + workCountry.getText(),
                    extraWorkState, extraWorkCity,
                    "" + workCountry.getTag(), "" + workState.getTag(),
                    "" + workCity.getTag(),
                    "" + sharedPreference.readString(context, "user_id")
                )
            )
        }

        c.close()

        // register_one is written only when editMode is not "yes".
        if (editMode != "yes") {
            sharedPreference.writeString(context, "register_one", "yes")
        }
    }

    // Asks before removing the selected government proof image
    fun showImageChooser(pos: Int, context: Context) {
        // The title and message come from string resources, and the negative button only closes
        // the dialog.
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(R.string.app_name_tamil)
        alertDialogBuilder.setMessage(R.string.delete_this_photo)
        // In edit mode "yes", a local image path is deleted from disk and cleared; with no local
        // path, the server image URL kept in closeGovt's tag is queued in deletedProofs for the
        // next upload. Outside that mode, the file at the stored path is deleted and the path
        // cleared. Only position 1 does anything.
        alertDialogBuilder.setPositiveButton(
            resources.getString(R.string.yes)
        ) { dialog, which ->
            if (editMode == "yes") {
                if (pos == 1) {
                    imgGovt.setImageResource(R.drawable.mat_pick_img)
                    closeGovt.visibility = View.GONE
                    if (sharedPreference.readString(context, "img_path_govt") != "") {
                        File(sharedPreference.readString(context, "img_path_govt").toString()).delete()
                        sharedPreference.writeString(context, "img_path_govt", "")
                    } else if (closeGovt.tag != null) {
                        deletedProofs.add(closeGovt.tag.toString())
                    }
                }
            } else if (pos == 1) {
                imgGovt.setImageResource(R.drawable.mat_pick_img)
                closeGovt.visibility = View.GONE
                File(sharedPreference.readString(context, "img_path_govt").toString()).delete()
                sharedPreference.writeString(context, "img_path_govt", "")
            }
        }
        alertDialogBuilder.setNegativeButton(
            resources.getString(R.string.no)
        ) { dialog, which -> }

        val alert1 = alertDialogBuilder.create()
        alert1.show()
    }

    /**
     * Returns the fragment's own list, so changes the caller makes are seen by the fragment.
     */
    fun getStatusIds(): ArrayList<Int> {
        return statusIds
    }

    /**
     * Returns the same live list that row positions map into.
     */
    fun getDataIds(): ArrayList<Int> {
        return dataIds
    }

    fun getClickedView(): View? {
        return clickedView
    }

    /**
     * Shows a small dialog with camera and gallery rows. Touches outside do not dismiss it, and
     * each row launches its picker and then dismisses the dialog.
     */
    fun showImageChooserDialog() {
        val imageDialog = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        imageDialog.setContentView(R.layout.mat_choose_image)
        imageDialog.setCanceledOnTouchOutside(false)
        val cameraLine: LinearLayout = imageDialog.findViewById(R.id.line_camera)
        val galleryLine: LinearLayout = imageDialog.findViewById(R.id.line_gallery)

        cameraLine.setOnClickListener {
            pickFromCamera()
            imageDialog.dismiss()
        }

        galleryLine.setOnClickListener {
            pickFromGallery()
            imageDialog.dismiss()
        }
        imageDialog.show()
    }

    /**
     * clickedView is set before anything else because the load's callbacks and the later selection
     * read it. Each branch picks the server action, the drawer title and whether the search bar
     * appears.
     */
    override fun onClick(v: View) {
        clickedView = v
        Mat_Utils.hideKeyboard(requireContext(), clickedView!!)

        if (v == stepView!!.findViewById<View>(R.id.eating_habits)) {
            loadFieldValues("eating_habits")
            navTitle.setText(R.string.eating_habit)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.education)) {
            loadFieldValues("qualification")
            navTitle.setText(R.string.education)
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.occupation)) {
            loadFieldValues("occupation")
            navTitle.setText(R.string.occupation)
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.employed)) {
            loadFieldValues("employed_in")
            navTitle.setText(R.string.employed)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.annual_income)) {
            loadFieldValues("annual_income")
            navTitle.setText(R.string.annual_income)
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.family_status)) {
            loadFieldValues("family_status")
            navTitle.setText(R.string.family_status)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.family_type)) {
            loadFieldValues("family_type")
            navTitle.setText(R.string.family_type)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.family_value)) {
            loadFieldValues("family_value")
            navTitle.setText(R.string.family_value)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.father_status)) {
            loadFieldValues("father_status")
            navTitle.setText(R.string.father_status)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.mother_status)) {
            loadFieldValues("mother_status")
            navTitle.setText(R.string.mothet_status)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.broter_married)) {
            loadFieldValues("married_brothers")
            navTitle.setText(R.string.married_brother)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.brother_unmarried)) {
            loadFieldValues("unmarried_brothers")
            navTitle.setText(R.string.un_married_brother)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.sister_married)) {
            loadFieldValues("married_sisters")
            navTitle.setText(R.string.married_sister)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.sister_unmarried)) {
            loadFieldValues("unmarried_sisters")
            navTitle.setText(R.string.un_married_sister)
            searchBar.visibility = View.GONE
        } else if (v == stepView!!.findViewById<View>(R.id.hobby_interest)) {
            loadFieldValues("hobby")
            navTitle.setText(R.string.hobby)
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.work_country)) {
            loadFieldValues("country")
            navTitle.setText(R.string.country)
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.work_state)) {
            // A state list needs a country first, and a city list needs a state. Without one, a
            // toast appears and nothing loads, though the search bar is still made visible.
            if (workCountry.length() != 0) {
                loadFieldValues("state")
                navTitle.setText(R.string.state)
            } else {
                ToastHelper.fromText(requireActivity(), "Please Select Country").show()
            }
            searchBar.visibility = View.VISIBLE
        } else if (v == stepView!!.findViewById<View>(R.id.work_city)) {
            if (workState.length() != 0) {
                loadFieldValues("city")
                navTitle.setText(R.string.city)
            } else {
                ToastHelper.fromText(requireActivity(), "Please Select State").show()
            }
            searchBar.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the three arguments set by newInstance. requireArguments throws when the fragment was
     * created without a bundle. The values go into companion fields shared by all instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        editMode = requireArguments().getString("edit")
        via = requireArguments().getString("via")
        extraField = requireArguments().getString("extra_filed")
    }

    /**
     * Order matters here. The language is applied before inflation so strings follow the saved
     * language, the database and shared-preference helper are set before bindViews reads them, and
     * loadGovtProofs runs after the views it fills are bound.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments
        editMode = requireArguments().getString("edit")
        extraField = requireArguments().getString("extra_filed")
        Mat_Utils.applySavedLanguage(requireContext())
        stepView = inflater.inflate(R.layout.mat_profile_three, container, false)
        // The database handle is static, so any handle opened by an earlier instance is closed
        // before the "matrimony" database is opened again.
        database?.close()
        database = requireActivity().openOrCreateDatabase(
            "matrimony", Context.MODE_PRIVATE,
            null
        )
        sharedPreference = Mat_SharedPreference()
        bindViews()
        loadGovtProofs()

        // Every row tap goes through onItemSelected, which reads clickedView to decide the target
        // field.
        listView.setOnItemClickListener { parent, view, position, id ->
            onItemSelected(parent, view, position, id)
        }

        searchBar.addTextChangedListener(object : TextWatcher {
            // Runs on each keystroke and rebuilds the list. Education searches the local education
            // table; every other field filters dataList and refills dataIds from statusIds, so row
            // positions still map to ids.
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                val search: ArrayList<String> =
                    ArrayList()
                if (clickedView == stepView!!.findViewById<View>(R.id.education)) {
                    // The search term loses - + ^ : , and ' before the LIKE. Matching is against
                    // education_key followed directly by education, so a term can hit either part
                    // or run across the point where they join.
                    val s = ("" + cs).replace("[-+^:,']".toRegex(), "")
                    val c = database!!
                        .rawQuery(
                            "select * from education where education_key||education like ? ",
                            arrayOf("%" + s + "%")
                        )
                    // dataIds is cleared only when rows match. With no match, the old ids stay
                    // while the no-match row is shown.
                    if (c.count != 0) {
                        dataIds.clear()
                        c.moveToFirst()
                        do {
                            val columnValue = c.getString(
                                c.getColumnIndexOrThrow("education")
                            )
                            search.add(columnValue)
                            dataIds.add(
                                c.getInt(c.getColumnIndexOrThrow("ed_id"))
                            )
                            c.moveToNext()
                        } while (!c.isAfterLast)
                    }
                    c.close()
                } else {
                    search.clear()
                    dataIds.clear()
                    // Performs a case-insensitive substring match in the default locale. For
                    // example, dataList ["Reading", "Music", "Dance"] with statusIds [4, 9, 12]
                    // and input "mu" gives the single row "Music" and dataIds [9].
                    for (i in dataList.indices) {
                        if ((dataList[i]).uppercase(
                                Locale.getDefault()
                            ).contains(
                                cs.toString().uppercase(Locale.getDefault())
                            )
                        ) {
                            search.add(dataList[i])
                            dataIds.add(
                                statusIds[i]
                            )
                        }
                    }
                }
                // A new adapter is built on every keystroke, which drops the list's check state;
                // that is why rows are re-ticked below.
                if (search.size != 0) {
                    if (clickedView == stepView!!.findViewById<View>(R.id.hobby_interest) ||
                        clickedView == stepView!!.findViewById<View>(R.id.education)
                    ) {
                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_list_item_multiple_choice, search
                        )
                    } else {
                        dataAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item, search
                        )
                    }
                    listView.adapter = dataAdapter
                    listView.visibility = View.VISIBLE
                    noMatch.visibility = View.GONE
                    lineExtra.visibility = View.GONE
                } else {
                    listView.visibility = View.GONE
                    noMatch.visibility = View.VISIBLE
                    lineExtra.visibility = View.GONE
                }
                if (clickedView ==
                    stepView!!.findViewById<View>(R.id.hobby_interest)
                ) {
                    // Rows are re-ticked by id against the filtered dataIds, so a hobby chosen
                    // before the search stays ticked wherever it now appears.
                    for (j in dataIds.indices) {
                        for (k in hobbyIds.indices) {
                            if (hobbyIds[k] == dataIds[j]) {
                                listView.setItemChecked(j, true)
                            }
                        }
                    }
                }
                if (clickedView == stepView!!.findViewById<View>(R.id.education)) {
                    for (j in dataIds.indices) {
                        for (k in educationIds.indices) {
                            if (educationIds[k] == dataIds[j]) {
                                listView.setItemChecked(j, true)
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(arg0: Editable) {
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }
        })

        return stepView!!
    }

    /**
     * Views, the database handle, the shared-preference helper and the upload results live here as
     * statics shared by every instance and visible to other classes. Each onCreateView rebinds the
     * views. The upload thread and its handler communicate only through uploadResponse, status and
     * message.
     */
    companion object {
        lateinit var sharedPreference: Mat_SharedPreference
        var message: String? = null
        lateinit var drawerLayout: DrawerLayout
        lateinit var searchBar: EditText
        lateinit var fatherName: EditText
        lateinit var motherName: EditText
        lateinit var editWorkState: EditText
        lateinit var editWorkCity: EditText
        lateinit var occupationRemarks: EditText
        lateinit var skip: TextView
        lateinit var eatingHabit: TextView
        lateinit var drinkingHabits: TextView
        lateinit var smokingHabits: TextView
        lateinit var education: TextView
        lateinit var occupation: TextView
        lateinit var employed: TextView
        lateinit var annualIncome: TextView
        lateinit var familyStatus: TextView
        lateinit var familyType: TextView
        lateinit var familyValue: TextView
        lateinit var fatherStatus: TextView
        lateinit var motherStatus: TextView
        lateinit var brotherMarried: TextView
        lateinit var brotherUnmarried: TextView
        lateinit var sisterMarried: TextView
        lateinit var sisterUnmarried: TextView
        lateinit var submitButton: TextView
        lateinit var navTitle: TextView
        lateinit var hobbyInterests: TextView
        lateinit var workCountry: TextView
        lateinit var workState: TextView
        lateinit var workCity: TextView

        // Remaining views
        lateinit var annualMain: LinearLayout
        lateinit var occupationMain: LinearLayout
        lateinit var workMain: LinearLayout
        lateinit var lineShowExtraOne: LinearLayout
        lateinit var lineShowExtra: LinearLayout
        lateinit var noMatch: LinearLayout
        lateinit var lineGovt: LinearLayout
        lateinit var lineExtra: LinearLayout
        lateinit var imgGovt: ImageView
        lateinit var closeGovt: TextView
        lateinit var txtSend: TextView
        lateinit var txtSend1: TextView

        lateinit var extraData: EditText
        lateinit var extraData1: EditText
        lateinit var progressDialog: ProgressDialog
        /**
         * Only the companion can change it. While it is 0 the upload dialog uses its default style
         * and progress is never set.
         */
        var progressMode = 0
            private set
        var uploadResponse: String? = null

        /** Keeps a multipart reply for the handler, as the upload thread's own callback does. */
        fun handleUploadResponse(result: String) {
            uploadResponse = result
        }

        /**
         * Opened in onCreateView and used by both save methods, bindViews and the education
         * lookups.
         */
        var database: SQLiteDatabase? = null
            private set
        var status: String? = null
        /**
         * Comes from the "edit" argument. "no" takes proofs from the registration list, while
         * "yes" skips the local save before upload, changes how a proof is deleted and keeps
         * register_one from being written.
         */
        private var editMode: String? = ""
        /**
         * Comes from the "via" argument; only "edit_ok" makes the upload send step "edit".
         */
        var via: String? = ""
            private set
        /**
         * Comes from the "extra_filed" argument; only "show" makes the extra rows appear when no
         * language is saved.
         */
        private var extraField: String? = ""
        /**
         * hobbyIds, educationIds and deletedProofs outlive any one fragment instance. bindViews
         * adds each saved id that is not already in them.
         */
        val hobbyIds: ArrayList<Int> = ArrayList()
        val educationIds: ArrayList<Int> = ArrayList()
        val deletedProofs: ArrayList<String> = ArrayList()
        /**
         * Built from deletedProofs just before an upload and sent as delete_govt_proof. It keeps
         * its last value until deletedProofs is non-empty again.
         */
        var deletedProofIds = ""
            private set

        /**
         * Performs the same SQLite writes as saveLocalProfile but without the register_one flag.
         * validateAndUpload calls it before uploading, so the typed values are stored locally
         * whatever the upload's outcome.
         */
        private fun saveProfileLocally(context: Context) {
            var extraWorkState = ""
            var extraWorkCity = ""

            if (workState != null) {

                if (workState.getTag() != null) {

                    if (workState.getTag().toString().length != 0) {
                        extraWorkState =
                            "" + workState.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )

                        if (workState.getTag()
                                .toString() == "1" || workState.getTag()
                                .toString() == "3" || workState.getTag()
                                .toString() == "30"
                        ) {
                            extraWorkCity =
                                "" + workCity.getText().toString().replace(
                                    "[-+^:,']".toRegex(),
                                    ""
                                )
                        } else {
                            extraWorkCity =
                                "" + editWorkCity.getText().toString().replace(
                                    "[-+^:,']".toRegex(),
                                    ""
                                )
                        }
                    } else {
                        extraWorkState =
                            "" + editWorkState.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                        extraWorkCity =
                            "" + editWorkCity.getText().toString().replace(
                                "[-+^:,']".toRegex(),
                                ""
                            )
                    }
                } else {
                    extraWorkState =
                        "" + editWorkState.getText().toString().replace(
                            "[-+^:,']".toRegex(),
                            ""
                        )
                    extraWorkCity =
                        "" + editWorkCity.getText().toString().replace(
                            "[-+^:,']".toRegex(),
                            ""
                        )
                }
            } else {
                extraWorkState = ""
                extraWorkCity = ""
            }


            val c =
                database!!.rawQuery(
                    "select * from profile_three where userid=?",
                    arrayOf(
                        "" + sharedPreference.readString(
                            context,
                            "user_id"
                        )
                    )
                )
            // Inserts when the user has no profile_three row and updates it otherwise. The values
            // match saveLocalProfile column for column.
            if (c.count == 0) {
                c.moveToFirst()
                database!!.execSQL(
                    "INSERT INTO profile_three(userid,eating_habit,drinking_habit,smoking_habit,education,occupation,employed,annual_income,family_status,family_type,family_value,father_name,father_status,mother_name,mother_status,married_brothers,unmarried_brothers,married_sisters,unmarried_sisters ,eating_habit_id,smoking_habit_id,drinking_habit_id,education_id,occupation_id,employed_id,annual_income_id,family_status_id ,family_type_id,family_value_id,father_status_id,mother_status_id,married_brothers_id,unmarried_brothers_id,married_sisters_id,unmarried_sisters_id,occupation_remark) values (?,?,'','',?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'','',?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                    arrayOf<Any>(
                        "" + sharedPreference.readString(context, "user_id"), "" + eatingHabit.getText(),
                        "" + education.getText(), "" + occupation.getText(), "" + employed.getText(),
                        "" + annualIncome.getText(), "" + familyStatus.getText(), "" + familyType.getText(),
                        "" + familyValue.getText(),
                        fatherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + fatherStatus.getText(),
                        motherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + motherStatus.getText(), "" + brotherMarried.getText(),
                        "" + brotherUnmarried.getText(), "" + sisterMarried.getText(),
                        "" + sisterUnmarried.getText(), "" + eatingHabit.getTag(),
                        "" + educationIds, "" + occupation.getTag(), "" + employed.getTag(),
                        "" + annualIncome.getTag(), "" + familyStatus.getTag(), "" + familyType.getTag(),
                        "" + familyValue.getTag(), "" + fatherStatus.getTag(), "" + motherStatus.getTag(),
                        "" + brotherMarried.getTag(), "" + brotherUnmarried.getTag(),
                        "" + sisterMarried.getTag(), "" + sisterUnmarried.getTag(),
                        occupationRemarks.getText().toString().replace("[-+^:,'0-9]".toRegex(), "")
                    )
                )
            } else {
                database!!.execSQL(
                    "Update profile_three set eating_habit=?" +
                            ",drinking_habit='',smoking_habit='',education=?" +
                            ",occupation=?" +
                            ",employed=?" +
                            ",annual_income=?" +
                            ",family_status=?" +
                            ",family_type=?" +
                            ",family_value=?" +
                            ",father_name=?" +
                            ",father_status=?" +
                            ",mother_name=?" +
                            ",mother_status=?" +
                            ",married_brothers=?" +
                            ",unmarried_brothers=?" +
                            ",married_sisters=?" +
                            ",unmarried_sisters=?" +
                            ",eating_habit_id=?" +
                            ",drinking_habit_id='',smoking_habit_id='',education_id=?" +
                            ",occupation_id=?" +
                            ",employed_id=?" +
                            ",annual_income_id=?" +
                            ",family_status_id=?" +
                            ",family_type_id=?" +
                            ",family_value_id=?" +
                            ",father_status_id=?" +
                            ",mother_status_id=?" +
                            ",married_brothers_id=?" +
                            ",unmarried_brothers_id=?" +
                            ",married_sisters_id=?" +
                            ",unmarried_sisters_id=?" +
                            ",occupation_remark=?" +
                            " where userid=? ",
                    arrayOf<Any>(
                        "" + eatingHabit.getText(),
                        "" + education.getText(),
                        "" + occupation.getText(),
                        "" + employed.getText(),
                        "" + annualIncome.getText(),
                        "" + familyStatus.getText(),
                        "" + familyType.getText(),
                        "" + familyValue.getText(),
                        fatherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + fatherStatus.getText(),
                        motherName.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + motherStatus.getText(),
                        "" + brotherMarried.getText(),
                        "" + brotherUnmarried.getText(),
                        "" + sisterMarried.getText(),
                        "" + sisterUnmarried.getText(),
                        "" + eatingHabit.getTag(),
                        "" + educationIds,
                        "" + occupation.getTag(),
                        "" + employed.getTag(),
                        "" + annualIncome.getTag(),
                        "" + familyStatus.getTag(),
                        "" + familyType.getTag(),
                        "" + familyValue.getTag(),
                        "" + fatherStatus.getTag(),
                        "" + motherStatus.getTag(),
                        "" + brotherMarried.getTag(),
                        "" + brotherUnmarried.getTag(),
                        "" + sisterMarried.getTag(),
                        "" + sisterUnmarried.getTag(),
                        occupationRemarks.getText().toString().replace("[-+^:,'0-9]".toRegex(), ""),
                        "" + sharedPreference.readString(context, "user_id")
                    )
                )
            }

            c.close()
            val cursor =
                database!!.rawQuery(
                    "select * from profile_extra where userid=?",
                    arrayOf(
                        "" + sharedPreference.readString(
                            context,
                            "user_id"
                        )
                    )
                )
            // Applies the same upsert to profile_extra, using the work state and city taken from
            // the picker or free-text fields above.
            if (cursor.count == 0) {
                database!!.execSQL(
                    "INSERT INTO profile_extra(userid,hobby,hobby_id,work_country,work_state,work_city,work_country_id,work_state_id,work_city_id) values (?,?,?,?,?,?,?,?,?);",
                    arrayOf<Any>(
                        "" + sharedPreference.readString(context, "user_id"), "" + hobbyInterests.getText(),
                        "" + hobbyIds, "" + workCountry.getText(), extraWorkState, extraWorkCity,
                        "" + workCountry.getTag(), "" + workState.getTag(), "" + workCity.getTag()
                    )
                )
            } else {
                database!!.execSQL(
                    "Update profile_extra set hobby=?" +
                            " ,hobby_id=?,work_country=?" +
                            ",work_state=?,work_city=?" +
                            ",work_country_id=? ,work_state_id=?" +
                            " ,work_city_id=?" +
                            " where userid=?",
                    arrayOf<Any>(
                        "" + hobbyInterests.getText(),
                        "" + hobbyIds, "" + workCountry.getText(),
                        extraWorkState, extraWorkCity,
                        "" + workCountry.getTag(), "" + workState.getTag(),
                        "" + workCity.getTag(),
                        "" + sharedPreference.readString(context, "user_id")
                    )
                )
            }

            cursor.close()
        }


        /**
         * Stores the arguments under "edit", "via" and "extra_filed", the exact keys onCreate and
         * onCreateView read.
         */
        fun newInstance(edit: String?, via: String?, s: String?): Mat_Step_three_fragment {
            val fragment = Mat_Step_three_fragment()
            val args = Bundle()
            args.putString("edit", edit)
            args.putString("via", via)
            args.putString("extra_filed", s)
            fragment.arguments = args
            return fragment
        }

        /**
         * Drops the first and last characters and all spaces, turning a list's text form such as
         * "[3, 7]" into "3,7". "[]" gives an empty string, and input shorter than two characters
         * makes substring throw.
         */
        fun formatIdList(removeStr: String): String {
            return removeStr.substring(1, removeStr.length - 1).replace(
                " ",
                ""
            )
        }
    }
}
