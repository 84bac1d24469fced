package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import imagetransform.BlurTransform
import com.google.gson.Gson
import brinoria.matrimony_lib.Activity.Mat_Image_show
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

/**
 * Fragment that shows one profile in full, including photos, contact actions, interest state and
 * the partner-match score. Every view is filled from a single response in first_load.
 */
class Mat_See_full_view_fragment : Fragment() {
    companion object {
        /**
         * The position is stored under "pos" in the arguments bundle, which Android keeps when the
         * fragment is recreated.
         */
        fun newInstance(position: Int): Mat_See_full_view_fragment {
            val fragment = Mat_See_full_view_fragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Index into Mat_See_profile.profileList for the profile shown. first_load reads this field,
     * so it must point to a valid entry first.
     */
    var position = 0
    private lateinit var txt_intrest: TextView

    private var bodyTypeView: TextView? = null
    private var dosham: TextView? = null
    private var measurementView: TextView? = null

    private var measurementView2: TextView? = null
    private var homeTownView: TextView? = null
    private var assetsView: TextView? = null
    private var fatherNameView: TextView? = null

    private var casteView: TextView? = null
    private var religionView: TextView? = null
    private var hobbyInterest: TextView? = null
    private var dietView: TextView? = null
    private var district: TextView? = null

    private var city: TextView? = null
    private var addressView: TextView? = null
    private var eduView2: TextView? = null
    private var professionView: TextView? = null
    private var expectation: TextView? = null

    lateinit var lineBotInterest: LinearLayout
    lateinit var lineIntDeny: LinearLayout
    lateinit var lineIntAccept: LinearLayout
    lateinit var partnerLayout: LinearLayout
    lateinit var contactNumberView: TextView
    lateinit var lineFatherStatus: LinearLayout

    lateinit var lineBodyType: LinearLayout
    lateinit var lineDeshamBlock: LinearLayout
    lateinit var lineMotherName: LinearLayout
    lateinit var lineMotherStatus: LinearLayout
    lateinit var lineHavingDosham: LinearLayout

    lateinit var lineStar: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var lineHeight: LinearLayout
    lateinit var lineSubCaste: LinearLayout
    lateinit var lineGothram: LinearLayout

    lateinit var lineHorScope: LinearLayout
    lateinit var lineBlock: LinearLayout
    lateinit var lineReligion: LinearLayout
    lateinit var lineCaste: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout

    lateinit var lineDrinkingStatus: LinearLayout
    lateinit var linePlaceBirth: LinearLayout
    lateinit var lineGrewUp: LinearLayout

    lateinit var lineFor: LinearLayout

    lateinit var lineAppearance: LinearLayout

    lateinit var lineAsset: LinearLayout

    lateinit var lineEmployed: LinearLayout

    lateinit var lineExpectationDetails: LinearLayout
    lateinit var lineJathagam: LinearLayout

    lateinit var rootView: View

    /**
     * "1" allows calling and WhatsApp. Any other value shows callTimeMessage instead. Both are set
     * only by a successful response, and reading them earlier throws.
     */
    lateinit var callTime: String
    lateinit var callTimeMessage: String

    lateinit var lastLog: String

    var cameraPermissionCode = 0

    lateinit var dbHelper: Matching_DataBaseHelper
    lateinit var database: SQLiteDatabase

    lateinit var sharedPreference: Mat_SharedPreference

    lateinit var avLoadingIndicatorView: LottieAnimationView

    var fullMatchCount = 0

    lateinit var appBar: AppBarLayout
    lateinit var toolbar: Toolbar
    lateinit var horoBack: ImageView
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout

    lateinit var noData: LinearLayout

    lateinit var fullViewImage: LinearLayout
    lateinit var photoImage: ImageView
    lateinit var photoImage2: ImageView
    lateinit var profileImage: ImageView

    lateinit var call: LinearLayout
    lateinit var actionCallBtn: LinearLayout
    lateinit var imageContainer: LinearLayout

    lateinit var shareContainer: LinearLayout

    lateinit var relayPremium: LinearLayout
    lateinit var fullView: LinearLayout
    /**
     * Horoscope image URLs taken from jathakamProof. The list is cleared on every load and passed
     * whole to Mat_Image_show.
     */
    var jathagamList = ArrayList<String?>()
    lateinit var contentLayout: LinearLayout

    lateinit var fatherNameView2: TextView
    lateinit var motherNameView: TextView
    lateinit var motherNameView2: TextView
    lateinit var familyValue: TextView

    lateinit var brotInformation: LinearLayout

    lateinit var lineFamilyValue: LinearLayout

    lateinit var notesView: LinearLayout

    lateinit var lineDistrictLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var lineCountryLayout: LinearLayout

    lateinit var basicInformationLayout: LinearLayout
    lateinit var contentLay: LinearLayout

    lateinit var casteName: TextView

    lateinit var contactNum: LinearLayout
    private lateinit var available_count: TextView
    lateinit var photoRequestButton: TextView
    lateinit var linePartner: LinearLayout

    lateinit var profileCard: CardView

    lateinit var notes: TextView
    lateinit var lineJathagamView: LinearLayout
    lateinit var lineIsChild: LinearLayout
    lateinit var resendButton: View
    lateinit var errorView: TextView
    lateinit var resendImg: ImageView
    lateinit var resendText: TextView
    lateinit var retryCard: CardView
    lateinit var lineCall: LinearLayout
    lateinit var lineFamily: LinearLayout
    lateinit var lineFamilyType: LinearLayout
    lateinit var lineChildCount: LinearLayout
    lateinit var lineLocation: LinearLayout
    lateinit var lineMainworkCountry: LinearLayout
    lateinit var lineMainworkState: LinearLayout
    lateinit var lineDivision: LinearLayout
    lateinit var lineMainworkCity: LinearLayout
    lateinit var lineEmployedProfessional: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineEatingHabit: LinearLayout
    lateinit var lineFamilyInformation: LinearLayout
    lateinit var lineFatherName: LinearLayout
    lateinit var lineFamilyStatus: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    lateinit var lineAssetDetail: LinearLayout
    lateinit var lineDistrictPrefDetails: LinearLayout
    lateinit var lineMarriageUrgency: LinearLayout
    lateinit var lineWorkCountry: LinearLayout
    lateinit var lineWorkState: LinearLayout
    lateinit var lineWorkCity: LinearLayout
    lateinit var lineBrotherMarried: LinearLayout
    lateinit var lineBrotherUnmarried: LinearLayout
    lateinit var lineSisterMarried: LinearLayout
    lateinit var lineSisterUnmarried: LinearLayout
    lateinit var lineFamilyExpectation: LinearLayout

    lateinit var lineFilShort: LinearLayout
    lateinit var lineName: LinearLayout
    lateinit var nameView2: TextView

    lateinit var title: TextView
    lateinit var textCalculate: TextView

    lateinit var lineRelayPremium: LinearLayout

    lateinit var progressBar: View

    lateinit var appCompatImageView: AppCompatImageView
    lateinit var appCompatImageView2: Mat_CircularImageView_One
    lateinit var lineFav: LinearLayout

    private lateinit var lock_img: View
    var selectedIndex = -1
    lateinit var lineFatherNameVisible: LinearLayout
    lateinit var lineMotherNameVisible: LinearLayout
    lateinit var lineAssetNetWorth: LinearLayout

    private lateinit var pro_name: TextView
    private lateinit var pro_profile_date: TextView
    private lateinit var pro_profile_id: TextView
    private lateinit var pro_gender: TextView
    private lateinit var pro_date_of_birth: TextView
    private lateinit var pro_gothram: TextView
    private lateinit var pro_maritai_status: TextView
    private lateinit var pro_is_child: TextView
    private lateinit var pro_child_details: TextView
    private lateinit var pro_mother_tounge: TextView
    private lateinit var pro_religion: TextView
    private lateinit var pro_caste: TextView
    private lateinit var pro_subcaste: TextView
    private lateinit var pro_height: TextView
    private lateinit var pro_body_type: TextView
    private lateinit var pro_rasi: TextView
    private lateinit var pro_dosham: TextView
    private lateinit var pro_dosham_remark: TextView
    private lateinit var pro_country: TextView
    private lateinit var pro_district: TextView
    private lateinit var pro_city: TextView
    private lateinit var pro_education: TextView
    private lateinit var pro_occupation: TextView
    private lateinit var pro_employed: TextView
    private lateinit var pro_annual_income: TextView
    private lateinit var pro_occupation_remarks: TextView
    private lateinit var pro_family_status: TextView
    private lateinit var pro_family_type: TextView
    private lateinit var pro_family_value: TextView
    private lateinit var pro_father_name: TextView
    private lateinit var pro_mother_name: TextView
    private lateinit var pro_brother_married: TextView
    private lateinit var pro_brother_unmarried: TextView
    private lateinit var pro_sister_married: TextView
    private lateinit var pro_sister_unmarried: TextView
    private lateinit var pro_about: TextView
    private lateinit var pro_txt: TextView
    private lateinit var pro_assets: TextView
    private lateinit var pro_work_country: TextView
    private lateinit var pro_work_state: TextView
    private lateinit var pro_work_city: TextView
    private lateinit var pro_expect: TextView
    private lateinit var pro_marraige: TextView

    lateinit var lineNote: LinearLayout
    lateinit var lineChildDetails: LinearLayout
    lateinit var lineDistrictPreference: LinearLayout

    var dialog: Dialog? = null

    var noteMessage: String? = null
    /**
     * Kept from the response so they can be passed as extras to Mat_Image_show.
     */
    var marriStatus: String? = null
    var mob1: String? = null
    var mob2: String? = null

    lateinit var lineSisterUnmarried2: LinearLayout

    private lateinit var pro_district_prefrence: TextView
    lateinit var districtPreference: TextView
    lateinit var lineDistrictPrefDetails2: LinearLayout

    lateinit var assetDetail: TextView

    lateinit var eatingHabit: TextView
    lateinit var lineTemple: LinearLayout

    lateinit var proTemple: TextView
    lateinit var templeId: ArrayList<String?>
    private lateinit var pro_star: TextView
    private lateinit var pro_hobby_interests: TextView

    lateinit var nativeCountry: String
    private lateinit var pro_alter_mobile: TextView
    var position2 = -1

    private lateinit var pro_mobile: TextView
    private lateinit var mobile_show: TextView

    private lateinit var intrest: View

    private lateinit var fav: View
    private lateinit var txt_favorite: TextView
    private lateinit var pro_having_dosham: TextView

    private lateinit var txt_horo: View

    private var horoscopeInformationLayout: LinearLayout? = null
    lateinit var interestDeclineButton: TextView

    lateinit var json: String

    lateinit var partnerImg: AppCompatImageView
    lateinit var matches: TextView
    lateinit var scoreCard: TextView
    lateinit var lineGrewupPla: LinearLayout
    lateinit var lineCountry: LinearLayout
    lateinit var linePlaceBirthValue: TextView
    lateinit var lineGrewupPlaValue: TextView
    private lateinit var pro_state: TextView
    lateinit var lineStateLayout: LinearLayout
    lateinit var lineHavingDoshamBlock: LinearLayout


    /**
     * first_load fetches and shows the full profile for Mat_See_profile.profileList[position].
     * Photo and horoscope lists are cleared before the request, so entries from a previous load
     * are never mixed in.
     */
    private fun first_load() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            noData.visibility = View.GONE
            fullView.visibility = View.GONE
            notes.visibility = View.GONE
            avLoadingIndicatorView.visibility = View.VISIBLE

            imgList.clear()
            jathagamList.clear()

            // getTimeoutRetrofit is asserted non-null, so a null instance throws before any
            // request is made.
            val getDetailsRepo = Mat_ServerInstance.getTimeoutRetrofit()!!
                .create(Get_Details_Api::class.java)

            val hashMap = HashMap<String, String?>()
            hashMap.put("action", "GetFullView_v1")
            hashMap.put("user_id", "" + sharedPreference.readString(requireContext(), "user_id"))
            hashMap.put(
                "loadid",
                "" + Mat_See_profile.profileList[position].id
            )

            getDetailsRepo.getFullviewProfile(
                13,
                Mat_Utils.lang,
                sharedPreference.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(
                    requireContext()
                ), hashMap
            )
                .enqueue(object : Callback<List<Mat_Get_Fullview_Profile>> {
                    override fun onResponse(
                        call: Call<List<Mat_Get_Fullview_Profile>>,
                        response: Response<List<Mat_Get_Fullview_Profile>>
                    ) {
                        // requireContext throws once the fragment is detached. The response may
                        // arrive after that, so it returns before touching any view.
                        try {
                            requireContext()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }

                        Log.e("Response see frag", Gson().toJson(response.body()))

                        // The body must be non-null with at least one element, because [0] on an
                        // empty list throws. The statuses "payment", "upload_photo" and
                        // "photo_not_verified" show their dialog, and then the code still fills
                        // the whole view below, the same as for "success".
                        if (response.body() != null && (response.body()!![0].status == "success" || response.body()!![0].status == "payment" || response.body()!![0].status == "photo_not_verified" || response.body()!![0].status == "upload_photo")) {
                            if (response.body()!![0].status == "payment") {
                                showInactiveDialog(response.body()!![0].msg)
                            } else if (response.body()!![0].status == "upload_photo") {
                                showRandomFemaleDialog(response.body()!![0].msg)
                            } else if (response.body()!![0].status == "photo_not_verified") {
                                showConfirmDialog(response.body()!![0].msg)
                            } else {
                                // Remember this profile as viewed
                                if (!sharedPreference.readString(
                                        requireContext(), "profile_viewed_by_me"
                                    )!!.contains(
                                        "," + Mat_See_profile.profileList[position].id!! + ","
                                    )
                                ) {
                                    // "profile_viewed_by_me" is a comma-delimited id list. The
                                    // lookup wraps the id in commas, so id 12 is not found inside
                                    // ",112,". For example, ",5,12," plus id 7 becomes ",5,12,7,".
                                    // The stored value must already begin with a comma for the
                                    // wrapped lookup to match the first id. readString is asserted
                                    // non-null here, so a null stored value throws.
                                    sharedPreference.writeString(
                                        requireContext(), "profile_viewed_by_me", sharedPreference.readString(
                                            requireContext(), "profile_viewed_by_me"
                                        ) + Mat_See_profile.profileList[position].id + ","
                                    )
                                }

                                println(
                                    "println  :  " + sharedPreference.readString(
                                        requireContext(), "profile_viewed_by_me"
                                    )
                                )
                                // The shared list entry is marked viewed and the adapter is
                                // refreshed, so the profile list shows the change when the user
                                // goes back. Only the "success" status reaches this step.
                                Mat_See_profile.profileList[position].viewed = "1"
                                Mat_See_profile.adapter.notifyDataSetChanged()

                                if (response.body()!![0].msg != "") {
                                    ToastHelper.toastText(
                                        requireContext(),
                                        "" + response.body()!![0].msg,
                                        1
                                    )
                                        .show()
                                }
                            }

                            // callTime, callTimeMessage and pro_mobile are assigned further down
                            // in this callback. The listener reads them only on click, so it sees
                            // the values from this response. Calling or messaging is allowed only
                            // when callTime is "1". Any other value shows callTimeMessage instead.
                            mobileClickView.setOnClickListener { view1: View? ->
                                if (callTime == "1") {
                                    // The number is sent with "91" in front of the pro_mobile
                                    // text, together with the stored share text.
                                    Mat_Utils.openWhatsapp(
                                        "91" + pro_mobile.text,
                                        sharedPreference.readString(
                                            requireContext(),
                                            "share_profile_text"
                                        ),
                                        requireContext()
                                    )
                                } else {
                                    showOkDialog(callTimeMessage)
                                }
                            }

                            marriStatus = response.body()!![0].marital_status_id.toString()
                            mob1 = response.body()!![0].mobile1.toString()
                            mob2 = response.body()!![0].mobileNumberSecond.toString()

                            lineCall.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    // A pro_mobile tag of "Show" means a temmobile value was
                                    // present and pro_mobile holds it instead of mobile1. Clicks
                                    // then go to showMessage when the marital status id is "1",
                                    // and to showContactDialog otherwise, instead of dialling. The
                                    // tag is set later in this callback, and the listener reads it
                                    // only when the view is clicked.
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                showContactDialog("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    } else {
                                        // Only the call label (English, Tamil or Telugu) dials the number
                                        if (mobile_show.text.toString() != "CALL"
                                            && mobile_show.text.toString() != "\u0b85\u0bb4\u0bc8\u0b95\u0bcd\u0b95"
                                            && mobile_show.text.toString() != "\u0c15\u0c3e\u0c32\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f"
                                        ) {
                                            // Any label other than the three call texts makes the
                                            // click do nothing. The masked branch sets mobile_show
                                            // to R.string.parkka, so after that branch this path
                                            // never dials.
                                            return
                                        }
                                        if (callTime == "1") {
                                            if (pro_alter_mobile.text.toString() == "") {
                                                Mat_Utils.dialPhoneNumber(pro_mobile.text.toString(), requireContext())
                                            } else {
                                                // With an alternate number, both numbers go to
                                                // dialPhoneNumber as one comma-joined string, for
                                                // example "111,222".
                                                Mat_Utils.dialPhoneNumber(
                                                    "" + pro_mobile.text + "," + pro_alter_mobile.text,
                                                    requireContext()
                                                )
                                            }
                                        } else {
                                            showOkDialog(callTimeMessage)
                                        }
                                    }
                                }
                            })

                            call.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("call")
                                            } else {
                                                showContactDialog("call")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    } else {
                                        if (mobile_show.text.toString() != "CALL"
                                            && mobile_show.text.toString() != "\u0b85\u0bb4\u0bc8\u0b95\u0bcd\u0b95"
                                            && mobile_show.text.toString() != "\u0c15\u0c3e\u0c32\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f"
                                        ) {
                                            return
                                        }
                                        if (callTime == "1") {
                                            if (pro_alter_mobile.text.toString() == "") {
                                                Mat_Utils.dialPhoneNumber(pro_mobile.text.toString(), requireContext())
                                            } else {
                                                Mat_Utils.dialPhoneNumber(
                                                    "" + pro_mobile.text + "," + pro_alter_mobile.text,
                                                    requireContext()
                                                )
                                            }
                                        } else {
                                            showOkDialog(callTimeMessage)
                                        }
                                    }
                                }
                            })

                            // Basic details
                            lastLog = response.body()!![0].lastLoginTime!!

                            pro_profile_date.setText(response.body()!![0].verify_date)
                            callTime = response.body()!![0].call_timing!!
                            callTimeMessage = response.body()!![0].call_timing_msg!!

                            main_name.setText(response.body()!![0].name)
                            pro_name.setText(response.body()!![0].name)
                            pro_profile.setText(response.body()!![0].profileFor)

                            // An empty available_count hides the counter instead of showing blank
                            // text.
                            if (response.body()!![0].available_count == "") {
                                available_count.visibility = View.GONE
                            } else {
                                available_count.visibility = View.VISIBLE
                                available_count.setText(response.body()!![0].available_count)
                            }

                            // The profile id is a prefix plus the id, chosen by gid. For example,
                            // gid "2" with id 42 gives "NMF42", and only gid "2" shows
                            // lineFemaleOnly.
                            if (response.body()!![0].gid == "1") {
                                pro_profile_id.setText("NMM" + response.body()!![0].id)
                                lineFemaleOnly.visibility = View.GONE
                            } else if (response.body()!![0].gid == "2") {
                                pro_profile_id.setText("NMF" + response.body()!![0].id)
                                lineFemaleOnly.visibility = View.VISIBLE
                            } else {
                                pro_profile_id.setText("NMO" + response.body()!![0].id)
                                lineFemaleOnly.visibility = View.GONE
                            }

                            pro_gender.setText(response.body()!![0].gender)
                            pro_date_of_birth.setText(response.body()!![0].dob)
                            // The button tag keeps the profile id as a string for use by its click
                            // handling.
                            photoRequestButton.tag = "" + response.body()!![0].id
                            // verifiedPhoto is asserted non-null and split on commas. Split always
                            // returns at least one element, so imgList[0] below does not throw.
                            // For example, "a.jpg,b.jpg" gives [a.jpg, b.jpg].
                            imgList.clear()
                            imgList.addAll(
                                Arrays.asList<String>(
                                    *response.body()!![0].verifiedPhoto!!
                                        .split(",".toRegex()).toTypedArray<String>()
                                )
                            )

                            Log.e("Response see frag hh ", imgList.toString())
                            println("Response see frag hh " + imgList)

                            // Profile photo
                            if (activity != null && isAdded) {
                                // When "Fragmentid" is "13", the photo is never run through
                                // BlurTransform. The button then reflects the viewer's own photo:
                                // own_photo "0" asks for an upload, and own_photo_verified "0"
                                // hides the button. Otherwise user_photo_request "1", "2" or "3"
                                // shows approve, approved or declined. Any other value leaves the
                                // button text and visibility as they are.
                                if (sharedPreference.readString(
                                        requireContext(), "Fragmentid"
                                    ) == "13"
                                ) {
                                    if (response.body()!![0].blurred_photo == "") {
                                        Picasso.get().load(imgList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImage)

                                        lock_img.visibility = View.GONE
                                        photoRequestButton.visibility = View.GONE
                                    } else {
                                        Picasso.get().load(response.body()!![0].blurred_photo)
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImage)

                                        lock_img.visibility = View.GONE
                                    }

                                    if (response.body()!![0].own_photo == "0") {
                                        photoRequestButton.text = "Upload Your Photo"
                                        photoRequestButton.visibility = View.VISIBLE
                                    } else if (response.body()!![0].own_photo_verified == "0") {
                                        photoRequestButton.visibility = View.GONE
                                    } else {
                                        if (response.body()!![0].user_photo_request == "1") {
                                            photoRequestButton.text = "Approve photo request"
                                            photoRequestButton.visibility = View.VISIBLE
                                            // The button pulses between 90% and 83% of its size
                                            // around its centre. Each half takes 500 ms and the
                                            // animation reverses forever, so it keeps running
                                            // while the view exists.
                                            val anim: Animation = ScaleAnimation(
                                                0.9f, 0.83f, 0.9f, 0.83f,
                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f
                                            )
                                            anim.interpolator = AccelerateDecelerateInterpolator()
                                            anim.duration = 500
                                            anim.repeatCount = Animation.INFINITE
                                            anim.repeatMode = Animation.REVERSE
                                            photoRequestButton.startAnimation(anim)
                                        } else if (response.body()!![0].user_photo_request == "2") {
                                            photoRequestButton.text = "Photo request approved"
                                            photoRequestButton.visibility = View.VISIBLE
                                        } else if (response.body()!![0].user_photo_request == "3") {
                                            photoRequestButton.text = "Photo request declined"
                                            photoRequestButton.visibility = View.VISIBLE
                                        }
                                    }

                                    resendButton.isClickable = true
                                } else {
                                    if (response.body()!![0].photoShow == "0") {
                                        photoRequestButton.visibility = View.GONE
                                    } else {
                                        photoRequestButton.visibility = View.VISIBLE
                                    }

                                    // The is_photo_request and photoShow pairs are checked before
                                    // the empty-blurred_photo case, so a matching pair wins even
                                    // when blurred_photo is empty. The photo is blurred and
                                    // resendButton is disabled only for request "1" or "3" with
                                    // photoShow "1", and in the final branch when photoShow is not
                                    // "0".
                                    if (response.body()!![0].is_photo_request == "1" && response.body()!![0].photoShow == "1") {
                                        photoRequestButton.text = "Photo requested - pending"

                                        if (requireContext() != null) {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .i(
                                                    BlurTransform(
                                                        requireContext(),
                                                        70,
                                                        1
                                                    )
                                                )
                                                .into(photoImage)
                                        }
                                        photoRequestButton.visibility = View.VISIBLE
                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = false
                                    } else if (response.body()!![0].is_photo_request == "3" && response.body()!![0].photoShow == "1") {
                                        photoRequestButton.text = "Photo request canceled"
                                        photoRequestButton.visibility = View.VISIBLE

                                        if (requireContext() != null) {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .i(
                                                    BlurTransform(
                                                        requireContext(),
                                                        70,
                                                        1
                                                    )
                                                )
                                                .into(photoImage)
                                        }

                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = false
                                    } else if (response.body()!![0].is_photo_request == "3" && response.body()!![0].photoShow == "0") {
                                        photoRequestButton.text = "Photo request canceled"
                                        photoRequestButton.visibility = View.VISIBLE

                                        if (requireContext() != null) {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .i(
                                                    BlurTransform(
                                                        requireContext(),
                                                        70,
                                                        1
                                                    )
                                                )
                                                .into(photoImage)
                                        }

                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = false
                                    } else if (response.body()!![0].is_photo_request == "2" && response.body()!![0].photoShow == "1") {
                                        photoRequestButton.text = "Photo request - approved"
                                        if (requireContext() != null) {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .into(photoImage)
                                        }
                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = true
                                    } else if (response.body()!![0].is_photo_request == "2" && response.body()!![0].photoShow == "0") {
                                        photoRequestButton.text = "Photo request - approved"
                                        photoRequestButton.visibility = View.VISIBLE

                                        if (requireContext() != null) {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .into(photoImage)
                                        }

                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = true
                                    } else if (response.body()!![0].blurred_photo == "") {
                                        Picasso.get().load(imgList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImage)
                                        lock_img.visibility = View.GONE
                                        resendButton.isClickable = true

                                        photoRequestButton.visibility = View.VISIBLE
                                        if (response.body()!![0].is_photo_request == "1") {
                                            photoRequestButton.text = "Photo requested - pending"
                                        } else {
                                            photoRequestButton.text = "Request to Photo"
                                        }
                                    } else {
                                        if (response.body()!![0].photoShow == "0") {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .into(photoImage)
                                            lock_img.visibility = View.GONE
                                            resendButton.isClickable = true
                                        } else {
                                            Picasso.get()
                                                .load(response.body()!![0].blurred_photo)
                                                .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                                .i(
                                                    BlurTransform(
                                                        requireContext(),
                                                        70,
                                                        1
                                                    )
                                                )
                                                .into(photoImage)
                                            lock_img.visibility = View.GONE
                                            resendButton.isClickable = false
                                        }
                                    }
                                }
                            }

                            if (response.body()!![0].mobile2 == "") {
                                alternativeMobileLayout.visibility = View.GONE
                            } else {
                                pro_alter_mobile.setText(response.body()!![0].mobile2)
                                alternativeMobileLayout.visibility = View.VISIBLE
                            }

                            // Mobile number
                            if (response.body()!![0].temmobile != "") {
                                pro_mobile.tag = "Show"
                                pro_mobile.setText(response.body()!![0].temmobile)
                                mobile_show.setText(R.string.parkka)
                                contactNumberView.setText(R.string.contact_this_number)
                                mobileClickView.visibility = View.GONE
                            } else {
                                pro_mobile.tag = ""
                                pro_mobile.setText(response.body()!![0].mobile1)
                                mobile_show.setText(R.string.call)
                                contactNumberView.setText(R.string.varanai_alaikk)

                                if (Mat_Utils.isPackageInstalled(
                                        requireContext(), "com.whatsapp"
                                    ) || Mat_Utils.isPackageInstalled(
                                        requireContext(), "com.whatsapp.w4b"
                                    )
                                ) {
                                    if (!sharedPreference.readString(
                                            requireContext(), "share_profile_text"
                                        ).equals("")
                                    ) {
                                        if (callTime == "1") {
                                            mobileClickView.visibility = View.VISIBLE
                                        } else {
                                            mobileClickView.visibility = View.GONE
                                        }
                                    }
                                }
                            }

                            // Marital status
                            pro_maritai_status.setText(response.body()!![0].maritalStatus)
                            pro_maritai_status.tag = response.body()!![0].marital_status_id

                            // Marital status id "1" hides both child rows. Otherwise child details
                            // show only when the displayed isChild text is exactly "Yes".
                            if (response.body()!![0].marital_status_id == "1") {
                                lineChildDetails.visibility = View.GONE
                                lineIsChild.visibility = View.GONE
                            } else {
                                lineIsChild.visibility = View.VISIBLE
                                pro_is_child.setText(response.body()!![0].isChild)

                                if (pro_is_child.getText().toString() == "Yes") {
                                    lineChildDetails.visibility = View.VISIBLE
                                    pro_child_details.setText(response.body()!![0].childInfo)
                                } else {
                                    lineChildDetails.visibility = View.GONE
                                }
                            }

                            pro_mother_tounge.setText(response.body()!![0].motherTongue)
                            pro_religion.setText(response.body()!![0].religion_name)
                            pro_caste.setText(response.body()!![0].caste)

                            if (response.body()!![0].isPremium == "1") {
                                relayPremium.visibility = View.VISIBLE
                            } else {
                                relayPremium.visibility = View.GONE
                            }

                            // jathagamList gets entries only from a non-empty jathakamProof, so an
                            // empty list means no horoscope images for this profile.
                            if (response.body()!![0].jathakamProof != "") {
                                jathagamList.addAll(
                                    Arrays.asList<String>(
                                        *response.body()!![0].jathakamProof!!
                                            .split(",".toRegex()).toTypedArray<String>()
                                    )
                                )
                            }

                            // For religion "1", the subcaste, gothram and horoscope rows are
                            // shown. For any other religion they are hidden along with the
                            // horoscope image row, and only religion "18" shows the division row.
                            // The emptiness checks right after this decide subcaste and gothram on
                            // their own.
                            if (response.body()!![0].religion == "1") {
                                lineSubCaste.visibility = View.VISIBLE
                                lineGothram.visibility = View.VISIBLE
                                lineHoroOne.visibility = View.VISIBLE

                                txt_horo.visibility = View.VISIBLE
                            } else {
                                lineSubCaste.visibility = View.GONE
                                lineGothram.visibility = View.GONE
                                lineHoroOne.visibility = View.GONE

                                txt_horo.visibility = View.GONE
                                lineJathagamView.visibility = View.GONE

                                if (response.body()!![0].religion == "18") {
                                    lineDivision.visibility = View.VISIBLE
                                    pro_division.setText(response.body()!![0].division)
                                } else {
                                    lineDivision.visibility = View.GONE
                                }
                            }

                            if (response.body()!![0].subCaste != "") {
                                pro_subcaste.setText(response.body()!![0].subCaste)
                                lineSubCaste.visibility = View.VISIBLE
                            } else {
                                lineSubCaste.visibility = View.GONE
                            }

                            if (response.body()!![0].gothram != "") {
                                pro_gothram.setText(response.body()!![0].gothram)
                                lineGothram.visibility = View.VISIBLE
                            } else {
                                lineGothram.visibility = View.GONE
                            }

                            if (response.body()!![0].height != "") {
                                pro_height.setText(response.body()!![0].height)
                                lineHeight.visibility = View.VISIBLE
                            } else {
                                lineHeight.visibility = View.GONE
                            }

                            if (response.body()!![0].weight != "") {
                                pro_weight.setText(response.body()!![0].weight)
                                lineWeight.visibility = View.VISIBLE
                            } else {
                                lineWeight.visibility = View.GONE
                            }

                            if (response.body()!![0].bodyType != "") {
                                pro_body_type.setText(response.body()!![0].bodyType)
                                lineBodyType.visibility = View.VISIBLE
                            } else {
                                lineBodyType.visibility = View.GONE
                            }

                            if (response.body()!![0].complexion != "") {
                                pro_complexsion.setText(response.body()!![0].complexion)
                                lineComplexion.visibility = View.VISIBLE
                            } else {
                                lineComplexion.visibility = View.GONE
                            }

                            if (response.body()!![0].disability != "") {
                                pro_any_disability.setText(response.body()!![0].disability)
                                lineAnyDisability.visibility = View.VISIBLE
                            } else {
                                lineAnyDisability.visibility = View.GONE
                            }

                            // A section header is hidden only when every row under it is hidden.
                            // This test must run after each of those rows has been set from this
                            // response. The later group tests follow the same order rule.
                            if (lineSubCaste.visibility == View.GONE && lineGothram.visibility == View.GONE && lineHeight.visibility == View.GONE && lineWeight.visibility == View.GONE && lineBodyType.visibility == View.GONE && lineComplexion.visibility == View.GONE && lineAnyDisability.visibility == View.GONE) {
                                lineProfessionalLayout.visibility = View.GONE
                            } else {
                                lineProfessionalLayout.visibility = View.VISIBLE
                            }

                            if (response.body()!![0].rasi != "") {
                                pro_rasi.setText(response.body()!![0].rasi)
                                lineRasi.visibility = View.VISIBLE
                            } else {
                                lineRasi.visibility = View.GONE
                            }

                            if (response.body()!![0].star != "") {
                                pro_star.setText(response.body()!![0].star)
                                lineStar.visibility = View.VISIBLE
                            } else {
                                lineStar.visibility = View.GONE
                            }

                            if (response.body()!![0].havingDosham != "") {
                                pro_having_dosham.setText(response.body()!![0].havingDosham)
                                lineHavingDosham.visibility = View.VISIBLE
                            } else {
                                lineHavingDosham.visibility = View.GONE
                            }

                            // Compatibility loads only for religion "1". loadTamilPorutham runs
                            // when "what_lang" reads as the empty value, and loadTeluguPorutham
                            // runs for "Telugu". Other languages load neither. The Tamil path
                            // asserts rasi and star non-null.
                            if (response.body()!![0].religion == "1") {
                                if (sharedPreference.readString(
                                        requireContext(), "what_lang"
                                    ) == ""
                                ) {
                                    loadTamilPorutham(
                                        response.body()!![0].rasi!!,
                                        response.body()!![0].star!!
                                    )
                                } else if (sharedPreference.readString(
                                        requireContext(), "what_lang"
                                    ) == "Telugu"
                                ) {
                                    loadTeluguPorutham(
                                        response.body()!![0].rasi,
                                        response.body()!![0].star
                                    )
                                }
                            }

                            // The dosham detail block shows only for havingDoshamId "2".
                            if (response.body()!![0].havingDoshamId == "2") {
                                lineDoshamBlock.visibility = View.VISIBLE
                                pro_dosham.setText(response.body()!![0].dosham)
                                pro_dosham_remark.setText(response.body()!![0].dosham_remark)
                            } else {
                                lineDoshamBlock.visibility = View.GONE
                            }

                            // lineDistrictPreference is not changed in this method, so its current
                            // visibility takes part in this test as it stands.
                            if (lineRasi.visibility == View.GONE && lineStar.visibility == View.GONE && lineHavingDosham.visibility == View.GONE && lineDoshamBlock.visibility == View.GONE && lineDistrictPreference.visibility == View.GONE) {
                                lineHorScope.visibility = View.GONE
                            } else {
                                lineHorScope.visibility = View.VISIBLE
                            }

                            // Location
                            if (response.body()!![0].country != "") {
                                pro_country.setText(response.body()!![0].country)
                                lineCountryLayout.visibility = View.VISIBLE
                            } else {
                                lineCountryLayout.visibility = View.GONE
                            }

                            if (response.body()!![0].state != "") {
                                pro_state.setText(response.body()!![0].state)
                                lineStateLayout.visibility = View.VISIBLE
                            } else {
                                lineStateLayout.visibility = View.GONE
                            }

                            if (response.body()!![0].district != "") {
                                pro_district.setText(response.body()!![0].district)
                                lineDistrictLayout.visibility = View.VISIBLE
                            } else {
                                lineDistrictLayout.visibility = View.GONE
                            }

                            if (response.body()!![0].city != "") {
                                pro_city.setText(response.body()!![0].city)
                                lineCityLayout.visibility = View.VISIBLE
                            } else {
                                lineCityLayout.visibility = View.GONE
                            }

                            // lineLocation's own visibility is part of the test, so once
                            // lineLocation is visible this step never hides it.
                            if (lineLocation.visibility == View.GONE && lineCountryLayout.visibility == View.GONE && lineStateLayout.visibility == View.GONE && lineDistrictLayout.visibility == View.GONE && lineCityLayout.visibility == View.GONE) {
                                lineLocation.visibility = View.GONE
                            } else {
                                lineLocation.visibility = View.VISIBLE
                            }

                            if (response.body()!![0].eatingHabits != "") {
                                pro_eating.setText(response.body()!![0].eatingHabits)
                                lineEatingHabit.visibility = View.VISIBLE
                            } else {
                                lineEatingHabit.visibility = View.GONE
                            }

                            if (response.body()!![0].hobby != "") {
                                pro_hobby_interests.setText(response.body()!![0].hobby)
                                lineHobbiesInterests.visibility = View.VISIBLE
                            } else {
                                lineHobbiesInterests.visibility = View.GONE
                            }

                            if (lineEatingHabit.visibility == View.GONE && lineHobbiesInterests.visibility == View.GONE) {
                                lineLifestyleInformation.visibility = View.GONE
                            } else {
                                lineLifestyleInformation.visibility = View.VISIBLE
                            }

                            // Employed-in id "6" hides the employment rows before the per-field
                            // checks below run.
                            if (response.body()!![0].employedInId == "6") {
                                lineEmployedInfo.visibility = View.GONE
                                lineOccupationRemarks.visibility = View.GONE
                                lineEmployedProfessional.visibility = View.GONE
                                lineMainworkCity.visibility = View.GONE
                            } else {
                                lineEmployedInfo.visibility = View.VISIBLE
                                lineOccupationRemarks.visibility = View.VISIBLE
                                lineEmployedProfessional.visibility = View.VISIBLE
                                lineMainworkCity.visibility = View.VISIBLE
                            }

                            if (response.body()!![0].qualification != "") {
                                pro_education.setText(response.body()!![0].qualification)
                                lineEducation2.visibility = View.VISIBLE
                            } else {
                                lineEducation2.visibility = View.GONE
                            }

                            if (response.body()!![0].occupation != "") {
                                pro_occupation.setText(response.body()!![0].occupation)
                                lineEmployedProfessional.visibility = View.VISIBLE
                            } else {
                                lineEmployedProfessional.visibility = View.GONE
                            }

                            if (response.body()!![0].employedIn != "") {
                                pro_employed.setText(response.body()!![0].employedIn)
                                lineEmployed.visibility = View.VISIBLE
                            } else {
                                lineEmployed.visibility = View.GONE
                            }

                            if (response.body()!![0].annualIncome != "") {
                                pro_annual_income.setText(response.body()!![0].annualIncome)
                                lineEmployedInfo.visibility = View.VISIBLE
                            } else {
                                lineEmployedInfo.visibility = View.GONE
                            }

                            if (response.body()!![0].occupationRemark != "") {
                                pro_occupation_remarks.setText(response.body()!![0].occupationRemark)
                                lineOccupationRemarks.visibility = View.VISIBLE
                            } else {
                                lineOccupationRemarks.visibility = View.GONE
                            }

                            if (lineEducation2.visibility == View.GONE && lineEmployedProfessional.visibility == View.GONE && lineEmployed.visibility == View.GONE && lineEmployedInfo.visibility == View.GONE && lineOccupationRemarks.visibility == View.GONE) {
                                lineProfessionalInformation.visibility = View.GONE
                            } else {
                                lineProfessionalInformation.visibility = View.VISIBLE
                            }

                            // The family rows are only hidden here and never set visible. A
                            // non-empty value keeps whatever visibility the row already has.
                            if (response.body()!![0].familyStatus != "") {
                                pro_family_status.setText(response.body()!![0].familyStatus)
                            } else {
                                lineFamilyStatus.visibility = View.GONE
                            }

                            if (response.body()!![0].familyType != "") {
                                pro_family_type.setText(response.body()!![0].familyType)
                            } else {
                                lineFamilyType.visibility = View.GONE
                            }

                            if (response.body()!![0].familyValue != "") {
                                pro_family_value.setText(response.body()!![0].familyValue)
                            } else {
                                lineFamilyValue.visibility = View.GONE
                            }

                            if (response.body()!![0].fatherName != "") {
                                pro_father_name.setText(response.body()!![0].fatherName)
                            } else {
                                lineFatherNameVisible.visibility = View.GONE
                            }

                            if (response.body()!![0].fatherStatus != "") {
                                pro_father_status.setText(response.body()!![0].fatherStatus)
                            } else {
                                lineFatherStatus.visibility = View.GONE
                            }

                            if (response.body()!![0].motherName != "") {
                                pro_mother_name.setText(response.body()!![0].motherName)
                            } else {
                                lineMotherNameVisible.visibility = View.GONE
                            }

                            if (response.body()!![0].motherStatus != "") {
                                pro_mother_status.setText(response.body()!![0].motherStatus)
                            } else {
                                lineMotherStatus.visibility = View.GONE
                            }

                            if (lineFamilyStatus.visibility == View.GONE && lineFamilyType.visibility == View.GONE && lineFamilyValue.visibility == View.GONE && lineFatherNameVisible.visibility == View.GONE
                                && lineFatherStatus.visibility == View.GONE && lineMotherNameVisible.visibility == View.GONE && lineMotherStatus.visibility == View.GONE
                            ) {
                                lineFamilyInformation.visibility = View.GONE
                            } else {
                                lineFamilyInformation.visibility = View.VISIBLE
                            }

                            pro_brother_married.setText(response.body()!![0].marriedBrothers)
                            pro_brother_unmarried.setText(response.body()!![0].unmarriedBrothers)
                            pro_sister_married.setText(response.body()!![0].marriedSisters)
                            pro_sister_unmarried.setText(response.body()!![0].unmarriedSisters)
                            pro_about.setText(response.body()!![0].aboutus)
                            pro_txt.setText(response.body()!![0].viewtext)

                            if (response.body()!![0].assetsnetworth != "") {
                                assetNetWorth.setText(response.body()!![0].assetsnetworth)
                                lineAssetNetWorth.visibility = View.VISIBLE
                            } else {
                                lineAssetNetWorth.visibility = View.GONE
                            }

                            if (response.body()!![0].assetsInfo != "") {
                                pro_assets.setText(response.body()!![0].assetsInfo)
                                lineAssetDetail.visibility = View.VISIBLE
                            } else {
                                lineAssetDetail.visibility = View.GONE
                            }

                            // The address layout shows only when isvaddress is "1".
                            if (response.body()!![0].isvaddress == "1") {
                                addressLayout.visibility = View.VISIBLE
                            } else {
                                addressLayout.visibility = View.GONE
                            }

                            if (response.body()!![0].districtpreference != "") {
                                pro_district_prefrence.setText(response.body()!![0].districtpreference)
                                lineDistrictPrefDetails.visibility = View.VISIBLE
                            } else {
                                lineDistrictPrefDetails.visibility = View.GONE
                            }

                            if (response.body()!![0].expectationsInfo != "") {
                                pro_expect.setText(response.body()!![0].expectationsInfo)
                                lineExpectationDetails.visibility = View.VISIBLE
                            } else {
                                lineExpectationDetails.visibility = View.GONE
                            }

                            if (response.body()!![0].marraigeUrgency != "") {
                                pro_marraige.setText(response.body()!![0].marraigeUrgency)
                                lineMarriageUrgency.visibility = View.VISIBLE
                            } else {
                                lineMarriageUrgency.visibility = View.GONE
                            }

                            if (lineAssetDetail.visibility == View.GONE && lineMarriageUrgency.visibility == View.GONE && lineAssetNetWorth.visibility == View.GONE) {
                                lineFamilyExpectation.visibility = View.GONE
                            } else {
                                lineFamilyExpectation.visibility = View.VISIBLE
                            }

                            if (response.body()!![0].workCountry != "") {
                                pro_work_country.setText(response.body()!![0].workCountry)
                                lineWorkCountry.visibility = View.VISIBLE
                            } else {
                                lineWorkCountry.visibility = View.GONE
                            }

                            if (response.body()!![0].workState != "") {
                                pro_work_state.setText(response.body()!![0].workState)
                                lineWorkState.visibility = View.VISIBLE
                            } else {
                                lineWorkState.visibility = View.GONE
                            }

                            if (response.body()!![0].workCity != "") {
                                pro_work_city.setText(response.body()!![0].workCity)
                                lineWorkCity.visibility = View.VISIBLE
                            } else {
                                lineWorkCity.visibility = View.GONE
                            }

                            // The work country, state and city rows decide lineMainworkCity. This
                            // test runs after the employed-in check, so its result is the one that
                            // stays.
                            if (lineWorkCountry.visibility == View.GONE && lineWorkState.visibility == View.GONE && lineWorkCity.visibility == View.GONE) {
                                lineMainworkCity.visibility = View.GONE
                            } else {
                                lineMainworkCity.visibility = View.VISIBLE
                            }

                            // The sibling rows are likewise only hidden. The block below tests the
                            // displayed texts after setText, so the whole sibling block hides only
                            // when all four counts are empty.
                            if (response.body()!![0].marriedBrothers == "") {
                                lineBrotherMarried.visibility = View.GONE
                            }

                            if (response.body()!![0].unmarriedBrothers == "") {
                                lineBrotherUnmarried.visibility = View.GONE
                            }

                            if (response.body()!![0].marriedSisters == "") {
                                lineSisterMarried.visibility = View.GONE
                            }

                            if (response.body()!![0].unmarriedSisters == "") {
                                lineSisterUnmarried.visibility = View.GONE
                            }

                            // pro_* texts were set from this response just above, so this test
                            // uses the current values.
                            if (pro_brother_married.text.toString() == "" && pro_brother_unmarried.text.toString() == "" && pro_sister_married.text.toString() == "" && pro_sister_unmarried.text.toString() == "") {
                                lineBrotherMarried.visibility = View.GONE
                                lineBrotherUnmarried.visibility = View.GONE
                                lineSisterMarried.visibility = View.GONE
                                lineSisterUnmarried.visibility = View.GONE
                                sibling.visibility = View.GONE
                            }

                            // Favourite
                            if (response.body()!![0].isfavorite == "1") {
                                fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                                fav.tag = "1"
                                txt_favorite.setText(R.string.favorite_send)
                                if (response.body()!![0].fremark != "") {
                                    noteMessage = response.body()!![0].fremark!!
                                    notesView.visibility = View.VISIBLE
                                    notesVisible.visibility = View.VISIBLE
                                } else {
                                    notesView.visibility = View.GONE
                                    notesVisible.visibility = View.GONE
                                }
                            } else {
                                fav.setBackgroundResource(R.drawable.mat_ic_heart)
                                fav.tag = "0"
                                txt_favorite.setText(R.string.favorite)
                                notesView.visibility = View.GONE
                                notesVisible.visibility = View.GONE
                            }

                            // A tap does anything only while both request values are "0". Without
                            // an available or live plan (neither is "1") the plan dialog is shown
                            // instead. Mat_Match_List_New.fragmentList[0] must exist, or the tap
                            // throws.
                            intrest.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                        if (Mat_Match_List_New.fragmentList[0].plan_available != "1" && Mat_Match_List_New.fragmentList[0].livePlan != "1") {
                                            Mat_Utils.showPlanDialog(requireContext(), "1")
                                        } else {
                                            showInterestDialog()
                                        }
                                    }
                                }
                            })
                            lineInterest.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                        if (Mat_Match_List_New.fragmentList[0].plan_available != "1" && Mat_Match_List_New.fragmentList[0].livePlan != "1") {
                                            Mat_Utils.showPlanDialog(requireContext(), "1")
                                        } else {
                                            showInterestDialog()
                                        }
                                    }
                                }
                            })

                            // The interest label depends on the later assignments.
                            // user_intrest_request "1" replaces an isrequest "1" label. A "3" on
                            // either side is checked before a "2", so a decline wins over an
                            // accept.
                            if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                intrest.setBackgroundResource(R.drawable.mat_ic_star)
                                intrest.tag = "0"
                                txt_intrest.setText(R.string.interested)
                            } else {
                                intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                                intrest.tag = "1"

                                if (response.body()!![0].isrequest == "1") {
                                    txt_intrest.setText(R.string.interest_sent)
                                }

                                if (response.body()!![0].user_intrest_request == "1") {
                                    txt_intrest.setText(R.string.interest_received)
                                }

                                if (response.body()!![0].isrequest == "3" || response.body()!![0].user_intrest_request == "3") {
                                    interestDeclineButton.setText(R.string.int_deny)
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.GONE
                                    lineIntDeny.visibility = View.GONE
                                    // setPadding takes pixels, so this padding is not scaled by
                                    // screen density.
                                    interestDeclineButton.setPadding(3, 20, 3, 20)
                                    txt_intrest.setText(R.string.interested_decline)
                                } else if (response.body()!![0].isrequest == "2" || response.body()!![0].user_intrest_request == "2") {
                                    interestDeclineButton.setText(R.string.int_accept)

                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.GONE
                                    lineIntDeny.visibility = View.GONE

                                    interestDeclineButton.setPadding(3, 20, 3, 20)
                                    txt_intrest.setText(R.string.interested_accept)
                                }
                            }

                            // This block sets the bottom interest bar again from
                            // user_intrest_request alone, after the block above. A "1" shows the
                            // accept and deny buttons, while "2" and "3" show only the result
                            // text. When both values are "0", the bar is hidden.
                            if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                lineBotInterest.visibility = View.GONE
                            } else {
                                if (response.body()!![0].user_intrest_request == "1") {
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.VISIBLE
                                    lineIntDeny.visibility = View.VISIBLE

                                    interestDeclineButton.setText(R.string.int_sure)
                                } else if (response.body()!![0].user_intrest_request == "2") {
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.GONE
                                    lineIntDeny.visibility = View.GONE
                                    interestDeclineButton.setText(R.string.int_accept)
                                    txt_intrest.setText(R.string.interested_accept)
                                    interestDeclineButton.setPadding(3, 20, 3, 20)
                                } else if (response.body()!![0].user_intrest_request == "3") {
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.GONE
                                    lineIntDeny.visibility = View.GONE
                                    interestDeclineButton.setText(R.string.int_deny)
                                    txt_intrest.setText(R.string.interested_decline)
                                    interestDeclineButton.setPadding(3, 20, 3, 20)
                                }
                            }

                            lineIntAccept.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                        // Accept sends state "2" for this profile id. The buttons
                                        // refresh only when the reply's isrequest comes back as
                                        // "2". A reply of "null" or "0" shows the contact toast,
                                        // and an empty reply shows the overload toast.
                                        Mat_Match_List_New.sendPhotoAccept(
                                            requireContext(),
                                            "intrest_request_action",
                                            "view_id",
                                            Mat_See_profile.profileList[position].id!!,
                                            "2",
                                            object : ResponseCallback {
                                                override fun response(members: ArrayList<Mat_Get_Filter_Profiles>) {
                                                    if (members.size != 0) {
                                                        if (members[0].isrequest == "null" || members[0].isrequest == "0") {
                                                            ToastHelper.toastText(
                                                                requireContext(),
                                                                "Your struggling to Accept Interest feel to contact Matrimony touch",
                                                                1
                                                            )
                                                                .show()
                                                        }

                                                        if (members[0].isrequest == "2") {
                                                            setInterestAcceptAndDeclineButton()
                                                        }
                                                    } else {
                                                        ToastHelper.toastRes(
                                                            requireContext(),
                                                            R.string.app_content_over_load,
                                                            0
                                                        )
                                                            .show()
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        ToastHelper.toastRes(
                                            requireContext(),
                                            R.string.internet_toast,
                                            0
                                        ).show()
                                    }
                                }
                            })

                            lineIntDeny.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                        // Deny sends state "3". The buttons refresh only when the
                                        // reply's isrequest is "3". The other replies are handled
                                        // the same way as accept.
                                        Mat_Match_List_New.sendPhotoAccept(
                                            requireContext(),
                                            "intrest_request_action",
                                            "view_id",
                                            Mat_See_profile.profileList[position].id!!,
                                            "3",
                                            object : ResponseCallback {
                                                override fun response(members: ArrayList<Mat_Get_Filter_Profiles>) {
                                                    if (members.size != 0) {
                                                        if (members[0].isrequest == "null" || members[0].isrequest == "0") {
                                                            ToastHelper.toastText(
                                                                requireContext(),
                                                                "Your struggling to Decline Interest feel to contact Matrimony touch",
                                                                1
                                                            )
                                                                .show()
                                                        }

                                                        if (members[0].isrequest == "3") {
                                                            setInterestAcceptAndDeclineButton()
                                                        }
                                                    } else {
                                                        ToastHelper.toastRes(
                                                            requireContext(),
                                                            R.string.app_content_over_load,
                                                            0
                                                        )
                                                            .show()
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        ToastHelper.toastRes(
                                            requireContext(),
                                            R.string.internet_toast,
                                            0
                                        ).show()
                                    }
                                }
                            })

                            // Horoscope images
                            if (jathagamList.size == 0) {
                                lineJathagamView.visibility = View.GONE
                                photoImageTwo.setImageResource(0)
                                photoImage2.setImageResource(0)
                            } else {
                                lineJathagamView.visibility = View.VISIBLE

                                photoImageTwo.setImageResource(0)
                                photoImage2.setImageResource(0)

                                if (jathagamList.size >= 2) {
                                    if (response.body()!![0].temmobile != "") {
                                        photoImageTwo.setImageResource(R.drawable.mat_jathagam_show)
                                        photoImage2.setImageResource(R.drawable.mat_jathagam_show)

                                        progressBar_two.visibility = View.GONE
                                        lineResendPhoto.visibility = View.VISIBLE
                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImageTwo)

                                        Picasso.get().load(jathagamList[1])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImage2)

                                        progressBar_two.visibility = View.VISIBLE
                                        lineResendPhoto.visibility = View.GONE
                                    }
                                }

                                if (jathagamList.size == 1) {
                                    photoImage2.visibility = View.GONE
                                    if (response.body()!![0].temmobile != "") {
                                        photoImageTwo.setImageResource(R.drawable.mat_jathagam_show)

                                        progressBar_two.visibility = View.GONE
                                        lineResendPhoto.visibility = View.VISIBLE
                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(photoImageTwo)

                                        progressBar_two.visibility = View.VISIBLE
                                        lineResendPhoto.visibility = View.GONE
                                    }
                                }
                            }

                            lineResendPhoto.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View) {
                                    // The resend row acts only while the tag is "Show". Otherwise
                                    // a tap does nothing.
                                    if (pro_mobile.getTag().toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                showContactDialog("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    }
                                }
                            })

                            progressBar_two.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    // API 23 to 28 go through checkStoragePermission before any
                                    // download. Below 23, and from 29 on, the download starts
                                    // directly once a network is present.
                                    if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                                        checkStoragePermission()
                                    } else {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            downloadProfile()
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    }
                                }
                            })

                            mobile_show.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                showContactDialog("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    } else {
                                        if (mobile_show.text.toString() != "CALL"
                                            && mobile_show.text.toString() != "\u0b85\u0bb4\u0bc8\u0b95\u0bcd\u0b95"
                                            && mobile_show.text.toString() != "\u0c15\u0c3e\u0c32\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f"
                                        ) {
                                            return
                                        }
                                        if (callTime == "1") {
                                            if (pro_alter_mobile.text.toString() == "") {
                                                Mat_Utils.dialPhoneNumber(pro_mobile.text.toString(), requireContext())
                                            } else {
                                                Mat_Utils.dialPhoneNumber(
                                                    "" + pro_mobile.text + "," + pro_alter_mobile.text,
                                                    requireContext()
                                                )
                                            }
                                        } else {
                                            showOkDialog(callTimeMessage)
                                        }
                                    }
                                }
                            })

                            photoImageTwo.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                showContactDialog("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    } else {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            val intent = Intent(
                                                requireContext(),
                                                Mat_Image_show::class.java
                                            )
                                            // The whole list is passed as its toString form, for
                                            // example "[a.jpg, b.jpg]", with "pos" selecting the
                                            // tapped image: 0 here and 1 for photoImage2.
                                            intent.putExtra("img", "" + jathagamList)
                                            intent.putExtra("name", "" + pro_name.getText())
                                            intent.putExtra("pos", 0)
                                            intent.putExtra("via", "ja")
                                            intent.putExtra(
                                                "loadid",
                                                "" + Mat_See_profile.profileList[position].id
                                            )
                                            intent.putExtra("marital", "" + marriStatus)
                                            intent.putExtra("mari_name", "" + pro_maritai_status.text)
                                            intent.putExtra("call_time", "" + callTime)
                                            intent.putExtra(
                                                "call_time_message",
                                                "" + callTimeMessage
                                            )
                                            intent.putExtra("mob", "" + mob1)
                                            intent.putExtra("mob_one", "" + mob2)
                                            intent.putExtra("tag", "" + pro_mobile.tag)
                                            intent.putExtra("show", "yes")

                                            // "age" is the birth text joined to the height with "
                                            // | ". Without a height it is the birth text alone.
                                            if (pro_height.text.toString() != "") {
                                                intent.putExtra(
                                                    "age",
                                                    "" + pro_date_of_birth.text + " | " + pro_height.text
                                                )
                                            } else {
                                                intent.putExtra("age", "" + pro_date_of_birth.text)
                                            }

                                            startActivity(intent)
                                        } else {
                                            ToastHelper.toastResDefault(
                                                requireContext(),
                                                R.string.internet_toast
                                            ).show()
                                        }
                                    }
                                }
                            })

                            photoImage2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                showContactDialog("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                0
                                            ).show()
                                        }
                                    } else {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            val intent = Intent(
                                                requireContext(),
                                                Mat_Image_show::class.java
                                            )
                                            intent.putExtra("img", "" + jathagamList)
                                            intent.putExtra("name", "" + pro_name.getText())
                                            intent.putExtra("pos", 1)
                                            intent.putExtra("via", "ja")
                                            intent.putExtra(
                                                "loadid",
                                                "" + Mat_See_profile.profileList[position].id
                                            )
                                            intent.putExtra("marital", "" + marriStatus)
                                            intent.putExtra("mari_name", "" + pro_maritai_status.text)
                                            intent.putExtra("call_time", "" + callTime)
                                            intent.putExtra(
                                                "call_time_message",
                                                "" + callTimeMessage
                                            )
                                            intent.putExtra("mob", "" + mob1)
                                            intent.putExtra("mob_one", "" + mob2)
                                            intent.putExtra("tag", "" + pro_mobile.tag)
                                            intent.putExtra("show", "yes")

                                            if (pro_height.text.toString() != "") {
                                                intent.putExtra(
                                                    "age",
                                                    "" + pro_date_of_birth.text + " | " + pro_height.text
                                                )
                                            } else {
                                                intent.putExtra("age", "" + pro_date_of_birth.text)
                                            }

                                            startActivity(intent)
                                        } else {
                                            ToastHelper.toastResDefault(
                                                requireContext(),
                                                R.string.internet_toast
                                            ).show()
                                        }
                                    }
                                }
                            })

                            fullView.visibility = View.VISIBLE
                            // Only the Telugu language shows partnerLayout here. The partner rows
                            // below are built for every language either way.
                            if (sharedPreference.readString(
                                    requireContext(), "what_lang"
                                ) == "Telugu"
                            ) {
                                partnerLayout.visibility = View.VISIBLE
                            }

                            // Partner preference match count
                            partnerLayout.removeAllViews()

                            val chidInflater = context!!
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                            // The progress photo loads only when the match list has an entry with
                            // a non-empty load_view_photo.
                            if (Mat_Match_List_New.fragmentList.isNotEmpty() && !Mat_Match_List_New.fragmentList[0].load_view_photo.equals("")) {
                                Picasso.get()
                                    .load(Mat_Match_List_New.fragmentList[0].load_view_photo)
                                    .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .into(photoProgressImage)
                            }

                            // The small profile image follows the same rule as the main photo. It
                            // uses imgList[0] when blurred_photo is empty, shows blurred_photo
                            // unblurred when photoShow is "0" or the request is "2" with photoShow
                            // "1", and blurs it otherwise. blurred_photo is asserted non-null
                            // here.
                            if (response.body()!![0].blurred_photo!! == "") {
                                Picasso.get().load(imgList[0]).into(profileImageView)
                            } else {
                                if (response.body()!![0].photoShow == "0") {
                                    Picasso.get()
                                        .load(response.body()!![0].blurred_photo!!)
                                        .into(profileImageView)
                                } else if (response.body()!![0].is_photo_request.equals("2") && response.body()!![0].photoShow == "1"
                                ) {
                                    Picasso.get()
                                        .load(response.body()!![0].blurred_photo!!)
                                        .into(profileImageView)
                                } else {
                                    Picasso.get().load(response.body()!![0].blurred_photo!!)
                                        .i(BlurTransform(requireActivity(), 70, 1))
                                        .into(profileImageView)
                                }
                            }

                            // The score shown in countText is matchesCount over OverAllCount.
                            // Marital status, education, employed-in and country always add a row,
                            // which gives 4. State and district add 2 more only for the country
                            // values tested below, which gives 6. The having-dosham row always
                            // adds 1. The dosham-type row adds 1 more only when it is built. For
                            // example, if the country is "1", the dosham partner id is not "2",
                            // and the viewer matches marital status, country, state and dosham,
                            // the text is "4/7". The total can range from 5 to 8.
                            var matchesCount = 0
                            var OverAllCount = 0

                            // Marital status
                            val view1 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                            val titleView1 = view1.findViewById<TextView>(R.id.title)
                            val tickImg1 = view1.findViewById<AppCompatImageView>(R.id.tick_img)
                            val info1 = view1.findViewById<TextView>(R.id.title_second)
                            titleView1.text = context!!.resources.getString(R.string.maritial_status)

                            if (matchesStoredValue(
                                    response.body()!![0].filterDetails!!.maritalstatusIdPartner,
                                    "marital_status_id",
                                    "profile"
                                )
                            ) {
                                matchesCount += 1
                                tickImg1.setImageResource(R.drawable.mat_partner_cal_wright)
                            } else {
                                tickImg1.setImageResource(R.drawable.mat_partner_cal_wrong)
                            }

                            info1.text = resolvePartnerValue(
                                response.body()!![0].filterDetails!!.maritalstatusPartner
                            )

                            partnerLayout.addView(view1)

                            // Education
                            val view = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                            val titleView = view.findViewById<TextView>(R.id.title)
                            val tickImg = view.findViewById<AppCompatImageView>(R.id.tick_img)
                            val info = view.findViewById<TextView>(R.id.title_second)
                            titleView.text = context!!.resources.getString(R.string.education)

                            // Education is the only row checked with hasCommonValue against the
                            // viewer's stored "educationGroupId". The other rows use
                            // matchesStoredValue with a field name and a source name.
                            if (hasCommonValue(
                                    response.body()!![0].filterDetails!!.qualificationGroupingIdPartner,
                                    sharedPreference.readString(
                                        context!!, "educationGroupId"
                                    )
                                )
                            ) {
                                matchesCount += 1
                                tickImg.setImageResource(R.drawable.mat_partner_cal_wright)
                            } else {
                                tickImg.setImageResource(R.drawable.mat_partner_cal_wrong)
                            }

                            info.text = resolvePartnerValue(
                                response.body()!![0].filterDetails!!.qualificationGroupingPartner
                            )

                            partnerLayout.addView(view)

                            // Employed in
                            val view2 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                            val titleView2 = view2.findViewById<TextView>(R.id.title)
                            val tickImg2 = view2.findViewById<AppCompatImageView>(R.id.tick_img)
                            val info2 = view2.findViewById<TextView>(R.id.title_second)
                            titleView2.text = context!!.resources.getString(R.string.employed)

                            if (matchesStoredValue(
                                    response.body()!![0].filterDetails!!.employedInIdPartner,
                                    "employed_id",
                                    "profile_three"
                                )
                            ) {
                                matchesCount += 1
                                tickImg2.setImageResource(R.drawable.mat_partner_cal_wright)
                            } else {
                                tickImg2.setImageResource(R.drawable.mat_partner_cal_wrong)
                            }

                            info2.text = resolvePartnerValue(
                                response.body()!![0].filterDetails!!.employedInPartner
                            )

                            partnerLayout.addView(view2)

                            // Country
                            val view3 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                            val titleView3 = view3.findViewById<TextView>(R.id.title)
                            val tickImg3 = view3.findViewById<AppCompatImageView>(R.id.tick_img)
                            val info3 = view3.findViewById<TextView>(R.id.title_second)
                            titleView3.text = context!!.resources.getString(R.string.country)

                            if (matchesStoredValue(
                                    response.body()!![0].filterDetails!!.countryIdPartner,
                                    "country_id",
                                    "profile_two"
                                )
                            ) {
                                matchesCount += 1
                                tickImg3.setImageResource(R.drawable.mat_partner_cal_wright)
                            } else {
                                tickImg3.setImageResource(R.drawable.mat_partner_cal_wrong)
                            }

                            info3.text = resolvePartnerValue(
                                response.body()!![0].filterDetails!!.countryPartner
                            )

                            partnerLayout.addView(view3)

                            // State and district rows are shown only for these country values
                            val countryIdPartner =
                                resolvePartnerValue(response.body()!![0].filterDetails!!.countryIdPartner)
                            // State and district rows exist only when the resolved partner country
                            // id is "1", "0" or "Any". Without them the base total is 4 instead of
                            // 6. These two rows are added and counted together, so the total never
                            // holds one without the other.
                            if (countryIdPartner == "1" || countryIdPartner == "0" || countryIdPartner == "Any") {
                                val view4 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                                val titleView4 = view4.findViewById<TextView>(R.id.title)
                                val tickImg4 = view4.findViewById<AppCompatImageView>(R.id.tick_img)
                                val info4 = view4.findViewById<TextView>(R.id.title_second)
                                titleView4.text = context!!.resources.getString(R.string.state)

                                // The state tick needs both the country and the state to match. A
                                // state id that matches under a different country still counts as
                                // a miss.
                                if (matchesStoredValue(
                                        response.body()!![0].filterDetails!!.countryIdPartner,
                                        "country_id",
                                        "profile_two"
                                    ) && matchesStoredValue(
                                        response.body()!![0].filterDetails!!.stateIdPartner,
                                        "state_id",
                                        "profile_two"
                                    )
                                ) {
                                    matchesCount += 1
                                    tickImg4.setImageResource(R.drawable.mat_partner_cal_wright)
                                } else {
                                    tickImg4.setImageResource(R.drawable.mat_partner_cal_wrong)
                                }

                                info4.text = resolvePartnerValue(
                                    response.body()!![0].filterDetails!!.statePartner
                                )

                                partnerLayout.addView(view4)

                                // District
                                val view5 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                                val titleView5 = view5.findViewById<TextView>(R.id.title)
                                val tickImg5 = view5.findViewById<AppCompatImageView>(R.id.tick_img)
                                val info5 = view5.findViewById<TextView>(R.id.title_second)
                                titleView5.text = context!!.resources.getString(R.string.district)

                                // The district tick needs country, state and district to match
                                // together. The district lookup uses "district" as its source,
                                // while country and state use "profile_two".
                                if (matchesStoredValue(
                                        response.body()!![0].filterDetails!!.countryIdPartner,
                                        "country_id",
                                        "profile_two"
                                    ) && matchesStoredValue(
                                        response.body()!![0].filterDetails!!.stateIdPartner,
                                        "state_id",
                                        "profile_two"
                                    ) && matchesStoredValue(
                                        response.body()!![0].filterDetails!!.districtIdPartner,
                                        "district_id",
                                        "district"
                                    )
                                ) {
                                    matchesCount += 1
                                    tickImg5.setImageResource(R.drawable.mat_partner_cal_wright)
                                } else {
                                    tickImg5.setImageResource(R.drawable.mat_partner_cal_wrong)
                                }

                                info5.text = resolvePartnerValue(
                                    response.body()!![0].filterDetails!!.districtPartner
                                )

                                partnerLayout.addView(view5)
                                OverAllCount = 6
                            } else {
                                OverAllCount = 4
                            }

                            // Dosham
                            val view6 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                            val titleView6 = view6.findViewById<TextView>(R.id.title)
                            val tickImg6 = view6.findViewById<AppCompatImageView>(R.id.tick_img)
                            val info6 = view6.findViewById<TextView>(R.id.title_second)
                            val imgWriteRel1 = view6.findViewById<RelativeLayout>(R.id.img_write_dash)
                            titleView6.text = context!!.resources.getString(R.string.dosam)

                            if (matchesStoredValue(
                                    response.body()!![0].filterDetails!!.havingDoshamIdPartner,
                                    "having_dhosam_id",
                                    "profile_two"
                                )
                            ) {
                                matchesCount += 1
                                tickImg6.setImageResource(R.drawable.mat_partner_cal_wright)
                            } else {
                                tickImg6.setImageResource(R.drawable.mat_partner_cal_wrong)
                            }

                            info6.text = resolvePartnerValue(
                                response.body()!![0].filterDetails!!.havingDoshamPartner
                            )

                            // The having-dosham row is counted for every profile, whatever the
                            // country branch did.
                            OverAllCount += 1
                            partnerLayout.addView(view6)

                            // The dosham-type row is built only when the partner asks for
                            // having-dosham id "2" and the viewer's stored having_dhosam_id
                            // matches. In that case it adds one to both counts. In every other
                            // case under "2", no extra row is added and the img_write_dash part of
                            // the having-dosham row is hidden.
                            if (resolvePartnerValue(response.body()!![0].filterDetails!!.havingDoshamIdPartner) == "2") {
                                if (matchesStoredValue(
                                        response.body()!![0].filterDetails!!.havingDoshamIdPartner,
                                        "having_dhosam_id",
                                        "profile_two"
                                    )
                                ) {
                                    val view7 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
                                    val titleView7 = view7.findViewById<TextView>(R.id.title)
                                    val tickImg7 = view7.findViewById<AppCompatImageView>(R.id.tick_img)
                                    val info7 = view7.findViewById<TextView>(R.id.title_second)
                                    val imgWriteRel = view7.findViewById<RelativeLayout>(R.id.img_write_dash)
                                    // This row is the last one added, so its img_write_dash part
                                    // is hidden.
                                    imgWriteRel.visibility = View.INVISIBLE
                                    titleView7.text = context!!.resources.getString(R.string.dosam)

                                    if (matchesStoredValue(
                                            response.body()!![0].filterDetails!!.doshamIdPartner,
                                            "dhosam_id",
                                            "profile_two"
                                        )
                                    ) {
                                        matchesCount += 1
                                        tickImg7.setImageResource(R.drawable.mat_partner_cal_wright)
                                    } else {
                                        tickImg7.setImageResource(R.drawable.mat_partner_cal_wrong)
                                    }

                                    info7.text = resolvePartnerValue(
                                        response.body()!![0].filterDetails!!.doshamPartner
                                    )

                                    OverAllCount += 1
                                    partnerLayout.addView(view7)
                                } else {
                                    imgWriteRel1.visibility = View.INVISIBLE
                                }
                            }

                            // For example, 3 matches out of 6 rows shows "3/6". This is set only
                            // after every row has been added, so the total matches the rows on
                            // screen.
                            countText.text = "" + matchesCount + "/" + OverAllCount
                        } else if (response.body() != null && response.body()!![0].status == "failed") {
                            noData.visibility = View.VISIBLE
                            retryCard.visibility = View.GONE
                            errorView.text = (response.body())?.get(0)?.msg
                        } else {
                            noData.visibility = View.VISIBLE
                            retryCard.visibility = View.VISIBLE
                        }

                        // The loader is hidden and notes are shown after every handled status,
                        // including the failed ones.
                        avLoadingIndicatorView.visibility = View.GONE
                        notes.visibility = View.VISIBLE
                    }

                    // requireActivity throws once the fragment is detached. This stops a late
                    // failure from updating views that no longer exist.
                    override fun onFailure(call: Call<List<Mat_Get_Fullview_Profile>>, t: Throwable) {
                        try {
                            requireActivity()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }

                        avLoadingIndicatorView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                        retryCard.visibility = View.VISIBLE
                        Mat_Utils.loadWarningMessage(requireContext(), errorView)
                        resendImg.setBackgroundResource(R.drawable.mat_ic_empty_empty)
                    }
                })
        } else {
            // With no network, no request is made, and the offline message with the retry card is
            // shown at once.
            avLoadingIndicatorView.visibility = View.GONE
            noData.visibility = View.VISIBLE
            retryCard.visibility = View.VISIBLE
            errorView.setText(R.string.offline_msg)
            resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
        }
    }
}
