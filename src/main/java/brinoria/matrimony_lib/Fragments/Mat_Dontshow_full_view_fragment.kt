package brinoria.matrimony_lib.Fragments

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Matching_DataBaseHelper

// Holds the view, data and state fields of the screen and the companion factory
// that builds the fragment with its position argument.
class Mat_Dontshow_full_view_fragment : Fragment() {

    /**
     * The lateinit view and helper fields hold no value until assigned, usually from the inflated
     * layout. Reading one earlier throws UninitializedPropertyAccessException, not a null, so any
     * use must come after that assignment.
     */
    internal lateinit var rootView: View
    /**
     * Starts at 0, which is also a legitimate position. Until the "pos" argument is copied in,
     * code cannot tell "first item" from "never set".
     */
    private var position = 0
    private lateinit var resend: TextView
    /**
     * The database and its helper are internal, so other classes in the same module can reach
     * them. Any such access must also happen after they are assigned.
     */
    internal lateinit var database: SQLiteDatabase
    internal lateinit var dataBaseHelper: Matching_DataBaseHelper
    /**
     * The star projection means elements can only be read, as Any?, and nothing can be added
     * through this reference. Whatever list is assigned keeps its own element type, so callers
     * must cast on read.
     */
    internal lateinit var imgList: ArrayList<*>
    internal lateinit var jathagamList: ArrayList<*>
    lateinit var captionText: TextView
    lateinit var horoImage: ImageView
    lateinit var mainName: TextView
    private lateinit var proTxt: TextView
    private lateinit var labelText: TextView
    private lateinit var fatherView: TextView
    private lateinit var proFamilyValue: TextView
    private lateinit var proDoshamRemark: TextView
    private lateinit var resendText: TextView
    private lateinit var proMobile: TextView
    private lateinit var proProfileId: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var mobileShow: TextView
    private lateinit var proExpect: TextView
    private lateinit var idView: TextView
    private lateinit var motherView: TextView
    private lateinit var brotherView: TextView
    private lateinit var proAnyDisability: TextView
    private lateinit var proStar: TextView
    private lateinit var proGender: TextView
    private lateinit var statusView: TextView
    private lateinit var emailShowView: TextView
    private lateinit var proBrotherUnmarried: TextView
    private lateinit var proCountry: TextView
    private lateinit var proState: TextView
    private lateinit var proDistrict: TextView
    private lateinit var proDistrictPrefrence: TextView
    private lateinit var proWorkDistrict: TextView
    private lateinit var proCity: TextView
    private lateinit var proLocality: TextView
    private lateinit var proFamilyType: TextView
    private lateinit var proDivision: TextView
    private lateinit var proSubCaste: TextView
    private lateinit var proComplexion: TextView
    private lateinit var proReligion: TextView
    private lateinit var proEducation: TextView
    private lateinit var proRasi: TextView
    private lateinit var emailShow: TextView
    private lateinit var proWeight: TextView
    private lateinit var proAssets: TextView
    private lateinit var proBodyType: TextView
    private lateinit var proOcupation: TextView
    private lateinit var proMatching: TextView
    private lateinit var proIsChild: TextView
    private lateinit var proChildDetails: TextView
    private lateinit var proMother: TextView
    private lateinit var proProfileDate: TextView
    private lateinit var proOcupationRemarks: TextView
    private lateinit var proEmployed: TextView
    private lateinit var proName: TextView
    private lateinit var proHobbyInterest: TextView
    private lateinit var proDateOfBirth: TextView
    private lateinit var proHeight: TextView
    private lateinit var proAnnualIncome: TextView
    private lateinit var proFamilyStatus: TextView
    private lateinit var proAlterMobile: TextView
    private lateinit var proAbout: TextView
    private lateinit var availableCount: TextView
    private lateinit var proWorkCountry: TextView
    private lateinit var proWorkState: TextView
    private lateinit var proWorkCity: TextView
    private lateinit var proWorkAddress: TextView
    lateinit var retryTxt: TextView
    private lateinit var lastLoginView: TextView
    private lateinit var matchingShow: TextView
    /**
     * These lateinit Strings cannot hold null. A missing value from the data source has to be
     * mapped to a non-null string before assignment, or the assignment itself fails. Reading them
     * before assignment throws.
     */
    internal lateinit var imageUrl: String
    internal lateinit var profileId: String
    internal lateinit var userId: String
    internal lateinit var profileName: String
    internal lateinit var sharedPreference: Mat_SharedPreference
    lateinit var lockImg: ImageView
    private lateinit var ageView: TextView
    private lateinit var heightView: TextView
    private lateinit var educationView: TextView
    private lateinit var countryView: TextView
    private lateinit var stateView: TextView
    private lateinit var cityView: TextView
    private lateinit var localityView: TextView
    private lateinit var maritalView: TextView
    private lateinit var mobileShowView: TextView
    internal lateinit var favoriteLayout: LinearLayout
    internal lateinit var horoscopeLayout: LinearLayout
    internal lateinit var horoBackground: LinearLayout
    internal lateinit var horoFront: LinearLayout
    internal lateinit var horoBack: LinearLayout
    internal lateinit var horoDownload: LinearLayout
    internal lateinit var chatLayout: LinearLayout
    internal lateinit var contactLayout: LinearLayout
    internal lateinit var lineStateLayout: LinearLayout
    internal lateinit var lineCityLayout: LinearLayout
    internal lateinit var lineDistrictLayout: LinearLayout
    internal lateinit var blockLayout: LinearLayout
    internal lateinit var fullDosham: LinearLayout
    internal lateinit var emailLayout: LinearLayout
    internal lateinit var lastStatus: TextView
    internal lateinit var basicInformationLayout: LinearLayout
    internal lateinit var horoscopeInformationLayout: LinearLayout
    internal lateinit var locationInformationLayout: LinearLayout
    internal lateinit var broOne: LinearLayout
    internal lateinit var broTwo: LinearLayout
    internal lateinit var broThree: LinearLayout
    internal lateinit var broFour: LinearLayout
    internal lateinit var extraValueOne: LinearLayout
    internal lateinit var extraValueTwo: LinearLayout
    internal lateinit var lineDevision: LinearLayout
    internal lateinit var lineMarraige: LinearLayout
    internal lateinit var lineMotherName: LinearLayout
    internal lateinit var lineIsChild: LinearLayout
    internal lateinit var lineSubCaste: LinearLayout
    internal lateinit var lineMainworkCity: LinearLayout
    internal lateinit var lineEducation2: LinearLayout
    internal lateinit var lineFamilyStatus: LinearLayout
    internal lateinit var lineFamilyValue: LinearLayout
    internal lateinit var lineHoroOne: LinearLayout
    internal lateinit var lineCountryLayout: LinearLayout
    internal lateinit var lineChildDetails: LinearLayout
    internal lateinit var lineAssetDetail: LinearLayout
    internal lateinit var lineTextValue: LinearLayout
    internal lateinit var fullViewImage: RelativeLayout
    internal lateinit var resendImage: ImageView
    internal lateinit var topImage: ImageView
    internal lateinit var profileImage: ImageView
    internal lateinit var favoriteImage: ImageView
    internal lateinit var headerCard: CardView
    internal lateinit var detailCard: CardView
    internal lateinit var layHide: LinearLayout
    lateinit var lineHeader: LinearLayout
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineLastCall: LinearLayout
    lateinit var lineMatching: LinearLayout
    lateinit var lineMaritalStatus: LinearLayout
    lateinit var lineContactInfo: LinearLayout
    lateinit var lineMobile: LinearLayout
    lateinit var lineAddress: LinearLayout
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
    lateinit var lineAnyDisability: LinearLayout
    lateinit var lineBodyTypeText: LinearLayout
    lateinit var lineEatingHabit: LinearLayout
    lateinit var lineExpectationDetails: LinearLayout
    lateinit var lineOccupation: LinearLayout
    lateinit var lineHavingDosam: LinearLayout
    lateinit var lineFamilyInformation: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    lateinit var lineAssetNetWorthText: TextView
    lateinit var lineAssetNetWorth: LinearLayout
    lateinit var assetNetWorth: TextView

    /**
     * The toolbar, collapsing layout and app bar are separate references. The collapsing layout
     * and app bar are kept apart from the toolbar so each can be adjusted on its own.
     */
    lateinit var toolbar: Toolbar
    internal lateinit var collapsingToolbar: CollapsingToolbarLayout
    internal lateinit var appBar: AppBarLayout
    internal lateinit var avLoadingIndicatorView: LottieAnimationView

    companion object {

        /**
         * Builds a fresh fragment for one position. Setting arguments must stay here, before the
         * fragment is attached, because Fragment.setArguments throws once the fragment's state has
         * been saved.
         */
        fun newInstance(position: Int): Mat_Dontshow_full_view_fragment {
            val fragment = Mat_Dontshow_full_view_fragment()
            val args = Bundle()
            // Anything that reads the position back must use the exact key "pos". A mismatched key
            // makes Bundle.getInt return 0, which looks like a valid first position instead of
            // failing.
            args.putInt("pos", position)
            // The position goes in the arguments Bundle rather than a constructor parameter
            // because Android recreates fragments through the no-argument constructor after a
            // configuration change or process death. The arguments Bundle is saved and restored
            // with the fragment, so the value survives that recreation.
            fragment.arguments = args
            return fragment
        }
    }

}
