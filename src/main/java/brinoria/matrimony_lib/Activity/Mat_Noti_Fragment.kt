/*
 * An Android screen that lists the signed-in user's stored notifications from the local
 * "matrimony" SQLite database, marks them read when they are opened, routes each one to its target
 * screen, and lets the user select rows and delete them. loadNotifications reads up to 150 rows
 * into parallel arrays and a list of maps, and CustomAdapter binds that list to the ListView. The
 * toolbar items, row clicks, long presses and the back key all change one shared selection state:
 * selectionMode, singleSelect, selectAll, checkBoxState and whereClause. whereClause gathers one "
 * or id='N'" fragment per ticked row and is passed to showDeleteDialog, whose dismiss listener
 * resets the toolbar and reloads the list. onCreate must find the views and open the database
 * before the first load. Every menu lookup depends on onCreateOptionsMenu having already stored
 * the menu.
 */
package brinoria.matrimony_lib.Activity

import toast.ToastHelper
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar

import java.net.URLDecoder

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_My_Profile
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity holding the notification list. The database handle lives from onCreate to onDestroy,
 * and the toolbar's delete, select-all, deselect-all and refresh items are shown or hidden by hand
 * to reflect the selection state.
 */
class Mat_Noti_Fragment : AppCompatActivity() {

        /**
         * Placeholder shown instead of the list when the query returns no rows.
         */
        private lateinit var noNotificationView: RelativeLayout
        /**
         * Hidden whenever the list is empty; it is never made visible in this class.
         */
        lateinit var adsLayout: LinearLayout
        lateinit var listView: ListView
        /**
         * Layout inflater from onCreate, used by CustomAdapter to create row views.
         */
        lateinit var inflater: LayoutInflater
        /**
         * One map per loaded row, in the same order as the parallel arrays below, so index i means
         * the same notification everywhere.
         */
        lateinit var notificationList: ArrayList<HashMap<String, Any?>>

        /**
         * Row ids from the "id" column; action_all builds its delete clause from these.
         */
        lateinit var ids: IntArray
        /**
         * Copy of the "isshow" column per row. A value of 1 picks the read background in getView,
         * and a normal click sets it to 1.
         */
        lateinit var isClose: IntArray
        lateinit var matTitle: Array<String?>
        lateinit var matMsg: Array<String?>
        lateinit var date: Array<String?>
        lateinit var time: Array<String?>
        lateinit var matBm: Array<String?>
        lateinit var goTo: Array<String?>
        /**
         * Target profile id per row. Whether it is null, empty or non-empty decides where a click
         * navigates.
         */
        lateinit var userId: Array<String?>
        /**
         * Per-row action string, such as "step-4" or "old_content", which chooses the click target
         * and how the title is rendered.
         */
        lateinit var actions: Array<String?>
        lateinit var matTitleTa: Array<String?>
        lateinit var matMsgTa: Array<String?>
        lateinit var matBmTa: Array<String?>
        /**
         * These three Telugu arrays are allocated and filled only when the what_lang preference
         * equals "Telugu".
         */
        lateinit var matTitleTe: Array<String?>
        lateinit var matMsgTe: Array<String?>
        lateinit var matBmTe: Array<String?>
        /**
         * SQL condition fragments, one " or id='N'" per selected row. For example, ticking ids 7
         * and 9 gives " or id='7' or id='9'". An empty string means nothing is selected, and
         * delete then does nothing.
         */
        var whereClause = ""
        lateinit var adapter:CustomAdapter

        /**
         * Opened in onCreate and closed in onDestroy; callers use it with !!, so it is assumed
         * open in between.
         */
        var database: SQLiteDatabase? = null
                private set

        val sharedPreference = Mat_SharedPreference()
        /**
         * One flag per row of notificationList, read by getView to set each checkbox. Each state
         * change replaces it with a new array of that size.
         */
        lateinit var checkBoxState: BooleanArray
        /**
         * Set in onCreateOptionsMenu; every later findItem call assumes it is non-null.
         */
        private var menu: Menu? = null
        /**
         * True while rows show checkboxes. Row clicks then toggle selection instead of opening the
         * notification.
         */
        var selectionMode = false
        /**
         * Set by a long press so that only selectedPosition starts checked.
         */
        var singleSelect = false
        /**
         * Decides whether delete removes every notification of the user (mode 1) or only the ids
         * in whereClause (mode 0).
         */
        var selectAll = false
        var selectedPosition = 0
        /**
         * 1 when the last load found no rows; action_refresh checks it before entering selection
         * mode, because the list, arrays and adapter are not rebuilt in that case.
         */
        private var emptyFlag = 0

        /**
         * Returns true when no flag is false, so an empty checkBoxState also counts as all
         * checked.
         */
        fun isAllChecked(): Boolean {
                for (checked in checkBoxState) {
                        if (!checked) {
                                return false
                        }
                }
                return true
        }

