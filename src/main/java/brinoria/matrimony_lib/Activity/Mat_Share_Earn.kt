/*
 * Lets the user share a referral message fetched from the server, or open their earnings page in
 * Mat_Payment_Details. onCreate secures the window, applies the saved language, sets up the
 * toolbar and wires the two cards. When started with page "earn", it first launches the earnings
 * page right away. The share card calls fetchShareContent, which sends a get_share request through
 * Retrofit behind a progress dialog that can't be cancelled. On a success status it opens the
 * system share chooser with the returned message. Each network action checks the connection first
 * and shows an error toast instead when offline.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.google.firebase.analytics.FirebaseAnalytics
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Share_Content
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

class Mat_Share_Earn : AppCompatActivity() {

    lateinit var shareCard: CardView
    lateinit var earnCard: CardView
    private var sharedPreference: Mat_SharedPreference? = null
    private var page: String? = null

    @SuppressLint("SourceLockedOrientationActivity", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and blanks this window in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Applied before setContentView so that the inflated layout and toolbar title use the
        // saved locale's strings.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_share_earn)
        sharedPreference = Mat_SharedPreference()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.share_earn)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        val extras = intent.extras
        if (extras != null) {
            page = extras.getString("page")
        }
        // Opened for the earnings page: go straight to the payment details
        if (page != null && page == "earn") {
            // This launch happens during onCreate, so this screen is still built and stays
            // underneath; pressing back from the earnings page returns here.
            if (Mat_Utils.isNetworkAvailable(this)) {
                val referralIntent = Intent(this, Mat_Payment_Details::class.java)
                val tamilApp = Mat_Utils.referralUrl
                val userId = sharedPreference!!.readString(this, "user_id")
                // Link is the referral base plus the stored user id, then "&langID=" and the
                // stored language; user id 42 and language "ta" give base + "42&langID=ta".
                referralIntent.putExtra("link", tamilApp + userId + "&langID=" + sharedPreference!!.readString(this, "mat_lang"))
                referralIntent.putExtra("tit", "" + resources.getString(R.string.app_name_tamil))

                startActivity(referralIntent)
            } else {
                ToastHelper.error(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        shareCard = findViewById(R.id.share_earn)
        earnCard = findViewById(R.id.earn_details)

        shareCard.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(this)) {
                fetchShareContent()
            } else {
                ToastHelper.error(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        earnCard.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(this)) {
                // Same launch as the earn shortcut above, triggered by the card instead.
                val referralIntent = Intent(this, Mat_Payment_Details::class.java)
                val tamilApp = Mat_Utils.referralUrl
                val userId = sharedPreference!!.readString(this, "user_id")
                referralIntent.putExtra("link", tamilApp + userId + "&langID=" + sharedPreference!!.readString(this, "mat_lang"))
                referralIntent.putExtra("tit", "" + resources.getString(R.string.app_name_tamil))

                startActivity(referralIntent)
            } else {
                ToastHelper.error(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun fetchShareContent() {

        // Not cancellable, so the user waits until one of the two callbacks dismisses it; both of
        // them do.
        val loading = ProgressDialog(this)
        loading.setCancelable(false)
        loading.setMessage(resources.getString(R.string.loading))
        loading.show()

        val params = HashMap<String, String>()
        params["action"] = "get_share"
        // The "" + prefix turns each value into a String, so a null value is sent as the text
        // "null".
        params["user_id"] = "" + sharedPreference!!.readString(this, "user_id")
        params["package"] = "" + Mat_Utils.getOtherAppPackageName(this)
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val apiInterface = retrofit!!.create(Get_Details_Api::class.java)
        // Besides the form params, the call carries the current language, the stored v_code and
        // the other app's name.
        val call = apiInterface.getShareContent(
            13,
            Mat_Utils.lang,
            sharedPreference!!.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            params
        )

        call.enqueue(object : Callback<List<Mat_Get_Share_Content>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Share_Content>>,
                response: Response<List<Mat_Get_Share_Content>>,
            ) {
                loading.dismiss()
                // Retrofit gives a null body for non-2xx responses; then only the dialog is
                // dismissed and nothing else is shown.
                val shareResult = response.body()
                if (shareResult != null) {
                    // Only the first element's status and share_msg are used.
                    if (shareResult[0].status == "success") {
                        // A plain-text share with a fixed subject; the chooser lets the user pick
                        // the target app each time.
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "text/*"
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Wedding Match")
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + shareResult[0].share_msg)
                        startActivity(Intent.createChooser(shareIntent, "Share via"))
                    } else {
                        Toast.makeText(this@Mat_Share_Earn, R.string.some_think, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Network or parsing failures end here with the same generic toast as a non-success
            // status.
            override fun onFailure(call: Call<List<Mat_Get_Share_Content>>, t: Throwable) {
                loading.dismiss()
                Toast.makeText(this@Mat_Share_Earn, R.string.some_think, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow closes the screen; the item is still passed to super.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Runs on every resume, so coming back from the earnings page or the share chooser logs
        // the screen view again.
        Mat_Utils.logScreenView(firebaseAnalytics, "Share Earn Screen")
    }
}
