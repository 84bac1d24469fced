package brinoria.matrimony_lib.Fragments

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import brinoria.matrimony_lib.Activity.Mat_Report_Profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One
import toast.ToastHelper

/**
 * Full view of one profile, taken from Mat_See_profile.mProfileList at the index passed as "pos".
 */
class Mat_See_full_view_fragment : Fragment() {

    lateinit var appCompatImageView1: Mat_CircularImageView_One
    private lateinit var pro_alter_mobile: TextView
    private var position: Int = 0
    lateinit var appCompatImageView2: Mat_CircularImageView_One
    lateinit var sp: Mat_SharedPreference
    lateinit var text_calculate: TextView
    lateinit var marriStatus: String
    lateinit var resend_img: ImageView
    lateinit var toolbar: Toolbar
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var imgList: ArrayList<Any>
    lateinit var asset_net_worth: TextView
    lateinit var broOne: LinearLayout
    lateinit var broFour: LinearLayout
    lateinit var lineGothram: LinearLayout
    lateinit var basicInformationLayout: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var lineFav: LinearLayout
    lateinit var lineIsChild: LinearLayout
    private lateinit var heightView: TextView
    lateinit var lineLayout11: LinearLayout
    lateinit var app_bar: AppBarLayout
    private lateinit var proName: TextView
    lateinit var titile: TextView
    private lateinit var dateOfBirth: TextView
    private lateinit var religionView: TextView
    private lateinit var casteView: TextView
    lateinit var lastLoginView: TextView
    lateinit var resend: TextView
    lateinit var lineLayout111: LinearLayout
    private lateinit var mobile_show: TextView
    lateinit var lineHeight: LinearLayout
    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView
    lateinit var retry: CardView
    lateinit var myDatabase: SQLiteDatabase
    private lateinit var pro_mobile: TextView
    private lateinit var pro_profile_id: TextView
    lateinit var line_family_information: LinearLayout
    lateinit var mainView: View
    private lateinit var pro_maritai_status: TextView
    lateinit var line_family_status: LinearLayout
    lateinit var dataBaseHelper: Matching_DataBaseHelper
    lateinit var line_family_type: LinearLayout
    lateinit var line_family_value: LinearLayout
    lateinit var line_father_name: LinearLayout
    private lateinit var contactNumberView: TextView
    lateinit var line_father_status: LinearLayout
    lateinit var action_call_btn: TextView
    private lateinit var countView: TextView
    lateinit var share_whats: LinearLayout
    lateinit var line_expectation_details: LinearLayout
    private lateinit var profileStatusView: TextView
    lateinit var lineCountryLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments
        // requireArguments throws if the fragment was created without a bundle. A missing "pos"
        // key gives 0, the first profile.
        position = this.requireArguments().getInt("pos")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items the host activity already added from showing twice next to
        // this fragment's menu.
        menu.clear()
        inflater.inflate(R.menu.fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.mat_other_profile, container, false)
        Mat_Utils.applySavedLanguage(requireContext())
        val dbTemp = requireContext().openOrCreateDatabase(
            "matrimony",
            Context.MODE_PRIVATE, null
        )
        myDatabase = dbTemp
        dataBaseHelper = Matching_DataBaseHelper(requireContext())