        /**
         * Asks for confirmation before deleting. Mode 0 deletes the rows named in id (a
         * whereClause string) and mode 1 deletes all rows for the current user_id preference,
         * including any beyond the 150 loaded.
         */
        fun showDeleteDialog(id: String, mode: Int) {
                val dialog = AlertDialog.Builder(this)
                // The message only reflects the mode; the choice of which delete runs is made
                // again inside the positive button.
                if (mode == 0) {
                        dialog.setMessage(resources.getString(R.string.notification_delete))
                } else {
                        dialog.setMessage(resources.getString(R.string.notification_delete_all))
                }
                // Cancelling deletes nothing, but dismissal still triggers the reset listener
                // below, so selection mode is left either way.
                dialog.setNegativeButton(resources.getString(R.string.no)) { di, _ ->

                        di.dismiss()
                }

                // Mode 0 turns a fragment such as " or id='7' or id='9'" into "id='7' or id='9'"
                // for the statement; mode 1 binds the user id as a parameter instead.
                dialog.setPositiveButton(resources.getString(R.string.yes)) { di, _ ->
                        if (mode == 0) {
                                // id starts with " or ", which is dropped here
                                database!!.execSQL("delete from mat_notification where " + id.substring(4))
                        } else {
                                // The user id is prefixed with "" so a null preference value
                                // becomes the text "null" instead of failing the bind.
                                database!!.execSQL(
                                        "delete from mat_notification where main_user_id=?",
                                        arrayOf<Any>("" + sharedPreference.readString(this, "user_id"))
                                )
                        }
                }

                // Runs after either button or any other dismissal, so both confirm and cancel end
                // in the same state: normal toolbar, cleared selection and a fresh query.
                dialog.setOnDismissListener { di -> // Restore default action bar
                        val deleteItem = menu!!.findItem(R.id.action_delete)
                        val refreshItem = menu!!.findItem(R.id.action_refresh)
                        val selectAllItem = menu!!.findItem(R.id.action_all)
                        val deselectAllItem = menu!!.findItem(R.id.action_no)

                        // Only refresh stays visible, which is the toolbar's normal, non-selection
                        // state.
                        deleteItem.setVisible(false)
                        deselectAllItem.setVisible(false)
                        selectAllItem.setVisible(false)
                        refreshItem.setVisible(true)

                        // Hides the up arrow that entering selection mode turned on.
                        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                        supportActionBar!!.setDisplayShowHomeEnabled(false)

                        // Reset selection state
                        whereClause = ""
                        selectionMode = false
                        singleSelect = false
                        selectAll = false
                        selectedPosition = 0
                        // Reloading rebuilds the arrays, checkBoxState and adapter, so deleted
                        // rows disappear and the indices line up again.
                        loadNotifications()
                        }
                val alert = dialog.create()
                alert.show()
        }

