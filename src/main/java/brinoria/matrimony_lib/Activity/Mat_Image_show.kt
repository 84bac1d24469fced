/*
 * Shows one profile's images full-screen in a ViewPager, with previous and next arrows and a dot
 * indicator, and puts calling, downloading and sharing behind server checks. onCreate fills the
 * fields from intent extras and splits the image list, which arrives as one string, into URLs. A
 * call tap goes through check_pay while tag is "Show"; its reply either dials, opens a payment
 * page, or shows a dialog built by planDialog. Download and share each ask the server first, then
 * save through Mat_Utils.downloadImage or fetch the file on a worker thread in downloadFile and
 * hand it to a share chooser. A share that returns RESULT_OK sets share_one, so the next check_pay
 * reports the share, and onResume clears tag once the stored "pay" flag reads "yes".
 */
package brinoria.matrimony_lib.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import java.io.File
import java.io.IOException

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_PDFDownloader
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_SlidingImage_Adapter
import brinoria.matrimony_lib.viewpagerindicator.CirclePageIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Mat_Image_show: Full-screen viewer for profile images.
 * Handles image paging (CirclePageIndicator), image download and share,
 * and the payment check before calling a profile.
 */
class Mat_Image_show : AppCompatActivity() {
    /**
     * Holds the "show" extra: "yes" shows the bottom interest bar, and any other value hides it.
     */
    lateinit var show: String
    lateinit var age: String
    /**
     * Page to open first, from the "pos" extra; Bundle.getInt gives 0 when the key is missing.
     */
    private var pos = 0
    /**
     * Image URLs parsed from the "img" extra. The adapter, the arrows, downloadImg and
     * share_jathagm all index into it by the pager's current item.
     */
    val images = java.util.ArrayList<String>()
    lateinit var next: ImageView
    lateinit var previous: ImageView
    lateinit var title: TextView
    lateinit var txt_age: TextView
    lateinit var share: TextView
    lateinit var download: TextView
    lateinit var line_call: LinearLayout
    lateinit var line_bot_intrest: LinearLayout



