/*
 * Runs a four-step registration or profile-edit wizard in a ViewPager2 that the user cannot swipe,
 * so only code moves between steps. Intent extras choose edit mode, the start page and the values
 * handed to each step fragment. A new registration, or an edit that asks to load data, first
 * fetches the user's profile and attaches the page adapter only when the server reports success;
 * other edits attach the adapter at once. The pager, its labels and the profile list sit in
 * companion fields that step fragments and PhotoDownloadOneCallback read. The back key clears a
 * step's search text, closes its drawer or steps back. An unverified profile sees an
 * incomplete-profile dialog on a counted schedule.
 */
package brinoria.matrimony_lib.Activity

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.firebase.analytics.FirebaseAnalytics

import com.google.gson.Gson

import brinoria.matrimony_lib.Fragments.Mat_Step_four_fragment
import brinoria.matrimony_lib.Fragments.Mat_Step_one_fragment
import brinoria.matrimony_lib.Fragments.Mat_Step_three_fragment
import brinoria.matrimony_lib.Fragments.Mat_Step_two_fragment
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Interface.Mat_Close_Activity
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_My_Profile
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

class Mat_Registration_New : AppCompatActivity(), Mat_Close_Activity {

    /**
     * Set from the "edit" extra. "yes" picks the update toast in close() and makes back on the
     * first step finish at once; a null value from a missing extra counts as a new registration in
     * onCreate.
     */
    var editMode: String? = "no"
        private set
    var via: String? = ""
        private set
    var fullView: String? = ""
        private set
    var extraField: String? = ""
        private set
    var loadData: String? = ""
        private set
    /**
     * Refers to the activity itself, so callbacks and anonymous objects can reach it where `this`
     * would mean the inner object.
     */
    val context: Context = this
    lateinit var myPageAdapter: MyPageAdapter
    /**
     * Comes from the "page" extra, which reads as 0 when absent, and is reapplied by
     * restorePageSelection after onCreate returns.
     */
    var startPage = 0
        private set
    /**
     * "yes" means this visit skipped the incomplete-profile dialog, so back on the first step
     * shows it; "no" means it was already shown; it stays "" for verified profiles.
     */
    private var dialogState = ""


    /**
     * These fields are static and shared with the step fragments and the callback class. The
     * lateinit views are assigned in onCreate, so reading them earlier throws, and each new
     * instance overwrites them.
     */
    companion object {
        private var currentActivity: Activity? = null
        lateinit var next: TextView
        lateinit var textPrevious: TextView


        fun getCurrentActivity(): Activity? {
            return Mat_Registration_New.currentActivity
        }

        lateinit var viewPager: ViewPager2
        lateinit var txt_steps: TextView
        private lateinit var preference: Mat_SharedPreference
        /**
         * Tracks the step after back navigation; onCreate seeds it from startPage.
         */
        var currentPage: Int = 0
        lateinit var mydatabase: SQLiteDatabase
        /**
         * Filled by the profile fetch response; null until then, or when the body was null.
         */
        var profileList: List<Mat_Get_My_Profile>? = null

    }


    /**
     * Acts only when step four's shared expectValue is "success"; any other value leaves the
     * activity open. Edit mode only changes the toast text.
     */
    override fun close() {
        if (Mat_Step_four_fragment.expectValue == "success") {
            if (editMode == "yes") {
                ToastHelper.textToast(this, "Updated Successfully").show()
                finish()
            } else {
                ToastHelper.textToast(this, "Registration Done").show()
                finish()

            }
        }
    }


