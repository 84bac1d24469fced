package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

import java.util.ArrayList
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R

/**
 * Fragment that keeps references to the profile detail views; bindViews fills every reference from
 * one inflated layout before any of them is read.
 */
class Mat_See_full_view_fragment : Fragment() {

    private lateinit var proName: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var dateOfBirth: TextView
    private lateinit var proMobile: TextView
    private lateinit var proMother: TextView
    private lateinit var motherName: TextView
    private lateinit var religion: TextView
    private lateinit var casteView: TextView
    private lateinit var religionView: TextView
    private lateinit var drinkingView: TextView
    private lateinit var heightView: TextView
    private lateinit var proHeight: TextView
    private lateinit var weight: TextView
    private lateinit var bodyType: TextView
    private lateinit var complexion: TextView
    private lateinit var anyDisability: TextView
    private lateinit var proRasi: TextView
    private lateinit var nameView: TextView
    private lateinit var detailView: TextView
    private lateinit var dosham: TextView
    private lateinit var ageView: TextView
    private lateinit var country: TextView
    private lateinit var city: TextView
    private lateinit var eating: TextView
    private lateinit var education: TextView
    private lateinit var occupation: TextView
    private lateinit var employed: TextView
    private lateinit var annualIncome: TextView
    private lateinit var educationView: TextView
    private lateinit var familyType: TextView
    private lateinit var familyValue: TextView
    private lateinit var fatherName: TextView
    private lateinit var fatherStatus: TextView
    private lateinit var motherStatus: TextView
    private lateinit var brotherMarried: TextView
    private lateinit var brotherUnmarried: TextView
    private lateinit var professionView: TextView
    private lateinit var ageView2: TextView
    private lateinit var about: TextView
    private lateinit var countView: TextView
    private lateinit var profileText: TextView
    private lateinit var mainName: TextView
    private lateinit var emailShow: TextView
    private lateinit var mobileShow: TextView
    private lateinit var workCountry: TextView
    private lateinit var workState: TextView
    private lateinit var workCity: TextView
    private lateinit var countryView: TextView
    private lateinit var favView: TextView
    private lateinit var interestText: TextView
    private lateinit var favoriteText: TextView
    private lateinit var fatherNameView: TextView
    private lateinit var hobbyInterest: TextView
    private lateinit var matchingShow: TextView
    private lateinit var isChild: TextView
    private lateinit var childDetails: TextView
    private lateinit var cityView: TextView
    private lateinit var assets: TextView
    private lateinit var expectation: TextView
    private lateinit var district: TextView
    private lateinit var availableCount: TextView
    private lateinit var occupationRemarks: TextView
    private lateinit var profileStatusView: TextView
    private lateinit var alterMobile: TextView
    private lateinit var districtPreference: TextView
    private lateinit var division: TextView
    private lateinit var profileDate: TextView
    private lateinit var horoText: TextView
    private lateinit var bodyTypeView2: TextView

    private lateinit var proProfileId: TextView

