package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import java.util.HashMap
import brinoria.matrimony_lib.Activity.Mat_Image_show
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * Shows the full details of one entry of Mat_See_profile.lol, the one at index position, which
 * starts at 0.
 */
class Mat_See_full_view_fragment : Fragment() {

    private var position = 0

    lateinit var lineContact: LinearLayout
    lateinit var lineDistrictLayout: LinearLayout
    lateinit var addressLayout: LinearLayout
    private lateinit var digitalTextbefore: TextView
    private lateinit var brotherUnmarried: TextView
    private lateinit var fatherName: TextView
    lateinit var broOne: LinearLayout
    lateinit var familyLayout: LinearLayout
    private lateinit var fatherStatus: TextView

    private lateinit var countView: TextView
    private lateinit var callTimeView: TextView
    private lateinit var contactNumberView: TextView
    lateinit var callLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var lineCountryLayout: LinearLayout
    private lateinit var city: TextView
    private lateinit var employed: TextView
    private lateinit var cityView: TextView
    lateinit var closeLayout: LinearLayout
    lateinit var lineAnyDisability: LinearLayout
    private lateinit var profileIdView: TextView
    lateinit var horoFront: ImageView
    lateinit var shareContainer: LinearLayout
    lateinit var dbHelper: Matching_DataBaseHelper
    lateinit var hideLayout: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    lateinit var imageContainer: LinearLayout
    lateinit var horoscopeLayout: LinearLayout
    lateinit var horoscopeInformationLayoutView: LinearLayout
    lateinit var mainWorkLocation: LinearLayout
    lateinit var actionLayout: LinearLayout
    lateinit var broFour: LinearLayout
    lateinit var lastLoginView: TextView
    lateinit var appBar: AppBarLayout
    lateinit var detailView: TextView
    private lateinit var pro_date_of_birth: TextView
    private lateinit var expectation: TextView
    private lateinit var drinkingView: TextView
    private lateinit var dietView: TextView
    private lateinit var bodyTypeView: TextView
    private lateinit var pro_height: TextView
    private lateinit var district: TextView
    private lateinit var familyValue: TextView
    lateinit var horoscopeTitle: String
    private lateinit var familyType: TextView
    private lateinit var dosham: TextView
    lateinit var ageView: TextView
    lateinit var ageView3: TextView
    private lateinit var religionView: TextView
    private lateinit var educationView: TextView
    private lateinit var pro_name: TextView
    private lateinit var pro_mobile: TextView
    private lateinit var pro_maritai_status: TextView
    lateinit var lineFatherStatus: LinearLayout
    private lateinit var nameView: TextView

