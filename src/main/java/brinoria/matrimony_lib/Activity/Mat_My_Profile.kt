/*
 * Shows the signed-in user's own profile: a photo slider, horoscope images, personal, family, work
 * and partner-preference details, and an email-verification prompt. onResume calls loadProfileData
 * when the "load" flag is 0. loadProfileData fetches the profile, fills the two URL lists, clears
 * the user's rows in the local "matrimony" tables and runs the statements the reply carries. It
 * then calls loadProfileFromDatabase, which copies those rows into the TextViews and decides which
 * sections show. initViews must run after setContentView and after sp exists, and the database
 * stays open until onDestroy.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso

import java.io.File

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_My_Profile
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.diya_library.autoimageslider.SliderView
import brinoria.diya_library.autoimageslider.SliderViewAdapter

import com.google.gson.Gson
import toast.ToastHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view field is bound in onCreate or initViews before any handler or network
 * callback reads it. Reading one earlier throws UninitializedPropertyAccessException.
 */
class Mat_My_Profile : AppCompatActivity() {
    lateinit var pro_status: TextView
    lateinit var pro_profile: TextView
    lateinit var pro_name: TextView
    lateinit var pro_gender: TextView
    lateinit var pro_date_of_birth: TextView
    lateinit var pro_mobile: TextView
    lateinit var pro_maritai_status: TextView
    lateinit var pro_mother_tounge: TextView
    lateinit var pro_religion: TextView
    lateinit var pro_caste: TextView
    lateinit var pro_subcaste: TextView
    lateinit var pro_dosham_remark: TextView
    lateinit var pro_gothram: TextView
    lateinit var pro_height: TextView
    lateinit var pro_weight: TextView
    lateinit var pro_body_type: TextView
    lateinit var pro_complexsion: TextView
    lateinit var pro_any_disability: TextView
    lateinit var pro_rasi: TextView
    lateinit var pro_star: TextView
    lateinit var pro_having_dosham: TextView
    lateinit var pro_dosham: TextView
    lateinit var pro_country: TextView
    lateinit var pro_state: TextView
    lateinit var pro_district: TextView
    lateinit var pro_city: TextView
    lateinit var pro_eating: TextView
    lateinit var pro_drinking: TextView
    lateinit var pro_smoking: TextView
    lateinit var pro_education: TextView
    lateinit var pro_occupation: TextView
    lateinit var pro_employed: TextView
    lateinit var pro_annual_income: TextView
    lateinit var pro_family_status: TextView
    lateinit var pro_family_type: TextView
    lateinit var pro_family_value: TextView
    lateinit var pro_father_name: TextView
    lateinit var pro_father_status: TextView
    lateinit var pro_mother_name: TextView
    lateinit var pro_mother_status: TextView
    lateinit var pro_brother_married: TextView
    lateinit var pro_brother_unmarried: TextView
    lateinit var pro_sister_married: TextView
    lateinit var pro_sister_unmarried: TextView
    lateinit var pro_about: TextView
    lateinit var pro_hobby_interest: TextView
    lateinit var main_name: TextView
    lateinit var pro_work_country: TextView
    lateinit var pro_work_state: TextView
    lateinit var pro_work_city: TextView
    lateinit var pro_profile_id: TextView
    lateinit var pro_cast_prefrence: TextView
    lateinit var pro_district_prefrence: TextView
    lateinit var pro_marriage_urgency: TextView
    lateinit var pro_is_child: TextView
    lateinit var pro_child_details: TextView
    lateinit var pro_assets: TextView
    lateinit var pro_assets_net_worth: TextView
    lateinit var pro_expect: TextView
    lateinit var txt_how_show: TextView
    lateinit var pro_division: TextView
    lateinit var pro_alter_mobile: TextView
    lateinit var pro_occu_remarks: TextView
    lateinit var img1: ImageView
    lateinit var img2: ImageView
    lateinit var img3: ImageView
    lateinit var img4: ImageView
    lateinit var tick_tick: TextView
    lateinit var verify_mail: TextView
    /**
     * Opened in onCreate and closed in onDestroy. The profile response handler checks isOpen
     * before writing, so a reply that arrives after the activity is destroyed is dropped.
     */
    lateinit var mydatabase: SQLiteDatabase
    /**
     * Created in onCreate before initViews. It holds the user_id and v_code sent with each
     * request, and the "load" flag that decides whether onResume fetches again.
     */
    lateinit var sp: Mat_SharedPreference
    lateinit var sliderView: SliderView
    /**
     * Created once in initViews and reattached to the slider after every successful load. It reads
     * imageUrlList directly, so the list must be complete before notifyDataSetChanged is called.
     */
    lateinit var adapter: SliderAdapterExample
    lateinit var next_image: ImageView
    lateinit var previous_image: ImageView
    lateinit var full_view_image: RelativeLayout
    lateinit var toolbar: Toolbar
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var line_child_details: LinearLayout
    lateinit var line_is_child: LinearLayout
    lateinit var full_dosham: LinearLayout
    lateinit var line_employed: LinearLayout
    lateinit var line_occupation: LinearLayout
    lateinit var line_occupation_remark: LinearLayout
    lateinit var main_horo: LinearLayout
    lateinit var main_work_location: LinearLayout
    lateinit var line_district_prefrence: LinearLayout
    lateinit var line_division: LinearLayout
    lateinit var line_sub_caste: LinearLayout
    lateinit var line_gothram: LinearLayout
    lateinit var line_horo_one: LinearLayout
    lateinit var line_horo_two: LinearLayout
    lateinit var partner_dhosam: LinearLayout
    lateinit var horo_front: ImageView
    lateinit var horo_back: ImageView
    lateinit var pre_country: TextView
    lateinit var pre_state: TextView
    lateinit var pre_district: TextView
    lateinit var pre_dhosam: TextView
    lateinit var pre_having_dosham: TextView
    lateinit var pre_education: TextView
    lateinit var pre_marital_status: TextView
    lateinit var pre_employed: TextView
    lateinit var pre_edit: TextView
    lateinit var line_state: LinearLayout
    lateinit var line_district: LinearLayout
    lateinit var action_call_lay: LinearLayout
    lateinit var partner_bottom: LinearLayout
    lateinit var line_dhosham_one: LinearLayout
    lateinit var line_other_caste: LinearLayout
    lateinit var center_avi_lay: RelativeLayout
    lateinit var app_bar: AppBarLayout
    /**
     * Marital status id copied from the profile row in loadProfileFromDatabase. It is read later
     * in the same method to decide whether the child lines show, and it keeps its previous value
     * when no profile row exists.
     */
    private var isChildText_id: String = ""
    /**
     * Profile photo URLs whose imgstatus is yes, in server order. The list sets the slider's page
     * count and the arrow state, and is passed to the full-screen viewer as a single string.
     */
    val imageUrlList = ArrayList<String>()
    /**
     * Horoscope image URLs whose imgstatus is yes. The whole list is handed to the viewer from
     * either horoscope thumbnail.
     */
    val jathakaImageUrl = ArrayList<String>()


