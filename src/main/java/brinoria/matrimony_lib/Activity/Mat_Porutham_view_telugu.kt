/*
 * Shows a Telugu match result between the signed-in user and another profile whose name, rasi and
 * star arrive as intent extras. onCreate binds every view, reads those extras and then calls
 * loadPoruthamData. That method reads the user's gender, name, rasi and star from the app's
 * private "matrimony" database and turns the ids into Telugu names through
 * Matching_DataBaseHelper. It then joins the two rasi/star pairs into a key and fills eight match
 * rows plus a summary from the porutham_telugu table. The database is opened in onCreate before
 * the load and closed in onDestroy.
 */
package brinoria.matrimony_lib.Activity

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R

class Mat_Porutham_view_telugu : AppCompatActivity() {
    lateinit var txtNo7: TextView
    lateinit var txtNo8: TextView
    lateinit var txtMatch1: TextView
    lateinit var txtMatch2: TextView
    lateinit var txtMatch3: TextView
    lateinit var txtMatch4: TextView
    lateinit var txtMatch5: TextView
    lateinit var txtMatch6: TextView
    lateinit var txtMatch7: TextView
    lateinit var txtMatch8: TextView
    /**
     * Opened in onCreate and closed in onDestroy; it holds the user's profile tables, while helper
     * answers the rasi, star and porutham lookups.
     */
    private lateinit var database: SQLiteDatabase
    private lateinit var helper: Matching_DataBaseHelper
    private lateinit var preference: Mat_SharedPreference
    lateinit var titleMain: TextView
    lateinit var toolbar: Toolbar
    lateinit var genName: TextView
    lateinit var ladiName: TextView
    lateinit var genStar: TextView
    lateinit var ladiSatr: TextView
    lateinit var mark: TextView
    lateinit var ratee: RatingBar
    lateinit var value: TextView
    /**
     * Set from intent extras in onCreate; they stay "" when the intent has no extras bundle.
     */
    private var nameStr: String? = ""
    private var rasiStr: String? = ""
    private var starStr: String? = ""
    lateinit var txtNo5: TextView
    lateinit var txtNo6: TextView
    lateinit var txtNo1: TextView
    lateinit var txtNo2: TextView
    lateinit var txtNo3: TextView
    lateinit var txtNo4: TextView

