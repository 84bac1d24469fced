package brinoria.matrimony_lib.Fragments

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
import java.util.ArrayList
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R

/**
 * Every view field is lateinit and is set only by findViews, so reading one earlier throws
 * UninitializedPropertyAccessException. The non-private ones (lineLastCall, hju, mainHoro,
 * lineBotInterest) carry the same rule for callers outside this class.
 */
class Mat_Dontshow_full_view_fragment : Fragment() {
    lateinit var toolbar: Toolbar

    private lateinit var mainName: TextView
    private lateinit var proTxt: TextView
    private lateinit var proProfileId: TextView
    private lateinit var proGender: TextView
    private lateinit var proDateOfBirth: TextView
    private lateinit var proMobile: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var proMother: TextView
    private lateinit var proReligion: TextView
    private lateinit var ageView: TextView
    private lateinit var proSubCaste: TextView
    private lateinit var heightView: TextView
    private lateinit var proHeight: TextView
    private lateinit var proWeight: TextView
    private lateinit var proBodyType: TextView
    private lateinit var proComplexion: TextView
    private lateinit var proAnyDisability: TextView
    private lateinit var proRasi: TextView
    private lateinit var proStar: TextView
    private lateinit var localityView: TextView
    private lateinit var emailShowView: TextView
    private lateinit var proDoshamRemark: TextView
    private lateinit var proCountry: TextView
    private lateinit var proState: TextView
    private lateinit var proDistrict: TextView
    private lateinit var maritalView: TextView
    private lateinit var mobileShowView: TextView
    private lateinit var proEducation: TextView
    private lateinit var proOcupation: TextView
    private lateinit var proEmployed: TextView
    private lateinit var proAnnualIncome: TextView
    private lateinit var countryView: TextView
    private lateinit var proFamilyType: TextView
    private lateinit var proFamilyValue: TextView
    private lateinit var cityView: TextView
    private lateinit var dobView: TextView
    private lateinit var fatherView: TextView
    private lateinit var motherView: TextView
    private lateinit var brotherView: TextView
    private lateinit var proBrotherUnmarried: TextView
    private lateinit var idView: TextView
    private lateinit var proSisterUnmarried: TextView
    private lateinit var labelText: TextView
    private lateinit var interest: TextView
    private lateinit var emailShow: TextView
    private lateinit var mobileShow: TextView
    private lateinit var fav: TextView

    private lateinit var proHobbyInterest: TextView
    private lateinit var proWorkCountry: TextView
    private lateinit var proWorkState: TextView
    private lateinit var proWorkCity: TextView

    lateinit var sharedPreference: Mat_SharedPreference

    private lateinit var captionText: TextView
    private lateinit var proIsChild: TextView
    private lateinit var proChildDetails: TextView
    private lateinit var proAssets: TextView
    private lateinit var proExpect: TextView
    private lateinit var proDistrictPrefrence: TextView
    private lateinit var proAlterMobile: TextView
    private lateinit var proOcupationRemarks: TextView

    private lateinit var proMatching: TextView
    private lateinit var headerText: TextView
    private lateinit var proName: TextView
    private lateinit var matchingShow: TextView
    lateinit var lineLastCall: LinearLayout

    private lateinit var resend: TextView
    private lateinit var retryTxt: TextView

    private lateinit var proProfileDate: TextView
    private lateinit var proDivision: TextView
    private lateinit var proAbout: TextView
    private lateinit var educationView: TextView
    private lateinit var availableCount: TextView
    private lateinit var lockImg: TextView

    lateinit var hju: LinearLayout
    lateinit var mainHoro: LinearLayout
    lateinit var lineBotInterest: LinearLayout

