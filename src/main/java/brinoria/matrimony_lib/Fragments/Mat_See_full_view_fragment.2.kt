package brinoria.matrimony_lib.Fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import pb.g_2
import toast.ToastHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mat_See_full_view_fragment : Fragment() {
    private lateinit var brotherUnmarried: TextView
    private lateinit var dosham: TextView
    private lateinit var division: TextView
    private lateinit var district: TextView
    private lateinit var country: TextView
    private lateinit var education: TextView
    private lateinit var eating: TextView
    private lateinit var hobbyInterest: TextView
    private lateinit var expectation: TextView
    private lateinit var proName: TextView
    private lateinit var proRasi: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var workState: TextView
    private lateinit var districtPreference: TextView
    private var fullMatchCount = 0

    lateinit var horoscopeUrl: String

    lateinit var profileIdView: TextView
    private lateinit var dateOfBirth: TextView
    private lateinit var ageView: TextView
    private lateinit var city: TextView

    private lateinit var heightView: TextView
    private lateinit var complexion: TextView
    private lateinit var bodyTypeView: TextView
    private lateinit var create_createId: TextView
    private lateinit var religionView: TextView

    private lateinit var drinkingView: TextView
    private lateinit var dietView: TextView
    private lateinit var favoriteText: TextView
    private lateinit var proMobile: TextView

    private lateinit var contactNumberView: TextView
    private lateinit var emailShow: TextView

    private lateinit var countView: TextView
    lateinit var filteredList: ArrayList<*>
    private lateinit var mobileShow: TextView
    private lateinit var nameView: TextView
    lateinit var appBar: AppBarLayout

    lateinit var imgList: ArrayList<*>

    lateinit var basicInformationLayout: LinearLayout
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineReligion: LinearLayout
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineHobbies: LinearLayout
    lateinit var lineFamily: LinearLayout
    lateinit var lineEducation: LinearLayout
    lateinit var lineAbout: LinearLayout
    lateinit var shareContainer: LinearLayout
    lateinit var relayPremium: LinearLayout
    lateinit var fullDosham: LinearLayout
    lateinit var lineFav: LinearLayout

    lateinit var lineHeight: LinearLayout
    lateinit var lineComplexion: LinearLayout
    lateinit var lineDrinking: LinearLayout
    lateinit var lineDistrictPrefDetails: LinearLayout
    lateinit var lineGothram: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var lineDivision: LinearLayout

    var position = 0

    companion object {
        fun newInstance(position: Int): Mat_See_full_view_fragment {
            val fragment = Mat_See_full_view_fragment()
            val args = Bundle()
            // The page position travels in the arguments under "pos", so it survives fragment
            // re-creation.
            args.putInt("pos", position)
            fragment.arguments = args
            return fragment
        }
    }

    private fun onBlockClick(view: View) {
        // Blocking is attempted only when a network is available; otherwise a toast is shown.
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            block()
        } else {
            ToastHelper.error(requireContext(), R.string.internet_toast, 0).show()
        }
    }

    // After the share screen returns successfully, re-check payment and report the share.
    private fun onShareResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Marks the next checkPayment call as following a completed share; checkPayment resets
            // it to 0.
            fullMatchCount = 1
            checkPayment("")
        }
    }

    private fun onBlockCancel(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            continueWithPermission()
        }
    }

    private fun onBlockConfirm(confirm: Dialog, view: View) {
        confirm.dismiss()
        val context = requireContext()
        // The id comes from the shared profile list at this fragment's position, and the !! throws
        // if it is null.
        val id = Mat_See_profile.profileList[position].id!!
        // Blocking is sent as a "hide_profile" action with the id under "hideid". The result
        // callback is empty.
        Mat_Match_List_New.profileAction(context, "hide_profile", "hideid", id, "") { }
    }

    private fun onDialogDismiss(dialog: DialogInterface, which: Int) {}

    private fun onConfirmActionClick(value: String, dialog: DialogInterface, which: Int) {
        confirmAction(value)
    }

    /**
     * Views that start a contact or horoscope request are made unclickable until the reply
     * arrives, so repeated taps cannot send overlapping checks. They become clickable again in
     * onResponse when the body is non-null, or in onFailure.
     */
    private fun checkPayment(mobileOrMail: String) {
        mobileShow.isClickable = false
        horoBack.isClickable = false
        horoFront.isClickable = false
        emailShow.isClickable = false
        val param = HashMap<String, String>()
        param.put("action", "check_payment")
        param.put("loadid", "" + Mat_See_profile.profileList[position].id)
        param.put("user_id", "" + sharedPreference.readString(requireContext(), "user_id"))
        // already_shared is a one-shot flag set by onShareResult. It is cleared here so that only
        // the first check after a share reports it.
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

                    // Only the first element of the returned list is read.
                    if (response.body()!![0].status == "success") {
                        // An empty paylink means the details are open to this user. They are
                        // shown, and when the check came from a call tap, dialing follows.
                        if (response.body()!![0].paylink == "") {
                            showContactDetails()
                            Toast.makeText(requireContext(), " " + response.body()!![0].textmsg, Toast.LENGTH_SHORT).show()
                            if (mobileOrMail == "call") {
                                // Dialing happens only when getCallTime() is "1"; any other value
                                // shows the call-time message instead.
                                if (getCallTime() == "1") {
                                    // With a second number present, both are passed as one string
                                    // joined by a comma, for example "mob1,mob2".
                                    if (getMob2() == "") {
                                        Mat_Utils.dialPhoneNumber(getMob1(), requireContext())
                                    } else {
                                        Mat_Utils.dialPhoneNumber(
                                            getMob1() + "," + getMob2(),
                                            requireContext()
                                        )
                                    }
                                } else {
                                    showOkDialog(getCallTimeMessage())
                                }
                            }
                        } else {
                            // For a pending or refused request there is nothing to open, so only
                            // the server text is shown.
                            if (response.body()!![0].paylink == "requested" || response.body()!![0].paylink == "Denied") {

                                showAlertDialog(response.body()!![0].textmsg)
                            } else if (response.body()!![0].paylink == "request_phone_number") {
                                val alertDialog = AlertDialog.Builder(
                                    requireContext()
                                )
                                alertDialog.setTitle(R.string.app_name_tamil)
                                alertDialog.setMessage(response.body()!![0].textmsg)
                                alertDialog.setNegativeButton(resources.getString(R.string.no)) { dialog, which -> }
                                // Confirming sends a "request" action for this profile's id.
                                // Declining does nothing.
                                alertDialog.setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
                                    Mat_Match_List_New.profileAction(
                                        requireContext(), "request", "rid",
                                        "" + Mat_See_profile.profileList[position].id, ""
                                    ) { }
                                }
                                alertDialog.create().show()
                            } else {
                                // Any other non-empty paylink is treated as a payment link and
                                // opened in one of two ways.
                                val paylink = response.body()!![0].paylink!!
                                if (g_2.J(paylink, Mat_Utils.siteUrl + "tc_max_perday_limit.php?", false, 2, null)) {
                                    val intent = Intent(requireContext(), Mat_Payment_Activity::class.java)
                                    intent.putExtra("link", response.body()!![0].paylink)
                                    startActivity(intent)
                                } else {
                                    Mat_Utils.openPaymentLink(requireContext(), response.body()!![0].paylink)
                                }
                            }
                        }
                    } else if (response.body()!![0].status == "claim_offer") {
                        // claim_offer passes button_url and whatsapp_share passes share_message to
                        // the same dialog. The last argument selects how the dialog's button
                        // behaves, and the !! throws if that field is null.
                        showPlanDialog(
                            response.body()!![0].textmsg,
                            response.body()!![0].button_name,
                            response.body()!![0].button_url!!, "claim_plan"
                        )
                    } else if (response.body()!![0].status == "whatsapp_share") {
                        showPlanDialog(
                            response.body()!![0].textmsg,
                            response.body()!![0].button_name,
                            response.body()!![0].share_message!!, "share"
                        )
                    }
                }
            }

            override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
                // requireContext() throws once the fragment is detached. Returning here keeps a
                // late failure from touching views or showing a toast.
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

    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    private fun onPhotoRequestClick(view: View) {
        // The branch is chosen by comparing the button's visible text with fixed English labels.
        // Text that matches none of them makes the tap do nothing.
        if (photoRequestButton.text.toString() == "Request to Photo") {
            // Premium status is read from the first entry of Mat_Match_List_New.fragmentList. A
            // photo request needs either plan_available or livePlan to be "1".
            if (Mat_Match_List_New.fragmentList[0].plan_available != "1"
                && Mat_Match_List_New.fragmentList[0].livePlan != "1"
            ) {
                Mat_Utils.showInactiveDialog(requireContext(), "2")
            } else {
                requestPhoto()
            }
        } else if (photoRequestButton.text.toString() == "Approve photo request") {
            val alertDialog = AlertDialog.Builder(requireContext())
            alertDialog.setMessage(R.string.accept_request)
            alertDialog.setNegativeButton(R.string.deny) { dialog, which -> onPhotoRequestDenied(dialog, which) }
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
     * Loading runs only while the fragment is attached, because loadFullView depends on the
     * hosting activity.
     */
    private fun loadIfAttached() {
        if (activity != null && isAdded) {
            loadFullView()
        }
    }

}