        /**
         * Rebuilds every per-row structure from the database and attaches a new CustomAdapter.
         * With no rows it only toggles visibility and sets emptyFlag, leaving the previous list
         * and adapter untouched.
         */
        fun loadNotifications() {

                // Newest first by id, capped at 150 rows, and limited to the stored user_id
                // preference.
                val listCursor = database!!.rawQuery(
                        "select * from mat_notification where main_user_id=? order by id desc limit 150 ",
                        arrayOf("" + sharedPreference.readString(this, "user_id"))
                )
                // When empty, the list and the ads area are hidden and the placeholder is shown.
                if (listCursor.count == 0) {
                        noNotificationView.setVisibility(View.VISIBLE)
                        listView.setVisibility(View.GONE)
                        adsLayout.setVisibility(View.GONE)
                        emptyFlag = 1
                        adsLayout.setVisibility(View.GONE)
                } else {
                        // Clearing the flag lets action_refresh enter selection mode again.
                        emptyFlag = 0
                        noNotificationView.setVisibility(View.GONE)
                        notificationList = ArrayList()
                        // Each array is sized to the row count, so index i across all arrays and
                        // notificationList refers to cursor row i.
                        ids = IntArray(listCursor.count)
                        isClose = IntArray(listCursor.count)
                        matTitle = arrayOfNulls(listCursor.count)
                        matMsg = arrayOfNulls(listCursor.count)
                        date = arrayOfNulls(listCursor.count)
                        time = arrayOfNulls(listCursor.count)
                        matBm = arrayOfNulls(listCursor.count)
                        goTo = arrayOfNulls(listCursor.count)
                        userId = arrayOfNulls(listCursor.count)
                        actions = arrayOfNulls(listCursor.count)
                        matTitleTa = arrayOfNulls(listCursor.count)
                        matMsgTa = arrayOfNulls(listCursor.count)
                        matBmTa = arrayOfNulls(listCursor.count)
                        // The Telugu columns are read only for this language setting, so the three
                        // Telugu arrays and map keys exist only in that case.
                        if (Mat_Matrimony.getSharedPreference().readString(
                                        this,
                                        "what_lang"
                                ) == "Telugu"
                        ) {
                                matTitleTe = arrayOfNulls(listCursor.count)
                                matMsgTe = arrayOfNulls(listCursor.count)
                                matBmTe = arrayOfNulls(listCursor.count)
                        }
                        // Walks rows 0 through count-1 by absolute position, filling each array
                        // slot and then one map for the adapter.
                        for (i in 0..<listCursor.count) {
                                listCursor.moveToPosition(i)
                                // getColumnIndexOrThrow throws IllegalArgumentException if a
                                // column is missing from the table.
                                ids[i] = listCursor.getInt(listCursor.getColumnIndexOrThrow("id"))
                                isClose[i] =
                                        listCursor.getInt(listCursor.getColumnIndexOrThrow("isshow"))
                                matTitle[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_tit"))
                                matMsg[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_msg"))
                                date[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("date"))
                                time[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("time"))
                                matBm[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_bm"))
                                goTo[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("goto"))
                                userId[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("user_id"))
                                actions[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("actions"))
                                matTitleTa[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_tit_ta"))
                                matMsgTa[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_msg_ta"))
                                matBmTa[i] =
                                        listCursor.getString(listCursor.getColumnIndexOrThrow("mat_bm_ta"))
                                // The preference is read again on every row; the test matches the
                                // allocation check above.
                                if (Mat_Matrimony.getSharedPreference().readString(
                                                this,
                                                "what_lang"
                                        ) == "Telugu"
                                ) {
                                        matTitleTe[i] = listCursor.getString(
                                                listCursor.getColumnIndexOrThrow(
                                                        "mat_tit_te"
                                                )
                                        )
                                        matMsgTe[i] = listCursor.getString(
                                                listCursor.getColumnIndexOrThrow(
                                                        "mat_msg_te"
                                                )
                                        )
                                        matBmTe[i] =
                                                listCursor.getString(
                                                        listCursor.getColumnIndexOrThrow(
                                                                "mat_bm_te"
                                                        )
                                                )
                                }
                                // Map keys differ from some column names: "idd" holds id,
                                // "isclose" holds isshow and "go_to" holds goto. CustomAdapter
                                // reads the map by these keys.
                                val objectHashMap = HashMap<String, Any?>()
                                objectHashMap["idd"] = ids[i]
                                objectHashMap["mat_tit"] =
                                        matTitle[i]
                                objectHashMap["isclose"] = isClose[i]
                                objectHashMap["mat_msg"] =
                                        matMsg[i]
                                objectHashMap["date"] = date[i]
                                objectHashMap["time"] = time[i]
                                objectHashMap["mat_bm"] =
                                        matBm[i]
                                objectHashMap["go_to"] = goTo[i]
                                objectHashMap["user_id"] = userId[i]
                                objectHashMap["actions"] = actions[i]
                                objectHashMap["mat_tit_ta"] =
                                        matTitleTa[i]
                                objectHashMap["mat_msg_ta"] =
                                        matMsgTa[i]
                                objectHashMap["mat_bm_ta"] =
                                        matBmTa[i]
                                // Without this branch the map has no Telugu keys, and a lookup in
                                // getView yields null.
                                if (Mat_Matrimony.getSharedPreference().readString(
                                                this,
                                                "what_lang"
                                        ) == "Telugu"
                                ) {
                                        objectHashMap["mat_tit_te"] =
                                                matTitleTe[i]
                                        objectHashMap["mat_msg_te"] =
                                                matMsgTe[i]
                                        objectHashMap["mat_bm_te"] =
                                                matBmTe[i]
                                }
                                notificationList.add(objectHashMap)
                        }
                        // Fresh all-false selection flags, one per loaded row.
                        checkBoxState = BooleanArray(notificationList.size)
                        // A new adapter on every non-empty load, so the field always points at the
                        // adapter bound to the current list.
                        adapter = CustomAdapter(this, R.layout.mat_notify_item, notificationList)
                        listView.setAdapter(adapter)
                }
                // The cursor is closed in both branches once its data has been copied out.
                listCursor.close()
        }

        /**
         * Sets up the screen. The views and the database must be ready before loadNotifications,
         * which uses both.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // FLAG_SECURE makes the window content secure, so the system blocks screenshots
                // and display on non-secure screens.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                // The layout must be set before the findViewById calls below can find anything.
                setContentView(R.layout.mat_noti_view)
                inflater =
                        getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Opens or creates the app-private "matrimony" database; it is closed in
                // onDestroy.
                database = openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
                val toolbar = findViewById<Toolbar>(R.id.app_bar)
                toolbar.setTitle(resources.getString(R.string.notification))
                setSupportActionBar(toolbar)
                noNotificationView = findViewById(R.id.txtNoNotification)
                adsLayout = findViewById(R.id.ads_lay)
                listView = findViewById(R.id.listView1)
                // First load, before the options menu exists, so this path must not touch menu.
                loadNotifications()
        }

        /**
         * Closes the database opened in onCreate; the safe-call skips it if it was never opened.
         */
        override fun onDestroy() {
                database?.close()
                super.onDestroy()
        }

        /**
         * Keeps a reference to the inflated menu so the selection handlers can show and hide items
         * later.
         */
        override fun onCreateOptionsMenu(m: Menu): Boolean {
                this.menu = m
                val inflater = menuInflater
                inflater.inflate(R.menu.mat_noti_toolbar, m)
                return super.onCreateOptionsMenu(m)
        }

        /**
         * Back leaves selection mode if it is active; otherwise it closes the screen. Other keys
         * get default handling.
         */
        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

                // Returning true below consumes the back press in both branches, so the default
                // back handling never runs for it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only intercept when in contextual action (select) mode
                        if (selectionMode) {

                                // Reset action bar
                                val deleteIcon = menu!!.findItem(R.id.action_delete)
                                val refreshIcon = menu!!.findItem(R.id.action_refresh)
                                val selectAllIcon = menu!!.findItem(R.id.action_all)
                                val deselectAllIcon = menu!!.findItem(R.id.action_no)

                                deleteIcon.setVisible(false)
                                selectAllIcon.setVisible(false)
                                deselectAllIcon.setVisible(false)
                                refreshIcon.setVisible(true)

                                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                                supportActionBar!!.setDisplayShowHomeEnabled(false)

                                // Reset selection state
                                whereClause = ""
                                selectionMode = false
                                singleSelect = false
                                selectedPosition = 0
                                selectAll = false

                                // Replaces the flags with a new all-false array; the loop after it
                                // writes false again.
                                checkBoxState = BooleanArray(notificationList.size)
                                for (j in notificationList.indices) {
                                        checkBoxState[j] = false
                                }
                                adapter.notifyDataSetChanged()
                        } else {

                                // Outside selection mode, back simply closes this activity.
                                finish()
                        }
                        return true
                }

                // Default behavior for other keys
                return super.onKeyDown(keyCode, event)
        }

        /**
         * Handles the toolbar items: action_refresh enters selection mode, delete confirms,
         * select-all and deselect-all rewrite every flag, and home leaves selection mode.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {


                // This item does not re-query; it switches into multi-select mode with nothing
                // ticked.
                if (item.getItemId() == R.id.action_refresh) {
                        // Skipped when the last load was empty, because notificationList and
                        // adapter may not have been set up yet.
                        if (emptyFlag == 0) {
                                // Toolbar UI

                                item.setVisible(false)
                                val deleteItem = menu!!.findItem(R.id.action_delete)
                                val selectAllItem = menu!!.findItem(R.id.action_all)
                                val deselectAllItem = menu!!.findItem(R.id.action_no)
                                deleteItem.setVisible(true)
                                selectAllItem.setVisible(true)
                                deselectAllItem.setVisible(false)

                                // The up arrow doubles as the exit from selection mode, handled by
                                // the android.R.id.home branch.
                                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                                supportActionBar!!.setDisplayShowHomeEnabled(true)


                            // Reset selection state
                                whereClause = ""
                                // Fresh multi-select with an empty whereClause, so pressing delete
                                // right away does nothing.
                                selectionMode = true
                                singleSelect = false
                                selectedPosition = 0

                                // Initialize checkbox states
                                checkBoxState = BooleanArray(notificationList.size)

                                // singleSelect was just set to false, so every row gets selectAll,
                                // which is normally false here after the earlier resets.
                                for (i in notificationList.indices) {
                                        if (singleSelect) {
                                                checkBoxState[i] = (selectedPosition == i)
                                        } else {
                                                checkBoxState[i] = selectAll
                                        }
                                }

                                adapter.notifyDataSetChanged()
                        }
                        return true
                }
                // Runs only when something is selected. Select-all deletes everything for the user
                // (mode 1), and any other selection deletes the listed ids (mode 0).
                if (item.getItemId() == R.id.action_delete) {
                        if (whereClause != "") {
                                if (selectAll) {
                                        showDeleteDialog(whereClause, 1)
                                } else {
                                        showDeleteDialog(whereClause, 0)
                                }
                        }
                        return true
                }
                // Ticks every loaded row and marks selectAll, so a following delete uses mode 1.
                if (item.getItemId() == R.id.action_all) {
                        val deleteItem = menu!!.findItem(R.id.action_delete)
                        val refreshItem = menu!!.findItem(R.id.action_refresh)
                        val selectAllBtn = menu!!.findItem(R.id.action_all)
                        val deselectAllBtn = menu!!.findItem(R.id.action_no)
                        deleteItem.setVisible(true)
                        deselectAllBtn.setVisible(true)
                        selectAllBtn.setVisible(false)
                        refreshItem.setVisible(false)

                        // Rebuilt from scratch from ids; for example ids [9, 7] give " or id='9'
                        // or id='7'", which keeps whereClause non-empty for the delete check.
                        whereClause = ""
                        for (idd in ids) {
                                whereClause = "$whereClause or id='$idd'"
                        }
                        selectAll = true
                        selectionMode = true
                        singleSelect = false
                        // Every flag is set to true, matching the select-all state.
                        checkBoxState = BooleanArray(notificationList.size)

                        for (i in notificationList.indices) {
                                checkBoxState[i] = true
                        }
                        adapter.notifyDataSetChanged()
                        return true
                }
                // Clears every tick but stays in selection mode, with delete still shown.
                if (item.getItemId() == R.id.action_no) {
                        val deleteItem = menu!!.findItem(R.id.action_delete)
                        val refreshItem = menu!!.findItem(R.id.action_refresh)
                        val deselectAllBtn = menu!!.findItem(R.id.action_no)
                        val selectAllBtn = menu!!.findItem(R.id.action_all)
                        deleteItem.setVisible(true)
                        selectAllBtn.setVisible(true)
                        deselectAllBtn.setVisible(false)
                        refreshItem.setVisible(false)

                        // Emptying the clause makes delete do nothing until a row is ticked again.
                        whereClause = ""
                        selectAll = false
                        selectionMode = true
                        singleSelect = false

                        checkBoxState = BooleanArray(notificationList.size)
                        for (j in notificationList.indices) {
                                checkBoxState[j] = false
                        }
                        adapter.notifyDataSetChanged()
                        return true
                }
                // The up arrow leaves selection mode, just like back in onKeyDown, but it does not
                // call finish.
                if (item.getItemId() == android.R.id.home) {
                        val deleteIcon = menu!!.findItem(R.id.action_delete)
                        val refreshIcon = menu!!.findItem(R.id.action_refresh)
                        val selectAllIcon = menu!!.findItem(R.id.action_all)
                        val deselectAllIcon = menu!!.findItem(R.id.action_no)

                        deleteIcon.setVisible(false)
                        selectAllIcon.setVisible(false)
                        deselectAllIcon.setVisible(false)
                        refreshIcon.setVisible(true)

                        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                        supportActionBar!!.setDisplayShowHomeEnabled(false)

                        // Reset selection state
                        whereClause = ""
                        selectionMode = false
                        singleSelect = false
                        selectedPosition = 0
                        selectAll = false

                        // A new all-false array clears every checkbox on the next bind.
                        checkBoxState = BooleanArray(notificationList.size)
                        adapter.notifyDataSetChanged()

                        return true
                }
                return super.onOptionsItemSelected(item)
        }

        /**
         * Fetches the user's profile and, when the first entry's status is "success", opens
         * Mat_Registration_New for editing. It is started from a row whose action is "step-4".
         */
        fun downloadPhoto() {
                // Modal and not cancelable, so the user waits until onResponse or onFailure
                // dismisses it.
                val pd = ProgressDialog(this)
                pd.setCancelable(false)
                pd.setMessage(resources.getString(R.string.loading))
                pd.show()

                // Form parameters sent with the request; the user id comes from the same
                // preference used for the local query.
                val params = HashMap<String, String>()
                params["action"] = "getiamge"
                params["user_id"] =
                        "" + sharedPreference.readString(this, "user_id")

                // The retrofit instance is force-unwrapped and would throw if getTimeoutRetrofit
                // returned null.
                val apiService =
                        Mat_ServerInstance.getTimeoutRetrofit()!!.create<Get_Details_Api>(Get_Details_Api::class.java)
                // enqueue runs the call asynchronously and delivers the callback on the main
                // thread, so the UI work below runs there.
                apiService.getMyProfile(
                        13,
                        Mat_Utils.lang,
                        sharedPreference.readString(this, "v_code"),
                        Mat_Utils.getOtherAppName(this),
                        params
                ).enqueue(object : Callback<List<Mat_Get_My_Profile>> {
                        override fun onResponse(
                                call: Call<List<Mat_Get_My_Profile>>,
                                response: Response<List<Mat_Get_My_Profile>>
                        ) {
                                // The body is stored in a shared field of Mat_My_Profile before
                                // the screen it opens is launched.
                                Mat_My_Profile.profileList = response.body()
                                pd.dismiss()
                                // A null body, as in a non-2xx response, only dismisses the dialog
                                // and shows nothing.
                                if (Mat_My_Profile.profileList != null) {
                                        // Only the first list element's status decides success or
                                        // the retry toast.
                                        if (Mat_My_Profile.profileList!![0].status == "success") {
                                                val i = Intent(
                                                        this@Mat_Noti_Fragment,
                                                        Mat_Registration_New::class.java
                                                )
                                                // These extras open the registration screen in edit
                                                // mode at page 3.
                                                i.putExtra("via", "edit_ok")
                                                i.putExtra("edit", "yes")
                                                i.putExtra("full_view", "no")
                                                i.putExtra("page", 3)
                                                startActivity(i)
                                        } else {
                                                Toast.makeText(
                                                        this@Mat_Noti_Fragment,
                                                        resources.getString(R.string.please_try),
                                                        Toast.LENGTH_SHORT
                                                ).show()
                                        }
                                }
                        }

                        // A network or conversion failure only dismisses the dialog, with no
                        // message.
                        override fun onFailure(call: Call<List<Mat_Get_My_Profile>>, t: Throwable) {
                                pd.dismiss()
                        }
                })
        }

        /**
         * Binds each notification map to a row view and attaches click, long-press and checkbox
         * listeners that change the activity's selection state directly.
         */
        inner class CustomAdapter(
                context: Context?, textViewResourceId: Int, fileList: ArrayList<HashMap<String, Any?>>?
        ) : ArrayAdapter<HashMap<String, Any?>>(context!!, textViewResourceId, fileList!!) {

                /**
                 * Shared across all getView calls and reassigned on each one; the listeners below
                 * read this field when they run, not at the time they were created.
                 */
                private var viewHolder: ViewHolder? = null

                /**
                 * Caches the row's child views in the row's tag so recycled rows skip
                 * findViewById.
                 */
                inner class ViewHolder {
                        var title: TextView? = null
                        var count: TextView? = null
                        var time: TextView? = null
                        var date: TextView? = null
                        var checkBox: AppCompatCheckBox? = null
                        var lineMain: LinearLayout? = null
                }

                /**
                 * Recycles convertView when given, fills in the title, time, date, 1-based
                 * position and read shading, and reattaches the listeners for this position each
                 * time.
                 */
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                        // Passing null as the parent inflates the row without layout params from
                        // the list.
                        val convertView: View = convertView ?: inflater.inflate(R.layout.mat_notify_item, null)
                        // A new inflation has no tag yet, so its holder is built once and stored;
                        // recycled views reuse theirs.
                        if (convertView.getTag() == null) {

                                viewHolder = ViewHolder()
                                viewHolder!!.title = convertView.findViewById(R.id.textView1)
                                viewHolder!!.count = convertView.findViewById(R.id.cunt)
                                viewHolder!!.time = convertView.findViewById(R.id.time_txt)
                                viewHolder!!.date = convertView.findViewById(R.id.date_txt)
                                viewHolder!!.checkBox = convertView.findViewById(R.id.checkk)
                                viewHolder!!.lineMain = convertView.findViewById(R.id.line_main)
                                convertView.setTag(viewHolder)
                        } else {
                                viewHolder = convertView.getTag() as ViewHolder
                        }

                        // Checkboxes show only in selection mode, and the click listener later
                        // uses this visibility to tell selecting from opening.
                        if (!selectionMode) {
                                viewHolder!!.checkBox!!.setVisibility(View.GONE)
                        } else {
                                viewHolder!!.checkBox!!.setVisibility(View.VISIBLE)
                        }
                        // Applies the stored flag so a recycled view does not keep another row's
                        // tick.
                        viewHolder!!.checkBox!!.isChecked = (checkBoxState[position])

                        // "old_content" rows show the URL-decoded base title whatever the
                        // language; other rows pick the ta or te copy from the mat_lang
                        // preference, or the base title otherwise.
                        if (notificationList[position]["actions"] == "old_content") {
                                viewHolder!!.title!!.text = "" + URLDecoder.decode(
                                        notificationList[position]["mat_bm"].toString(), "UTF-8"
                                )
                        } else if (sharedPreference.readString(this@Mat_Noti_Fragment,
                                        "mat_lang") == "ta"
                        ) {
                                // A null map value becomes the text "null" through the string
                                // prefix.
                                viewHolder!!.title!!.text = "" + notificationList[position]["mat_bm_ta"]
                        } else if (sharedPreference.readString(this@Mat_Noti_Fragment,
                                        "mat_lang") == "te"
                        ) {
                                viewHolder!!.title!!.text = "" + notificationList[position]["mat_bm_te"]
                        } else {
                                viewHolder!!.title!!.text = "" + notificationList[position]["mat_bm"]
                        }


                        // Time and date come straight from their columns, with null shown as
                        // "null".
                        viewHolder!!.time!!.text = "" + notificationList[position]["time"]
                        viewHolder!!.date!!.text = "" + notificationList[position]["date"]
                        // Shows a 1-based number, so position 0 reads "1".
                        viewHolder!!.count!!.setText("" + (position + 1))
                        // A direct tap on the checkbox toggles this row's flag and its fragment in
                        // whereClause, and then updates select-all or deselect-all according to
                        // whether every row is now ticked.
                        viewHolder!!.checkBox!!.setOnClickListener(View.OnClickListener { v ->
                                selectAll = false
                                val deleteItem = menu!!.findItem(R.id.action_delete)
                                val refreshItem = menu!!.findItem(R.id.action_refresh)
                                val selectAllItem = menu!!.findItem(R.id.action_all)
                                val deselectAllItem = menu!!.findItem(R.id.action_no)
                                deleteItem.setVisible(true)
                                deselectAllItem.setVisible(false)
                                selectAllItem.setVisible(true)
                                refreshItem.setVisible(false)

                                // The box has already changed its state when the listener runs, so
                                // isChecked is the new state.
                                if ((v as CheckBox).isChecked) {
                                        checkBoxState[position] = true
                                        // Appends this row's fragment; ticking id 12 after id 7
                                        // gives " or id='7' or id='12'".
                                        whereClause =
                                                "" + whereClause + " or id='" + notificationList[position]["idd"] + "'"
                                } else {
                                        checkBoxState[position] = false
                                        // Removing the exact fragment drops this id; for example,
                                        // unticking 7 from " or id='7' or id='12'" leaves " or
                                        // id='12'".
                                        whereClause = whereClause.replace(
                                                " or id='" + notificationList[position]["idd"] + "'",
                                                ""
                                        )
                                }

                                // When the last unticked row gets ticked, select-all is swapped
                                // for deselect-all and selectAll turns true, so delete switches to
                                // mode 1.
                                if (isAllChecked()) {
                                        selectAllItem.setVisible(false)
                                        deselectAllItem.setVisible(true)
                                        selectAll = true
                                } else {
                                        selectAllItem.setVisible(true)
                                        deselectAllItem.setVisible(false)
                                }
                        })

                        // Masks uiMode to the night bits so the read and unread shading can use
                        // colors for the light or dark theme.
                        val nightModeFlags =
                                convertView.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                        // In either theme, isshow 1 picks the read color and any other value picks
                        // the unread color.
                        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                                if (isClose[position] == 1) {
                                        viewHolder!!.lineMain!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
                                } else {
                                        viewHolder!!.lineMain!!.setBackgroundColor(Color.parseColor("#DDDDDD"))
                                }
                        } else {
                                if (isClose[position] == 1) {
                                        viewHolder!!.lineMain!!.setBackgroundColor(Color.parseColor("#43D3D2D2"))
                                } else {
                                        viewHolder!!.lineMain!!.setBackgroundColor(Color.parseColor("#34344A"))
                                }
                        }

                        // A row tap in selection mode toggles its checkbox the way a direct
                        // checkbox tap does. Outside selection mode it marks the row read and
                        // opens its target.
                        convertView.setOnClickListener(View.OnClickListener { v ->
                                selectAll = false
                                // Reads the shared holder's checkbox visibility, which follows
                                // selectionMode at the last bind.
                                if (viewHolder!!.checkBox!!.getVisibility() == View.VISIBLE) {
                                        // Toolbar UI Changes while user  Choose Multiple Items

                                        val deleteItem = menu!!.findItem(R.id.action_delete)
                                        val refreshItem = menu!!.findItem(R.id.action_refresh)
                                        val selectAllItem = menu!!.findItem(R.id.action_all)
                                        val deselectAllItem = menu!!.findItem(R.id.action_no)
                                        deleteItem.setVisible(true)
                                        deselectAllItem.setVisible(false)
                                        selectAllItem.setVisible(true)
                                        refreshItem.setVisible(false)

                                        // Looks up the checkbox inside the tapped row, so the
                                        // toggle hits this row even though the shared holder may
                                        // point elsewhere.
                                        val cb = v.findViewById<AppCompatCheckBox>(R.id.checkk)
                                        // Here the listener flips the box itself, unlike the
                                        // checkbox listener, where the box had already changed.
                                        if (!cb.isChecked) {
                                                cb.isChecked = true
                                                checkBoxState[position] = true
                                                whereClause =
                                                        "" + whereClause + " or id='" + notificationList[position]["idd"] + "'"
                                        } else {
                                                cb.isChecked = false
                                                checkBoxState[position] = false
                                                whereClause = whereClause.replace(
                                                        " or id='" + notificationList[position]["idd"] + "'",
                                                        ""
                                                )
                                        }

                                        // Same select-all check as the checkbox listener, so the
                                        // toolbar matches after a row tap.
                                        if (isAllChecked()) {
                                                selectAllItem.setVisible(false)
                                                deselectAllItem.setVisible(true)
                                                selectAll = true
                                        } else {
                                                selectAllItem.setVisible(true)
                                                deselectAllItem.setVisible(false)
                                        }
                                } else {
                                        // Marks the row read in memory and in the database before
                                        // navigating, so the shading updates now and stays after a
                                        // reload.
                                        isClose[position] = 1
                                        // Writes isshow='1' only for this id, which is read from
                                        // the map's "idd" key.
                                        database!!.execSQL("update mat_notification set isshow='1' where id='" + notificationList[position]["idd"] + "'")
                                        this@Mat_Noti_Fragment.adapter.notifyDataSetChanged()
                                        // A non-empty user id opens Mat_Intrest_Activity. The
                                        // "via" extra is "" when an action is present and "two"
                                        // when it is missing.
                                        if (userId[position] != null && userId[position] != "") {
                                                if (actions[position] != null && actions[position] != "") {
                                                        val i = Intent(
                                                                this@Mat_Noti_Fragment,
                                                                Mat_Intrest_Activity::class.java
                                                        )
                                                        i.putExtra("user_id", userId[position])
                                                        i.putExtra("action", actions[position])
                                                        i.putExtra("via", "")
                                                        startActivity(i)
                                                } else {
                                                        // Here actions is null or empty; it is still passed
                                                        // on, and via is "two".
                                                        val i = Intent(
                                                                this@Mat_Noti_Fragment,
                                                                Mat_Intrest_Activity::class.java
                                                        )
                                                        i.putExtra("user_id", userId[position])
                                                        i.putExtra("action", actions[position])
                                                        i.putExtra("via", "two")
                                                        startActivity(i)
                                                }
                                        } else if (userId[position] != null && userId[position] == "") {
                                                // An empty user id routes by action: "step-4"
                                                // fetches the profile if the network is up, and
                                                // "old_content" opens the base title and message in
                                                // Mat_ST_Activity. Other actions and a null user id
                                                // only mark the row read.
                                                if (actions[position] != null && actions[position] == "step-4") {
                                                        if (Mat_Utils.isNetworkAvailable(
                                                                        this@Mat_Noti_Fragment
                                                                )
                                                        ) {
                                                                downloadPhoto()
                                                        } else {
                                                                // The last argument is passed straight to
                                                                // ToastHelper.error; only the resource message is
                                                                // fixed here.
                                                                ToastHelper.error(
                                                                        this@Mat_Noti_Fragment,
                                                                        R.string.internet_toast,
                                                                        0
                                                                ).show()
                                                        }
                                                } else if (actions[position] != null && actions[position] == "old_content") {
                                                        // Passes the raw base title and message, unlike
                                                        // getView, which URL-decodes the title for
                                                        // "old_content".
                                                        val i = Intent(
                                                                this@Mat_Noti_Fragment,
                                                                Mat_ST_Activity::class.java
                                                        )
                                                        i.putExtra(
                                                                "title",
                                                                matBm[position]
                                                        )
                                                        i.putExtra(
                                                                "message",
                                                                matMsg[position]
                                                        )
                                                        startActivity(i)
                                                }
                                        }
                                }
                        })

                        // A long press enters single-select mode with only this row ticked,
                        // showing delete and select-all and the up arrow.
                        convertView.setOnLongClickListener(View.OnLongClickListener {

                                // Show delete + select-all buttons
                                val deleteItem = menu!!.findItem(R.id.action_delete)
                                val refreshItem = menu!!.findItem(R.id.action_refresh)
                                val selectAllItem = menu!!.findItem(R.id.action_all)
                                val deselectAllItem = menu!!.findItem(R.id.action_no)
                                deleteItem.setVisible(true)
                                selectAllItem.setVisible(true)
                                deselectAllItem.setVisible(false)
                                refreshItem.setVisible(false)
                                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                                supportActionBar!!.setDisplayShowHomeEnabled(true)


                                // Replaces any earlier selection with this row's fragment alone,
                                // for example " or id='5'".
                                whereClause = " or id='" + notificationList[position]["idd"] + "'"
                                selectionMode = true
                                singleSelect = true
                                selectAll = false
                                selectedPosition = position
                                checkBoxState[position] = true

                                // selectionMode was just set to true, so only the first branch
                                // runs; the fresh array overwrites the flag set on the line above.
                                if (selectionMode) {
                                        // With singleSelect true, only selectedPosition stays
                                        // true; at position 2 of 4 rows the flags are [false,
                                        // false, true, false].
                                        checkBoxState = BooleanArray(notificationList.size)
                                        for (j in notificationList.indices) {
                                                if (singleSelect) {
                                                        checkBoxState[j] = (selectedPosition == j)
                                                } else {
                                                        checkBoxState[j] = selectAll
                                                }
                                        }
                                } else {
                                        checkBoxState = BooleanArray(notificationList.size)
                                }
                                // Rebinds every row so each checkbox shows and matches the new
                                // flags.
                                adapter.notifyDataSetChanged()


                                // Returning true consumes the long press, so Android
                                // does not deliver a click when the finger lifts.
                                true
                        })
                        // Returns the filled row, which is either the recycled view or the one
                        // inflated above.
                        return convertView
                }
        }
    }