    /**
     * Activity result launchers must be registered while the fragment is being created, so both
     * are property initializers. Their results are ignored.
     */
    private var fullViewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    private val lastLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * The plan URL carries the stored user_id, v_code and mat_lang, with loadid fixed at 0. A
     * missing preference is inserted as whatever readString returns.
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
            ToastHelper.makeText(requireContext(), R.string.internet_toast, 0).show()
        }
    }

    /**
     * The request id is read from the button's tag. Accepting differs from declining only in
     * sending "3" instead of "2".
     */
    private fun onPhotoRequestAccepted(di: DialogInterface, i: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            Mat_Match_List_New.sendPhotoAccept(
                requireContext(),
                "photo_request_action",
                "view_id",
                photoRequestButton.tag.toString(),
                "3",
                object : CustomCallback("photo_request_action") {
                    override fun onSuccess(model: String) {
                        super.onSuccess(model)
                        // The button is cleared and hidden only on success, so after a failed call
                        // it stays available for another try.
                        photoRequestButton.text = ""
                        photoRequestButton.visibility = View.GONE
                    }
                })
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, 0).show()
        }
    }

    private fun onPhotoRequestDeclined(di: DialogInterface, i: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            Mat_Match_List_New.sendPhotoAccept(
                requireContext(),
                "photo_request_action",
                "view_id",
                photoRequestButton.tag.toString(),
                "2",
                object : CustomCallback("photo_request_action") {
                    override fun onSuccess(model: String) {
                        super.onSuccess(model)
                        photoRequestButton.text = ""
                        photoRequestButton.visibility = View.GONE
                    }
                })
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, 0).show()
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    /**
     * The offset is 0 when fully expanded and grows negative while collapsing, so abs(i) equals
     * totalScrollRange only when fully collapsed. For example, a range of 300 with an offset of
     * -300 gives 0.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // Fully collapsed: show the profile name and last login in the toolbar
        if (Math.abs(i) - appBarLayout.totalScrollRange == 0) {
            title.text = Mat_See_profile.lol[position].viewName
            // Only a non-null, non-empty lastLog is formatted; otherwise the last-login text keeps
            // its previous value.
            if (lastLog != null && lastLog!!.isNotEmpty()) {
                lastLogin.text = "Last Login : " + Mat_Utils.formatDateTime(lastLog)
            }
            toolbar.setBackgroundColor(Color.parseColor("#FF5769"))
        } else {

            // Any other offset, including partial collapse, clears the toolbar texts and puts back
            // the drawable background.
            toolbar.title = ""
            title.text = ""
            lastLogin.text = ""
            toolbar.setBackgroundResource(R.drawable.mat_tool_back)
        }
    }

    /**
     * The upload_photo flag is written before launching, so it is already stored when the
     * registration screen starts at page 3 in edit mode.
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
        if (!(img_List.size == 0 || img_List[0]
                .contains("avatar-1.png") || img_List[0].contains("avatar-2.png") || img_List[0].contains(
                "protected.png"
            ))
        ) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {

                val i = Intent(requireContext(), Mat_Image_show::class.java)
                // The list is sent as its string form, for example "[a.jpg, b.jpg]", not as an
                // array extra.
                i.putExtra("img", "" + img_List)
                i.putExtra("name", "" + pro_name.text)
                i.putExtra("pos", 0)
                i.putExtra("via", "pro")
                i.putExtra("loadid", "" + Mat_See_profile.lol[position].id)
                i.putExtra("marital", "" + marriStatus)
                i.putExtra("mari_name", "" + pro_maritai_status.text)
                i.putExtra("call_time", "" + callTime)
                i.putExtra("call_time_message", "" + callTimeMessage)
                i.putExtra("mob", "" + mob1)
                i.putExtra("mob_one", "" + mob2)
                i.putExtra("tag", "" + pro_mobile.tag)
                i.putExtra("show", "yes")
                // With a height this gives "date of birth | height"; without one, the date of
                // birth alone.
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

    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    private fun onCustomerCareClick(view: View) {
        // Throws if fragmentList is empty or its first entry has a null customerCare.
        Mat_Utils.dialPhoneNumber(Mat_Match_List_New.fragmentList[0].customerCare!!, requireContext()
        )
    }

    /**
     * Dispatches on the button's show value. Only "no", "share" and the offline branch of the
     * payment case are sure to close the dialog at once.
     */
    private fun onOfferButtonClick(show: String, confirm: Dialog, buttonUrl: String, view: View) {
        when (show) {
            "no" -> {
                confirm.dismiss()
            }

            "share" -> {
                confirm.dismiss()
                // Regular WhatsApp is preferred; WhatsApp Business is tried only when it is
                // missing, and the plan dialog only when neither is installed.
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
                // An empty URL just closes the dialog. Otherwise the dialog stays open until the
                // callback reports show_plan or redirect_plan_page, or fails with no_count. Any
                // other result leaves it open.
                if (buttonUrl == "") {
                    confirm.dismiss()
                } else {
                    fetchProfileDetails(
                        requireContext(),
                        buttonUrl,
                        object : CustomCallback("Details") {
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
                // Any unlisted show value opens the payment page. The network check comes before
                // the dismiss, so the dialog stays open when offline.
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
                        requireContext(), R.string.internet_toast, 0
                    ).show()
                }
            }
        }
    }

    private fun onDontShowCancelClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    /**
     * "No" only dismisses; "Yes" hands off to onPhotoRequestYes.
     */
    private fun showPhotoRequestDialog() {
        val c = AlertDialog.Builder(requireContext())
        c.setMessage(R.string.request_photo)
        c.setNegativeButton(
            this@Mat_See_full_view_fragment.resources.getString(R.string.no),
        ) { di, i -> onNoClick(di, i) }
        c.setPositiveButton(
            this@Mat_See_full_view_fragment.resources.getString(R.string.yes),
        ) { di, i -> onPhotoRequestYes(di, i) }
        c.create().show()
    }

    /**
     * The dialog closes first. The screen finishes only after the server confirms the profile is
     * hidden.
     */
    private fun onDontShowClick(confirm: Dialog, view: View) {
        confirm.dismiss()
        // Throws if the current profile has a null id.
        val hideId = Mat_See_profile.lol[position].id!!

        Mat_Match_List_New.sendInterest(
            requireContext(),
            "dont_show_profile",
            "hideid",
            hideId,
            "",
            object : CustomCallback("dont_show_profile") {
                override fun onSuccess(modelClass: String) {
                    super.onSuccess(modelClass)
                    requireActivity().finish()
                }
            })
    }

    private fun onNoClick(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    /**
     * Requests a jathagam download for the shown profile. The response body is never read; only
     * the HTTP status is used.
     */
    private fun down_jathagam() {
        val pDialog = ProgressDialog(requireContext())
        pDialog.setCancelable(false)
        pDialog.setMessage(resources.getString(R.string.loading))

        // Blocks repeated taps while the request is in flight.
        horoDownload.isClickable = false
        val map = HashMap<String, String>()
        map["action"] = "jathagam_download"
        map["loadid"] = "" + Mat_See_profile.lol[position].id
        map["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")

        // Throws if the timeout Retrofit instance is null.
        val getFormDetails = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
        val loadCall = getFormDetails.getPaymentDetails(
            13, Mat_Utils.lang, sharedPreference.readString(
                requireContext(), "v_code"
            ), Mat_Utils.getOtherAppName(requireContext()), map
        )
        loadCall.enqueue(object : Callback<List<Mat_Get_Payment_Details>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Payment_Details>>,
                response: Response<List<Mat_Get_Payment_Details>>
            ) {
                // Only HTTP 200 makes the button clickable again. Any other code, or a network
                // failure, leaves it disabled for the rest of this fragment's life.
                if (response.code() == 200) {
                    pDialog.dismiss()
                    horoDownload.isClickable = true
                } else {
                    pDialog.dismiss()
                    horoDownload.isClickable = false
                }
            }

            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
                pDialog.dismiss()
                horoDownload.isClickable = false
            }
        })
    }

    companion object {
        /**
         * The index is stored in the arguments under "pos", so it survives the fragment being
         * recreated.
         */
        fun newInstance(pos: Int): Mat_See_full_view_fragment {
            val f = Mat_See_full_view_fragment()
            val b = Bundle()
            b.putInt("pos", pos)
            f.arguments = b
            return f
        }
    }

}
