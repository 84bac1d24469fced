/*
 * Collects a member's place, date and time of birth, asks a server to generate a horoscope, and
 * returns the resulting URL to the caller as an activity result. onCreate wires three pickers that
 * fill shared state: the place dialog queries Places autocomplete and then fetches details into
 * latLng and edtPlace, while the date and time pickers write into dateTimeCalendar and show
 * formatted text. The submit button checks that all three fields hold text and, when online, calls
 * requestJathagam. That method sends the stored values and either finishes with a "url" extra or
 * opens a dialog offering to dial customer-care numbers.
 */
package brinoria.matrimony_lib.Activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import places.PlaceAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import com.google.gson.Gson

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_jathagam
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.datepick.CustomDateTimePicker

import retrofit2.Call

import toast.ToastHelper

import com.google.android.gms.common.api.ApiException

class Mat_Jathagam : AppCompatActivity() {
    lateinit var buttonEdit: TextView
    lateinit var memberName: TextView
    lateinit var edtPlace: TextView
    lateinit var chooseDate: TextView
    lateinit var chooseTime: TextView
    /**
     * Assigned only when the launching intent has extras, and read unconditionally at the header
     * text, so callers must pass extras; a missing "name" key becomes the text "null" through
     * toString().
     */
    lateinit var name: String
    /**
     * Holds "lat,lng" text; assigned only in the place-details success callback and read by
     * requestJathagam.
     */
    lateinit var latLng: String
    /**
     * Always in "yyyy-MM-dd HH:mm:ss" form, written by requestJathagam and by
     * DateTimePickerListener.
     */
    lateinit var time: String
    lateinit var url: String
    lateinit var sharedPreference: Mat_SharedPreference
    private val placesAdapter = PlaceAdapter()
    private val calendar = Calendar.getInstance()
    /**
     * Shared by the date and time pickers: each sets only its own fields, so picking date then
     * time (in either order) builds one instant. SECOND and MILLISECOND keep their values from
     * when the activity was created and end up in the sent timestamp.
     */
    val dateTimeCalendar: Calendar = Calendar.getInstance()
    private lateinit var placesClient: PlacesClient
    /**
     * Created once in onCreate and reused for every autocomplete query made while this activity
     * lives.
     */
    private var sessionToken: AutocompleteSessionToken? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mat_jathagam_one)
        // FLAG_SECURE stops screenshots and the display of this window on non-secure screens.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this)
        sharedPreference = Mat_SharedPreference()
        val bundle = intent.extras
        if (bundle != null)
            name = bundle.getString("name").toString()
        buttonEdit = findViewById(R.id.buttonEdit)
        memberName = findViewById(R.id.member_name)
        edtPlace = findViewById(R.id.edt_place)
        chooseDate = findViewById(R.id.choose_date)
        chooseTime = findViewById(R.id.choose_time)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resources.getString(R.string.horo_gen)
        setSupportActionBar(toolbar)
        // The bar was set just above, so it is non-null here; the up arrow is handled in
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Places.createClient requires Places to have been initialized with an API key before this
        // activity starts.
        placesClient = Places.createClient(this)
        sessionToken = AutocompleteSessionToken.newInstance()

        val jathagam_location = resources.getString(R.string.jathagam_one) + " " + name +
                " " + resources.getString(R.string.jathagam_two)
        memberName.text = jathagam_location

        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            dateTimeCalendar[Calendar.YEAR] = year
            dateTimeCalendar[Calendar.MONTH] = monthOfYear
            dateTimeCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            chooseDate.text = simpleDateFormat.format(dateTimeCalendar.time)
        }

        buttonEdit.setOnClickListener {
            // The all-empty case gets one combined message; otherwise, if any field is empty, only
            // the first empty one is reported in place, date, time order. For example, place
            // filled but date and time empty shows "Select Date of Birth".
            if(edtPlace.text.trim().isEmpty() && chooseDate.text.trim().isEmpty() &&
                    chooseTime.text.trim().isEmpty()){
                ToastHelper.textToast(
                    this@Mat_Jathagam,
                    "Select Place of Birth , Date of Birth & time"
                ).show()
            } else if(edtPlace.text.trim().isNotEmpty() && chooseDate.text.trim().isNotEmpty() &&
                chooseTime.text.trim().isNotEmpty()
            ){
                if (Mat_Utils.isNetworkAvailable(this))
                    requestJathagam()
                else
                    ToastHelper.resourceToast(this, R.string.internet_toast, 0).show()
            }else if (edtPlace.text.trim().isEmpty()) {
                ToastHelper.textToast(
                    this@Mat_Jathagam,
                    "Select Place of Birth"
                ).show()
            } else if (chooseDate.text.trim().isEmpty()) {
                ToastHelper.textToast(
                    this@Mat_Jathagam,
                    "Select Date of Birth"
                ).show()
            } else if (chooseTime.text.trim().isEmpty()) {
                ToastHelper.textToast(
                    this@Mat_Jathagam,
                    "Select Birth Time"
                ).show()
            }
        }
        chooseDate.setOnClickListener {
            // The picker opens on today, and maxDate set to now keeps future birth dates from
            // being chosen.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Month values are zero-based in both DatePicker and Calendar, so mMonth is stored
            // without adjustment.
            val mDatePicker = DatePickerDialog(this, { _, mYear, mMonth, mDay ->
                dateTimeCalendar.set(Calendar.YEAR, mYear)
                dateTimeCalendar.set(Calendar.MONTH, mMonth)
                dateTimeCalendar.set(Calendar.DAY_OF_MONTH, mDay)
                // Locale.US keeps the digits and separators fixed whatever the device language is.
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                chooseDate.text = simpleDateFormat.format(dateTimeCalendar.time)
            }, year, month, day)
            mDatePicker.datePicker.maxDate = c.timeInMillis
            mDatePicker.show()
        }
        chooseTime.setOnClickListener {
            // This local calendar shadows the field of the same name and only supplies the
            // picker's starting hour and minute.
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            val mTimePicker: TimePickerDialog
            // The false argument gives a 12-hour picker, but selectedHour still arrives in the
            // 0–23 range, which is what HOUR_OF_DAY expects.
            mTimePicker = TimePickerDialog(
                this,
                { _, selectedHour, min1 ->
                    dateTimeCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                    dateTimeCalendar.set(Calendar.MINUTE, min1)
                    // Display only, in the default locale; 9:30 shows as "09:30 AM". The request
                    // reads dateTimeCalendar, not this text.
                    val simpleDateFormat = SimpleDateFormat("hh:mm a")
                    chooseTime.text = simpleDateFormat.format(dateTimeCalendar.time)
                }, hour, min, false
            )
            mTimePicker.show()
        }
        edtPlace.setOnClickListener {
            // A new dialog and RecyclerView are built on every tap, but they share the single
            // placesAdapter field, so earlier predictions can still be listed when the dialog
            // reopens.
            val dialog =
                Dialog(
                    this,
                    android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
                )
            dialog.setContentView(R.layout.mat_jathagam)
            dialog.setCanceledOnTouchOutside(false)
            // Looked up on the dialog, so this is the dialog layout's search box, not the
            // activity's edtPlace view.
            val edtSearch = dialog.findViewById<EditText>(R.id.edt_place)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)
            val noPlace = dialog.findViewById<TextView>(R.id.place_not)
            val mLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.adapter = placesAdapter
            recyclerView.addItemDecoration(DividerItemDecoration(this, mLayoutManager.orientation))

            // The clicked prediction only provides a placeId; the detail request asks for just
            // these four fields.
            placesAdapter.setOnItemClick {
                val placeFields: List<Place.Field> = listOf(
                    Place.Field.ID,
                    Place.Field.DISPLAY_NAME,
                    Place.Field.FORMATTED_ADDRESS,
                    Place.Field.LOCATION
                )
                val request =
                    FetchPlaceRequest.newInstance(it.placeId, placeFields)
                placesClient.fetchPlace(request).addOnSuccessListener { response ->
                    val place = response.place

                    // Strip the LatLng toString() wrapper so only "lat,lng" remains
                    latLng = "" + place.location
                    // With LatLng's text form, "lat/lng: (12.97,77.59)" becomes "12.97,77.59"
                    // after both replacements.
                    latLng = latLng.replace("lat/lng: (", "")
                    latLng = latLng.replace(")", "")
                    // edtPlace text is set only here, together with latLng, so a non-empty place
                    // field means latLng has been assigned before requestJathagam reads it.
                    edtPlace.text = place.formattedAddress
                    dialog.dismiss()
                }.addOnFailureListener {
                    ToastHelper.textToast(
                        this@Mat_Jathagam,
                        "Unable to get place details, please try again"
                    ).show()
                }
            }
            edtSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Runs on every keystroke and starts one prediction request per change; text
                    // that is blank after trimming hides both the list and the "no place" label.
                    if (text != null) {
                        if (text.trim().isNotEmpty()) {
                            val request: FindAutocompletePredictionsRequest =
                                FindAutocompletePredictionsRequest.builder()
                                    .setTypesFilter(listOf("(cities)"))
                                    .setSessionToken(sessionToken)
                                    .setQuery(text.toString())
                                    .build()
                            placesClient.findAutocompletePredictions(request)
                                .addOnSuccessListener { response ->
                                    if (response.autocompletePredictions.size != 0) {
                                        placesAdapter.setPredictions(response.autocompletePredictions)
                                        recyclerView.visibility = View.VISIBLE
                                        noPlace.visibility = View.GONE
                                    } else {
                                        noPlace.visibility = View.VISIBLE
                                        recyclerView.visibility = View.GONE
                                    }

                                }.addOnFailureListener { exception ->
                                    if (exception is ApiException) {
                                        recyclerView.visibility = View.GONE
                                        noPlace.visibility = View.GONE
                                    }
                                }
                        } else {
                            recyclerView.visibility = View.GONE
                            noPlace.visibility = View.GONE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            dialog.show()
        }
    }

    fun requestJathagam() {
        // Not cancelable, so it blocks the screen until one of the two callbacks below dismisses
        // it.
        val progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(resources.getString(R.string.loading))
        progressDialog.show()
        val requestInterface: Get_Details_Api =
            Mat_ServerInstance.getSecondaryRetrofit()!!.create(Get_Details_Api::class.java)
        val timeStamp =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTimeCalendar.time)
        time = timeStamp
        println("time : $time")

        val params = HashMap<String, String>()
        params["action"] = "generateJathagam"
        // The "" + prefix turns a null stored value into the text "null" rather than failing.
        params["user_id"] = "" + sharedPreference.readString(this, "user_id")
        // latLng is lateinit, so this line throws if no place was fetched; the button's validation
        // only lets the request run once edtPlace has text.
        params["coordinates"] = latLng
        params["location"] = "" + edtPlace.text.trim()
        params["datetime"] = time
        val call = requestInterface.getJathagam(
            13,
            Mat_Utils.lang,
            sharedPreference.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this), params
        )
        Log.e("Response jathagam", params.toString())
        call.enqueue(object : retrofit2.Callback<List<Mat_Get_jathagam>> {
            override fun onResponse(
                call: Call<List<Mat_Get_jathagam>>,
                res: retrofit2.Response<List<Mat_Get_jathagam>>
            ) {
                Log.e("Response jathagam", Gson().toJson(res.body()))
                progressDialog.dismiss()
                // A null body, which is what a non-2xx response gives, and an empty list are both
                // treated as failure, and the method stops here.
                if (res.body().isNullOrEmpty()) {
                    ToastHelper.textToast(
                        this@Mat_Jathagam,
                        "Unable to generate horoscope, please try again"
                    ).show()
                    return
                }
                // Only the first list entry decides the outcome; either condition finishes the
                // activity with the URL.
                if (res.body()!![0].status.equals(
                        "success"
                    ) || res.body()!![0].isGenerated.equals(
                        "Generated"
                    )
                ) {
                    // The "" + prefix turns a null jathagamUrl into the text "null" instead of
                    // throwing.
                    url = "" + res.body()!![0].jathagamUrl
                    val returnIntent = Intent()
                    returnIntent.putExtra("url", url)
                    setResult(RESULT_OK, returnIntent)
                    finish()
                } else if (res.body()!![0].status.equals(
                        "success"
                    ) || res.body()!![0].isGenerated.equals(
                        "Already Generated"
                    )
                ) {
                    // The customer care number comes from the first entry of
                    // Mat_Match_List_New.fragmentList, which must already hold at least one
                    // item.
                    showInactiveDialog(
                        res.body()!![0].message!!,
                        Mat_Match_List_New.fragmentList[0].customerCare!!
                    )
                }
            }

            // Network or conversion errors end up here; the progress dialog is closed so the
            // screen is usable again.
            override fun onFailure(call: Call<List<Mat_Get_jathagam>>, t: Throwable) {
                Log.e("Response jathagam", t.toString())
                progressDialog.dismiss()
                ToastHelper.textToast(
                    this@Mat_Jathagam,
                    "Unable to generate horoscope, please try again"
                ).show()
            }
        })
    }

    /**
     * Shows the server message and lets the user dial customer care. The dialog can't be cancelled
     * by the back key or an outside touch, so only its edit button closes it.
     */
    fun showInactiveDialog(msg: String, number: String) {
        val dialog =
            Dialog(
                this,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
            )
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val message = dialog.findViewById<TextView>(R.id.message)
        val continue_ = dialog.findViewById<TextView>(R.id.buttonContinue)
        val buttonedit = dialog.findViewById<TextView>(R.id.buttonedit_one)
        buttonedit.setOnClickListener { dialog.dismiss() }
        message.text = "" + msg
        // The dialog stays open after the dialer is launched.
        continue_.setOnClickListener {
            // A comma-separated value such as "111,222" gives two entries and a chooser, while
            // "111" dials directly. The parts are not trimmed, and an empty string yields one
            // empty entry.
            val number_one = number.split(",".toRegex()).toTypedArray()
            if (number_one.size > 1) {
                val builder = AlertDialog.Builder(
                    this@Mat_Jathagam
                )
                builder.setTitle(R.string.choose_number)
                    .setItems(
                        number_one
                    ) { _: DialogInterface?, which: Int ->
                        val callIntent =
                            Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        callIntent.data = Uri.parse(
                            "tel:" + number_one[which]
                        )
                        startActivity(callIntent)
                    }
                val dialog_one = builder.create()
                dialog_one.show()
            } else {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data =
                    Uri.parse("tel:" + number_one[0])
                startActivity(callIntent)
            }
        }
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the activity without setting a result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Bundle()
    }

    /**
     * Nested rather than inner, so it has no link to an activity until jathagam is set, and that
     * must happen before a selection arrives. It fills time and the date field but not
     * dateTimeCalendar, and requestJathagam replaces time from dateTimeCalendar.
     */
    class DateTimePickerListener : CustomDateTimePicker.ICustomDateTimeListener {
        lateinit var jathagam: Mat_Jathagam
        override fun onDateTimeSelected(
            dialog: Dialog,
            calendarSelected: Calendar,
            dateSelected: Date,
            year: Int,
            monthFullName: String,
            monthShortName: String,
            monthNumber: Int,
            date: Int,
            weekDayFullName: String,
            weekDayShortName: String,
            hour24: Int,
            hour12: Int,
            min: Int,
            sec: Int,
            AM_PM: String
        ) {
            val l = dateSelected.time / 1000
            dateSelected.toString()
            // Same 24-hour storage pattern as requestJathagam, so time has one format whichever
            // path writes it.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            jathagam.time = dateFormat.format(
                dateSelected.time
            )
            // "hh" is 12-hour and "a" adds the marker. For example, 14:05 shows as "02:05
            // PM".
            val currentTime =
                SimpleDateFormat("dd/MM/yyyy hh:mm a").format(
                    dateSelected.time
                )

            // Writes the combined date and time into the date field, not chooseTime.
            jathagam.chooseDate.setText(currentTime)
        }

        override fun onCancel() {
        }
    }

    companion object
}
