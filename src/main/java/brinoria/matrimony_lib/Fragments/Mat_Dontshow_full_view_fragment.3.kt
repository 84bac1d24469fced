package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import java.util.HashMap
import brinoria.matrimony_lib.Activity.Mat_Image_show
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Porutham_view
import brinoria.matrimony_lib.Activity.Mat_Porutham_view_telugu
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import toast.ToastHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the full profile of an entry in Mat_Match_List_New.mainList, chosen by position. Every
 * lookup casts that entry to Mat_Get_Blocked_Profiles, so any other element type at that index
 * throws ClassCastException.
 */
class Mat_Dontshow_full_view_fragment : Fragment() {
    var mobileIndex: String ?= null
    var id: String?=null
    var viewName: String?=null
    var myemail: String?=null
    var gender: String?=null
    var myName: String?=null

    lateinit var sharedPreference: Mat_SharedPreference

    var imgList = ArrayList<String>()
    var emailIndex: String?= null
    var mobileNumber: String ?= null

    var lastLog: String? = null
    lateinit var lastLogin: TextView
    lateinit var  bottomLayout: LinearLayout
    lateinit var  horoscopeLayout: LinearLayout
    lateinit var horoscopeInformationLayout: LinearLayout

    private var position: Int = 0
    private lateinit var retryTxt: TextView
    lateinit var favoriteLayout: LinearLayout
    lateinit var chatLayout: LinearLayout
    lateinit var emailButton: LinearLayout

    lateinit var title: TextView

    lateinit var headerText: TextView
    lateinit var toolbar: Toolbar

    lateinit var locationInformationLayout: LinearLayout

    lateinit var emailLayout: LinearLayout
    lateinit var lineFamily: LinearLayout
    lateinit var lineHeader: LinearLayout
    lateinit var lineStar: LinearLayout
    lateinit var lineDistrictLayout: LinearLayout
    lateinit var lineCityLayout: LinearLayout
    lateinit var contactLayout: LinearLayout
    lateinit var lineContactInfo: LinearLayout
    private lateinit var blockLayout: LinearLayout

    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView
    private lateinit var idView: TextView
    lateinit var imageUrl: String
    private lateinit var ageView: TextView
    private lateinit var heightView: TextView
    private lateinit var maritalView: TextView
    private lateinit var educationView: TextView
    private lateinit var cityView: TextView
    private lateinit var districtView: TextView
    private lateinit var countryView: TextView
    private lateinit var dobView: TextView
    private lateinit var fatherView: TextView
    private lateinit var motherView: TextView
    private lateinit var brotherView: TextView
    private lateinit var resend: TextView
    private lateinit var mobileShowView: TextView
    private lateinit var lastLoginView: TextView

    private lateinit var emailShowView: TextView
    private lateinit var localityView: TextView
    private lateinit var proName: TextView
    private lateinit var proGender: TextView
    private lateinit var proAge: TextView
    private lateinit var proHeight: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var proDateOfBirth: TextView
    private lateinit var proReligion: TextView
    private lateinit var proCaste: TextView
    private lateinit var proSubCaste: TextView
    private lateinit var proCountry: TextView
    private lateinit var proWorkCountry: TextView
    private lateinit var proFatherName: TextView
    private lateinit var proBrotherMarried: TextView
    private lateinit var proBrotherUnmarried: TextView
    private lateinit var proChildDetails: TextView
    private lateinit var proAssets: TextView
    private lateinit var proLocality: TextView
    private lateinit var proEducation: TextView
    private lateinit var proEducationDetails: TextView
    private lateinit var proStateName: TextView
    private lateinit var proWorkState: TextView
    private lateinit var proDistrictName: TextView
    private lateinit var proDistrict: TextView
    private lateinit var proCityName: TextView
    private lateinit var proCity: TextView
    private lateinit var proMotherTongue: TextView
    private lateinit var proMotherName: TextView
    private lateinit var proMotherOccupation: TextView
    private lateinit var proFatherOccupation: TextView
    private lateinit var proSisterMarried: TextView
    private lateinit var proSisterUnmarried: TextView
    private lateinit var proStar: TextView
    private lateinit var proRasi: TextView
    private lateinit var proFamilyType: TextView
    private lateinit var proMobile: TextView
    private lateinit var mobileShow: TextView
    private lateinit var proEmail: TextView
    private lateinit var emailShow: TextView
    private lateinit var proChatIdStatus: TextView
    private lateinit var proMobileStatus: TextView
    private lateinit var proDpStatus: TextView
    private lateinit var proEmailStatus: TextView
    private lateinit var proAnnualIncome: TextView
    private lateinit var labelText: TextView
    private lateinit var proGotra:TextView
    private lateinit var proComplexion:TextView
    private lateinit var proBodyType:TextView
    lateinit var proEmployee:TextView
    lateinit var proHighestQualification:TextView
    lateinit var proWelfareActivities:TextView
    lateinit var proDateTimeOfBirth: TextView

