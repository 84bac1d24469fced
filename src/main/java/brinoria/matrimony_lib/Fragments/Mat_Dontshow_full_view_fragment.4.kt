package brinoria.matrimony_lib.Fragments

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * Shows one profile's full details, loaded in one request with is_blocked "1". Sections and rows
 * are hidden when their fields come back empty.
 */
class Mat_Dontshow_full_view_fragment : Fragment() {
    companion object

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
    private lateinit var fav: TextView
    private lateinit var intrest: TextView
    private lateinit var reson: TextView
    private lateinit var retry_txt: TextView

    lateinit var fullViewImage: RelativeLayout
    lateinit var collapsingToolbar: CollapsingToolbarLayout
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var appBar: AppBarLayout

    /**
     * Both lists must be initialised before fetchFullView runs, because it clears them first.
     */
    lateinit var imgList: ArrayList<String>
    lateinit var jathagamList: ArrayList<String>

    lateinit var profileImage: ImageView
    lateinit var resendImage: ImageView
    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView

    lateinit var photoRequestButton: TextView
    lateinit var resendText: TextView
    lateinit var assetNetWorth: TextView
    lateinit var mainWorkLocation: TextView
    lateinit var notes: TextView

    lateinit var matchingLay: CardView
    lateinit var layHide: CardView
    lateinit var dividerView: View

    lateinit var database: SQLiteDatabase
    lateinit var dataBaseHelper: Matching_DataBaseHelper

    lateinit var lastLog: String
    lateinit var callTiming: String
    lateinit var callTimingMsg: String
    lateinit var noteMessage: String

    /**
     * This is the index into Mat_Match_List_New.mainList of the profile to load.
     */
    private var position = 0

    lateinit var noData: LinearLayout
    lateinit var fullView: LinearLayout
    lateinit var retryCard: LinearLayout
    lateinit var otherPhotoView: LinearLayout
    lateinit var relayPremium: LinearLayout
    lateinit var lineAlternative: LinearLayout
    lateinit var lineChildDetails: LinearLayout
    lateinit var lineIsChild: LinearLayout
    lateinit var lineSubCaste: LinearLayout
    lateinit var lineGothram: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var mainHoro: LinearLayout
    lateinit var lineDevision: LinearLayout
    lateinit var lineHeight: LinearLayout
    lateinit var lineWeight: LinearLayout
    lateinit var lineBodyType: LinearLayout
    lateinit var lineComplexion: LinearLayout
    lateinit var lineAnyDisability: LinearLayout
    lateinit var lifestyleLayout: LinearLayout
    lateinit var lineZodiac: LinearLayout
    lateinit var lineStar: LinearLayout
    lateinit var lineHavingDosam: LinearLayout
    lateinit var fullDosham: LinearLayout
    lateinit var horoscopeInformationLayout: LinearLayout
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineStateLayout: LinearLayout
    lateinit var lineDistrictLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var locationInformationLayout: LinearLayout
    lateinit var lineEatingHabit: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var lifestyleInformation: LinearLayout
    lateinit var lineAnnualIncome: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
    lateinit var lineOccupation: LinearLayout
    lateinit var lineEducation: LinearLayout
    lateinit var lineEmployedProfessional: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineFamilyStatus: LinearLayout
    lateinit var lineFamilyType: LinearLayout
    lateinit var lineFamilyValue: LinearLayout
    lateinit var lineFatherName: LinearLayout
    lateinit var lineFatherStatus: LinearLayout
    lateinit var lineMotherName: LinearLayout
    lateinit var lineMotherStatus: LinearLayout
    lateinit var lineFamilyInformation: LinearLayout
    lateinit var lineAssetNetWorth: LinearLayout
    lateinit var lineAssetDetail: LinearLayout
    lateinit var lineIdVerify: LinearLayout
    lateinit var lineDistrictPrefDetails: LinearLayout
    lateinit var lineExpectationDetails: LinearLayout
    lateinit var lineMarraige: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    lateinit var lineMainworkCountry: LinearLayout
    lateinit var lineMainworkState: LinearLayout
    lateinit var lineMainworkCity: LinearLayout
    lateinit var broOne: LinearLayout
    lateinit var broTwo: LinearLayout
    lateinit var broThree: LinearLayout
    lateinit var broFour: LinearLayout
    lateinit var notesView: LinearLayout
    lateinit var lineHoroDownload: LinearLayout

