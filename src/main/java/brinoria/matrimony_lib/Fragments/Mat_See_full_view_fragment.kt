package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import e.c_2
import e.d_2
import java.util.ArrayList
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Porutham_view
import brinoria.matrimony_lib.Activity.Mat_Porutham_view_telugu
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One
import toast.ToastHelper

class Mat_See_full_view_fragment : Fragment() {
    private lateinit var ageView: TextView
    private lateinit var dateOfBirth: TextView
    lateinit var shareContainer: LinearLayout
    lateinit var appCompatImageView2: Mat_CircularImageView_One
    private lateinit var educationView: TextView
    private lateinit var heightView: TextView
    /**
     * This is the index into Mat_See_profile.profileList used by every favorite and note request.
     * It defaults to 0.
     */
    private var pos = 0
    lateinit var circularImageView: Mat_CircularImageView_One
    private lateinit var pro_rasi: TextView
    private lateinit var weight: TextView
    lateinit var sharedPreference: Mat_SharedPreference
    lateinit var actionCallBtn: TextView
    private lateinit var pro_star: TextView
    private var pd: Dialog? = null
    lateinit var lastLog: String
    lateinit var interestMain: String
    private lateinit var bodyType: TextView
    lateinit var fullViewImage: RelativeLayout
    lateinit var comingFrom: String
    lateinit var noteMessage: String
    private lateinit var familyType: TextView
    lateinit var contentLay: LinearLayout
    lateinit var horoFront: ImageView
    lateinit var horoscopeTitle: String
    private lateinit var familyValue: TextView
    lateinit var familyLayout: LinearLayout
    lateinit var horoBack: ImageView
    lateinit var horoscopeInformationLayout: LinearLayout
    private lateinit var professionView: TextView
    lateinit var actionLayout: LinearLayout
    lateinit var toolbar: Toolbar
    private lateinit var employed: TextView
    private lateinit var occupation: TextView
    lateinit var closeLayout: LinearLayout
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var lineContact: LinearLayout
    private lateinit var annualIncome: TextView
    lateinit var contentLayout: LinearLayout
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var dpRemoveBtm: LinearLayout
    private lateinit var occupationRemarks: TextView
    lateinit var lineFav: LinearLayout
    lateinit var filteredList: ArrayList<Any>
    lateinit var broTwo: TextView
    private lateinit var countryView: TextView
    lateinit var lineEatingHabit: LinearLayout
    lateinit var imgList: ArrayList<Any>
    private var responseCount = 0
    private lateinit var cityView: TextView
    lateinit var lineDrinking: LinearLayout
    lateinit var basicInformationLayout: LinearLayout
    private lateinit var districtPreference: TextView
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    private lateinit var casteView: TextView
    lateinit var lineDistrictLayout: LinearLayout
    lateinit var horoscopeLayout: LinearLayout
    private lateinit var religionView: TextView
    lateinit var fullDosham: LinearLayout
    lateinit var lineLayout11: LinearLayout
    private lateinit var assetNetWorth: TextView
    lateinit var hideLayout: LinearLayout
    lateinit var imageContainer: LinearLayout
    private lateinit var bodyTypeView: TextView
    lateinit var mainWorkLocation: LinearLayout
    lateinit var lineHeight: LinearLayout
    private lateinit var expectation: TextView
    lateinit var lineFamilyType: LinearLayout
    lateinit var lineFamilyValue: LinearLayout
    private lateinit var profileDate: TextView
    lateinit var lineEmployed: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
    private lateinit var countView: TextView
    lateinit var lineReligion: LinearLayout
    lateinit var lineBodyType: LinearLayout
    private lateinit var dosham: TextView
    lateinit var lineComplexion: LinearLayout
    lateinit var lineProfileFor: LinearLayout
    private lateinit var alterMobile: TextView
    lateinit var lineFather: LinearLayout
    lateinit var lineMother: LinearLayout
    private lateinit var noData: TextView
    lateinit var broOne: LinearLayout
    lateinit var broFour: LinearLayout
    private lateinit var mainName: TextView
    lateinit var lineFamilyDetails: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    private lateinit var district: TextView
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineDistrictPrefDetails: LinearLayout
    private lateinit var country: TextView
    private lateinit var education: TextView
    lateinit var lineEducation: LinearLayout
    lateinit var appBarLayout: AppBarLayout
    private lateinit var pro_name: TextView
    private lateinit var religion: TextView
    lateinit var lineAnyDisability: LinearLayout
    lateinit var noDataText: TextView
    private lateinit var profileText: TextView
    private lateinit var complexion: TextView
    lateinit var lineIsChild: LinearLayout
    lateinit var nameView: TextView
    private lateinit var assets: TextView
    private lateinit var emailShow: TextView
    lateinit var lineChildDetails: LinearLayout
    lateinit var fatherNameView: TextView
    private lateinit var fav: TextView
    lateinit var lineDivision: LinearLayout
    lateinit var detailTextOne: TextView
    private lateinit var mobileShow: TextView
    lateinit var lineBlock: LinearLayout
    lateinit var lineGothram: LinearLayout
    private lateinit var matchingShow: TextView
    lateinit var lineFamilyInformation: LinearLayout
    lateinit var lineMainworkCountry: LinearLayout
    private lateinit var workCountry: TextView
    lateinit var lineMainworkState: LinearLayout
    lateinit var lineMainworkCity: LinearLayout
    private lateinit var about: TextView
    lateinit var horoscopeInformationLayoutView: LinearLayout
    lateinit var lineEducationDetails: LinearLayout
    private lateinit var fatherStatus: TextView
    lateinit var lineOccupation: LinearLayout
    lateinit var profileImage: ImageView
    private lateinit var motherStatus: TextView
    lateinit var lineSalary: LinearLayout
    lateinit var backImage: ImageView
    private lateinit var fatherName: TextView
    lateinit var lineActionCallBtn: LinearLayout
    lateinit var profileCard: CardView
    private lateinit var motherName: TextView
    lateinit var lineInterest: LinearLayout
    lateinit var database: SQLiteDatabase
    private lateinit var brotherUnmarried: TextView
    private lateinit var brotherMarried: TextView
    lateinit var lineIntDeny: LinearLayout
    lateinit var rootView: View
    private lateinit var hobbyInterest: TextView
    private lateinit var anyDisability: TextView
    lateinit var lineIntAccept: LinearLayout
    lateinit var dbHelper: Matching_DataBaseHelper
    private lateinit var isChild: TextView
    private lateinit var eating: TextView
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineHeightDetails: LinearLayout
    private lateinit var drinkingView: TextView
    private lateinit var dietView: TextView
    lateinit var lineAbout: LinearLayout
    lateinit var detailTextTwo: TextView
    private lateinit var childDetails: TextView
    private lateinit var contactNumberView: TextView
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var ageText: TextView
    private lateinit var callTimeView: TextView
    private lateinit var availableCount: TextView
    lateinit var lineOtherInformation: LinearLayout
    lateinit var bodyTypeText: TextView
    private lateinit var errorView: TextView
    private lateinit var favoriteText: TextView
    lateinit var lineEmployedProfessional: LinearLayout
    lateinit var familyValueText: TextView
    private lateinit var interestText: TextView
    lateinit var lineLayout3: LinearLayout
    lateinit var horoscopeUrl: String
    private lateinit var horoText: TextView
    private lateinit var proProfileId: TextView
    lateinit var lineExpectationDetails: LinearLayout
    lateinit var callTime: String
    private lateinit var proMobile: TextView
    lateinit var lineReport: LinearLayout
    lateinit var relayPremium: LinearLayout
    private lateinit var proMaritalStatus: TextView
    lateinit var lineBotInterest: LinearLayout
    private lateinit var profileStatusView: TextView
    private lateinit var profileIdView: TextView
    private lateinit var workCity: TextView
    lateinit var lineWeight: LinearLayout
    lateinit var lineDosham: LinearLayout
    private lateinit var workState: TextView
    private lateinit var lastLoginView: TextView
    lateinit var lineCaste: LinearLayout
    lateinit var lineWorkLocation: LinearLayout
    /**
     * Both launchers are registered as field initializers because registerForActivityResult must
     * be called before the fragment is created. Registering later throws.
     */
    private var fullViewLauncher = registerForActivityResult(
        d_2()
    ) { result -> onFullViewResult(this@Mat_See_full_view_fragment, result) }
    private val permissionLauncher = registerForActivityResult(
        c_2()
    ) { granted -> onPermissionResult(this@Mat_See_full_view_fragment, granted) }