    // Looks up every view of the profile layout, hides the sections shown later and wires the click listeners.
    private fun findViews(v: View) {
        lineAssetNetWorth = v.findViewById<LinearLayout>(R.id.line_asset_net_worth)

        proAssetsNetWorth = v.findViewById<TextView>(R.id.pro_assets_net_worth)

        lineIdVerify = v.findViewById<LinearLayout>(R.id.line_id_verify)
        lineDistrictPrefDetails = v.findViewById<LinearLayout>(R.id.line_district_pref_details)
        proDistrictPrefrence = v.findViewById<TextView>(R.id.pro_district_prefrence)

        // captionText is bound to R.id.pro_marraige. Writes through it reach that row, whatever
        // the field name suggests.
        captionText = v.findViewById<TextView>(R.id.pro_marraige)

        lineMarriage = v.findViewById<LinearLayout>(R.id.line_expectation_marraige)

        resendImg = v.findViewById<ImageView>(R.id.resend_img)
        // resendText and resend (bound further down) both take R.id.resend, so they hold the same
        // TextView. A change made through either one shows in both.
        resendText = v.findViewById<TextView>(R.id.resend)
        lineOccRemarks = v.findViewById<LinearLayout>(R.id.line_occupation_remarks)
        lineAlternative = v.findViewById<LinearLayout>(R.id.line_alternative)

        proAlterMobile = v.findViewById<TextView>(R.id.pro_alter_mobile)

        proOcupationRemarks = v.findViewById<TextView>(R.id.pro_ocupation_remarks)
        lineBotInterest = v.findViewById<LinearLayout>(R.id.line_bot_intrest)
        // This GONE and the others in this method only set the starting state. No path in
        // findViews makes these views visible again.
        lineBotInterest.setVisibility(View.GONE)
        lineDivision = v.findViewById<LinearLayout>(R.id.line_devision)
        lineSubCaste = v.findViewById<LinearLayout>(R.id.line_sub_caste)
        lineGothram = v.findViewById<LinearLayout>(R.id.line_gothram)
        lineHoroOne = v.findViewById<LinearLayout>(R.id.line_horo_one)

        proProfileDate = v.findViewById<TextView>(R.id.pro_profile_date)
        proDivision = v.findViewById<TextView>(R.id.pro_division)
        // educationView is bound to R.id.txt_horo, so text set on it lands in that view.
        educationView = v.findViewById<TextView>(R.id.txt_horo)
        availableCount = v.findViewById<TextView>(R.id.available_count)
        lockImg = v.findViewById<TextView>(R.id.lock_img)

        hju = v.findViewById<LinearLayout>(R.id.hju)
        hju.setVisibility(View.GONE)
        retryCard = v.findViewById<CardView>(R.id.retry)
        mainHoro = v.findViewById<LinearLayout>(R.id.main_horoscope)
        imgHoroscopeFront = v.findViewById<ImageView>(R.id.img_horoscope_front)
        imgHoroscopeBack = v.findViewById<ImageView>(R.id.img_horoscope_back)
        mainHoro.setVisibility(View.GONE)
        toolbarTitle = v.findViewById<TextView>(R.id.tool_titil)
        lastLoginView = v.findViewById<TextView>(R.id.last_login)


        appBar = v.findViewById<AppBarLayout>(R.id.app_bar)
        fullView = v.findViewById<LinearLayout>(R.id.full_view)
        avLoadingIndicatorView = v.findViewById<LottieAnimationView>(R.id.avi)
        noData = v.findViewById<LinearLayout>(R.id.no_data_found)
        // Content and app bar start hidden whether or not a network is available. While they are
        // hidden, only the spinner or the empty state can be on screen.
        fullView.setVisibility(View.GONE)
        appBar.setVisibility(View.GONE)
        // Connectivity is checked once, at bind time. When offline, the spinner is hidden and the
        // empty state and retry card are shown. When online, only the empty state is hidden, so
        // the spinner and retry card keep the visibility the layout gives them. requireContext()
        // throws IllegalStateException if the fragment is not attached, so this must run while
        // attached.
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
        // Same TextView as resendText above.
        resend = v.findViewById<TextView>(R.id.resend)
        retryTxt = v.findViewById<TextView>(R.id.retry_txt)

        lineChildDetails = v.findViewById<LinearLayout>(R.id.line_child_details)
        lineIsChild = v.findViewById<LinearLayout>(R.id.line_is_child)

        proIsChild = v.findViewById<TextView>(R.id.pro_is_child)
        proChildDetails = v.findViewById<TextView>(R.id.pro_child_details)

        proAssets = v.findViewById<TextView>(R.id.pro_assets)
        proExpect = v.findViewById<TextView>(R.id.pro_expect)

        lineFullDosham = v.findViewById<LinearLayout>(R.id.full_dosham)
        lineEmployed = v.findViewById<LinearLayout>(R.id.line_employed)
        lineOccupation = v.findViewById<LinearLayout>(R.id.line_occupation)
        mainWorkLocation = v.findViewById<LinearLayout>(R.id.main_work_location)
        // labelText is bound to R.id.sibling.
        labelText = v.findViewById<TextView>(R.id.sibling)

        bro1 = v.findViewById<LinearLayout>(R.id.one_bro)
        bro2 = v.findViewById<LinearLayout>(R.id.two_bro)
        bro3 = v.findViewById<LinearLayout>(R.id.three_bro)
        bro4 = v.findViewById<LinearLayout>(R.id.four_bro)

        emailShow = v.findViewById<TextView>(R.id.email_show)
        mobileShow = v.findViewById<TextView>(R.id.mobile_show)

        imageView = v.findViewById<ImageView>(R.id.pro_img_1)
        nextPro = v.findViewById<ImageView>(R.id.next_pro)
        previousPro = v.findViewById<ImageView>(R.id.previous_pro)

        mainName = v.findViewById<TextView>(R.id.main_name)
        proTxt = v.findViewById<TextView>(R.id.pro_txt)

        headerText = v.findViewById<TextView>(R.id.pro_profile)
        proProfileId = v.findViewById<TextView>(R.id.pro_profile_id)
        proName = v.findViewById<TextView>(R.id.pro_name)
        proGender = v.findViewById<TextView>(R.id.pro_gender)
        proDateOfBirth = v.findViewById<TextView>(R.id.pro_date_of_birth)
        proMobile = v.findViewById<TextView>(R.id.pro_mobile)

        proMaritalStatus = v.findViewById<TextView>(R.id.pro_marital_status)
        proMother = v.findViewById<TextView>(R.id.pro_mother)
        proReligion = v.findViewById<TextView>(R.id.pro_religion)
        // From here on, several fields are bound to ids that differ from their names: ageView to
        // pro_caste, heightView to pro_gothram, localityView to pro_havin_dosham, emailShowView to
        // pro_dosham, maritalView to pro_city and mobileShowView to pro_eating. The id decides
        // which row a write reaches.
        ageView = v.findViewById<TextView>(R.id.pro_caste)
        proSubCaste = v.findViewById<TextView>(R.id.pro_sub_caste)
        heightView = v.findViewById<TextView>(R.id.pro_gothram)
        proHeight = v.findViewById<TextView>(R.id.pro_height)
        proWeight = v.findViewById<TextView>(R.id.pro_weight)
        proBodyType = v.findViewById<TextView>(R.id.pro_body_type)
        proComplexion = v.findViewById<TextView>(R.id.pro_complexion)
        proAnyDisability = v.findViewById<TextView>(R.id.pro_any_disability)
        proRasi = v.findViewById<TextView>(R.id.pro_rasi)
        proStar = v.findViewById<TextView>(R.id.pro_star_natchathiram)
        localityView = v.findViewById<TextView>(R.id.pro_havin_dosham)
        emailShowView = v.findViewById<TextView>(R.id.pro_dosham)
        proDoshamRemark = v.findViewById<TextView>(R.id.pro_dosham_remark)
        proCountry = v.findViewById<TextView>(R.id.pro_country)
        proState = v.findViewById<TextView>(R.id.pro_state)
        proDistrict = v.findViewById<TextView>(R.id.pro_district)
        maritalView = v.findViewById<TextView>(R.id.pro_city)
        mobileShowView = v.findViewById<TextView>(R.id.pro_eating)
        proEducation = v.findViewById<TextView>(R.id.pro_education)
        proOcupation = v.findViewById<TextView>(R.id.pro_ocupation)
        proEmployed = v.findViewById<TextView>(R.id.pro_employed)
        proAnnualIncome = v.findViewById<TextView>(R.id.pro_annual_income)
        // The same pattern continues: countryView writes to pro_family_status and cityView to
        // pro_father_name.
        countryView = v.findViewById<TextView>(R.id.pro_family_status)
        proFamilyType = v.findViewById<TextView>(R.id.pro_family_type)
        proFamilyValue = v.findViewById<TextView>(R.id.pro_family_value)
        cityView = v.findViewById<TextView>(R.id.pro_father_name)

        // dobView is pro_father_status and fatherView is pro_mother_status, so the father and
        // mother status rows are crossed relative to the field names. motherView is
        // pro_mother_name.
        dobView = v.findViewById<TextView>(R.id.pro_father_status)
        motherView = v.findViewById<TextView>(R.id.pro_mother_name)
        fatherView = v.findViewById<TextView>(R.id.pro_mother_status)
        // brotherView is pro_broter_married and idView is pro_sister_married.
        brotherView = v.findViewById<TextView>(R.id.pro_broter_married)
        proBrotherUnmarried = v.findViewById<TextView>(R.id.pro_brother_unmarried)
        idView = v.findViewById<TextView>(R.id.pro_sister_married)
        proSisterUnmarried = v.findViewById<TextView>(R.id.pro_sister_unmarried)
        proAbout = v.findViewById<TextView>(R.id.pro_about)

        proHobbyInterest = v.findViewById<TextView>(R.id.pro_hobby_interest)
        proWorkCountry = v.findViewById<TextView>(R.id.pro_work_country)
        proWorkState = v.findViewById<TextView>(R.id.pro_work_state)
        proWorkCity = v.findViewById<TextView>(R.id.pro_work_city)

        fullViewImage = v.findViewById<RelativeLayout>(R.id.full_view_image)
        relayPremium = v.findViewById<LinearLayout>(R.id.relay_premium)
        lineProfileFor = v.findViewById<LinearLayout>(R.id.line_profile_for)
        // Both lists are replaced with new empty ones on every call. Rebinding after the view is
        // recreated starts from empty and drops entries collected for the previous view.
        imgList = ArrayList()
        jathagamList = ArrayList()

        fav = v.findViewById<TextView>(R.id.fav)
        interest = v.findViewById<TextView>(R.id.intrest)
        notes = v.findViewById<LinearLayout>(R.id.notes)

        emailShow.setVisibility(View.GONE)
        mobileShow.setVisibility(View.GONE)


        lineNotes = v.findViewById<View>(R.id.notes_view)
        linebasicinfo = v.findViewById<LinearLayout>(R.id.basic_information_layout)
        lineHeight = v.findViewById<LinearLayout>(R.id.line_height)
        lineWeight = v.findViewById<LinearLayout>(R.id.line_wight)
        lineBodyType = v.findViewById<LinearLayout>(R.id.line_body_type)
        lineComplexion = v.findViewById<LinearLayout>(R.id.line_cmplexion)
        lineAnyDisability = v.findViewById<LinearLayout>(R.id.line_any_disability)
        linehoroinfo = v.findViewById<LinearLayout>(R.id.horoscope_information_layout)
        lineZodiac = v.findViewById<LinearLayout>(R.id.line_zodiac)
        lineStar = v.findViewById<LinearLayout>(R.id.line_star)
        lineHavingDosam = v.findViewById<LinearLayout>(R.id.line_having_dosam)
        linelocationinfo = v.findViewById<LinearLayout>(R.id.location_information_layout)
        linecontryLayout = v.findViewById<LinearLayout>(R.id.line_contry_layout)
        linestateLayout = v.findViewById<LinearLayout>(R.id.line_state_layout)
        linedistrictLayout = v.findViewById<LinearLayout>(R.id.line_district_layout)
        linecityLayout = v.findViewById<LinearLayout>(R.id.line_city_layout)
        linelifestyle = v.findViewById<LinearLayout>(R.id.line_lifestyle_information)
        lineeatinghab = v.findViewById<LinearLayout>(R.id.line_eating_habit)
        lineHobbies = v.findViewById<LinearLayout>(R.id.line_hobbies_interests)
        lineProinfo = v.findViewById<LinearLayout>(R.id.line_professional_information)
        lineEducation = v.findViewById<LinearLayout>(R.id.line_education)
        lineEmployedProfession = v.findViewById<LinearLayout>(R.id.line_employed_professional)
        lineMainworkCountry = v.findViewById<LinearLayout>(R.id.line_mainwork_country)
        lineMainworkState = v.findViewById<LinearLayout>(R.id.line_mainwork_state)
        lineMainworkCity = v.findViewById<LinearLayout>(R.id.line_mainwork_city)
        lineFamilyinfo = v.findViewById<LinearLayout>(R.id.line_family_information)
        lineFamilyStatus = v.findViewById<LinearLayout>(R.id.line_family_status)
        lineFamilyType = v.findViewById<LinearLayout>(R.id.line_family_type)
        lineFamilyValue = v.findViewById<LinearLayout>(R.id.line_family_value)
        lineFatherName = v.findViewById<LinearLayout>(R.id.line_father_name)
        lineFName = v.findViewById<LinearLayout>(R.id.line_father_status)
        lineMotherName = v.findViewById<LinearLayout>(R.id.line_mother_name)
        lineMName = v.findViewById<LinearLayout>(R.id.line_mother_status)
        lineOtherInfo = v.findViewById<LinearLayout>(R.id.line_other_information)
        lineAsset = v.findViewById<LinearLayout>(R.id.line_asset_detail)
        lineExpectation = v.findViewById<LinearLayout>(R.id.line_expectation_details)

        lineLastCall = v.findViewById<LinearLayout>(R.id.line_last_call)
        lineLastCall.setVisibility(View.GONE)

        secOne = v.findViewById<LinearLayout>(R.id.sec_one)
        secOne.setVisibility(View.GONE)

        layHide = v.findViewById<CardView>(R.id.lay_hide)
        layHide.setVisibility(View.GONE)

        // The fragment itself and the tapped notes view are handed to showNotesDialog.
        notes.setOnClickListener { view ->
            showNotesDialog(this, view)
        }

        // The lambda's v shadows the findViews parameter. Inside it, v is the tapped retry card,
        // not the layout root.
        retryCard.setOnClickListener { v ->
            onInternetCheckClick(this, v)
        }

        // The same shadowing applies here: v is the tapped matchingShow view, and it is passed on
        // with the fragment.
        matchingShow.setOnClickListener { v ->
            openPoruthamView(this, v)
        }

    }



}