    // Loads the full profile of the blocked member and binds it to the screen.
    private fun fetchFullView() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            noData.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
            appBar.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            // Both lists are cleared before refilling, so a reload never appends to the previous
            // profile's photos.
            imgList.clear();
            jathagamList.clear();

            // The !! stops here if no Retrofit instance is returned.
            val aMain = Mat_ServerInstance.getTimeoutRetrofit()!!
            val api = aMain.create(Get_Details_Api::class.java)
            // The request fields are action, user_id, loadid and is_blocked. The "" + prefix turns
            // a null preference value into the text "null" rather than leaving it null.
            val parameters: Map<String, String> = HashMap()
            (parameters as HashMap<String, String>)["action"] =
                "GetFullView_v1"
            (parameters as HashMap<String, String>)["user_id"] =
                "" + sharedPreference.readString(requireContext(), "user_id")
            (parameters as HashMap<String, String>)["loadid"] =
                "" + (Mat_Match_List_New.mainList[position] as Mat_Get_Blocked_Profiles).id
            (parameters as HashMap<String, String>)["is_blocked"] =
                "1"

            val call = api.getFullviewProfile(
                13,
                Mat_Utils.lang,
                sharedPreference.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(requireContext()),
                parameters
            );

            // Retrofit on Android delivers these callbacks on the main thread, so the views are
            // updated directly.
            call.enqueue(object : Callback<List<Mat_Get_Fullview_Profile>> {
                override fun onResponse(
                    call: Call<List<Mat_Get_Fullview_Profile>>,
                    response: Response<List<Mat_Get_Fullview_Profile>>
                ) {
                    // requireContext() throws once the fragment is detached. If the user left
                    // while the request was in flight, the callback stops here, before any view is
                    // touched.
                    try {
                        requireContext()
                    } catch (e: Exception) {

                        return
                    }
                    // With Retrofit, body() is null for unsuccessful HTTP responses. That case
                    // falls through to the generic retry card at the end.
                    if (response.body() != null) {
                        // Only element 0 of the list is ever read, so the server must return at
                        // least one element. Every field read with !! in this branch must also be
                        // non-null, or binding stops partway.
                        if (response.body()!![0].status == "success") {

                            lastLog = response.body()!![0].lastLoginTime!!
                            pro_profile_date.setText(response.body()!![0].verify_date)

                            callTiming = response.body()!![0].call_timing!!
                            callTimingMsg = response.body()!![0].call_timing_msg!!
                            main_name.setText(response.body()!![0].name)
                            pro_name.setText(response.body()!![0].name)
                            pro_profile.setText(response.body()!![0].profileFor)
                            // The displayed id is a prefix plus the server id. gid "1" with id
                            // 1234 gives "NMM1234", and gid "2" gives "NMF1234". Any other gid
                            // leaves the id text and otherPhotoView unchanged.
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

                            val fragmentActivity: FragmentActivity? = activity
                            // This is checked again because requireContext() would throw if the
                            // fragment had been detached since the guard at the top.
                            if (fragmentActivity != null && isAdded()) {
                                // When "Fragmentid" is "13", the label comes from
                                // user_photo_request. Otherwise it comes from photoShow and
                                // is_photo_request. Any other user_photo_request value hides the
                                // button.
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

                            // An empty alternate number hides its row. Any other value, including
                            // null, is shown.
                            if (response.body()!![0].mobile2 == "") {
                                lineAlternative.setVisibility(View.GONE)
                            } else {
                                pro_alter_mobile.setText(response.body()!![0].mobile2)
                                lineAlternative.setVisibility(View.VISIBLE)
                            }
                            // A non-empty temmobile puts the tag "Show" on pro_mobile, and the
                            // mobile_show click handler acts only on that tag. The same field also
                            // swaps the horoscope images for a fixed drawable further down. When
                            // it is empty, mobile1 is shown directly and mobile_show is hidden.
                            if (response.body()!![0].temmobile != "") {
                                pro_mobile.setTag("Show")
                                pro_mobile.setText(response.body()!![0].temmobile)
                            } else {
                                pro_mobile.setTag("")
                                pro_mobile.setText(response.body()!![0].mobile1)
                                mobile_show.setVisibility(View.GONE)

                            }
                            pro_maritai_status.setText(response.body()!![0].maritalStatus)
                            // Marital status id "1" hides both child rows. For other ids, child
                            // details appear only when isChild reads exactly "Yes", compared
                            // case-sensitively against the text just set.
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

                            // Kotlin's Regex.split with limit 0 sets no limit and keeps empty
                            // pieces. "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"], and an empty string
                            // gives [""]. So imgList always has at least one entry, which the
                            // imgList[0] read further down depends on.
                            imgList.addAll(
                                Regex(",").split(
                                    response.body()!![0].verifiedPhoto!!,
                                    0
                                ).toTypedArray().toList()
                            )
                            // The empty check matters here. Splitting "" would add one empty
                            // entry, and the horoscope block would then take the one-image path
                            // and load an empty path. Skipped, the list stays empty and the
                            // horoscope card is hidden.
                            if (response.body()!![0].jathakamProof != "")
                                jathagamList.addAll(
                                    Regex(",").split(
                                        response.body()!![0].jathakamProof!!,
                                        0
                                    ).toTypedArray().toList()
                                );

                            // The count is hidden only when the field is exactly "".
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

                            // Only the first matching branch runs, so the order of these checks
                            // decides the image and label. The empty blurred_photo case is reached
                            // only when no request/photoShow pair above matched.
                            if (response.body()!![0].is_photo_request == "1"&&response.body()!![0].photoShow=="1") {
                                photoRequestButton.setText("Photo requested - pending")
                                Picasso.get().load(response.body()!![0].blurred_photo).g(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        va.a_2(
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
                                Picasso.get().load(response.body()!![0].blurred_photo).g(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        va.a_2(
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
                                Picasso.get().load(response.body()!![0].blurred_photo).g(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .transform(
                                        va.a_2(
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
                                Picasso.get().load(response.body()!![0].blurred_photo).g(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )

                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(true);

                            } else if (response.body()!![0].is_photo_request == "2"&&response.body()!![0].photoShow=="0") {
                                photoRequestButton.setText("Photo request - approved")
                                photoRequestButton.setVisibility(View.VISIBLE)
                                Picasso.get().load(response.body()!![0].blurred_photo).g(
                                    R.drawable.mat_ic_brinoria_matrimony_loading
                                )
                                    .into(profileImage)
                                lock_img.setVisibility(View.GONE)
                                fullViewImage.setClickable(true);

                            } else if (response.body()!![0].blurred_photo == "") {
                                // It is safe to index here because the split above always leaves
                                // at least one entry, possibly an empty string.
                                Picasso.get().load(imgList[0])
                                    .g(R.drawable.mat_ic_brinoria_matrimony_loading)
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
                                if (response.body()!![0].photoShow == "0") {
                                    Picasso.get().load(response.body()!![0].blurred_photo).g(
                                        R.drawable.mat_ic_brinoria_matrimony_loading
                                    ).into(profileImage)
                                    lock_img.setVisibility(View.GONE)
                                    fullViewImage.setClickable(true);
                                } else {
                                    // requireActivity() would throw if the fragment had been
                                    // detached, so the load is skipped in that case.
                                    if (fragmentActivity != null && isAdded()) {
                                        Picasso.get().load(response.body()!![0].blurred_photo)
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .transform(
                                                va.a_2(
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

                            // This runs after every photo branch above, so on this screen the
                            // request button always ends hidden and the header image never
                            // clickable, whatever the photo-request state. The branches still
                            // decide which image is loaded and what the button text is.
                            photoRequestButton.setVisibility(View.GONE);
                            fullViewImage.setClickable(false);

                            // The premium badge is shown only when isPremium is "1".
                            if (response.body()!![0].isPremium == "1") {
                                relayPremium.setVisibility(View.VISIBLE);
                            } else {
                                relayPremium.setVisibility(View.GONE);
                            }

                            // For religion "1" the subcaste and gothram rows are shown here. The
                            // emptiness checks right after still overrule this, so an empty
                            // subCaste or gothram stays hidden even for religion "1". The division
                            // row is shown only for religion "18".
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


                            // The lifestyle section is hidden only when every one of its rows is
                            // hidden. It must stay after all the row checks above, because it
                            // reads their final visibility.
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
                            // Runs only for religion "1". Both rasi and star must then be
                            // non-null, even when they were empty and their rows were hidden
                            // above.
                            if (response.body()!![0].religion == "1") {
                                this@Mat_Dontshow_full_view_fragment.showPoruthamScore( response.body()!![0].rasi!!, response.body()!![0].star!!)
                            }

                            // Dosham details are shown only when havingDoshamId is "2".
                            if (response.body()!![0].havingDoshamId == "2") {
                                fullDosham.setVisibility(View.VISIBLE);
                                pro_dosham.setText(response.body()!![0].dosham)
                                pro_dosham_remark.setText(response.body()!![0].dosham_remark)

                            } else fullDosham.setVisibility(View.GONE);

                            // The horoscope section is hidden only when all its rows and
                            // matchingLay are hidden. It reads matchingLay's visibility as it is
                            // at this point, after the score call above, so that call must stay
                            // before this check.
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

                            // The location section is hidden only when it is already hidden and
                            // all four location rows are hidden.
                            if (locationInformationLayout.getVisibility() == View.GONE && lineCountryLayout.getVisibility() == View.GONE && lineStateLayout.getVisibility() == View.GONE && lineDistrictLayout.getVisibility() == View.GONE && lineCityLayout.getVisibility() == View.GONE)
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

                            if (lineEatingHabit.getVisibility() == View.GONE && lineHobbiesInterests.getVisibility() == View.GONE)
                                lifestyleInformation.setVisibility(View.GONE)
                            else lifestyleInformation.setVisibility(View.VISIBLE)

                            // This sets only a starting state. The per-field checks below run
                            // afterwards and decide the final visibility of the occupation, income
                            // and remarks rows. The work-location check at the end does the same
                            // for mainWorkLocation.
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



                            // In the family block, rows are only ever hidden, never set visible. A
                            // row with a non-empty field keeps whatever visibility it already had.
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

                            if (lineFamilyStatus.getVisibility() == View.GONE && lineFamilyType.getVisibility() == View.GONE && lineFamilyValue.getVisibility() == View.GONE && lineFatherName.getVisibility() == View.GONE && lineFatherStatus.getVisibility() == View.GONE && lineMotherName.getVisibility() == View.GONE && lineMotherStatus.getVisibility() == View.GONE)
                                lineFamilyInformation.setVisibility(View.GONE)
                            else lineFamilyInformation.setVisibility(View.VISIBLE)


                            pro_brother_married.setText(response.body()!![0].marriedBrothers)
                            pro_brother_unmarried.setText(response.body()!![0].unmarriedBrothers)
                            pro_sister_married.setText(response.body()!![0].marriedSisters)
                            pro_sister_unmarried.setText(response.body()!![0].unmarriedSisters)
                            pro_about.setText(response.body()!![0].aboutus)
                            pro_txt.setText(response.body()!![0].viewtext)

                            if (response.body()!![0].assetsnetworth != "") {
                                assetNetWorth.setText(response.body()!![0].assetsnetworth)
                                lineAssetNetWorth.setVisibility(View.VISIBLE)
                            } else lineAssetNetWorth.setVisibility(View.GONE)

                            if (response.body()!![0].assetsInfo != "") {
                                pro_assets.setText(response.body()!![0].assetsInfo)
                                lineAssetDetail.setVisibility(View.VISIBLE)
                            } else lineAssetDetail.setVisibility(View.GONE)

                            // The ID-verified row is shown only when isvaddress is "1".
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


                            // This checks only asset net worth, asset details and marriage
                            // urgency. The district-preference and expectation rows do not affect
                            // this section.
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

                            // The work-location header follows its three rows. It overrides the
                            // value set by the employedInId check above.
                            if (lineMainworkCountry.getVisibility() == View.GONE && lineMainworkState.getVisibility() == View.GONE && lineMainworkCity.getVisibility() == View.GONE)
                                mainWorkLocation.setVisibility(View.GONE)
                            else mainWorkLocation.setVisibility(View.VISIBLE)

                            // Each sibling row is hidden on its own when its field is exactly "".
                            // Rows are never re-shown here.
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

                            // This compares the displayed text, not the raw fields. A null field
                            // shows as an empty TextView, so it counts as empty here as well. Only
                            // when all four are empty is the sibling header hidden too.
                            if (pro_brother_married.getText().toString() == "" && pro_brother_unmarried.getText().toString() == "" && pro_sister_married.getText().toString() == "" && pro_sister_unmarried.getText().toString() == "") {
                                broOne.setVisibility(View.GONE)
                                broTwo.setVisibility(View.GONE)
                                broThree.setVisibility(View.GONE)
                                broFour.setVisibility(View.GONE)
                                sibling.setVisibility(View.GONE);
                            }

                            // The tag mirrors the favourite state as "1" or "0". noteMessage is
                            // assigned only on this favourite path with a non-empty remark, and is
                            // left unassigned otherwise.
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

                            // The tag mirrors the interest state as "1" or "0" for later reads.
                            if (response.body()!![0].isrequest == "1") {
                                intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                                intrest.setTag("1");
                            } else {
                                intrest.setBackgroundResource(R.drawable.mat_ic_star)
                                intrest.setTag("0");
                            }

                            // Both images are cleared first in either branch, so pictures from an
                            // earlier load never stay behind. Only the first two entries are used.
                            // When temmobile is set, a fixed drawable replaces the real images.
                            if (jathagamList.size == 0) {
                                mainHoro.setVisibility(View.GONE);
                                horoFront.setImageResource(0);
                                horoBack.setImageResource(0);

                            } else {
                                mainHoro.setVisibility(View.VISIBLE);
                                horoFront.setImageResource(0);
                                horoBack.setImageResource(0);

                                // With two or more entries, the front and back images come from
                                // entries 0 and 1.
                                if (jathagamList.size >= 2) {
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show);
                                        horoBack.setImageResource(R.drawable.mat_jathagam_show);

                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoFront);
                                        Picasso.get().load(jathagamList[1])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoBack);
                                    }
                                }
                                // With exactly one entry, only the front image is filled, and the
                                // back image stays cleared.
                                if (jathagamList.size == 1) {
                                    if (response.body()!![0].temmobile != "") {
                                        horoFront.setImageResource(R.drawable.mat_jathagam_show);
                                    } else {
                                        Picasso.get().load(jathagamList[0])
                                            .g(R.drawable.mat_ic_brinoria_matrimony_loading)
                                            .into(horoFront);

                                    }

                                }

                            }
                            // The horoscope download row is always hidden on this screen.
                            lineHoroDownload.setVisibility(View.GONE)
                            // The tap does nothing unless pro_mobile carries the "Show" tag set
                            // above. When offline, a message is shown instead of the request.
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
                                        0
                                    ).show()
                                }
                            }
                            horoFront.setOnClickListener { v ->

                                ToastHelper.error(requireContext(), R.string.undont).show()



                            }
                            horoBack.setOnClickListener { v ->
                                ToastHelper.error(requireContext(), R.string.undont).show()

                            }

                            // The full profile becomes visible only here, after every row has been
                            // bound.
                            fullView.setVisibility(View.VISIBLE)
                            // A non-empty server message is shown even on success.
                            if (response.body()!![0].msg != "")
                                a_2
                                    .g(
                                        requireContext(),
                                        "" + response.body()!![0].msg,
                                        1
                                    )
                                    .show()

                            avLoadingIndicatorView.setVisibility(View.GONE);
                            appBar.setVisibility(View.VISIBLE);

                            // Returning here keeps the payment and error handling below from
                            // running after a successful bind.
                            return

                        }
                    }

                    // A "payment" status reuses the no-data card. The server message goes in the
                    // reason text and the retry button is relabelled, then it returns so the
                    // generic error handling is skipped.
                    if (response.body() != null) {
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

                    // A "failed" status hides the retry card and shows the server message. Any
                    // other status, or a null body, shows the retry card instead.
                    if (response.body() != null) {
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

                    avLoadingIndicatorView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                }

                override fun onFailure(
                    call: Call<List<Mat_Get_Fullview_Profile>>,
                    t: Throwable
                ) {
                    // Same detach guard as onResponse. Here requireActivity() is the probe, and
                    // the failure is printed before returning.
                    try {
                        requireActivity()
                    } catch (e: Exception) {
                        e.printStackTrace();
                        return;
                    }

                    // On a network failure the retry card is shown with a warning message and an
                    // empty-state image.
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    retryCard.setVisibility(View.VISIBLE);
                    Mat_Utils.loadWarningMessage(requireContext(), resendText);
                    resendImage.setBackgroundResource(R.drawable.mat_ic_empty_empty);

                }
            })

        } else {
            // With no network no request is made; the offline message and image are shown with the
            // retry card.
            avLoadingIndicatorView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            retryCard.setVisibility(View.VISIBLE);
            resendText.setText(R.string.offline_msg);
            resendImage.setBackgroundResource(R.drawable.mat_ic_no_internet);
        }
    }

}