        toolbar = rootView.findViewById(R.id.toolbar)
        collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout)
        // Both the collapsing title and the toolbar title are blanked, so no title text shows
        // while the bar expands or collapses.
        collapsingToolbarLayout.setTitleEnabled(false)
        toolbar.title = ""
        (requireContext() as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar =
            (requireContext() as AppCompatActivity).supportActionBar
        toolbar.inflateMenu(R.menu.fragment_menu)
        // The action bar was just set from the toolbar, so it is expected to be present here.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(this, view) }
        sp = Mat_SharedPreference()
        infoText = rootView.findViewById(R.id.photo_req_btn)
        action_call_btn = rootView.findViewById(R.id.action_call_btn)
        lineProfileDetail = rootView.findViewById(R.id.line_action_call_btn)
        horoDownload = rootView.findViewById(R.id.horo_download)
        horoView = rootView.findViewById(R.id.horo_view)

        bindViews(rootView)

        photoRequestButton.setOnClickListener { view -> onPhotoRequestClick(this, view) }

        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(this, appBarLayout, verticalOffset)
        })
        fullViewImage.setOnClickListener { view -> onFullViewImageClick(this, view) }
        return rootView
    }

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
                // The index is the "pos" argument, so mProfileList must still hold that entry when
                // the menu is used. Prefixing "" turns a null field into the text "null".
                intent.putExtra("id", "" + Mat_See_profile.mProfileList[position].id)
                intent.putExtra("name", "" + Mat_See_profile.mProfileList[position].viewName)
                intent.putExtra("pro_id", "" + pro_profile_id.text)
                startActivity(intent)
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_report1) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                // The language code saved under "mat_lang" is appended as the langID query value.
                val url = (Mat_Utils.faqUrl + "langID="
                        + sp.readString(requireContext(), "mat_lang"))
                Mat_Utils.loadUrlInWebViewprivacy(url, requireContext())
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else if (item.itemId == R.id.action_block1) {
            // The tag, not the text, picks the branch. Only the exact tag "Show" goes to the
            // network path; a null tag reads as "null" and falls through to the call branch.
            if (pro_mobile.tag.toString() == "Show") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {

                    // A marital status tag of "1" goes through setDeleteButtonText; any other
                    // value goes straight to saveLog.
                    if (pro_maritai_status.tag == "1") {
                        setDeleteButtonText("")
                    } else {
                        saveLog("")
                    }
                } else {
                    ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            } else {

                // Only dial when the button shows the call label (English, Tamil or Telugu)
                if (mobile_show.text.toString() == "CALL" || mobile_show.text.toString() == "அழைக்க" || mobile_show.text.toString() == "కాల్ చేయండి") {
                    // Dialling is allowed only when callTime is "1"; otherwise the user sees
                    // callTimeMessage instead.
                    if (callTime == "1") {
                        if (pro_alter_mobile.text.toString() == "") {
                            Mat_Utils.dialPhoneNumber(
                                pro_mobile.text.toString(),
                                requireContext()
                            )
                        } else {
                            // Both numbers go out as one string, for example
                            // "<mobile>,<alternate>". In a dial string a comma is a pause, not a
                            // separator.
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
        // Every item counts as handled, including ids not matched above, so no menu selection is
        // passed on to other handlers.
        return true
    }

    /**
     * Shows a blocking progress dialog and hands it to FreePlanClaimCallback, which is then
     * responsible for closing it. profileId must be non-null.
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
        // Not cancellable, so the user cannot dismiss it before the request completes.
        progressDialog.setCancelable(false)

        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val apiService = retrofit!!.create(Get_Details_Api::class.java)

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
     * Downloads at once if write access is already granted; otherwise explains why and leaves the
     * request to the OK button.
     */
    fun checkStoragePermission() {

        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            alertDialogBuilder.setMessage(resources.getString(R.string.download_image))

            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user has refused with "don't ask again". The "first_time_permission_call"
            // flag tells the two apart: once it is 1, a false result means the system dialog will
            // no longer appear, so the message sends the user to settings instead.
            if (sp.readInt(requireActivity(), "first_time_permission_call") == 1) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {

                    alertDialogBuilder.setMessage(resources.getString(R.string.enable_settings))
                }
            }

            alertDialogBuilder.setPositiveButton(R.string.ok) { arg0, arg1 -> onPermissionDialogOk(this, arg0, arg1) }

            alertDialogBuilder.setNegativeButton(R.string.cancel_one) { dialog, which -> onPermissionDialogCancel(dialog, which) }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()

        } else {
            downloadJathagam()
        }
    }

}
