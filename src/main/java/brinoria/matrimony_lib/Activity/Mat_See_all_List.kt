/*
 * Shows one profile list in a single-page ViewPager2, with the fragment chosen by the "type"
 * extra, and an end-side drawer where the user ticks field values as preferences and sends them to
 * the server. onCreate reads the extras, binds the views and wires the search box, list clicks and
 * continue button. The edit menu item calls loadListData, which fills dataList and the id lists,
 * pre-checks saved preferences and toggles the drawer. Typing in the search box narrows the rows,
 * list clicks update preferenceIds, and the continue button calls sendPreference, which posts the
 * ids and reloads the fragment's first page on success. allIds runs parallel to dataList, while
 * searchIds runs parallel to the rows on screen, so every position-to-id lookup goes through
 * searchIds.
 */
package brinoria.matrimony_lib.Activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import brinoria.matrimony_lib.Fragments.Mat_Blocked_profile
import brinoria.matrimony_lib.Fragments.Mat_Dontshow_profile
import brinoria.matrimony_lib.Fragments.Mat_Other_Service
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType

import toast.ToastHelper

/**
 * The drawer is locked closed in onCreate, so the user cannot swipe it open. It opens or closes
 * only through the toggles in loadListData and sendPreference, or closes through the back key.
 */