    private fun onMatchCheckClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        // loadFullView only starts when a network is reported. Otherwise the internet_toast is the
        // only result of the tap.
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            see_full_view_fragment.loadFullView()
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0).show()
        }
    }

    private fun onPoruthamClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        // Only an empty what_lang or "Telugu" opens a porutham screen. Any other stored language
        // leaves the tap with no effect.
        if (see_full_view_fragment.sharedPreference.readString(
                see_full_view_fragment.requireContext(), "what_lang"
            ) == ""
        ) {
            val i = Intent(see_full_view_fragment.requireContext(), Mat_Porutham_view::class.java)
            // Prefixing "" turns each CharSequence into a String extra. The receiver gets the
            // values shown on screen at the moment of the tap.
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

    private fun onFavoriteClick(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            // Both the label and its row are made unclickable before any dialog or request, so
            // repeated taps do not start another one meanwhile. The No handler turns them back on.
            see_full_view_fragment.fav.isClickable = false
            see_full_view_fragment.lineFav.isClickable = false
            // A tag of "1" leads to the do_unfav confirmation. Any other tag sends "favorite"
            // straight away, with no dialog.
            if (see_full_view_fragment.fav.tag == "1") {
                val alert = AlertDialog.Builder(see_full_view_fragment.requireContext())
                alert.i(see_full_view_fragment.resources.getString(R.string.do_unfav))
                alert.o(see_full_view_fragment.resources.getString(R.string.no)) { dialog, i ->
                    onUnfavDialogNo(see_full_view_fragment, dialog, i)
                }
                alert.k(see_full_view_fragment.resources.getString(R.string.yes)) { d, who ->
                    onUnfavDialogYes(see_full_view_fragment, d, who)
                }
                alert.l(DismissUnfavDialog(see_full_view_fragment))
                val alertDialog = alert.a()
                alertDialog.show()
            } else {
                if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                    // pos indexes the shared Mat_See_profile.profileList. It must be in range and
                    // that entry's id must be non-null, or this call throws.
                    Mat_Match_List_New.sendInterest(
                        see_full_view_fragment.requireContext(),
                        "favorite",
                        "fid",
                        Mat_See_profile.profileList[see_full_view_fragment.pos].id!!,
                        "",
                        FavoriteClickCallback(
                            see_full_view_fragment
                        )
                    )
                } else {
                    ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0)
                        .show()
                }
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0).show()
        }
    }

    private fun onFavoriteToggle(
        see_full_view_fragment: Mat_See_full_view_fragment,
        view: View?
    ) {
        if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
            // This is the same flow as onFavoriteClick, but results go to FavoriteToggleCallback
            // and UnfavoriteToggleCallback, and the dialog uses its own cancel and dismiss
            // handlers.
            see_full_view_fragment.fav.isClickable = false
            see_full_view_fragment.lineFav.isClickable = false
            if (see_full_view_fragment.fav.tag == "1") {
                val alert = AlertDialog.Builder(see_full_view_fragment.requireContext())
                alert.i(see_full_view_fragment.resources.getString(R.string.do_unfav))
                alert.o(see_full_view_fragment.resources.getString(R.string.no)) { dialog, i ->
                    onUnfavCancel(see_full_view_fragment, dialog, i)
                }
                alert.k(see_full_view_fragment.resources.getString(R.string.yes)) { d, who ->
                    onUnfavConfirm(see_full_view_fragment, d, who)
                }
                alert.l(DismissUnfavToggleDialog(see_full_view_fragment))
                val alertDialog = alert.a()
                alertDialog.show()
            } else {
                if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                    Mat_Match_List_New.sendInterest(
                        see_full_view_fragment.requireContext(),
                        "favorite",
                        "fid",
                        Mat_See_profile.profileList[see_full_view_fragment.pos].id!!,
                        "",
                        FavoriteToggleCallback(
                            see_full_view_fragment
                        )
                    )
                } else {
                    ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0)
                        .show()
                }
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0).show()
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
        // i walks forward over leading characters with code <= 32. Once a visible one is found, z
        // flips and length walks backward over trailing ones.
        var i = 0
        var z = false
        // For text made only of spaces, i moves past length before z is ever set, so the loop ends
        // and the range below is empty.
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
        // For "  hi " the loop stops with i = 2 and length = 3, giving "hi". An empty field starts
        // with length = -1, so the loop never runs and subSequence(0, 0) yields an empty string.
        val string = gen.text.toString().subSequence(i, length + 1).toString()
        // The trimmed copy only decides whether a note exists. A blank or whitespace-only note
        // shows the enter_note toast and nothing is sent.
        if (string.length != 0) {
            if (Mat_Utils.isNetworkAvailable(see_full_view_fragment.requireContext())) {
                // The note sent is the field's full text, with its surrounding whitespace still in
                // place.
                Mat_Match_List_New.sendInterest(
                    see_full_view_fragment.requireContext(),
                    "favorite",
                    "fid",
                    Mat_See_profile.profileList[see_full_view_fragment.pos].id!!,
                    gen.text.toString(),
                    FavoriteNoteCallback(
                        see_full_view_fragment, gen, confirm1
                    )
                )
            } else {
                ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.internet_toast, 0)
                    .show()
            }
        } else {
            ToastHelper.makeText(see_full_view_fragment.requireContext(), R.string.enter_note, 0).show()
        }
    }

    private fun onUnfavDialogYes(
        see_full_view_fragment: Mat_See_full_view_fragment,
        d: DialogInterface?,
        who: Int
    ) {
        // Removal goes through the same sendInterest call as adding, with "unfavorite" as the
        // action and an empty note.
        Mat_Match_List_New.sendInterest(
            see_full_view_fragment.requireContext(),
            "unfavorite",
            "fid",
            Mat_See_profile.profileList[see_full_view_fragment.pos].id!!, "",
            UnfavoriteCallback(
                see_full_view_fragment
            )
        )
    }

    private fun onUnfavDialogNo(
        see_full_view_fragment: Mat_See_full_view_fragment,
        dialog: DialogInterface?,
        i: Int
    ) {
        // Re-enables the controls that were disabled before the dialog opened. Declining changes
        // nothing else.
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

    private fun onUnfavConfirm(
        see_full_view_fragment: Mat_See_full_view_fragment,
        d: DialogInterface?,
        who: Int
    ) {
        Mat_Match_List_New.sendInterest(
            see_full_view_fragment.requireContext(),
            "unfavorite",
            "fid",
            Mat_See_profile.profileList[see_full_view_fragment.pos].id!!, "",
            UnfavoriteToggleCallback(
                see_full_view_fragment
            )
        )
    }

    companion object {
        /**
         * The position travels in the arguments Bundle under "pos". The system restores that
         * Bundle when it re-creates the fragment, which a constructor parameter would not survive.
         */
        fun newInstance(pos: Int): Mat_See_full_view_fragment {
            val sf = Mat_See_full_view_fragment()
            val args = Bundle()
            args.putInt("pos", pos)
            sf.arguments = args
            return sf
        }
    }
}
