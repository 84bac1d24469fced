package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import brinoria.matrimony_lib.Activity.Mat_Image_show
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Porutham_view
import brinoria.matrimony_lib.Activity.Mat_Porutham_view_telugu
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import toast.ToastHelper
import transformations.BlurTransformation

/**
 * Open fragment holding one profile page; which member it shows is decided by position, read from
 * the arguments in onCreate and changeable later through pageState, and every request and title
 * lookup reads mainList at that index when it runs instead of keeping a copy of the member.
 */
open class Mat_Dontshow_full_view_fragment : Fragment() {
    /**
     * Bound to the same pro_img_1 view as profileImage, so the images Picasso loads into
     * profileImage are what this field shows too.
     */
    lateinit var imageView: ImageView
    lateinit var nextPro: ImageView
    lateinit var previousPro: ImageView
    companion object {
        /**
         * The "pos" key written here is the one onCreate reads through requireArguments; a
         * fragment made with the bare constructor has no arguments bundle, so requireArguments
         * throws IllegalStateException in onCreate.
         */
        fun newInstance(position: Int): Mat_Dontshow_full_view_fragment {
            val fragment = Mat_Dontshow_full_view_fragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.setArguments(bundle)
            return fragment
        }

        /** Shows the member now at the fragment's pageState (after one was restored and left the list). */
        fun refreshDontshowStatus(fragment: Mat_Dontshow_full_view_fragment) {
            // fetchFullView reads mainList[position] at the moment it runs, so the caller sets
            // pageState before calling this; the views it writes are lateinit fields bound in
            // findViews, so a call before onCreateView has run throws
            // UninitializedPropertyAccessException.
            fragment.fetchFullView()
        }
    }

    /**
     * Verified photo URLs of the loaded member, split from the comma list in verifiedPhoto;
     * cleared at the start of each fetchFullView and read at index 0 by the fallback photo branch
     * and by openImageShow.
     */
    lateinit var imgList: ArrayList<String>
    /**
     * Horoscope proof image URLs split from jathakamProof; its size, 0, 1, or 2 and more, decides
     * how many of horoFront and horoBack receive an image, and it is cleared together with imgList
     * before each request.
     */
    lateinit var jathagamList: ArrayList<String>
    /**
     * Opened in onCreateView only when missing or closed, and closed in onDestroy;
     * showPoruthamScore reads the logged-in user's rows from its profile and profile_two tables.
     */
    lateinit var database: SQLiteDatabase
    /**
     * Used through queryCursor for the rasi, star, rasi_star and porutham lookups in
     * showPoruthamScore; a fresh instance is made on each onCreateView.
     */
    lateinit var dataBaseHelper: Matching_DataBaseHelper
    /**
     * Raw last-login value from the latest successful response; onAppBarOffsetChanged checks
     * isInitialized first because the app bar can report offsets before any load has succeeded.
     */
    lateinit var lastLog: String

    lateinit var fullViewImage: RelativeLayout
    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView
    lateinit var horoDownload: TextView
    lateinit var lastLogin: TextView
    lateinit var layHide: CardView
    /**
     * Index of this page's member in Mat_Match_List_New.mainList; fetchFullView,
     * checkPaymentStatus, onAppBarOffsetChanged, blockProfile and unDontShowOrBlockAPI each read
     * the list at this index when they run, so an index past the end of the list throws
     * IndexOutOfBoundsException in whichever of them runs first.
     */
    var position = 0

    /** The page's index in Mat_Match_List_New.mainList (the un-block callbacks move it). */
    var pageState: Int
        get() = position
        set(value) {
            // Setting the index reloads nothing by itself; the screen keeps showing the previous
            // member until fetchFullView runs, for example through refreshDontshowStatus.
            position = value
        }

    lateinit var lineMotherStatus: LinearLayout
    lateinit var fullDosham: LinearLayout
    lateinit var lineOccupation: LinearLayout
    /**
     * Body of the profile; hidden while a request is in flight and made visible only on a
     * "success" response, so every error state shows noData instead.
     */
    lateinit var fullView: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    /**
     * Hidden in findViews and not shown again anywhere in this class.
     */
    lateinit var hju: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineProfileFor: LinearLayout
    lateinit var lineStar: LinearLayout
    lateinit var lineStateLayout: LinearLayout
    lateinit var horoscopeInformationLayout: LinearLayout
    lateinit var lineSubCaste: LinearLayout
    lateinit var lineWight: LinearLayout
    lateinit var lineZodiac: LinearLayout
    lateinit var locationInformationLayout: LinearLayout
    lateinit var mainHoro: LinearLayout
    lateinit var mainWorkLocation: LinearLayout
    lateinit var lineAlternative: LinearLayout
    /**
     * Porutham score row; showPoruthamScore sets its visibility and the horoscope section check in
     * fetchFullView reads it afterwards, so the score has to be worked out before that check runs.
     */
    lateinit var matchingLay: LinearLayout
    lateinit var lineAnyDisability: LinearLayout
    lateinit var lineAssetDetail: LinearLayout
    /**
     * Empty-state panel, shown together with retryCard when offline, when the request fails, and
     * for any status other than "success".
     */
    lateinit var noData: LinearLayout

    lateinit var toolbar: Toolbar

    /**
     * Bound to the same main_name view as the main_name field; this class keeps several pairs of
     * fields pointing at one view, so text written through one name is what a read through the
     * other returns.
     */
    lateinit var mainName: TextView
    private lateinit var proTxt: TextView
    private lateinit var proProfileId: TextView
    private lateinit var proGender: TextView
    private lateinit var proDateOfBirth: TextView
    private lateinit var proMobile: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var proMother: TextView
    private lateinit var proReligion: TextView
    private lateinit var casteView: TextView
    private lateinit var proSubCaste: TextView
    private lateinit var gothramView: TextView
    private lateinit var proHeight: TextView
    private lateinit var proWeight: TextView
    private lateinit var proBodyType: TextView
    private lateinit var proComplexion: TextView
    private lateinit var proAnyDisability: TextView
    private lateinit var proRasi: TextView
    private lateinit var proStar: TextView
    private lateinit var havingDoshamView: TextView
    private lateinit var doshamView: TextView
    private lateinit var proDoshamRemark: TextView
    private lateinit var proCountry: TextView
    private lateinit var proState: TextView
    private lateinit var proDistrict: TextView
    private lateinit var cityText: TextView
    private lateinit var eatingView: TextView
    private lateinit var proEducation: TextView
    private lateinit var proOcupation: TextView
    private lateinit var proEmployed: TextView
    private lateinit var proAnnualIncome: TextView
    private lateinit var familyStatusView: TextView
    private lateinit var proFamilyType: TextView
    private lateinit var proFamilyValue: TextView
    private lateinit var fatherNameView: TextView
    private lateinit var fatherStatusView: TextView
    private lateinit var motherStatusView: TextView
    private lateinit var motherNameView: TextView
    private lateinit var brotherMarriedView: TextView
    private lateinit var proBrotherUnmarried: TextView
    private lateinit var sisterMarriedView: TextView
    private lateinit var proSisterUnmarried: TextView
    private lateinit var siblingText: TextView
    private lateinit var interest: TextView
    private lateinit var emailShow: TextView
    private lateinit var mobileShow: TextView
    /**
     * Favourite heart; each successful load sets its tag to "1" or "0" next to the matching
     * drawable, so the tag mirrors the favourite state.
     */
    private lateinit var fav: TextView

    private lateinit var proHobbyInterest: TextView
    private lateinit var proWorkCountry: TextView
    private lateinit var proWorkState: TextView
    private lateinit var proWorkCity: TextView

    /**
     * Created in onCreateView, so onResume and every request builder depend on the view having
     * been created first.
     */
    lateinit var sharedPreference: Mat_SharedPreference

    lateinit var marriageView: TextView
    private lateinit var proIsChild: TextView
    private lateinit var proChildDetails: TextView
    private lateinit var proAssets: TextView
    private lateinit var proExpect: TextView
    private lateinit var proDistrictPrefrence: TextView
    private lateinit var proAlterMobile: TextView
    private lateinit var proOcupationRemarks: TextView

    /**
     * Bound to the same pro_matching view as pro_matching, the field showPoruthamScore writes the
     * score into.
     */
    private lateinit var proMatching: TextView
    lateinit var profileForView: TextView
    private lateinit var proName: TextView
    /**
     * Tapping it opens the porutham screen with the name, rasi and star currently displayed.
     */
    private lateinit var matchingShow: TextView
    /**
     * Hidden in findViews; neither this field nor line_last_call, bound to the same id, is made
     * visible again in this class.
     */
    lateinit var lineLastCall: LinearLayout

    /**
     * Same resend view as resendText; fetchFullView writes the failure, warning and offline
     * messages through resendText.
     */
    lateinit var resend: TextView
    lateinit var retryTxt: TextView

    private lateinit var proProfileDate: TextView
    private lateinit var proDivision: TextView
    private lateinit var proAbout: TextView
    private lateinit var horoText: TextView
    private lateinit var availableCount: TextView
    /**
     * Same view as lock_img; every photo branch in fetchFullView hides it.
     */
    lateinit var lockImg: TextView

    lateinit var lineBotInterest: LinearLayout

    /**
     * fetchFullView writes profile values through these snake_case fields; several camelCase
     * fields above find the same ids, e.g. pro_name and proName both find R.id.pro_name, so
     * openPoruthamView and openImageShow read through proName the name fetchFullView set through
     * pro_name.
     */
    private lateinit var pro_profile_date: TextView
    private lateinit var main_name: TextView
    private lateinit var pro_name: TextView
    private lateinit var pro_profile: TextView
    private lateinit var pro_profile_id: TextView
    private lateinit var pro_gender: TextView
    private lateinit var pro_date_of_birth: TextView
    private lateinit var pro_alter_mobile: TextView
    private lateinit var pro_mobile: TextView
    private lateinit var mobile_show: TextView
    private lateinit var pro_maritai_status: TextView
    private lateinit var pro_is_child: TextView
    private lateinit var pro_child_details: TextView
    private lateinit var pro_mother_tounge: TextView
    private lateinit var pro_religion: TextView
    private lateinit var pro_caste: TextView
    private lateinit var available_count: TextView
    private lateinit var lock_img: TextView
    private lateinit var txt_horo: TextView
    private lateinit var pro_division: TextView
    private lateinit var pro_subcaste: TextView
    private lateinit var pro_gothram: TextView
    private lateinit var pro_height: TextView
    private lateinit var pro_weight: TextView
    private lateinit var pro_body_type: TextView
    private lateinit var pro_complexsion: TextView
    private lateinit var pro_any_disability: TextView
    private lateinit var pro_rasi: TextView
    private lateinit var pro_star: TextView
    private lateinit var pro_having_dosham: TextView
    private lateinit var pro_dosham: TextView
    private lateinit var pro_dosham_remark: TextView
    private lateinit var pro_country: TextView
    private lateinit var pro_state: TextView
    private lateinit var pro_district: TextView
    private lateinit var pro_city: TextView
    private lateinit var pro_eating: TextView
    private lateinit var pro_hobby_interests: TextView
    private lateinit var pro_education: TextView
    private lateinit var pro_occupation: TextView
    private lateinit var pro_employed: TextView
    private lateinit var pro_annual_income: TextView
    private lateinit var pro_occupation_remarks: TextView
    private lateinit var pro_family_status: TextView
    private lateinit var pro_family_type: TextView
    private lateinit var pro_family_value: TextView
    private lateinit var pro_father_name: TextView
    private lateinit var pro_father_status: TextView
    private lateinit var pro_mother_name: TextView
    private lateinit var pro_mother_status: TextView
    private lateinit var pro_brother_married: TextView
    private lateinit var pro_brother_unmarried: TextView
    private lateinit var pro_sister_married: TextView
    private lateinit var pro_sister_unmarried: TextView
    private lateinit var pro_about: TextView
    private lateinit var pro_txt: TextView
    private lateinit var pro_assets: TextView
    private lateinit var pro_district_prefrence: TextView
    private lateinit var pro_expect: TextView
    private lateinit var pro_marraige: TextView
    private lateinit var pro_work_country: TextView
    private lateinit var pro_work_state: TextView
    private lateinit var pro_work_city: TextView
    private lateinit var sibling: TextView
    private lateinit var intrest: TextView
    /**
     * On a "payment" status the server's message is shown here while retry_txt switches to the
     * pay_now string.
     */
    private lateinit var reson: TextView
    private lateinit var retry_txt: TextView

    lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Loading animation; visible while a request is in flight and hidden again by each response,
     * failure and offline path.
     */
    lateinit var avLoadingIndicatorView: LottieAnimationView
    /**
     * Same app_bar view as app_bar; hidden at the start of each load and shown again by the
     * response paths.
     */
    lateinit var appBar: AppBarLayout

    lateinit var profileImage: ImageView
    lateinit var resendImage: ImageView
    /**
     * Same photo_req_btn view as photo_req_btn; several branches of fetchFullView set its text and
     * visibility, but the last write of a successful load hides it.
     */
    lateinit var photoRequestButton: TextView
    lateinit var resendText: TextView
    lateinit var assetNetWorth: TextView
    /**
     * Notes button; visible only when the member is a favourite with a non-empty remark, which is
     * also the only branch that assigns noteMessage, so showNotesDialog finds the field assigned
     * when opened from here.
     */
    lateinit var notes: View

    lateinit var dividerView: View

    /**
     * Assigned from the success payload with !!, so a null call_timing or call_timing_msg throws
     * before the rest of the profile is bound.
     */
    lateinit var callTiming: String
    lateinit var callTimingMsg: String
    /**
     * Remark text for showNotesDialog; lateinit and assigned only when isfavorite is "1" and
     * fremark is not empty.
     */
    lateinit var noteMessage: String

    /**
     * Same retry view as retry; its click runs onInternetCheckClick, which reloads the profile in
     * every state, including the payment state where its label reads pay_now.
     */
    lateinit var retryCard: CardView
    /**
     * Shown when gid is "2" and hidden when gid is "1"; any other gid leaves it as the previous
     * load or the layout left it.
     */
    lateinit var otherPhotoView: LinearLayout
    lateinit var relayPremium: LinearLayout
    lateinit var lineChildDetails: LinearLayout
    lateinit var lineIsChild: LinearLayout
    lateinit var lineGothram: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var lineDevision: LinearLayout
    lateinit var lineHeight: LinearLayout
    lateinit var lineWeight: LinearLayout
    lateinit var lineBodyType: LinearLayout
    lateinit var lineComplexion: LinearLayout
    lateinit var lifestyleLayout: LinearLayout
    lateinit var lineHavingDosam: LinearLayout
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineDistrictLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var lineEatingHabit: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var lifestyleInformation: LinearLayout
    lateinit var lineAnnualIncome: LinearLayout
    lateinit var lineEducation: LinearLayout
    lateinit var lineEmployedProfessional: LinearLayout
    lateinit var lineFamilyStatus: LinearLayout
    lateinit var lineFamilyType: LinearLayout
    lateinit var lineFamilyValue: LinearLayout
    lateinit var lineFatherName: LinearLayout
    lateinit var lineFatherStatus: LinearLayout
    lateinit var lineMotherName: LinearLayout
    lateinit var lineFamilyInformation: LinearLayout
    lateinit var lineAssetNetWorth: LinearLayout
    lateinit var lineIdVerify: LinearLayout
    lateinit var lineDistrictPrefDetails: LinearLayout
    lateinit var lineExpectationDetails: LinearLayout
    lateinit var lineMarraige: LinearLayout
    lateinit var lineMainworkCountry: LinearLayout
    lateinit var lineMainworkState: LinearLayout
    lateinit var lineMainworkCity: LinearLayout
    /**
     * Rows for married brothers, unmarried brothers, married sisters and unmarried sisters, in
     * that order; each is hidden when its count string is empty.
     */
    lateinit var broOne: LinearLayout
    lateinit var broTwo: LinearLayout
    lateinit var broThree: LinearLayout
    lateinit var broFour: LinearLayout
    lateinit var notesView: LinearLayout
    lateinit var lineHoroDownload: LinearLayout

    var mobileIndex: String ?= null
    var id: String?=null
    var viewName: String?=null
    var myemail: String?=null
    var gender: String?=null
    var myName: String?=null

    var emailIndex: String?= null
    var mobileNumber: String ?= null

    lateinit var  bottomLayout: LinearLayout
    lateinit var  horoscopeLayout: LinearLayout
    lateinit var favoriteLayout: LinearLayout
    lateinit var chatLayout: LinearLayout
    lateinit var emailButton: LinearLayout

    /**
     * Title view inside the toolbar; the toolbar's own title is kept empty and this one gets the
     * member's viewName only while the app bar is fully collapsed.
     */
    lateinit var title: TextView

    lateinit var emailLayout: LinearLayout
    lateinit var lineFamily: LinearLayout
    lateinit var lineHeader: LinearLayout
    lateinit var contactLayout: LinearLayout
    lateinit var lineContactInfo: LinearLayout
    lateinit var blockLayout: LinearLayout

    lateinit var imageUrl: String
    private lateinit var districtView: TextView
    /**
     * Same last_login view as lastLogin.
     */
    private lateinit var lastLoginView: TextView

    private lateinit var proAge: TextView
    private lateinit var proCaste: TextView
    private lateinit var proFatherName: TextView
    private lateinit var proBrotherMarried: TextView
    private lateinit var proLocality: TextView
    private lateinit var proEducationDetails: TextView
    private lateinit var proStateName: TextView
    private lateinit var proDistrictName: TextView
    private lateinit var proCityName: TextView
    private lateinit var proCity: TextView
    private lateinit var proMotherTongue: TextView
    private lateinit var proMotherName: TextView
    private lateinit var proMotherOccupation: TextView
    private lateinit var proFatherOccupation: TextView
    private lateinit var proSisterMarried: TextView
    private lateinit var proEmail: TextView
    private lateinit var proChatIdStatus: TextView
    private lateinit var proMobileStatus: TextView
    private lateinit var proDpStatus: TextView
    private lateinit var proEmailStatus: TextView
    private lateinit var proGotra:TextView
    lateinit var proEmployee:TextView
    lateinit var proHighestQualification:TextView
    lateinit var proWelfareActivities:TextView
    lateinit var proDateTimeOfBirth: TextView

    lateinit var extraValueOne: String
    lateinit var extraValueTwo: String

    /**
     * Its own title is disabled in onCreateView, leaving the title view as the only place the name
     * appears.
     */
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var app_bar: AppBarLayout
    lateinit var asset_net_worth: TextView
    lateinit var basic_information_layout: LinearLayout

    lateinit var bro_one: LinearLayout
    lateinit var bro_two: LinearLayout
    lateinit var bro_three: LinearLayout
    lateinit var bro_four: LinearLayout

    lateinit var line_gothram: LinearLayout
    lateinit var line_having_dosam: LinearLayout
    lateinit var line_height: LinearLayout
    lateinit var line_hobbies_interests: LinearLayout
    lateinit var line_horo_one: LinearLayout
    lateinit var line_id_verify: LinearLayout
    lateinit var line_is_child: LinearLayout
    lateinit var line_last_call: LinearLayout
    lateinit var line_lifestyle_information: LinearLayout
    lateinit var line_mainwork_city: LinearLayout
    lateinit var line_mainwork_country: LinearLayout
    lateinit var line_mainwork_state: LinearLayout
    lateinit var line_marraige: LinearLayout
    lateinit var line_mother_name: LinearLayout
    lateinit var detailLayout: LinearLayout

    private lateinit var pro_matching: TextView

    private var matchPer: TextView? = null
    private var availableCoins: TextView? = null

    private var posTxt: TextView? = null
    private var locality: TextView? = null
    private var proOccupationRemarks: TextView? = null
    lateinit var relay_premium: LinearLayout
    lateinit var lineMaleFemale: LinearLayout
    lateinit var line_devision: LinearLayout
    lateinit var line_body_type: LinearLayout
    lateinit var line_cmplexion: LinearLayout
    lateinit var line_contry_layout: LinearLayout
    lateinit var line_district_layout: LinearLayout
    lateinit var line_city_layout: LinearLayout
    lateinit var line_eating_habit: LinearLayout
    lateinit var line_education: LinearLayout
    lateinit var line_employed_professional: LinearLayout
    lateinit var line_family_information: LinearLayout
    lateinit var line_family_status: LinearLayout
    lateinit var line_family_type: LinearLayout
    lateinit var line_family_value: LinearLayout
    lateinit var line_father_name: LinearLayout
    lateinit var line_father_status: LinearLayout
    lateinit var line_expectation_details: LinearLayout
    /**
     * Hidden in findViews and not shown again in this class.
     */
    lateinit var sec_one: LinearLayout

    /**
     * The lateinit rule also covers note_message. Checking ::note_message.isInitialized is the
     * only way to test it before reading it.
     */
    lateinit var note_message: String
    lateinit var profile_image: ImageView
    lateinit var topImage: ImageView
    lateinit var resend_img: ImageView
    lateinit var lineSynopsis: LinearLayout
    lateinit var line_bot_intrest: LinearLayout
    lateinit var line_child_details: LinearLayout
    lateinit var lineCareer: LinearLayout
    lateinit var line_employed: LinearLayout
    lateinit var lineAddress: LinearLayout
    lateinit var lineAgeHeight: LinearLayout
    lateinit var lineToungueKnown: LinearLayout
    lateinit var lineBasicInfo: LinearLayout
    lateinit var lineHoroInfo: LinearLayout
    lateinit var mainLayout: LinearLayout
    lateinit var lineExpectation: LinearLayout

    lateinit var titile: TextView
    lateinit var retry: CardView
    lateinit var notes_view: View
    lateinit var photo_req_btn: TextView
    lateinit var line_district_pref_details: LinearLayout
    lateinit var line_asset_net_worth: LinearLayout

    internal lateinit var rootView: View
    lateinit var horoImage: ImageView
    private lateinit var statusView: TextView
    private lateinit var proWorkDistrict: TextView
    private lateinit var proFamilyStatus: TextView
    private lateinit var proWorkAddress: TextView
    internal lateinit var profileId: String
    internal lateinit var userId: String
    internal lateinit var profileName: String
    private lateinit var stateView: TextView
    internal lateinit var horoBackground: LinearLayout
    internal lateinit var lastStatus: TextView
    internal lateinit var basicInformationLayout: LinearLayout
    internal lateinit var lineEducation2: LinearLayout
    internal lateinit var lineTextValue: LinearLayout
    internal lateinit var favoriteImage: ImageView
    internal lateinit var headerCard: CardView
    internal lateinit var detailCard: CardView
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineMatching: LinearLayout
    lateinit var lineMaritalStatus: LinearLayout
    lateinit var lineMobile: LinearLayout
    lateinit var lineWorkDistrict: LinearLayout
    lateinit var lineWorkCity: LinearLayout
    lateinit var lineWorkState: LinearLayout
    lateinit var lineWorkCountry: LinearLayout
    lateinit var lineLastLogin: LinearLayout
    lateinit var lineAgeText: LinearLayout
    lateinit var lineReligion: LinearLayout
    lateinit var lineProfileId: LinearLayout
    lateinit var lineDateOfBirth: LinearLayout
    lateinit var lineGender: LinearLayout
    lateinit var lineBodyTypeText: LinearLayout
    lateinit var lineAssetNetWorthText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        val rootView = inflater.inflate(R.layout.mat_other_profile, container, false)
        Mat_Utils.applySavedLanguage(requireContext())


        // openOrCreateDatabase makes an empty "matrimony" file if none exists, so the profile and
        // profile_two tables that showPoruthamScore queries must already be there; the isOpen
        // check keeps a single open handle when the view is built again during the fragment's
        // life.
        if (!::database.isInitialized || !database.isOpen) {
            database = requireContext().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        }

        dataBaseHelper = Matching_DataBaseHelper(requireContext())

        toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        collapsingToolbarLayout =
            rootView.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        // Both built-in titles are blanked so the toolbar shows no title of its own;
        // onAppBarOffsetChanged writes the name into the separate title view instead.
        collapsingToolbarLayout.setTitleEnabled(false)
        toolbar.title = ""

        (requireContext() as AppCompatActivity).setSupportActionBar(toolbar)
        // The fragment's context is cast to AppCompatActivity, so the host must be one or the cast
        // throws ClassCastException; supportActionBar is the toolbar installed on the line before,
        // and the !! below throws if it comes back null.
        val actionBar = (requireContext() as AppCompatActivity).supportActionBar

        // The menu is inflated into the toolbar here and again into the options menu by
        // onCreateOptionsMenu, which clears the menu first.
        toolbar.inflateMenu(R.menu.fragment_menu_dont)
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        // Up navigation finishes the whole host activity rather than popping this fragment.
        toolbar.setNavigationOnClickListener { view: View ->
            finishActivityClick(view)
        }


