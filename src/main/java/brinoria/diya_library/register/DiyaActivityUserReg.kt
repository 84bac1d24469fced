/*
 * Shows an address form that either adds a new address or updates the cached profile, then posts
 * it to the server. onCreate reads the "click" and "activity_from" extras, decodes the profile
 * list cached as JSON under ARRAY_USER_DETAILS, and wires the state field to a picker whose list
 * is fetched on first use. addDetails checks the fields in a fixed order and, only when every
 * check passes, calls addUser. addUser sends an add_address request, replaces the cached profile
 * list with the response and moves on to the place-order or account screen, chosen by
 * activity_from. The state field's text and tag are shared state: the picker writes both,
 * validation reads the text and the request sends the tag.
 */
package brinoria.diya_library.register

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import td.ApiClient
import td.ApiService
import com.google.gson.reflect.TypeToken
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import com.google.gson.Gson
import brinoria.diya_library.activity.DiyaActivityPlaceOrder
import brinoria.diya_library.activity.DiyaMyAccount
import brinoria.diya_library.pojo.CountryItem
import brinoria.diya_library.pojo.StateItem
import brinoria.diya_library.pojo.UserProfileResponse
import picker.StatePickerDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiyaActivityUserReg : AppCompatActivity() {
    /**
     * Reads and writes string values by key, such as the cached profile JSON, USER_ID and
     * USER_MOBILE.
     */
    var sharedPreference: DiyaSharedPreference = DiyaSharedPreference()
        private set
    /**
     * Holds the "click" extra; the exact value "add" selects a blank form, and any other value
     * selects update mode.
     */
    private var updateAction: String = ""
    /**
     * Holds the "activity_from" extra, which picks the screen opened after a successful save.
     */
    var activityFrom: String = ""
        private set
    /**
     * Filled from the first cached profile in both modes.
     */
    private var userId: String = ""
    /**
     * Sent as edit_id; it stays empty in add mode and holds the cached profile's id in update
     * mode.
     */
    private var editId: String = ""
    private var toolbar: Toolbar? = null
    lateinit var Textadd: TextView
    lateinit var editTextName: AppCompatEditText
    lateinit var editTextMobile: AppCompatEditText
    lateinit var editTextMobileAlter: AppCompatEditText
    lateinit var editTextEmail: AppCompatEditText
    lateinit var editTextPincode: AppCompatEditText
    lateinit var editTextAddress: AppCompatEditText
    lateinit var editTextDoor: AppCompatEditText
    lateinit var editTextStreet: AppCompatEditText
    lateinit var editTextTown: AppCompatEditText
    lateinit var editTextDistrict: AppCompatEditText
    lateinit var stateSpinner: TextView
    /**
     * Set to 1 on the first tap of the state field and never reset; loadStates opens the picker
     * after loading only when it is 1.
     */
    var stateClicked = 0
        private set
    /**
     * Filled by loadStates; once it is non-empty, tapping the state field opens the picker without
     * another request.
     */
    var stateList: ArrayList<StateItem> = ArrayList()
        private set
    /**
     * Holds the decoded cached profiles, then is cleared and refilled with the server response by
     * addUser.
     */
    var userDetails: ArrayList<UserProfileResponse.UserProfile> = ArrayList()
        private set
    /**
     * Created in onCreate; the non-null assertions in addUser and loadStates depend on onCreate
     * having run first.
     */
    private var diyaApiInterface: ApiService? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(app.diya.LayoutRes.diya_layout_user_reg)
        diyaApiInterface = ApiClient.getClient().create(ApiService::class.java)
        toolbar = findViewById(app.diya.IdRes.toolbar)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null here because setSupportActionBar was just called with the
        // layout's toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!
            .setHomeAsUpIndicator(app.diya.DrawableIds.diya_icon_back_arrow)
        Textadd = findViewById(app.diya.IdRes.text_add)
        editTextName = findViewById(app.diya.IdRes.editTextName)
        editTextMobile = findViewById(app.diya.IdRes.editTextMobile)
        editTextMobileAlter = findViewById(app.diya.IdRes.editTextMobilealter)
        editTextEmail = findViewById(app.diya.IdRes.editTextEmail)
        editTextAddress = findViewById(app.diya.IdRes.editTextAddress)
        editTextPincode = findViewById(app.diya.IdRes.editTextPincode)
        editTextDoor = findViewById(app.diya.IdRes.editTextDoor)
        editTextStreet = findViewById(app.diya.IdRes.editTextStreet)
        editTextTown = findViewById(app.diya.IdRes.editTextTwon)
        editTextDistrict = findViewById(app.diya.IdRes.editTextDistrict)
        stateSpinner = findViewById(app.diya.IdRes.state_spinner)

        // Both extras are asserted non-null, so starting this screen without "click" or
        // "activity_from" throws a NullPointerException.
        if (intent != null) {
            updateAction = intent.getStringExtra("click")!!
            activityFrom = intent.getStringExtra("activity_from")!!
        }

        // Lets the focused address field scroll instead of its scrolling parent
        editTextAddress.setOnTouchListener { v, event ->
            if (editTextAddress.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            false
        }

        // Update mode: fills every field except email from the first cached profile.
        if (updateAction != "add") {
            supportActionBar!!.setTitle("Update User Details")
            Textadd.text = "Update"
            val gson = Gson()
            val json = sharedPreference.getString(this, "ARRAY_USER_DETAILS")
            val type = object : TypeToken<ArrayList<UserProfileResponse.UserProfile>>() {
            }.type
            // Gson needs the TypeToken to keep the element type of the list; reading index 0 below
            // needs at least one cached profile.
            userDetails = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(json, type)
            editTextName.setText("" + userDetails[0].name)
            editTextMobile.setText("" + userDetails[0].mobile)
            editTextMobileAlter.setText("" + userDetails[0].loginMobile)
            editTextPincode.setText("" + userDetails[0].pincode)
            editTextAddress.setText("" + userDetails[0].address)
            editTextDoor.setText("" + userDetails[0].door_number)
            editTextStreet.setText("" + userDetails[0].street)
            editTextTown.setText("" + userDetails[0].town_city)
            editTextDistrict.setText("" + userDetails[0].district)
            stateSpinner.text = "" + userDetails[0].state_name
            // The tag holds the state id, and addUser sends the tag rather than the shown name.
            // Text and tag must therefore always be set together.
            stateSpinner.tag = "" + userDetails[0].state_id
            editId = "" + userDetails[0].id
            userId = "" + userDetails[0].user_id
        } else {
            // Add mode still decodes the cache, only to take user_id from the first profile, so it
            // also needs at least one cached entry.
            val gson = Gson()
            val json = sharedPreference.getString(this, "ARRAY_USER_DETAILS")
            val type = object : TypeToken<ArrayList<UserProfileResponse.UserProfile>>() {
            }.type
            userDetails = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(json, type)
            supportActionBar!!.setTitle("Add User Details")
            Textadd.text = "Add"
            editTextName.setText("")
            editTextMobile.setText("")
            editTextMobileAlter.setText("")
            editTextEmail.setText("")
            editTextPincode.setText("")
            editTextAddress.setText("")
            editTextMobile.setText("")
            editTextDoor.setText("")
            editTextStreet.setText("")
            editTextTown.setText("")
            editTextDistrict.setText("")
            editTextMobile.isEnabled = true
            editId = ""
            userId = "" + userDetails[0].user_id
        }
        // The mobile field stays editable in both modes.
        editTextMobile.isEnabled=true
        // A tap first checks the network; with a list already loaded the picker opens at once,
        // otherwise loadStates fetches it and opens the picker when the list arrives.
        stateSpinner.setOnClickListener { v: View? ->
            stateClicked = 1
            if (!DiyaUtils.isNetworkAvailable(v!!.context)) {
                DiyaUtils.showCenteredToast(v.context, DiyaConstants.NET_CHECK)
            } else {
                if (stateList.size != 0) {
                    openStateDialog()
                } else {
                    loadStates(v.context)
                }
            }
        }
    }

    /**
     * The toolbar's up arrow acts as back; the superclass result is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs the checks in order, and the first one that fails shows its toast and stops. Each value
     * is trimmed of spaces and control characters before its length is measured, so "  98765 "
     * counts as 5 characters and gets "Enter Vaild Mobile Number". Mobile and pincode have only
     * minimum lengths, 10 and 6, so longer input passes. Email and the free-text address are not
     * checked. For the state, only the shown text is checked, not the tag.
     */
    fun addDetails(view: View) {
        if (!DiyaUtils.isNetworkAvailable(view.context)) {
            DiyaUtils.showCenteredToast(view.context, DiyaConstants.NET_CHECK)
        } else {
            if (editTextName.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(view.context, "Enter Name")
            } else if (editTextMobile.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(view.context, "Enter Mobile Number")
            } else if (editTextMobile.text.toString().trim { it <= ' ' }.length < 10) {
                DiyaUtils.showCenteredToast(view.context, "Enter Vaild Mobile Number")
            } else if (editTextDoor.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(
                    view.context,
                    "Enter Door Number, Flat Number, Building Name"
                )
            } else if (editTextStreet.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(
                    view.context,
                    "Enter Street, Area, Sector, Village, Road Name, Colony"
                )
            } else if (editTextTown.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(view.context, "Enter Town/City")
            } else if (editTextDistrict.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(view.context, "Enter District")
            } else if (stateSpinner.text.toString()
                    .trim { it <= ' ' }.length == 0
            ) {
                DiyaUtils.showCenteredToast(view.context, "Select State")
            } else if (editTextPincode.text.toString().trim { it <= ' ' }.length == 0) {
                DiyaUtils.showCenteredToast(view.context, "Enter Pincode")
            } else if (editTextPincode.text.toString().trim { it <= ' ' }.length < 6) {
                DiyaUtils.showCenteredToast(view.context, "Enter Vaild Pincode")
            } else {
                addUser(view.context)
            }
        }
    }

    /**
     * Clears the in-memory profiles before the request, so after a failed call userDetails stays
     * empty while the stored JSON is left as it was.
     */
    private fun addUser(context: Context) {
        userDetails.clear()
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Adding...")
        progressDialog.setCancelable(false)
        // The dialog cannot be cancelled by the user, so every callback path below must dismiss
        // it.
        progressDialog.show()

        val name: String = editTextName.text.toString().trim { it <= ' ' }
        System.out.println("== diya name $name")
        val phone: String = editTextMobile.text.toString().trim { it <= ' ' }
        System.out.println("== diya mobile $phone")
        val email: String = editTextEmail.text.toString().trim { it <= ' ' }
        System.out.println("== diya email $email")
        val address: String =
            editTextAddress.text.toString().trim { it <= ' ' }
        System.out.println("== diya address $address")
        val pincode: String =
            editTextPincode.text.toString().trim { it <= ' ' }
        System.out.println("== diya pincode $pincode")

        val stateName: String =
            stateSpinner.text.toString().trim { it <= ' ' }
        System.out.println("== diya state name $stateName")
        val stateId: String =
            stateSpinner.tag.toString().trim { it <= ' ' }
        System.out.println("== diya state id $stateId")
        System.out.println("== diya user_id " + sharedPreference.getString(context, "USER_ID"))
        System.out.println("== diya edit_id $editId")


        // Form fields are sent as a string map. login_mobile and user_id come from shared
        // preferences, not from the form or the userId field.
        val map: MutableMap<String, String> = HashMap()
        map["action"] = "add_address"
        map["name"] = name
        map["login_mobile"] =
            "" + sharedPreference.getString(this, "USER_MOBILE")
        map["mobile"] = editTextMobile.text.toString().trim { it <= ' ' }
        map["email"] = email
        map["address"] = address
        map["pincode"] = pincode
        map["door_number"] =
            editTextDoor.text.toString().trim { it <= ' ' }
        map["street"] =
            editTextStreet.text.toString().trim { it <= ' ' }
        map["town_city"] =
            editTextTown.text.toString().trim { it <= ' ' }
        map["district"] =
            editTextDistrict.text.toString().trim { it <= ' ' }
        // Sends the id kept in the tag rather than the shown state name.
        map["state"] = stateId
        map["edit_id"] = "" + editId
        map["user_id"] =
            "" + sharedPreference.getString(context, "USER_ID")
        // Every saved address is sent with primary set to "1".
        map["primary"] = "" + "1"
        System.out.println("Response send: $map")
        val call = diyaApiInterface!!.addUser(map)
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // start activities directly.
        call.enqueue(object : Callback<List<UserProfileResponse.UserProfile>> {
            override fun onResponse(
                call: Call<List<UserProfileResponse.UserProfile>>,
                response: Response<List<UserProfileResponse.UserProfile>>
            ) {
                System.out.println("Response : " + Gson().toJson(response.body()))
                // A null body, for example from an unsuccessful HTTP status, takes the else
                // branch; a non-null body is read at index 0, so it must hold at least one
                // profile.
                if (response.body() != null) {
                    System.out.println("== diya user_status " + (response.body())!![0].user_status)
                    System.out.println("== diya user_status " + (response.body())!![0].name)

                    // The whole response list replaces the cached profiles, and the first entry's
                    // name is also stored under USER_NAME.
                    userDetails.addAll(response.body()!!)

                    sharedPreference.putString(
                        context,
                        "USER_NAME",
                        "" + (response.body())!![0].name
                    )
                    val data = Gson().toJson(
                        userDetails
                    )
                    sharedPreference.putString(context, "ARRAY_USER_DETAILS", data)
                    progressDialog.dismiss()
                    // Only these two values lead to another screen; for any other activity_from
                    // the dialog is dismissed and this screen stays open.
                    if (activityFrom == "my_place_order") {
                        startActivity(
                            Intent(
                                this@DiyaActivityUserReg,
                                DiyaActivityPlaceOrder::class.java
                            )
                        )
                        finish()
                    } else if (activityFrom == "my_account") {
                        val intent =
                            Intent(this@DiyaActivityUserReg, DiyaMyAccount::class.java)
                        intent.putExtra("activity_from", "home")
                        startActivity(intent)
                        finish()
                    }
                } else {
                    progressDialog.dismiss()
                    // A missing body shows the generic response message and leaves the form as
                    // entered.
                    DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                }
            }

            // Network or parsing failures dismiss the dialog and show the same generic message as
            // an empty body.
            override fun onFailure(call: Call<List<UserProfileResponse.UserProfile>>, t: Throwable) {
                call.cancel()
                progressDialog.dismiss()
                DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
            }
        })
    }

    /**
     * Asks the server for states with action get_state and turns each returned CountryItem's id
     * and english name into a StateItem.
     */
    private fun loadStates(context: Context) {
        val progressdialog = ProgressDialog(context)
        progressdialog.setMessage("Loading")
        progressdialog.setCancelable(false)
        progressdialog.show()

        val map: MutableMap<String, String> = HashMap()
        map["action"] = "get_state"

        val call = diyaApiInterface!!.getStateList(map)
        call.enqueue(object : Callback<List<CountryItem>> {
            override fun onFailure(call: Call<List<CountryItem>>, t: Throwable) {
                progressdialog.dismiss()
                call.cancel()
                DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
            }

            override fun onResponse(
                call: Call<List<CountryItem>>,
                response: Response<List<CountryItem>>
            ) {
                val it = response.body()
                if (it != null) {
                    // Clearing first keeps a repeated load from adding every state twice.
                    this@DiyaActivityUserReg.stateList.clear()
                    for (i in it.indices) {
                        println("=== getCountry " + it[i].status)
                        println("=== getCountry " + it[i].id)
                        println("=== getCountry " + it[i].english)
                        this@DiyaActivityUserReg.stateList.add(
                            StateItem(
                                it[i].id,
                                it[i].english
                            )
                        )
                    }
                    // Opens the picker only for a load started by a tap that found no states, and
                    // only if the server returned at least one.
                    if (this@DiyaActivityUserReg.stateClicked == 1 && stateList.size != 0) {
                        openStateDialog()
                    }
                }
                // The dialog is dismissed whether or not a body arrived; a null body shows no
                // message, and the next tap tries the request again.
                progressdialog.dismiss()
            }
        })
    }

    /**
     * Confirming writes the chosen name to the text and its id to the tag, which are the two
     * values addUser validates and sends.
     */
    private fun openStateDialog() {
        // Guards against an empty list so the picker never opens with nothing to choose.
        if (this@DiyaActivityUserReg.stateList.isNotEmpty()) {
            // Passes the loaded stateList; on confirm the keyboard is hidden for the state field
            // before the chosen item fills the field and the dialog closes.
            StatePickerDialog(this@DiyaActivityUserReg, "Select State", "Search State", null, this@DiyaActivityUserReg.stateList,
                onConfirm = { dialog, item, i ->
                    DiyaUtils.hideKeyboard(
                        this@DiyaActivityUserReg,
                        stateSpinner
                    )

                    stateSpinner.text = "" + item.state_name
                    stateSpinner.tag = "" + item.state_id
                    dialog.dismiss()
                }).show()

        }
    }

}