class Mat_See_all_List : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var titleMain: TextView
    lateinit var sharedPreference: Mat_SharedPreference
    lateinit var viewPager: ViewPager2
    /**
     * Index into Mat_Other_Service.serviceList taken from the "main" extra. It selects the action
     * for the edit item and the add_action for sendPreference, and it is handed to the pager
     * adapter.
     */
    private var position1: Int = 0
    /**
     * Taken from the "type" extra. It picks the fragment in SimpleFragmentPagerAdapter, and the
     * values "10" and "11" enable the menu items and the first-run guide.
     */
    lateinit var typeId: String
    lateinit var pageTitle: String
    lateinit var action: String

    /**
     * Display names from the last load, in server order, so index i matches allIds[i]. It stays
     * null until the first load, and the search watcher checks for that before filtering.
     */
    var dataList: ArrayList<String>? = null
    lateinit var dataAdapter: ArrayAdapter<String>
    lateinit var first: RelativeLayout
    lateinit var second: RelativeLayout
    lateinit var listView1: ListView
    /**
     * Ids of the rows now shown, one per adapter position. After a load it equals allIds, and it
     * shrinks as the search filter narrows the rows.
     */
    val searchIds: ArrayList<Int> = ArrayList()
    val allIds: ArrayList<Int> = ArrayList()
    /**
     * Selected ids, seeded from entries flagged isPreference and later sent joined by
     * sendPreference. It can also hold 0, which the watcher and click listener add or drop
     * alongside the "Any" row.
     */
    val preferenceIds: ArrayList<Int> = ArrayList()

    /**
     * Clears the name list and all three id lists before the request, so each load starts from the
     * server's saved preferences rather than adding to an earlier selection.
     */
    fun loadListData(action: String) {
        if (Mat_Utils.isNetworkAvailable(this)) {
            val dialog = ProgressDialog(this)
            dialog.setCancelable(false)
            dialog.setMessage(resources.getString(R.string.loading))
            dialog.show()
            dataList = ArrayList()
            preferenceIds.clear()

            dataList!!.clear()
            searchIds.clear()
            allIds.clear()
            navTitle.text = pageTitle

            val apiInterface = Mat_ServerInstance.getRetrofit()!!.create(Get_Details_Api::class.java)
            val params = HashMap<String, String>()
            params["action"] = action
            params["show_any"] = "1"
            // Only the caste action sends religionid, and its value is fixed.
            if (action == "caste") {
                params["religionid"] = "1"
            }
            params["user_id"] = sharedPreference.readString(this, "user_id").toString()
            val call =
                apiInterface.getFiledValues(13, Mat_Utils.lang, params)
            // Retrofit on Android runs these callbacks on the main thread, so the views below are
            // updated directly.
            call.enqueue(object : Callback<List<Mat_Get_Filed_Values>> {
                override fun onFailure(call: Call<List<Mat_Get_Filed_Values>>, t: Throwable) {
                    dialog.dismiss()
                    Toast.makeText(this@Mat_See_all_List, R.string.some_think, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Get_Filed_Values>>,
                    response: Response<List<Mat_Get_Filed_Values>>
                ) {
                    // A null body leaves the drawer and list unchanged, but the progress dialog is
                    // still cancelled below.
                    response.body()?.let {
                        for (j in it.indices) {
                            dataList!!.add(it[j].display!!)
                            allIds.add(it[j].id)
                            searchIds.add(it[j].id)
                            if (it[j].isPreference) {
                                preferenceIds.add(it[j].id)
                            }
                        }
                        // Hides the first panel and shows the second, which holds the list.
                        first.visibility = View.GONE
                        second.visibility = View.VISIBLE
                        dataAdapter = ArrayAdapter(
                            this@Mat_See_all_List,
                            android.R.layout.simple_list_item_multiple_choice,
                            dataList!!
                        )

                        listView1.setAdapter(dataAdapter)
                        listView1.visibility = View.VISIBLE
                        noMatchLayout.visibility = View.GONE
                        lineExtraLayout.visibility = View.GONE
                        buttonContinue.visibility = View.VISIBLE
                        // Setting the text fires the TextWatcher, which rebuilds the adapter and
                        // searchIds from the full list. The adapter built just above is replaced
                        // at once.
                        searchBar.setText("")
                        // Checks each row whose id is selected. For ids [5, 7, 9] with preferences
                        // [7], only row 1 is checked.
                        if (preferenceIds.size != 0) {
                            for (i in searchIds.indices) {
                                for (j in 0 until preferenceIds.size) {
                                    if (preferenceIds[j] == searchIds[i]) {
                                        listView1.setItemChecked(i, true)
                                    }
                                }
                            }
                        }

                        // Acts as a toggle, so a load made while the drawer is already open closes
                        // it.
                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END)
                        } else {
                            drawer.openDrawer(GravityCompat.END)
                        }
                    }
                    dialog.cancel()
                }
            })
        } else ToastHelper.makeText(
            this,
            R.string.internet_toast,
            0
        ).show()
    }

    /**
     * The message comes from the service entry whose fragmentid is 10, and the last such entry
     * wins because the loop never stops early. The continue button dials the customer_care value
     * of entry 0.
     */
    fun showMessageDialog() {
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val txt_msg = dialog.findViewById<TextView>(R.id.message)
        val noteTitle = dialog.findViewById<TextView>(R.id.note_title)
        val btnContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
        val btnCancel = dialog.findViewById<TextView>(R.id.buttonedit_one)

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        noteTitle.setText(R.string.app_name_tamil)

        var number: Array<String>

        for (i in 0 until Mat_Other_Service.serviceList.size) {
            if (Mat_Other_Service.serviceList[i].fragmentid != null && Mat_Other_Service.serviceList[i].fragmentid == 10) {
                txt_msg.text = Mat_Other_Service.serviceList[i].msg
            }
        }

        btnContinue.setOnClickListener {
            val phnNumber = Mat_Other_Service.serviceList[0].customer_care
            // Kotlin's split with limit 0 has no cap. For "a,b" there are two entries and a
            // chooser appears, while a single number is dialled directly.
            number = Regex(",").split(phnNumber!!, 0).toTypedArray()
            if (number.size > 1) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.choose_number)
                    .setItems(number) { dialog, which ->
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        callIntent.data = Uri.parse("tel:" + number[which])
                        startActivity(callIntent)
                    }

                val alert: AlertDialog = builder.create()
                alert.show()
            } else {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:" + number[0])
                startActivity(callIntent)
            }
        }

        dialog.show()
    }

    /**
     * Posts the selected ids under the add_action of the service entry at position1. When the
     * status is success it toggles the drawer and makes Mat_See_profile reload its first page.
     */
    fun sendPreference() {
        if (Mat_Utils.isNetworkAvailable(this)) {
            val dialog = ProgressDialog(this)
            dialog.setCancelable(false)
            dialog.setMessage(resources.getString(R.string.loading))
            dialog.show()

            val apiInterface = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
            val params = HashMap<String, String>()
            params["action"] = Mat_Other_Service.serviceList[position1].add_action!!
            // List.toString gives "[3, 8]", and stripping the brackets sends "3, 8". An empty
            // selection sends an empty string.
            params["insertid"] = preferenceIds.toString().substring(1, preferenceIds.toString().length - 1)
            params["user_id"] = sharedPreference.readString(this, "user_id").toString()
            val call =
                apiInterface.getVerifyEmail(
                    13,
                    Mat_Utils.lang,
                    sharedPreference.readString(this, "v_code"),
                    Mat_Utils.getOtherAppName(this),
                    params
                )
            call.enqueue(object : Callback<List<Mat_Verify_Email>> {
                override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
                    dialog.dismiss()
                    Toast.makeText(this@Mat_See_all_List, R.string.some_think, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Verify_Email>>,
                    response: Response<List<Mat_Verify_Email>>
                ) {
                    dialog.dismiss()
                    response.body()?.let {
                        // Only the first element's status is read. Any status other than success
                        // leaves the drawer and list as they are and shows no message.
                        if (it[0].status == "success") {
                            if (drawer.isDrawerOpen(GravityCompat.END)) {
                                drawer.closeDrawer(GravityCompat.END)
                            } else {
                                drawer.openDrawer(GravityCompat.END)
                            }
                            Mat_See_profile.loadFirstPage(this@Mat_See_all_List)
                        }
                    }
                }
            })
        } else ToastHelper.makeText(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and blanks the screen in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // The saved language is applied before the layout is inflated, so inflated text uses it.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_see_all_profile)

        // The extras are read first because pageTitle and typeId are used right below. A missing
        // string extra becomes the text "null" through toString.
        intent.extras?.let {

            position1 = it.getInt("main")
            typeId = it.getString("type").toString()
            pageTitle = it.getString("title").toString()
            action = it.getString("action").toString()
            loadOther = it.getString("load_other").toString()

        }
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = pageTitle
        titleMain = findViewById(R.id.tool_titil)
        titleMain.text = pageTitle

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        sharedPreference = Mat_SharedPreference()
        viewPager = findViewById<ViewPager2>(R.id.home_pager)
        navTitle = findViewById(R.id.nav_titile)

        buttonContinue = findViewById(R.id.buttonContinue)

        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // LOCK_MODE_LOCKED_CLOSED stops the user from opening the drawer by gesture, but
        // openDrawer calls from code still work.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        listView1 = findViewById(R.id.list1);
        searchBar = findViewById(R.id.search_bar1);
        noMatchLayout = findViewById(R.id.no_match1);
        lineExtraLayout = findViewById(R.id.line_extra1);

        // The activity is passed twice, once as the FragmentActivity that owns the pages and once
        // as the context.
        val homePageAdapter = SimpleFragmentPagerAdapter(this, position1, typeId, this)

        viewPager.adapter = homePageAdapter

        buttonContinue.setOnClickListener { v: View? ->
            sendPreference()
        }

        // Filters by case-insensitive substring over dataList. searchIds is rebuilt in step with
        // the kept rows, so a row's position still maps to its id.
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                var inputDataName = ArrayList<String>()
                inputDataName.clear()
                searchIds.clear()
                if (dataList != null) {
                    for (i in dataList!!.indices) {
                        val data: String = dataList!![i]
                        // Both sides are upper-cased in the default locale, so "an" matches
                        // "Chennai". That is why contains is called with ignoreCase false.
                        if (data.uppercase(Locale.getDefault()).contains(
                                cs.toString().uppercase(Locale.getDefault()),
                                false
                            )
                        ) {
                            inputDataName.add(dataList!![i])
                            searchIds.add(allIds[i])
                        }
                    }

                    // With no match, the list and continue button are hidden and the no-match
                    // layout is shown instead.
                    if (inputDataName.size != 0) {
                        dataAdapter = ArrayAdapter(
                            this@Mat_See_all_List,
                            android.R.layout.simple_list_item_multiple_choice,
                            inputDataName
                        )
                        listView1.setAdapter(dataAdapter)
                        listView1.visibility = View.VISIBLE
                        noMatchLayout.visibility = View.GONE
                        lineExtraLayout.visibility = View.GONE
                        buttonContinue.visibility = View.VISIBLE
                    } else {
                        listView1.visibility = View.GONE
                        noMatchLayout.visibility = View.VISIBLE
                        lineExtraLayout.visibility = View.GONE
                        buttonContinue.visibility = View.GONE
                    }

                    // Positions here are filtered positions. If the filter keeps ids [7, 9] and 9
                    // is selected, row 1 is checked.
                    for (j in searchIds.indices) {
                        if (preferenceIds.contains(searchIds[j]))
                            listView1.setItemChecked(j, true)
                    }

                    // When the selection is one short of all ids and row 0 is an "Any" row, that
                    // row is checked and 0 is added. With 5 ids and 4 selected, this fires.
                    if (allIds.size - 1 == preferenceIds.size && (listView1.getItemAtPosition(0)
                            .toString() == "Any District" || listView1.getItemAtPosition(0)
                            .toString() == "Any Caste")
                    ) {
                        listView1.setItemChecked(0, true)
                        preferenceIds.add(0)
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}

        })
        // Multiple-choice mode makes checkedItemPositions track a checked flag for each position,
        // which the click listener below reads.
        listView1.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // In multiple-choice mode the ListView has already toggled the tapped row before this
        // runs, so the checked states read here are the new ones.
        listView1.onItemClickListener = AdapterView.OnItemClickListener { adapter, v, position, arg3 ->
            var checkedItemPositions = SparseBooleanArray()
            checkedItemPositions.clear()
            // The "Any" row checks or clears every item at once
            if (listView1.getItemAtPosition(position).toString() == "Any District" || listView1.getItemAtPosition(
                    position
                ).toString() == "Any Caste"
            ) {
                // Ticking the "Any" row adds every id in allIds and checks rows 0 to allIds.size -
                // 1. Unticking it removes those ids and unchecks the same rows.
                checkedItemPositions = listView1.checkedItemPositions
                preferenceIds.clear()
                if (checkedItemPositions[checkedItemPositions.keyAt(position)]) {
                    for (i in allIds.indices) {
                        preferenceIds.add(allIds[i])
                        listView1.setItemChecked(i, true)
                    }
                } else {
                    for (i in allIds.indices) {
                        preferenceIds.remove(allIds[i])
                        listView1.setItemChecked(i, false)
                    }
                }
            } else {
                checkedItemPositions = listView1.checkedItemPositions

                // Walks every position the sparse array has recorded. keyAt(i) is a list position,
                // which searchIds turns into an id.
                for (i in 0 until checkedItemPositions.size()) {
                    if (checkedItemPositions[checkedItemPositions.keyAt(i)]) {
                        if (searchIds.size > i && !preferenceIds.contains(
                                searchIds[checkedItemPositions.keyAt(
                                    i
                                )]
                            )
                        ) {
                            preferenceIds.add(searchIds[checkedItemPositions.keyAt(i)])
                            // Once a new selection brings the count to one short of all ids, the
                            // "Any" row at position 0 is checked as well.
                            if (allIds.size - 1 == preferenceIds.size && (listView1.getItemAtPosition(0)
                                    .toString() == "Any District" || listView1.getItemAtPosition(0)
                                    .toString() == "Any Caste")
                            ) listView1.setItemChecked(0, true)
                        }
                    } else {
                        // Unticking a row removes its id and also unchecks the "Any" row, since
                        // not everything is selected any more.
                        if (searchIds.size > i) preferenceIds.remove(
                            searchIds[checkedItemPositions.keyAt(
                                i
                            )]
                        )
                        if (listView1.getItemAtPosition(0).toString() == "Any District" || listView1.getItemAtPosition(
                                0
                            )
                                .toString() == "Any Caste"
                        ) listView1.setItemChecked(0, false)
                        checkedItemPositions = listView1.checkedItemPositions
                        // Drops the 0 added for the "Any" row. The body acts only when j is 0, so
                        // at most one 0 is removed, and Kotlin's remove(0) removes the element 0,
                        // not index 0.
                        if (preferenceIds.contains(0)) for (j in preferenceIds.indices) {
                            if (j == 0) {
                                preferenceIds.remove(0)
                            }
                        }
                    }
                }
            }
            for (i in 0 until preferenceIds.size) {
                if (allIds.contains(preferenceIds[i])) {
                    val selectedName = dataList!![allIds.indexOf(preferenceIds[i])]
                }
            }
        }
    }

    /**
     * The guide is posted so it runs after the menu views exist and action_edit can be found as
     * its target. It shows once per pageTitle, tracked under the key "guid" plus the title.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mat_see, menu)
        if (typeId == "10" || typeId == "11") {
            Handler().post(Runnable {
                val target: View = findViewById(R.id.action_edit)
                val guideView: GuideView
                if (sharedPreference.readString(this, "guid" + pageTitle) == "") {
                    if (typeId == "10") {
                        guideView = GuideView.Builder(this).setContentText(resources.getString(R.string.caste_pref_msg)).setTargetView(target)
                            .setDismissType(DismissType.outside).build()
                        guideView.show()
                    } else if (typeId == "11") {
                        guideView = GuideView.Builder(this).setContentText(resources.getString(R.string.dist_pref_msg)).setTargetView(target)
                            .setDismissType(DismissType.outside).build()
                        guideView.show()
                    }
                    sharedPreference.writeString(this, "guid" + pageTitle, "yes")
                }
            })
        }

        return true
    }

    /**
     * Back first closes an open drawer and only finishes the activity when the drawer is already
     * closed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            var drawer: DrawerLayout = findViewById(R.id.drawer_layout)
            if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END)
            } else {
                finish()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Edit reloads the drawer list with the action of the service entry at position1, and view
     * opens the message dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (item.itemId == R.id.action_edit) {
            loadListData(Mat_Other_Service.serviceList[position1].action!!)
        }
        if (item.itemId == R.id.action_view) {
            showMessageDialog()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Type 10 can show both items, type 11 only edit, and any other type neither. Edit also needs
     * an entry at position1 whose action is not empty.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_edit)
        val item2 = menu.findItem(R.id.action_view)

        if (typeId == "10" || typeId == "11") {
            item2.isVisible = typeId == "10"
            if (Mat_Other_Service.serviceList.size > position1) item.isVisible = Mat_Other_Service.serviceList[position1].action != "" else item.isVisible = false
        } else {
            item2.isVisible = false
            item.isVisible = false
        }

        return true
    }

    override fun onResume() {

        super.onResume()

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A title X is logged as the screen "XScreen".
        Mat_Utils.logScreenView(mFirebaseAnalytics, "$pageTitle" + "Screen")

    }


    /**
     * Always exactly one page. Type 7 and type 24 get their own fragments, built with the type as
     * an Int, and every other type goes to Mat_See_profile.
     */
    private class SimpleFragmentPagerAdapter(
        fa: FragmentActivity?,
        private val position: Int,
        private val type: String?,
        private val context: Context
    ) : FragmentStateAdapter(fa!!) {

        override fun getItemCount(): Int = 1

        /**
         * This position parameter hides the field, so this.position is the activity's position1,
         * not the page index.
         */
        override fun createFragment(position: Int): Fragment {
            return if (type == "7")
                Mat_Blocked_profile.newInstance(type!!.toInt())
            else if (type == "24")
                Mat_Dontshow_profile.newInstance(type!!.toInt())
            else Mat_See_profile.newInstance(type, this.position)
        }
    }

    /**
     * Its watcher runs on every text change, including the reset to an empty string in
     * loadListData.
     */
    lateinit var searchBar: EditText
    lateinit var navTitle:TextView
    lateinit var buttonContinue: TextView
    /**
     * Opened and closed only from code, because onCreate locks it against gestures.
     */
    lateinit var drawer: DrawerLayout
    lateinit var noMatchLayout: LinearLayout
    lateinit var lineExtraLayout: LinearLayout

    /**
     * Shared by every instance of this activity: each onCreate overwrites it with its own
     * load_other extra, which the list's fragments and the full view read.
     */
    companion object {
        lateinit var loadOther: String
    }


}