        sharedPreference = Mat_SharedPreference()
        photo_req_btn = rootView.findViewById<TextView>(R.id.photo_req_btn)
        val actionCallLay = rootView.findViewById<LinearLayout>(R.id.action_call_lay)
        horoDownload = rootView.findViewById<TextView>(R.id.horo_download)
        // Both start hidden; fetchFullView changes photoRequestButton again but hides it at the
        // end of a successful load, and the call action layout is not touched again in this class.
        photo_req_btn.visibility = View.GONE
        actionCallLay.visibility = View.GONE


        // Has to come before the two listeners below, because appBar and fullViewImage are
        // lateinit fields assigned inside findViews.
        findViews(rootView)


        appBar.addOnOffsetChangedListener(OnOffsetChangedListener { appBarLayout: AppBarLayout, offset: Int ->
            onAppBarOffsetChanged(
                appBarLayout,
                offset
            )
        })

        // fetchFullView changes this view's clickability per photo state and ends every successful
        // load with it non-clickable.
        fullViewImage.setOnClickListener { view: View -> openImageShow(view) }


        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps the items from being added twice when the options menu is built
        // again.
        menu.clear()
        inflater.inflate(R.menu.fragment_menu_dont, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val itemId = item.itemId
        // Two menu ids both run the un-block request, and it is sent only while a network is
        // available.
        if (itemId == R.id.action_un_block || itemId == R.id.action_un_block1) {

            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                unDontShowOrBlockAPI()
            } else {
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
        // true is returned for any item, including ones this method does not handle.
        return true
    }

    override fun onResume() {
        // Reload the profile once a payment has been completed
        if (sharedPreference.readString(requireContext(), "pay") == "yes") {
            // The flag is cleared before the reload so that the next onResume does not load the
            // profile again.
            sharedPreference.writeString(requireContext(), "pay", "")
            fetchFullView()
        }
        super.onResume()
    }

    override fun onDestroy() {
        // onCreateView may never have run, and the guard avoids reading an unassigned lateinit
        // property.
        if (::database.isInitialized) {
            database.close()
        }
        super.onDestroy()
    }

    override fun setMenuVisibility(menuvisible: Boolean) {
        super.setMenuVisibility(menuvisible)
        // Called with true when this page becomes the one in view; the posted call runs
        // onRetryClicked after the present call has returned, one millisecond later on the current
        // looper, so each time the page is shown the profile is requested again.
        if (menuvisible) {
            Handler(Looper.myLooper()!!).postDelayed({ onRetryClicked() }, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
        val bundle = getArguments()
        // getInt returns 0 when the bundle exists but has no "pos" entry, which would show the
        // first member of the list.
        position = requireArguments().getInt("pos")
    }

    // Looks up every view of the profile layout, hides the sections shown later and wires the click listeners.
    private fun findViews(v: View) {
        // Views read under these names, bound to their ids as well
        lastLogin = v.findViewById(R.id.last_login)
        lineMotherStatus = v.findViewById(R.id.line_mother_status)
        pro_profile_date = v.findViewById(R.id.pro_profile_date)
        main_name = v.findViewById(R.id.main_name)
        pro_name = v.findViewById(R.id.pro_name)
        pro_profile = v.findViewById(R.id.pro_profile)
        pro_profile_id = v.findViewById(R.id.pro_profile_id)
        pro_gender = v.findViewById(R.id.pro_gender)
        pro_date_of_birth = v.findViewById(R.id.pro_date_of_birth)
        pro_alter_mobile = v.findViewById(R.id.pro_alter_mobile)
        pro_mobile = v.findViewById(R.id.pro_mobile)
        mobile_show = v.findViewById(R.id.mobile_show)
        pro_is_child = v.findViewById(R.id.pro_is_child)
        pro_child_details = v.findViewById(R.id.pro_child_details)
        pro_religion = v.findViewById(R.id.pro_religion)
        pro_caste = v.findViewById(R.id.pro_caste)
        available_count = v.findViewById(R.id.available_count)
        lock_img = v.findViewById(R.id.lock_img)
        txt_horo = v.findViewById(R.id.txt_horo)
        pro_division = v.findViewById(R.id.pro_division)
        pro_gothram = v.findViewById(R.id.pro_gothram)
        pro_height = v.findViewById(R.id.pro_height)
        pro_weight = v.findViewById(R.id.pro_weight)
        pro_body_type = v.findViewById(R.id.pro_body_type)
        pro_any_disability = v.findViewById(R.id.pro_any_disability)
        pro_rasi = v.findViewById(R.id.pro_rasi)
        pro_dosham = v.findViewById(R.id.pro_dosham)
        pro_dosham_remark = v.findViewById(R.id.pro_dosham_remark)
        pro_country = v.findViewById(R.id.pro_country)
        pro_state = v.findViewById(R.id.pro_state)
        pro_district = v.findViewById(R.id.pro_district)
        pro_city = v.findViewById(R.id.pro_city)
        pro_eating = v.findViewById(R.id.pro_eating)
        pro_education = v.findViewById(R.id.pro_education)
        pro_employed = v.findViewById(R.id.pro_employed)
        pro_annual_income = v.findViewById(R.id.pro_annual_income)
        pro_family_status = v.findViewById(R.id.pro_family_status)
        pro_family_type = v.findViewById(R.id.pro_family_type)
        pro_family_value = v.findViewById(R.id.pro_family_value)
        pro_father_name = v.findViewById(R.id.pro_father_name)
        pro_father_status = v.findViewById(R.id.pro_father_status)
        pro_mother_name = v.findViewById(R.id.pro_mother_name)
        pro_mother_status = v.findViewById(R.id.pro_mother_status)
        pro_brother_unmarried = v.findViewById(R.id.pro_brother_unmarried)
        pro_sister_married = v.findViewById(R.id.pro_sister_married)
        pro_sister_unmarried = v.findViewById(R.id.pro_sister_unmarried)
        pro_about = v.findViewById(R.id.pro_about)
        pro_txt = v.findViewById(R.id.pro_txt)
        pro_assets = v.findViewById(R.id.pro_assets)
        pro_district_prefrence = v.findViewById(R.id.pro_district_prefrence)
        pro_expect = v.findViewById(R.id.pro_expect)
        pro_marraige = v.findViewById(R.id.pro_marraige)
        pro_work_country = v.findViewById(R.id.pro_work_country)
        pro_work_state = v.findViewById(R.id.pro_work_state)
        pro_work_city = v.findViewById(R.id.pro_work_city)
        sibling = v.findViewById(R.id.sibling)
        intrest = v.findViewById(R.id.intrest)
        retry_txt = v.findViewById(R.id.retry_txt)
        lineEmployedProfessional = v.findViewById(R.id.line_employed_professional)
        lineFatherStatus = v.findViewById(R.id.line_father_status)
        lineFamilyInformation = v.findViewById(R.id.line_family_information)
        lineExpectationDetails = v.findViewById(R.id.line_expectation_details)
        app_bar = v.findViewById(R.id.app_bar)
        basic_information_layout = v.findViewById(R.id.basic_information_layout)
        line_gothram = v.findViewById(R.id.line_gothram)
        line_having_dosam = v.findViewById(R.id.line_having_dosam)
        line_height = v.findViewById(R.id.line_height)
        line_hobbies_interests = v.findViewById(R.id.line_hobbies_interests)
        line_horo_one = v.findViewById(R.id.line_horo_one)
        line_id_verify = v.findViewById(R.id.line_id_verify)
        line_is_child = v.findViewById(R.id.line_is_child)
        line_last_call = v.findViewById(R.id.line_last_call)
        line_lifestyle_information = v.findViewById(R.id.line_lifestyle_information)
        line_mainwork_city = v.findViewById(R.id.line_mainwork_city)
        line_mainwork_country = v.findViewById(R.id.line_mainwork_country)
        line_mainwork_state = v.findViewById(R.id.line_mainwork_state)
        line_mother_name = v.findViewById(R.id.line_mother_name)
        pro_matching = v.findViewById(R.id.pro_matching)
        relay_premium = v.findViewById(R.id.relay_premium)
        line_devision = v.findViewById(R.id.line_devision)
        line_body_type = v.findViewById(R.id.line_body_type)
        line_cmplexion = v.findViewById(R.id.line_cmplexion)
        line_contry_layout = v.findViewById(R.id.line_contry_layout)
        line_district_layout = v.findViewById(R.id.line_district_layout)
        line_city_layout = v.findViewById(R.id.line_city_layout)
        line_eating_habit = v.findViewById(R.id.line_eating_habit)
        line_education = v.findViewById(R.id.line_education)
        line_family_information = v.findViewById(R.id.line_family_information)
        line_family_status = v.findViewById(R.id.line_family_status)
        line_family_type = v.findViewById(R.id.line_family_type)
        line_family_value = v.findViewById(R.id.line_family_value)
        line_father_name = v.findViewById(R.id.line_father_name)
        line_father_status = v.findViewById(R.id.line_father_status)
        line_expectation_details = v.findViewById(R.id.line_expectation_details)
        resend_img = v.findViewById(R.id.resend_img)
        line_bot_intrest = v.findViewById(R.id.line_bot_intrest)
        line_child_details = v.findViewById(R.id.line_child_details)
        retry = v.findViewById(R.id.retry)
        notes_view = v.findViewById(R.id.notes_view)
        line_district_pref_details = v.findViewById(R.id.line_district_pref_details)
        line_asset_net_worth = v.findViewById(R.id.line_asset_net_worth)
        // Some field names differ from their ids, as here pro_maritai_status for
        // R.id.pro_marital_status; proMaritalStatus is bound to the same view.
        pro_maritai_status = v.findViewById(R.id.pro_marital_status)
        pro_mother_tounge = v.findViewById(R.id.pro_mother_tongue)
        pro_subcaste = v.findViewById(R.id.pro_sub_caste)
        pro_complexsion = v.findViewById(R.id.pro_complexion)
        pro_star = v.findViewById(R.id.pro_star_natchathiram)
        pro_having_dosham = v.findViewById(R.id.pro_havin_dosham)
        pro_hobby_interests = v.findViewById(R.id.pro_hobby_interest)
        pro_occupation = v.findViewById(R.id.pro_ocupation)
        pro_occupation_remarks = v.findViewById(R.id.pro_ocupation_remarks)
        pro_brother_married = v.findViewById(R.id.pro_broter_married)
        reson = v.findViewById(R.id.reson)
        profileImage = v.findViewById(R.id.pro_img_1)
        photoRequestButton = v.findViewById(R.id.photo_req_btn)
        otherPhotoView = v.findViewById(R.id.other_photo_view)
        // lifestyleLayout, lifestyleInformation and lineLifestyleInformation all find
        // R.id.line_lifestyle_information, so fetchFullView's section check for the physical rows
        // and its later check for eating and hobby rows write the same view, and the later one
        // decides what is shown.
        lifestyleLayout = v.findViewById(R.id.line_lifestyle_information)
        lifestyleInformation = v.findViewById(R.id.line_lifestyle_information)
        lineAnnualIncome = v.findViewById(R.id.line_annual_income)
        lineHoroDownload = v.findViewById(R.id.line_horo_download)

        lineAssetNetWorth = v.findViewById<LinearLayout>(R.id.line_asset_net_worth)

        assetNetWorth = v.findViewById<TextView>(R.id.pro_assets_net_worth)

        lineIdVerify = v.findViewById<LinearLayout>(R.id.line_id_verify)
        lineDistrictPrefDetails = v.findViewById<LinearLayout>(R.id.line_district_pref_details)
        proDistrictPrefrence = v.findViewById<TextView>(R.id.pro_district_prefrence)

        marriageView = v.findViewById<TextView>(R.id.pro_marraige)

        // Bound to R.id.line_expectation_marraige; fetchFullView shows it only when
        // marraigeUrgency is not empty.
        lineMarraige = v.findViewById<LinearLayout>(R.id.line_expectation_marraige)

        resendImage = v.findViewById<ImageView>(R.id.resend_img)
        resendText = v.findViewById<TextView>(R.id.resend)
        lineOccupationRemarks = v.findViewById<LinearLayout>(R.id.line_occupation_remarks)
        lineAlternative = v.findViewById<LinearLayout>(R.id.line_alternative)

        proAlterMobile = v.findViewById<TextView>(R.id.pro_alter_mobile)

        proOcupationRemarks = v.findViewById<TextView>(R.id.pro_ocupation_remarks)
        lineBotInterest = v.findViewById<LinearLayout>(R.id.line_bot_intrest)
        // Hidden at bind time; nothing later in this class shows it.
        lineBotInterest.setVisibility(View.GONE)
        lineDevision = v.findViewById<LinearLayout>(R.id.line_devision)
        lineSubCaste = v.findViewById<LinearLayout>(R.id.line_sub_caste)
        lineGothram = v.findViewById<LinearLayout>(R.id.line_gothram)
        lineHoroOne = v.findViewById<LinearLayout>(R.id.line_horo_one)

        proProfileDate = v.findViewById<TextView>(R.id.pro_profile_date)
        proDivision = v.findViewById<TextView>(R.id.pro_division)
        horoText = v.findViewById<TextView>(R.id.txt_horo)
        availableCount = v.findViewById<TextView>(R.id.available_count)
        lockImg = v.findViewById<TextView>(R.id.lock_img)

        hju = v.findViewById<LinearLayout>(R.id.hju)
        hju.setVisibility(View.GONE)
        retryCard = v.findViewById<CardView>(R.id.retry)
        mainHoro = v.findViewById<LinearLayout>(R.id.main_horoscope)
        horoFront = v.findViewById<ImageView>(R.id.img_horoscope_front)
        horoBack = v.findViewById<ImageView>(R.id.img_horoscope_back)
        // Hidden until a load finds at least one horoscope proof URL.
        mainHoro.setVisibility(View.GONE)
        title = v.findViewById<TextView>(R.id.tool_titil)
        lastLoginView = v.findViewById<TextView>(R.id.last_login)


        appBar = v.findViewById<AppBarLayout>(R.id.app_bar)
        fullView = v.findViewById<LinearLayout>(R.id.full_view)
        avLoadingIndicatorView = v.findViewById<LottieAnimationView>(R.id.avi)
        noData = v.findViewById<LinearLayout>(R.id.no_data_found)
        // Starting state: body and app bar hidden; when online the loading animation stays up
        // until setMenuVisibility triggers fetchFullView, and when offline the empty panel and
        // retry card appear at once and the animation is hidden.
        fullView.setVisibility(View.GONE)
        appBar.setVisibility(View.GONE)
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            noData.setVisibility(View.GONE)
        } else {
            avLoadingIndicatorView.setVisibility(View.GONE)
            noData.setVisibility(View.VISIBLE)
            retryCard.setVisibility(View.VISIBLE)
        }

        matchingLay = v.findViewById<LinearLayout>(R.id.matching_lay)
        matchingShow = v.findViewById<TextView>(R.id.matching_show)
        proMatching = v.findViewById<TextView>(R.id.pro_matching)
        resend = v.findViewById<TextView>(R.id.resend)
        retryTxt = v.findViewById<TextView>(R.id.retry_txt)

        lineChildDetails = v.findViewById<LinearLayout>(R.id.line_child_details)
        lineIsChild = v.findViewById<LinearLayout>(R.id.line_is_child)

        proIsChild = v.findViewById<TextView>(R.id.pro_is_child)
        proChildDetails = v.findViewById<TextView>(R.id.pro_child_details)

        proAssets = v.findViewById<TextView>(R.id.pro_assets)
        proExpect = v.findViewById<TextView>(R.id.pro_expect)

        fullDosham = v.findViewById<LinearLayout>(R.id.full_dosham)
        line_employed = v.findViewById<LinearLayout>(R.id.line_employed)
        lineOccupation = v.findViewById<LinearLayout>(R.id.line_occupation)
        mainWorkLocation = v.findViewById<LinearLayout>(R.id.main_work_location)
        siblingText = v.findViewById<TextView>(R.id.sibling)

        broOne = v.findViewById<LinearLayout>(R.id.one_bro)
        broTwo = v.findViewById<LinearLayout>(R.id.two_bro)
        broThree = v.findViewById<LinearLayout>(R.id.three_bro)
        broFour = v.findViewById<LinearLayout>(R.id.four_bro)

        emailShow = v.findViewById<TextView>(R.id.email_show)
        mobileShow = v.findViewById<TextView>(R.id.mobile_show)

        imageView = v.findViewById<ImageView>(R.id.pro_img_1)
        nextPro = v.findViewById<ImageView>(R.id.next_pro)
        previousPro = v.findViewById<ImageView>(R.id.previous_pro)

        mainName = v.findViewById<TextView>(R.id.main_name)
        proTxt = v.findViewById<TextView>(R.id.pro_txt)

        profileForView = v.findViewById<TextView>(R.id.pro_profile)
        proProfileId = v.findViewById<TextView>(R.id.pro_profile_id)
        proName = v.findViewById<TextView>(R.id.pro_name)
        proGender = v.findViewById<TextView>(R.id.pro_gender)
        proDateOfBirth = v.findViewById<TextView>(R.id.pro_date_of_birth)
        proMobile = v.findViewById<TextView>(R.id.pro_mobile)

        proMaritalStatus = v.findViewById<TextView>(R.id.pro_marital_status)
        proMother = v.findViewById<TextView>(R.id.pro_mother)
        proReligion = v.findViewById<TextView>(R.id.pro_religion)
        casteView = v.findViewById<TextView>(R.id.pro_caste)
        proSubCaste = v.findViewById<TextView>(R.id.pro_sub_caste)
        gothramView = v.findViewById<TextView>(R.id.pro_gothram)
        proHeight = v.findViewById<TextView>(R.id.pro_height)
        proWeight = v.findViewById<TextView>(R.id.pro_weight)
        proBodyType = v.findViewById<TextView>(R.id.pro_body_type)
        proComplexion = v.findViewById<TextView>(R.id.pro_complexion)
        proAnyDisability = v.findViewById<TextView>(R.id.pro_any_disability)
        proRasi = v.findViewById<TextView>(R.id.pro_rasi)
        proStar = v.findViewById<TextView>(R.id.pro_star_natchathiram)
        havingDoshamView = v.findViewById<TextView>(R.id.pro_havin_dosham)
        doshamView = v.findViewById<TextView>(R.id.pro_dosham)
        proDoshamRemark = v.findViewById<TextView>(R.id.pro_dosham_remark)
        proCountry = v.findViewById<TextView>(R.id.pro_country)
        proState = v.findViewById<TextView>(R.id.pro_state)
        proDistrict = v.findViewById<TextView>(R.id.pro_district)
        cityText = v.findViewById<TextView>(R.id.pro_city)
        eatingView = v.findViewById<TextView>(R.id.pro_eating)
        proEducation = v.findViewById<TextView>(R.id.pro_education)
        proOcupation = v.findViewById<TextView>(R.id.pro_ocupation)
        proEmployed = v.findViewById<TextView>(R.id.pro_employed)
        proAnnualIncome = v.findViewById<TextView>(R.id.pro_annual_income)
        familyStatusView = v.findViewById<TextView>(R.id.pro_family_status)
        proFamilyType = v.findViewById<TextView>(R.id.pro_family_type)
        proFamilyValue = v.findViewById<TextView>(R.id.pro_family_value)
        fatherNameView = v.findViewById<TextView>(R.id.pro_father_name)

        fatherStatusView = v.findViewById<TextView>(R.id.pro_father_status)
        motherNameView = v.findViewById<TextView>(R.id.pro_mother_name)
        motherStatusView = v.findViewById<TextView>(R.id.pro_mother_status)
        brotherMarriedView = v.findViewById<TextView>(R.id.pro_broter_married)
        proBrotherUnmarried = v.findViewById<TextView>(R.id.pro_brother_unmarried)
        sisterMarriedView = v.findViewById<TextView>(R.id.pro_sister_married)
        proSisterUnmarried = v.findViewById<TextView>(R.id.pro_sister_unmarried)
        proAbout = v.findViewById<TextView>(R.id.pro_about)

        proHobbyInterest = v.findViewById<TextView>(R.id.pro_hobby_interest)
        proWorkCountry = v.findViewById<TextView>(R.id.pro_work_country)
        proWorkState = v.findViewById<TextView>(R.id.pro_work_state)
        proWorkCity = v.findViewById<TextView>(R.id.pro_work_city)

        fullViewImage = v.findViewById<RelativeLayout>(R.id.full_view_image)
        relayPremium = v.findViewById<LinearLayout>(R.id.relay_premium)
        lineProfileFor = v.findViewById<LinearLayout>(R.id.line_profile_for)
        // The lists are created here, so a fetchFullView before findViews fails on clear().
        imgList = ArrayList()
        jathagamList = ArrayList()

        fav = v.findViewById<TextView>(R.id.fav)
        interest = v.findViewById<TextView>(R.id.intrest)
        notes = v.findViewById<View>(R.id.notes)

        // Both start hidden; fetchFullView can hide mobile_show again but never shows either of
        // them.
        emailShow.setVisibility(View.GONE)
        mobileShow.setVisibility(View.GONE)


        notesView = v.findViewById<LinearLayout>(R.id.notes_view)
        lineBasicInfo = v.findViewById<LinearLayout>(R.id.basic_information_layout)
        lineHeight = v.findViewById<LinearLayout>(R.id.line_height)
        // The layout id here is spelled line_wight.
        lineWeight = v.findViewById<LinearLayout>(R.id.line_wight)
        lineBodyType = v.findViewById<LinearLayout>(R.id.line_body_type)
        lineComplexion = v.findViewById<LinearLayout>(R.id.line_cmplexion)
        lineAnyDisability = v.findViewById<LinearLayout>(R.id.line_any_disability)
        horoscopeInformationLayout = v.findViewById<LinearLayout>(R.id.horoscope_information_layout)
        lineZodiac = v.findViewById<LinearLayout>(R.id.line_zodiac)
        lineStar = v.findViewById<LinearLayout>(R.id.line_star)
        lineHavingDosam = v.findViewById<LinearLayout>(R.id.line_having_dosam)
        locationInformationLayout = v.findViewById<LinearLayout>(R.id.location_information_layout)
        lineCountryLayout = v.findViewById<LinearLayout>(R.id.line_contry_layout)
        lineStateLayout = v.findViewById<LinearLayout>(R.id.line_state_layout)
        lineDistrictLayout = v.findViewById<LinearLayout>(R.id.line_district_layout)
        lineCityLayout = v.findViewById<LinearLayout>(R.id.line_city_layout)
        lineLifestyleInformation = v.findViewById<LinearLayout>(R.id.line_lifestyle_information)
        lineEatingHabit = v.findViewById<LinearLayout>(R.id.line_eating_habit)
        lineHobbiesInterests = v.findViewById<LinearLayout>(R.id.line_hobbies_interests)
        lineProfessionalInformation = v.findViewById<LinearLayout>(R.id.line_professional_information)
        lineEducation = v.findViewById<LinearLayout>(R.id.line_education)
        line_employed_professional = v.findViewById<LinearLayout>(R.id.line_employed_professional)
        lineMainworkCountry = v.findViewById<LinearLayout>(R.id.line_mainwork_country)
        lineMainworkState = v.findViewById<LinearLayout>(R.id.line_mainwork_state)
        lineMainworkCity = v.findViewById<LinearLayout>(R.id.line_mainwork_city)
        // Same line_family_information view as lineFamilyInformation and line_family_information.
        lineFamily = v.findViewById<LinearLayout>(R.id.line_family_information)
        lineFamilyStatus = v.findViewById<LinearLayout>(R.id.line_family_status)
        lineFamilyType = v.findViewById<LinearLayout>(R.id.line_family_type)
        lineFamilyValue = v.findViewById<LinearLayout>(R.id.line_family_value)
        lineFatherName = v.findViewById<LinearLayout>(R.id.line_father_name)
        lineFatherStatus = v.findViewById<LinearLayout>(R.id.line_father_status)
        lineMotherName = v.findViewById<LinearLayout>(R.id.line_mother_name)
        lineMotherStatus = v.findViewById<LinearLayout>(R.id.line_mother_status)
        lineOtherInformation = v.findViewById<LinearLayout>(R.id.line_other_information)
        lineAssetDetail = v.findViewById<LinearLayout>(R.id.line_asset_detail)
        lineExpectation = v.findViewById<LinearLayout>(R.id.line_expectation_details)

        lineLastCall = v.findViewById<LinearLayout>(R.id.line_last_call)
        lineLastCall.setVisibility(View.GONE)

        sec_one = v.findViewById<LinearLayout>(R.id.sec_one)
        sec_one.setVisibility(View.GONE)

        layHide = v.findViewById<CardView>(R.id.lay_hide)
        layHide.setVisibility(View.GONE)

        // Opens the remark dialog; the button is visible only once a remark has been loaded.
        notes.setOnClickListener { view ->
            showNotesDialog(view)
        }

        // Reloads the profile, or toasts when offline; the card's label may read pay_now but the
        // click still only reloads.
        retryCard.setOnClickListener { v ->
            onInternetCheckClick(v)
        }

        // Opens the Tamil-default or Telugu porutham screen depending on the "what_lang"
        // preference.
        matchingShow.setOnClickListener { v ->
            openPoruthamView(v)
        }

    }



    // Loads the full profile of the blocked member and binds it to the screen.
    fun fetchFullView() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            // The screen is reset to the loading state and both lists emptied before the request,
            // so reloading a member with three photos leaves three entries rather than six.
            noData.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
            appBar.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            imgList.clear();
            jathagamList.clear();

            val aMain = Mat_ServerInstance.getTimeoutRetrofit()!!
            val api = aMain.create(Get_Details_Api::class.java)
            // Declared as a read-only Map but created as a HashMap, so each entry below is added
            // through a cast.
            val parameters: Map<String, String> = HashMap()
            (parameters as HashMap<String, String>)["action"] =
                "GetFullView_v1"
            (parameters as HashMap<String, String>)["user_id"] =
                "" + sharedPreference.readString(requireContext(), "user_id")
            (parameters as HashMap<String, String>)["loadid"] =
                "" + Mat_Match_List_New.mainList[position].id
            (parameters as HashMap<String, String>)["is_blocked"] =
                "1"

            val call = api.getFullviewProfile(
                13,
                Mat_Utils.lang,
                sharedPreference.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(requireContext()),
                parameters
            );

            // Retrofit on Android delivers both callbacks on the main thread, which is what lets
            // them write views directly.
            call.enqueue(object : Callback<List<Mat_Get_Fullview_Profile>> {
                override fun onResponse(
                    call: Call<List<Mat_Get_Fullview_Profile>>,
                    response: Response<List<Mat_Get_Fullview_Profile>>
                ) {
                    // requireContext throws once the fragment is detached, so a response that
                    // arrives after the page left returns here without touching any view.
                    try {
                        requireContext()
                    } catch (e: Exception) {

                        return
                    }
                    // Only the first element of the returned list is read; an empty list throws
                    // IndexOutOfBoundsException at [0].
                    if (response.body() != null) {
                        if (response.body()!![0].status == "success") {

                            // The !! makes a null lastLoginTime throw before any further binding.
                            lastLog = response.body()!![0].lastLoginTime!!
                            pro_profile_date.setText(response.body()!![0].verify_date)

                            callTiming = response.body()!![0].call_timing!!
                            callTimingMsg = response.body()!![0].call_timing_msg!!
                            main_name.setText(response.body()!![0].name)
                            pro_name.setText(response.body()!![0].name)
                            pro_profile.setText(response.body()!![0].profileFor)
                            // gid picks the prefix of the shown profile id and the visibility of
                            // otherPhotoView; for example gid "2" with id "57" shows "NMF57". For
                            // any other gid both keep their previous state.
                            if (response.body()!![0].gid == "1") {
                                pro_profile_id.setText("NMM" + response.body()!![0].id)
                                otherPhotoView.setVisibility(View.GONE);
                            } else if (response.body()!![0].gid == "2") {
                                pro_profile_id.setText("NMF" + response.body()!![0].id)
                                otherPhotoView.setVisibility(View.VISIBLE);

                            }
                            pro_gender.setText(response.body()!![0].gender)
                            pro_date_of_birth.setText(response.body()!![0].dob)

                            photoRequestButton.setTag("" + response.body()!![0].id)

                            // Captured once here and checked again by the blurred photo branch
                            // further down before it calls requireActivity.
                            val fragmentActivity: FragmentActivity? = activity
                            if (fragmentActivity != null && isAdded()) {
                                // With the "Fragmentid" preference equal to "13" the button text
                                // follows user_photo_request; otherwise photoShow decides
                                // visibility and is_photo_request the text. The photo chain below
                                // and its final two lines overwrite these settings.
                                if (sharedPreference.readString(requireContext(), "Fragmentid") == "13") {
                                    when (response.body()!![0].user_photo_request) {
                                        "1" -> {
                                            photoRequestButton.setText("Approve photo request");
                                        }
                                        "2" -> {
                                            photoRequestButton.setText("Photo request approved");
                                        }
                                        "3" -> {
                                            photoRequestButton.setText("Photo request declined");
                                        }
                                        else -> {
                                            photoRequestButton.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    if (response.body()!![0].photoShow == "0") {
                                        photoRequestButton.setVisibility(View.GONE)
                                    } else photoRequestButton.setVisibility(View.VISIBLE)
                                    when (response.body()!![0].is_photo_request) {
                                        "1" -> {
                                            photoRequestButton.setText("Photo request pending");
                                        }
                                        "3" -> {
                                            photoRequestButton.setText("Photo request canceled");
                                        }
                                        "2" -> {
                                            photoRequestButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            // A null mobile2 is not equal to "", so it takes the else branch and
                            // shows the row with empty text; the same holds for every != "" check
                            // below.
                            if (response.body()!![0].mobile2 == "") {
                                lineAlternative.setVisibility(View.GONE)
                            } else {
                                pro_alter_mobile.setText(response.body()!![0].mobile2)
                                lineAlternative.setVisibility(View.VISIBLE)
                            }
                            // A non-empty temmobile is shown in place of mobile1 and tags
                            // pro_mobile "Show"; the mobile_show listener set near the end acts
                            // only on that tag.
                            if (response.body()!![0].temmobile != "") {
                                pro_mobile.setTag("Show")
                                pro_mobile.setText(response.body()!![0].temmobile)
                            } else {
                                pro_mobile.setTag("")
                                pro_mobile.setText(response.body()!![0].mobile1)
                                mobile_show.setVisibility(View.GONE)

                            }
                            pro_maritai_status.setText(response.body()!![0].maritalStatus)
                            // marital_status_id "1" hides both child rows; any other id shows
                            // isChild, and child details appear only when the displayed text is
                            // exactly "Yes", so the answer in another language or letter case
                            // keeps them hidden.
                            if (response.body()!![0].marital_status_id == "1") {
                                lineChildDetails.setVisibility(View.GONE)
                                lineIsChild.setVisibility(View.GONE)

                            } else {
                                lineIsChild.setVisibility(View.VISIBLE)
                                pro_is_child.setText(response.body()!![0].isChild);
                                if (pro_is_child.getText().toString() == "Yes") {
                                    lineChildDetails.setVisibility(View.VISIBLE)
                                    pro_child_details.setText(response.body()!![0].childInfo);
                                } else lineChildDetails.setVisibility(View.GONE)

                            }
                            pro_mother_tounge.setText(response.body()!![0].motherTongue)
                            pro_religion.setText(response.body()!![0].religion_name)
                            pro_caste.setText(response.body()!![0].caste)

                            // Regex.split keeps empty pieces, so "a.jpg,b.jpg" adds two entries
                            // and an empty verifiedPhoto still adds one empty entry; a null value
                            // throws at the !!.
                            imgList.addAll(
                                Regex(",").split(
                                    response.body()!![0].verifiedPhoto!!,
                                    0
                                ).toTypedArray().toList()
                            )
                            // The empty check keeps jathagamList at size 0 when there is no proof,
                            // which is what hides the horoscope images further down.
                            if (response.body()!![0].jathakamProof != "")
                                jathagamList.addAll(
                                    Regex(",").split(
                                        response.body()!![0].jathakamProof!!,
                                        0
                                    ).toTypedArray().toList()
                                );

                            // An empty available_count hides the counter; any other value, null
                            // included, shows it.
                            if (response.body()!![0].available_count=="")
                                available_count.setVisibility(View.GONE)
                            else{
                                available_count.setVisibility(View.VISIBLE)
                                available_count.setText(response.body()!![0].available_count);
                            }

                            if (response.body()!![0].photoShow == "0") photoRequestButton.setVisibility(
                                    View.GONE
                                )
                            else photoRequestButton.setVisibility(View.VISIBLE);

                            photoRequestButton.setTag("" + response.body()!![0].id);

                            // The photo branches are tried in order and the first match wins; for
                            // example is_photo_request "2" with photoShow "1" loads blurred_photo
                            // without the blur transformation and marks the image clickable, while
                            // "1" with "1" loads it blurred. The button state and clickability
                            // chosen here are overwritten right after the chain.
                            if (response.body()!![0].is_photo_request == "1"&&response.body()!![0].photoShow=="1") {
                                photoRequestButton.setText("Photo requested - pending")
                                Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        BlurTransformation(
                                            requireContext(),
                                            70,
                                            1
                                        )
                                    )
                                    .into(profileImage)
                                photoRequestButton.setVisibility(View.VISIBLE)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(false);
                            }
                            else if (response.body()!![0].is_photo_request=="3"&&response.body()!![0].photoShow=="1"){
                                photoRequestButton.setText("Photo request canceled")
                                photoRequestButton.setVisibility(View.VISIBLE)
                                Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        BlurTransformation(
                                            requireContext(),
                                            70,
                                            1
                                        )
                                    )
                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(false);
                            }
                            else if (response.body()!![0].is_photo_request=="3"&&response.body()!![0].photoShow=="0"){
                                photoRequestButton.setText("Photo request canceled")
                                photoRequestButton.setVisibility(View.VISIBLE)
                                Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        BlurTransformation(
                                            requireContext(),
                                            70,
                                            1
                                        )
                                    )
                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(false);
                            }
                            else if (response.body()!![0].is_photo_request == "2"&&response.body()!![0].photoShow=="1") {
                                photoRequestButton.setText("Photo request - approved")
                                Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )

                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(true);

                            } else if (response.body()!![0].is_photo_request == "2"&&response.body()!![0].photoShow=="0") {
                                photoRequestButton.setText("Photo request - approved")
                                photoRequestButton.setVisibility(View.VISIBLE)
                                Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(true);

                            } else if (response.body()!![0].blurred_photo == "") {
                                Picasso.get().load(imgList[0])
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(true);
                                photoRequestButton.setVisibility(View.VISIBLE);
                                if( response.body()!![0].is_photo_request == "1"){
                                    photoRequestButton.setText("Photo requested - pending")
                                }
                                else
                                photoRequestButton.setText("Request to Photo")
                            } else {
                                // photoShow "0" loads blurred_photo as is; any other value applies
                                // the blur transformation.
                                if (response.body()!![0].photoShow == "0") {
                                    Picasso.get().load(response.body()!![0].blurred_photo).placeholder(
                                        R.drawable.mat_ic_brinoria_matrimony_loading
                                    ).into(profileImage)
                                    lock_img.setVisibility(View.GONE)
                                    fullViewImage.setClickable(true);
                                } else {
                                    // requireActivity throws when the fragment is detached, so the
                                    // blurred load runs only while it is added.
                                    if (fragmentActivity != null && isAdded()) {
                                        Picasso.get().load(response.body()!![0].blurred_photo)
                                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .transform(
                                                BlurTransformation(
                                                    requireActivity(),
                                                    70,
                                                    1
                                                )
                                            )

                                            .into(profileImage)
                                    }
                                    lock_img.setVisibility(View.GONE)
                                    fullViewImage.setClickable(false);

                                }

                            }

                            // These two lines run after every branch above, so each successful
                            // load ends with the request button hidden and the photo not
                            // clickable; the lasting effect of the branches is which image is
                            // loaded and whether it is blurred.
                            photoRequestButton.setVisibility(View.GONE);
                            fullViewImage.setClickable(false);

                            // isPremium "1" shows the premium strip; any other value hides it.
                            if (response.body()!![0].isPremium == "1") {
                                relayPremium.setVisibility(View.VISIBLE);
                            } else {
                                relayPremium.setVisibility(View.GONE);
                            }

                            // religion "1" shows sub-caste, gothram and horoscope rows; other
                            // values hide them, and "18" also shows the division row. The two
                            // checks that follow decide sub-caste and gothram again by emptiness,
                            // so religion "2" with a non-empty gothram hides that row here and
                            // shows it again at the gothram check.
                            if (response.body()!![0].religion == "1") {
                                lineSubCaste.setVisibility(View.VISIBLE)
                                lineGothram.setVisibility(View.VISIBLE)
                                lineHoroOne.setVisibility(View.VISIBLE)
                                txt_horo.setVisibility(View.VISIBLE)

                            } else {
                                lineSubCaste.setVisibility(View.GONE)
                                lineGothram.setVisibility(View.GONE)
                                lineHoroOne.setVisibility(View.GONE)
                                txt_horo.setVisibility(View.GONE)
                                mainHoro.setVisibility(View.GONE)
                                if (response.body()!![0].religion == "18") {
                                    lineDevision.setVisibility(View.VISIBLE);
                                    pro_division.setText(response.body()!![0].division)
                                } else {
                                    lineDevision.setVisibility(View.GONE)
                                }
                            }
                            if (response.body()!![0].subCaste != "") {
                                pro_subcaste.setText(response.body()!![0].subCaste)
                                lineSubCaste.setVisibility(View.VISIBLE)
                            } else {
                                lineSubCaste.setVisibility(View.GONE)
                            }
                            if (response.body()!![0].gothram != "") {
                                pro_gothram.setText(response.body()!![0].gothram)
                                lineGothram.setVisibility(View.VISIBLE)
                            } else {
                                lineGothram.setVisibility(View.GONE)
                            }

                            if (response.body()!![0].height != "") {
                                pro_height.setText(response.body()!![0].height)
                                lineHeight.setVisibility(View.VISIBLE)
                            } else {
                                lineHeight.setVisibility(View.GONE)
                            }

                            if (response.body()!![0].weight != "") {
                                pro_weight.setText(response.body()!![0].weight)
                                lineWeight.setVisibility(View.VISIBLE)
                            } else {
                                lineWeight.setVisibility(View.GONE)
                            }


                            if (response.body()!![0].bodyType != "") {
                                pro_body_type.setText(response.body()!![0].bodyType)
                                lineBodyType.setVisibility(View.VISIBLE)
                            } else {
                                lineBodyType.setVisibility(View.GONE)
                            }


                            if (response.body()!![0].complexion != "") {
                                pro_complexsion.setText(response.body()!![0].complexion)
                                lineComplexion.setVisibility(View.VISIBLE)
                            } else {
                                lineComplexion.setVisibility(View.GONE)
                            }


                            if (response.body()!![0].disability != "") {
                                pro_any_disability.setText(response.body()!![0].disability)
                                lineAnyDisability.setVisibility(View.VISIBLE)
                            } else {
                                lineAnyDisability.setVisibility(View.GONE)
                            }


                            // Tests the seven physical rows as set above; the same view is written
                            // again by the eating-and-hobby check further down, whose result is
                            // the one that stays.
                            if (lineSubCaste.getVisibility() == View.GONE && lineGothram.getVisibility() == View.GONE && lineHeight.getVisibility() == View.GONE && lineWeight.getVisibility() == View.GONE && lineBodyType.getVisibility() == View.GONE && lineComplexion.getVisibility() == View.GONE && lineAnyDisability.getVisibility() == View.GONE)
                                lifestyleLayout.setVisibility(View.GONE)
                            else lifestyleLayout.setVisibility(View.VISIBLE)

                            if (response.body()!![0].rasi != "") {
                                pro_rasi.setText(response.body()!![0].rasi)
                                lineZodiac.setVisibility(View.VISIBLE)
                            } else lineZodiac.setVisibility(View.GONE)

                            if (response.body()!![0].star != "") {
                                pro_star.setText(response.body()!![0].star)
                                lineStar.setVisibility(View.VISIBLE)
                            } else lineStar.setVisibility(View.GONE)

                            if (response.body()!![0].havingDosham != "") {
                                pro_having_dosham.setText(response.body()!![0].havingDosham)
                                lineHavingDosam.setVisibility(View.VISIBLE)
                            } else lineHavingDosam.setVisibility(View.GONE)
                            // showPoruthamScore runs only for religion "1", with rasi and star
                            // passed through !!, so null values throw; for other religions
                            // matchingLay keeps its earlier visibility when the horoscope section
                            // check reads it.
                            if (response.body()!![0].religion == "1") {
                                this@Mat_Dontshow_full_view_fragment.showPoruthamScore( response.body()!![0].rasi!!, response.body()!![0].star!!)
                            }

                            // havingDoshamId "2" shows the dosham name and remark; any other id
                            // hides them.
                            if (response.body()!![0].havingDoshamId == "2") {
                                fullDosham.setVisibility(View.VISIBLE);
                                pro_dosham.setText(response.body()!![0].dosham)
                                pro_dosham_remark.setText(response.body()!![0].dosham_remark)

                            } else fullDosham.setVisibility(View.GONE);

                            // The horoscope section stays only when at least one of its five rows
                            // is visible, the porutham row included.
                            if (lineZodiac.getVisibility() == View.GONE && lineStar.getVisibility() == View.GONE && lineHavingDosam.getVisibility() == View.GONE && fullDosham.getVisibility() == View.GONE && matchingLay.getVisibility() == View.GONE)
                                horoscopeInformationLayout.setVisibility(View.GONE)
                            else horoscopeInformationLayout.setVisibility(View.VISIBLE)


                            if (response.body()!![0].country != "") {
                                pro_country.setText(response.body()!![0].country)
                                lineCountryLayout.setVisibility(View.VISIBLE)
                            } else lineCountryLayout.setVisibility(View.GONE)

                            if (response.body()!![0].state != "") {
                                pro_state.setText(response.body()!![0].state)
                                lineStateLayout.setVisibility(View.VISIBLE)
                            } else lineStateLayout.setVisibility(View.GONE)

                            if (response.body()!![0].district != "") {

                                pro_district.setText(response.body()!![0].district)
                                lineDistrictLayout.setVisibility(View.VISIBLE)
                            } else lineDistrictLayout.setVisibility(View.GONE)

                            if (response.body()!![0].city != "") {
                                pro_city.setText(response.body()!![0].city)
                                lineCityLayout.setVisibility(View.VISIBLE)
                            } else lineCityLayout.setVisibility(View.GONE)

                            // The location section is hidden only when all four location rows are
                            // hidden.
                            if (lineCountryLayout.getVisibility() == View.GONE && lineStateLayout.getVisibility() == View.GONE && lineDistrictLayout.getVisibility() == View.GONE && lineCityLayout.getVisibility() == View.GONE)
                                locationInformationLayout.setVisibility(View.GONE)
                            else locationInformationLayout.setVisibility(View.VISIBLE)


                            if (response.body()!![0].eatingHabits != "") {
                                pro_eating.setText(response.body()!![0].eatingHabits)
                                lineEatingHabit.setVisibility(View.VISIBLE)
                            } else lineEatingHabit.setVisibility(View.GONE)

                            if (response.body()!![0].hobby != "") {
                                pro_hobby_interests.setText(response.body()!![0].hobby)
                                lineHobbiesInterests.setVisibility(View.VISIBLE)
                            } else lineHobbiesInterests.setVisibility(View.GONE)

                            // lifestyleInformation is the same view as lifestyleLayout, so this
                            // result replaces the physical-rows result; a profile with a height
                            // but no eating habit or hobby ends with the section hidden.
                            if (lineEatingHabit.getVisibility() == View.GONE && lineHobbiesInterests.getVisibility() == View.GONE)
                                lifestyleInformation.setVisibility(View.GONE)
                            else lifestyleInformation.setVisibility(View.VISIBLE)

                            // employedInId "6" hides the work rows, but the checks below show
                            // occupation, income and remarks again when their values are not
                            // empty, and the work-location check does the same for
                            // mainWorkLocation, so this choice lasts only for empty fields.
                            if (response.body()!![0].employedInId == "6") {
                                lineAnnualIncome.setVisibility(View.GONE)
                                lineOccupationRemarks.setVisibility(View.GONE)
                                lineOccupation.setVisibility(View.GONE)
                                mainWorkLocation.setVisibility(View.GONE)
                            } else {
                                lineAnnualIncome.setVisibility(View.VISIBLE)
                                lineOccupationRemarks.setVisibility(View.VISIBLE)
                                lineOccupation.setVisibility(View.VISIBLE)
                                mainWorkLocation.setVisibility(View.VISIBLE)
                            }

                            if (response.body()!![0].qualification != "") {
                                pro_education.setText(response.body()!![0].qualification)
                                lineEducation.setVisibility(View.VISIBLE)
                            } else lineEducation.setVisibility(View.GONE)

                            if (response.body()!![0].occupation != "") {
                                pro_occupation.setText(response.body()!![0].occupation)
                                lineOccupation.setVisibility(View.VISIBLE)
                            } else lineOccupation.setVisibility(View.GONE)

                            if (response.body()!![0].employedIn != "") {
                                pro_employed.setText(response.body()!![0].employedIn)
                                lineEmployedProfessional.setVisibility(View.VISIBLE)
                            } else lineEmployedProfessional.setVisibility(View.GONE)

                            if (response.body()!![0].annualIncome != "") {
                                pro_annual_income.setText(response.body()!![0].annualIncome)
                                lineAnnualIncome.setVisibility(View.VISIBLE)
                            } else lineAnnualIncome.setVisibility(View.GONE)

                            if (response.body()!![0].occupationRemark != "") {
                                pro_occupation_remarks.setText(
                                    response.body()!![0].occupationRemark
                                )
                                lineOccupationRemarks.setVisibility(View.VISIBLE)
                            } else lineOccupationRemarks.setVisibility(View.GONE)

                            if (lineEducation.getVisibility() == View.GONE && lineOccupation.getVisibility() == View.GONE && lineEmployedProfessional.getVisibility() == View.GONE && lineAnnualIncome.getVisibility() == View.GONE && lineOccupationRemarks.getVisibility() == View.GONE)
                                lineProfessionalInformation.setVisibility(View.GONE)
                            else lineProfessionalInformation.setVisibility(View.VISIBLE)



                            // These family rows are only ever hidden here; nothing in this method
                            // makes them visible, so a row hidden on one load stays hidden on a
                            // later reload into the same view even when the value is then present.
                            if (response.body()!![0].familyStatus != "") {
                                pro_family_status.setText(response.body()!![0].familyStatus)
                            } else lineFamilyStatus.setVisibility(View.GONE)

                            if (response.body()!![0].familyType != "") {
                                pro_family_type.setText(response.body()!![0].familyType)
                            } else lineFamilyType.setVisibility(View.GONE)

                            if (response.body()!![0].familyValue != "") {
                                pro_family_value.setText(response.body()!![0].familyValue)
                            } else lineFamilyValue.setVisibility(View.GONE)

                            if (response.body()!![0].fatherName != "") {
                                pro_father_name.setText(response.body()!![0].fatherName)
                            } else lineFatherName.setVisibility(View.GONE)

                            if (response.body()!![0].fatherStatus != "") {
                                pro_father_status.setText(response.body()!![0].fatherStatus)
                            } else lineFatherStatus.setVisibility(View.GONE)

                            if (response.body()!![0].motherName != "") {
                                pro_mother_name.setText(response.body()!![0].motherName)
                            } else lineMotherName.setVisibility(View.GONE)

                            if (response.body()!![0].motherStatus != "") {
                                pro_mother_status.setText(response.body()!![0].motherStatus)
                            } else lineMotherStatus.setVisibility(View.GONE)

                            // The family section is hidden only when all seven rows are hidden.
                            if (lineFamilyStatus.getVisibility() == View.GONE && lineFamilyType.getVisibility() == View.GONE && lineFamilyValue.getVisibility() == View.GONE && lineFatherName.getVisibility() == View.GONE && lineFatherStatus.getVisibility() == View.GONE && lineMotherName.getVisibility() == View.GONE && lineMotherStatus.getVisibility() == View.GONE)
                                lineFamilyInformation.setVisibility(View.GONE)
                            else lineFamilyInformation.setVisibility(View.VISIBLE)


                            // Sibling counts are written unconditionally; a null count writes
                            // empty text, which the all-empty check below then treats the same as
                            // "".
                            pro_brother_married.setText(response.body()!![0].marriedBrothers)
                            pro_brother_unmarried.setText(response.body()!![0].unmarriedBrothers)
                            pro_sister_married.setText(response.body()!![0].marriedSisters)
                            pro_sister_unmarried.setText(response.body()!![0].unmarriedSisters)
                            pro_about.setText(response.body()!![0].aboutus)
                            pro_txt.setText(response.body()!![0].viewtext)

                            // Net worth and asset details each show their row only when not empty.
                            if (response.body()!![0].assetsnetworth != "") {
                                assetNetWorth.setText(response.body()!![0].assetsnetworth)
                                lineAssetNetWorth.setVisibility(View.VISIBLE)
                            } else lineAssetNetWorth.setVisibility(View.GONE)

                            if (response.body()!![0].assetsInfo != "") {
                                pro_assets.setText(response.body()!![0].assetsInfo)
                                lineAssetDetail.setVisibility(View.VISIBLE)
                            } else lineAssetDetail.setVisibility(View.GONE)

                            // isvaddress "1" shows the verification row; any other value hides it.
                            if (response.body()!![0].isvaddress == "1")
                                lineIdVerify.setVisibility(View.VISIBLE)
                            else lineIdVerify.setVisibility(View.GONE)


                            if (response.body()!![0].districtpreference != "") {
                                pro_district_prefrence.setText(response.body()!![0].districtpreference)
                                lineDistrictPrefDetails.setVisibility(View.VISIBLE)
                            } else lineDistrictPrefDetails.setVisibility(View.GONE)

                            if (response.body()!![0].expectationsInfo != "") {
                                pro_expect.setText(response.body()!![0].expectationsInfo)
                                lineExpectationDetails.setVisibility(View.VISIBLE)
                            } else lineExpectationDetails.setVisibility(View.GONE)


                            if (response.body()!![0].marraigeUrgency != "") {
                                pro_marraige.setText(response.body()!![0].marraigeUrgency)
                                lineMarraige.setVisibility(View.VISIBLE)
                            } else lineMarraige.setVisibility(View.GONE)


                            // Only the asset detail, marriage urgency and net worth rows count for
                            // this section; district preference and expectation rows are not
                            // checked.
                            if (lineAssetDetail.getVisibility() == View.GONE && lineMarraige.getVisibility() == View.GONE && lineAssetNetWorth.getVisibility() == View.GONE)
                                lineOtherInformation.setVisibility(View.GONE)
                            else lineOtherInformation.setVisibility(View.VISIBLE)


                            if (response.body()!![0].workCountry != "") {
                                pro_work_country.setText(response.body()!![0].workCountry)
                                lineMainworkCountry.setVisibility(View.VISIBLE)
                            } else lineMainworkCountry.setVisibility(View.GONE)

                            if (response.body()!![0].workState != "") {
                                pro_work_state.setText(response.body()!![0].workState)
                                lineMainworkState.setVisibility(View.VISIBLE)
                            } else lineMainworkState.setVisibility(View.GONE)

                            if (response.body()!![0].workCity != "") {
                                pro_work_city.setText(response.body()!![0].workCity)
                                lineMainworkCity.setVisibility(View.VISIBLE)
                            } else lineMainworkCity.setVisibility(View.GONE)

                            // The work location group is visible when any of country, state or
                            // city is non-empty, whatever employedInId chose earlier.
                            if (lineMainworkCountry.getVisibility() == View.GONE && lineMainworkState.getVisibility() == View.GONE && lineMainworkCity.getVisibility() == View.GONE)
                                mainWorkLocation.setVisibility(View.GONE)
                            else mainWorkLocation.setVisibility(View.VISIBLE)

                            // Each sibling row is only hidden here, never shown, as with the
                            // family rows.
                            if (response.body()!![0].marriedBrothers == "") broOne.setVisibility(
                                    View.GONE
                                )
                            if (response.body()!![0].unmarriedBrothers == "") broTwo.setVisibility(
                                    View.GONE
                                )
                            if (response.body()!![0].marriedSisters == "") broThree.setVisibility(
                                    View.GONE
                                )
                            if (response.body()!![0].unmarriedSisters == "") broFour.setVisibility(
                                    View.GONE
                                )

                            // Compares the displayed texts rather than the response, so null and
                            // "" counts both count as empty; with all four empty the sibling
                            // heading is hidden too.
                            if (pro_brother_married.getText().toString() == "" && pro_brother_unmarried.getText().toString() == "" && pro_sister_married.getText().toString() == "" && pro_sister_unmarried.getText().toString() == "") {
                                broOne.setVisibility(View.GONE)
                                broTwo.setVisibility(View.GONE)
                                broThree.setVisibility(View.GONE)
                                broFour.setVisibility(View.GONE)
                                sibling.setVisibility(View.GONE);
                            }

                            // isfavorite "1" sets the filled heart and tag "1", and the notes
                            // button with noteMessage depends on a non-empty fremark; any other
                            // value sets the plain heart and hides the notes.
                            if (response.body()!![0].isfavorite == "1") {
                                fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                                fav.setTag("1");

                                if (response.body()!![0].fremark != "") {
                                    noteMessage = response.body()!![0].fremark!!
                                    notesView.setVisibility(View.VISIBLE);
                                    notes.setVisibility(View.VISIBLE);
                                } else {
                                    notesView.setVisibility(View.GONE);
                                    notes.setVisibility(View.GONE);
                                }

                            } else {
                                fav.setBackgroundResource(R.drawable.mat_ic_heart)
                                fav.setTag("0");
                                notesView.setVisibility(View.GONE);
                                notes.setVisibility(View.GONE);

                            }

                            // isrequest "1" shows the filled star and tags it "1"; otherwise the
                            // plain star and "0".
                            if (response.body()!![0].isrequest == "1") {
                                intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                                intrest.setTag("1");
                            } else {
                                intrest.setBackgroundResource(R.drawable.mat_ic_star)
                                intrest.setTag("0");
                            }

                            // Both images are cleared first so a previous member's horoscope does
                            // not linger. With two or more entries the first two URLs load into
                            // front and back and any further ones are ignored; with one only the
                            // front loads.
                            if (jathagamList.size == 0) {
                                mainHoro.setVisibility(View.GONE);
                                horoFront.setImageResource(0);
                                horoBack.setImageResource(0);

                            } else {
                                // Shown whenever a proof URL exists, even after the religion check
                                // hid mainHoro, so proof images appear for any religion.
                                mainHoro.setVisibility(View.VISIBLE);
                                horoFront.setImageResource(0);
                                horoBack.setImageResource(0);

                                if (jathagamList.size >= 2) {
                                    // When temmobile is not empty, the same condition that masks
                                    // the mobile number, a fixed drawable is shown in place of the
                                    // proof URLs.
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show);
                                        horoBack.setImageResource(R.drawable.mat_jathagam_show);

                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoFront);
                                        Picasso.get().load(jathagamList[1])
                                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoBack);
                                    }
                                }
                                if (jathagamList.size == 1) {
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show);
                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoFront);

                                    }

                                }

                            }
                            // The horoscope download row is hidden on every successful load.
                            lineHoroDownload.setVisibility(View.GONE)
                            // Set on each successful load, replacing the earlier listener; it acts
                            // only when pro_mobile carries the "Show" tag and a network is
                            // available, and then runs the payment check through showMobileNumber.
                            mobile_show.setOnClickListener { v ->
                                if (pro_mobile
                                    .getTag().toString() == "Show"
                                ) {
                                    if (Mat_Utils.isNetworkAvailable(
                                            requireContext()
                                        )
                                    ) showMobileNumber() else ToastHelper.error(
                                        requireContext(),
                                        R.string.internet_toast,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            // Taps on either horoscope image only show the undont message, so the
                            // images are not opened from this page.
                            horoFront.setOnClickListener { v ->

                                ToastHelper.error(requireContext(), R.string.undont).show()



                            }
                            horoBack.setOnClickListener { v ->
                                ToastHelper.error(requireContext(), R.string.undont).show()

                            }

                            fullView.setVisibility(View.VISIBLE)
                            // Any msg other than "" is toasted; a null msg is concatenated into
                            // the text "null" and toasted as well.
                            if (response.body()!![0].msg != "")
                                ToastHelper.makeText(
                                        requireContext(),
                                        "" + response.body()!![0].msg,
                                        Toast.LENGTH_LONG
                                    )
                                    .show()

                            avLoadingIndicatorView.setVisibility(View.GONE);
                            appBar.setVisibility(View.VISIBLE);

                            // Returns so that the payment and failure handling below does not run
                            // after a success.
                            return

                        }
                    }

                    if (response.body() != null) {
                        // On a "payment" status the empty-state panel shows the server message and
                        // a pay_now label on the retry card, whose click reloads the profile
                        // through onInternetCheckClick.
                        if (response.body()!![0].status == "payment") {

                            reson.setText(response.body()!![0].msg)
                            retry_txt.setText(R.string.pay_now)

                            noData.setVisibility(View.VISIBLE)
                            retryCard.setVisibility(View.VISIBLE)
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            appBar.setVisibility(View.VISIBLE);
                            return
                        }
                    }

                    if (response.body() != null) {
                        // "failed" hides the retry card and shows the server message; any other
                        // status, and a null body, keep the retry card visible.
                        if (response.body()!![0].status == "failed") {
                            noData.setVisibility(View.VISIBLE)
                            retryCard.setVisibility(View.GONE)
                            resendText.setText(response.body()?.get(0)?.msg)
                        } else {
                            noData.setVisibility(View.VISIBLE)
                            retryCard.setVisibility(View.VISIBLE)
                        }
                    } else {
                        noData.setVisibility(View.VISIBLE)
                        retryCard.setVisibility(View.VISIBLE)
                    }

                    // Every non-success path that reaches here hides the animation and shows the
                    // app bar.
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                }

                override fun onFailure(
                    call: Call<List<Mat_Get_Fullview_Profile>>,
                    t: Throwable
                ) {
                    // Network errors and response conversion failures land here; the
                    // requireActivity check returns without touching views once the fragment is
                    // detached.
                    try {
                        requireActivity()
                    } catch (e: Exception) {
                        e.printStackTrace();
                        return;
                    }

                    avLoadingIndicatorView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    retryCard.setVisibility(View.VISIBLE);
                    // The warning text comes from Mat_Utils.loadWarningMessage and the empty-state
                    // image is swapped for the empty picture.
                    Mat_Utils.loadWarningMessage(requireContext(), resendText);
                    resendImage.setBackgroundResource(R.drawable.mat_ic_empty_empty);

                }
            })

        } else {
            // Offline: no request is sent, and the empty panel shows the offline message with the
            // no-internet image.
            avLoadingIndicatorView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            retryCard.setVisibility(View.VISIBLE);
            resendText.setText(R.string.offline_msg);
            resendImage.setBackgroundResource(R.drawable.mat_ic_no_internet);
        }
    }

    private fun showNotesDialog(view: View) {

        // Reads noteMessage, a lateinit String; the only button that opens this dialog is visible
        // only after that field was assigned. The close card is hidden, leaving the edit button as
        // the way out, and touches outside do not cancel.
        val notesDialog = Dialog(requireContext())
        notesDialog.setContentView(R.layout.mat_in_active)
        notesDialog.setCanceledOnTouchOutside(false)
        val messageText = notesDialog.findViewById<TextView>(R.id.message)
        val closeButton = notesDialog.findViewById<TextView>(R.id.buttonedit_one)
        val noteTitle = notesDialog.findViewById<TextView>(R.id.note_title)
        val cardView = notesDialog.findViewById<CardView>(R.id.card_close);
        cardView.visibility = android.view.View.GONE;
        noteTitle.setText(R.string.notes)
        closeButton.setOnClickListener(View.OnClickListener { notesDialog.dismiss() })
        messageText.setText(noteMessage)
        notesDialog.show()
    }

    private fun dismissBlockDialog(confirm: Dialog, view: View) {
        confirm.dismiss();
    }

    private fun onInternetCheckClick(view: View) {
        // Same behaviour as onRetryClicked: reloads when online, otherwise a toast.
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            fetchFullView()
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openPoruthamView(view: View) {
        // The "what_lang" preference picks the screen: empty opens Mat_Porutham_view, "Telugu"
        // opens Mat_Porutham_view_telugu, and any other value opens nothing. The extras are the
        // displayed texts, so they reflect the last loaded profile.
        if (sharedPreference.readString(requireContext(), "what_lang") == "") {
            val intent = Intent(requireContext(), Mat_Porutham_view::class.java)
            intent.putExtra("name_str", "" + proName.text)
            intent.putExtra("rasi_str", "" + proRasi.text)
            intent.putExtra("star_str", "" + proStar.text)
            startActivity(intent)
        } else if (sharedPreference.readString(requireContext(), "what_lang") == "Telugu") {
            val intent = Intent(requireContext(), Mat_Porutham_view_telugu::class.java)
            intent.putExtra("name_str", "" + proName.text)
            intent.putExtra("rasi_str", "" + proRasi.text)
            intent.putExtra("star_str", "" + proStar.text)
            startActivity(intent)
        }
    }

    private fun finishActivityClick(view: View) {
        // Finishes the host activity rather than only this page.
        requireActivity().finish()
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The app bar counts as fully collapsed when the absolute offset equals totalScrollRange;
        // with a range of 400, an offset of -400 gives 0 and switches to the collapsed style,
        // while -399 keeps the expanded style and clears both titles and the last-login text.
        if (Math.abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
            toolbar.setBackgroundColor(Color.parseColor("#FF5769"))
            // The name comes from mainList at the current position, not from the loaded response.
            title.text = Mat_Match_List_New.mainList[position].viewName
            if (::lastLog.isInitialized && lastLog.isNotEmpty()) {
                lastLogin.text = "Last Login : " + Mat_Utils.formatDateTime(lastLog)
            }
        } else {
            toolbar.title = ""
            title.text = ""
            lastLogin.text = ""
            toolbar.setBackgroundResource(R.drawable.mat_tool_back)
        }
    }

    private fun openImageShow(view: View) {
        // An empty list opens nothing; after a successful load the split leaves at least one
        // entry, so the check matters only before any load.
        if (imgList.size != 0) {
            // Placeholder and protected images are not opened in the viewer
            if (!imgList[0].contains("avatar-1.png") && !imgList[0].contains("avatar-2.png") && !imgList[0]
                    .contains("protected.png")
            ) {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    val intent = Intent(requireContext(), Mat_Image_show::class.java)
                    // The list travels as its toString text, so two URLs a and b arrive as "[a,
                    // b]", and the viewer starts at index 0.
                    intent.putExtra("img", "" + imgList)
                    intent.putExtra("name", "" + proName.text)
                    intent.putExtra("pos", 0)
                    startActivity(intent)
                } else {
                    ToastHelper.make(requireContext(), R.string.internet_toast).show()
                }
            }
        }
    }

    private fun dismissDialog(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun blockProfile(confirm: Dialog, view: View) {
        // Dismisses the dialog first, then sends the remove_dont_show_profile request for the
        // member at the current position. On "success" it names the member in a toast, opens
        // Mat_Match_List_New with fragment_view "dontShow" and finishes this activity; any other
        // status is shown as a toast. Exceptions inside the callback, such as requireContext on a
        // detached fragment, are caught and printed.
        confirm.dismiss();
        Mat_Match_List_New.sendInterest(
            requireContext(), "remove_dont_show_profile",
            "hideid", Mat_Match_List_New.mainList[position].id!!, "",
            object : CustomCallback {
                override fun onResult(list: List<*>?) {
                    // Anything other than a list whose first item is a Mat_Delete_Report_Verify
                    // yields a null status and takes the else branch.
                    val status = (list?.firstOrNull() as? Mat_Delete_Report_Verify)?.status
                    try {
                        if (status == "success") {

                            ToastHelper.makeWithText(
                                requireContext(),
                                requireContext().getString(
                                    R.string.the_members_has,
                                    Mat_Match_List_New.mainList[position].viewName
                                )
                            ).show()
                            val intent = Intent(requireContext(), Mat_Match_List_New::class.java)
                            intent.putExtra("fragment_view", "dontShow")
                            startActivity(intent)
                            requireActivity().finish()

                        } else {
                            ToastHelper.makeWithText(requireContext(), status).show()
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    private fun checkPaymentStatus() {
        // Disables the mobile, email and horoscope views while the check_payment request runs, so
        // repeated taps send no further requests; the success, non-success and failure paths below
        // enable them again.
        mobileShow.isClickable = false
        horoBack.isClickable = false
        horoFront.isClickable = false
        emailShow.isClickable = false
        val map = HashMap<String, String>()
        map["action"] = "check_payment"
        map["loadid"] = "" + Mat_Match_List_New.mainList[position].id
        map["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")
        // Uses getRetrofit rather than the timeout instance that fetchFullView uses.
        val call = Mat_ServerInstance.getRetrofit()!!.create(Get_Details_Api::class.java).getPaymentDetails(
            13, Mat_Utils.lang, sharedPreference
                .readString(requireContext(), "v_code"), Mat_Utils.getOtherAppName(requireContext()), map
        )
        call.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {
                if (response.body() != null) {
                    // With status "success" an empty paylink means the contact is available: the
                    // page reloads and textmsg is toasted; a non-empty paylink goes to
                    // Mat_Utils.showPlanDialog. Other statuses show the some_think message.
                    if (response.body()!![0].status == "success") {
                        mobileShow.isClickable = true
                        horoBack.isClickable = true
                        horoFront.isClickable = true
                        emailShow.isClickable = true
                        if (response.body()!![0]
                                .paylink == ""
                        ) {
                            resetPaymentState()
                            Toast.makeText(
                                requireContext(),
                                " " + response.body()!![0].textmsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Mat_Utils.showPlanDialog(
                                requireContext(),
                                response.body()!![0].paylink
                            )
                        }
                    } else {
                        mobileShow.isClickable = true
                        horoBack.isClickable = true
                        horoFront.isClickable = true
                        emailShow.isClickable = true
                        Toast.makeText(
                            requireContext(),
                            R.string.some_think,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
                // Nothing to update when the fragment is no longer attached
                try {
                    requireContext()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                mobileShow.isClickable = true
                horoBack.isClickable = true
                horoFront.isClickable = true
                emailShow.isClickable = true
                Toast.makeText(
                    requireContext(),
                    R.string.some_think,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    fun showUnDontShowDialog() {
        // Confirmation dialog reusing the mat_in_active layout with yes and no labels and the
        // close icon hidden; yes runs blockProfile, which dismisses this dialog, no only
        // dismisses, and touches outside do not cancel.
        val dialog2 = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog2.setContentView(R.layout.mat_in_active)
        dialog2.setCanceledOnTouchOutside(false)
        val message = dialog2.findViewById<TextView>(R.id.message)
        val continueButton = dialog2.findViewById<TextView>(R.id.buttonContinue)
        val cancelButton = dialog2.findViewById<TextView>(R.id.buttonedit_one)
        val closeIcon = dialog2.findViewById<ImageView>(R.id.close_icon)
        val noteTitle = dialog2.findViewById<TextView>(R.id.note_title)
        noteTitle.setText(getResources().getString(R.string.alert))
        closeIcon.visibility = View.GONE
        continueButton.setText(getResources().getString(R.string.yes))
        cancelButton.setText(getResources().getString(R.string.no))
        message.text = getResources().getString(R.string.un_dont_msg)
        cancelButton.setOnClickListener(View.OnClickListener { view1: View? ->
            dialog2.dismiss()
        })
        continueButton.setOnClickListener(View.OnClickListener { view1: View? ->
            blockProfile(dialog2, view1!!)
        })
        dialog2.show()
    }

    // Shows the porutham (horoscope match) score between the viewed profile and the logged-in user
    fun showPoruthamScore(rasi: String, star: String) {

        // The user's gender_id comes from the first profile row for the stored user id; with no
        // row gender stays "", which later gives no rasi_star cursor and hides the score row.
        val cursor = database.rawQuery("select * from profile where userid=?", arrayOf(sharedPreference.readString(requireContext(), "user_id")))
        val c1Count = cursor.getCount()
        var gender = ""
        if (c1Count != 0) {
            cursor.moveToFirst()
            gender = cursor.getString(cursor.getColumnIndexOrThrow("gender_id"))

        }
        cursor.close()

        // The user's own rasi and star ids come from profile_two; with no row both stay "".
        val cursor1 = database.rawQuery("select rasi_id,natchathiram_id from profile_two where userid=?", arrayOf(sharedPreference.readString(requireContext(), "user_id")))
        val c2Count = cursor1.getCount()
        var rasiId = ""
        var starId = ""
        var mytamilRasi = ""
        var mytamilStar = ""
        if (c2Count != 0) {
            cursor1.moveToFirst()
            rasiId = cursor1.getString(cursor1.getColumnIndexOrThrow("rasi_id"))
            starId = cursor1.getString(cursor1.getColumnIndexOrThrow("natchathiram_id"))
        }
        cursor1.close()

        // sqlEscapeString quotes the id, so an empty id becomes '' and matches no row, leaving
        // mytamilRasi empty and the score row hidden by the length check below; the star lookup
        // works the same way.
        val c1 = dataBaseHelper.queryCursor("SELECT * FROM rasi WHERE id = " + DatabaseUtils.sqlEscapeString(rasiId) + " ")!!
        if (c1.getCount() != 0) {
            c1.moveToFirst()
            mytamilRasi = c1.getString(c1.getColumnIndexOrThrow("tamil"))
        }
        c1.close()
        val c2 = dataBaseHelper.queryCursor("SELECT * FROM star WHERE id = " + DatabaseUtils.sqlEscapeString(starId) + " ")!!
        if (c2.getCount() != 0) {
            c2.moveToFirst()
            mytamilStar = c2.getString(c2.getColumnIndexOrThrow("tamil"))
        }
        c2.close()

        // Each of the four names has to be longer than one character after trimming spaces and
        // control characters; otherwise the score row is hidden.
        if (rasi.trim { it <= ' ' }.length > 1 && mytamilRasi.trim { it <= ' ' }.length > 1 && star.trim { it <= ' ' }.length > 1 && mytamilStar.trim { it <= ' ' }.length > 1) {


            matchingLay.setVisibility(View.VISIBLE)
            // The viewed profile's rasi and star are taken as the part after " - "; a value
            // without that separator throws ArrayIndexOutOfBoundsException at [1].
            val rasi_one = rasi.split(" - ".toRegex()).toTypedArray()[1]
            val star_one = star.split(" - ".toRegex()).toTypedArray()[1]
            val cursor_rasi: Cursor?
            if (gender == "1") {
                cursor_rasi = dataBaseHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = " + DatabaseUtils.sqlEscapeString(rasi_one) + " AND p.star = " + DatabaseUtils.sqlEscapeString(star_one) + " AND p1.rasi = " + DatabaseUtils.sqlEscapeString(mytamilRasi) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(mytamilStar))
            } else if (gender == "2") {
                cursor_rasi = dataBaseHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = " + DatabaseUtils.sqlEscapeString(mytamilRasi) + " AND p.star = " + DatabaseUtils.sqlEscapeString(mytamilStar) + " AND p1.rasi = " + DatabaseUtils.sqlEscapeString(rasi_one) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(star_one))
            } else {
                cursor_rasi = null
            }

            if (cursor_rasi != null) {

                if (cursor_rasi.getCount() != 0) {
                    cursor_rasi.moveToFirst()
                    // The two rasi_star ids joined with a dot form the porutham nid, e.g. id1 "7"
                    // and id2 "23" give "7.23".
                    val total = cursor_rasi.getString(cursor_rasi.getColumnIndexOrThrow("id1")) + "." + cursor_rasi.getString(cursor_rasi.getColumnIndexOrThrow("id2"))
                    val cursor_mark = dataBaseHelper.queryCursor("select  mark,title from porutham where nid = " + DatabaseUtils.sqlEscapeString(total))!!
                    if (cursor_mark.count != 0) {
                        cursor_mark.moveToFirst()
                        // Column 1 of the "mark,title" select is title; its digits are summed, so
                        // a title of "101101110111" sums to 9 and shows "9/12", and a non-digit
                        // character makes parseInt throw NumberFormatException.
                        val nthiravalatchanam = "" + cursor_mark.getString(1)

                        // The title column holds one digit per porutham; their sum is the score out of 12
                        var sum = 0
                        for (counter in 0 until nthiravalatchanam.length) {
                            val ch = nthiravalatchanam[counter].toString()
                            sum += Integer.parseInt(ch)
                        }
                        pro_matching.setText("" + sum + "/" + 12)


                    }
                    cursor_mark.close()


                } else {
                    // When the rasi_star table has no pair for the two members the row is hidden.
                    matchingLay.setVisibility(View.GONE)
                }
                cursor_rasi.close()

            } else {
                matchingLay.setVisibility(View.GONE)
            }


        } else {
            matchingLay.setVisibility(View.GONE)
        }


    }


    /** Loads the page again when the network is back, else says it is not. */
    private fun onRetryClicked() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            fetchFullView()
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    // The contact is open now (check_payment gave an empty paylink): the page is loaded again and
    // the server sends the real numbers.
    private fun resetPaymentState() {
        fetchFullView()
    }

    private fun showMobileNumber() {
        // The only caller of checkPaymentStatus in this class, reached from the mobile_show
        // listener.
        checkPaymentStatus()
    }

    /** Menu "un-block": puts this member back into the lists (remove_dont_show_profile). */
    open fun unDontShowOrBlockAPI() {
        // No confirmation dialog is shown on this path, unlike showUnDontShowDialog; the id is
        // read at the current position when the menu item is tapped, and the fragment itself is
        // handed to DontshowFullViewCallback.
        Mat_Match_List_New.sendInterest(
            requireContext(), "remove_dont_show_profile", "hideid",
            Mat_Match_List_New.mainList[position].id!!, "",
            DontshowFullViewCallback(this)
        )
    }
}
