package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R

class Mat_See_full_view_fragment : Fragment() {
    companion object {
        /**
         * The position travels in the arguments bundle under "pos" so it is restored when the
         * system recreates the fragment; onCreate reads it back with the same key.
         */
        fun newInstance(pos: Int): Mat_See_full_view_fragment {
            return Mat_See_full_view_fragment().apply {
                arguments = Bundle().apply {
                    putInt("pos", pos)
                }
            }
        }
    }

    private var type: String = ""
    private lateinit var notices_entry_view: LinearLayout
    private lateinit var lineFatherStatus: LinearLayout
    private lateinit var line_mainwork_city: LinearLayout
    private lateinit var line_mainwork_state: LinearLayout
    private lateinit var line_mainwork_country: LinearLayout
    private lateinit var fullDosham: LinearLayout
    lateinit var line_mother_status: LinearLayout
    lateinit var line_mother_name: LinearLayout
    lateinit var line_father_name: LinearLayout
    private lateinit var callLayout: LinearLayout
    lateinit var line_fam_value: LinearLayout
    lateinit var line_fam_type: LinearLayout
    lateinit var line_family_information: LinearLayout
    private lateinit var lineFav: LinearLayout
    lateinit var lineIntrest: LinearLayout
    private var notice_list: Boolean = false

    /**
     * Index into Mat_See_profile.profiles; every lookup in this fragment uses it unchecked.
     */
    private var position = 0

    lateinit var fullScreenDialog: Dialog

    private lateinit var nameView: TextView
    private lateinit var ageView: TextView
    private lateinit var heightView: TextView
    private lateinit var doorStateView: TextView
    private lateinit var stateView: TextView
    private lateinit var countView: TextView
    private lateinit var intrest: TextView
    private lateinit var casteView: TextView
    private lateinit var religionView: TextView
    private lateinit var profileDate: TextView
    internal lateinit var profileIdView: TextView
    private lateinit var educationView: TextView
    private lateinit var dietView: TextView
    private lateinit var occupationRemarks: TextView





    private lateinit var recievedReplyView: TextView
    private lateinit var matchingShow: TextView
    private lateinit var viewerCnt: TextView
    private lateinit var availableCount: TextView
    private lateinit var isChild: TextView
    private lateinit var empStatus: TextView
    private lateinit var occupation: TextView
    private lateinit var assets: TextView
    private lateinit var favoriteText: TextView
    private lateinit var interestText: TextView
    private lateinit var proName: TextView
    private lateinit var proMobile: TextView
    private lateinit var proProfileId: TextView
    private lateinit var proRasi: TextView
    private lateinit var motherStatus: TextView
    private lateinit var fatherName: TextView
    private lateinit var healthCondition: TextView
    private lateinit var fatherOccupation: TextView
    private lateinit var motherName: TextView
    private lateinit var motherOccupation: TextView
    private lateinit var childDetails: TextView
    private lateinit var siblings: TextView



    private lateinit var expectation: TextView

    private lateinit var intillaguTview: TextView
    private lateinit var manGalam: TextView
    private lateinit var manRedhio: TextView
    private lateinit var manAddress: TextView




    private lateinit var nationalty: TextView



    private lateinit var emailShow: TextView
    private lateinit var religion: TextView
    private lateinit var animation1: LinearLayout
    private lateinit var img_img: ImageView
    private lateinit var love_img: ImageView
    private lateinit var alpha_img: ImageView
    private lateinit var ytEmbedd: LinearLayout

    private lateinit var fullViewLayout: LinearLayout
    private lateinit var ishtamtext: TextView

    /**
     * Registered as a field initializer because the launcher has to exist before the fragment is
     * started. A grant goes straight to downloadJathagam(); a denial does nothing, so the user
     * just sees the dialog close.
     */
    private val lastLoginLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->

            if (isGranted) {
                downloadJathagam()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the position stays 0, which selects the first profile in the list.
        arguments?.let {
            position = it.getInt("pos")
        }
    }

    private fun interest_fun() {
        // Both views are made unclickable so a second tap cannot open another dialog or send the
        // interest twice. Cancel and back restore them; the send button does not restore them
        // here.
        lineIntrest.isClickable = false
        intrest.isClickable = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.myDialog))
        // The !! throws if no language value has been stored yet, so the preference must be
        // written before this screen opens.
        if (arabic(pref.readString(requireActivity(), pref.is_lang_change)!!)) {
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
                        (Mat_See_profile.profiles[position] as Mat_Get_Filter_Profiles).id!!,
                        "",
                        InterestFunResultCallback(this@Mat_See_full_view_fragment)
                    )
                })
                .setOnCancelListener {
                    // Runs on back press or an outside tap, which skip the negative button;
                    // without it the views would stay unclickable.
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                }
                .show()
        } else {
            // Same flow as the branch above, with English text; changes to one branch need the
            // same change in the other.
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
                        (Mat_See_profile.profiles[position] as Mat_Get_Filter_Profiles).id!!,
                        "",
                        InterestFunResultCallback(this@Mat_See_full_view_fragment)
                    )
                }
                .setOnCancelListener {
                    intrest.isClickable = true
                    lineIntrest.isClickable = true
                }
                .show()
        }
    }

    private fun testAlert() {
        if (arabic(pref.readString(requireActivity(), pref.is_lang_change)!!)) {
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.myDialog))
                .setIcon(R.drawable.mat_app_alert)
                .setTitle("منطقة الاختبار")
                .setMessage("يسميها لدينا؟")
                .setPositiveButton("نعم") { dialog, which ->
                    // The first request goes straight to the system prompt; once it can no longer
                    // be shown, the user is sent to the app's settings page instead.
                    if (pref.getInt(requireActivity(), "first_time_permission_call") == 0) {
                        lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        // The flag is set whatever the user answers, so every later tap goes
                        // through the grant and rationale checks below instead.
                        pref.putInt(requireActivity(), "first_time_permission_call", 1)
                    } else if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // A false result after an earlier request means the system will not show
                        // the prompt again, so asking would fail silently; the settings page is
                        // the only way left to grant it.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            // Opens this app's own details page, found through the "package:" URI
                            // built from its package name.
                            val intent = Intent()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory("android.intent.category.DEFAULT")
                            intent.data = Uri.parse("package:" + requireActivity().packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen from
                            // staying in the back stack or the recent apps list after the user
                            // leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            startActivity(intent)
                        } else {
                            // The rationale can still be shown, so the normal prompt is used
                            // again.
                            lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        }
                    } else {
                        // Permission is already held, so the download starts without a prompt.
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
                    if (pref.getInt(requireActivity(), "first_time_permission_call") == 0) {
                        lastLoginLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        pref.putInt(requireActivity(), "first_time_permission_call", 1)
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








}