    /**
     * These three are read and hidden inside bindViews but never assigned there, so they must be
     * set before bindViews runs. Reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentText: TextView
    lateinit var contentView: View
    lateinit var contentLayout: LinearLayout

    private lateinit var contactNumberView: TextView

    /**
     * Expects the inflated profile layout, which must contain every id looked up here, each with a
     * matching view type. Call it while the fragment is attached, because the network check below
     * uses requireContext(), which throws IllegalStateException when detached.
     */
    private fun bindViews(view: View) {
        setLineAssetNetWorth(view.findViewById(R.id.line_asset_net_worth))
        setAssetNetWorth(view.findViewById(R.id.pro_assets_net_worth))
        setLineIdVerify(view.findViewById(R.id.line_id_verify))
        setLineMisc(view.findViewById(R.id.line_district_pref_details))
        districtPreference = view.findViewById(R.id.pro_district_prefrence)
        contactNumberView = view.findViewById(R.id.pro_marraige)
        setSideLayoutG(view.findViewById(R.id.line_expectation_marraige))
        setCircleImage(view.findViewById(R.id.appCompatImageView1))
        setAppCompatImageView2(view.findViewById(R.id.appCompatImageView2))
        setTextCalculate(view.findViewById(R.id.text_calculate))
        // Content views are hidden further down, so every reference used by the network branch is
        // bound before that branch runs.
        setContentLay(view.findViewById(R.id.content_lay))
        setShareWhats(view.findViewById(R.id.share_whats))
        setPhotoImage(view.findViewById(R.id.resend_img))
        setNotesTitle(view.findViewById(R.id.resend))
        setLineOccupationRemarks(view.findViewById(R.id.line_occupation_remarks))
        setLineAbout(view.findViewById(R.id.line_alternative))
        alterMobile = view.findViewById(R.id.pro_alter_mobile)

        occupationRemarks = view.findViewById(R.id.pro_ocupation_remarks)

        setLineBotInterest(view.findViewById(R.id.line_bot_intrest))
        setLineIntAccept(view.findViewById(R.id.line_int_accept))
        setLineIntDeny(view.findViewById(R.id.line_int_deny))
        setIntrestMsg(view.findViewById(R.id.intrest_msg))
        setLineDivision(view.findViewById(R.id.line_devision))
        setLineFamily(view.findViewById(R.id.line_sub_caste))
        setLineLayout1(view.findViewById(R.id.line_gothram))
        setLineHoroOne(view.findViewById(R.id.line_horo_one))
        profileDate = view.findViewById(R.id.pro_profile_date)
        division = view.findViewById(R.id.pro_division)
        horoText = view.findViewById(R.id.txt_horo)
        availableCount = view.findViewById(R.id.available_count)
        bodyTypeView2 = view.findViewById(R.id.lock_img)

        // Button
        setProfileCard(view.findViewById(R.id.retry))
        // setMainHoro must run before the next line reads getMainHoro back.
        setMainHoro(view.findViewById(R.id.main_horoscope))

        setHoroFront(view.findViewById(R.id.img_horoscope_front))
        setPhotoView(view.findViewById(R.id.img_horoscope_back))
        // The horoscope block starts hidden no matter what the network state is.
        getMainHoro().visibility = View.GONE

        setTitle5(view.findViewById(R.id.tool_titil))
        setStatusText(view.findViewById(R.id.last_login))
        setAppBar(view.findViewById(R.id.app_bar))

        setSideLayoutF(view.findViewById(R.id.full_view))
        // Both views start hidden on every bind, whether online or offline.
        contentText.visibility = View.GONE
        contentView.visibility = View.GONE
        setLottieView(view.findViewById(R.id.avi))
        // setNoData has to come before the network check, which reads getNoData in both branches.
        setNoData(view.findViewById(R.id.no_data_found))
        interestText = view.findViewById(R.id.txt_intrest)
        favoriteText = view.findViewById(R.id.txt_favorite)

        // Without a connection only the no-data screen and its retry card are shown
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            // When online only the no-data screen is hidden; the content views keep the visibility
            // set above.
            getNoData().visibility = View.GONE
        } else {
            // contentLayout is hidden only when offline; when online its visibility is left
            // unchanged here.
            contentLayout.visibility = View.GONE
            contentView.visibility = View.GONE
            contentText.visibility = View.GONE
            getNoData().visibility = View.VISIBLE
            // getRetryCard is read here and again when its click listener is attached, so the view
            // it returns must already be bound.
            getRetryCard().visibility = View.VISIBLE
        }
        // The remaining bindings are not used by the network branch, so placing them after it is
        // safe for that check.
        setMatchingLay(view.findViewById(R.id.matching_lay))
        setLineChildDetails(view.findViewById(R.id.line_child_details))
        setLineIsChild(view.findViewById(R.id.line_is_child))
        isChild = view.findViewById(R.id.pro_is_child)
        childDetails = view.findViewById(R.id.pro_child_details)
        assets = view.findViewById(R.id.pro_assets)
        expectation = view.findViewById(R.id.pro_expect)
        setSideLayoutB(view.findViewById(R.id.full_dosham))
        setLineSpare(view.findViewById(R.id.line_employed))
        setLineOccupation(view.findViewById(R.id.line_occupation))
        setMainWorkLocation(view.findViewById(R.id.main_work_location))

