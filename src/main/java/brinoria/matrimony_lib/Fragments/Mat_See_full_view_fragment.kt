/*
 * Loads one member's full profile from the server into a scrolling page and handles what the
 * viewer can do there: call, favourite, send interest, request photos, download the horoscope,
 * block or report. first_load posts GetFullView_v1 for the id from profileId(). Its callback calls
 * showProfile and showPartnerMatch, and attaches tap listeners that keep the reply for later
 * checks. While pro_mobile's tag is "Show", contact, horoscope and photo taps go through
 * checkPayment, and a success there runs showContactDetails. bindLayout must bind the views before
 * first_load runs. profileId, profileName, markViewed and the callback factories are open, so a
 * subclass can tie the page to another list.
 */
package brinoria.matrimony_lib.Fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import brinoria.matrimony_lib.Activity.Mat_Image_show
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Activity.Mat_Porutham_view
import brinoria.matrimony_lib.Activity.Mat_Porutham_view_telugu
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Activity.Mat_Report_Profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import transformations.BlurTransformation
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * Full view of one profile, taken from Mat_See_profile.profiles at the index passed as "pos".
 */
open class Mat_See_full_view_fragment : Fragment() {
    /**
     * Many view fields below are aliases, because bindViews binds two or more names to one id. For
     * example, fullViewImage, photoArea, fullViewImageLayout and full_view_image are all
     * full_view_image. A visibility or click change made through one name shows through the
     * others, so when you hide or rewire a view, look for its other names as well.
     */
    lateinit var districtPrefDetailsLayout: View
    lateinit var expectationMarriageLayout: View
    lateinit var circleImage: View
    lateinit var shareWhats: View
    lateinit var intrestMsg: TextView
    lateinit var gothramLayout: View
    lateinit var mainHoro: View
    lateinit var horoscopeBackView: View
    lateinit var toolbarTitleView: View
    lateinit var lastLoginText: View
    lateinit var fullViewSection: View
    lateinit var loadingAnimation: View
    lateinit var matchingLay: View
    lateinit var fullDoshamLayout: View
    lateinit var employedLayout: View
    lateinit var oneBroLayout: View
    lateinit var fourBroLayout: View
    lateinit var fullViewImageLayout: View
    lateinit var favLayout: View
    lateinit var basicInformationSection: View
    lateinit var heightLayout: View
    lateinit var starLayout: View
    lateinit var havingDoshamLayout: View
    lateinit var locationInformationLayout: View
    lateinit var stateLayout: View
    lateinit var lifestyleInformationLayout: View
    lateinit var eatingHabitLayout: View
    lateinit var hobbiesInterestsLayout: View
    lateinit var educationLayout: View
    lateinit var mainworkCountryLayout: View
    lateinit var mainworkStateLayout: View
    lateinit var mainworkCityLayout: View
    lateinit var familyInformationLayout: View
    lateinit var familyStatusLayout: View
    lateinit var familyTypeLayout: View
    lateinit var expectationDetailsLayout: View
    lateinit var photoRequestText: TextView
    lateinit var actionCallButtonLayout: LinearLayout
    /**
     * Bound to share_whats, the same view as shareWhats and share_whats. first_load gives it the
     * handler that opens a WhatsApp chat. showProfile decides whether it is visible, from
     * temmobile, the installed packages, the stored share text and callTime.
     */
    lateinit var mobileClickView: View
    lateinit var lineFemaleOnly: LinearLayout
    lateinit var horoDownloadButton: View
    lateinit var lineResendPhoto: LinearLayout
    /**
     * Bound to appCompatImageView1, as appCompatImageView1 and circleImage are. showPartnerMatch
     * loads the first match-list entry's load_view_photo into it, next to the member's photo in
     * appCompatImageView2.
     */
    lateinit var ownPhotoImage: ImageView
    /**
     * These helpers take the page as a parameter instead of using this, and bindViews passes this
     * when it wires the notes, report, favourite, retry and porutham taps. Being in the companion,
     * they can still reach private members of the class such as pro_profile_id and
     * onNoteSaveClick.
     */
    companion object {
        /** Loads the member now at the fragment's position (after one left the list). */
        fun refreshProfile(fragment: Mat_See_full_view_fragment) {
            fragment.first_load()
        }

        /**
         * Builds a page for one list index. onCreate reads the index back from "pos" with
         * requireArguments, so a page created without these arguments fails in onCreate. A Bundle
         * without "pos" gives index 0.
         */
        fun newInstance(position: Int): Mat_See_full_view_fragment {
            val f = Mat_See_full_view_fragment()
            val args = Bundle()
            args.putInt("pos", position)
            f.arguments = args
            return f
        }
        /**
         * Opens the report screen with the list row's id and name and the displayed profile code,
         * for example NMF345 as built in showProfile. Without a reported network it shows the
         * error toast and opens nothing.
         */
        private fun onReportClick(fragment: Mat_See_full_view_fragment, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                val intent = Intent(fragment.requireContext(), Mat_Report_Profile::class.java)
                intent.putExtra("id", "" + fragment.profileId())
                intent.putExtra("name", "" + fragment.profileName())
                intent.putExtra("pro_id", "" + fragment.pro_profile_id.text)
                fragment.startActivity(intent)
            } else {
                ToastHelper.error(fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * A two-step note flow. A read-only dialog shows the current favourite note, and its edit
         * button swaps it for an editable dialog prefilled with the same text. Saving there goes
         * to onNoteSaveClick, which rejects a blank note and otherwise sends a "favorite" request
         * with the note attached.
         */
        private fun showNoteDialog(fragment: Mat_See_full_view_fragment, view: View) {
            val dialog = Dialog(fragment.requireContext())
            dialog.setContentView(R.layout.mat_in_active)
            // Taps outside the dialog do not close it, so it ends through its buttons.
            dialog.setCanceledOnTouchOutside(false)

            val message = dialog.findViewById<TextView>(R.id.message)
            val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
            val note_title = dialog.findViewById<TextView>(R.id.note_title)
            val card_close: CardView = dialog.findViewById(R.id.card_close)

            note_title.setText(R.string.notes)
            buttonedit_one.setOnClickListener { dialog.dismiss() }
            // noteMessage holds the fremark that first_load stored for a favourited profile. When
            // it is null, the message view is left empty.
            message.setText(fragment.noteMessage)

            val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
            buttonContinue.setText(R.string.edit)
            buttonContinue.setOnClickListener {
                // The read-only dialog is dismissed before the edit dialog is built, so only the
                // edit dialog remains on screen.
                dialog.dismiss()
                val noteDialog = Dialog(fragment.requireContext())
                noteDialog.setContentView(R.layout.mat_fav_notes)
                noteDialog.setCanceledOnTouchOutside(false)

                val buttonContinue = noteDialog.findViewById<TextView>(R.id.buttonContinue)
                val buttonedit_one = noteDialog.findViewById<TextView>(R.id.buttonedit_one)
                val edt_about: TextInputEditText = noteDialog.findViewById(R.id.edt_about)
                edt_about.setHint(R.string.write_note)
                edt_about.setText(fragment.noteMessage)
                // Places the cursor at the end of the prefilled note. The length comes from the
                // same noteMessage read used by setText.
                edt_about.setSelection(fragment.noteMessage?.length ?: 0)

                buttonedit_one.setOnClickListener { noteDialog.dismiss() }
                // The save handler gets the field, the page and the edit dialog. It can then read
                // the text, check it, and hand the field and dialog to InitializeFavCallback with
                // the request.
                buttonContinue.setOnClickListener { view -> fragment.onNoteSaveClick(edt_about, fragment, noteDialog, view) }
                noteDialog.show()
            }
            dialog.show()
        }

    }

    lateinit var appCompatImageView1: Mat_CircularImageView_One
    private lateinit var pro_alter_mobile: TextView
    /**
     * Index into Mat_See_profile.profiles for this page. onCreate reads it from the "pos"
     * argument, and setCurrentIndex can move it. profileId, profileName, markViewed and
     * markFavorite all index the list with it, so it must point at an existing row before any of
     * them run.
     */
    var position: Int = 0
    lateinit var appCompatImageView2: Mat_CircularImageView_One
    lateinit var text_calculate: TextView
    /**
     * marital_status_id copied from the last GetFullView_v1 reply. onHoroscopeImageClick tests it
     * for "1", and both image viewers receive it as "marital". It is lateinit, so reading it needs
     * a reply to have arrived first.
     */
    lateinit var marriStatus: String
    lateinit var resend_img: ImageView
    lateinit var toolbar: Toolbar
    lateinit var avLoadingIndicatorView: LottieAnimationView
    /**
     * Photo URLs that showProfile splits from verifiedPhoto. Picasso loads index 0 as the main
     * photo, and onImageClick checks it for placeholder names. bindViews creates the list and
     * first_load clears it before each request.
     */
    lateinit var imgList: ArrayList<String>
    lateinit var asset_net_worth: TextView
    lateinit var broOne: LinearLayout
    lateinit var broFour: LinearLayout
    lateinit var lineGothram: LinearLayout
    lateinit var basicInformationLayout: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var lineFav: LinearLayout
    lateinit var lineIsChild: LinearLayout
    private lateinit var profileForView: TextView
    lateinit var lineLayout11: LinearLayout
    lateinit var app_bar: AppBarLayout
    private lateinit var proName: TextView
    lateinit var titile: TextView
    private lateinit var dateOfBirth: TextView
    private lateinit var subCasteView: TextView
    private lateinit var casteView: TextView
    lateinit var lastLoginView: TextView
    lateinit var resend: TextView
    lateinit var lineLayout111: LinearLayout
    private lateinit var mobile_show: TextView
    lateinit var lineHeight: LinearLayout
    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView
    lateinit var retry: CardView
    /**
     * Handle to the local "matrimony" database opened in bindLayout. matchesStoredValue and both
     * porutham loaders read the viewer's own rows from it (profile, profile_two, profile_three,
     * district), looked up by the stored user_id.
     */
    lateinit var myDatabase: SQLiteDatabase
    private lateinit var pro_mobile: TextView
    private lateinit var pro_profile_id: TextView
    lateinit var line_family_information: LinearLayout
    lateinit var mainView: View
    private lateinit var pro_maritai_status: TextView
    lateinit var line_family_status: LinearLayout
    /**
     * A separate helper that the porutham loaders use for the rasi, star, rasi_star, porutham and
     * porutham_telugu tables. It is queried through queryCursor, whose result is asserted
     * non-null.
     */
    lateinit var dataBaseHelper: Matching_DataBaseHelper
    lateinit var line_family_type: LinearLayout
    lateinit var line_family_value: LinearLayout
    lateinit var line_father_name: LinearLayout
    lateinit var contactNumberView: TextView
    lateinit var line_father_status: LinearLayout
    lateinit var action_call_btn: TextView
    private lateinit var genderView: TextView
    lateinit var share_whats: LinearLayout
    lateinit var line_expectation_details: LinearLayout
    private lateinit var siblingView: TextView
    lateinit var lineCountryLayout: LinearLayout

    lateinit var fullViewImage: RelativeLayout
    lateinit var lineIntDeny: LinearLayout
    /**
     * The last plan dialog shown by showInactiveDialog. When the "pay" flag comes back as "yes",
     * onResume dismisses it if it is showing and then reloads the profile.
     */
    var dialog: Dialog? = null
    lateinit var lineIntAccept: LinearLayout
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var lineIdVerify: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var linevillage: LinearLayout
    lateinit var broTwo: LinearLayout
    lateinit var broThree: LinearLayout
    private lateinit var brotherUnmarried: TextView
    lateinit var lineHavingDosam: LinearLayout
    lateinit var closeLayout: LinearLayout
    lateinit var appBar: AppBarLayout
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var intrest: TextView
    lateinit var lineIntrest: LinearLayout
    lateinit var line15: LinearLayout
    lateinit var lineBirthTime: LinearLayout
    lateinit var lineBirthCity: LinearLayout
    private lateinit var proMobile: TextView
    lateinit var contentLayout: LinearLayout
    lateinit var detailTextOne: TextView
    lateinit var detailTextTwo: TextView
    lateinit var maritalStatusView: TextView
    lateinit var ageView3: TextView
    /**
     * call_timing from the reply. "1" lets the call taps dial and lets the WhatsApp button appear.
     * Any other value makes those taps show callTimeMessage in showOkDialog instead of dialling.
     */
    lateinit var callTime: String
    lateinit var callTimeMessage: String
    lateinit var shareContainer: LinearLayout
    lateinit var contentLay: LinearLayout


    private lateinit var proMaritalStatus: TextView
    private lateinit var proMother: TextView
    private lateinit var motherName: TextView
    private lateinit var religion: TextView
    private lateinit var gothramView: TextView
    private lateinit var proHeight: TextView
    private lateinit var weight: TextView
    private lateinit var bodyType: TextView
    private lateinit var complexion: TextView
    private lateinit var anyDisability: TextView
    private lateinit var proRasi: TextView
    lateinit var starView: TextView
    lateinit var havingDoshamView: TextView
    private lateinit var dosham: TextView
    lateinit var doshamRemarkView: TextView
    private lateinit var country: TextView
    private lateinit var city: TextView
    private lateinit var eating: TextView
    private lateinit var education: TextView
    private lateinit var occupation: TextView
    private lateinit var employed: TextView
    private lateinit var annualIncome: TextView
    private lateinit var familyStatusView: TextView
    private lateinit var familyType: TextView
    lateinit var familyValue: TextView
    private lateinit var fatherName: TextView
    private lateinit var fatherStatus: TextView
    private lateinit var motherStatus: TextView
    private lateinit var brotherMarried: TextView
    private lateinit var sisterMarriedView: TextView
    private lateinit var sisterUnmarriedView: TextView
    private lateinit var about: TextView
    private lateinit var profileText: TextView
    private lateinit var mainName: TextView
    private lateinit var emailShow: TextView
    lateinit var mobileShow: TextView
    private lateinit var workCountry: TextView
    private lateinit var workState: TextView
    private lateinit var workCity: TextView
    private lateinit var interestView: TextView
    private lateinit var favView: TextView
    private lateinit var interestText: TextView
    private lateinit var favoriteText: TextView
    lateinit var matchingText: TextView
    private lateinit var hobbyInterest: TextView
    private lateinit var matchingShow: TextView
    lateinit var isChild: TextView
    private lateinit var childDetails: TextView
    private lateinit var stateText: TextView
    private lateinit var assets: TextView
    private lateinit var expectation: TextView
    private lateinit var district: TextView
    private lateinit var availableCount: TextView
    private lateinit var occupationRemarks: TextView
    private lateinit var alterMobile: TextView
    lateinit var districtPreference: TextView
    private lateinit var division: TextView
    private lateinit var profileDate: TextView
    private lateinit var horoText: TextView
    private lateinit var lockImage: TextView

    private lateinit var proProfileId: TextView

    lateinit var contentText: TextView
    lateinit var contentView: View
    lateinit var txt_intrest: TextView

    private var bodyTypeView: TextView? = null
    private var measurementView: TextView? = null

    private var measurementView2: TextView? = null
    private var homeTownView: TextView? = null
    private var assetsView: TextView? = null
    private var dietView: TextView? = null
    private var addressView: TextView? = null
    private var eduView2: TextView? = null
    lateinit var lineBotInterest: LinearLayout
    lateinit var partnerLayout: LinearLayout
    lateinit var lineFatherStatus: LinearLayout

    lateinit var lineBodyType: LinearLayout
    lateinit var lineDeshamBlock: LinearLayout
    lateinit var lineMotherName: LinearLayout
    lateinit var lineMotherStatus: LinearLayout
    lateinit var lineHavingDosham: LinearLayout

    lateinit var lineStar: LinearLayout
    lateinit var lineSubCaste: LinearLayout
    lateinit var lineHorScope: LinearLayout
    lateinit var lineBlock: LinearLayout
    lateinit var weightLayout: LinearLayout
    lateinit var lineCaste: LinearLayout
    lateinit var lineDrinkingStatus: LinearLayout
    lateinit var linePlaceBirth: LinearLayout
    lateinit var lineGrewUp: LinearLayout

    lateinit var lineFor: LinearLayout

    lateinit var lineAppearance: LinearLayout

    lateinit var lineAsset: LinearLayout

    lateinit var lineEmployed: LinearLayout

    /** The annual income row. */
    lateinit var annualIncomeLayout: LinearLayout

    lateinit var lineExpectationDetails: LinearLayout
    lateinit var lineJathagam: LinearLayout

    lateinit var notesViewLayout: View

    /**
     * lastLoginTime from the reply. onAppBarOffsetChanged formats it with Mat_Utils.formatDateTime
     * and shows it under the name when the header is fully collapsed.
     */
    lateinit var lastLog: String

    var cameraPermissionCode = 0

    lateinit var database: SQLiteDatabase

    lateinit var sharedPreference: Mat_SharedPreference

    /**
     * onShareResult sets this to 1 when the share screen returns RESULT_OK. The next checkPayment
     * adds already_shared=1 to its request and resets the field to 0, so the flag goes with one
     * request only.
     */
    var fullMatchCount = 0

    lateinit var noData: LinearLayout

    lateinit var photoImage: ImageView
    lateinit var horoBackImage: ImageView
    lateinit var profileImage: ImageView

    lateinit var call: LinearLayout
    lateinit var actionCallBtn: LinearLayout
    lateinit var imageContainer: LinearLayout

    lateinit var relayPremium: LinearLayout
    lateinit var fullView: LinearLayout
    /**
     * Horoscope image URLs that showProfile splits from jathakamProof. In first_load its size
     * picks the horoscope layout: hidden for none, front only for one, front and back for two or
     * more. showHoroscope loads the first two entries, and downloadJathagam saves each entry.
     */
    var jathagamList = ArrayList<String?>()
    lateinit var fatherNameView2: TextView
    lateinit var motherNameView: TextView
    lateinit var motherNameView2: TextView
    lateinit var brotInformation: LinearLayout

    lateinit var lineFamilyValue: LinearLayout

    lateinit var notesView: LinearLayout

    lateinit var lineDistrictLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var casteName: TextView

    lateinit var contactNum: LinearLayout
    private lateinit var available_count: TextView
    lateinit var photoRequestButton: TextView
    lateinit var linePartner: LinearLayout

    lateinit var retryCardView: CardView

    lateinit var notes: TextView
    lateinit var lineJathagamView: LinearLayout
    lateinit var photoArea: View
    lateinit var errorView: TextView
    lateinit var resendText: TextView
    lateinit var retryCard: CardView
    lateinit var lineCall: LinearLayout
    lateinit var subCasteLayout: LinearLayout
    lateinit var lineFamilyType: LinearLayout
    lateinit var lineChildCount: LinearLayout
    lateinit var lineLocation: LinearLayout
    lateinit var lineMainworkCountry: LinearLayout
    lateinit var lineMainworkState: LinearLayout
    lateinit var lineDivision: LinearLayout
    lateinit var lineMainworkCity: LinearLayout
    lateinit var lineEmployedProfessional: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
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
    private lateinit var lock_img: View
    lateinit var lineFatherNameVisible: LinearLayout
    lateinit var lineMotherNameVisible: LinearLayout
    lateinit var lineAssetNetWorth: LinearLayout

    private lateinit var pro_name: TextView
    private lateinit var pro_profile_date: TextView
    private lateinit var pro_gender: TextView
    private lateinit var pro_date_of_birth: TextView
    private lateinit var pro_gothram: TextView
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

    /**
     * The favourite note (fremark) from a reply for a favourited profile. It is assigned only when
     * fremark is not empty, and the companion's note dialogs show and prefill it.
     */
    var noteMessage: String? = null
    /**
     * mobile1 and mobileNumberSecond from the reply, kept apart from the displayed text because
     * pro_mobile may show temmobile instead. checkPayment dials them and showContactDetails puts
     * them on screen once the contact opens.
     */
    var mob1: String? = null
    var mob2: String? = null

    lateinit var lineSisterUnmarried2: LinearLayout

    private lateinit var pro_district_prefrence: TextView
    lateinit var lineDistrictPrefDetails2: LinearLayout

    lateinit var assetDetail: TextView

    lateinit var eatingHabit: TextView
    lateinit var lineTemple: LinearLayout

    lateinit var proTemple: TextView
    lateinit var templeId: ArrayList<String?>
    private lateinit var pro_star: TextView
    private lateinit var pro_hobby_interests: TextView

    lateinit var nativeCountry: String
    var position2 = -1

    lateinit var fav: View
    lateinit var txt_favorite: TextView
    private lateinit var pro_having_dosham: TextView

    private lateinit var txt_horo: View

    var horoscopeInformationLayout: LinearLayout? = null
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


    lateinit var circularImageView: Mat_CircularImageView_One
    private var pd: Dialog? = null
    lateinit var interestMain: String
    lateinit var comingFrom: String
    lateinit var horoscopeTitle: String
    lateinit var familyLayout: LinearLayout
    lateinit var actionLayout: LinearLayout
    lateinit var zodiacLayout: LinearLayout
    lateinit var dpRemoveBtm: LinearLayout
    lateinit var filteredList: ArrayList<Any>
    private var responseCount = 0
    lateinit var lineDrinking: LinearLayout
    lateinit var horoscopeLayout: LinearLayout
    lateinit var fullDosham: LinearLayout
    lateinit var assetNetWorth: TextView
    lateinit var hideLayout: LinearLayout
    lateinit var mainWorkLocation: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
    lateinit var lineComplexion: LinearLayout
    lateinit var lineProfileFor: LinearLayout
    lateinit var lineFather: LinearLayout
    lateinit var lineMother: LinearLayout
    lateinit var assetDetailLayout: LinearLayout
    lateinit var disabilityLayout: LinearLayout
    lateinit var appBarLayout: AppBarLayout
    lateinit var lineAnyDisability: LinearLayout
    lateinit var noDataText: TextView
    lateinit var horoscopeInformationLayoutView: LinearLayout
    lateinit var lineEducationDetails: LinearLayout
    lateinit var lineOccupation: LinearLayout
    lateinit var lineSalary: LinearLayout
    lateinit var backImage: ImageView
    lateinit var lineActionCallBtn: LinearLayout
    lateinit var lineInterest: LinearLayout
    lateinit var lineHeightDetails: LinearLayout
    lateinit var alternativeMobileLayout: LinearLayout
    lateinit var ageText: TextView
    private lateinit var callTimeView: TextView
    lateinit var bodyTypeText: TextView
    lateinit var familyValueText: TextView
    lateinit var lineLayout3: LinearLayout
    lateinit var horoscopeUrl: String
    lateinit var lineReport: LinearLayout
    lateinit var profileIdView: TextView
    lateinit var lineWeight: LinearLayout
    lateinit var lineDosham: LinearLayout
    lateinit var lineWorkLocation: LinearLayout
    /**
     * Launches the share intent from onOfferButtonClick and passes the share screen's result to
     * onShareResult. It is registered as a property initializer, so it exists before the fragment
     * is created, as registerForActivityResult requires.
     */
    private var fullViewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onShareResult(result) }
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onPermissionResult(granted) }

