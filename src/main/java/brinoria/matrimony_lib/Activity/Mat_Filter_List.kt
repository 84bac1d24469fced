/*
 * Shows the profiles matching a filter on a one-page pager, under a toolbar with an up arrow whose
 * title depends on how the screen was opened.
 */
package brinoria.matrimony_lib.Activity

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R

class Mat_Filter_List : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    lateinit var viewPager: ViewPager2
    private var via: String? = null
    lateinit var title_main: TextView


    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // The language is applied before setContentView so the layout inflates with the saved
        // locale's strings.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_filter_list)
        toolbar = findViewById(R.id.toolbar)
        val intent = intent.extras
        if (intent != null) {
            via = intent.getString("via")
        }
        title_main = findViewById(R.id.tool_titil)
        // "profileFilterTable" in the via extra picks one title; a missing extra or any other
        // value picks the other.
        if (via == "profileFilterTable") {
            toolbar.setTitle(R.string.filterd_profile)
            title_main.text = resources.getText(R.string.filterd_profile)
        } else {
            toolbar.setTitle(R.string.filterd_profile_other)
            title_main.text = resources.getText(R.string.filterd_profile_other)
        }
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        viewPager = findViewById(R.id.home_pager)

        val adapter = SimpleFragmentPagerAdapter(this)
        viewPager.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up arrow just finishes the activity, returning to whatever launched it.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logged on each resume, so coming back to the screen counts as another view.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Filter Screen")
    }


    /**
     * Always a single page holding a new Mat_Filter_profile; the pager only hosts it.
     */
    private class SimpleFragmentPagerAdapter(fragmentActivity: FragmentActivity?) :
        FragmentStateAdapter(fragmentActivity!!) {
        override fun createFragment(position: Int): Fragment {
            return Mat_Filter_profile()
        }
        override fun getItemCount(): Int {
            return 1
        }
    }
}
