package brinoria.matrimony_lib.Activity

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import brinoria.matrimony_lib.Fragments.Mat_See_full_view_fragment
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * Another member's full profile, opened with that member's id (extra "user_id"; "action" of the
 * notification, "via" "how_to" when members see one's own profile as others do). The member can be
 * sent an interest, favourited with a note, asked for a photo, answered (interest or photo
 * request), hidden or not shown again, and the horoscope downloaded when the plan allows it.
 */
class Mat_Intrest_Activity : AppCompatActivity() {

    lateinit var fav: View
    lateinit var favButton: View
    lateinit var txt_favorite: TextView
    lateinit var intrest: View
    lateinit var intrestButton: View
    lateinit var txt_intrest: TextView
    lateinit var notes: View
    lateinit var notesView: View
    lateinit var intrestMsg: TextView
    lateinit var acceptLayout: View
    lateinit var denyLayout: View
    lateinit var photoReqBtn: TextView
    private lateinit var horoDownload: TextView
    private lateinit var nameView: TextView
    private lateinit var fullView: View
    private lateinit var details: Details
    private lateinit var noData: View
    private val sharedPreference = Mat_SharedPreference()
    private var memberId = ""
    private var via = ""
    private var note = ""
    private var jathagamList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mat_other_profile)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Mat_Utils.applySavedLanguage(this)
        memberId = intent.getStringExtra("user_id") ?: ""
        via = intent.getStringExtra("via") ?: ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The member's details are filled by the full view's own code, over this screen's layout
        details = supportFragmentManager.findFragmentByTag("details") as? Details ?: Details().also {
            it.arguments = Bundle()
            supportFragmentManager.beginTransaction().add(it, "details").setMaxLifecycle(it, Lifecycle.State.CREATED).commitNow()
        }
        details.bindLayout(findViewById(android.R.id.content))

        fav = findViewById(R.id.fav)
        favButton = findViewById(R.id.line_fav)
        txt_favorite = findViewById(R.id.txt_favorite)
        intrest = findViewById(R.id.intrest)
        intrestButton = findViewById(R.id.line_intrest)
        txt_intrest = findViewById(R.id.txt_intrest)
        notes = findViewById(R.id.notes)
        notesView = findViewById(R.id.notes_view)
        intrestMsg = findViewById(R.id.intrest_msg)
        acceptLayout = findViewById(R.id.line_int_accept)
        denyLayout = findViewById(R.id.line_int_deny)
        photoReqBtn = findViewById(R.id.photo_req_btn)
        horoDownload = findViewById(R.id.horo_download)
        nameView = findViewById(R.id.pro_name)
        fullView = findViewById(R.id.full_view)
        noData = findViewById(R.id.no_data_found)

        fav.setOnClickListener { toggleFavourite() }
        favButton.setOnClickListener { toggleFavourite() }
        intrest.setOnClickListener { sendInterest() }
        intrestButton.setOnClickListener { sendInterest() }
        acceptLayout.setOnClickListener { answerInterest("2", InterestAcceptCallback(this)) }
        denyLayout.setOnClickListener { answerInterest("3", InterestDenyCallback(this)) }
        photoReqBtn.setOnClickListener { onPhotoButton() }
        horoDownload.setOnClickListener { downloadJathagam() }
        notesView.setOnClickListener { showFavDialog(getFavTitle()) }
        notes.setOnClickListener { showFavDialog(getFavTitle()) }
        findViewById<View>(R.id.retry).setOnClickListener { loadProfile() }
        loadProfile()
    }

    /** GetFullView_v1 for this member (loadid) as seen by the signed-in member (user_id). */
    fun loadProfile() {
        if (!Mat_Utils.isNetworkAvailable(this)) {
            noData.visibility = View.VISIBLE
            fullView.visibility = View.GONE
            ToastHelper.makeText(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            return
        }
        val map = HashMap<String, String>()
        map["action"] = "GetFullView_v1"
        map["user_id"] = "" + sharedPreference.readString(this, "user_id")
        map["loadid"] = memberId
        api().getFullviewProfile(13, Mat_Utils.lang, sharedPreference.readString(this, "v_code"), Mat_Utils.getOtherAppName(this), map)
            .enqueue(object : Callback<List<Mat_Get_Fullview_Profile>> {
                override fun onResponse(call: Call<List<Mat_Get_Fullview_Profile>>, response: Response<List<Mat_Get_Fullview_Profile>>) {
                    val profile = response.body()?.firstOrNull()
                    if (profile == null || profile.status != "success") {
                        noData.visibility = View.VISIBLE
                        fullView.visibility = View.GONE
                        if (!profile?.msg.isNullOrEmpty()) ToastHelper.makeText(this@Mat_Intrest_Activity, profile!!.msg).show()
                        return
                    }
                    show(response)
                }

                override fun onFailure(call: Call<List<Mat_Get_Fullview_Profile>>, t: Throwable) {
                    noData.visibility = View.VISIBLE
                    fullView.visibility = View.GONE
                }
            })
    }

    private fun show(response: Response<List<Mat_Get_Fullview_Profile>>) {
        val profile = response.body()!![0]
        noData.visibility = View.GONE
        fullView.visibility = View.VISIBLE
        // name, id, photo (blurred and offered a request as the member chose) and the details, as the full view shows them
        details.showProfile(response)
        details.showPartnerMatch(response)
        supportActionBar?.title = profile.name
        jathagamList = ArrayList(profile.jathakamProof.orEmpty().split(",").filter { it.isNotBlank() })

        val favourite = profile.isfavorite == "1"
        fav.tag = if (favourite) "1" else "0"
        fav.setBackgroundResource(if (favourite) R.drawable.mat_ic_fave_heart else R.drawable.mat_ic_heart)
        txt_favorite.setText(if (favourite) R.string.favorite_send else R.string.favorite)
        setNoteMessage(profile.fremark.orEmpty())
        notes.visibility = if (favourite && note != "") View.VISIBLE else View.GONE
        notesView.visibility = if (favourite) View.VISIBLE else View.GONE

        val sent = profile.isrequest == "1"
        intrest.tag = if (sent) "1" else "0"
        intrest.setBackgroundResource(if (sent) R.drawable.mat_ic_fav_star else R.drawable.mat_ic_star)
        txt_intrest.setText(if (sent) R.string.interest_sent else R.string.interested)
        // user_intrest_request "1": this member sent the viewer an interest still to be answered
        val received = profile.user_intrest_request == "1"
        acceptLayout.visibility = if (received) View.VISIBLE else View.GONE
        denyLayout.visibility = if (received) View.VISIBLE else View.GONE

        // user_photo_request "1": this member asked the viewer for a photo, still to be answered
        if (profile.user_photo_request == "1") {
            photoReqBtn.visibility = View.VISIBLE
            photoReqBtn.text = "Approve photo request"
            blink(photoReqBtn)
        }
        // Members looking at their own profile as others see it get no actions
        if (via == "how_to") {
            listOf(favButton, intrestButton, photoReqBtn, acceptLayout, denyLayout, horoDownload).forEach { it.visibility = View.GONE }
        }
    }

    // The photo answer callbacks stop the animation of a shown request.
    private fun blink(view: View) {
        val animation = AlphaAnimation(1f, 0.4f)
        animation.duration = 600
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    private fun toggleFavourite() {
        if (!Mat_Utils.isNetworkAvailable(this)) {
            ToastHelper.makeText(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            return
        }
        fav.isClickable = false
        favButton.isClickable = false
        if (fav.tag == "1") {
            Mat_Match_List_New.sendInterest(this, "unfavorite", "fid", memberId, "", FavUnfavCallback(this))
        } else {
            Mat_Match_List_New.sendInterest(this, "favorite", "fid", memberId, "", FavSendCallback(this))
        }
    }

    private fun sendInterest() {
        if (intrest.tag == "1") return
        withPlan("1") {
            intrest.isClickable = false
            intrestButton.isClickable = false
            Mat_Match_List_New.sendInterest(this, "request", "rid", memberId, "", InterestSendCallback(this))
        }
    }

    /**
     * As in the full view: a member with neither an available nor a live plan (the home's entry 0)
     * is asked to choose one ("1" for an interest, "2" for a photo request). Opened from a
     * notification before the home has loaded, the member's tabs are got first, as the home does.
     */
    private fun withPlan(what: String, action: () -> Unit) {
        val plan = Mat_Match_List_New.fragmentList.firstOrNull()
        when {
            plan == null -> Mat_Match_List_New.loadFragments(this) { withPlan(what, action) }
            plan.plan_available != "1" && plan.livePlan != "1" -> Mat_Utils.showInactiveDialog(this, what)
            else -> action()
        }
    }

    private fun answerInterest(state: String, callback: brinoria.matrimony_lib.Interface.CustomCallback) {
        Mat_Match_List_New.sendPhotoAccept(this, "intrest_request_action", "view_id", memberId, state, callback)
    }

    private fun onPhotoButton() {
        when (photoReqBtn.text.toString()) {
            "Request to Photo" -> withPlan("2") {
                Mat_Match_List_New.sendInterest(this, "photo_request", "rid", memberId, "", PhotoRequestCallback(this))
            }
            "Approve photo request" -> {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.accept_request)
                builder.setPositiveButton(R.string.accept) { _, _ ->
                    Mat_Match_List_New.sendPhotoAccept(this, "photo_request_action", "view_id", memberId, "3", PhotoRequestApprovalCallback(this))
                }
                builder.setNegativeButton(R.string.deny) { _, _ ->
                    Mat_Match_List_New.sendPhotoAccept(this, "photo_request_action", "view_id", memberId, "2", PhotoDenyCallback(this))
                }
                builder.create().show()
            }
        }
    }

    /** The horoscope: jathagam_download says whether the plan allows it (empty paylink) or where to pay. */
    private fun downloadJathagam() {
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.loading))
        dialog.setCancelable(false)
        dialog.show()
        horoDownload.isClickable = false
        val map = HashMap<String, String>()
        map["action"] = "jathagam_download"
        map["loadid"] = memberId
        map["user_id"] = "" + sharedPreference.readString(this, "user_id")
        api().getPaymentDetails(13, Mat_Utils.lang, sharedPreference.readString(this, "v_code"), Mat_Utils.getOtherAppName(this), map)
            .enqueue(JathagamDownloadCallback(dialog, this))
    }

    fun downloadButton(): View = horoDownload

    /** Saves the member's horoscope pages (the plan allows the download). */
    fun lineComplexion() {
        jathagamList.forEachIndexed { i, url -> Mat_Utils.downloadImage(url, nameView.text.toString() + "_" + i, this) }
    }

    fun setNoteMessage(note: String) {
        this.note = note
    }

    fun getFavTitle(): String = getString(R.string.add_fav_note)

    /** The favourite's note: saved as a favourite with a note (the server answers "already fav"). */
    fun showFavDialog(title: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.mat_fav_notes)
        val text = dialog.findViewById<TextInputEditText>(R.id.edt_about)
        text.hint = title
        text.setText(note)
        dialog.findViewById<TextView>(R.id.buttonedit_one).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.buttonContinue).setOnClickListener {
            if (text.text.toString().trim().isEmpty()) {
                ToastHelper.makeText(this, R.string.enter_note, Toast.LENGTH_SHORT).show()
            } else {
                Mat_Match_List_New.sendInterest(this, "favorite", "fid", memberId, text.text.toString(), FavCallback(dialog, this, text))
            }
        }
        dialog.show()
    }

    fun getPrefs(): Mat_SharedPreference = sharedPreference

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (via != "how_to") menuInflater.inflate(R.menu.fragment_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_block -> Mat_Match_List_New.sendInterest(this, "hide_profile", "hideid", memberId, "", ProHideCallback(this))
            R.id.action_dont_show -> Mat_Match_List_New.sendInterest(this, "dont_show_profile", "hideid", memberId, "", ProDontShowCallback(this))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun api(): Get_Details_Api = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)

    /** The full view over this screen's layout, kept created: it fills the details, with no view, menu or loads of its own. */
    class Details : Mat_See_full_view_fragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setHasOptionsMenu(false)
        }

        override fun profileId(): String? = requireActivity().intent.getStringExtra("user_id")

        override fun profileName(): String? = requireActivity().findViewById<TextView>(R.id.pro_name).text.toString()
    }

    companion object {
        /** After an offer was claimed ("" = nothing more to open) the member's profile loads again. */
        fun claimOffer(activity: Activity, url: String) {
            if (activity is Mat_Intrest_Activity) activity.loadProfile()
        }
    }
}
