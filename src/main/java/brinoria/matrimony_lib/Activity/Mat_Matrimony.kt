/*
 * Runs once on each launch and then hands off. It copies the host's extras and the device id into
 * the shared preference and sets the language from the stored value. It then builds the local
 * tables, sets up the matching database and the Places SDK, and marks any notification id as
 * shown. Only after these steps does it choose the next screen and finish. The companion holds one
 * preference instance and the schema lists, and createTables turns those lists into SQL.
 */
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
 * when no member is signed in, else the home (carrying the action of the link or notification), or
 * the profile of the member the link names.
 */
class Mat_Matrimony : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreference()
        // A missing extra leaves the stored value alone. fcm_token is saved under the key "token",
        // which Mat_Mobile_Number's login reads.
        intent.getStringExtra("v_code")?.let { prefs.writeString(this, "v_code", it) }
        intent.getStringExtra("fcm_token")?.let { prefs.writeString(this, "token", it) }
        // This is refreshed on every launch, and a null id is stored as "". It is later sent with
        // each login request.
        prefs.writeString(this, "android_id", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "")
        // lang is set before applySavedLanguage runs. The API calls in Mat_Mobile_Number also pass
        // it, and it falls back to "" when nothing is saved.
        Mat_Utils.lang = prefs.readString(this, "mat_lang") ?: ""
        Mat_Utils.applySavedLanguage(this)
        // use closes this handle once the tables exist. Because every statement is IF NOT EXISTS,
        // running this on each launch keeps existing rows.
        openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null).use { createTables(it) }
        Matching_DbAdapter(this).createDatabase()
        // Init runs once per process. The key comes from the manifest meta-data entry with this
        // name.
        if (!Places.isInitialized()) {
            val meta = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            Places.initializeWithNewPlacesApiEnabled(applicationContext, meta.getString("com.google.android.geo.API_KEY"))
        }
        val notiId = intent.getStringExtra("noti_id") ?: ""
        if (notiId != "") Mat_Utils.markNotificationShown(this, notiId)

        // A stored user_id whose OTP was never confirmed (otp_verify not "yes") still counts as
        // signed out and goes to the login screen.
        val signedIn = prefs.readString(this, "user_id") != "" && prefs.readString(this, "otp_verify") == "yes"
        // This extra is the other member's id, separate from the signed-in user_id kept in the
        // preference.
        val profileId = intent.getStringExtra("user_id") ?: ""
        val next = if (signedIn && profileId != "") {
            // A link or notification about another member opens that member's profile.
            Intent(this, Mat_Intrest_Activity::class.java).putExtra("user_id", profileId)
                .putExtra("action", intent.getStringExtra("action") ?: "").putExtra("via", "")
        } else if (signedIn) {
            // When the link or notification has no action, the home screen receives "".
            Intent(this, Mat_Match_List_New::class.java).putExtra("action", intent.getStringExtra("action") ?: "")
        } else {
            // Mat_Mobile_Number keeps this value in its closeAct field.
            Intent(this, Mat_Mobile_Number::class.java).putExtra("close_act", "1")
        }
        startActivity(next)
        // Finishing removes this screen from the back stack, so pressing Back on the next screen
        // does not return to it.
        finish()
    }

    companion object {
        private val sharedPreference = Mat_SharedPreference()

        /**
         * This lets Java callers write Mat_Matrimony.getSharedPreference() without naming the
         * companion.
         */
        @JvmStatic
        fun getSharedPreference(): Mat_SharedPreference = sharedPreference

        /**
         * Each name becomes a pair of columns, name and name_id, in both filter tables.
         */
        private val FILTER_FIELDS = listOf("mother_tongue", "caste", "marital_status", "body_type", "complexion",
            "disability", "rasi", "star", "filter_having_dosham", "country", "state", "city", "eating_habits",
            "drinking_habits", "smoking_habits", "qualification_grouping", "occupation", "employed_in", "annual_income",
            "family_status", "family_type", "family_value", "photo_profile", "mother_status", "father_status",
            "work_country", "work_state", "work_city", "child")

        /** The member's own profile tables (rows put by the SQL the server sends) and the columns the screens read or write. */
        private val PROFILE_TABLES = listOf(
            "profile" to "caste caste_id date edit_status gender gender_id mail marital_status marital_status_id mobile mobile2 month mother_tongue mother_tongue_id name profile profile_id religion religion_id year",
            "profile_two" to "any_disability any_disability_id body_type body_type_id city city_id complexion complexion_id country country_id dhosam dhosam_id dosham_id dosham_remark gothram having_dhosam having_dhosam_id height height_id natchathiram natchathiram_id rasi rasi_id state state_id sub_caste weight weight_id",
            "profile_three" to "annual_income annual_income_id drinking_habit drinking_habit_id eating_habit eating_habit_id education education_id employed employed_id family_status family_status_id family_type family_type_id family_value family_value_id father_name father_status father_status_id married_brothers married_brothers_id married_sisters married_sisters_id mother_name mother_status mother_status_id occupation occupation_id occupation_remark smoking_habit smoking_habit_id unmarried_brothers unmarried_brothers_id unmarried_sisters unmarried_sisters_id",
            "profile_four" to "about assets_net_worth",
            "profile_extra" to "creator_name hobby hobby_id work_city work_city_id work_country work_country_id work_state work_state_id",
            "district" to "district district_id state city",
            "profile_other" to "assets child_details expectations is_child is_child_id",
            "profile_other_one" to "marraige_urgency",
            "profile_call_timing" to "",
            "profile_division" to "any_disability body_type complexion country dhosam division division_id dosham_remark gothram having_dhosam_id height rasi sub_caste weight",
        )

        /**
         * Each name becomes name_name and name_id in partnerTable. These are the columns
         * insertProfileIfMissing fills.
         */
        private val PARTNER_FIELDS = listOf("marital_status", "having_dosham", "qualification_grouping", "employed_in",
            "country", "state", "district", "dosham")

        /** The member's own profile tables, the search filters and the partner preference. */
        fun createTables(db: SQLiteDatabase) {
            // Every table gets the key userid, followed by one TEXT column per listed name. An
            // empty list such as profile_call_timing's yields only userid.
            for ((table, columns) in PROFILE_TABLES) {
                // split("") gives [""], which the filter drops. For example, "about
                // assets_net_worth" becomes ", about TEXT, assets_net_worth TEXT".
                val defs = columns.split(" ").filter { it != "" }.joinToString("") { ", $it TEXT" }
                // An existing table is never altered, so a name added to these lists does not
                // reach an installed database.
                db.execSQL("CREATE TABLE IF NOT EXISTS $table(userid TEXT PRIMARY KEY$defs)")
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS education(ed_id TEXT, education TEXT, education_key TEXT)")
            // Each name gives four columns: "age" yields age_from, age_to, age_id_from and
            // age_id_to, so there are twelve in all.
            val ranges = listOf("age", "height", "weight").joinToString(", ") { "${it}_from TEXT, ${it}_to TEXT, ${it}_id_from TEXT, ${it}_id_to TEXT" }
            val filters = FILTER_FIELDS.joinToString(", ") { "$it TEXT, ${it}_id TEXT" }
            for (table in listOf("profileFilterTable", "otherFilterTable")) {
                // Both filter tables get the same schema, with the dhosam pair added after the
                // listed fields.
                db.execSQL("CREATE TABLE IF NOT EXISTS $table(ID TEXT PRIMARY KEY, $ranges, $filters, dhosam TEXT, dhosam_id TEXT)")
            }
            val partner = PARTNER_FIELDS.joinToString(", ") { "${it}_name TEXT, ${it}_id TEXT" }
            // The partner age picker reads age_from from this table as an int. status and count
            // are left null by insertProfileIfMissing.
            db.execSQL("CREATE TABLE IF NOT EXISTS partnerTable(ID TEXT PRIMARY KEY, $partner, age_from TEXT, status TEXT, count TEXT)")
        }
    }
}
