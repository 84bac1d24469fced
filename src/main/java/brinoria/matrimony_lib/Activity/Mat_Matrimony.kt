package brinoria.matrimony_lib.Activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DbAdapter
import com.google.android.libraries.places.api.Places

/**
 * The matrimony part's entry, opened by the host app's tile, deep links and notifications. It
 * stores what the host hands over, prepares the local tables the screens read and the place search
 * of the horoscope form (Mat_Jathagam), and opens the login
 * when no member is signed in, else the home (carrying the action of the link or notification).
 */
class Mat_Matrimony : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreference()
        intent.getStringExtra("v_code")?.let { prefs.writeString(this, "v_code", it) }
        intent.getStringExtra("fcm_token")?.let { prefs.writeString(this, "token", it) }
        prefs.writeString(this, "android_id", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "")
        Mat_Utils.lang = prefs.readString(this, "mat_lang") ?: ""
        Mat_Utils.applySavedLanguage(this)
        createTables(openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null))
        Matching_DbAdapter(this).createDatabase()
        if (!Places.isInitialized()) {
            val meta = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            Places.initializeWithNewPlacesApiEnabled(applicationContext, meta.getString("com.google.android.geo.API_KEY"))
        }
        val notiId = intent.getStringExtra("noti_id") ?: ""
        if (notiId != "") Mat_Utils.markNotificationShown(this, notiId)

        val signedIn = prefs.readString(this, "user_id") != "" && prefs.readString(this, "otp_verify") == "yes"
        val next = if (signedIn) {
            Intent(this, Mat_Match_List_New::class.java).putExtra("action", intent.getStringExtra("action") ?: "")
        } else {
            Intent(this, Mat_Mobile_Number::class.java).putExtra("close_act", "1")
        }
        startActivity(next)
        finish()
    }

    companion object {
        private val sharedPreference = Mat_SharedPreference()

        @JvmStatic
        fun getSharedPreference(): Mat_SharedPreference = sharedPreference

        private val FILTER_FIELDS = listOf("mother_tongue", "caste", "marital_status", "body_type", "complexion",
            "disability", "rasi", "star", "filter_having_dosham", "country", "state", "city", "eating_habits",
            "drinking_habits", "smoking_habits", "qualification_grouping", "occupation", "employed_in", "annual_income",
            "family_status", "family_type", "family_value", "photo_profile", "mother_status", "father_status",
            "work_country", "work_state", "work_city", "child")

        private val PARTNER_FIELDS = listOf("marital_status", "having_dosham", "qualification_grouping", "employed_in",
            "country", "state", "district", "dosham")

        /** The member's own profile tables (filled by the SQL the server sends at login) and the filters. */
        fun createTables(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS profile(userid TEXT PRIMARY KEY, name TEXT, gender_id TEXT, year INTEGER, caste TEXT, caste_id TEXT, religion_id TEXT)")
            for (table in listOf("profile_two", "profile_three", "profile_four", "profile_extra", "district", "profile_other",
                    "profile_other_one", "profile_call_timing", "profile_division")) {
                db.execSQL("CREATE TABLE IF NOT EXISTS $table(userid TEXT PRIMARY KEY)")
            }
            val ranges = listOf("age", "height", "weight").joinToString(", ") { "${it}_from TEXT, ${it}_to TEXT, ${it}_id_from TEXT, ${it}_id_to TEXT" }
            val filters = FILTER_FIELDS.joinToString(", ") { "$it TEXT, ${it}_id TEXT" }
            for (table in listOf("profileFilterTable", "otherFilterTable")) {
                db.execSQL("CREATE TABLE IF NOT EXISTS $table(ID TEXT PRIMARY KEY, $ranges, $filters, dhosam TEXT, dhosam_id TEXT)")
            }
            val partner = PARTNER_FIELDS.joinToString(", ") { "${it}_name TEXT, ${it}_id TEXT" }
            db.execSQL("CREATE TABLE IF NOT EXISTS partnerTable(ID TEXT PRIMARY KEY, $partner, age_from TEXT, status TEXT, count TEXT)")
        }
    }
}