    /**
     * Always serves four pages. Each step is built from the activity's current field values, so
     * onCreate sets them from the extras before any adapter is created. Only step four also
     * receives fullView and loadData.
     */
    inner class MyPageAdapter(activity: FragmentActivity?) : FragmentStateAdapter(activity!!) {


        override fun getItemCount(): Int {
            return 4
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> Mat_Step_one_fragment.newInstance(editMode, via, extraField)

                1 -> Mat_Step_two_fragment.newInstance(editMode, via, extraField)

                2 -> Mat_Step_three_fragment.newInstance(editMode, via, extraField)

                3 -> Mat_Step_four_fragment.newInstance(
                    editMode, via, fullView, extraField, loadData
                )

                else -> null!!
            }
        }
    }


    /**
     * Logs the screen view on every resume, including returns from other screens.
     */
    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Registration Screen")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )

        // Runs before setContentView, so any locale it sets is in place when the layout inflates.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_register_new)
        currentActivity = this
        // A missing string extra reads as null and a missing "page" as 0. With no extras at all,
        // only editMode is set and the other strings keep their "" start values.
        val extras = intent.extras
        if (extras != null) {
            editMode = extras.getString("edit")
            startPage = extras.getInt("page")
            via = extras.getString("via")
            fullView = extras.getString("full_view")
            extraField = extras.getString("extra_filed")
            loadData = extras.getString("load_data")
        } else {
            editMode = "no"
        }
        println("---------edit $loadData")

        preference = Mat_SharedPreference()
        viewPager = findViewById(R.id.view_pager)
        txt_steps = findViewById(R.id.txt_steps)
        viewPager.isUserInputEnabled = false
        next = findViewById(R.id.txt_next)
        textPrevious = findViewById(R.id.txt_previous)


        // Worked cases: edit "yes" with load_data "yes" fetches and then jumps to startPage. Edit
        // "yes" without it attaches the adapter now. Edit "no" or null always fetches first.
        if (editMode != null && editMode != "no") {
            if (loadData != null && loadData == "yes") {
                downloadPhotos()
            } else {
                myPageAdapter = MyPageAdapter(this)
                viewPager.adapter = myPageAdapter
                // A limit of 4 covers every page, so all step fragments stay created while the
                // user moves between steps.
                viewPager.offscreenPageLimit = 4
                viewPager.setCurrentItem(startPage, true)
            }
        } else {
            downloadPhotos()
        }

        // These static id collections on the step fragments are emptied so choices from an earlier
        // run of the wizard do not carry into this one.
        Mat_Step_two_fragment.doshamIds.clear()
        Mat_Step_three_fragment.hobbyIds.clear()
        Mat_Step_three_fragment.educationIds.clear()
        // Posted to run after onCreate finishes, which sets the pager to startPage once more.
        Handler().post { this.restorePageSelection() }

        currentPage = startPage
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 0 shows "1 / 4", so the label counts steps from one.
                txt_steps.text = "${position + 1} / 4"
            }
        })
        // Labels are set once from the pager's current item. When the fetch path is pending, no
        // adapter is attached yet, so the item is 0: Previous is hidden and Next keeps its label.
        if (viewPager.currentItem == 0) {
            findViewById<TextView>(R.id.txt_previous).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.txt_previous).visibility = View.VISIBLE
        }
        if (viewPager.currentItem == 3) {
            next.setText(R.string.submit)
        } else {
            next.setText(R.string.next)
        }

        txt_steps.text = "${viewPager.currentItem + 1} / 4"
        // Only unverified profiles reach the visit counter and dialog.
        if (preference.readString(this, "profile_verify") != "yes") {
            // The incomplete-profile dialog is shown on every third visit
            if (preference.readInt(context, "dialog_open") == 2) {
                preference.writeInt(context, "dialog_open", 0)
                dialogState = "no"

                // The local "matrimony" database is opened for this lookup and closed in the
                // finally block. No profile row gives the no-gender text, gender "1" gives the
                // male text, and any other value gives the female text.
                mydatabase = openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
                val cursor = mydatabase.rawQuery(
                    "select * from profile where userid=?",
                    arrayOf(preference.readString(this, "user_id").toString())
                )
                var message = ""
                try {
                if (cursor.count == 0) {
                    // Requires Mat_Match_List_New.fragmentList to hold a Mat_Get_Fragments at
                    // index 0 with a non-null incompletemessage; otherwise the index, cast or `!!`
                    // throws.
                    message =
                        (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.noGenderText!!
                } else {
                    cursor.moveToFirst()
                    if (cursor.getString(cursor.getColumnIndexOrThrow("gender")) == "1") {
                        message =
                            (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.maleText!!
                    } else {
                        message =
                            (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.femaleText!!
                    }
                }
                } finally {
                    cursor.close()
                    mydatabase.close()
                }
                // Passing "no" makes the close icon only dismiss the dialog, not the screen.
                showInactiveCustomerDialog(
                    message,
                    (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.callNumbersText!!,
                    "no"
                )
            } else {
                dialogState = "yes"
                preference.writeInt(
                    context,
                    "dialog_open",
                    preference.readInt(context, "dialog_open") + 1
                )
            }
        }
    }


    /**
     * Back is always consumed here, so the default back handling never runs. Each step first
     * clears its search text, then closes an open end drawer, and only then goes back one step.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            when {
                viewPager.currentItem == 0 -> {
                    when {
                        Mat_Step_one_fragment.searchBar != null && Mat_Step_one_fragment.searchBar!!.length() != 0 -> {
                            Mat_Step_one_fragment.searchBar!!.setText("")
                            return true
                        }

                        Mat_Step_one_fragment.drawerLayout != null && Mat_Step_one_fragment.drawerLayout!!
                            .isDrawerOpen(GravityCompat.END) -> {
                            Mat_Step_one_fragment.drawerLayout!!.closeDrawer(GravityCompat.END)
                            return true
                        }

                        // In edit mode the first step exits without asking.
                        editMode == "yes" -> finish()

                        preference.readString(this, "profile_verify") == "yes" -> showExitDialog()

                        // Step one's gender tag picks the text: "1" male, "2" female, anything
                        // else or no tag the no-gender text. Passing "yes" makes the close icon
                        // finish the activity.
                        dialogState == "yes" -> {
                            showInactiveCustomerDialog(
                                when {
                                    Mat_Step_one_fragment.gender.tag != null && Mat_Step_one_fragment.gender.tag.toString() == "1" -> {
                                        (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.maleText!!
                                    }

                                    Mat_Step_one_fragment.gender.tag != null && Mat_Step_one_fragment.gender.tag.toString() == "2" -> {
                                        (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.femaleText!!
                                    }

                                    else -> (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.noGenderText!!
                                }, (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).incompletemessage!!.callNumbersText!!, "yes"
                            )
                        }

                        else -> showExitDialog()
                    }
                }

                viewPager.currentItem == 1 -> {
                    when {
                        Mat_Step_one_fragment.searchBar != null && Mat_Step_two_fragment.searchBar.length() != 0 -> {
                            Mat_Step_two_fragment.searchBar.setText("")
                            return true
                        }

                        Mat_Step_one_fragment.drawerLayout != null && Mat_Step_two_fragment.drawer
                            .isDrawerOpen(GravityCompat.END) -> {
                            Mat_Step_two_fragment.drawer.closeDrawer(GravityCompat.END)
                            return true
                        }

                        else -> {
                            // Returning to the first step hides Previous because there is no
                            // earlier step.
                            currentPage = 0
                            viewPager.currentItem = 0
                            findViewById<TextView>(R.id.txt_previous).visibility = View.INVISIBLE
                        }
                    }
                }

                viewPager.currentItem == 2 -> {
                    when {
                        Mat_Step_one_fragment.searchBar != null && Mat_Step_three_fragment.searchBar.length() != 0 -> {
                            Mat_Step_three_fragment.searchBar.setText("")

                            return true
                        }

                        Mat_Step_one_fragment.drawerLayout != null && Mat_Step_three_fragment.drawerLayout
                            .isDrawerOpen(GravityCompat.END) -> {
                            Mat_Step_three_fragment.drawerLayout.closeDrawer(GravityCompat.END)
                            return true
                        }


                        else -> {
                            currentPage = 1
                            viewPager.currentItem = 1
                            findViewById<TextView>(R.id.txt_previous).visibility = View.VISIBLE

                        }
                    }
                }

                viewPager.currentItem == 3 -> {
                    when {
                        Mat_Step_one_fragment.searchBar != null && Mat_Step_four_fragment.searchBar.length() != 0 -> {
                            Mat_Step_four_fragment.searchBar.setText("")
                            return true
                        }

                        Mat_Step_one_fragment.drawerLayout != null && Mat_Step_four_fragment.drawer.isDrawerOpen(
                            GravityCompat.END
                        ) -> {
                            Mat_Step_four_fragment.drawer.closeDrawer(GravityCompat.END)
                            return true
                        }

                        else -> {
                            currentPage = 2
                            viewPager.currentItem = 2
                            findViewById<TextView>(R.id.txt_previous).visibility = View.VISIBLE

                        }
                    }
                }
            }
            // Returning true marks the back key as handled on every page.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Shows a non-cancellable progress dialog and requests the user's profile. The page adapter is
     * attached only when the first returned item's status is "success"; every other outcome
     * dismisses the dialog and shows a toast.
     */
    fun downloadPhotos() {
        val dialog = ProgressDialog(this)
        dialog.setCancelable(false)
        dialog.setMessage(resources.getString(R.string.loading))
        dialog.show()
        val details = HashMap<String, String>()

        details["action"] = "getiamge"
        details["user_id"] = preference.readString(this, "user_id").toString()

        val call: Call<List<Mat_Get_My_Profile>> =
            Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
                .getMyProfile(13, Mat_Utils.lang, preference.readString(context, "v_code"), Mat_Utils.getOtherAppName(this), details)
        // On Android, Retrofit delivers these callbacks on the main thread, so the view updates
        // below run on the UI thread.
        call.enqueue(object : Callback<List<Mat_Get_My_Profile>> {
            // On failure the dialog closes and a message is shown. No adapter is attached, so the
            // pager shows no steps.
            override fun onFailure(call: Call<List<Mat_Get_My_Profile>>, t: Throwable) {
                dialog.dismiss()
                ToastHelper.resourceToast(context, R.string.some_think).show()
            }

            override fun onResponse(
                call: Call<List<Mat_Get_My_Profile>>, response: Response<List<Mat_Get_My_Profile>>,
            ) {
                // The body goes into the shared profileList whatever its status. A null body, for
                // example from an HTTP error, takes the final else branch.
                profileList = response.body()
                Log.e("Response", Gson().toJson(response.body()))
                if (profileList != null) {
                    // Only the first list entry's status decides the outcome.
                    if (profileList!![0].status == "success") {
                        dialog.dismiss()
                        myPageAdapter = MyPageAdapter(this@Mat_Registration_New)
                        viewPager.adapter = myPageAdapter
                        viewPager.offscreenPageLimit = 4
                        // Without load_data "yes" the newly attached adapter opens on the first
                        // step.
                        if (loadData == "yes") {
                            viewPager.setCurrentItem(startPage, true)
                        }

                    } else {
                        ToastHelper.resourceToast(context, R.string.some_think).show()
                        dialog.dismiss()
                    }
                } else {
                    ToastHelper.resourceToast(context, R.string.some_think).show()
                    dialog.dismiss()
                }
            }
        })
    }

    private val ignoreDialogClick = DialogInterface.OnClickListener { _, _ -> }
    private val onExitConfirmed = DialogInterface.OnClickListener { _, _ -> finish() }

    fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(R.string.exit_msg)
        // The positive slot holds the "no" label and does nothing, while the negative "yes" button
        // finishes the activity.
        builder.setPositiveButton(resources.getString(R.string.no), ignoreDialogClick)
        builder.setNegativeButton(resources.getString(R.string.yes), onExitConfirmed)

        val dialog = builder.create()

        dialog.show()
    }


    /**
     * msg fills the dialog text, number holds comma-separated phone numbers, and close "yes" makes
     * the close icon also finish the activity. The dialog cannot be cancelled by touch or back, so
     * only the close icon or continue button dismisses it.
     */
    fun showInactiveCustomerDialog(msg: String, number: String, close: String) {
        val continueDialog = Dialog(
            this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        continueDialog.setContentView(R.layout.mat_in_active_customer)
        continueDialog.setCanceledOnTouchOutside(false)
        continueDialog.setCancelable(false)
        val message: TextView = continueDialog.findViewById(R.id.message)
        val cancel: TextView = continueDialog.findViewById(R.id.buttonContinue)
        val btn_continue: TextView = continueDialog.findViewById(R.id.buttonedit_one)
        val close_icon: ImageView = continueDialog.findViewById(R.id.close_icon)
        val near_by_center: TextView = continueDialog.findViewById(R.id.near_by_center)

        // With the saved language set to Telugu, the near-by-center link is hidden.
        if (preference.readString(this, "what_lang") == "Telugu") {
            near_by_center.visibility = View.GONE
        }
        close_icon.visibility = View.VISIBLE
        cancel.text = resources.getString(R.string.call_help)
        btn_continue.text = resources.getString(R.string.continue_reg)

        close_icon.setOnClickListener { view: View? ->
            continueDialog.dismiss()
            if (close == "yes") {
                finish()
            }
        }
        btn_continue.setOnClickListener { view: View? -> continueDialog.dismiss() }
        // Builds the link from franchiseUrl plus langID and userid, which it reads through
        // Mat_Match_List_New.sharedPreference, so that preference must already be set.
        near_by_center.setOnClickListener { view: View? ->
            if (Mat_Utils.isNetworkAvailable(this)) {
                val url = Mat_Utils.franchiseUrl
                Mat_Utils.loadUrlInfranchies(
                    url + "&langID=" + Mat_Match_List_New.sharedPreference!!.readString(
                        this, "mat_lang"
                    ) + "&userid=" + Mat_Match_List_New.sharedPreference!!.readString(this, "user_id"),
                    this
                )
            } else {
                ToastHelper.durationToast(this, R.string.internet_toast, 0).show()
            }
        }
        message.text = "" + msg
        cancel.setOnClickListener { view: View? ->
            val spitStr =
                Regex("\\,").split(number, 0).toTypedArray()
            if (spitStr.isNotEmpty()) {
                val builder =
                    AlertDialog.Builder(this)
                builder
                    .setTitle(R.string.choose_number)
                    .setItems(spitStr) { dialog: DialogInterface?, which: Int ->
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call.
                        callIntent.data = Uri.parse("tel:" + spitStr[which])
                        startActivity(callIntent)
                    }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
        continueDialog.show()
    }

    private fun restorePageSelection() {
        viewPager.setCurrentItem(startPage, true)
    }

}
