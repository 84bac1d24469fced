package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.ArrayList
import brinoria.matrimony_lib.Mat_SharedPreference

/**
 * Holds view references and state for the full profile view. Each field starts as null, as an
 * empty list, as zero, or unassigned.
 */
class Mat_Dontshow_full_view_fragment : Fragment() {
    /**
     * These TextViews are nullable and start as null, so every read needs a null-safe call until a
     * view has been assigned.
     */
    private var proProfileId: TextView? = null
    private var proName: TextView? = null
    private var proAbout: TextView? = null
    private var proGender: TextView? = null
    private var proDivision: TextView? = null
    private var proMaritalStatus: TextView? = null
    private var proIsChild: TextView? = null
    private var proChildDetails: TextView? = null
    private var proExpect: TextView? = null
    private var proFamilyType: TextView? = null
    private var proFamilyValue: TextView? = null
    private var proCountry: TextView? = null
    private var proState: TextView? = null
    private var proCity: TextView? = null
    private var proDistrict: TextView? = null
    private var proHeight: TextView? = null
    private var proMobile: TextView? = null
    private var proDistrictPrefrence: TextView? = null
    private var proWorkCountry: TextView? = null
    private var proWorkState: TextView? = null
    private var proWorkCity: TextView? = null

    private var proEducation: TextView? = null
    private var proEmployed: TextView? = null
    private var proMother: TextView? = null
    private var proHobbyInterest: TextView? = null
    private var proAssets: TextView? = null
    private var proTxt: TextView? = null
    private var proDoshamRemark: TextView? = null
    private var proMatching: TextView? = null
    private var matchPer: TextView? = null
    private var availableCoins: TextView? = null

    private var labelText: TextView? = null
    private var posTxt: TextView? = null
    private var matchingShow: TextView? = null
    private var dobView: TextView? = null
    private var educationView: TextView? = null
    private var fatherView: TextView? = null
    private var motherView: TextView? = null
    private var countryView: TextView? = null
    private var cityView: TextView? = null
    private var heightView: TextView? = null
    private var mobileShowView: TextView? = null
    private var emailShowView: TextView? = null
    private var locality: TextView? = null
    private var mainName: TextView? = null
    private var captionText: TextView? = null
    private var proOccupationRemarks: TextView? = null
    private var availableCount: TextView? = null

    /**
     * Lateinit properties hold nothing when the fragment is built. Reading one before it is
     * assigned throws UninitializedPropertyAccessException, so assignment must come before any
     * use.
     */
    lateinit var relay_premium: LinearLayout
    lateinit var lineMaleFemale: LinearLayout
    lateinit var line_devision: LinearLayout
    lateinit var line_body_type: LinearLayout
    lateinit var line_cmplexion: LinearLayout
    lateinit var line_contry_layout: LinearLayout
    lateinit var line_district_layout: LinearLayout
    lateinit var line_city_layout: LinearLayout
    lateinit var lineStateLayout: LinearLayout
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
    lateinit var sec_one: LinearLayout

    /**
     * Starts at 0. The property is public, so other classes can change it.
     */
    var position: Int = 0

    /**
     * The lateinit rule also covers sp and note_message. Checking ::note_message.isInitialized is
     * the only way to test one before reading it.
     */
    lateinit var sp: Mat_SharedPreference
    lateinit var note_message: String
    lateinit var profile_image: ImageView
    lateinit var topImage: ImageView
    lateinit var resend_img: ImageView
    lateinit var toolbar: Toolbar
    lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Unlike the lateinit views, this one is nullable. It can stay unset without throwing, but
     * callers must handle null.
     */
    var avLoadingIndicatorView: LottieAnimationView? = null
    /**
     * imgList starts as an empty list and can take items at once. jathagamList is lateinit and
     * must be given a list before any read or add.
     */
    var imgList = ArrayList<Any?>()
    lateinit var jathagamList: ArrayList<Any?>

    lateinit var lineSynopsis: LinearLayout
    lateinit var lineMotherName: LinearLayout
    lateinit var line_bot_intrest: LinearLayout
    lateinit var line_child_details: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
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
    lateinit var resend: TextView
    lateinit var notes: LinearLayout
    lateinit var retry: CardView
    lateinit var notes_view: View
    lateinit var photo_req_btn: TextView
    lateinit var line_district_pref_details: LinearLayout
    lateinit var line_asset_net_worth: LinearLayout

}