    /**
     * An inner class, so it can read the activity's imageUrlList. Both the page count and the
     * image for each position come straight from that list, so changing the list without notifying
     * leaves the slider out of step.
     */
    inner class SliderAdapterExample : SliderViewAdapter<SliderAdapterExample.SliderAdapterVH>() {
        override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
            // Picasso shows the loading drawable until the download finishes, then replaces it
            // with the photo at this position.
            Picasso.get().load(imageUrlList[position]).placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                .into(viewHolder.imageViewBackground)

        }

        // parent is asserted non-null. Because the item is inflated with a null root, the layout_
        // attributes on the item's root view are not applied against a parent.
        override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
            val inflate = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.mat_image_slider_layout_item, null)
            return SliderAdapterVH(inflate)
        }

        override fun getCount(): Int {
            return imageUrlList.size
        }

        inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
            val imageViewBackground: ImageView = itemView.findViewById(R.id.iv_auto_image_slider)
        }
    }

    /**
     * Binds every view, wires the click handlers and sets the initial visibility of the partner
     * sections. It also assigns the companion fields resend, retry and no_data_found, which the
     * callbacks in loadProfileData use, so it has to complete before the first load starts.
     */
    fun initViews() {
        app_bar = findViewById(R.id.app_bar)
        line_other_caste = findViewById(R.id.line_other_caste)
        pre_edit = findViewById(R.id.card_pref)
        pre_country = findViewById(R.id.pref_country)
        pre_state = findViewById(R.id.pre_state)
        pre_district = findViewById(R.id.pre_district)
        pre_dhosam = findViewById(R.id.pre_dhosam)
        pre_having_dosham = findViewById(R.id.pre_having_dhosam)
        pre_education = findViewById(R.id.pre_education)
        pre_marital_status = findViewById(R.id.pre_marital_status)
        pre_employed = findViewById(R.id.pre_employed)
        // no_data_found, resend and retry live in the companion object, so each new instance
        // overwrites the references a previous instance left there.
        no_data_found = findViewById(R.id.no_data_found)
        line_district = findViewById(R.id.line_district)
        action_call_lay = findViewById(R.id.action_call_lay)
        partner_bottom = findViewById(R.id.partner_bottom)
        line_dhosham_one = findViewById(R.id.line_dhosham_one)
        line_state = findViewById(R.id.line_state)

        // The preference card and the bottom action layout both open the partner preference screen
        // in edit mode with identical extras.
        pre_edit.setOnClickListener {
            val intent = Intent(this@Mat_My_Profile, Mat_Partnerprefrence::class.java)
            intent.putExtra("via", "edit")
            intent.putExtra("show", "no")
            startActivity(intent)
        }

        // The partner sections show only when the first entry of Mat_Match_List_New's shared list
        // has ispartner equal to "1". An empty list or any other value hides them. The check runs
        // only here, so a later change to that list has no effect while this activity lives.
        if (Mat_Match_List_New.fragmentList.isNotEmpty() && Mat_Match_List_New.fragmentList[0].ispartner != null && Mat_Match_List_New.fragmentList[0].ispartner == "1") {
            action_call_lay.visibility = View.VISIBLE
            partner_bottom.visibility = View.VISIBLE
        } else {
            action_call_lay.visibility = View.GONE
            partner_bottom.visibility = View.GONE
        }
        action_call_lay.setOnClickListener {
            val intent = Intent(this@Mat_My_Profile, Mat_Partnerprefrence::class.java)
            intent.putExtra("via", "edit")
            intent.putExtra("show", "no")
            startActivity(intent)
        }

        resend = findViewById(R.id.resend)
        retry = findViewById(R.id.retry)
        pro_division = findViewById(R.id.pro_division)
        line_division = findViewById(R.id.line_division)
        line_sub_caste = findViewById(R.id.line_sub_caste)
        line_gothram = findViewById(R.id.line_gothram)
        line_horo_one = findViewById(R.id.line_horo_one)
        partner_dhosam = findViewById(R.id.partner_dhosam)
        line_horo_two = findViewById(R.id.line_horo_two)
        main_horo = findViewById(R.id.main_horoscope)
        horo_front = findViewById(R.id.img_horoscope_front)
        horo_back = findViewById(R.id.img_horoscope_back)
        // The horoscope block starts hidden. Only loadProfileData makes it visible, and only when
        // the server lists a horoscope image with imgstatus yes.
        main_horo.visibility = View.GONE
        full_dosham = findViewById(R.id.full_dosham)
        line_child_details = findViewById(R.id.line_child_details)
        line_is_child = findViewById(R.id.line_is_child)
        main_work_location = findViewById(R.id.main_work_location)
        line_employed = findViewById(R.id.line_employed)
        line_occupation = findViewById(R.id.line_occupation)
        line_occupation_remark = findViewById(R.id.line_occupation_remark)
        main_name = findViewById(R.id.main_name)
        pro_status = findViewById(R.id.pro_status)
        pro_alter_mobile = findViewById(R.id.pro_alter_mobile)
        pro_occu_remarks = findViewById(R.id.pro_ocupation_remarks)
        pro_profile = findViewById(R.id.pro_profile)
        pro_profile_id = findViewById(R.id.pro_profile_id)
        pro_name = findViewById(R.id.pro_name)
        pro_gender = findViewById(R.id.pro_gender)
        pro_date_of_birth = findViewById(R.id.pro_date_of_birth)
        pro_mobile = findViewById(R.id.pro_mobile)
        pro_maritai_status = findViewById(R.id.pro_marital_status)
        pro_mother_tounge = findViewById(R.id.pro_mother)
        pro_religion = findViewById(R.id.pro_religion)
        pro_caste = findViewById(R.id.pro_caste)
        pro_subcaste = findViewById(R.id.pro_sub_caste)
        pro_dosham_remark = findViewById(R.id.pro_dosham_remark)
        pro_gothram = findViewById(R.id.pro_gothram)
        pro_height = findViewById(R.id.pro_height)
        pro_weight = findViewById(R.id.pro_weight)
        pro_body_type = findViewById(R.id.pro_body_type)
        pro_complexsion = findViewById(R.id.pro_complexion)
        pro_any_disability = findViewById(R.id.pro_any_disability)
        pro_rasi = findViewById(R.id.pro_rasi)
        pro_star = findViewById(R.id.pro_star_natchathiram)
        pro_having_dosham = findViewById(R.id.pro_havin_dosham)
        pro_dosham = findViewById(R.id.pro_dosham)
        pro_country = findViewById(R.id.pro_country)
        pro_state = findViewById(R.id.pro_state)
        pro_district = findViewById(R.id.pro_district)
        pro_city = findViewById(R.id.pro_city)
        pro_eating = findViewById(R.id.pro_eating)
        pro_drinking = findViewById(R.id.pro_drinking)
        pro_smoking = findViewById(R.id.pro_smoking)
        pro_education = findViewById(R.id.pro_education)
        pro_occupation = findViewById(R.id.pro_ocupation)
        pro_employed = findViewById(R.id.pro_employed)
        pro_annual_income = findViewById(R.id.pro_annual_income)
        pro_family_status = findViewById(R.id.pro_family_status)
        pro_family_type = findViewById(R.id.pro_family_type)
        pro_family_value = findViewById(R.id.pro_family_value)
        pro_father_name = findViewById(R.id.pro_father_name)
        pro_father_status = findViewById(R.id.pro_father_status)
        pro_mother_name = findViewById(R.id.pro_mother_name)
        pro_mother_status = findViewById(R.id.pro_mother_status)
        pro_brother_married = findViewById(R.id.pro_broter_married)
        pro_brother_unmarried = findViewById(R.id.pro_brother_unmarried)
        pro_sister_married = findViewById(R.id.pro_sister_married)
        pro_sister_unmarried = findViewById(R.id.pro_sister_unmarried)
        pro_about = findViewById(R.id.pro_about)
        pro_hobby_interest = findViewById(R.id.pro_hobby_interest)
        pro_work_country = findViewById(R.id.pro_work_country)
        pro_work_state = findViewById(R.id.pro_work_state)
        pro_work_city = findViewById(R.id.pro_work_city)
        pro_cast_prefrence = findViewById(R.id.pro_cast_prefrence)
        pro_district_prefrence = findViewById(R.id.pro_district_prefrence)
        pro_marriage_urgency = findViewById(R.id.pro_marriage_urgency)
        pro_is_child = findViewById(R.id.pro_is_child)
        pro_child_details = findViewById(R.id.pro_child_details)
        pro_assets = findViewById(R.id.pro_assets)
        pro_assets_net_worth = findViewById(R.id.pro_assets_net_worth)
        pro_expect = findViewById(R.id.pro_expect)
        line_district_prefrence = findViewById(R.id.line_district_prefrence)
        full_view_image = findViewById(R.id.full_view_image)
        next_image = findViewById(R.id.next_image)
        previous_image = findViewById(R.id.previous_image)
        img1 = findViewById(R.id.pro_img_1)
        img2 = findViewById(R.id.img_2)
        img3 = findViewById(R.id.img_3)
        img4 = findViewById(R.id.img_4)
        tick_tick = findViewById(R.id.tick_tick)
        verify_mail = findViewById(R.id.verify_mail)
        verify_mail.setOnClickListener { resendVerificationEmail() }
        img1.tag = null
        img2.tag = null
        img3.tag = null
        img4.tag = null
        sliderView = findViewById(R.id.imageSlider)
        txt_how_show = findViewById(R.id.txt_how_show)
        adapter = SliderAdapterExample()

        // Retry resets the load flag and then claims it by writing 1, the same handshake onResume
        // uses. It then clears both URL lists and fetches again. The error panel stays until a
        // successful reply hides no_data_found.
        retry.setOnClickListener {
            sp.writeInt(this, "load", 0)
            if (sp.readInt(this, "load") == 0) {
                sp.writeInt(this, "load", 1)
                imageUrlList.clear()
                jathakaImageUrl.clear()
                loadProfileData()
            }
        }

        // Both thumbnails open the viewer with the whole horoscope list as one string. Only the
        // start position differs: 0 for the front image and 1 for the back image.
        horo_front.setOnClickListener {
            val intent = Intent(this@Mat_My_Profile, Mat_Image_show::class.java)
            intent.putExtra("img", "" + jathakaImageUrl)
            intent.putExtra("name", "" + pro_name.text)
            intent.putExtra("pos", 0)
            intent.putExtra("show", "no")
            intent.putExtra("age", "")
            startActivity(intent)
        }
        horo_back.setOnClickListener {
            val intent = Intent(this@Mat_My_Profile, Mat_Image_show::class.java)
            intent.putExtra("img", "" + jathakaImageUrl)
            intent.putExtra("name", "" + pro_name.text)
            intent.putExtra("pos", 1)
            intent.putExtra("show", "no")
            intent.putExtra("age", "")
            startActivity(intent)
        }
        // Opens the interest screen in how_to mode for the stored user_id when a network is
        // available. Otherwise it shows the internet toast.
        txt_how_show.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(this)) {
                val howToIntent = Intent(this@Mat_My_Profile, Mat_Intrest_Activity::class.java)
                howToIntent.putExtra("user_id", sp.readString(this, "user_id"))
                howToIntent.putExtra("via", "how_to")
                startActivity(howToIntent)
            } else {
                ToastHelper.makeToastWithLength(this, R.string.internet_toast, 0).show()
            }
        }

        // The arrow state is computed after the move. With 3 photos on page 1, next moves to page
        // 2, which equals size minus 1, so next is hidden and previous is shown. On any other page
        // both arrows stay visible.
        next_image.setOnClickListener {
            sliderView.setCurrentPagePosition(sliderView.getCurrentPagePosition() + 1)
            when (sliderView.getCurrentPagePosition()) {
                imageUrlList.size - 1 -> {
                    next_image.visibility = View.INVISIBLE
                    previous_image.visibility = View.VISIBLE
                }
                else -> {
                    next_image.visibility = View.VISIBLE
                    previous_image.visibility = View.VISIBLE
                }

            }
        }
        // This mirrors the next arrow: landing on page 0 hides previous and shows next, and any
        // other page shows both.
        previous_image.setOnClickListener {
            sliderView.setCurrentPagePosition(sliderView.getCurrentPagePosition() - 1)
            when (sliderView.getCurrentPagePosition()) {
                0 -> {
                    previous_image.visibility = View.INVISIBLE
                    next_image.visibility = View.VISIBLE
                }
                else -> {
                    previous_image.visibility = View.VISIBLE
                    next_image.visibility = View.VISIBLE
                }
            }
        }

        // With no photos, tapping the header starts editing. Cached files in the Profile,
        // Horoscope and Proof folders under filesDir/Brinoria_Matrimony are removed, eight stored
        // image paths are blanked, and registration opens at page 0 in edit mode. With photos, it
        // opens the viewer at the slider's current page, but only when a network is available.
        full_view_image.setOnClickListener {

            if (imageUrlList.size == 0) {
                val profile_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Profile")
                // Only entries directly inside each folder are deleted; nested folders are not
                // walked. A folder that does not exist is skipped because isDirectory returns
                // false.
                if (profile_external_file.isDirectory) {
                    val children = profile_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(profile_external_file, children[i]).delete()
                        }
                    }
                }
                val horo_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Horoscope")
                if (horo_external_file.isDirectory) {
                    val children = horo_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(horo_external_file, children[i]).delete()
                        }
                    }
                }
                val proof_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Proof")
                if (proof_external_file.isDirectory) {
                    val children = proof_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(proof_external_file, children[i]).delete()
                        }
                    }
                }
                // These keys are blanked together with the file deletion above, so no stored path
                // still names a removed file.
                sp.writeString(this, "img_path1", "")
                sp.writeString(this, "img_path2", "")
                sp.writeString(this, "img_path3", "")
                sp.writeString(this, "img_path4", "")

                sp.writeString(this, "img_horo_front_path", "")
                sp.writeString(this, "img_horo_back_path", "")
                sp.writeString(this, "img_proof_front_path", "")
                sp.writeString(this, "img_proof_back_path", "")
                val reg_intent = Intent(this, Mat_Registration_New::class.java)
                reg_intent.putExtra("edit", "yes")
                reg_intent.putExtra("page", 0)
                reg_intent.putExtra("via", "edit_ok")
                reg_intent.putExtra("full_view", "no")
                reg_intent.putExtra("extra_filed", "show")
                startActivity(reg_intent)
            } else {
                if (Mat_Utils.isNetworkAvailable(this)) {
                    val i = Intent(this, Mat_Image_show::class.java)
                    // "" + imageUrlList uses ArrayList.toString, so two URLs arrive as one string
                    // shaped like [first, second] rather than as a list extra.
                    i.putExtra("img", "" + imageUrlList)
                    i.putExtra("name", "" + pro_name.text)
                    i.putExtra("pos", sliderView.getCurrentPagePosition())
                    i.putExtra("show", "no")
                    i.putExtra("age", "")
                    startActivity(i)
                } else {
                    ToastHelper
                        .makeToast(this, R.string.internet_toast)
                        .show()
                }
            }
        }
    }

    /**
     * Shows the loader and clears both URL lists and the horoscope images, so nothing is shown
     * stale or appended twice. It then posts action getiamge with the user_id. All view and
     * database work happens in the Retrofit callback on the reply.
     */
    fun loadProfileData() {
        center_avi_lay.visibility = View.VISIBLE
        imageUrlList.clear()
        jathakaImageUrl.clear()
        horo_front.setImageResource(0)
        horo_back.setImageResource(0)
        val params = HashMap<String, String>()
        params["action"] = "getiamge"
        params["user_id"] = "" + sp.readString(this@Mat_My_Profile, "user_id")
        // getRetrofit() is asserted non-null. Besides the form params, the call carries the number
        // 13, Mat_Utils.lang, the stored v_code and the value from getOtherAppName.
        val call = Mat_ServerInstance.getRetrofit()!!.create(Get_Details_Api::class.java).getMyProfile(
            13,
            Mat_Utils.lang,
            sp.readString(this@Mat_My_Profile, "v_code"), Mat_Utils.getOtherAppName(this), params
        )
        call.enqueue(object : Callback<List<Mat_Get_My_Profile>> {
            // On a transport failure the loader hides and the error panel with the retry card
            // appears. The load flag is still 1, so onResume will not fetch again; only the retry
            // card starts a new request.
            override fun onFailure(call: Call<List<Mat_Get_My_Profile>>, t: Throwable) {
                center_avi_lay.visibility = View.GONE
                no_data_found!!.visibility = View.VISIBLE
                resend!!.setText(R.string.please_try)
                retry.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<List<Mat_Get_My_Profile>>,
                response: Response<List<Mat_Get_My_Profile>>
            ) {
                // onDestroy closes the database, and execSQL on a closed database throws
                // IllegalStateException. A reply that arrives after destruction is therefore
                // ignored entirely.
                if (!mydatabase.isOpen) return
                // The reply is kept in the companion profileList, and only element 0 is read
                // below. When body() is null, as Retrofit returns for non-2xx responses, none of
                // the branches below run.
                profileList = response.body()
                Log.e("Response---photo", Gson().toJson(response.body()))
                if (profileList != null) {
                    if (profileList!![0].status == "success") {

                        // photoShow is saved under check_photo in shared preferences before
                        // anything else is processed.
                        sp.writeInt(
                            this@Mat_My_Profile,
                            "check_photo",
                            profileList!![0].photoShow
                        )
                        // An emailVerify value of "0" hides the tick and shows the verify link.
                        // Any other value, including null, shows the tick and hides the link.
                        if (profileList!![0].emailVerify == "0") {
                            tick_tick.visibility = View.GONE
                            verify_mail.visibility = View.VISIBLE
                        } else {
                            tick_tick.visibility = View.VISIBLE
                            verify_mail.visibility = View.GONE
                        }
                        // Photo and horoscope entries whose imgstatus is anything other than yes
                        // are skipped. The profile and jathakam lists are asserted non-null, and
                        // img is asserted non-null for each entry that is kept.
                        for (i in profileList!![0].profile!!.indices) {
                            if (profileList!![0].profile!![i].imgstatus == "yes") {
                                imageUrlList.add(profileList!![0].profile!![i].img!!)
                            }
                        }

                        for (i in profileList!![0].jathakam!!.indices) {
                            if (profileList!![0].jathakam!![i].imgstatus == "yes") {
                                jathakaImageUrl.add(profileList!![0].jathakam!![i].img!!)
                            }
                        }

                        // Only server positions 0 and 1 are drawn, into the front and back views.
                        // A yes entry at any other index only makes the block visible. The else
                        // branch hides the block only when the loop above collected nothing.
                        // loadProfileFromDatabase runs afterwards and hides the block again for
                        // religion tags other than "1".
                        for (i in profileList!![0].jathakam!!.indices) {
                            if (profileList!![0].jathakam!![i].imgstatus == "yes") {
                                main_horo.visibility = View.VISIBLE
                                if (i == 0) {
                                    horo_front.setImageResource(0)
                                    horo_front.visibility = View.VISIBLE
                                    Picasso.get().load(profileList!![0].jathakam!![i].img)
                                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                        .into(horo_front)
                                }
                                if (i == 1) {
                                    horo_back.setImageResource(0)
                                    horo_back.visibility = View.VISIBLE
                                    Picasso.get().load(profileList!![0].jathakam!![i].img)
                                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                        .into(horo_back)
                                }
                            } else if (jathakaImageUrl.isEmpty()) {
                                main_horo.visibility = View.GONE
                            }
                        }
                        // Each per-user table is emptied for this user before the server
                        // statements run, so each table holds only rows the reply provides. The
                        // education table is emptied for all users. partnerTable is neither
                        // cleared nor refilled here, so loadProfileFromDatabase shows whatever it
                        // already holds.
                        mydatabase.execSQL("delete from profile where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_two where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_three where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_four where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_extra where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from district where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_other where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_other_one where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_call_timing where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from profile_division where userid=?", arrayOf<Any>("" + sp.readString(this@Mat_My_Profile, "user_id")))
                        mydatabase.execSQL("delete from education")
                        Log.e("Response---photo", "" + profileList!![0].querys!![0].profileOne)
                        Log.e("Response---photo", "" + profileList!![0].querys!![0].profileTwo)
                        Log.e("Response---photo", "" + profileList!![0].querys!![0].profileThree)

                        // The server sends the insert statements that refill the local profile tables
                        if (profileList!![0].querys!![0].profileOne != "") {
                            // All ten statements run only when profileOne is non-empty. Otherwise
                            // the tables stay empty after the deletes, every count check in
                            // loadProfileFromDatabase fails, and the views keep the text they had
                            // before.
                            mydatabase.execSQL(profileList!![0].querys!![0].profileOne)
                            mydatabase.execSQL(profileList!![0].querys!![0].profileTwo)
                            mydatabase.execSQL(profileList!![0].querys!![0].profileThree)
                            mydatabase.execSQL(profileList!![0].querys!![0].profileFour)
                            mydatabase.execSQL(profileList!![0].querys!![0].profileExtra)
                            mydatabase.execSQL(profileList!![0].querys!![0].district)
                            mydatabase.execSQL(profileList!![0].querys!![0].profile_other)
                            mydatabase.execSQL(profileList!![0].querys!![0].profile_other_one)
                            mydatabase.execSQL(profileList!![0].querys!![0].profile_call_timing)
                            mydatabase.execSQL(profileList!![0].querys!![0].profile_division)
                        }
                        no_data_found!!.visibility = View.GONE
                        // The adapter is notified and reattached only after both lists are final.
                        // Arrow state then follows the current page: with zero or one photo both
                        // arrows hide, on page 0 only next shows, and on the last page only
                        // previous shows.
                        adapter.notifyDataSetChanged()
                        sliderView.setSliderAdapter(adapter)
                        if (imageUrlList.size > 1) {
                            if (sliderView.getCurrentPagePosition() == 0) {
                                next_image.visibility = View.VISIBLE
                                previous_image.visibility = View.INVISIBLE
                            } else if (sliderView.getCurrentPagePosition() == imageUrlList.size - 1) {
                                next_image.visibility = View.INVISIBLE
                                previous_image.visibility = View.VISIBLE
                            } else {
                                next_image.visibility = View.VISIBLE
                                previous_image.visibility = View.VISIBLE
                            }

                        } else {
                            next_image.visibility = View.INVISIBLE
                            previous_image.visibility = View.INVISIBLE
                        }


                        // Must run after the inserts above and before the country check below,
                        // because pro_country is filled from the profile_two row inside it.
                        loadProfileFromDatabase()
                        pro_status.text = profileList!![0].profile_status

                        println("gyggyggyggv " + pro_country.text)
                        // The district preference line shows only when the displayed country
                        // equals "India" or the escaped literal, and preference is read only on
                        // that branch. The caste preference below is read on every successful
                        // reply, which asserts that preference is non-null and has an element 0.
                        if (pro_country.text.toString() != "India" && pro_country.text.toString() != "\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe") {
                            line_district_prefrence.visibility = View.GONE
                        } else {
                            line_district_prefrence.visibility = View.VISIBLE
                            pro_district_prefrence.text =
                                "" + profileList!![0].preference!![0]
                                    .district_preference

                        }
                        pro_cast_prefrence.text =
                            "" + profileList!![0].preference!![0].caste_preference


                    } else {
                        // A reply whose status is not success shows the error panel and the retry
                        // card. An empty message falls back to please_try; otherwise the message
                        // is wrapped in newlines and indentation and passed through trimIndent.
                        // For a one-line message such as Failed, trimIndent drops the blank first
                        // and last lines and strips the common indent, leaving two empty lines
                        // followed by Failed.
                        no_data_found!!.visibility = View.VISIBLE
                        if (profileList!![0].message == "") {
                            resend!!.setText(R.string.please_try)
                        } else {
                            resend!!.text =
                                ("" +
                                        "\n                                " +
                                        "\n                                " +
                                        "\n                                " + profileList!![0].message +
                                        "\n                                "
                                        ).trimIndent()
                        }
                        retry.visibility = View.VISIBLE
                    }
                    // The loader hides after either status branch. This line is reached only when
                    // the body was not null.
                    center_avi_lay.visibility = View.GONE
                }
            }
        })
    }


    /**
     * Reads this user's first row from each local table and copies its columns into the views,
     * using id columns to decide which sections show. A block is skipped when its table has no
     * row, and the views keep their earlier text. getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is missing from a table.
     */
    fun loadProfileFromDatabase() {
        val cursorProfile: Cursor =
            mydatabase.rawQuery(
                "select * from profile where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorProfile.count != 0) {
            cursorProfile.moveToFirst()
            pro_profile.text = cursorProfile.getString(
                cursorProfile.getColumnIndexOrThrow("profile")
            )
            // Profile id prefix depends on gender: male, female or other
            val prefix = "NM"
            val gen: String
            if (cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("gender_id"))
                    .equals("1")
            ) {
                gen = prefix + "M"
            } else if (cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("gender_id"))
                    .equals("2")
            ) {
                gen = prefix + "F"
            } else {
                gen = prefix + "O"
            }
            // With gender_id 2 and userid 345 this shows NMF345. Any gender_id other than 1 or 2
            // gives NMO followed by the id.
            pro_profile_id.text =
                gen + cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("userid"))
            pro_name.text = cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("name"))
            pro_gender.text =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("gender"))
            // Date of birth is joined with hyphens and no zero padding, so date 5, month 7 and
            // year 1990 display as 5-7-1990.
            pro_date_of_birth.text =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("date")) +
                        "-" + cursorProfile.getString(
                    cursorProfile.getColumnIndexOrThrow("month")
                ) + "-" +
                        cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("year"))
            pro_mobile.text = cursorProfile.getString(
                cursorProfile.getColumnIndexOrThrow(
                    "mobile"
                )
            )
            pro_alter_mobile.text = cursorProfile.getString(
                cursorProfile.getColumnIndexOrThrow(
                    "mobile2"
                )
            )
            pro_maritai_status.setText(
                cursorProfile.getString(
                    cursorProfile.getColumnIndexOrThrow(
                        "marital_status"
                    )
                )
            )
            // Saved here for the child-details decision that the profile_other block makes near
            // the end of this method.
            isChildText_id =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("marital_status_id"))

            pro_mother_tounge.text =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("mother_tongue"))
            pro_religion.setText(
                cursorProfile.getString(
                    cursorProfile.getColumnIndexOrThrow(
                        "religion"
                    )
                )
            )
            // religion_id is kept in the view's tag so the branch below compares the stored id
            // rather than the displayed text.
            pro_religion.tag =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("religion_id"))
            pro_caste.setText(
                cursorProfile.getString(
                    cursorProfile.getColumnIndexOrThrow(
                        "caste"
                    )
                )
            )
            main_name.text =
                cursorProfile.getString(cursorProfile.getColumnIndexOrThrow("name"))
            // Religion id "1" shows the sub-caste, gothram and horoscope lines. Any other id hides
            // them and the horoscope block, overriding what loadProfileData set. Id "18" also
            // shows the division line, filled from profile_division; if that table has no row, the
            // line shows with its previous text.
            if (pro_religion.tag.toString() != "1") {
                line_sub_caste.visibility = View.GONE
                line_gothram.visibility = View.GONE
                line_horo_one.visibility = View.GONE
                partner_dhosam.visibility = View.GONE
                line_horo_two.visibility = View.GONE
                main_horo.visibility = View.GONE

                if (pro_religion.tag.toString() == "18") {
                    line_division.visibility = View.VISIBLE
                    val cursorProfileOne: Cursor = mydatabase.rawQuery(
                        "select * from profile_division where userid=?",
                        arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
                    )
                    if (cursorProfileOne.count != 0) {
                        cursorProfileOne.moveToFirst()
                        pro_division.text = cursorProfileOne.getString(
                            cursorProfileOne.getColumnIndexOrThrow("division")
                        )
                    }
                    cursorProfileOne.close()

                } else {
                    line_division.visibility = View.GONE
                }

            } else {
                line_sub_caste.visibility = View.VISIBLE
                line_gothram.visibility = View.VISIBLE
                line_horo_one.visibility = View.VISIBLE
                partner_dhosam.visibility = View.VISIBLE
                line_horo_two.visibility = View.VISIBLE
            }
        }
        cursorProfile.close()
        // Each cursor name is one step behind its table name, so cursorProfileOne reads
        // profile_two. This table supplies the physical, horoscope and location fields.
        val cursorProfileOne: Cursor =
            mydatabase.rawQuery(
                "select * from profile_two where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorProfileOne.count != 0) {
            cursorProfileOne.moveToFirst()
            pro_subcaste.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("sub_caste")
                )
            )
            pro_dosham_remark.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("dosham_remark")
                )
            )
            pro_gothram.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("gothram")
                )
            )
            pro_height.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("height")
                )
            )
            pro_weight.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("weight")
                )
            )
            pro_body_type.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("body_type")
                )
            )
            pro_complexsion.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("complexion")
                )
            )
            pro_any_disability.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("any_disability")
                )
            )
            pro_rasi.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("rasi")
                )
            )
            pro_star.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow(
                        "natchathiram"
                    )
                )
            )
            pro_having_dosham.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow(
                        "having_dhosam"
                    )
                )
            )
            // A having_dhosham_id of "2" shows the full dosham block; any other value hides it.
            if (cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("having_dhosam_id")
                ).equals("2")
            ) {
                full_dosham.visibility = View.VISIBLE
            } else {
                full_dosham.visibility = View.GONE
            }
            pro_dosham.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("dhosam")
                )
            )
            // The country set here is the text loadProfileData compares after this method returns,
            // to decide whether the district preference line shows.
            pro_country.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("country")
                )
            )
            pro_state.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("state")
                )
            )
            pro_city.setText(
                cursorProfileOne.getString(
                    cursorProfileOne.getColumnIndexOrThrow("city")
                )
            )
        }
        cursorProfileOne.close()
        // profile_three supplies habits, education, work and family fields, plus the employed_id
        // that gates the work lines.
        val cursorProfileTwo: Cursor =
            mydatabase.rawQuery(
                "select * from profile_three where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorProfileTwo.count != 0) {
            cursorProfileTwo.moveToFirst()
            pro_eating.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow(
                        "eating_habit"
                    )
                )
            )
            pro_drinking.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("drinking_habit")
                )
            )
            pro_smoking.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("smoking_habit")
                )
            )
            pro_education.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("education")
                )
            )
            pro_occupation.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("occupation")
                )
            )
            pro_employed.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("employed")
                )
            )
            pro_annual_income.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("annual_income")
                )
            )
            pro_family_status.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("family_status")
                )
            )
            pro_family_type.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("family_type")
                )
            )
            pro_family_value.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("family_value")
                )
            )
            pro_father_name.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("father_name")
                )
            )
            pro_father_status.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("father_status")
                )
            )
            pro_mother_name.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("mother_name")
                )
            )
            pro_mother_status.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("mother_status")
                )
            )
            pro_brother_married.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("married_brothers")
                )
            )
            pro_brother_unmarried.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("unmarried_brothers")
                )
            )
            pro_sister_married.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("married_sisters")
                )
            )
            pro_sister_unmarried.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("unmarried_sisters")
                )
            )
            pro_occu_remarks.setText(
                cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("occupation_remark")
                )
            )
            // An employed_id of "6" hides the employment, occupation, occupation remark and work
            // location lines. Any other id shows all four.
            if (cursorProfileTwo.getString(
                    cursorProfileTwo.getColumnIndexOrThrow("employed_id")
                ).equals("6")
            ) {
                line_employed.visibility = View.GONE
                line_occupation.visibility = View.GONE
                line_occupation_remark.visibility = View.GONE
                main_work_location.visibility = View.GONE
            } else {
                line_employed.visibility = View.VISIBLE
                line_occupation.visibility = View.VISIBLE
                line_occupation_remark.visibility = View.VISIBLE
                main_work_location.visibility = View.VISIBLE
            }
        }
        cursorProfileTwo.close()
        // profile_four supplies the about text and the assets net worth.
        val cursorProfileFour: Cursor =
            mydatabase.rawQuery(
                "select * from profile_four where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorProfileFour.count != 0) {
            cursorProfileFour.moveToFirst()
            pro_about.text =
                cursorProfileFour.getString(cursorProfileFour.getColumnIndexOrThrow("about"))
            pro_assets_net_worth.text = cursorProfileFour.getString(
                cursorProfileFour.getColumnIndexOrThrow("assets_net_worth")
            )
        }
        cursorProfileFour.close()
        // profile_extra supplies the hobby and the work country, state and city.
        val cursorExtra: Cursor =
            mydatabase.rawQuery(
                "select * from profile_extra where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorExtra.count != 0) {
            cursorExtra.moveToFirst()
            pro_hobby_interest.text =
                cursorExtra.getString(cursorExtra.getColumnIndexOrThrow("hobby"))
            pro_work_country.text =
                cursorExtra.getString(cursorExtra.getColumnIndexOrThrow("work_country"))
            pro_work_state.text = cursorExtra.getString(cursorExtra.getColumnIndexOrThrow("work_state"))
            pro_work_city.text = cursorExtra.getString(cursorExtra.getColumnIndexOrThrow("work_city"))
        }
        cursorExtra.close()
        // The district table supplies the district name shown alongside the location fields.
        val cursorExtraOne: Cursor =
            mydatabase.rawQuery(
                "select * from district where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorExtraOne.count != 0) {
            cursorExtraOne.moveToFirst()
            pro_district.text =
                cursorExtraOne.getString(cursorExtraOne.getColumnIndexOrThrow("district"))

        }
        cursorExtraOne.close()
        val cursorExtraTwo: Cursor =
            mydatabase.rawQuery(
                "select * from profile_other where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorExtraTwo.count != 0) {
            cursorExtraTwo.moveToFirst()
            pro_assets.text =
                cursorExtraTwo.getString(cursorExtraTwo.getColumnIndexOrThrow("assets"))
            pro_expect.text =
                cursorExtraTwo.getString(cursorExtraTwo.getColumnIndexOrThrow("expectations"))
            // Marital status id "1" means never married, so child details do not apply
            if (isChildText_id == "1") {
                line_child_details.visibility = View.GONE
                line_is_child.visibility = View.GONE
            } else {
                // Any other marital id shows the is-child line, including "" when no profile row
                // was read. Child details show only when is_child_id is "1"; otherwise that line
                // hides.
                line_is_child.visibility = View.VISIBLE
                pro_is_child.text =
                    cursorExtraTwo.getString(cursorExtraTwo.getColumnIndexOrThrow("is_child"))
                pro_is_child.tag =
                    cursorExtraTwo.getString(cursorExtraTwo.getColumnIndexOrThrow("is_child_id"))
                if (pro_is_child.tag.toString()=="1"){
                    line_child_details.visibility = View.VISIBLE
                    pro_child_details.text =
                        cursorExtraTwo.getString(cursorExtraTwo.getColumnIndexOrThrow("child_details"))
                }else{
                    line_child_details.visibility=View.GONE
                }
            }
        }
        cursorExtraTwo.close()
        // partnerTable is keyed by ID rather than userid, and loadProfileData never refreshes it.
        // Each preference shows the any or does_not_matter string when its id column is empty, and
        // the matching name column otherwise.
        val cursorPartner: Cursor =
            mydatabase.rawQuery(
                "select * from partnerTable where ID=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorPartner.count != 0) {
            cursorPartner.moveToFirst()
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("marital_status_id"))
                    .equals("")
            ) {
                pre_marital_status.text = resources.getString(R.string.does_not_matter)
            } else {
                pre_marital_status.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("marital_status_name")
                )
            }
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("qualification_grouping_id"))
                    .equals("")
            ) {
                pre_education.text = resources.getString(R.string.any)
            } else {
                pre_education.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("qualification_grouping_name")
                )
            }
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("employed_in_id"))
                    .equals("")
            ) {
                pre_employed.text = resources.getString(R.string.any)
            } else {
                pre_employed.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("employed_in_name")
                )
            }
            // An empty country id shows any and keeps the state and district lines visible. A
            // country id of 0, 1 or "" keeps them visible too, and any other id hides them.
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("country_id"))
                    .equals("")
            ) {
                pre_country.setText(resources.getString(R.string.any))
                line_district.visibility = View.VISIBLE
                line_state.visibility = View.VISIBLE
            } else {
                pre_country.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("country_name")
                )
                pre_country.tag = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("country_id")
                )
                if (pre_country.tag != null && (pre_country.tag.toString() == "0" || pre_country.tag.toString() == "1" || pre_country.tag.toString() == "")) {
                    line_district.visibility = View.VISIBLE
                    line_state.visibility = View.VISIBLE
                } else {
                    line_district.visibility = View.GONE
                    line_state.visibility = View.GONE
                }
            }
            // A state id of "" or "0" counts as any, while the district below treats only "" that
            // way.
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("state_id"))
                    .equals("") ||
                cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("state_id"))
                    .equals("0")
            ) {
                pre_state.text = resources.getString(R.string.any)

            } else {
                pre_state.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("state_name")
                )
            }
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("district_id"))
                    .equals("")
            ) {
                pre_district.text = resources.getString(R.string.any)
            } else {
                pre_district.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("district_name")
                )

            }
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("having_dosham_id"))
                    .equals("")
            ) {
                pre_having_dosham.text = resources.getString(R.string.does_not_matter)
            } else {
                pre_having_dosham.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("having_dosham_name")
                )
            }

            // The raw id column is tested. A value starting with "2", or with a space followed by
            // "2", shows the dosham detail line, so "2,3" and " 2" show it while "1" hides it. A
            // NULL column also hides it.
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("having_dosham_id")) != null) {
                if (!cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("having_dosham_id"))
                        .toString().startsWith("2") &&
                    !cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("having_dosham_id"))
                        .toString().startsWith(" 2")
                ) {
                    line_dhosham_one.visibility = View.GONE
                } else {
                    line_dhosham_one.visibility = View.VISIBLE
                }
            } else {
                line_dhosham_one.visibility = View.GONE
            }
            if (cursorPartner.getString(cursorPartner.getColumnIndexOrThrow("dosham_id"))
                    .equals("")
            ) {
                pre_dhosam.text = resources.getString(R.string.any)
            } else {
                pre_dhosam.text = cursorPartner.getString(
                    cursorPartner.getColumnIndexOrThrow("dosham_name")
                )
            }
        }
        cursorPartner.close()
        // profile_other_one supplies the marriage urgency, read from the column marraige_urgency
        // as spelled.
        val cursorOther: Cursor =
            mydatabase.rawQuery(
                "select * from profile_other_one where userid=?",
                arrayOf("" + sp.readString(this@Mat_My_Profile, "user_id"))
            )
        if (cursorOther.count != 0) {
            cursorOther.moveToFirst()
            pro_marriage_urgency.text =
                cursorOther.getString(cursorOther.getColumnIndexOrThrow("marraige_urgency"))
        }
        cursorOther.close()
    }

    /**
     * Asks the server to resend the verification email for user_id, with an empty email field. The
     * dialog cannot be cancelled and the link is unclickable until a callback runs, so a second
     * tap cannot send another request. Both callbacks dismiss the dialog and re-enable the link. A
     * successful reply leaves the tick and link unchanged until the next profile load.
     */
    fun resendVerificationEmail() {

        if (Mat_Utils.isNetworkAvailable(this)) {
            val dialog = ProgressDialog(this)
            dialog.setCancelable(false)
            dialog.setMessage(resources.getString(R.string.loading))
            dialog.show()

            verify_mail.isClickable = false
            val getDetailsApi = Mat_ServerInstance.getRetrofit()!!.create(Get_Details_Api::class.java)
            val stringStringHashMap = HashMap<String, String>()
            stringStringHashMap["action"] = "resend_email"
            stringStringHashMap["email"] = ""
            stringStringHashMap["user_id"] = "" + sp.readString(this, "user_id")
            val call = getDetailsApi.getVerifyEmail(
                13,
                Mat_Utils.lang,
                sp.readString(this, "v_code"),
                Mat_Utils.getOtherAppName(this),
                stringStringHashMap
            )
            call.enqueue(object : Callback<List<Mat_Verify_Email>> {

                override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    verify_mail.isClickable = true
                    ToastHelper.makeToast(this@Mat_My_Profile, R.string.please_try).show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Verify_Email>>,
                    response: Response<List<Mat_Verify_Email>>
                ) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    verify_mail.isClickable = true
                    // Only a non-2xx reply or a null body produces the please_try toast. The
                    // contents of a successful body are not inspected.
                    if (!response.isSuccessful || response.body() == null) {
                        ToastHelper.makeToast(this@Mat_My_Profile, R.string.please_try).show()
                    }
                }
            })
        } else {
            ToastHelper.makeToastWithLength(
                this,
                R.string.internet_toast,
                0
            ).show()
        }
    }


    /**
     * Companion fields are shared by every instance and hold their views after the activity ends.
     * initViews overwrites them for each new instance, and the loadProfileData callbacks read
     * them. resend and no_data_found can only be assigned from inside this class.
     */
    companion object {
        var resend: TextView? = null
            private set
        var profileList: List<Mat_Get_My_Profile>? = null
        lateinit var retry: CardView
        var no_data_found: LinearLayout? = null
            private set
    }

    /**
     * The order matters. center_avi_lay is bound before anything can start a load. The database
     * and sp exist before initViews wires handlers that use them. The load flag is written as 0 so
     * that the first onResume fetches the profile.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes the system treat the window as secure content, which blocks
        // screenshots and display on non-secure screens.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_my_profile_collapse)
        toolbar = findViewById(R.id.toolbar)
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout)
        center_avi_lay = findViewById(R.id.center_avi_lay)
        collapsingToolbarLayout.isTitleEnabled = false
        toolbar.setTitle(R.string.my_profile)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Opens or creates the private "matrimony" database, whose tables loadProfileData refills
        // and loadProfileFromDatabase reads.
        mydatabase = openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        sp = Mat_SharedPreference()
        sp.writeInt(this, "load", 0)
        initViews()

        // i is the app bar's vertical offset: zero when expanded and negative while collapsing.
        // With totalScrollRange 400, an i of -400 gives 0 and the solid color; an i of -150 gives
        // -250 and the drawable background.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            val abs_offset = Math.abs(i) - appBarLayout.totalScrollRange
            if (abs_offset == 0) {
                toolbar.setBackgroundColor(Color.parseColor("#FF5769"))
            } else {
                toolbar.setBackgroundResource(R.drawable.mat_tool_back)
            }
        })
    }

    /**
     * Delete visibility follows the first match-list entry's acStatus: "active" shows it and any
     * other non-null value hides it. An empty list or a null status leaves the visibility set in
     * the menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mat_menu, menu)
        if (Mat_Match_List_New.fragmentList.isNotEmpty()) {
            if (Mat_Match_List_New.fragmentList[0].acStatus != null) {
                menu.findItem(R.id.action_delete).isVisible =
                    Mat_Match_List_New.fragmentList[0].acStatus == "active"
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each item id is tested in turn rather than exclusively, and the call always ends in the
     * superclass. Home finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (item.itemId == R.id.action_delete) {
            if (Mat_Utils.isNetworkAvailable(this)) {
                val intent = Intent(this, Mat_Delete_accounts::class.java)
                startActivity(intent)
            } else {
                ToastHelper.makeToastWithLength(
                    this,
                    R.string.internet_toast,
                    0
                ).show()
            }
        }
        // Edit performs the same cache clearing and registration launch as tapping the header with
        // no photos, but only when a network is available.
        if (item.itemId == R.id.action_edit) {
            if (Mat_Utils.isNetworkAvailable(this)) {
                val profile_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Profile")
                if (profile_external_file.isDirectory) {
                    val children = profile_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(profile_external_file, children[i]).delete()
                        }
                    }
                }
                val horo_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Horoscope")
                if (horo_external_file.isDirectory) {
                    val children = horo_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(horo_external_file, children[i]).delete()
                        }
                    }
                }
                val proof_external_file =
                    File(filesDir.toString() + "/" + "Brinoria_Matrimony" + "/" + "Proof")
                if (proof_external_file.isDirectory) {
                    val children = proof_external_file.list()
                    if (children != null) {
                        for (i in children.indices) {
                            File(proof_external_file, children[i]).delete()
                        }
                    }
                }
                sp.writeString(this, "img_path1", "")
                sp.writeString(this, "img_path2", "")
                sp.writeString(this, "img_path3", "")
                sp.writeString(this, "img_path4", "")

                sp.writeString(this, "img_horo_front_path", "")
                sp.writeString(this, "img_horo_back_path", "")
                sp.writeString(this, "img_proof_front_path", "")
                sp.writeString(this, "img_proof_back_path", "")
                val reg_intent = Intent(this, Mat_Registration_New::class.java)
                reg_intent.putExtra("edit", "yes")
                reg_intent.putExtra("page", 0)
                reg_intent.putExtra("via", "edit_ok")
                reg_intent.putExtra("full_view", "no")
                reg_intent.putExtra("extra_filed", "show")
                startActivity(reg_intent)
            } else {
                ToastHelper.makeToastWithLength(this, R.string.internet_toast, 0)
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The load flag limits fetching to one per reset. onCreate or retry writes 0, and the next
     * onResume writes 1 and loads. Later resumes fetch only if the flag is 0 again. A stored
     * delete value of "yes" closes the screen, and every resume logs a screen view to Firebase
     * Analytics.
     */
    override fun onResume() {
        super.onResume()
        println("calllllll")
        if (sp.readInt(this, "load") == 0) {
            sp.writeInt(this, "load", 1)
            println("calllllllkkk")
            imageUrlList.clear()
            jathakaImageUrl.clear()
            loadProfileData()
        }
        if (sp.readString(this, "delete") == "yes") {
            finish()
        }
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "My Profile Screen")
    }

    /**
     * Closing the database here is why the profile response handler checks isOpen before writing
     * to it.
     */
    override fun onDestroy() {
        mydatabase.close()
        super.onDestroy()
    }
}
