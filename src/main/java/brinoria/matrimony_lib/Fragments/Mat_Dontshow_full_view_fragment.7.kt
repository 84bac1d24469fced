package brinoria.matrimony_lib.Fragments

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.ArrayList
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_Dontshow_full_view_fragment : Fragment() {
    lateinit var imgList: ArrayList<Any?>
    lateinit var jathagamList: ArrayList<Any>
    lateinit var database: SQLiteDatabase
    lateinit var dataBaseHelper: Matching_DataBaseHelper
    lateinit var lastLog: String

    lateinit var fullViewImage: RelativeLayout
    lateinit var horoFront: ImageView
    lateinit var horoBack: ImageView
    lateinit var horoDownload: TextView
    lateinit var lastLogin: TextView
    lateinit var layHide: CardView
    private var position = 0

    lateinit var lineMotherStatus: LinearLayout
    lateinit var fullDosham: LinearLayout
    lateinit var lineOccupation: LinearLayout
    lateinit var fullView: LinearLayout
    lateinit var lineOccupationRemarks: LinearLayout
    lateinit var lineOtherInformation: LinearLayout
    lateinit var hju: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineProfileFor: LinearLayout
    lateinit var lineStar: LinearLayout
    lateinit var lineStateLayout: LinearLayout
    lateinit var horoscopeInformationLayout: LinearLayout
    lateinit var lineSubCaste: LinearLayout
    lateinit var lineWight: LinearLayout
    lateinit var lineZodiac: LinearLayout
    lateinit var locationInformationLayout: LinearLayout
    lateinit var mainHoro: LinearLayout
    lateinit var mainWorkLocation: LinearLayout
    lateinit var lineAlternative: LinearLayout
    lateinit var matchingLay: LinearLayout
    lateinit var lineAnyDisability: LinearLayout
    lateinit var lineAssetDetail: LinearLayout
    lateinit var noData: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.mat_other_profile, container, false)
        Mat_Utils.applySavedLanguage(requireContext())


        database = requireContext().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)

        dataBaseHelper = Matching_DataBaseHelper(requireContext())

        toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        collapsingToolbarLayout =
            rootView.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        collapsingToolbarLayout.setTitleEnabled(false)
        toolbar.title = ""

        (requireContext() as AppCompatActivity).setSupportActionBar(toolbar)
        // The host must be an AppCompatActivity or this cast throws. The toolbar set just before
        // becomes the support action bar, which is why the !! below holds.
        val actionBar = (requireContext() as AppCompatActivity).supportActionBar

        toolbar.inflateMenu(R.menu.fragment_menu_dont)
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { view: View? ->
            finishActivityClick(view)
        }


        sharedPreference = Mat_SharedPreference()
        photoReqBtn = rootView.findViewById<TextView>(R.id.photo_req_btn)
        val actionCallLay = rootView.findViewById<LinearLayout>(R.id.action_call_lay)
        horoDownload = rootView.findViewById<TextView>(R.id.horo_download)
        // This screen hides photo requests and call actions.
        photoReqBtn.visibility = View.GONE
        actionCallLay.visibility = View.GONE


        // This has to run before appBar and fullViewImage are used below.
        findViews(rootView)


        appBar.addOnOffsetChangedListener(OnOffsetChangedListener { appBarLayout: AppBarLayout?, offset: Int ->
            onAppBarOffsetChanged(
                appBarLayout,
                offset
            )
        })

        fullViewImage.setOnClickListener { view: View? -> openImageShow(view) }


        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items already in the menu from appearing twice next to this
        // inflated set.
        menu.clear()
        inflater.inflate(R.menu.fragment_menu_dont, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val itemId = item.itemId
        // Both un-block menu ids lead to the same action. Without a network, only a toast is shown
        // and no request is made.
        if (itemId == R.id.action_un_block || itemId == R.id.action_un_block1) {

            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                unDontShowOrBlockAPI()
            } else {
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
        // Every item is reported as handled, so no other handler sees the selection.
        return true
    }

    override fun onResume() {
        // Reload the profile once a payment has been completed
        if (sharedPreference.readString(requireContext(), "pay") == "yes") {
            // The flag is cleared before reloading, so one completed payment triggers only one
            // fetchFullView.
            sharedPreference.writeString(requireContext(), "pay", "")
            fetchFullView()
        }
        super.onResume()
    }

    override fun setMenuVisibility(menuvisible: Boolean) {
        super.setMenuVisibility(menuvisible)
        if (menuvisible) {
            // Only when the fragment becomes visible is a retry posted. Posting with a 1 ms delay
            // lets setMenuVisibility return before onRetryClicked runs. Looper.myLooper()!! throws
            // if the calling thread has no looper.
            Handler(Looper.myLooper()!!).postDelayed({ onRetryClicked() }, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val bundle = getArguments()
        // requireArguments() throws if the fragment was not built with arguments, as newInstance
        // does. A missing "pos" key reads as 0.
        position = requireArguments().getInt("pos")
    }

    companion object {
        /**
         * Use this to create the fragment so that "pos" is always present for onCreate.
         */
        fun newInstance(position: Int): Mat_Dontshow_full_view_fragment {
            val fragment = Mat_Dontshow_full_view_fragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