    private lateinit var create_createId: TextView
    lateinit var lineHobbies: LinearLayout
    lateinit var addressLayout: LinearLayout
    private lateinit var digitalTextbefore: TextView
    lateinit var callLayout: LinearLayout
    /**
     * Requests one runtime permission: onPermissionDialogOk and testAlert pass
     * WRITE_EXTERNAL_STORAGE. A grant runs downloadJathagam and a refusal does nothing here.
     */
    private val lastLoginLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->

            if (isGranted) {
                downloadJathagam()
            }
        }

    lateinit var resendTextView: TextView
    private var fmpos = 0

    lateinit var lineEducation: LinearLayout
    lateinit var lineHeight2: LinearLayout
    private var type: String = ""
    private lateinit var notices_entry_view: LinearLayout
    lateinit var line_mainwork_city: LinearLayout
    lateinit var line_mainwork_state: LinearLayout
    lateinit var line_mainwork_country: LinearLayout
    lateinit var line_mother_status: LinearLayout
    lateinit var line_mother_name: LinearLayout
    lateinit var line_fam_value: LinearLayout
    lateinit var line_fam_type: LinearLayout
    private var notice_list: Boolean = false

    lateinit var fullScreenDialog: Dialog

    private lateinit var doorStateView: TextView
    private lateinit var stateView: TextView
    private lateinit var recievedReplyView: TextView
    private lateinit var viewerCnt: TextView
    private lateinit var empStatus: TextView
    private lateinit var healthCondition: TextView
    private lateinit var fatherOccupation: TextView
    private lateinit var motherOccupation: TextView
    private lateinit var siblings: TextView



    private lateinit var intillaguTview: TextView
    private lateinit var manGalam: TextView
    private lateinit var manRedhio: TextView
    private lateinit var manAddress: TextView




    private lateinit var nationalty: TextView



    private lateinit var animation1: LinearLayout
    private lateinit var img_img: ImageView
    private lateinit var love_img: ImageView
    private lateinit var alpha_img: ImageView
    private lateinit var ytEmbedd: LinearLayout

    private lateinit var fullViewLayout: LinearLayout
    private lateinit var ishtamtext: TextView

    private lateinit var dobView: TextView
    lateinit var full_view_image: RelativeLayout
    lateinit var last_log: String
    lateinit var line_profile_for: LinearLayout
    lateinit var jathagam_List: ArrayList<*>
    lateinit var line_occupation_remarks: LinearLayout
    lateinit var full_dosham: LinearLayout
    lateinit var line_occupation: LinearLayout
    lateinit var horoscope_information_layout: LinearLayout
    lateinit var full_view: LinearLayout
    private lateinit var sisterUnmarried: TextView
    lateinit var lineBrother: LinearLayout
    lateinit var intrest_msg: TextView
    lateinit var line_lifestyle_information: LinearLayout
    private lateinit var sisterMarried: TextView
    lateinit var line_professional_information: LinearLayout
    lateinit var horo_front: ImageView
    lateinit var horo_back: ImageView
    lateinit var db: Matching_DataBaseHelper
    lateinit var horoDownload: TextView
    lateinit var lineSister: LinearLayout
    lateinit var horoView: TextView
    lateinit var line_other_information: LinearLayout
    lateinit var line_report: LinearLayout
    lateinit var line_marraige: LinearLayout
    lateinit var lastLogin: TextView
    lateinit var line_star: LinearLayout
    lateinit var line_action_call_btn: LinearLayout
    lateinit var line_state_layout: LinearLayout
    lateinit var line_alternative: LinearLayout
    lateinit var line_sub_caste: LinearLayout
    lateinit var line_any_disability: LinearLayout
    lateinit var line_wight: LinearLayout
    lateinit var line_asset_detail: LinearLayout
    lateinit var line_zodiac: LinearLayout
    lateinit var line_asset_net_worth: LinearLayout
    lateinit var location_information_layout: LinearLayout
    lateinit var line_block: LinearLayout
    lateinit var main_horo: LinearLayout
    lateinit var line_body_type: LinearLayout
    lateinit var main_work_location: LinearLayout
    lateinit var line_bot_intrest: LinearLayout
    lateinit var marri_status: String
    lateinit var line_call: LinearLayout
    lateinit var matching_lay: LinearLayout
    lateinit var line_child_details: LinearLayout
    lateinit var line_city_layout: LinearLayout
    lateinit var line_cmplexion: LinearLayout
    lateinit var line_contry_layout: LinearLayout
    lateinit var no_data: LinearLayout
    lateinit var line_devision: LinearLayout
    lateinit var note_message: String
    lateinit var line_district_layout: LinearLayout
    lateinit var line_district_pref_layout: LinearLayout
    lateinit var line_drink_layout: LinearLayout
    lateinit var line_eating_habit: LinearLayout
    lateinit var line_education: LinearLayout
    lateinit var root_view: View
    lateinit var txt_no_data: TextView

        lateinit var profile_image: ImageView
        lateinit var photo_req_btn: TextView
        lateinit var line_employed_professional: LinearLayout
        lateinit var line_district_pref_details: LinearLayout
        lateinit var line_employed: LinearLayout
        lateinit var relay_premium:LinearLayout
        lateinit var notes_view:View
        private lateinit var pro_matching: TextView


    /**
     * setHasOptionsMenu(true) makes the host call this fragment's onCreateOptionsMenu and
     * onOptionsItemSelected, which hold the block, don't-show, report, FAQ and call items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments
        // requireArguments throws when the fragment has no arguments, so pages should come from
        // newInstance. A missing "pos" key gives 0.
        position = this.requireArguments().getInt("pos")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu first drops items that the activity or an earlier page added, so the
        // bar shows fragment_menu's items alone.
        menu.clear()
        inflater.inflate(R.menu.fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Inflates the layout and binds its views but loads no data. first_load starts from
     * setMenuVisibility, from flags checked in onResume, from the retry card or from
     * refreshProfile.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.mat_other_profile, container, false)
        Mat_Utils.applySavedLanguage(requireContext())

        toolbar = rootView.findViewById(R.id.toolbar)
        collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout)
        collapsingToolbarLayout.setTitleEnabled(false)
        toolbar.title = ""
        (requireContext() as AppCompatActivity).setSupportActionBar(toolbar)
        // The context is cast to AppCompatActivity on the line above and here, so the host must be
        // one. setSupportActionBar has just made this toolbar the action bar, so supportActionBar
        // is set and the !! below holds.
        val actionBar =
            (requireContext() as AppCompatActivity).supportActionBar
        toolbar.inflateMenu(R.menu.fragment_menu)
        // The up arrow that this enables finishes the hosting activity through onNavigationClick.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(view) }
        // bindLayout must come before the three listeners below, because they use
        // photoRequestButton, app_bar and fullViewImage, which it assigns.
        bindLayout(rootView)

        photoRequestButton.setOnClickListener { view -> onPhotoRequestClick(view) }

        // The listener is called as the header scrolls. onAppBarOffsetChanged shows the name and
        // last login in the toolbar only when the header is fully collapsed.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        fullViewImage.setOnClickListener { view -> onImageClick(view) }
        return rootView
    }

    /**
     * Binds this full view to a mat_other_profile layout: its views, the member's own tables (for
     * the porutham) and the porutham data. Mat_Intrest_Activity binds it to its own layout.
     */
    fun bindLayout(rootView: View) {
        // Opens the private "matrimony" database, creating it if it does not exist, and keeps the
        // handle in myDatabase for the partner-preference and porutham checks.
        val dbTemp = requireContext().openOrCreateDatabase(
            "matrimony",
            Context.MODE_PRIVATE, null
        )
        myDatabase = dbTemp
        dataBaseHelper = Matching_DataBaseHelper(requireContext())
        sharedPreference = Mat_SharedPreference()
        // These three ids are bound here and also in bindViews under other names. photoRequestText
        // and photoRequestButton are the same photo_req_btn.
        photoRequestText = rootView.findViewById(R.id.photo_req_btn)
        action_call_btn = rootView.findViewById(R.id.action_call_btn)
        actionCallButtonLayout = rootView.findViewById(R.id.line_action_call_btn)
        horoDownload = rootView.findViewById(R.id.horo_download)
        horoView = rootView.findViewById(R.id.horo_view)

        // bindViews also hides the content when offline, so the no-data screen with its retry card
        // is already in place before any load.
        bindViews(rootView)
    }

    /**
     * Returns true for every item, marking it handled. Each item that needs a network shows
     * internet_toast when Mat_Utils reports none.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_dont_show) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                showDontMessageDialog()
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_block) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                showBlockDialog()
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_report) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val intent = Intent(requireContext(), Mat_Report_Profile::class.java)
                intent.putExtra("id", "" + profileId())
                intent.putExtra("name", "" + profileName())
                intent.putExtra("pro_id", "" + pro_profile_id.text)
                startActivity(intent)
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_report1) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                // The FAQ address is faqUrl with "langID=" and the stored "mat_lang" value added.
                // For example, a stored value of 2 adds "langID=2".
                val url = (Mat_Utils.faqUrl + "langID="
                        + sharedPreference.readString(requireContext(), "mat_lang"))
                Mat_Utils.loadUrlInWebViewprivacy(url, requireContext())
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_block1) {
            // A tag of "Show" means the number on screen is the locked temmobile, so this item
            // asks for access instead of dialling.
            if (pro_mobile.tag.toString() == "Show") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {

                    // A marital status tag of "1" goes through showMessage; any other
                    // value goes straight to saveLog.
                    if (pro_maritai_status.tag == "1") {
                        showMessage("")
                    } else {
                        saveLog("")
                    }
                } else {
                    ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            } else {

                // Only dial when the button shows the call label (English, Tamil or Telugu)
                if (mobile_show.text.toString() == "CALL" || mobile_show.text.toString() == "அழைக்க" || mobile_show.text.toString() == "కాల్ చేయండి") {
                    if (callTime == "1") {
                        if (pro_alter_mobile.text.toString() == "") {
                            Mat_Utils.dialPhoneNumber(
                                pro_mobile.text.toString(),
                                requireContext()
                            )
                        } else {
                            // With an alternative number, both numbers are joined with a comma in
                            // one dial request, for example "12345,67890".
                            Mat_Utils.dialPhoneNumber(
                                pro_mobile.text.toString() + "," + pro_alter_mobile.text.toString(),
                                requireContext()
                            )
                        }
                    } else {
                        showOkDialog(callTimeMessage)
                    }
                }
            }
        }
        return true
    }

    /**
     * Runs getDeleteReportVerifyFromUrl with the given value behind a progress dialog that the
     * user cannot cancel. onOfferButtonClick passes the plan's button_url as profileId.
     * FreePlanClaimCallback receives the dialog, the callback and the context to handle the reply.
     */
    fun freePlanClaim(
        context: Context,
        profileId: String?,
        callback: CustomCallback
    ) {
        val progressDialog = ProgressDialog.show(
            context,
            null,
            context.resources.getString(R.string.loading)
        )
        progressDialog.setCancelable(false)

        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val apiService = retrofit!!.create(Get_Details_Api::class.java)

        // profileId is asserted non-null, so a null value throws before the request is queued.
        val call = apiService.getDeleteReportVerifyFromUrl(profileId!!)
        call.enqueue(
            FreePlanClaimCallback(
                progressDialog,
                callback,
                context
            )
        )
    }

    /**
     * A dialog appears only when WRITE_EXTERNAL_STORAGE is missing. When the permission is already
     * held, the horoscope images are saved at once, with no jathagam_download check against the
     * server.
     */
    fun checkStoragePermission() {

        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            alertDialogBuilder.setMessage(resources.getString(R.string.download_image))

            // After the first request (flag 1), if the system would no longer show its prompt, the
            // text changes to enable_settings. This matches onPermissionDialogOk, which then opens
            // the app's settings page.
            if (sharedPreference.readInt(requireActivity(), "first_time_permission_call") == 1) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {

                    alertDialogBuilder.setMessage(resources.getString(R.string.enable_settings))
                }
            }

            alertDialogBuilder.setPositiveButton(R.string.ok) { arg0, arg1 -> onPermissionDialogOk(arg0, arg1) }

            alertDialogBuilder.setNegativeButton(R.string.cancel_one) { dialog, which -> onPermissionDialogCancel(dialog, which) }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()

        } else {
            downloadJathagam()
        }
    }

    /**
     * Other screens leave one-shot "yes" flags in shared preferences. Each flag is read here,
     * reset to "" and acted on. "pay" also dismisses the plan dialog held in dialog before
     * reloading.
     */
    override fun onResume() {
        if (sharedPreference.readString(requireContext(), "pay") == "yes") {
            sharedPreference.writeString(requireContext(), "pay", "")
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            first_load()
        } else if (sharedPreference.readString(requireContext(), "full_view_reload") == "yes") {
            // This branch runs only when "pay" is not "yes". If both flags are set,
            // "full_view_reload" is left for a later resume.
            sharedPreference.writeString(requireContext(), "full_view_reload", "")
            first_load()
        }
        // pay_interest and pay_photo open the interest and photo request dialogs again. The flag
        // is cleared right after the dialog is shown.
        if (sharedPreference.readString(requireContext(), "pay_interest") == "yes") {
            showInterestDialog()
            sharedPreference.writeString(requireContext(), "pay_interest", "")
        }
        if (sharedPreference.readString(requireContext(), "pay_photo") == "yes") {
            showPhotoRequestDialog()
            sharedPreference.writeString(requireContext(), "pay_photo", "")
        }
        // This is checked apart from the branches above, so one resume can call first_load
        // twice.
        if (sharedPreference.readString(requireContext(), "photo_reload") == "yes") {
            sharedPreference.writeString(requireContext(), "photo_reload", "")
            first_load()
        }
        super.onResume()
    }

    /**
     * Both interest views stop taking taps first. onInterestCancel, the dismiss listener, turns
     * them back on however the dialog closes. Only an intrest tag of "0" opens the dialog;
     * first_load sets "0" when neither isrequest nor user_intrest_request is set.
     */
    fun showInterestDialog() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            intrest.isClickable = false
            lineIntrest.isClickable = false
            if (intrest.tag == "0") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(resources.getString(R.string.please_con))
                    builder.setMessage(resources.getString(R.string.interest_msg))
                    // Yes sends a "request" with interestCallback, so a subclass can handle the
                    // reply. No only dismisses, which also fires the dismiss listener.
                    builder.setPositiveButton(R.string.yes) { di, i -> onInterestYes(di, i) }
                    builder.setNegativeButton(R.string.no) { di, i -> onInterestNo(di, i) }
                    builder.setOnDismissListener { dialog -> onInterestCancel(dialog) }
                    builder.create().show()
                } else {
                    ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A true value loads the profile for this page at the moment it becomes the visible menu
     * owner. The 1 ms post moves first_load out of this call, and loadIfAttached skips it if the
     * page has been detached by then.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            Handler(Looper.myLooper()!!).postDelayed({ loadIfAttached() }, 1)
        }
    }

    // Empty or "0" values show a placeholder; list values are formatted for display.
    fun resolvePartnerValue(value: String?): String {
        // The placeholder depends on the stored "what_lang": "Not Mention" for Telugu and "Any"
        // otherwise. With English stored, null, "" and "0" all give "Any", "[3, 5]" goes through
        // Mat_Partnerprefrence.parseId, and "abc" is returned as it is.
        val anyLabel = if (sharedPreference.readString(requireContext(), "what_lang") == "Telugu") {
            "Not Mention"
        } else {
            "Any"
        }
        return when {
            value == null -> anyLabel
            value.isEmpty() || value == "0" -> anyLabel
            value.startsWith("[") -> Mat_Partnerprefrence.parseId(value)
            else -> value
        }
    }

    /**
     * Binds the layout's views, often one id under several names, hides the content when offline,
     * and wires the note, report, block, favourite, retry and porutham taps. It runs from
     * bindLayout. imgList and jathagamList are created here, so first_load needs it to have run.
     */
    private fun bindViews(view: View) {
        // Views read under these names, bound to their ids as well
        title = view.findViewById(R.id.tool_titil)
        // call and line_action_call_btn are the same view. first_load later gives it the handler
        // that passes "call" to checkPayment.
        call = view.findViewById(R.id.line_action_call_btn)
        appCompatImageView1 = view.findViewById(R.id.appCompatImageView1)
        pro_alter_mobile = view.findViewById(R.id.pro_alter_mobile)
        text_calculate = view.findViewById(R.id.text_calculate)
        resend_img = view.findViewById(R.id.resend_img)
        lineGothram = view.findViewById(R.id.line_gothram)
        lineHobbiesInterests = view.findViewById(R.id.line_hobbies_interests)
        lineFav = view.findViewById(R.id.line_fav)
        app_bar = view.findViewById(R.id.app_bar)
        resend = view.findViewById(R.id.resend)
        mobile_show = view.findViewById(R.id.mobile_show)
        lineHeight = view.findViewById(R.id.line_height)
        retry = view.findViewById(R.id.retry)
        // pro_mobile's tag locks the contact. showProfile sets it to "Show" when temmobile is
        // present and to "" otherwise, and showContactDetails clears it once check_payment opens
        // the contact.
        pro_mobile = view.findViewById(R.id.pro_mobile)
        pro_profile_id = view.findViewById(R.id.pro_profile_id)
        line_family_information = view.findViewById(R.id.line_family_information)
        line_family_status = view.findViewById(R.id.line_family_status)
        line_family_type = view.findViewById(R.id.line_family_type)
        line_family_value = view.findViewById(R.id.line_family_value)
        line_father_name = view.findViewById(R.id.line_father_name)
        line_father_status = view.findViewById(R.id.line_father_status)
        share_whats = view.findViewById(R.id.share_whats)
        line_expectation_details = view.findViewById(R.id.line_expectation_details)
        fullViewImage = view.findViewById(R.id.full_view_image)
        lineLifestyleInformation = view.findViewById(R.id.line_lifestyle_information)
        intrest = view.findViewById(R.id.intrest)
        txt_intrest = view.findViewById(R.id.txt_intrest)
        lineStar = view.findViewById(R.id.line_star)
        lineSubCaste = view.findViewById(R.id.line_sub_caste)
        lineEmployed = view.findViewById(R.id.line_employed)
        annualIncomeLayout = view.findViewById(R.id.line_annual_income)
        lineExpectationDetails = view.findViewById(R.id.line_expectation_details)
        fullView = view.findViewById(R.id.full_view)
        notesView = view.findViewById(R.id.notes_view)
        available_count = view.findViewById(R.id.available_count)
        lineFamilyType = view.findViewById(R.id.line_family_type)
        lineMainworkCity = view.findViewById(R.id.line_mainwork_city)
        lineEatingHabit = view.findViewById(R.id.line_eating_habit)
        lineFamilyInformation = view.findViewById(R.id.line_family_information)
        lineFamilyStatus = view.findViewById(R.id.line_family_status)
        lineAssetDetail = view.findViewById(R.id.line_asset_detail)
        lineDistrictPrefDetails = view.findViewById(R.id.line_district_pref_details)
        lock_img = view.findViewById(R.id.lock_img)
        pro_name = view.findViewById(R.id.pro_name)
        pro_profile_date = view.findViewById(R.id.pro_profile_date)
        pro_gender = view.findViewById(R.id.pro_gender)
        pro_date_of_birth = view.findViewById(R.id.pro_date_of_birth)
        pro_gothram = view.findViewById(R.id.pro_gothram)
        pro_is_child = view.findViewById(R.id.pro_is_child)
        pro_child_details = view.findViewById(R.id.pro_child_details)
        pro_religion = view.findViewById(R.id.pro_religion)
        pro_caste = view.findViewById(R.id.pro_caste)
        pro_height = view.findViewById(R.id.pro_height)
        pro_body_type = view.findViewById(R.id.pro_body_type)
        pro_rasi = view.findViewById(R.id.pro_rasi)
        pro_dosham = view.findViewById(R.id.pro_dosham)
        pro_dosham_remark = view.findViewById(R.id.pro_dosham_remark)
        pro_country = view.findViewById(R.id.pro_country)
        pro_district = view.findViewById(R.id.pro_district)
        pro_city = view.findViewById(R.id.pro_city)
        pro_education = view.findViewById(R.id.pro_education)
        pro_employed = view.findViewById(R.id.pro_employed)
        pro_annual_income = view.findViewById(R.id.pro_annual_income)
        pro_family_status = view.findViewById(R.id.pro_family_status)
        pro_family_type = view.findViewById(R.id.pro_family_type)
        pro_family_value = view.findViewById(R.id.pro_family_value)
        pro_father_name = view.findViewById(R.id.pro_father_name)
        pro_mother_name = view.findViewById(R.id.pro_mother_name)
        pro_brother_unmarried = view.findViewById(R.id.pro_brother_unmarried)
        pro_sister_married = view.findViewById(R.id.pro_sister_married)
        pro_sister_unmarried = view.findViewById(R.id.pro_sister_unmarried)
        pro_about = view.findViewById(R.id.pro_about)
        pro_txt = view.findViewById(R.id.pro_txt)
        pro_assets = view.findViewById(R.id.pro_assets)
        pro_work_country = view.findViewById(R.id.pro_work_country)
        pro_work_state = view.findViewById(R.id.pro_work_state)
        pro_work_city = view.findViewById(R.id.pro_work_city)
        pro_expect = view.findViewById(R.id.pro_expect)
        pro_marraige = view.findViewById(R.id.pro_marraige)
        pro_district_prefrence = view.findViewById(R.id.pro_district_prefrence)
        fav = view.findViewById(R.id.fav)
        txt_favorite = view.findViewById(R.id.txt_favorite)
        txt_horo = view.findViewById(R.id.txt_horo)
        pro_state = view.findViewById(R.id.pro_state)
        lineStateLayout = view.findViewById(R.id.line_state_layout)
        lineAnyDisability = view.findViewById(R.id.line_any_disability)
        line_mainwork_city = view.findViewById(R.id.line_mainwork_city)
        line_mainwork_state = view.findViewById(R.id.line_mainwork_state)
        line_mainwork_country = view.findViewById(R.id.line_mainwork_country)
        line_mother_status = view.findViewById(R.id.line_mother_status)
        line_mother_name = view.findViewById(R.id.line_mother_name)
        full_view_image = view.findViewById(R.id.full_view_image)
        line_profile_for = view.findViewById(R.id.line_profile_for)
        line_occupation_remarks = view.findViewById(R.id.line_occupation_remarks)
        full_dosham = view.findViewById(R.id.full_dosham)
        line_occupation = view.findViewById(R.id.line_occupation)
        horoscope_information_layout = view.findViewById(R.id.horoscope_information_layout)
        full_view = view.findViewById(R.id.full_view)
        intrest_msg = view.findViewById(R.id.intrest_msg)
        line_lifestyle_information = view.findViewById(R.id.line_lifestyle_information)
        line_professional_information = view.findViewById(R.id.line_professional_information)
        line_other_information = view.findViewById(R.id.line_other_information)
        line_report = view.findViewById(R.id.line_report)
        lastLogin = view.findViewById(R.id.last_login)
        line_star = view.findViewById(R.id.line_star)
        line_action_call_btn = view.findViewById(R.id.line_action_call_btn)
        line_state_layout = view.findViewById(R.id.line_state_layout)
        line_alternative = view.findViewById(R.id.line_alternative)
        line_sub_caste = view.findViewById(R.id.line_sub_caste)
        line_any_disability = view.findViewById(R.id.line_any_disability)
        line_wight = view.findViewById(R.id.line_wight)
        line_asset_detail = view.findViewById(R.id.line_asset_detail)
        line_zodiac = view.findViewById(R.id.line_zodiac)
        line_asset_net_worth = view.findViewById(R.id.line_asset_net_worth)
        location_information_layout = view.findViewById(R.id.location_information_layout)
        line_block = view.findViewById(R.id.line_block)
        line_body_type = view.findViewById(R.id.line_body_type)
        main_work_location = view.findViewById(R.id.main_work_location)
        line_bot_intrest = view.findViewById(R.id.line_bot_intrest)
        line_call = view.findViewById(R.id.line_call)
        matching_lay = view.findViewById(R.id.matching_lay)
        line_child_details = view.findViewById(R.id.line_child_details)
        line_city_layout = view.findViewById(R.id.line_city_layout)
        line_cmplexion = view.findViewById(R.id.line_cmplexion)
        line_contry_layout = view.findViewById(R.id.line_contry_layout)
        line_devision = view.findViewById(R.id.line_devision)
        line_district_layout = view.findViewById(R.id.line_district_layout)
        line_eating_habit = view.findViewById(R.id.line_eating_habit)
        line_education = view.findViewById(R.id.line_education)
        avLoadingIndicatorView = view.findViewById(R.id.avi)
        horoBack = view.findViewById(R.id.img_horoscope_back)
        // pro_maritai_status and proMaritalStatus both bind pro_marital_status. showProfile stores
        // marital_status_id in its tag for the menu's call item.
        pro_maritai_status = view.findViewById(R.id.pro_marital_status)
        contentLayout = view.findViewById(R.id.content_lay)
        contentText = view.findViewById(R.id.content_text)
        contentView = view.findViewById(R.id.content_view)
        partnerLayout = view.findViewById(R.id.partner_layout)
        lineHavingDosham = view.findViewById(R.id.line_having_dosam)
        lineHorScope = view.findViewById(R.id.horoscope_information_layout)
        horoBackImage = view.findViewById(R.id.img_horoscope_back)
        photoRequestButton = view.findViewById(R.id.photo_req_btn)
        lineJathagamView = view.findViewById(R.id.main_horoscope)
        photoArea = view.findViewById(R.id.full_view_image)
        errorView = view.findViewById(R.id.resend)
        retryCard = view.findViewById(R.id.retry)
        lineLocation = view.findViewById(R.id.location_information_layout)
        lineMarriageUrgency = view.findViewById(R.id.line_expectation_marraige)
        lineWorkCountry = view.findViewById(R.id.line_mainwork_country)
        lineWorkState = view.findViewById(R.id.line_mainwork_state)
        lineWorkCity = view.findViewById(R.id.line_mainwork_city)
        lineBrotherMarried = view.findViewById(R.id.line_brother_married)
        lineBrotherUnmarried = view.findViewById(R.id.line_brother_unmarried)
        lineSisterMarried = view.findViewById(R.id.line_sister_married)
        lineSisterUnmarried = view.findViewById(R.id.line_sister_unmarried)
        lineFamilyExpectation = view.findViewById(R.id.line_expectation_details)
        lineFatherNameVisible = view.findViewById(R.id.line_father_name)
        lineMotherNameVisible = view.findViewById(R.id.line_mother_name)
        pro_mother_tounge = view.findViewById(R.id.pro_mother_tongue)
        pro_subcaste = view.findViewById(R.id.pro_sub_caste)
        pro_occupation = view.findViewById(R.id.pro_ocupation)
        pro_occupation_remarks = view.findViewById(R.id.pro_ocupation_remarks)
        pro_brother_married = view.findViewById(R.id.pro_broter_married)
        pro_star = view.findViewById(R.id.pro_star_natchathiram)
        pro_hobby_interests = view.findViewById(R.id.pro_hobby_interest)
        pro_having_dosham = view.findViewById(R.id.pro_havin_dosham)
        lineDistrictPreference = view.findViewById(R.id.line_district_pref_details)
        // interestDeclineButton, intrest_msg and intrestMsg are one view.
        // setInterestAcceptAndDeclineButton copies its current text into txt_intrest.
        interestDeclineButton = view.findViewById(R.id.intrest_msg)
        // matches, pro_matching and matchingText are one view. The Tamil loader writes "n/12" into
        // it and the Telugu loader writes the porutham_telugu value.
        matches = view.findViewById(R.id.pro_matching)
        pro_matching = view.findViewById(R.id.pro_matching)
        lineHavingDoshamBlock = view.findViewById(R.id.full_dosham)
        appBarLayout = view.findViewById(R.id.app_bar)
        lineInterest = view.findViewById(R.id.line_intrest)
        lineWeight = view.findViewById(R.id.line_wight)
        addressLayout = view.findViewById(R.id.address_layout)
        lineEducation = view.findViewById(R.id.line_education)
        siblings = view.findViewById(R.id.sibling)

        lineAssetNetWorth = view.findViewById(R.id.line_asset_net_worth)
        assetNetWorth = view.findViewById(R.id.pro_assets_net_worth)
        lineIdVerify = view.findViewById(R.id.line_id_verify)
        districtPrefDetailsLayout = view.findViewById(R.id.line_district_pref_details)
        districtPreference = view.findViewById(R.id.pro_district_prefrence)
        contactNumberView = view.findViewById(R.id.contact_number_label)
        expectationMarriageLayout = view.findViewById(R.id.line_expectation_marraige)
        circleImage = view.findViewById(R.id.appCompatImageView1)
        appCompatImageView2 = view.findViewById(R.id.appCompatImageView2)
        textCalculate = view.findViewById(R.id.text_calculate)
        contentLay = view.findViewById(R.id.content_lay)
        shareWhats = view.findViewById(R.id.share_whats)
        mobileClickView = view.findViewById(R.id.share_whats)
        lineFemaleOnly = view.findViewById(R.id.line_female_only)
        horoDownloadButton = view.findViewById(R.id.horo_download)
        lineResendPhoto = view.findViewById(R.id.line_resend_photo)
        ownPhotoImage = view.findViewById(R.id.appCompatImageView1)
        // photoImage and profileImage both bind pro_img_1, and Picasso loads the member's main or
        // blurred photo into photoImage.
        photoImage = view.findViewById(R.id.pro_img_1)
        resendTextView = view.findViewById(R.id.resend)
        lineOccupationRemarks = view.findViewById(R.id.line_occupation_remarks)
        alternativeMobileLayout = view.findViewById(R.id.line_alternative)
        alterMobile = view.findViewById(R.id.pro_alter_mobile)

        occupationRemarks = view.findViewById(R.id.pro_ocupation_remarks)

        lineBotInterest = view.findViewById(R.id.line_bot_intrest)
        lineIntAccept = view.findViewById(R.id.line_int_accept)
        lineIntDeny = view.findViewById(R.id.line_int_deny)
        intrestMsg = view.findViewById(R.id.intrest_msg)
        lineDivision = view.findViewById(R.id.line_devision)
        subCasteLayout = view.findViewById(R.id.line_sub_caste)
        gothramLayout = view.findViewById(R.id.line_gothram)
        lineHoroOne = view.findViewById(R.id.line_horo_one)
        profileDate = view.findViewById(R.id.pro_profile_date)
        division = view.findViewById(R.id.pro_division)
        horoText = view.findViewById(R.id.txt_horo)
        availableCount = view.findViewById(R.id.available_count)
        lockImage = view.findViewById(R.id.lock_img)

        // Button
        retryCardView = view.findViewById(R.id.retry)
        // mainHoro must be bound before the next line reads it back.
        mainHoro = view.findViewById(R.id.main_horoscope)
        horoFront = view.findViewById(R.id.img_horoscope_front)
        horoscopeBackView = view.findViewById(R.id.img_horoscope_back)
        // The horoscope block starts hidden. first_load shows it when the reply brings horoscope
        // images.
        mainHoro.visibility = View.GONE

        toolbarTitleView = view.findViewById(R.id.tool_titil)
        lastLoginText = view.findViewById(R.id.last_login)
        appBar = view.findViewById(R.id.app_bar)
        fullViewSection = view.findViewById(R.id.full_view)
        contentText.visibility = View.GONE
        contentView.visibility = View.GONE
        loadingAnimation = view.findViewById(R.id.avi)
        // noData has to be bound before the network check, which reads it in both branches.
        noData = view.findViewById(R.id.no_data_found)
        interestText = view.findViewById(R.id.txt_intrest)
        favoriteText = view.findViewById(R.id.txt_favorite)

        // Without a connection only the no-data screen and its retry card are shown
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            noData.visibility = View.GONE
        } else {
            contentLayout.visibility = View.GONE
            contentView.visibility = View.GONE
            contentText.visibility = View.GONE
            noData.visibility = View.VISIBLE
            // retryCard is read here and again when its click listener is attached, so the view
            // it holds must already be bound.
            retryCard.visibility = View.VISIBLE
        }
        // matching_lay holds the porutham score. The porutham loaders show or hide it depending on
        // whether a score could be looked up.
        matchingLay = view.findViewById(R.id.matching_lay)
        lineChildDetails = view.findViewById(R.id.line_child_details)
        lineIsChild = view.findViewById(R.id.line_is_child)
        isChild = view.findViewById(R.id.pro_is_child)
        childDetails = view.findViewById(R.id.pro_child_details)
        assets = view.findViewById(R.id.pro_assets)
        expectation = view.findViewById(R.id.pro_expect)
        fullDoshamLayout = view.findViewById(R.id.full_dosham)
        employedLayout = view.findViewById(R.id.line_employed)
        lineOccupation = view.findViewById(R.id.line_occupation)
        mainWorkLocation = view.findViewById(R.id.main_work_location)
        siblingView = view.findViewById(R.id.sibling)

        oneBroLayout = view.findViewById(R.id.one_bro)
        broTwo = view.findViewById(R.id.two_bro)
        broThree = view.findViewById(R.id.three_bro)
        fourBroLayout = view.findViewById(R.id.four_bro)
        matchingShow = view.findViewById(R.id.matching_show)
        matchingText = view.findViewById(R.id.pro_matching)
        emailShow = view.findViewById(R.id.email_show)
        mobileShow = view.findViewById(R.id.mobile_show)
        profileImage = view.findViewById(R.id.pro_img_1)
        mainName = view.findViewById(R.id.main_name)
        profileText = view.findViewById(R.id.pro_txt)

        profileForView = view.findViewById(R.id.pro_profile)
        proProfileId = view.findViewById(R.id.pro_profile_id)
        proName = view.findViewById(R.id.pro_name)
        genderView = view.findViewById(R.id.pro_gender)
        dateOfBirth = view.findViewById(R.id.pro_date_of_birth)
        proMobile = view.findViewById(R.id.pro_mobile)
        proMaritalStatus = view.findViewById(R.id.pro_marital_status)
        proMother = view.findViewById(R.id.pro_mother)
        religion = view.findViewById(R.id.pro_religion)
        casteView = view.findViewById(R.id.pro_caste)
        subCasteView = view.findViewById(R.id.pro_sub_caste)
        gothramView = view.findViewById(R.id.pro_gothram)
        proHeight = view.findViewById(R.id.pro_height)
        weight = view.findViewById(R.id.pro_weight)
        bodyType = view.findViewById(R.id.pro_body_type)
        complexion = view.findViewById(R.id.pro_complexion)
        anyDisability = view.findViewById(R.id.pro_any_disability)
        proRasi = view.findViewById(R.id.pro_rasi)
        starView = view.findViewById(R.id.pro_star_natchathiram)
        havingDoshamView = view.findViewById(R.id.pro_havin_dosham)
        dosham = view.findViewById(R.id.pro_dosham)
        doshamRemarkView = view.findViewById(R.id.pro_dosham_remark)
        country = view.findViewById(R.id.pro_country)
        stateText = view.findViewById(R.id.pro_state)
        district = view.findViewById(R.id.pro_district)
        city = view.findViewById(R.id.pro_city)
        eating = view.findViewById(R.id.pro_eating)
        education = view.findViewById(R.id.pro_education)
        occupation = view.findViewById(R.id.pro_ocupation)
        employed = view.findViewById(R.id.pro_employed)
        annualIncome = view.findViewById(R.id.pro_annual_income)
        familyStatusView = view.findViewById(R.id.pro_family_status)
        familyType = view.findViewById(R.id.pro_family_type)
        familyValue = view.findViewById(R.id.pro_family_value)
        fatherName = view.findViewById(R.id.pro_father_name)
        fatherStatus = view.findViewById(R.id.pro_father_status)
        motherName = view.findViewById(R.id.pro_mother_name)
        motherStatus = view.findViewById(R.id.pro_mother_status)
        brotherMarried = view.findViewById(R.id.pro_broter_married)
        brotherUnmarried = view.findViewById(R.id.pro_brother_unmarried)
        sisterMarriedView = view.findViewById(R.id.pro_sister_married)
        sisterUnmarriedView = view.findViewById(R.id.pro_sister_unmarried)
        about = view.findViewById(R.id.pro_about)
        hobbyInterest = view.findViewById(R.id.pro_hobby_interest)
        workCountry = view.findViewById(R.id.pro_work_country)
        workState = view.findViewById(R.id.pro_work_state)
        workCity = view.findViewById(R.id.pro_work_city)

        fullViewImageLayout = view.findViewById(R.id.full_view_image)
        relayPremium = view.findViewById(R.id.relay_premium)
        lineProfileFor = view.findViewById(R.id.line_profile_for)
        // Fresh lists for each bind. first_load only clears them, so bindViews has to run before
        // the first load.
        imgList = ArrayList()
        jathagamList = ArrayList()
        favView = view.findViewById(R.id.fav)
        interestView = view.findViewById(R.id.intrest)
        // notes is hidden while loading, and first_load shows it again once a reply has been
        // handled.
        notes = view.findViewById(R.id.notes)
        notesViewLayout = view.findViewById(R.id.notes_view)
        lineIntrest = view.findViewById(R.id.line_intrest)
        favLayout = view.findViewById(R.id.line_fav)
        basicInformationSection = view.findViewById(R.id.basic_information_layout)
        heightLayout = view.findViewById(R.id.line_height)
        weightLayout = view.findViewById(R.id.line_wight)
        lineBodyType = view.findViewById(R.id.line_body_type)
        lineComplexion = view.findViewById(R.id.line_cmplexion)
        disabilityLayout = view.findViewById(R.id.line_any_disability)
        horoscopeInformationLayout = view.findViewById(R.id.horoscope_information_layout)
        zodiacLayout = view.findViewById(R.id.line_zodiac)
        starLayout = view.findViewById(R.id.line_star)
        havingDoshamLayout = view.findViewById(R.id.line_having_dosam)
        locationInformationLayout = view.findViewById(R.id.location_information_layout)
        lineCountryLayout = view.findViewById(R.id.line_contry_layout)
        stateLayout = view.findViewById(R.id.line_state_layout)
        lineDistrictLayout = view.findViewById(R.id.line_district_layout)
        lineCityLayout = view.findViewById(R.id.line_city_layout)
        lifestyleInformationLayout = view.findViewById(R.id.line_lifestyle_information)
        eatingHabitLayout = view.findViewById(R.id.line_eating_habit)
        hobbiesInterestsLayout = view.findViewById(R.id.line_hobbies_interests)
        lineProfessionalInformation = view.findViewById(R.id.line_professional_information)
        educationLayout = view.findViewById(R.id.line_education)
        lineEmployedProfessional = view.findViewById(R.id.line_employed_professional)
        mainworkCountryLayout = view.findViewById(R.id.line_mainwork_country)
        mainworkStateLayout = view.findViewById(R.id.line_mainwork_state)
        mainworkCityLayout = view.findViewById(R.id.line_mainwork_city)
        familyInformationLayout = view.findViewById(R.id.line_family_information)
        familyStatusLayout = view.findViewById(R.id.line_family_status)
        familyTypeLayout = view.findViewById(R.id.line_family_type)
        lineFamilyValue = view.findViewById(R.id.line_family_value)
        lineFatherName = view.findViewById(R.id.line_father_name)
        lineFatherStatus = view.findViewById(R.id.line_father_status)
        lineMotherName = view.findViewById(R.id.line_mother_name)
        lineMotherStatus = view.findViewById(R.id.line_mother_status)
        lineOtherInformation = view.findViewById(R.id.line_other_information)
        assetDetailLayout = view.findViewById(R.id.line_asset_detail)
        expectationDetailsLayout = view.findViewById(R.id.line_expectation_details)
        lineReport = view.findViewById(R.id.line_report)
        lineCall = view.findViewById(R.id.line_call)
        lineBlock = view.findViewById(R.id.line_block)
        // Block and report both need a network. onBlockClick opens the block dialog, whose Ok
        // sends hide_profile through onBlockConfirm.
        lineBlock.setOnClickListener { onBlockClick(it) }

        lineReport.setOnClickListener { onReportClick(this, it) }

        // With two arguments, this calls the companion's showNoteDialog (view, then edit, the
        // note), not the member overload that takes an id.
        notes.setOnClickListener { showNoteDialog(this, it) }


        // favView and lineFav get separate handlers, onFavoriteClick and onFavoriteToggle, so a
        // tap on either view runs only its own handler.
        favView.setOnClickListener { onFavoriteClick(this, it) }
        lineFav.setOnClickListener { onFavoriteToggle(this, it) }
        // The retry card on the no-data screen reloads the profile through onMatchCheckClick.
        retryCard.setOnClickListener { onMatchCheckClick(this, it) }
        // matching_show opens the porutham screen, in the Tamil version when "what_lang" is "" and
        // the Telugu version when it is "Telugu", with the displayed name, rasi and star.
        matchingShow.setOnClickListener { onPoruthamClick(this, it) }


    }

    /**
     * first_load fetches and shows the full profile for Mat_See_profile.profiles[position].
     * Photo and horoscope lists are cleared before the request, so entries from a previous load
     * are never mixed in.
     */
    fun first_load() {
        // Without a network, the no-data screen shows the offline message and no request is made.
        // With one, the content and notes are hidden and the loader is shown until the reply
        // arrives, so the previous profile is not visible during the load.
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            noData.visibility = View.GONE
            fullView.visibility = View.GONE
            notes.visibility = View.GONE
            avLoadingIndicatorView.visibility = View.VISIBLE

            imgList.clear()
            jathagamList.clear()

            val getDetailsRepo = Mat_ServerInstance.getTimeoutRetrofit()!!
                .create(Get_Details_Api::class.java)

            val hashMap = HashMap<String, String?>()
            // The body carries the action name, the viewer's user_id and the member's id as
            // "loadid". The "" + prefix turns a null id into the text "null".
            hashMap.put("action", "GetFullView_v1")
            hashMap.put("user_id", "" + sharedPreference.readString(requireContext(), "user_id"))
            hashMap.put(
                "loadid",
                "" + profileId()
            )

            // The leading 13, language, v_code and app name are the same values that checkPayment
            // and down_jathagam send with their requests.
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
                        // The reply can arrive after the page is gone. requireContext then throws,
                        // and the callback returns before touching any view.
                        try {
                            requireContext()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }

                        Log.e("Response see frag", Gson().toJson(response.body()))

                        // Only the first list element is read, so the reply must hold at least
                        // one. success, payment, upload_photo and photo_not_verified all lead to
                        // the layout below; the last three first open their dialog over it.
                        if (response.body() != null && (response.body()!![0].status == "success" || response.body()!![0].status == "payment" || response.body()!![0].status == "photo_not_verified" || response.body()!![0].status == "upload_photo")) {
                            // A plan is needed. The dialog is stored in dialog so onResume can
                            // close it once "pay" comes back.
                            if (response.body()!![0].status == "payment") {
                                showInactiveDialog(response.body()!![0].msg)
                            } else if (response.body()!![0].status == "upload_photo") {
                                // upload_photo opens the dialog whose continue button goes to the
                                // photo page of the registration editor and whose back button
                                // closes the activity.
                                showRandomFemaleDialog(response.body()!![0].msg)
                            } else if (response.body()!![0].status == "photo_not_verified") {
                                // photo_not_verified opens a dialog that cannot be cancelled. Its
                                // button dials customer care and its card finishes the activity.
                                showConfirmDialog(response.body()!![0].msg)
                            } else {
                                // Remember this profile as viewed
                                if (!sharedPreference.readString(
                                        requireContext(), "profile_viewed_by_me"
                                    )!!.contains(
                                        "," + profileId()!! + ","
                                    )
                                ) {
                                    // "profile_viewed_by_me" is a comma-delimited id list. The
                                    // lookup wraps the id in commas, so id 12 is not found inside
                                    // ",112,". For example, ",5,12," plus id 7 becomes ",5,12,7,".
                                    // An empty list starts with a comma, so the first id is found
                                    // too. readString is asserted non-null here, so a null stored
                                    // value throws.
                                    sharedPreference.writeString(
                                        requireContext(), "profile_viewed_by_me", sharedPreference.readString(
                                            requireContext(), "profile_viewed_by_me"
                                        )!!.ifEmpty { "," } + profileId() + ","
                                    )
                                }

                                // Prints the viewed-id list after the update. The list is kept in
                                // shared preferences across launches.
                                println(
                                    "println  :  " + sharedPreference.readString(
                                        requireContext(), "profile_viewed_by_me"
                                    )
                                )
                                // markViewed updates the list row this page came from. It is open,
                                // so a subclass can point it at its own list.
                                markViewed()

                                // On success, a non-empty msg from the server appears as a long
                                // toast. The other statuses show their msg in their dialog
                                // instead.
                                if (response.body()!![0].msg != "") {
                                    ToastHelper.toastText(
                                        requireContext(),
                                        "" + response.body()!![0].msg,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }

                            // share_whats opens a WhatsApp chat to "91" followed by the displayed
                            // number, with the stored share_profile_text. It does so only while
                            // callTime is "1" and otherwise shows callTimeMessage.
                            mobileClickView.setOnClickListener { view1: View? ->
                                if (callTime == "1") {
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

                            // These three values are read later by taps (the image viewers,
                            // checkPayment's dialling, onHoroscopeImageClick), not by the layout
                            // code.
                            marriStatus = response.body()!![0].marital_status_id.toString()
                            mob1 = response.body()!![0].mobile1.toString()
                            mob2 = response.body()!![0].mobileNumberSecond.toString()

                            lineCall.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    // A pro_mobile tag of "Show" means a temmobile value was
                                    // present and pro_mobile holds it instead of mobile1. Clicks
                                    // then go to showMessage when the marital status id is "1",
                                    // and to checkPayment otherwise, instead of dialling. The
                                    // tag is set later in this callback, and the listener reads it
                                    // only when the view is clicked.
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                checkPayment("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else {
                                        // Only the call label (English, Tamil or Telugu) dials the number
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

                            // The routing is the same as lineCall's, but "call" is passed on. When
                            // check_payment opens the contact, checkPayment then dials mob1, or
                            // mob1 and mob2, straight away.
                            this@Mat_See_full_view_fragment.call.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("call")
                                            } else {
                                                checkPayment("call")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                Toast.LENGTH_SHORT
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

                            // showProfile must run before the horoscope block below. It sets
                            // pro_mobile's tag and callTime, and it fills jathagamList from
                            // jathakamProof; that block tests the list's size.
                            showProfile(response)

                            // Favourite
                            if (response.body()!![0].isfavorite == "1") {
                                fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                                fav.tag = "1"
                                txt_favorite.setText(R.string.favorite_send)
                                if (response.body()!![0].fremark != "") {
                                    // fremark is asserted non-null once it differs from "".
                                    noteMessage = response.body()!![0].fremark!!
                                    notesView.visibility = View.VISIBLE
                                    notesView.visibility = View.VISIBLE
                                } else {
                                    notesView.visibility = View.GONE
                                    notesView.visibility = View.GONE
                                }
                            } else {
                                fav.setBackgroundResource(R.drawable.mat_ic_heart)
                                fav.tag = "0"
                                txt_favorite.setText(R.string.favorite)
                                notesView.visibility = View.GONE
                                notesView.visibility = View.GONE
                            }

                            // Both views act only while isrequest and user_intrest_request are
                            // both "0". The plan check reads the first entry of
                            // Mat_Match_List_New.fragmentList, which must exist. If neither
                            // plan_available nor livePlan is "1", the inactive dialog opens with
                            // "1" instead of the interest dialog.
                            intrest.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                        if (Mat_Match_List_New.fragmentList[0].plan_available != "1" && Mat_Match_List_New.fragmentList[0].livePlan != "1") {
                                            Mat_Utils.showInactiveDialog(requireContext(), "1")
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
                                            Mat_Utils.showInactiveDialog(requireContext(), "1")
                                        } else {
                                            showInterestDialog()
                                        }
                                    }
                                }
                            })

                            // intrest.tag follows the star: "0" lets showInterestDialog open, and
                            // "1" blocks it. The texts are set in order, so later matches win. For
                            // example, isrequest "1" with user_intrest_request "1" ends on
                            // interest_received.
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

                                // Status "3" from either side shows the decline text and status
                                // "2" the accept text. Both appear in the bottom row, with its
                                // accept and deny buttons hidden.
                                if (response.body()!![0].isrequest == "3" || response.body()!![0].user_intrest_request == "3") {
                                    interestDeclineButton.setText(R.string.int_deny)
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.GONE
                                    lineIntDeny.visibility = View.GONE
                                    // setPadding takes pixels. The values give the bottom row's
                                    // text more vertical space in the decline and accept states
                                    // than in the int_sure state.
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

                            // This second pass runs after the first and keys on
                            // user_intrest_request alone, so it can overwrite the texts set above.
                            // With isrequest "1" and user_intrest_request "0", none of its
                            // branches match and the bottom row keeps its layout visibility.
                            if (response.body()!![0].isrequest == "0" && response.body()!![0].user_intrest_request == "0") {
                                lineBotInterest.visibility = View.GONE
                            } else {
                                if (response.body()!![0].user_intrest_request == "1") {
                                    lineBotInterest.visibility = View.VISIBLE
                                    lineIntAccept.visibility = View.VISIBLE
                                    lineIntDeny.visibility = View.VISIBLE

                                    // int_sure shows together with the accept and deny buttons
                                    // while user_intrest_request is "1".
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

                            // Accept sends intrest_request_action with "2" for this member. If the
                            // first returned member's isrequest is "2",
                            // setInterestAcceptAndDeclineButton hides the buttons. "null" or "0"
                            // shows the long toast, and an empty list shows app_content_over_load.
                            lineIntAccept.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                        Mat_Match_List_New.sendPhotoAccept(
                                            requireContext(),
                                            "intrest_request_action",
                                            "view_id",
                                            profileId()!!,
                                            "2",
                                            object : ResponseCallback("2") {
                                                override fun response(members: ArrayList<Mat_Get_Filter_Profiles>) {
                                                    if (members.size != 0) {
                                                        if (members[0].isrequest == "null" || members[0].isrequest == "0") {
                                                            ToastHelper.toastText(
                                                                requireContext(),
                                                                "Your struggling to Accept Interest feel to contact Matrimony touch",
                                                                Toast.LENGTH_LONG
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
                                                            Toast.LENGTH_SHORT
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
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            })

                            // Deny mirrors accept with "3". The buttons are hidden when the first
                            // returned member's isrequest is "3".
                            lineIntDeny.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                        Mat_Match_List_New.sendPhotoAccept(
                                            requireContext(),
                                            "intrest_request_action",
                                            "view_id",
                                            profileId()!!,
                                            "3",
                                            object : ResponseCallback("3") {
                                                override fun response(members: ArrayList<Mat_Get_Filter_Profiles>) {
                                                    if (members.size != 0) {
                                                        if (members[0].isrequest == "null" || members[0].isrequest == "0") {
                                                            ToastHelper.toastText(
                                                                requireContext(),
                                                                "Your struggling to Decline Interest feel to contact Matrimony touch",
                                                                Toast.LENGTH_LONG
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
                                                            Toast.LENGTH_SHORT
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
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            })

                            // Horoscope images
                            if (jathagamList.size == 0) {
                                lineJathagamView.visibility = View.GONE
                                horoFront.setImageResource(0)
                                horoBackImage.setImageResource(0)
                            } else {
                                lineJathagamView.visibility = View.VISIBLE

                                horoFront.setImageResource(0)
                                horoBackImage.setImageResource(0)

                                if (jathagamList.size >= 2) {
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show)
                                        horoBackImage.setImageResource(R.drawable.mat_jathagam_show)

                                        horoDownloadButton.visibility = View.GONE
                                        lineResendPhoto.visibility = View.VISIBLE
                                    } else {
                                        showHoroscope()
                                    }
                                }

                                // With exactly one image, the back view is hidden and only the
                                // front is filled or covered by the placeholder.
                                if (jathagamList.size == 1) {
                                    horoBackImage.visibility = View.GONE
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show)

                                        horoDownloadButton.visibility = View.GONE
                                        lineResendPhoto.visibility = View.VISIBLE
                                    } else {
                                        showHoroscope()
                                    }
                                }
                            }

                            // lineResendPhoto acts only while the tag is "Show". It then asks for
                            // confirmation when the marital status id is "1", and otherwise runs
                            // checkPayment. A success there runs showContactDetails, which calls
                            // showHoroscope because this row is visible.
                            lineResendPhoto.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View) {
                                    if (pro_mobile.getTag().toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                checkPayment("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                            })

                            horoDownloadButton.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    // On API 23 to 28 the tap goes to checkStoragePermission,
                                    // which saves the images directly once the permission is held.
                                    // On other versions it first asks the server with
                                    // jathagam_download, and DownJathagamSeeCallback handles the
                                    // reply.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        checkStoragePermission()
                                    } else {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            down_jathagam()
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                            })

                            // mobile_show has the same routing as lineCall, with "" passed on, so
                            // after a successful check the number is shown but not dialled.
                            mobile_show.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view1: View?) {
                                    if (pro_mobile.tag.toString() == "Show") {
                                        if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                            if (response.body()!![0].marital_status_id == "1") {
                                                showMessage("")
                                            } else {
                                                checkPayment("")
                                            }
                                        } else {
                                            ToastHelper.toastRes(
                                                requireContext(),
                                                R.string.internet_toast,
                                                Toast.LENGTH_SHORT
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

                            // The front passes 0 and the back 1, so the image viewer opens at the
                            // tapped horoscope page.
                            horoFront.setOnClickListener { onHoroscopeImageClick(0) }
                            horoBackImage.setOnClickListener { onHoroscopeImageClick(1) }

                            // The content appears only here, after every section has been filled.
                            // The partner-preference score is built next.
                            fullView.visibility = View.VISIBLE
                            showPartnerMatch(response)
                        } else if (response.body() != null && response.body()!![0].status == "failed") {
                            noData.visibility = View.VISIBLE
                            retryCard.visibility = View.GONE
                            errorView.text = (response.body())?.get(0)?.msg
                        } else {
                            noData.visibility = View.VISIBLE
                            retryCard.visibility = View.VISIBLE
                        }

                        // This runs after each of the three reply branches: the loader is hidden
                        // and the notes link shows again.
                        avLoadingIndicatorView.visibility = View.GONE
                        notes.visibility = View.VISIBLE
                    }

                    // Network failures show the no-data screen with the retry card, a warning text
                    // from Mat_Utils and the empty-state image, unless the page is already
                    // detached.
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
                        resend_img.setBackgroundResource(R.drawable.mat_ic_empty_empty)
                    }
                })
        } else {
            avLoadingIndicatorView.visibility = View.GONE
            noData.visibility = View.VISIBLE
            retryCard.visibility = View.VISIBLE
            errorView.setText(R.string.offline_msg)
            resend_img.setBackgroundResource(R.drawable.mat_ic_no_internet)
        }
    }

    /**
     * The profile's own details as GetFullView_v1 gives them: name, id, photo, contact, personal,
     * horoscope, location, education and work, family. Mat_Intrest_Activity shows them this way too.
     */
    fun showProfile(response: Response<List<Mat_Get_Fullview_Profile>>) {
        // Basic details
        lastLog = response.body()!![0].lastLoginTime!!

        // The fields asserted with !! here and below (lastLoginTime, call_timing, call_timing_msg,
        // verifiedPhoto and others) must be present in the reply, or the layout stops partway.
        pro_profile_date.setText(response.body()!![0].verify_date)
        callTime = response.body()!![0].call_timing!!
        callTimeMessage = response.body()!![0].call_timing_msg!!

        mainName.setText(response.body()!![0].name)
        pro_name.setText(response.body()!![0].name)
        profileForView.setText(response.body()!![0].profileFor)

        // An empty available_count hides the counter; any other value is shown as it is.
        if (response.body()!![0].available_count == "") {
            available_count.visibility = View.GONE
        } else {
            available_count.visibility = View.VISIBLE
            available_count.setText(response.body()!![0].available_count)
        }

        // The displayed code is a prefix chosen by gid plus the id: "1" gives NMM, "2" gives NMF
        // and any other value NMO. For example, gid "2" with id 345 shows NMF345. lineFemaleOnly
        // is visible only for gid "2".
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
        // The member id is stored in the photo button's tag. onPhotoRequestConfirm,
        // onPhotoRequestAccepted and onPhotoRequestDeclined send it as the target.
        photoRequestButton.tag = "" + response.body()!![0].id
        imgList.clear()
        // verifiedPhoto is split on commas, so "a.jpg,b.jpg" gives two entries. An empty
        // verifiedPhoto still gives one empty entry, because splitting "" yields [""].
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
            // When the stored "Fragmentid" is "13", the photo button follows own_photo,
            // own_photo_verified and user_photo_request, and the photo is shown without blur. For
            // other values it follows is_photo_request and photoShow, and some cases blur the
            // photo.
            if (sharedPreference.readString(
                    requireContext(), "Fragmentid"
                ) == "13"
            ) {
                // An empty blurred_photo shows the first verified photo and hides the photo
                // button. The own_photo checks just below can show the button again.
                if (response.body()!![0].blurred_photo == "") {
                    Picasso.get().load(imgList[0])
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                        .into(photoImage)

                    lock_img.visibility = View.GONE
                    photoRequestButton.visibility = View.GONE
                } else {
                    Picasso.get().load(response.body()!![0].blurred_photo)
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                        .into(photoImage)

                    lock_img.visibility = View.GONE
                }

                // The button's text is also its state. onPhotoRequestClick compares it with
                // "Upload Your Photo", "Approve photo request" and "Request to Photo", so these
                // literals must match those in that method.
                if (response.body()!![0].own_photo == "0") {
                    photoRequestButton.text = "Upload Your Photo"
                    photoRequestButton.visibility = View.VISIBLE
                } else if (response.body()!![0].own_photo_verified == "0") {
                    photoRequestButton.visibility = View.GONE
                } else {
                    if (response.body()!![0].user_photo_request == "1") {
                        photoRequestButton.text = "Approve photo request"
                        photoRequestButton.visibility = View.VISIBLE
                        // The pulse scales the button between 90% and 83% around its centre over
                        // 500 ms. It reverses each time and repeats without end.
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

                photoArea.isClickable = true
            } else {
                // The button starts hidden for photoShow "0" and visible otherwise. The branches
                // below may change it again.
                if (response.body()!![0].photoShow == "0") {
                    photoRequestButton.visibility = View.GONE
                } else {
                    photoRequestButton.visibility = View.VISIBLE
                }

                // The is_photo_request and photoShow pairs are checked before
                // the empty-blurred_photo case, so a matching pair wins even
                // when blurred_photo is empty. The photo is blurred and
                // photoArea is disabled only for request "1" or "3" with
                // photoShow "1", and in the final branch when photoShow is not
                // "0".
                if (response.body()!![0].is_photo_request == "1" && response.body()!![0].photoShow == "1") {
                    photoRequestButton.text = "Photo requested - pending"

                    if (requireContext() != null) {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .transform(
                                BlurTransformation(
                                    requireContext(),
                                    70,
                                    1
                                )
                            )
                            .into(photoImage)
                    }
                    photoRequestButton.visibility = View.VISIBLE
                    lock_img.visibility = View.GONE
                    photoArea.isClickable = false
                } else if (response.body()!![0].is_photo_request == "3" && response.body()!![0].photoShow == "1") {
                    photoRequestButton.text = "Photo request canceled"
                    photoRequestButton.visibility = View.VISIBLE

                    if (requireContext() != null) {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .transform(
                                BlurTransformation(
                                    requireContext(),
                                    70,
                                    1
                                )
                            )
                            .into(photoImage)
                    }

                    lock_img.visibility = View.GONE
                    photoArea.isClickable = false
                } else if (response.body()!![0].is_photo_request == "3" && response.body()!![0].photoShow == "0") {
                    photoRequestButton.text = "Photo request canceled"
                    photoRequestButton.visibility = View.VISIBLE

                    if (requireContext() != null) {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .transform(
                                BlurTransformation(
                                    requireContext(),
                                    70,
                                    1
                                )
                            )
                            .into(photoImage)
                    }

                    lock_img.visibility = View.GONE
                    photoArea.isClickable = false
                } else if (response.body()!![0].is_photo_request == "2" && response.body()!![0].photoShow == "1") {
                    photoRequestButton.text = "Photo request - approved"
                    if (requireContext() != null) {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .into(photoImage)
                    }
                    lock_img.visibility = View.GONE
                    photoArea.isClickable = true
                } else if (response.body()!![0].is_photo_request == "2" && response.body()!![0].photoShow == "0") {
                    photoRequestButton.text = "Photo request - approved"
                    photoRequestButton.visibility = View.VISIBLE

                    if (requireContext() != null) {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .into(photoImage)
                    }

                    lock_img.visibility = View.GONE
                    photoArea.isClickable = true
                } else if (response.body()!![0].blurred_photo == "") {
                    Picasso.get().load(imgList[0])
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                        .into(photoImage)
                    lock_img.visibility = View.GONE
                    photoArea.isClickable = true

                    photoRequestButton.visibility = View.VISIBLE
                    if (response.body()!![0].is_photo_request == "1") {
                        photoRequestButton.text = "Photo requested - pending"
                    } else {
                        photoRequestButton.text = "Request to Photo"
                    }
                } else {
                    // photoShow "0" shows blurred_photo without blur and keeps it tappable. Any
                    // other value runs it through BlurTransformation with 70 and 1 and makes the
                    // photo area ignore taps.
                    if (response.body()!![0].photoShow == "0") {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .into(photoImage)
                        lock_img.visibility = View.GONE
                        photoArea.isClickable = true
                    } else {
                        Picasso.get()
                            .load(response.body()!![0].blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .transform(
                                BlurTransformation(
                                    requireContext(),
                                    70,
                                    1
                                )
                            )
                            .into(photoImage)
                        lock_img.visibility = View.GONE
                        photoArea.isClickable = false
                    }
                }
            }
        }

        // An empty mobile2 hides the alternative-number row. Otherwise the number is shown there,
        // and the dialling code appends it after a comma.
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

            // The WhatsApp button shows only when one of the two WhatsApp packages is installed, a
            // share text is stored and callTime is "1". If the first two tests fail, its
            // visibility is left as it was.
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
        // The id goes into the tag for the menu's call item, which asks for confirmation when it
        // is "1".
        pro_maritai_status.tag = response.body()!![0].marital_status_id

        // Marital status id "1" hides both child rows. For other ids, child details show only when
        // isChild reads exactly "Yes".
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

        // isPremium "1" shows the premium badge; any other value hides it.
        if (response.body()!![0].isPremium == "1") {
            relayPremium.visibility = View.VISIBLE
        } else {
            relayPremium.visibility = View.GONE
        }

        // first_load cleared jathagamList, so it now holds only this reply's entries. For example,
        // "f.jpg,b.jpg" gives two images and the two-image layout.
        if (response.body()!![0].jathakamProof != "") {
            jathagamList.addAll(
                Arrays.asList<String>(
                    *response.body()!![0].jathakamProof!!
                        .split(",".toRegex()).toTypedArray<String>()
                )
            )
        }

        // Religion id "1" shows the subcaste, gothram and horoscope rows and text. Other ids hide
        // them and the horoscope images, and id "18" also shows the division row.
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
                division.setText(response.body()!![0].division)
            } else {
                lineDivision.visibility = View.GONE
            }
        }

        // These rows follow their value: empty hides the row, non-empty sets the text and shows
        // it. For subcaste and gothram this comes after the religion choice above, so it overrides
        // it.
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
            weight.setText(response.body()!![0].weight)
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
            complexion.setText(response.body()!![0].complexion)
            lineComplexion.visibility = View.VISIBLE
        } else {
            lineComplexion.visibility = View.GONE
        }

        if (response.body()!![0].disability != "") {
            anyDisability.setText(response.body()!![0].disability)
            lineAnyDisability.visibility = View.VISIBLE
        } else {
            lineAnyDisability.visibility = View.GONE
        }

        if (lineSubCaste.visibility == View.GONE && lineGothram.visibility == View.GONE && lineHeight.visibility == View.GONE && lineWeight.visibility == View.GONE && lineBodyType.visibility == View.GONE && lineComplexion.visibility == View.GONE && lineAnyDisability.visibility == View.GONE) {
            lineProfessionalInformation.visibility = View.GONE
        } else {
            lineProfessionalInformation.visibility = View.VISIBLE
        }

        if (response.body()!![0].rasi != "") {
            pro_rasi.setText(response.body()!![0].rasi)
            zodiacLayout.visibility = View.VISIBLE
        } else {
            zodiacLayout.visibility = View.GONE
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

        // The porutham score is computed only for religion "1": Tamil when "what_lang" is "",
        // Telugu when it is "Telugu". Other languages leave matchingLay as it was. The Tamil call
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

        // havingDoshamId "2" shows the dosham type and remark block; any other value hides it.
        if (response.body()!![0].havingDoshamId == "2") {
            lineHavingDoshamBlock.visibility = View.VISIBLE
            pro_dosham.setText(response.body()!![0].dosham)
            pro_dosham_remark.setText(response.body()!![0].dosham_remark)
        } else {
            lineHavingDoshamBlock.visibility = View.GONE
        }

        if (zodiacLayout.visibility == View.GONE && lineStar.visibility == View.GONE && lineHavingDosham.visibility == View.GONE && lineHavingDoshamBlock.visibility == View.GONE && lineDistrictPreference.visibility == View.GONE) {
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

        if (lineLocation.visibility == View.GONE && lineCountryLayout.visibility == View.GONE && lineStateLayout.visibility == View.GONE && lineDistrictLayout.visibility == View.GONE && lineCityLayout.visibility == View.GONE) {
            lineLocation.visibility = View.GONE
        } else {
            lineLocation.visibility = View.VISIBLE
        }

        // Eating habits and hobbies hide when empty. The lifestyle section hides when both are
        // hidden.
        if (response.body()!![0].eatingHabits != "") {
            eating.setText(response.body()!![0].eatingHabits)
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

        // The section header follows its two rows, so it never shows with both of them hidden.
        if (lineEatingHabit.visibility == View.GONE && lineHobbiesInterests.visibility == View.GONE) {
            lineLifestyleInformation.visibility = View.GONE
        } else {
            lineLifestyleInformation.visibility = View.VISIBLE
        }

        if (response.body()!![0].employedInId == "6") {
            annualIncomeLayout.visibility = View.GONE
            lineOccupationRemarks.visibility = View.GONE
            lineEmployedProfessional.visibility = View.GONE
            lineMainworkCity.visibility = View.GONE
        } else {
            annualIncomeLayout.visibility = View.VISIBLE
            lineOccupationRemarks.visibility = View.VISIBLE
            lineEmployedProfessional.visibility = View.VISIBLE
            lineMainworkCity.visibility = View.VISIBLE
        }

        // Education, occupation, employed-in, income and remarks each show their row only for a
        // non-empty value.
        if (response.body()!![0].qualification != "") {
            pro_education.setText(response.body()!![0].qualification)
            lineEducation.visibility = View.VISIBLE
        } else {
            lineEducation.visibility = View.GONE
        }

        // The occupation value drives lineEmployedProfessional, the same row the employedInId test
        // above set.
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
            annualIncomeLayout.visibility = View.VISIBLE
        } else {
            annualIncomeLayout.visibility = View.GONE
        }

        if (response.body()!![0].occupationRemark != "") {
            pro_occupation_remarks.setText(response.body()!![0].occupationRemark)
            lineOccupationRemarks.visibility = View.VISIBLE
        } else {
            lineOccupationRemarks.visibility = View.GONE
        }

        // The professional section hides when all five work rows above are hidden.
        if (lineEducation.visibility == View.GONE && lineEmployedProfessional.visibility == View.GONE && lineEmployed.visibility == View.GONE && annualIncomeLayout.visibility == View.GONE && lineOccupationRemarks.visibility == View.GONE) {
            lineProfessionalInformation.visibility = View.GONE
        } else {
            lineProfessionalInformation.visibility = View.VISIBLE
        }

        // Family rows are hidden for empty values. A non-empty value only sets the text and leaves
        // the row's visibility unchanged.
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
            fatherStatus.setText(response.body()!![0].fatherStatus)
        } else {
            lineFatherStatus.visibility = View.GONE
        }

        if (response.body()!![0].motherName != "") {
            pro_mother_name.setText(response.body()!![0].motherName)
        } else {
            lineMotherNameVisible.visibility = View.GONE
        }

        if (response.body()!![0].motherStatus != "") {
            motherStatus.setText(response.body()!![0].motherStatus)
        } else {
            lineMotherStatus.visibility = View.GONE
        }

        // The family section hides only when all seven family rows are hidden.
        if (lineFamilyStatus.visibility == View.GONE && lineFamilyType.visibility == View.GONE && lineFamilyValue.visibility == View.GONE && lineFatherNameVisible.visibility == View.GONE
            && lineFatherStatus.visibility == View.GONE && lineMotherNameVisible.visibility == View.GONE && lineMotherStatus.visibility == View.GONE
        ) {
            lineFamilyInformation.visibility = View.GONE
        } else {
            lineFamilyInformation.visibility = View.VISIBLE
        }

        // Sibling counts and the about texts are set whatever their value. Their rows are handled
        // after the work rows.
        pro_brother_married.setText(response.body()!![0].marriedBrothers)
        pro_brother_unmarried.setText(response.body()!![0].unmarriedBrothers)
        pro_sister_married.setText(response.body()!![0].marriedSisters)
        pro_sister_unmarried.setText(response.body()!![0].unmarriedSisters)
        pro_about.setText(response.body()!![0].aboutus)
        pro_txt.setText(response.body()!![0].viewtext)

        // Net worth and asset details each hide their row when empty.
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

        // isvaddress "1" shows address_layout; any other value hides it.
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

        // The expectation text, marriage urgency and district preference each show or hide their
        // own row by value.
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

        // The expectation section follows asset details, marriage urgency and net worth, not the
        // expectation text row.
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

        if (lineWorkCountry.visibility == View.GONE && lineWorkState.visibility == View.GONE && lineWorkCity.visibility == View.GONE) {
            lineMainworkCity.visibility = View.GONE
        } else {
            lineMainworkCity.visibility = View.VISIBLE
        }

        // The siblings rows are likewise only hidden. The block below tests the
        // displayed texts after setText, so the whole siblings block hides only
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

        if (pro_brother_married.text.toString() == "" && pro_brother_unmarried.text.toString() == "" && pro_sister_married.text.toString() == "" && pro_sister_unmarried.text.toString() == "") {
            lineBrotherMarried.visibility = View.GONE
            lineBrotherUnmarried.visibility = View.GONE
            lineSisterMarried.visibility = View.GONE
            lineSisterUnmarried.visibility = View.GONE
            siblings.visibility = View.GONE
        }
    }

    /** How far the viewer matches the profile's partner preferences, row by row (partner_layout). */
    fun showPartnerMatch(response: Response<List<Mat_Get_Fullview_Profile>>) {
        // Only Telugu makes the section visible here. For other languages its visibility stays as
        // the layout or earlier code left it.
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

        // The user's own photo loads only when the match list has an entry with
        // a non-empty load_view_photo.
        if (Mat_Match_List_New.fragmentList.isNotEmpty() && !Mat_Match_List_New.fragmentList[0].load_view_photo.equals("")) {
            Picasso.get()
                .load(Mat_Match_List_New.fragmentList[0].load_view_photo)
                .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                .into(ownPhotoImage)
        }

        // The member's photo beside the score follows the header's rules. It is the first verified
        // photo when blurred_photo is empty. It is blurred_photo as it is for photoShow "0", or
        // for request "2" with photoShow "1". In every other case it is a blurred copy of
        // blurred_photo.
        if (response.body()!![0].blurred_photo!! == "") {
            Picasso.get().load(imgList[0]).into(appCompatImageView2)
        } else {
            if (response.body()!![0].photoShow == "0") {
                Picasso.get()
                    .load(response.body()!![0].blurred_photo!!)
                    .into(appCompatImageView2)
            } else if (response.body()!![0].is_photo_request.equals("2") && response.body()!![0].photoShow == "1"
            ) {
                Picasso.get()
                    .load(response.body()!![0].blurred_photo!!)
                    .into(appCompatImageView2)
            } else {
                Picasso.get().load(response.body()!![0].blurred_photo!!)
                    .transform(BlurTransformation(requireActivity(), 70, 1))
                    .into(appCompatImageView2)
            }
        }

        // The score shown in textCalculate is matchesCount over OverAllCount.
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

        // Each row below inflates mat_partner_calculation_inflate, sets its title, picks the tick
        // or cross and shows the preference through resolvePartnerValue. Marital status is
        // compared with the viewer's profile.marital_status_id.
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

        // Education is the only row checked with commonValue against the
        // viewer's stored "educationGroupId". The other rows use
        // matchesStoredValue with a field name and a source name.
        if (commonValue(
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

        // Employed-in is compared with the viewer's profile_three.employed_id.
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

        // Country is compared with the viewer's profile_two.country_id.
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
        // The test uses the displayed form of countryIdPartner. Outside Telugu, a missing
        // preference becomes "Any" and shows the rows. A preference of "1" shows them too; "5"
        // does not, and OverAllCount becomes 4.
        if (countryIdPartner == "1" || countryIdPartner == "0" || countryIdPartner == "Any") {
            val view4 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
            val titleView4 = view4.findViewById<TextView>(R.id.title)
            val tickImg4 = view4.findViewById<AppCompatImageView>(R.id.tick_img)
            val info4 = view4.findViewById<TextView>(R.id.title_second)
            titleView4.text = context!!.resources.getString(R.string.state)

            // State counts only when both country and state match. District below needs country,
            // state and district. A country mismatch therefore marks country, state and district
            // as crosses.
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
            // With state and district included, the denominator starts at 6 instead of 4, before
            // the dosham rows add to it.
            OverAllCount = 6
        } else {
            OverAllCount = 4
        }

        // Dosham
        val view6 = chidInflater.inflate(R.layout.mat_partner_calculation_inflate, null)
        val titleView6 = view6.findViewById<TextView>(R.id.title)
        val tickImg6 = view6.findViewById<AppCompatImageView>(R.id.tick_img)
        val info6 = view6.findViewById<TextView>(R.id.title_second)
        // img_write_dash on this row is hidden later when the partner's having-dosham preference
        // is "2" but the viewer does not match it. In that case no dosham-type row follows.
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

        // The having-dosham row is counted whatever the match, so OverAllCount is at least 5.
        OverAllCount += 1
        partnerLayout.addView(view6)

        // The dosham-type row is added and counted only when the partner's having-dosham
        // preference is "2" and the viewer matches it. A match then raises both counts.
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

        textCalculate.text = "" + matchesCount + "/" + OverAllCount
    }

    private fun onMatchCheckClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        // first_load only starts when a network is reported. Otherwise the internet_toast is the
        // only result of the tap.
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            see_full_view_fragment.first_load()
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onPoruthamClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        // Both screens get the displayed name, rasi and star texts. With a "what_lang" other than
        // "" or "Telugu", the tap does nothing.
        if (see_full_view_fragment.sharedPreference.readString(
                see_full_view_fragment.requireContext(), "what_lang"
            ) == ""
        ) {
            val i = Intent(see_full_view_fragment.requireContext(), Mat_Porutham_view::class.java)
            i.putExtra("name_str", "" + see_full_view_fragment.pro_name.text)
            i.putExtra("rasi_str", "" + see_full_view_fragment.pro_rasi.text)
            i.putExtra("star_str", "" + see_full_view_fragment.pro_star.text)
            see_full_view_fragment.startActivity(i)
        } else if (see_full_view_fragment.sharedPreference.readString(
                see_full_view_fragment.requireContext(), "what_lang"
            ) == "Telugu"
        ) {
            val i = Intent(see_full_view_fragment.requireContext(), Mat_Porutham_view_telugu::class.java)
            i.putExtra("name_str", "" + see_full_view_fragment.pro_name.text)
            i.putExtra("rasi_str", "" + see_full_view_fragment.pro_rasi.text)
            i.putExtra("star_str", "" + see_full_view_fragment.pro_star.text)
            see_full_view_fragment.startActivity(i)
        }
    }

    /**
     * Both favourite views stop taking taps first. With tag "1" the unfavourite dialog opens: its
     * positive button reads No and turns the views back on, its negative button reads Yes and
     * sends "unfavorite". Otherwise "favorite" is sent with an empty note, and
     * FavoriteResultCallback receives the page.
     */
    private fun onFavoriteClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            see_full_view_fragment.fav.isClickable = false
            see_full_view_fragment.lineFav.isClickable = false
            if (see_full_view_fragment.fav.tag == "1") {
                val alert = AlertDialog.Builder(see_full_view_fragment.requireContext())
                alert.setMessage(see_full_view_fragment.resources.getString(R.string.do_unfav))
                alert.setPositiveButton(see_full_view_fragment.resources.getString(R.string.no)) { dialog, i ->
                    onUnfavDialogNo(see_full_view_fragment, dialog, i)
                }
                alert.setNegativeButton(see_full_view_fragment.resources.getString(R.string.yes)) { d, who ->
                    onUnfavDialogYes(see_full_view_fragment, d, who)
                }
                alert.setOnDismissListener(FavViewDismissListener(see_full_view_fragment))
                val alertDialog = alert.create()
                alertDialog.show()
            } else {
                if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                    // profileId() reads the page's own list; that entry's id must be non-null,
                    // or this call throws.
                    Mat_Match_List_New.sendInterest(
                        see_full_view_fragment.requireContext(),
                        "favorite",
                        "fid",
                        see_full_view_fragment.profileId()!!,
                        "",
                        FavoriteResultCallback(
                            see_full_view_fragment
                        )
                    )
                } else {
                    ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs for taps on lineFav. onUnfavCancel and onUnfavConfirm do the same as onUnfavDialogNo
     * and onUnfavDialogYes.
     */
    private fun onFavoriteToggle(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            // This is the same flow as onFavoriteClick, but the dialog uses its own cancel and
            // confirm handlers.
            see_full_view_fragment.fav.isClickable = false
            see_full_view_fragment.lineFav.isClickable = false
            if (see_full_view_fragment.fav.tag == "1") {
                val alert = AlertDialog.Builder(see_full_view_fragment.requireContext())
                alert.setMessage(see_full_view_fragment.resources.getString(R.string.do_unfav))
                alert.setPositiveButton(see_full_view_fragment.resources.getString(R.string.no)) { dialog, i ->
                    onUnfavCancel(see_full_view_fragment, dialog, i)
                }
                alert.setNegativeButton(see_full_view_fragment.resources.getString(R.string.yes)) { d, who ->
                    onUnfavConfirm(see_full_view_fragment, d, who)
                }
                alert.setOnDismissListener(FavViewDismissListener(see_full_view_fragment))
                val alertDialog = alert.create()
                alertDialog.show()
            } else {
                if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                    Mat_Match_List_New.sendInterest(
                        see_full_view_fragment.requireContext(),
                        "favorite",
                        "fid",
                        see_full_view_fragment.profileId()!!,
                        "",
                        FavoriteResultCallback(
                            see_full_view_fragment
                        )
                    )
                } else {
                    ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onNoteSaveClick(
        gen: TextInputEditText,
        see_full_view_fragment: Mat_See_full_view_fragment,
        confirm1: Dialog,
        view: View?
    ) {
        // Skip characters up to ' ' at both ends of the note
        var length = gen.text.toString().length - 1
        // i moves forward past characters with code 32 or less. Then z switches to moving length
        // back from the end. For "  hi " (length 5), i stops at 2, length falls from 4 to 3, and
        // the kept text is "hi". Empty input gives length -1, skips the loop and keeps "".
        var i = 0
        var z = false
        while (i <= length) {
            val value = if (z) length else i
            val match = gen.text.toString()
                .get(value).code <= 32
            if (z) {
                if (!match) {
                    break
                }
                length--
            } else if (match) {
                i++
            } else {
                z = true
            }
        }
        val string = gen.text.toString().subSequence(i, length + 1).toString()
        // The trimmed text is used only for the blank check. The note sent to the server is the
        // untrimmed field text.
        if (string.length != 0) {
            if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                Mat_Match_List_New.sendInterest(
                    see_full_view_fragment.requireContext(),
                    "favorite",
                    "fid",
                    see_full_view_fragment.profileId()!!,
                    gen.text.toString(),
                    InitializeFavCallback(
                        see_full_view_fragment, gen, confirm1
                    )
                )
            } else {
                ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.enter_note, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends "unfavorite" for this member and hands the page to UnfavoriteResultCallback for the
     * reply.
     */
    private fun onUnfavDialogYes(
        see_full_view_fragment: Mat_See_full_view_fragment,
        d: DialogInterface?,
        who: Int
    ) {
        Mat_Match_List_New.sendInterest(
            see_full_view_fragment.requireContext(),
            "unfavorite",
            "fid",
            see_full_view_fragment.profileId()!!, "",
            UnfavoriteResultCallback(
                see_full_view_fragment
            )
        )
    }

    /**
     * Keeps the favourite and lets both favourite views take taps again.
     */
    private fun onUnfavDialogNo(
        see_full_view_fragment: Mat_See_full_view_fragment,
        dialog: DialogInterface?,
        i: Int
    ) {
        see_full_view_fragment.fav.isClickable = true
        see_full_view_fragment.lineFav.isClickable = true
    }

    private fun onUnfavCancel(
        see_full_view_fragment: Mat_See_full_view_fragment,
        dialog: DialogInterface?,
        i: Int
    ) {
        see_full_view_fragment.fav.isClickable = true
        see_full_view_fragment.lineFav.isClickable = true
    }

    /**
     * The same request as onUnfavDialogYes, used by the dialog that lineFav opens.
     */
    private fun onUnfavConfirm(
        see_full_view_fragment: Mat_See_full_view_fragment,
        d: DialogInterface?,
        who: Int
    ) {
        Mat_Match_List_New.sendInterest(
            see_full_view_fragment.requireContext(),
            "unfavorite",
            "fid",
            see_full_view_fragment.profileId()!!, "",
            UnfavoriteResultCallback(
                see_full_view_fragment
            )
        )
    }

    /**
     * Opens the block dialog only when a network is reported; otherwise it shows the error toast.
     */
    private fun onBlockClick(view: View) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            showBlockDialog()
        } else {
            ToastHelper.error(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    // After the share screen returns successfully, re-check payment and report the share.
    private fun onShareResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fullMatchCount = 1
            checkPayment("")
        }
    }

    private fun onBlockCancel(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    /**
     * permissionLauncher's result: a grant saves the horoscope images and a refusal does nothing.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            downloadJathagam()
        }
    }

    private fun onBlockConfirm(confirm: Dialog, view: View) {
        confirm.dismiss()
        val context = requireContext()
        val id = profileId()!!
        // Blocking is sent as a "hide_profile" action with the id under "hideid"; hideCallback
        // handles the reply.
        Mat_Match_List_New.sendInterest(context, "hide_profile", "hideid", id, "", hideCallback())
    }

    private fun onDialogDismiss(dialog: DialogInterface, which: Int) {}

    /**
     * The confirmation's Yes runs the access check with the value passed through, "call" or "".
     */
    private fun onConfirmActionClick(value: String, dialog: DialogInterface, which: Int) {
        checkPayment(value)
    }

    /**
     * Asks check_payment whether this member's contact can be opened. The contact and horoscope
     * views stop taking taps while the request is out and are turned back on when a non-null reply
     * or a failure arrives. A "success" status with an empty paylink opens the contact. Other
     * paylinks lead to dialogs or payment pages, and claim_offer and whatsapp_share open
     * showPlanDialog.
     */
    private fun checkPayment(mobileOrMail: String) {
        mobileShow.isClickable = false
        horoBack.isClickable = false
        horoFront.isClickable = false
        emailShow.isClickable = false
        val param = HashMap<String, String>()
        param.put("action", "check_payment")
        param.put("loadid", "" + profileId())
        param.put("user_id", "" + sharedPreference.readString(requireContext(), "user_id"))
        if (fullMatchCount == 1) {
            param.put("already_shared", "1")
            fullMatchCount = 0
        }
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val getDetails = retrofit.create(Get_Details_Api::class.java)
        val call = getDetails.getPaymentDetails(13, Mat_Utils.lang, sharedPreference.readString(requireContext(), "v_code"), Mat_Utils.getOtherAppName(requireContext()), param)

        call.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {
                if (response.body() != null) {

                    mobileShow.isClickable = true
                    horoBack.isClickable = true
                    horoFront.isClickable = true
                    emailShow.isClickable = true

                    if (response.body()!![0].status == "success") {
                        // An empty paylink means the contact is open. showContactDetails shows the
                        // real numbers and the horoscope, the server text is toasted, and a "call"
                        // request dials.
                        if (response.body()!![0].paylink == "") {
                            showContactDetails()
                            Toast.makeText(requireContext(), " " + response.body()!![0].textmsg, Toast.LENGTH_SHORT).show()
                            if (mobileOrMail == "call") {
                                // Dialing happens only when callTime is "1"; any other value
                                // shows the call-time message instead.
                                if (callTime == "1") {
                                    // An empty mob2 dials mob1 alone. Otherwise both are dialled
                                    // as "mob1,mob2", for example "12345,67890".
                                    if (mob2 == "") {
                                        Mat_Utils.dialPhoneNumber(mob1!!, requireContext())
                                    } else {
                                        Mat_Utils.dialPhoneNumber(
                                            mob1 + "," + mob2,
                                            requireContext()
                                        )
                                    }
                                } else {
                                    showOkDialog(callTimeMessage)
                                }
                            }
                        } else {
                            // "requested" and "Denied" only show textmsg in an alert with OK.
                            if (response.body()!![0].paylink == "requested" || response.body()!![0].paylink == "Denied") {

                                showAlertDialog(response.body()!![0].textmsg)
                            } else if (response.body()!![0].paylink == "request_phone_number") {
                                // request_phone_number asks first. Yes sends a "request" with rid
                                // for this member and an empty callback; No does nothing.
                                val alertDialog = AlertDialog.Builder(
                                    requireContext()
                                )
                                alertDialog.setTitle(R.string.app_name_tamil)
                                alertDialog.setMessage(response.body()!![0].textmsg)
                                alertDialog.setNegativeButton(resources.getString(R.string.no)) { dialog, which -> }
                                alertDialog.setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
                                    Mat_Match_List_New.sendInterest(
                                        requireContext(), "request", "rid",
                                        "" + profileId(), ""
                                    ) { }
                                }
                                alertDialog.create().show()
                            } else {
                                // A link containing siteUrl + "tc_max_perday_limit.php?" opens in
                                // Mat_Payment_Activity. Other links go to
                                // Mat_Utils.openPaymentLink.
                                val paylink = response.body()!![0].paylink!!
                                if (paylink.contains(Mat_Utils.siteUrl + "tc_max_perday_limit.php?")) {
                                    val intent = Intent(requireContext(), Mat_Payment_Activity::class.java)
                                    intent.putExtra("link", response.body()!![0].paylink)
                                    startActivity(intent)
                                } else {
                                    Mat_Utils.openPaymentLink(requireContext(), response.body()!![0].paylink)
                                }
                            }
                        }
                    } else if (response.body()!![0].status == "claim_offer") {
                        // claim_offer passes button_url, asserted non-null, in the slot that
                        // onOfferButtonClick hands to freePlanClaim.
                        showPlanDialog(
                            response.body()!![0].textmsg,
                            response.body()!![0].button_name,
                            response.body()!![0].button_url!!, "claim_plan"
                        )
                    } else if (response.body()!![0].status == "whatsapp_share") {
                        // whatsapp_share passes share_message in the same slot, and
                        // onOfferButtonClick sends it as the shared text.
                        showPlanDialog(
                            response.body()!![0].textmsg,
                            response.body()!![0].button_name,
                            response.body()!![0].share_message!!, "share"
                        )
                    }
                }
            }

            // A failure turns the views back on and shows some_think, unless the page is already
            // detached.
            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
                try {
                    requireContext()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                    return
                }
                mobileShow.isClickable = true
                horoBack.isClickable = true
                horoFront.isClickable = true
                emailShow.isClickable = true
                Toast.makeText(requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun onDialogCancel(dialog: DialogInterface, which: Int) {}

    /**
     * The back button of the upload-photo dialog. It finishes the whole activity, not only the
     * dialog.
     */
    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    /**
     * The close card of the photo_not_verified dialog, which finishes the activity.
     */
    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    /**
     * The action follows the button text set in showProfile. "Request to Photo" needs a plan
     * (plan_available or livePlan "1" on the first match-list entry). "Approve photo request" asks
     * to accept or deny. "Upload Your Photo" opens page 3 of the registration editor. Other texts
     * do nothing.
     */
    private fun onPhotoRequestClick(view: View) {
        if (photoRequestButton.text.toString() == "Request to Photo") {
            if (Mat_Match_List_New.fragmentList[0].plan_available != "1"
                && Mat_Match_List_New.fragmentList[0].livePlan != "1"
            ) {
                Mat_Utils.showInactiveDialog(requireContext(), "2")
            } else {
                showPhotoRequestDialog()
            }
        } else if (photoRequestButton.text.toString() == "Approve photo request") {
            val alertDialog = AlertDialog.Builder(requireContext())
            alertDialog.setMessage(R.string.accept_request)
            alertDialog.setNegativeButton(R.string.deny) { dialog, which -> onPhotoRequestDeclined(dialog, which) }
            alertDialog.setPositiveButton(R.string.accept) { dialog, which -> onPhotoRequestAccepted(dialog, which) }
            alertDialog.create().show()
        } else if (photoRequestButton.text.toString() == "Upload Your Photo") {
            val intent = Intent(requireContext(), Mat_Registration_New::class.java)
            intent.putExtra("via", "edit_ok")
            intent.putExtra("edit", "yes")
            intent.putExtra("page", 3)
            intent.putExtra("full_view", "yes")
            intent.putExtra("load_data", "yes")
            startActivity(intent)
        }
    }

    /**
     * Loading runs only while the fragment is attached, because first_load depends on the
     * hosting activity.
     */
    private fun loadIfAttached() {
        if (activity != null && isAdded) {
            first_load()
        }
    }

    /**
     * A tap on a horoscope image (pos 0 the front, 1 the back): while the contact is hidden it asks
     * for the plan, else the images open in the viewer at that one.
     */
    private fun onHoroscopeImageClick(pos: Int) {
        if (pro_mobile.tag.toString() == "Show") {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                if (marriStatus == "1") {
                    showMessage("")
                } else {
                    checkPayment("")
                }
            } else {
                ToastHelper.toastRes(
                    requireContext(),
                    R.string.internet_toast,
                    Toast.LENGTH_SHORT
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
                // tapped image.
                intent.putExtra("img", "" + jathagamList)
                intent.putExtra("name", "" + pro_name.getText())
                intent.putExtra("pos", pos)
                intent.putExtra("via", "ja")
                intent.putExtra(
                    "loadid",
                    "" + profileId()
                )
                // The viewer also receives the contact state: the marital id and text, the call
                // time and its message, both numbers and pro_mobile's tag.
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

                // age is the date-of-birth text, followed by " | " and the height when a height is
                // shown, for example "<dob> | <height>".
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

    /**
     * Opens the plan page in Mat_Payment_Activity. The URL is siteUrl + "plan/1/" with userid,
     * app_via, show_pan=1, loadid=0, v_code, langID and payment_version=1. onOfferButtonClick's
     * default case builds the same URL.
     */
    private fun onPaymentClick(view: View) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val i = Intent(requireContext(), Mat_Payment_Activity::class.java)
            i.putExtra(
                "link",
                "${Mat_Utils.siteUrl}plan/1/?userid=${sharedPreference.readString(requireContext(), "user_id")}&app_via=${Mat_Utils.getOtherAppName(requireContext())}&show_pan=1&loadid=0&v_code=${sharedPreference.readString(
                    requireContext(),
                    "v_code"
                )}&langID=${sharedPreference.readString(requireContext(), "mat_lang")}&payment_version=1"
            )
            startActivity(i)
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Accept sends photo_request_action with "3" for the id in the button's tag. On success the
     * button's text is emptied and the button is hidden.
     */
    private fun onPhotoRequestAccepted(di: DialogInterface, i: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            Mat_Match_List_New.sendPhotoAccept(
                requireContext(),
                "photo_request_action",
                "view_id",
                photoRequestButton.tag.toString(),
                "3",
                object : StatusCallback("photo_request_action") {
                    override fun onSuccess(model: String) {
                        super.onSuccess(model)
                        photoRequestButton.text = ""
                        photoRequestButton.visibility = View.GONE
                    }
                })
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deny sends "2", and on success clears and hides the button the same way.
     */
    private fun onPhotoRequestDeclined(di: DialogInterface, i: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            Mat_Match_List_New.sendPhotoAccept(
                requireContext(),
                "photo_request_action",
                "view_id",
                photoRequestButton.tag.toString(),
                "2",
                object : StatusCallback("photo_request_action") {
                    override fun onSuccess(model: String) {
                        super.onSuccess(model)
                        photoRequestButton.text = ""
                        photoRequestButton.visibility = View.GONE
                    }
                })
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The offset is 0 when the header is expanded and -totalScrollRange when it is fully
     * collapsed. For a range of 600, only -600 counts as collapsed.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // Fully collapsed: show the profile name and last login in the toolbar
        if (Math.abs(i) - appBarLayout.totalScrollRange == 0) {
            title.text = profileName()
            // lastLog is lateinit and showProfile sets it, so this branch expects a loaded
            // profile.
            if (lastLog != null && lastLog!!.isNotEmpty()) {
                lastLogin.text = "Last Login : " + Mat_Utils.formatDateTime(lastLog)
            }
            // Collapsed, the toolbar gets a solid colour. Expanded, its mat_tool_back drawable
            // comes back and the title and last-login texts are cleared.
            toolbar.setBackgroundColor(Color.parseColor("#FF5769"))
        } else {

            toolbar.title = ""
            title.text = ""
            lastLogin.text = ""
            toolbar.setBackgroundResource(R.drawable.mat_tool_back)
        }
    }

    /**
     * Sets "upload_photo" to "yes" in shared preferences, then opens page 3 of the registration
     * editor. It passes full_view "no" and an empty load_data, while onPhotoRequestClick's upload
     * path passes "yes" for both.
     */
    private fun onEditPhotoClick(view: View) {
        sharedPreference.writeString(requireContext(), "upload_photo", "yes")
        val intent = Intent(requireContext(), Mat_Registration_New::class.java)
        intent.putExtra("via", "edit_ok")
        intent.putExtra("edit", "yes")
        intent.putExtra("page", 3)
        intent.putExtra("full_view", "no")
        intent.putExtra("load_data", "")
        startActivity(intent)
    }

    private fun onImageClick(view: View) {
        // Placeholder images (avatars, protected photo) are not opened
        if (!(imgList.size == 0 || imgList[0]
                .contains("avatar-1.png") || imgList[0].contains("avatar-2.png") || imgList[0].contains(
                "protected.png"
            ))
        ) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {

                val i = Intent(requireContext(), Mat_Image_show::class.java)
                // The list is passed as its text form, for example "[a.jpg, b.jpg]", starting at
                // the first image. It goes with via "pro" and the same contact extras as the
                // horoscope viewer.
                i.putExtra("img", "" + imgList)
                i.putExtra("name", "" + pro_name.text)
                i.putExtra("pos", 0)
                i.putExtra("via", "pro")
                i.putExtra("loadid", "" + profileId())
                i.putExtra("marital", "" + marriStatus)
                i.putExtra("mari_name", "" + pro_maritai_status.text)
                i.putExtra("call_time", "" + callTime)
                i.putExtra("call_time_message", "" + callTimeMessage)
                i.putExtra("mob", "" + mob1)
                i.putExtra("mob_one", "" + mob2)
                i.putExtra("tag", "" + pro_mobile.tag)
                i.putExtra("show", "yes")
                if (pro_height.text.toString() != "") {
                    i.putExtra("age", pro_date_of_birth.text.toString() + " | " + pro_height.text.toString())
                } else {
                    i.putExtra("age", "" + pro_date_of_birth.text.toString())
                }


                startActivity(i)
            } else {
                ToastHelper.makeDefaultText(
                    requireContext(), R.string.internet_toast
                ).show()
            }
        }
    }

    private fun onOfferCloseClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun onCustomerCareClick(view: View) {
        // Dials the customerCare number of the first match-list entry, so that entry and its
        // number must exist.
        Mat_Utils.dialPhoneNumber(Mat_Match_List_New.fragmentList[0].customerCare!!, requireContext()
        )
    }

    /**
     * show comes from showPlanDialog. "no" just closes the dialog, "share" sends buttonUrl as text
     * through WhatsApp, "claim_plan" claims through freePlanClaim, and any other value opens the
     * plan page.
     */
    private fun onOfferButtonClick(show: String, confirm: Dialog, buttonUrl: String, view: View) {
        when (show) {
            "no" -> {
                confirm.dismiss()
            }

            "share" -> {
                confirm.dismiss()
                // com.whatsapp is tried before com.whatsapp.w4b. Launching through
                // fullViewLauncher sends the result to onShareResult, which runs checkPayment
                // again with already_shared.
                if (Mat_Utils.isPackageInstalled(requireContext(), "com.whatsapp")) {
                    val wa = Intent()
                    wa.action = Intent.ACTION_SEND
                    wa.setPackage("com.whatsapp")
                    wa.type = "text/*"
                    wa.putExtra(
                        Intent.EXTRA_SUBJECT, requireContext().resources.getString(R.string.app_name_tamil_one)
                    )
                    wa.putExtra(
                        Intent.EXTRA_TEXT, buttonUrl
                    )
                    fullViewLauncher.launch(wa)
                } else if (Mat_Utils.isPackageInstalled(requireContext(), "com.whatsapp.w4b")) {


                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.setPackage("com.whatsapp.w4b")
                    intent.type = "text/*"
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT, requireContext().resources.getString(R.string.app_name_tamil_one)
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT, buttonUrl
                    )
                    fullViewLauncher.launch(intent)
                } else {
                    Mat_Utils.showWhatsappPlanDialog(requireContext())
                }
            }

            "claim_plan" -> {
                // An empty button_url just closes the dialog. Otherwise the dialog stays open
                // during the claim. It closes on a show_plan or redirect_plan_page success or a
                // no_count failure, and other replies leave it open.
                if (buttonUrl == "") {
                    confirm.dismiss()
                } else {
                    freePlanClaim(
                        requireContext(),
                        buttonUrl,
                        object : StatusCallback("Details") {
                            override fun onSuccess(modelClass: String) {
                                super.onSuccess(modelClass)
                                if (modelClass == "show_plan") {
                                    confirm.dismiss()
                                } else if (modelClass == "redirect_plan_page") {
                                    confirm.dismiss()
                                }
                            }

                            override fun onFailureCall(response: String) {
                                super.onFailureCall(response)
                                if (response == "no_count") {
                                    confirm.dismiss()
                                }
                            }
                        })
                }
            }

            else -> {
                // The default case opens the same plan URL as onPaymentClick, with "what" set to
                // "0", after closing the dialog.
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    confirm.dismiss()

                    val intent = Intent(requireContext(), Mat_Payment_Activity::class.java)
                    intent.putExtra("what", "0")
                    intent.putExtra(
                        "link",
                        "${Mat_Utils.siteUrl}plan/1/?userid=${sharedPreference.readString(requireContext(), "user_id")}&app_via=${
                            Mat_Utils.getOtherAppName(
                                requireContext()
                            )
                        }&show_pan=1&loadid=0&v_code=${sharedPreference.readString(
                            requireContext(),
                            "v_code"
                        )}&langID=${sharedPreference.readString(
                            requireContext(),
                            "mat_lang"
                        )}&payment_version=1"
                    )
                    startActivity(intent)
                } else {
                    ToastHelper.makeText(
                        requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun onDontShowCancelClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    /**
     * "No" only dismisses; "Yes" hands off to onPhotoRequestConfirm.
     */
    private fun showPhotoRequestDialog() {
        val c = AlertDialog.Builder(requireContext())
        c.setMessage(R.string.request_photo)
        c.setNegativeButton(
            this@Mat_See_full_view_fragment.resources.getString(R.string.no),
        ) { di, i -> onNoClick(di, i) }
        c.setPositiveButton(
            this@Mat_See_full_view_fragment.resources.getString(R.string.yes),
        ) { di, i -> onPhotoRequestConfirm(di, i) }
        c.create().show()
    }

    /**
     * The dialog closes first. dontShowCallback acts only after the server confirms the profile is
     * hidden (the See list's screen finishes).
     */
    private fun onDontShowClick(confirm: Dialog, view: View) {
        confirm.dismiss()
        val hideId = profileId()!!

        Mat_Match_List_New.sendInterest(
            requireContext(),
            "dont_show_profile",
            "hideid",
            hideId,
            "",
            dontShowCallback())
    }

    private fun onNoClick(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    /**
     * Requests a jathagam download for the shown profile: DownJathagamSeeCallback saves the
     * horoscope when the reply's paylink is empty, else opens the payment page with it.
     */
    private fun down_jathagam() {
        // The progress dialog cannot be cancelled by the user. downloadCallback receives it with
        // the reply, so the reply handler can close it.
        val pDialog = ProgressDialog(requireContext())
        pDialog.setCancelable(false)
        pDialog.setMessage(resources.getString(R.string.loading))
        pDialog.show()

        horoDownload.isClickable = false
        val map = HashMap<String, String>()
        map["action"] = "jathagam_download"
        map["loadid"] = "" + profileId()
        map["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")

        val getFormDetails = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
        val loadCall = getFormDetails.getPaymentDetails(
            13, Mat_Utils.lang, sharedPreference.readString(
                requireContext(), "v_code"
            ), Mat_Utils.getOtherAppName(requireContext()), map
        )
        // downloadCallback is open, so a subclass can supply its own reply handler for the same
        // request.
        loadCall.enqueue(downloadCallback(pDialog))
    }

    /** The reply handler for the horoscope download: this view's own (a payment link opens, else it is saved). */
    open fun downloadCallback(dialog: ProgressDialog): Callback<List<Mat_Get_Payment_Details>> =
        DownJathagamSeeCallback(dialog, this)

    private fun downloadJathagam() {
        // Each URL is saved under the displayed name plus a counter that follows the list order.
        // For example, a name X with two images gives X_0 and X_1.
        var photoCount = 0
        for (i in 0 until jathagamList.size) {
            val photo = jathagamList[i] as String
            val imageName = proName.text.toString() + "_" + photoCount
            photoCount++
            Mat_Utils.downloadImage(photo, imageName, requireActivity())
        }
    }

    // Positive button of the photo request dialog
    private fun onPhotoRequestConfirm(dialog: DialogInterface, which: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val context: Context = requireContext()
            // The request targets the profile id held in the photo button's tag (set when the
            // profile loaded). The callback makes the button non-clickable so the request cannot
            // be sent twice.
            Mat_Match_List_New.sendInterest(context, "photo_request", "rid", photoRequestButton.tag.toString(), "") {
                photoRequestButton.isClickable = false
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    // Cancel button of the favourite note dialog
    private fun onFavCancelClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    // Save button of the favourite note dialog; the note must not be blank
    private fun onFavSaveClick(gen: TextInputEditText, favId: String?, confirm: Dialog, view: View) {
        // favId is the argument given to showFavNoteDialog, passed on through onFavNoteSave and
        // showNoteDialog. The callback empties the field and closes the dialog.
        if (gen.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val context: Context = requireContext()
                Mat_Match_List_New.sendInterest(context, "favorite", "fid", favId!!, gen.text.toString()) {
                    gen.setText("")
                    confirm.dismiss()
                }
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.enter_note, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The stored "is_lang_change" picks the texts: "ar" uses the Arabic set and any other value
     * the English one. Both versions disable the interest views first, turn them back on when
     * cancelled, and send a "request" with interestCallback on the positive button.
     */
    private fun interest_fun() {
        lineIntrest.isClickable = false
        intrest.isClickable = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.myDialog))
        // readString is asserted non-null, so "is_lang_change" must have a stored value.
        if (arabic(sharedPreference.readString(requireActivity(), "is_lang_change")!!)) {
            builder.setTitle("جارٍ إرسال الاهتمام")
                .setMessage("يمكن للأعضاء المميزين وأعضاء الدفع إرسال الاهتمام للمستخدم الذي ليس في القائمة المميزة.")
                .setIcon(R.drawable.mat_app_alert)
                .setNegativeButton("يلغي", DialogInterface.OnClickListener { dialog, which ->
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                })
                .setPositiveButton("إرسال الاهتمام", DialogInterface.OnClickListener { dialog, which ->
                    Mat_Match_List_New.sendInterest(
                        requireContext(),
                        "request",
                        "rid",
                        profileId()!!,
                        "",
                        interestCallback()
                    )
                })
                .setOnCancelListener {
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                }
                .show()
        } else {
            builder.setTitle("Sending Interest")
                .setMessage("Premium members and pay members can send interest for the user who is not in Premium list.")
                .setIcon(R.drawable.mat_app_alert)
                .setNegativeButton("Cancel") { dialog, which ->
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                }
                .setPositiveButton("Send Interest") { dialog, which ->
                    Mat_Match_List_New.sendInterest(
                        requireContext(),
                        "request",
                        "rid",
                        profileId()!!,
                        "",
                        interestCallback()
                    )
                }
                .setOnCancelListener {
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                }
                .show()
        }
    }

    /**
     * Both language branches run the same storage-permission flow from their positive button and
     * only dismiss on the negative one.
     */
    private fun testAlert() {
        if (arabic(sharedPreference.readString(requireActivity(), "is_lang_change")!!)) {
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.myDialog))
                .setIcon(R.drawable.mat_app_alert)
                .setTitle("منطقة الاختبار")
                .setMessage("يسميها لدينا؟")
                .setPositiveButton("نعم") { dialog, which ->
                    // The first request goes straight to the system prompt; once it can no longer
                    // be shown, the user is sent to the app's settings page instead.
                    if (sharedPreference.readInt(requireActivity(), "first_time_permission_call") == 0) {
                        lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        sharedPreference.writeInt(requireActivity(), "first_time_permission_call", 1)
                    } else if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            val intent = Intent()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory("android.intent.category.DEFAULT")
                            intent.data = Uri.parse("package:" + requireActivity().packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            startActivity(intent)
                        } else {
                            lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        }
                    } else {
                        downloadJathagam()
                    }
                }
                .setNegativeButton("لا") { dialog, which -> dialog.dismiss() }
                .show()
        } else {
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.myDialog))
                .setIcon(R.drawable.mat_app_alert)
                .setTitle("هل تريد الذهاب إلى منطقة الاختبار؟")
                .setMessage("يسميها لدينا؟")
                .setPositiveButton("نعم") { dialog, which ->
                    // The first request goes straight to the system prompt; once it can no longer
                    // be shown, the user is sent to the app's settings page instead.
                    if (sharedPreference.readInt(requireActivity(), "first_time_permission_call") == 0) {
                        lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        sharedPreference.writeInt(requireActivity(), "first_time_permission_call", 1)
                    } else if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            val intent = Intent()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory("android.intent.category.DEFAULT")
                            intent.data = Uri.parse("package:" + requireActivity().packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            startActivity(intent)
                        } else {
                            lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        }
                    } else {
                        downloadJathagam()
                    }
                }
                .setNegativeButton("لا") { dialog, which -> dialog.dismiss() }
                .show()
        }
    }








    /**
     * Delegates directly to checkPayment.
     */
    fun saveLog(value: String) {
        checkPayment(value)
    }

    /**
     * Reuses the mat_in_active layout with the close icon hidden. Cancel dismisses the dialog, and
     * Ok dismisses it and sends the block through onBlockConfirm. Taps outside do not close it.
     */
    fun showBlockDialog() {
        val dialog = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(false)

        val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
        val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
        val note_title = dialog.findViewById<TextView>(R.id.note_title)
        val close_icon = dialog.findViewById<ImageView>(R.id.close_icon)
        val message = dialog.findViewById<TextView>(R.id.message)

        close_icon.visibility = View.GONE
        note_title.text = resources.getString(R.string.alert)
        buttonContinue.text = "Ok"
        buttonedit_one.text = resources.getString(R.string.cancel)
        message.text = resources.getString(R.string.block_msg)

        buttonedit_one.setOnClickListener { view -> dismissBlockDialog(dialog, view) }
        val fragment = this
        buttonContinue.setOnClickListener { view -> onBlockConfirm(dialog, view) }
        dialog.show()
    }

    /**
     * The button roles are swapped: the positive button reads No and dismisses, the negative
     * button reads Yes and opens the note editor for the given id.
     */
    fun showFavNoteDialog(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(R.string.add_fav_note)
        builder.setPositiveButton(resources.getString(R.string.no)) { dialog, whichButton -> onFavNoteCancel(dialog, whichButton) }
        val fragment = this
        builder.setNegativeButton(resources.getString(R.string.yes)) { dialog, whichButton -> onFavNoteSave(message, dialog, whichButton) }
        builder.create().show()
    }

    /** True when the value is empty or "0", or shares an item with the given column of the current user's row. */
    fun matchesStoredValue(rawValue: String?, columnName: String, tableName: String): Boolean {
        // Reads the viewer's row by user_id from tableName. An empty stored value is a miss, and
        // so is a missing row. Both sides have spaces removed and are split on commas, with
        // bracketed forms going through parseId, and one shared item is enough. For example, a
        // preference of "2,3" matches a stored "3" but not a stored "4".
        if (rawValue == null) return true
        if (rawValue.trim().toString() == "") return true
        if (rawValue.trim().toString() == "0") return true

        val database = myDatabase
        val mSP = sharedPreference
        var found = false
        // The column, table and user id are placed straight into the SQL text. The callers here
        // pass fixed names such as "profile_two" and "country_id".
        val cur = database.rawQuery("select $columnName from $tableName where userid = ${mSP.readString(requireContext(), "user_id")}", null)
        if (cur != null && cur.count > 0) {
            cur.moveToFirst()
            if (cur.getString(0).trim().toString().length == 0) return false
            val preferenceList = if (!rawValue.contains("[")) {
                rawValue.replace(" ", "").split(",")
            } else {
                Mat_Partnerprefrence.parseId(rawValue).replace(" ", "").split(",")
            }
            var profileList = if (!cur.getString(0).contains("[")) {
                cur.getString(0).toString().replace(" ", "").split(",")
            } else {
                Mat_Partnerprefrence.parseId(cur.getString(0)).replace(" ", "").split(",")
            }
            // The labelled break ends both loops at the first shared item.
            outerLoop@ for (profileValue in preferenceList) {
                for (preferenceValue in profileList) {
                    if (profileValue == preferenceValue) {
                        found = true
                        break@outerLoop
                    }
                }
            }
        }
        return found
    }

    /**
     * Moves the page to another row. profileId and the other list readers use the new index, so
     * the next first_load, for example through refreshProfile, shows that row.
     */
    fun setCurrentIndex(index: Int) {
        position = index
    }

    fun showMessage(value: String) {
        displayMessage(value)
    }

    fun showAlertDialog(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(message)
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog: DialogInterface, which: Int ->
            onAlertOkClick(
                dialog,
                which,
            )
        }
        builder.create().show()
    }

    // True when the first value is empty or "0", or when both comma-separated lists share an entry
    fun commonValue(expectValue: String?, partnerValue: String?): Boolean {
        // partnerValue must be non-null once the early returns are passed. For example, "1,4"
        // against "4,7" shares 4 and gives true, and "[1, 4]" goes through parseId first. The
        // break leaves only the inner loop, but same stays true.
        if (expectValue == null) return true
        if (expectValue.trim() == "") return true
        if (expectValue == "0") return true
        var same = false

        val expectValues =
            if (expectValue.contains("[")) {
                Mat_Partnerprefrence.parseId(expectValue).replace(" ", "").split(",")
            } else {
                expectValue.replace(" ", "").split(",")
            }

        val storeValues =
            if (partnerValue!!.contains("[")) {
                Mat_Partnerprefrence.parseId(partnerValue).replace(" ", "").split(",")
            } else {
                partnerValue.replace(" ", "").split(",")
            }
        for (i in expectValues) {
            for (j in storeValues) {
                if (i == j) {
                    same = true
                    break
                }
            }
        }

        return same
    }

    /**
     * The dialog cannot be cancelled or closed by an outside tap. Close dismisses it and
     * choose_plan opens the plan page. It is kept in dialog so that onResume can dismiss it after
     * payment.
     */
    fun showInactiveDialog(message: String?) {
        val selectSettingSubsDialog =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog = selectSettingSubsDialog
        selectSettingSubsDialog.setContentView(R.layout.mat_in_active)
        selectSettingSubsDialog.setCanceledOnTouchOutside(false)
        selectSettingSubsDialog.setCancelable(false)
        val mat_msg = selectSettingSubsDialog.findViewById<TextView>(R.id.message)
        val settingsSubsButton = selectSettingSubsDialog.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val closedbutton: TextView = selectSettingSubsDialog.findViewById(R.id.buttonedit_one)
        closedbutton.setOnClickListener { v: View -> onCloseDialogClick(selectSettingSubsDialog, v) }
        closedbutton.setText(R.string.close)
        settingsSubsButton.setText(R.string.choose_plan)
        mat_msg.text = (message)
        settingsSubsButton.setOnClickListener { v: View -> onPaymentClick(v) }
        selectSettingSubsDialog.show()
    }

    /**
     * Uses the mat_female_random layout with its image hidden. It cannot be cancelled: the back
     * button finishes the activity and the continue button opens the photo page of the
     * registration editor.
     */
    fun showRandomFemaleDialog(message: String?) {
        val selectSettingSubsDialog = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth,
        )
        selectSettingSubsDialog.setContentView(R.layout.mat_female_random)
        selectSettingSubsDialog.setCanceledOnTouchOutside(false)
        selectSettingSubsDialog.setCancelable(false)
        val mat_msg = selectSettingSubsDialog.findViewById<TextView>(R.id.message)
        val settingsSubsButton = selectSettingSubsDialog.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val imgView: ImageView = selectSettingSubsDialog.findViewById(R.id.img_view)
        val btn_back_One: TextView = selectSettingSubsDialog.findViewById(R.id.buttonedit_one)
        btn_back_One.setOnClickListener { v: View -> onBackClick(v) }
        imgView.visibility = View.GONE
        mat_msg.text = (message)
        settingsSubsButton.setOnClickListener { v: View -> onEditPhotoClick(v) }
        selectSettingSubsDialog.show()
    }

    /**
     * It cannot be cancelled. The card finishes the activity and the button dials the first
     * match-list entry's customer care number.
     */
    fun showConfirmDialog(message: String?) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setCanceledOnTouchOutside(false)
        confirm.setCancelable(false)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        title.text = this.resources.getString(R.string.alert)
        messageView.text = (message)
        cardClose.setOnClickListener { v: View -> onCloseClick(v) }
        buttonOk.setOnClickListener { v: View -> onCustomerCareClick(v) }
        confirm.show()
    }

    /**
     * A plain alert with its edit card hidden. OK only dismisses it; it is used for the call-time
     * message.
     */
    fun showOkDialog(message: String?) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        cardClose.visibility = View.GONE
        title.text = this.resources.getString(R.string.alert)
        buttonOk.text = this.resources.getString(R.string.ok)
        messageView.text = (message)
        buttonOk.setOnClickListener { v: View -> onConfirmDismissClick(confirm, v) }
        confirm.show()
    }

    /**
     * The button text follows show: the server's button name for "claim_plan", "SHARE NOW" for
     * "share", ok for "no" and choose_plan otherwise. The click passes show and button_url to
     * onOfferButtonClick.
     */
    fun showPlanDialog(message: String?, buttonName: String?, button_url: String, show: String) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        cardClose.visibility = View.GONE
        title.text = this.resources.getString(R.string.alert)

        when (show) {
            "claim_plan" -> buttonOk.text = buttonName
            "share" -> buttonOk.text = "SHARE NOW"
            "no" -> buttonOk.text = this.resources.getString(R.string.ok)
            else -> buttonOk.setText(R.string.choose_plan)
        }

        messageView.text = message
        buttonOk.setOnClickListener { v: View -> onOfferButtonClick(show, confirm, button_url, v) }
        confirm.show()
    }

    /**
     * Ok dismisses the dialog and sends dont_show_profile through onDontShowClick, and Cancel only
     * dismisses. Taps outside do not close it.
     */
    fun showDontMessageDialog() {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        confirm.setCanceledOnTouchOutside(false)
        val mat_msg = confirm.findViewById<TextView>(R.id.message)
        val settingsSubsButton = confirm.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val closedbutton: TextView = confirm.findViewById(R.id.buttonedit_one)
        val closedIcon: ImageView = confirm.findViewById(R.id.close_icon)
        val title: TextView = confirm.findViewById(R.id.note_title)
        closedIcon.visibility = View.GONE
        title.text = (resources.getString(R.string.alert))
        settingsSubsButton.text = ("Ok")
        closedbutton.text = (resources.getString(R.string.cancel))
        mat_msg.text = (resources.getString(R.string.dont_msg))
        closedbutton.setOnClickListener { v: View -> onDialogDismissClick(confirm, v) }
        settingsSubsButton.setOnClickListener { v: View -> onDontShowClick(confirm, v) }
        confirm.show()
    }

    // Shows the Tamil porutham score between the logged-in user and the given rasi and star.
    fun loadTamilPorutham(rasi:String, star:String) {
        // Returns quietly when detached. The viewer's gender comes from profile, their rasi_id and
        // natchathiram_id from profile_two, and the Tamil names for those ids from the helper's
        // rasi and star tables.
        try {
            requireContext()
        } catch (e: Exception) {

            return
        }

            var myGender = ""

            val my_gender = myDatabase.rawQuery(
              "select * from profile where userid='"+sharedPreference.readString(requireContext(), "user_id")+"'",
                null
            )
            if (my_gender.count != 0) {
                my_gender.moveToFirst()
                myGender = my_gender.getString(my_gender.getColumnIndexOrThrow("gender_id"))
            }
            my_gender.close()

            val myRasiNatchathiram = myDatabase.rawQuery(
                "select rasi_id,natchathiram_id from profile_two where userid='"+sharedPreference.readString(requireContext(), "user_id")+"'",
                null
            )
            var myRasi_id = ""
            var myNatchathiram_id = ""
            if (myRasiNatchathiram.count != 0) {
                myRasiNatchathiram.moveToFirst()
                myRasi_id = myRasiNatchathiram.getString(
                    myRasiNatchathiram.getColumnIndexOrThrow(
                        "rasi_id"
                    )
                )
                myNatchathiram_id = myRasiNatchathiram.getString(
                    myRasiNatchathiram.getColumnIndexOrThrow(
                        "natchathiram_id"
                    )
                )
            }
            myRasiNatchathiram.close()
            val rasi_tam_name =
                dataBaseHelper.queryCursor("SELECT * FROM rasi WHERE id = '$myRasi_id' ")!!
            var k_tamil = ""
            if (rasi_tam_name.count != 0) {
                rasi_tam_name.moveToFirst()
                k_tamil = rasi_tam_name.getString(rasi_tam_name.getColumnIndexOrThrow("tamil"))
            }
            val natchathiram_tam_name =
                dataBaseHelper.queryCursor("SELECT * FROM star WHERE id = '$myNatchathiram_id' ")!!
            var n_tamil = ""
            if (natchathiram_tam_name.count != 0) {
                natchathiram_tam_name.moveToFirst()
                n_tamil = natchathiram_tam_name.getString(
                    natchathiram_tam_name.getColumnIndexOrThrow(
                        "tamil"
                    )
                )
            }
            // All four texts must have more than one character after trimming; otherwise the score
            // row is hidden. The member's rasi and star must contain " - ", because the part after
            // it ([1]) is looked up.
            if (rasi.trim { it <= ' ' }.length > 1 && k_tamil.trim { it <= ' ' }.length > 1 && star.trim { it <= ' ' }.length > 1 && n_tamil.trim { it <= ' ' }.length > 1) {
                matchingLay.visibility = View.VISIBLE
                val my_rasi: String = rasi.split(" - ".toRegex()).toTypedArray()[1]
                val my_star: String = star.split(" - ".toRegex()).toTypedArray()[1]
                var readcolumn: Cursor? = null
                // The pair order depends on the viewer's gender. For "1" the member's pair is p
                // and the viewer's is p1, and for "2" the other way round. Other values leave
                // readcolumn null, which hides the row.
                if (myGender == "1") {
                    readcolumn = dataBaseHelper.queryCursor(
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = "
                                + DatabaseUtils.sqlEscapeString(my_rasi) + " AND p.star = " + DatabaseUtils.sqlEscapeString(my_star) + " AND p1.rasi = "
                                + DatabaseUtils.sqlEscapeString(k_tamil) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(n_tamil)
                    )
                } else if (myGender == "2") {
                    readcolumn = dataBaseHelper.queryCursor(
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = "
                                + DatabaseUtils.sqlEscapeString(k_tamil) + " AND p.star = " + DatabaseUtils.sqlEscapeString(n_tamil) + " AND p1.rasi = "
                                + DatabaseUtils.sqlEscapeString(my_rasi) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(my_star)
                    )
                }
                if (readcolumn != null) {
                    if (readcolumn.count == 0) {

                        matchingLay.visibility = View.GONE

                    } else {

                        readcolumn.moveToFirst()
                        // The two rasi_star ids are joined with a dot to form the porutham key.
                        // For example, 12 and 40 give "12.40".
                        val porutham_id = (readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id1")
                        ) + "."
                                + readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id2")
                        ))
                        val readcolumn_porutham =
                            dataBaseHelper.queryCursor("select  mark,title from porutham where nid = '$porutham_id'")!!
                        if (readcolumn_porutham.count != 0) {
                            readcolumn_porutham.moveToFirst()
                            // getString(1) reads the second selected column, and its characters
                            // are summed as digits. For example, "12100" gives 4 and the text
                            // "4/12".
                            var total = "" + readcolumn_porutham.getString(1)
                            // Each character of the mark string is one digit of the score
                            var marks = 0
                            for (i in total.indices) {
                                val s = Character.toString(total[i])
                                marks += s.toInt()
                            }
                            pro_matching.text = marks.toString() + "/12"
                        }
                    }
                } else {
                    matchingLay.visibility = View.GONE

                }
            } else {
                matchingLay.visibility = View.GONE

            }

    }

    /**
     * An editor for a new favourite note. Save goes to onFavSaveClick with userId as the favourite
     * id, and close only dismisses.
     */
    fun showNoteDialog(userId: String?) {
        val confirm = Dialog(requireContext())

        confirm.setContentView(R.layout.mat_fav_notes)
        confirm.setCanceledOnTouchOutside(false)
        val yes = confirm.findViewById<TextView>(R.id.buttonContinue)
        val no = confirm.findViewById<TextView>(R.id.buttonedit_one)
        val editText = confirm.findViewById<TextInputEditText>(R.id.edt_about)
        editText.setHint(R.string.write_note)
        no.setOnClickListener { view -> onNoteDialogClose(confirm, view) }
        yes.setOnClickListener { view -> onFavSaveClick(editText, userId, confirm, view) }
        confirm.show()
    }

    // Shows the Telugu porutham value between the logged-in user and the given rasi and star.
    fun loadTeluguPorutham(k_tel : String?, n_tel: String?) {
        // Follows the same steps as loadTamilPorutham, using the telugu columns. k_tel and n_tel
        // are asserted non-null at the length check, and the porutham_telugu value is shown as it
        // is, without a /12 total.
        try{
            requireContext()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

            var myGender = ""

            val my_gender = myDatabase.rawQuery(

                "select * from profile where userid='"+sharedPreference.readString(requireContext(), "user_id")+"'",
                null
            )
            if (my_gender.count != 0) {
                my_gender.moveToFirst()
                myGender = my_gender.getString(my_gender.getColumnIndexOrThrow("gender_id"))
            }
            my_gender.close()

            val myRasiNatchathiram = myDatabase.rawQuery(

                "select rasi_id,natchathiram_id from profile_two where userid='"+sharedPreference.readString(requireContext(), "user_id")+"'",
                null
            )
            var myRasi_id = ""
            var myNatchathiram_id = ""
            if (myRasiNatchathiram.count != 0) {
                myRasiNatchathiram.moveToFirst()
                myRasi_id = myRasiNatchathiram.getString(myRasiNatchathiram.getColumnIndexOrThrow("rasi_id"))
                myNatchathiram_id = myRasiNatchathiram.getString(myRasiNatchathiram.getColumnIndexOrThrow("natchathiram_id"))
            }
            myRasiNatchathiram.close()
            val rasi_tam_name =
                dataBaseHelper.queryCursor("SELECT * FROM rasi WHERE id = '$myRasi_id' ")!!
            var k_telugu = ""
            if (rasi_tam_name.count != 0) {
                rasi_tam_name.moveToFirst()
                k_telugu = rasi_tam_name.getString(rasi_tam_name.getColumnIndexOrThrow("telugu"))
            }
            val nachathiram_tam_name =
                dataBaseHelper.queryCursor("SELECT * FROM star WHERE id = '$myNatchathiram_id' ")!!
            var n_telugu = ""
            if (nachathiram_tam_name.count != 0) {
                nachathiram_tam_name.moveToFirst()
                n_telugu = nachathiram_tam_name.getString(
                    nachathiram_tam_name.getColumnIndexOrThrow(
                        "telugu"
                    )
                )
            }
            if (k_tel!!.trim { it <= ' ' }.length > 1 && k_telugu.trim { it <= ' ' }.length > 1 && n_tel!!.trim { it <= ' ' }.length > 1 && n_telugu.trim { it <= ' ' }.length > 1) {
                matchingLay.visibility = View.VISIBLE
                // As in the Tamil version, the name after " - " is what gets matched against
                // rasi_star.
                val st: String = k_tel.split(" - ").toTypedArray()[1]
                val ns: String = n_tel.split(" - ").toTypedArray()[1]
                var readcolumn: Cursor? = null
                if (myGender == "1") {
                    readcolumn =
                        dataBaseHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(st) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(ns) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(k_telugu) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(n_telugu))
                } else if (myGender == "2") {
                    readcolumn =
                        dataBaseHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(k_telugu) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(n_telugu) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(st) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(ns))
                }
                if (readcolumn != null) {
                    if (readcolumn.count == 0) {

                        matchingLay.visibility = View.GONE

                    } else {

                        readcolumn.moveToFirst()
                        val porutham_id = (readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id1")
                        ) + "."
                                + readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id2")
                        ))
                        val readcolumn_porutham =
                            dataBaseHelper.queryCursor("select value from porutham_telugu where nid = '$porutham_id'")!!
                        if (readcolumn_porutham.count != 0) {
                            readcolumn_porutham.moveToFirst()
                            pro_matching.text = "" + readcolumn_porutham.getString(
                                readcolumn_porutham.getColumnIndexOrThrow(
                                    "value"
                                )
                            )
                        }
                    }
                } else {
                    matchingLay.visibility = View.GONE

                }
            } else {
                matchingLay.visibility = View.GONE

            }

    }


    /** The contact is open to this member (check_payment gave an empty paylink): show the real numbers. */

    /** The shown member's id: the See list's row at this page's position (the other full views override it). */
    open fun profileId(): String? = Mat_See_profile.profiles[position].id

    /**
     * The name from the list row. It becomes the collapsed toolbar title and is sent to the report
     * screen.
     */
    open fun profileName(): String? = Mat_See_profile.profiles[position].viewName

    /** Marks the row viewed in the list behind this pager and redraws that list. */
    open fun markViewed() {
        Mat_See_profile.profiles[position].viewed = "1"
        Mat_See_profile.adapter.notifyDataSetChanged()
    }

    /** The reply handler for an interest sent from this page: it marks the See list's row (the other full views override it). */
    open fun interestCallback(): CustomCallback = InterestCallback(this)

    /** The reply handler for Don't show: the See list's view closes (the other full views drop the profile from their list). */
    open fun dontShowCallback(): CustomCallback = object : StatusCallback("dont_show_profile") {
        override fun onSuccess(modelClass: String) {
            super.onSuccess(modelClass)
            requireActivity().finish()
        }
    }

    /** The reply handler for Hide: nothing changes on the See list's view (the other full views drop the profile). */
    open fun hideCallback(): CustomCallback = CustomCallback { }

    /** Keeps the favourite state (and the note, when one is given) in the list behind this pager. */
    open fun markFavorite(state: String, note: String? = null) {
        // A null note leaves favNotes as it was. notifyDataSetChanged redraws the list with the
        // new state.
        Mat_See_profile.profiles[position].isfavorite = state
        if (note != null) Mat_See_profile.profiles[position].favNotes = note
        Mat_See_profile.adapter.notifyDataSetChanged()
    }

    /**
     * The horoscope is open to this member (jathagam_download gave an empty paylink): save it, asking
     * for the storage only on API 23 to 28 as the Download tap does.
     */
    fun claimFreePlan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkStoragePermission()
        } else {
            downloadJathagam()
        }
    }
    /**
     * Shows mob1, and mob2 when it is not empty, and clears the "Show" tag, so later taps on the
     * call views dial directly instead of running checkPayment.
     */
    private fun showContactDetails() {
        pro_mobile.tag = ""
        pro_mobile.text = mob1
        if (mob2 != null && mob2 != "") {
            pro_alter_mobile.text = mob2
            alternativeMobileLayout.visibility = View.VISIBLE
        }
        mobile_show.setText(R.string.call)
        contactNumberView.setText(R.string.varanai_alaikk)
        // The horoscope, locked with the contact, opens with it as it does when the profile loads open
        if (lineResendPhoto.visibility == View.VISIBLE) {
            showHoroscope()
        }
    }

    /** The horoscope's (first two) images in place of the lock, and its Download row in place of the locked row. */
    private fun showHoroscope() {
        // take(2) limits loading to two images. Index 0 goes to the front view and index 1 to the
        // back.
        jathagamList.take(2).forEachIndexed { i, image ->
            Picasso.get().load(image).placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                .into(if (i == 0) horoFront else horoBackImage)
        }
        horoDownloadButton.visibility = View.VISIBLE
        lineResendPhoto.visibility = View.GONE
    }

    /** After an interest was answered: the accept/deny row goes, the answer shows in txt_intrest. */
    private fun setInterestAcceptAndDeclineButton() {
        lineIntAccept.visibility = View.GONE
        lineIntDeny.visibility = View.GONE
        lineBotInterest.visibility = View.VISIBLE
        txt_intrest.setText(interestDeclineButton.text)
    }

    /** Asks before a contact check for a member whose marital status id is "1". */
    private fun displayMessage(value: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.please_con)
        builder.setPositiveButton(R.string.yes) { dialog, which -> onConfirmActionClick(value, dialog, which) }
        builder.setNegativeButton(R.string.no) { dialog, which -> onDialogCancel(dialog, which) }
        builder.create().show()
    }

    /**
     * The confirmed interest goes out as a "request" with rid. interestCallback lets a subclass
     * handle the reply.
     */
    private fun onInterestYes(dialog: DialogInterface, which: Int) {
        Mat_Match_List_New.sendInterest(
            requireContext(), "request", "rid", profileId()!!, "",
            interestCallback()
        )
    }

    private fun onInterestNo(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    // However the dialog closes, the interest views take taps again.
    private fun onInterestCancel(dialog: DialogInterface) {
        intrest.isClickable = true
        lineIntrest.isClickable = true
    }

    /**
     * The message argument is passed on as the favourite id for the note editor.
     */
    private fun onFavNoteSave(message: String?, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        showNoteDialog(message)
    }

    private fun onFavNoteCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onNoteDialogClose(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun onAlertOkClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onConfirmDismissClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun onDialogDismissClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun onCloseDialogClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun dismissBlockDialog(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    /**
     * The toolbar's up arrow finishes the hosting activity.
     */
    private fun onNavigationClick(view: View) {
        requireActivity().finish()
    }

    // The storage permission's first request goes to the system prompt; later ones, once the
    // prompt can't show, to the app's settings page.
    private fun onPermissionDialogOk(dialog: DialogInterface, which: Int) {
        if (sharedPreference.readInt(requireActivity(), "first_time_permission_call") == 1 &&
            !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + requireActivity().packageName)
            startActivity(intent)
        } else {
            // The flag is set before the launch, so a later tap after a refusal is treated as a
            // repeat request.
            sharedPreference.writeInt(requireActivity(), "first_time_permission_call", 1)
            lastLoginLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun onPermissionDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Only the exact code "ar" counts, so "ar-EG" gives false.
     */
    private fun arabic(language: String) = language == "ar"
}