        profileStatusView = view.findViewById(R.id.sibling)

        setLineLayout5(view.findViewById(R.id.one_bro))
        setBroTwo(view.findViewById(R.id.two_bro))
        setBroThree(view.findViewById(R.id.three_bro))
        setLineLayout6(view.findViewById(R.id.four_bro))

        matchingShow = view.findViewById(R.id.matching_show)
        fatherNameView = view.findViewById(R.id.pro_matching)
        emailShow = view.findViewById(R.id.email_show)
        mobileShow = view.findViewById(R.id.mobile_show)
        setProfileImage(view.findViewById(R.id.pro_img_1))
        mainName = view.findViewById(R.id.main_name)
        profileText = view.findViewById(R.id.pro_txt)

        heightView = view.findViewById(R.id.pro_profile)
        proProfileId = view.findViewById(R.id.pro_profile_id)
        proName = view.findViewById(R.id.pro_name)
        countView = view.findViewById(R.id.pro_gender)
        dateOfBirth = view.findViewById(R.id.pro_date_of_birth)
        proMobile = view.findViewById(R.id.pro_mobile)
        proMaritalStatus = view.findViewById(R.id.pro_marital_status)
        proMother = view.findViewById(R.id.pro_mother)
        religion = view.findViewById(R.id.pro_religion)
        casteView = view.findViewById(R.id.pro_caste)
        religionView = view.findViewById(R.id.pro_sub_caste)
        drinkingView = view.findViewById(R.id.pro_gothram)
        proHeight = view.findViewById(R.id.pro_height)
        weight = view.findViewById(R.id.pro_weight)
        bodyType = view.findViewById(R.id.pro_body_type)
        complexion = view.findViewById(R.id.pro_complexion)
        anyDisability = view.findViewById(R.id.pro_any_disability)
        proRasi = view.findViewById(R.id.pro_rasi)
        nameView = view.findViewById(R.id.pro_star_natchathiram)
        detailView = view.findViewById(R.id.pro_havin_dosham)
        dosham = view.findViewById(R.id.pro_dosham)
        ageView = view.findViewById(R.id.pro_dosham_remark)
        country = view.findViewById(R.id.pro_country)
        cityView = view.findViewById(R.id.pro_state)
        district = view.findViewById(R.id.pro_district)
        city = view.findViewById(R.id.pro_city)
        eating = view.findViewById(R.id.pro_eating)
        education = view.findViewById(R.id.pro_education)
        occupation = view.findViewById(R.id.pro_ocupation)
        employed = view.findViewById(R.id.pro_employed)
        annualIncome = view.findViewById(R.id.pro_annual_income)
        educationView = view.findViewById(R.id.pro_family_status)
        familyType = view.findViewById(R.id.pro_family_type)
        familyValue = view.findViewById(R.id.pro_family_value)
        fatherName = view.findViewById(R.id.pro_father_name)
        fatherStatus = view.findViewById(R.id.pro_father_status)
        motherName = view.findViewById(R.id.pro_mother_name)
        motherStatus = view.findViewById(R.id.pro_mother_status)
        brotherMarried = view.findViewById(R.id.pro_broter_married)
        brotherUnmarried = view.findViewById(R.id.pro_brother_unmarried)
        professionView = view.findViewById(R.id.pro_sister_married)
        ageView2 = view.findViewById(R.id.pro_sister_unmarried)
        about = view.findViewById(R.id.pro_about)
        hobbyInterest = view.findViewById(R.id.pro_hobby_interest)
        workCountry = view.findViewById(R.id.pro_work_country)
        workState = view.findViewById(R.id.pro_work_state)
        workCity = view.findViewById(R.id.pro_work_city)

        setRelativeLayout(view.findViewById(R.id.full_view_image))
        setRelayPremium(view.findViewById(R.id.relay_premium))

        setLineProfileFor(view.findViewById(R.id.line_profile_for))