    val pref = Mat_SharedPreference()
    /**
     * Stays "" unless the "what_lang" preference is "" or "Telugu", so with any other language the
     * share chooser gets an empty text and subject.
     */
    var share_text = ""
        private set
    var share_subject = ""
        private set
    /**
     * One-shot flag. It is set to 1 after a share returns RESULT_OK, and check_pay reads it once
     * and resets it to 0.
     */
    private var share_one = 0
    /**
     * When the share app returns RESULT_OK, check_pay runs again so the server can be told,
     * through already_shared, that the share happened.
     */
    private var shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            share_one = 1
            check_pay()
        }
    }

    /**
     * Only a grant goes on to downloadJathagm; a denial does nothing more here.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                downloadJathagm()
            }
        }
    lateinit var toolbar: Toolbar
    lateinit var mPager: ViewPager
    lateinit var indicator: CirclePageIndicator


    lateinit var value: String
    lateinit var name: String
    lateinit var via: String
    /**
     * Profile id sent as "loadid" with every server request in this screen.
     */
    lateinit var loadid: String
    lateinit var marital: String
    lateinit var mari_name: String
    /**
     * "1" lets a call tap dial at once. Any other value shows call_time_message in inActiveDialog
     * instead.
     */
    lateinit var call_time: String
    lateinit var call_time_message: String
    lateinit var mob: String
    lateinit var mob_one: String
    /**
     * "Show" sends call taps through check_pay. It is cleared to "" after a paid check succeeds,
     * and in onResume once "pay" is "yes".
     */
    lateinit var tag: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of the images while this window is
        // shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Runs before setContentView, so any locale it sets is in place before the layout is
        // inflated.
        Mat_Utils.applySavedLanguage(this)

        setContentView(R.layout.mat_img_show)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        next = findViewById<ImageView>(R.id.next_image)
        previous = findViewById<ImageView>(R.id.previous_image)
        title = findViewById<TextView>(R.id.tool_titil)
        txt_age = findViewById<TextView>(R.id.txt_age)
        share = findViewById<TextView>(R.id.share)
        download = findViewById<TextView>(R.id.download)
        line_call = findViewById<LinearLayout>(R.id.line_call)
        line_bot_intrest = findViewById<LinearLayout>(R.id.line_bot_intrest)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Every extra is read with getString(...).toString(), so a missing key becomes the text
        // "null", not null. The lateinit fields are set only when the bundle exists, so callers
        // must pass the extras.
        val bundle = intent.extras
        images.clear()
        // mob and mob_one get "" first so they hold a value even when no bundle was passed.
        mob = ""
        mob_one = ""
        if (bundle != null) {
            value = bundle.getString("img").toString()
            name = bundle.getString("name").toString()
            pos = bundle.getInt("pos")
            via = bundle.getString("via").toString()
            loadid = bundle.getString("loadid").toString()
            marital = bundle.getString("marital").toString()
            mari_name = bundle.getString("mari_name").toString()
            call_time = bundle.getString("call_time").toString()
            call_time_message = bundle.getString("call_time_message").toString()
            mob = bundle.getString("mob").toString()
            mob_one = bundle.getString("mob_one").toString()
            tag = bundle.getString("tag").toString()
            show = bundle.getString("show").toString()
            age = bundle.getString("age").toString()

        }

        // Chooses the share text and subject from the stored language; "" counts as the default
        // language.
        if (pref.readString(this,"what_lang") == "") {
            share_text = "Shared via Example Weddings. Click below link to Download " +
                    "https://share.example/app"
            share_subject = "Example Weddings"


        } else if (pref.readString(this,"what_lang") == "Telugu") {
            share_text = "Shared via Example Telugu Weddings. Click below link to Download "+
                    "https://share.example/telugu"
            share_subject = "Example Telugu Weddings"

        }
        Log.e("Response see frag hh ",value)

        toolbar.title = name
        title.text = name
        txt_age.text = age
        // via must be exactly "ja" to show the share and download buttons.
        if (via == "ja"){
            share.visibility = View.VISIBLE
            download.visibility = View.VISIBLE

        }else{
            share.visibility = View.GONE
            download.visibility = View.GONE


        }
        // txt_age is made visible in both branches; only the interest bar depends on show.
        if (show == "yes"){
            line_bot_intrest.visibility = View.VISIBLE
            txt_age.visibility = View.VISIBLE


        }else{
            line_bot_intrest.visibility = View.GONE
            txt_age.visibility = View.VISIBLE
        }
        // Expects a list printed as text. For example, "[a.jpg, b.jpg]" loses its spaces to give
        // "[a.jpg,b.jpg]", and the substring then drops the first and last characters to leave
        // "a.jpg,b.jpg".
        value = value.replace(" ", "")
        value = value.substring(1, value.length - 1)

        // Splits on commas with no limit, so "a.jpg,b.jpg" gives two entries. An empty list text
        // such as "[]" leaves "", which gives one empty entry.
        for (part in Regex(",").split(value, 0).toTypedArray()) {
            images.add(part)
        }
        mPager = findViewById<ViewPager>(R.id.pager)
        indicator = findViewById<CirclePageIndicator>(R.id.indicator)

        // The adapter must be set before setCurrentItem, and both before the indicator is bound,
        // so the pager already has pages when pos is applied.
        mPager.setAdapter(Mat_SlidingImage_Adapter(this@Mat_Image_show, images))
        mPager.setCurrentItem(pos, false)
        indicator!!.setViewPager(mPager)

        // Dots are shown only when there is more than one image to page through.
        if (images.size > 1) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }

        // The network is checked first. A tag of "Show" then needs a payment check, and otherwise
        // the number is dialed right away if call_time allows it.
        line_call!!.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(this)) {

                if (tag == "Show") {

                    refresh_pay()
                } else {
                    if (call_time == "1") {

                        if (mob_one == "") {
                            Mat_Utils.dialPhoneNumber(mob, this@Mat_Image_show)
                        } else {
                            // When a second number exists, both are passed to dialPhoneNumber as
                            // one comma-joined string.
                            Mat_Utils.dialPhoneNumber(mob + "," + mob_one, this@Mat_Image_show)
                        }
                    } else {
                        inActiveDialog(call_time_message)
                    }
                }

            } else {
                ToastHelper.toastRes(
                    this@Mat_Image_show,
                    R.string.internet_toast, 0
                ).show()

            }
        }

        download.setOnClickListener {
            // Only API 23 to 28 go through the runtime WRITE_EXTERNAL_STORAGE prompt. Older and
            // newer versions go straight to the network check and downloadJathagm, and the
            // permission path does no network check of its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestStoragePermission()
            } else {

                if (Mat_Utils.isNetworkAvailable(this)) {
                    downloadJathagm()
                } else {
                    ToastHelper.toastRes(
                        this@Mat_Image_show,
                        R.string.internet_toast, 0
                    ).show()
                }

            }
        }

        share.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(this)) {
                share_jathagm()

            } else {
                ToastHelper.toastRes(
                    this@Mat_Image_show,
                    R.string.internet_toast, 0
                ).show()
            }
        }


        val density = resources.displayMetrics.density
        // Dot radius is 5 dp turned into pixels. At a density of 2.0 that is 10 px.
        indicator!!.setRadius(5 * density)

        // Sets the starting arrow state from the opening page. With a single image, page 0 is both
        // first and last, so both arrows are hidden.
        if (mPager.currentItem == 0) {

            previous.visibility = View.INVISIBLE
        } else {
            previous.visibility = View.VISIBLE
        }
        if (mPager.currentItem == images.size - 1) {
            next.visibility = View.INVISIBLE


        } else {
            next.visibility = View.VISIBLE
        }
        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(page: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Position 0 is tested before the last index. Any page in between shows both arrows.
            override fun onPageSelected(position: Int) {

                if (position == 0) {
                    next.visibility = View.VISIBLE
                    previous.visibility = View.INVISIBLE
                } else if (position == images.size - 1) {
                    next.visibility = View.INVISIBLE
                    previous.visibility = View.VISIBLE
                } else {
                    next.visibility = View.VISIBLE
                    previous.visibility = View.VISIBLE
                }
            }
        })

        // Moves one page forward and then updates the next arrow itself. The page listener also
        // updates both arrows after the change.
        next.setOnClickListener {
            mPager.setCurrentItem(mPager.currentItem + 1)

            if (mPager.currentItem == images.size - 1) {
                next.visibility = View.INVISIBLE


            } else {
                next.visibility = View.VISIBLE
            }
        }
        // Arrow visibility after moving back is left to the page listener.
        previous.setOnClickListener { mPager.setCurrentItem(mPager.currentItem - 1) }

        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(page: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow closes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {

        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Image Full View Screen")
        // On return from a payment screen, a stored "pay" of "yes" clears tag, so later call taps
        // dial without a new check.
        if (pref.readString(this,"pay") == "yes") {
            tag = ""
        }
    }

    /**
     * Asks the server whether this user may contact the profile, with a blocking progress dialog
     * shown while the request runs. The first list item's status picks the outcome: "success" with
     * no paylink dials, "success" with a paylink opens a payment page or plan dialog, and
     * "claim_offer" or "whatsapp_share" opens planDialog.
     */
    private fun check_pay() {
        val d = ProgressDialog(this)
        d.setCancelable(false)
        d.setMessage(resources.getString(R.string.loading))
        d.show()

        val user = HashMap<String, String>()
        user["action"] = "check_payment"



        // Sends already_shared only once after a returned share, then clears the flag so later
        // checks do not repeat it.
        if (share_one == 1) {
            user["already_shared"] = "1"
            share_one = 0
        }

        // Prefixing with "" turns a null read into the text "null", so the map always gets a
        // String.
        user["loadid"] = "" + loadid
        user["user_id"] = "" + pref.readString(this,"user_id")


        val destinationService = Mat_ServerInstance.timeoutRetrofit!!.create(
            Get_Details_Api::class.java
        )

        val responseBodyCall = destinationService.getPaymentDetails(
            13,
            Mat_Utils.lang, pref.readString(this,"v_code"), Mat_Utils.getOtherAppName(this), user
        )

        // Both callbacks dismiss the progress dialog; a failure only shows a generic toast.
        responseBodyCall.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {

                d.dismiss()
                Toast.makeText(this@Mat_Image_show, R.string.some_think, Toast.LENGTH_SHORT).show()

            }

            @SuppressLint("WrongConstant")
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {
                Log.e("Response", Gson().toJson(response.body()))
                d.dismiss()

                val demo = response.body()

                // Only the first list item is read; a null body leaves the screen with no further
                // change.
                if (demo != null) {
                    if (demo[0].status == "success") {
                        // An empty paylink means access is granted. The server text is shown, tag
                        // is cleared, "pay" is stored as "yes" so onResume keeps it cleared, and
                        // then the number is dialed or the inactive message shown.
                        if (demo[0].paylink == "") {
                            Toast.makeText(this@Mat_Image_show, " " + demo[0].textmsg, Toast.LENGTH_SHORT).show()
                            tag = ""
                            pref.writeString(this@Mat_Image_show,"pay", "yes")

                            if (call_time == "1") {

                                if (mob_one == "") {
                                    Mat_Utils.dialPhoneNumber(mob, this@Mat_Image_show)
                                } else {
                                    Mat_Utils.dialPhoneNumber(mob + "," + mob_one, this@Mat_Image_show)
                                }
                            } else {
                                inActiveDialog(call_time_message)
                            }
                        } else {
                            val str = demo[0].paylink!!
                            // A paylink pointing at the per-day limit page opens in
                            // Mat_Payment_Activity. Any other paylink goes to
                            // Mat_Utils.showPlanDialog.
                            if (str.contains(
                                    Mat_Utils.siteUrl + "tc_max_perday_limit.php?"
                                )
                            ) {
                                if (Mat_Utils.isNetworkAvailable(this@Mat_Image_show)) {
                                    val intent =
                                        Intent(this@Mat_Image_show, Mat_Payment_Activity::class.java)
                                    intent.putExtra("link", demo[0].paylink)
                                    startActivity(intent)

                                } else {
                                    ToastHelper.toastRes(
                                        this@Mat_Image_show,
                                        R.string.internet_toast, 0
                                    ).show()

                                }



                            } else {

                                Mat_Utils.showPlanDialog(
                                    this@Mat_Image_show,
                                    str
                                )

                            }
                        }


                    } else if (demo[0].status == "claim_offer") {
                        // For claim_offer, button_url becomes the dialog's action, which
                        // claimFreePlan later requests.
                        planDialog(demo[0].textmsg, demo[0].button_name,
                            demo[0].button_url,"claim_plan")
                    }else if (demo[0].status == "whatsapp_share") {
                        // For whatsapp_share, share_message becomes the text that the SHARE NOW
                        // button sends.
                        planDialog(demo[0].textmsg, demo[0].button_name,
                            demo[0].share_message,"share")
                    }
                }
            }
        })
    }


    /**
     * Asks the server whether the current image may be downloaded. A success with an empty paylink
     * saves it through downloadImg, a success with a paylink opens the payment page, and any other
     * reply only re-enables the button.
     */
    private fun downloadJathagm() {
        val d = ProgressDialog(this)
        d.setCancelable(false)
        d.setMessage(resources.getString(R.string.loading))

        // The button stays unclickable until either callback runs, which blocks repeat requests
        // while one is pending.
        download.isClickable = false
        val user = HashMap<String, String>()
        user["action"] = "jathagam_download"

        user["loadid"] = "" + loadid
        user["user_id"] = "" + pref.readString(this,"user_id")


        val destinationService =
            Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)

        val responseBodyCall = destinationService.getPaymentDetails(
            13,
            Mat_Utils.lang, pref.readString(this,"v_code"), Mat_Utils.getOtherAppName(this), user
        )

        responseBodyCall.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {

                d.dismiss()
                download.isClickable = true
                Toast.makeText(this@Mat_Image_show, R.string.some_think, Toast.LENGTH_SHORT).show()

            }

            @SuppressLint("WrongConstant")
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {

                d.dismiss()



                val demo = response.body()
                download.isClickable = true

                if (demo != null) {
                    if (demo[0].status == "success") {
                        download.isClickable = true
                        if (demo[0].paylink == "") {

                            downloadImg()

                        } else {
                            val intent =
                                Intent(this@Mat_Image_show, Mat_Payment_Activity::class.java)
                            intent.putExtra("link", demo[0].paylink)
                            startActivity(intent)
                        }


                    } else {
                        download.isClickable = true
                    }
                }
            }
        })
    }


    /**
     * Downloads right away if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it first
     * explains the need in a dialog whose OK button asks for the permission, opens app settings,
     * or downloads, depending on the stored first-request flag and the rationale check.
     */
    fun requestStoragePermission() {

        if ((ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.download_image))


            // A flag of 1 means the prompt was shown before. If Android then gives no rationale,
            // further prompts will not appear, so the message points the user to settings.
            if (pref.readInt(this,"first_time_permission_call") == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
            ) {
                builder.setMessage(resources.getString(R.string.enable_settings))

            }
            builder.setPositiveButton(
                R.string.ok
            ) { _, _ ->
                if (pref.readInt(this,"first_time_permission_call")== 0) {
                    // Launches the prompt first and then records that it has been shown, so the
                    // next OK tap takes the settings or rationale path.
                    requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    pref.writeInt(this,"first_time_permission_call", 1)
                } else if (ContextCompat.checkSelfPermission(
                        this@Mat_Image_show,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this@Mat_Image_show,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // Opens this app's details page in system settings, where the permission
                        // can be turned on by hand.
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:" + this@Mat_Image_show.packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        this@Mat_Image_show.startActivity(intent)

                    } else {
                        requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                } else {
                    downloadJathagm()
                }
            }
            builder.setNegativeButton(R.string.cancel_one) { dialog, _ -> dialog.dismiss() }

            builder.create().show()
        } else {
            downloadJathagm()
        }
    }


    /**
     * Same as check_pay; the call button uses it when tag is "Show".
     */
    fun refresh_pay() {

        check_pay()
    }

    /**
     * Saves the visible image under the profile name plus its page index. For example, page 2 of a
     * profile named "N" is saved as "N_2".
     */
    private fun downloadImg() {
        Mat_Utils.downloadImage(images[mPager.currentItem], name + "_"+mPager.currentItem,
            this@Mat_Image_show)
    }

    /**
     * Sends the same "jathagam_download" request as downloadJathagm. A success with an empty
     * paylink fetches the visible image into the "Share_horo" folder as "<name>_<index>.jpeg" and
     * shares it, and a success with a paylink opens the payment page.
     */
    private fun share_jathagm(){

        val d = ProgressDialog(this)
        d.setCancelable(false)
        d.setMessage(resources.getString(R.string.loading))

        share.isClickable = false
        val user = HashMap<String, String>()
        user["action"] = "jathagam_download"

        user["loadid"] = "" + loadid
        user["user_id"] = "" + pref.readString(this,"user_id")


        val destinationService = Mat_ServerInstance.timeoutRetrofit!!.create(
            Get_Details_Api::class.java
        )

        val responseBodyCall = destinationService.getPaymentDetails(
            13,
            Mat_Utils.lang, pref.readString(this,"v_code"), Mat_Utils.getOtherAppName(this), user
        )

        responseBodyCall.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {

                d.dismiss()
                share.isClickable = true
                Toast.makeText(this@Mat_Image_show, R.string.some_think, Toast.LENGTH_SHORT).show()

            }

            @SuppressLint("WrongConstant")
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {



                d.dismiss()



                val demo = response.body()
                share.isClickable = true
                // A null body gets a generic toast here, unlike in downloadJathagm, which shows
                // nothing.
                if (demo == null) {
                    Toast.makeText(this@Mat_Image_show, R.string.some_think, Toast.LENGTH_SHORT).show()
                }

                if (demo != null) {
                    if (demo[0].status == "success") {
                        share.isClickable = true
                        if (demo[0].paylink == "") {


                            downloadFile(
                                this@Mat_Image_show,
                                images[mPager.currentItem],
                                name + "_"+mPager.currentItem+".jpeg",
                                "Share_horo",
                                "jpeg"
                            )

                        } else {
                            val intent =
                                Intent(this@Mat_Image_show, Mat_Payment_Activity::class.java)
                            intent.putExtra("link", demo[0].paylink)
                            startActivity(intent)
                        }


                    } else {
                        share.isClickable = true
                    }
                }
            }
        })

    }
    /**
     * Shows a one-button alert with msg as its text. The edit card of the shared layout is hidden
     * and the button only closes the dialog.
     */
    fun inActiveDialog(msg: String?) {

        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)

        val msg_txt = dialog.findViewById<TextView>(R.id.message)
        val continue_btn = dialog.findViewById<TextView>(R.id.buttonContinue)
        val title = dialog.findViewById<TextView>(R.id.note_title)
        val note_edit = dialog.findViewById<CardView>(R.id.card_edit)
        note_edit.visibility = View.GONE
        title.text = resources.getString(R.string.alert)
        continue_btn.text = resources.getString(R.string.ok)
        msg_txt.text = msg
        continue_btn.setOnClickListener {

            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Reuses the alert layout for server offers. show sets the button label ("claim_plan" uses
     * button_name, "share" a fixed label, "no" OK, anything else choose_plan) and what a tap does.
     * action holds either a claim URL or share text.
     */
    fun planDialog(msg: String?, button_name: String?, action: String?, show: String) {

        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)

        val msg_txt = dialog.findViewById<TextView>(R.id.message)
        val continue_btn = dialog.findViewById<TextView>(R.id.buttonContinue)
        val title = dialog.findViewById<TextView>(R.id.note_title)
        val note_edit = dialog.findViewById<CardView>(R.id.card_edit)
        note_edit.visibility = View.GONE
        title.text = resources.getString(R.string.alert)

        when (show) {
            "claim_plan" -> {
                continue_btn.text = button_name
            }
            "no" -> {
                continue_btn.text = resources.getString(R.string.ok)
            }
            "share" -> {
                continue_btn.text = "SHARE NOW"
            }
            else -> {
                continue_btn.setText(R.string.choose_plan)
            }
        }
        msg_txt.text = msg
        continue_btn.setOnClickListener {
            when (show) {
                "claim_plan" -> {
                    // A missing or empty claim URL just closes the dialog.
                    if(action.isNullOrEmpty()){
                        dialog.dismiss()
                    }else{
                        // Requests the claim URL. A "success" status reruns check_pay so the new
                        // plan can take effect; "already_claimed" shows the server's message.
                        claimFreePlan(this,action,object : CustomCallback {
                            override fun onResult(value: List<*>) {
                                // Reads the first item as Mat_Delete_Report_Verify; claimFreePlan
                                // passes the list only when the body is not null.
                                val first = value[0] as Mat_Delete_Report_Verify
                                dialog.dismiss()
                                if(first.status == "success") {
                                    check_pay()
                                }else if (first.status == "already_claimed"){
                                    ToastHelper.toastText(this@Mat_Image_show,first.message!!).show()
                                }else{
                                    ToastHelper.toastText(this@Mat_Image_show,
                                        resources.getString(R.string.some_think)).show()
                                }
                            }

                        })
                    }
                }
                "no" -> {
                    dialog.dismiss()
                }
                "share" -> {
                    dialog.dismiss()
                    // Share through WhatsApp, else WhatsApp Business
                    if (Mat_Utils.isPackageInstalled(this, "com.whatsapp")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.setPackage("com.whatsapp")
                        intent.type = "text/*"
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            resources.getString(R.string.app_name_tamil_one)
                        )
                        intent.putExtra(Intent.EXTRA_TEXT, action)
                        // Launched through shareLauncher so that a RESULT_OK return triggers
                        // check_pay with already_shared.
                        shareLauncher.launch(intent)
                    } else if (Mat_Utils.isPackageInstalled(this, "com.whatsapp.w4b")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.setPackage("com.whatsapp.w4b")
                        intent.type = "text/*"
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            resources.getString(R.string.app_name_tamil_one)
                        )
                        intent.putExtra(Intent.EXTRA_TEXT, action)
                        shareLauncher.launch(intent)
                    } else {
                        Mat_Utils.whatsappNotInstalled(this)
                    }
                }
                else -> {
                    // Opens the plan page in Mat_Payment_Activity. The URL carries the user id,
                    // app name, v_code and stored "mat_lang" from preferences, with loadid fixed
                    // to 0.
                    if (Mat_Utils.isNetworkAvailable(this)) {
                        dialog.dismiss()
                        val intent = Intent(this, Mat_Payment_Activity::class.java)
                        intent.putExtra("what","0")
                        intent.putExtra("link", Mat_Utils.siteUrl + "plan/" + "1" + "/?userid=" +
                                "" + pref.readString(
                            this,
                            "user_id"
                        ) + "&app_via=" +
                                "" + Mat_Utils.getOtherAppName(
                            this
                        ) + "&show_pan=" +
                                "1" +
                                "&loadid=0&v_code=" + pref.readString(
                            this,
                            "v_code"
                        ) + "&langID=" +
                                "" + pref.readString(
                            this,
                            "mat_lang"
                        ) + "&payment_version=" +"1")

                        startActivity(intent)
                    } else {
                        ToastHelper.toastRes(
                            this,
                            R.string.internet_toast, 0
                        ).show()
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * Downloads fileURL into filesDir/folderName/fileName on a background thread, then shares the
     * file from a Handler on the calling thread's looper. The progress dialog stays up, and cannot
     * be cancelled, until the handler runs.
     */
    fun downloadFile(
        mContext: Context,
        fileURL: String?, fileName: String?, folderName: String?,
        fileExtension: String?
    ) {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.setMessage("Loading....")
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()


        // A one-element array carries the file path from the worker thread to the handler. It
        // is "" if the download fails.
        val path = arrayOf("")


        // Looper.myLooper() is the main looper when called from a UI callback, so the share intent
        // and dialog dismissal run there. A thread with no looper would throw on the !!.
        val handler: Handler = object : Handler(Looper.myLooper()!!) {
            @SuppressLint("WrongConstant")
            override fun handleMessage(msg: Message) {

                if (path[0] != "") {

                    // The authority must match a FileProvider declared for this package, and the
                    // file under filesDir must fall within that provider's paths, or getUriForFile
                    // throws.
                    val uriFromFile = FileProvider.getUriForFile(
                        mContext,
                        mContext.packageName + ".imagepicker.provider",
                        File(path[0])
                    )

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, uriFromFile)
                    intent.putExtra(Intent.EXTRA_SUBJECT, share_subject)
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        share_text.trimIndent()
                    )
                    startActivity(Intent.createChooser(intent, "Matrimony"))

                }
                // Dismissed whether or not a file was produced, so a failed download ends
                // silently.
                progressDialog.dismiss()
            }
        }
        object : Thread() {
            override fun run() {
                try {
                    val file: File
                    // Files go to app-internal storage. mkdir creates only the last folder, which
                    // is enough because filesDir already exists.
                    val rootPath = mContext.filesDir
                    val rootDir = File(rootPath, folderName)
                    if (!rootDir.exists()) {
                        rootDir.mkdir()
                    }
                    file = File(rootDir, fileName)
                    // The path is recorded before the download and reset to "" on any failure
                    // below, which tells the handler to skip the share.
                    path[0] = file.absolutePath
                    try {
                        file.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    Mat_PDFDownloader.downloadFile(fileURL, file)
                    // A failed download leaves no file, whose length reads 0.
                    if (file.length() == 0L) path[0] = ""

                } catch (e: Exception) {
                    e.printStackTrace()
                    path[0] = ""
                }
                // Sent on success and on failure alike, so the handler always runs and the dialog
                // always closes.
                handler.sendEmptyMessage(0)
            }
        }.start()
    }
    /**
     * Requests a full URL through Retrofit and passes a non-null body list to customCallback. url
     * must not be null because of the !!, and planDialog calls it only with a non-empty action.
     */
    fun claimFreePlan(
        context: Context,
        url: String?,
        customCallback: CustomCallback
    ) {

        val dialog = ProgressDialog.show(
            context, null,
            context.resources.getString(R.string.loading)
        )
        dialog.setCancelable(false)
        val destinationService =
            Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
        val responseBodyCall =
            destinationService.getDeleteReportVerifyFromUrl(url!!)
        responseBodyCall.enqueue(object :
            Callback<List<Mat_Delete_Report_Verify>> {
            override fun onFailure(
                call: Call<List<Mat_Delete_Report_Verify>>,
                t: Throwable
            ) {

                dialog.dismiss()
                Toast.makeText(
                    context,
                    R.string.some_think, Toast.LENGTH_SHORT
                ).show()
            }

            @SuppressLint("WrongConstant")
            override fun onResponse(
                call: Call<List<Mat_Delete_Report_Verify>>,
                response: Response<List<Mat_Delete_Report_Verify>>
            ) {

                dialog.dismiss()
                val demo = response.body()

                // With a null body the callback never runs, so the caller's plan dialog stays open
                // and no message is shown.
                if (demo != null) {
                    customCallback.onResult(demo)
                }

            }
        })
    }
}