    /**
     * s1 and s2 are the other person's rasi and star, each in "prefix - name" form. Only the part
     * after " - " is matched, and nothing beyond genName is shown unless all four strings pass the
     * length check below.
     */
    fun loadPoruthamData(s1: String?, s2: String?) {
        var name = ""
        // Looks up the user id saved in preferences; genderId stays "" when no profile row exists.
        val genderId = database.rawQuery("select * from profile where userid=?", arrayOf("" + preference.readString(this, "user_id"))).run {
            val genderId: String
            if (count != 0) {
                moveToFirst()
                genderId = getString(getColumnIndexOrThrow("gender_id"))
                name = getString(getColumnIndexOrThrow("name"))
            } else {
                genderId = ""
            }
            close()
            genderId
        }
        genName.text = "" + name
        var genReashi = ""
        var genStars = ""
        // The ids stay empty when profile_two has no row for the user.
        database.rawQuery("select rasi_id,natchathiram_id from profile_two where userid=?", arrayOf("" + preference.readString(this, "user_id"))).run {
            if (count != 0) {
                moveToFirst()
                genReashi = getString(getColumnIndexOrThrow("rasi_id"))
                genStars = getString(getColumnIndexOrThrow("natchathiram_id"))
            }
            close()
        }
        var rasi = ""
        var star = ""
        // sqlEscapeString quotes the id as an SQL literal, so the value can't break out of the
        // WHERE clause. The telugu column gives the display name.
        helper.queryCursor("SELECT * FROM rasi WHERE id = ${DatabaseUtils.sqlEscapeString(genReashi)} ")!!.run {
            if (count != 0) {
                moveToFirst()
                rasi = getString(getColumnIndexOrThrow("telugu"))
            }
            close()
        }
        helper.queryCursor("SELECT * FROM star WHERE id = ${DatabaseUtils.sqlEscapeString(genStars)} ")!!.run {
            if (count != 0) {
                moveToFirst()
                star = getString(getColumnIndexOrThrow("telugu"))
            }
            close()
        }

        // Each string is trimmed of every char at or below a space and must then be longer than
        // one character, so "A" or "  " stops the match.
        if (s1!!.trim { it <= ' ' }.length > 1 && (rasi.trim { it <= ' ' }.length > 1 && (s2!!.trim { it <= ' ' }.length > 1 && star.trim { it <= ' ' }.length > 1))) {
            // Takes the text after the first " - ", e.g. "3 - X" gives "X".
            val ladiRasi = s1.split(" - ").toTypedArray()[1]
            val ladiStar = s2.split(" - ").toTypedArray()[1]
            // trimIndent drops the blank first and last lines and the shared indent, leaving the
            // rasi and the star on two lines.
            ladiSatr.text = "\n                $ladiRasi\n                $ladiStar\n                ".trimIndent()
            genStar.text = "\n                $rasi\n                $star\n                ".trimIndent()
            var nid = ""
            var cursor: Cursor? = null
            // The self-join order depends on genderId. With "1", id1 comes from the other person's
            // pair and id2 from the user's; with "2" it is reversed. Any other value leaves cursor
            // null, so no result is shown.
            if (genderId == "1") {
                cursor =
                    helper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(ladiRasi) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(ladiStar) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(rasi) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(star))
            } else if (genderId == "2") {
                cursor =
                    helper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(rasi) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(star) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(ladiRasi) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(ladiStar))
            }
            if (cursor != null && cursor.count != 0) {
                cursor.moveToFirst()
                // The key is the two rasi_star ids joined by a dot, e.g. ids 5 and 12 give "5.12".
                nid = "${cursor.getString(cursor.getColumnIndexOrThrow("id1"))}.${cursor.getString(cursor.getColumnIndexOrThrow("id2"))}"

                // The mark column is shown as a Telugu label in the value view, while the value
                // column is shown in the mark view.
                helper.queryCursor("select mark,title,value from porutham_telugu where nid = ${DatabaseUtils.sqlEscapeString(nid)}")!!.run {
                    if (count != 0) {
                        moveToFirst()
                        value.text = getTeluguLabel(getString(getColumnIndexOrThrow("mark")), this@Mat_Porutham_view_telugu)
                        val title = "" + getString(getColumnIndexOrThrow("title"))
                        // The title must hold at least eight comma-separated parts; parts 0 to 7
                        // fill txtMatch1 to txtMatch8. Each row gets the same background and text
                        // color.
                        val splitTitle = title.split(",").toTypedArray()
                        val main = "" + getString(getColumnIndexOrThrow("value"))
                        mark.text = main
                        txtNo1.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch1.text = splitTitle[0]
                        txtMatch1.setTextColor(Color.parseColor("#FF5769"))
                        txtNo2.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch2.text = splitTitle[1]
                        txtMatch2.setTextColor(Color.parseColor("#FF5769"))
                        txtNo3.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch3.text = splitTitle[2]
                        txtMatch3.setTextColor(Color.parseColor("#FF5769"))
                        txtNo4.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch4.text = splitTitle[3]
                        txtMatch4.setTextColor(Color.parseColor("#FF5769"))
                        txtNo5.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch5.text = splitTitle[4]
                        txtMatch5.setTextColor(Color.parseColor("#FF5769"))
                        txtNo6.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch6.text = splitTitle[5]
                        txtMatch6.setTextColor(Color.parseColor("#FF5769"))
                        txtNo7.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch7.text = splitTitle[6]
                        txtMatch7.setTextColor(Color.parseColor("#FF5769"))
                        txtNo8.setBackgroundResource(R.drawable.mat_rounded_1)
                        txtMatch8.text = splitTitle[7]
                        txtMatch8.setTextColor(Color.parseColor("#FF5769"))
                    }
                    close()
                }
            }
            // Closes the rasi_star cursor only after the nested porutham cursor is done with it.
            cursor?.close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and hides the content in the recent-apps preview.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.mat_porutham_lay_telugu)

        // Opens the app-private "matrimony" database, creating an empty one if it is absent.
        database = openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        helper = Matching_DataBaseHelper(this)
        preference = Mat_SharedPreference()

        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.wedding_match)
        titleMain = findViewById(R.id.tool_titil)
        titleMain.text = resources.getText(R.string.wedding_match)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Extras are optional; each missing key gives null from getString.
        intent.extras?.let { bundle ->
            nameStr = bundle.getString("name_str")
            rasiStr = bundle.getString("rasi_str")
            starStr = bundle.getString("star_str")
        }

        genName = findViewById(R.id.gen_name)
        ladiName = findViewById(R.id.ladi_name)
        genStar = findViewById(R.id.gen_star)
        ladiSatr = findViewById(R.id.ladi_satr)
        mark = findViewById(R.id.mark)
        ratee = findViewById(R.id.ratee)
        value = findViewById(R.id.value)
        txtNo1 = findViewById(R.id.txt_no1)
        txtNo2 = findViewById(R.id.txt_no2)
        txtNo3 = findViewById(R.id.txt_no3)
        txtNo4 = findViewById(R.id.txt_no4)
        txtNo5 = findViewById(R.id.txt_no5)
        txtNo6 = findViewById(R.id.txt_no6)
        txtNo7 = findViewById(R.id.txt_no7)
        txtNo8 = findViewById(R.id.txt_no8)
        txtMatch1 = findViewById(R.id.txt_match1)
        txtMatch2 = findViewById(R.id.txt_match2)
        txtMatch3 = findViewById(R.id.txt_match3)
        txtMatch4 = findViewById(R.id.txt_match4)
        txtMatch5 = findViewById(R.id.txt_match5)
        txtMatch6 = findViewById(R.id.txt_match6)
        txtMatch7 = findViewById(R.id.txt_match7)
        txtMatch8 = findViewById(R.id.txt_match8)

        // The other person's name comes straight from the name_str extra.
        ladiName.text = nameStr
        // The rating bar is display-only, so all touches are swallowed
        ratee.setOnTouchListener { _, _ -> true }
        // Runs only after every view is bound, since loadPoruthamData writes to all of them.
        loadPoruthamData(rasiStr, starStr)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on each resume, including returns from other screens.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(
            firebaseAnalytics,
            "Porutham Screen"
        )
    }

    override fun onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        database.close()
        super.onDestroy()
    }

    companion object {
        /**
         * Maps the marks "0", "1" and "2" to three Telugu string resources; any other value,
         * including null, gives an empty label.
         */
        fun getTeluguLabel(value: String?, context: Context): String {
            return when (value) {
                "0" -> "" + context.resources.getString(R.string.tel_one)
                "1" -> "" + context.resources.getString(R.string.tel_two)
                "2" -> "" + context.resources.getString(R.string.tel_three)
                else -> ""
            }
        }
    }
}