        // Each bind starts with fresh empty image and jathagam lists, so anything held from an
        // earlier view is dropped.
        setImgList(ArrayList())
        setJathagamList(ArrayList())

        favView = view.findViewById(R.id.fav)
        countryView = view.findViewById(R.id.intrest)
        setNotes(view.findViewById(R.id.notes))
        setRootView(view.findViewById(R.id.notes_view))

        setLineIntrest(view.findViewById(R.id.line_intrest))
        setLineLayout10(view.findViewById(R.id.line_fav))
        setLineLayout2(view.findViewById(R.id.basic_information_layout))
        setLineLayout4(view.findViewById(R.id.line_height))
        setLineReligion(view.findViewById(R.id.line_wight))
        setLineBodyType(view.findViewById(R.id.line_body_type))
        setLineComplexion(view.findViewById(R.id.line_cmplexion))
        setLineEducation(view.findViewById(R.id.line_any_disability))
        setHoroscopeInformationLayout(view.findViewById(R.id.horoscope_information_layout))
        setLineContact(view.findViewById(R.id.line_zodiac))
        setLineMainworkDetails(view.findViewById(R.id.line_star))
        setLineLayout7(view.findViewById(R.id.line_having_dosam))
        setLocationInformationLayout(view.findViewById(R.id.location_information_layout))
        setLineCountryLayout(view.findViewById(R.id.line_contry_layout))
        setLineAstro(view.findViewById(R.id.line_state_layout))
        setLineDistrictLayout(view.findViewById(R.id.line_district_layout))
        setLineCityLayout(view.findViewById(R.id.line_city_layout))
        setSideLayoutA(view.findViewById(R.id.line_lifestyle_information))
        setLineOther(view.findViewById(R.id.line_eating_habit))
        setLineLayout9(view.findViewById(R.id.line_hobbies_interests))
        setLineProfessionalInformation(view.findViewById(R.id.line_professional_information))
        setLineOptional(view.findViewById(R.id.line_education))
        setLineEmployedProfessional(view.findViewById(R.id.line_employed_professional))
        setSideLayoutD(view.findViewById(R.id.line_mainwork_country))
        setSideLayoutE(view.findViewById(R.id.line_mainwork_state))
        setSideLayoutC(view.findViewById(R.id.line_mainwork_city))
        setLineHoroscope(view.findViewById(R.id.line_family_information))
        setLineFamilyDetails2(view.findViewById(R.id.line_family_status))
        setLineSisters(view.findViewById(R.id.line_family_type))
        setLineFamilyValue(view.findViewById(R.id.line_family_value))
        setLineFatherName(view.findViewById(R.id.line_father_name))
        setLineFatherStatus(view.findViewById(R.id.line_father_status))
        setLineMotherName(view.findViewById(R.id.line_mother_name))
        setLineMotherStatus(view.findViewById(R.id.line_mother_status))
        setLineOtherInformation(view.findViewById(R.id.line_other_information))
        setLineFamilyDetails(view.findViewById(R.id.line_asset_detail))
        setLineIncome(view.findViewById(R.id.line_expectation_details))
        setLineReport(view.findViewById(R.id.line_report))
        setLineCall(view.findViewById(R.id.line_call))
        setLineBlock(view.findViewById(R.id.line_block))

        // Listeners are attached last, after every setter above, so each getter returns a bound
        // view. Every handler receives this fragment and the clicked view.
        getLineBlock().setOnClickListener { onBlockClick(this, it) }

        getLineReport().setOnClickListener { onReportClick(this, it) }

        getNotes().setOnClickListener { showNoteDialog(this, it) }


        // favView and getLineFav get separate handlers, onFavoriteClick and onFavoriteToggle, so a
        // tap on either view runs only its own handler.
        favView.setOnClickListener { onFavoriteClick(this, it) }
        getLineFav().setOnClickListener { onFavoriteToggle(this, it) }
        // The same card that is made visible when offline opens onMatchCheckClick.
        getRetryCard().setOnClickListener { onMatchCheckClick(this, it) }
        matchingShow.setOnClickListener { onPoruthamClick(this, it) }


    }
}