    companion object {
        /**
         * The position is passed through the arguments Bundle under "pos" so it survives the
         * fragment being recreated by the framework.
         */
        fun newInstance(position: Int): Mat_Dontshow_full_view_fragment {
            val fragment = Mat_Dontshow_full_view_fragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun showNotesDialog(view: View) {

        // Touching outside does not close the dialog and its close card is hidden, so the OK
        // button is the only way to dismiss it.
        val notesDialog = Dialog(requireContext())
        notesDialog.setContentView(R.layout.mat_in_active)
        notesDialog.setCanceledOnTouchOutside(false)
        val text1 = notesDialog.findViewById<TextView>(R.id.message)
        val ok = notesDialog.findViewById<TextView>(R.id.buttonedit_one)
        val text = notesDialog.findViewById<TextView>(R.id.note_title)
        val cardView = notesDialog.findViewById<CardView>(R.id.card_close);
        cardView.visibility = android.view.View.GONE;
        text.setText(R.string.notes)
        ok.setOnClickListener(View.OnClickListener { notesDialog.dismiss() })
        text1.setText(noteMessage)
        notesDialog.show()
    }

    private fun dismissBlockDialog(confirm: Dialog, view: View) {
        confirm.dismiss();
    }

    /**
     * A fetch is started only when a network is available; otherwise the user gets a toast and no
     * request is sent.
     */
    private fun onInternetCheckClick(view: View) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            fetchFullView()
        } else {
            ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openPoruthamView(view: View) {
        // An empty "what_lang" opens the default porutham screen and "Telugu" opens the Telugu
        // one. Any other value opens nothing.
        if (sharedPreference.readString(requireContext(), "what_lang") == "") {
            val intent = Intent(requireContext(), Mat_Porutham_view::class.java)
            // Prefixing with "" turns the CharSequence text into a String extra.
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
        requireActivity().finish()
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The bar counts as fully collapsed only when the scrolled distance equals the total
        // scroll range. For example, a range of 300 and an offset of -300 give 300 - 300 = 0. Only
        // then are the name, the last login and the solid toolbar colour shown.
        if (Math.abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
            toolbar.setBackgroundColor(Color.parseColor("#FF5769"))
            title.text = (Mat_Match_List_New.mainList[position] as Mat_Get_Blocked_Profiles).viewName
            // The last-login line is filled only for a non-empty value. Otherwise it keeps the
            // empty text set while the bar was expanded.
            if (lastLog != null && lastLog!!.isNotEmpty()) {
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
        // Only the first image decides whether the viewer opens. An empty list never opens it.
        if (imgList.size != 0) {
            // Placeholder and protected images are not opened in the viewer
            if (!imgList[0].contains("avatar-1.png") && !imgList[0].contains("avatar-2.png") && !imgList[0]
                    .contains("protected.png")
            ) {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    val intent = Intent(requireContext(), Mat_Image_show::class.java)
                    // The whole list is sent as its string form, for example "[a, b]", not as an
                    // array extra. Viewing starts at index 0.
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
        confirm.dismiss();
        // Sends "remove_dont_show_profile" with the entry's id as "hideid". The id!! throws if
        // that entry has no id.
        Mat_Match_List_New.sendInterest(
            requireContext(), "remove_dont_show_profile",
            "hideid", (Mat_Match_List_New.mainList[position] as Mat_Get_Blocked_Profiles).id!!, "",
            object : Common_Result {
                override fun result(result: String?) {

                }

                override fun singleResult(status: String?, result: String?) {
                    try {
                        // On success the list screen is started with fragment_view "dontShow" and
                        // this activity is finished, so the list is rebuilt from the new state.
                        if (status == "success") {

                            ToastHelper.makeWithText(
                                requireContext(),
                                requireContext().getString(
                                    R.string.the_members_has,
                                    (Mat_Match_List_New.mainList[position] as Mat_Get_Blocked_Profiles).viewName
                                )
                            ).show()
                            val intent = Intent(requireContext(), Mat_Match_List_New::class.java)
                            intent.putExtra("fragment_view", "dontShow")
                            startActivity(intent)
                            requireActivity().finish()

                        } else {
                            // Any status other than "success" is shown to the user as it came
                            // back.
                            ToastHelper.makeWithText(requireContext(), status).show()
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Asks the server whether paid details can be shown for this profile. It blocks the four
     * controls that lead to paid content until a reply arrives, so repeated taps cannot start
     * overlapping requests.
     */
    private fun checkPaymentStatus() {
        mobileShow.isClickable = false
        horoBack.isClickable = false
        horoFront.isClickable = false
        emailShow.isClickable = false
        val map = HashMap<String, String>()
        map["action"] = "check_payment"
        // The profile id comes from the same list entry the screen shows, and "" + turns it into a
        // String.
        map["loadid"] = "" + (Mat_Match_List_New.mainList[position] as Mat_Get_Blocked_Profiles).id
        map["user_id"] = "" + sharedPreference.readString(requireContext(), "user_id")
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
                    // Only the first element of the returned list is read.
                    if (response.body()!![0].status == "success") {
                        mobileShow.isClickable = true
                        horoBack.isClickable = true
                        horoFront.isClickable = true
                        emailShow.isClickable = true
                        // An empty paylink means no plan purchase is needed. The payment state is
                        // reset and the server's textmsg is shown. A non-empty paylink opens the
                        // plan dialog with that link.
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
                        // A non-success status still re-enables the controls so the user can try
                        // again.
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
                // After a network failure the controls are re-enabled so the check can be retried.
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
}
