/*
 * Shows a porutham comparison between the signed-in user and another profile whose name, rasi and
 * star arrive as Intent extras. onCreate binds the views, reads the extras and calls showPorutham
 * once. That method reads the user's gender, name, rasi id and star id from the local "matrimony"
 * database, turns the ids into names through the helper, and finds a rasi_star row for each
 * person. It then joins the two row ids into a porutham key and fills the twelve result rows, the
 * total mark and the rating bar from the matching record. The database opened in onCreate is
 * closed in onDestroy.
 */
package brinoria.matrimony_lib.Activity

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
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

class Mat_Porutham_view : AppCompatActivity() {

    /**
     * Every lateinit view below is bound in onCreate before showPorutham runs. Touching one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var title_main: TextView
    lateinit var gen_name: TextView
    lateinit var gen_star: TextView
    lateinit var ladi_name: TextView
    lateinit var ladi_satr: TextView
    lateinit var mark: TextView
    lateinit var ratee: RatingBar
    lateinit var value: TextView
    /**
     * txt_noN and txt_matchN form row N. Row N shows digit N-1 of the porutham result string, so
     * renumbering a view shifts which porutham it reports.
     */
    lateinit var txt_no1: TextView
    lateinit var txt_no2: TextView
    lateinit var txt_no3: TextView
    lateinit var txt_no4: TextView
    lateinit var txt_no5: TextView
    lateinit var txt_no6: TextView
    lateinit var txt_no7: TextView
    lateinit var txt_no8: TextView
    lateinit var txt_no9: TextView
    lateinit var txt_no10: TextView
    lateinit var txt_no11: TextView
    lateinit var txt_no12: TextView
    lateinit var txt_match1: TextView
    lateinit var txt_match2: TextView
    lateinit var txt_match3: TextView
    lateinit var txt_match4: TextView
    lateinit var txt_match5: TextView
    lateinit var txt_match6: TextView
    lateinit var txt_match7: TextView
    lateinit var txt_match8: TextView
    lateinit var txt_match9: TextView
    lateinit var txt_match10: TextView
    lateinit var txt_match11: TextView
    lateinit var txt_match12: TextView
    /**
     * These three come from the launching Intent. They stay "" when there are no extras, but
     * become null if extras exist without the key.
     */
    private var name_str: String? = ""
    private var rasi_str: String? = ""
    private var star_str: String? = ""
    /**
     * The database is opened in onCreate and closed in onDestroy. It is only valid between those
     * two calls.
     */
    private var dataBase: SQLiteDatabase? = null
    private var helper: Matching_DataBaseHelper? = null
    /**
     * sharedPreference supplies the "user_id" used as the profile key in both profile queries.
     */
    private var sharedPreference: Mat_SharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.mat_porutham_lay)
        // The signed-in user's profile is read from this database, while
        // rasi, star and porutham tables come through the helper.
        dataBase = openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
        helper = Matching_DataBaseHelper(this)
        sharedPreference = Mat_SharedPreference()
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.wedding_match)
        title_main = findViewById<TextView>(R.id.tool_titil)
        title_main.text = resources.getText(R.string.wedding_match)
        setSupportActionBar(toolbar)
        // The support action bar exists only after setSupportActionBar. The up arrow it enables is
        // handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val extra = intent.extras
        if (extra != null) {
            name_str = extra.getString("name_str")
            rasi_str = extra.getString("rasi_str")
            star_str = extra.getString("star_str")
        }
        gen_name = findViewById<TextView>(R.id.gen_name)
        ladi_name = findViewById<TextView>(R.id.ladi_name)
        gen_star = findViewById<TextView>(R.id.gen_star)
        ladi_satr = findViewById<TextView>(R.id.ladi_satr)
        mark = findViewById<TextView>(R.id.mark)
        ratee = findViewById<RatingBar>(R.id.ratee)
        value = findViewById<TextView>(R.id.value)
        txt_no1 = findViewById<TextView>(R.id.txt_no1)
        txt_no2 = findViewById<TextView>(R.id.txt_no2)
        txt_no3 = findViewById<TextView>(R.id.txt_no3)
        txt_no4 = findViewById<TextView>(R.id.txt_no4)
        txt_no5 = findViewById<TextView>(R.id.txt_no5)
        txt_no6 = findViewById<TextView>(R.id.txt_no6)
        txt_no7 = findViewById<TextView>(R.id.txt_no7)
        txt_no8 = findViewById<TextView>(R.id.txt_no8)
        txt_no9 = findViewById<TextView>(R.id.txt_no9)
        txt_no10 = findViewById<TextView>(R.id.txt_no10)
        txt_no11 = findViewById<TextView>(R.id.txt_no11)
        txt_no12 = findViewById<TextView>(R.id.txt_no12)
        txt_match1 = findViewById<TextView>(R.id.txt_match1)
        txt_match2 = findViewById<TextView>(R.id.txt_match2)
        txt_match3 = findViewById<TextView>(R.id.txt_match3)
        txt_match4 = findViewById<TextView>(R.id.txt_match4)
        txt_match5 = findViewById<TextView>(R.id.txt_match5)
        txt_match6 = findViewById<TextView>(R.id.txt_match6)
        txt_match7 = findViewById<TextView>(R.id.txt_match7)
        txt_match8 = findViewById<TextView>(R.id.txt_match8)
        txt_match9 = findViewById<TextView>(R.id.txt_match9)
        txt_match10 = findViewById<TextView>(R.id.txt_match10)
        txt_match11 = findViewById<TextView>(R.id.txt_match11)
        txt_match12 = findViewById<TextView>(R.id.txt_match12)
        // Only the other person's name comes from the extras. The user's own name is filled later
        // by showPorutham from the profile table.
        ladi_name.text = name_str
        // The rating bar only displays the score; touches are swallowed.
        ratee.setOnTouchListener { _, _ -> true }
        // This must stay after every findViewById above, because showPorutham writes to the
        // lateinit views.
        showPorutham(rasi_str, star_str)
    }

    /**
     * s1 and s2 are expected as "prefix - name". Only the part after the first " - " is used, e.g.
     * "A - B" gives "B". If any lookup fails, only the user's name is set and all other views keep
     * their layout defaults.
     */
    fun showPorutham(s1: String?, s2: String?) {
        var gen_rasi_name = ""
        var gen_libha_name = ""
        // If the user has no profile row, gender and userName stay "". The empty gender later
        // matches neither "1" nor "2", so no result is painted.
        val cur_od = dataBase!!.rawQuery(
            "select * from profile where userid='" + this.sharedPreference!!.readString(
                this,
                "user_id"
            ) + "'", null
        )
        var cur: Cursor? = null
        var gender = ""
        var userName = ""
        if (cur_od.count != 0) {
            cur_od.moveToFirst()
            gender = cur_od.getString(cur_od.getColumnIndexOrThrow("gender_id"))
            userName = cur_od.getString(cur_od.getColumnIndexOrThrow("name"))
        }
        cur_od.close()
        gen_name.text = "" + userName
        // The rasi and star ids come from profile_two, not profile. If there is no row, both ids
        // stay "" and the lookups below find no name.
        val rasiCursor = dataBase!!.rawQuery(
            "select rasi_id,natchathiram_id from profile_two where userid='" + this.sharedPreference!!.readString(
                this,
                "user_id"
            ) + "'", null
        )
        var rasi_id = ""
        var mars_id = ""
        if (rasiCursor.count != 0) {
            rasiCursor.moveToFirst()
            rasi_id = rasiCursor.getString(rasiCursor.getColumnIndexOrThrow("rasi_id"))
            mars_id = rasiCursor.getString(rasiCursor.getColumnIndexOrThrow("natchathiram_id"))
        }
        rasiCursor.close()
        // The rasi id becomes a rasi name and the star id becomes a star name, both from the
        // helper's "tamil" column. These names must equal the rasi and star values stored in
        // rasi_star for the pair lookup to match.
        var rasi_cur = helper!!.queryCursor("SELECT * FROM rasi WHERE id = '$rasi_id' ")!!
        if (rasi_cur.count != 0) {
            rasi_cur.moveToFirst()
            gen_rasi_name = rasi_cur.getString(rasi_cur.getColumnIndexOrThrow("tamil"))
        }
        rasi_cur.close()
        // The cursor variable is reused for the star lookup. The rasi cursor was closed just
        // above, so nothing leaks.
        rasi_cur = helper!!.queryCursor("SELECT * FROM star WHERE id = '$mars_id' ")!!
        if (rasi_cur.count != 0) {
            rasi_cur.moveToFirst()
            gen_libha_name = rasi_cur.getString(rasi_cur.getColumnIndexOrThrow("tamil"))
        }
        rasi_cur.close()
        // Both the incoming rasi and the user's rasi name must be longer than one character after
        // trimming spaces and control characters. s1!! throws if the extra key was missing.
        if (s1!!.trim { it <= ' ' }.length > 1 && gen_rasi_name.trim { it <= ' ' }.length > 1) {
            // The same length rule applies to the incoming star and the user's star name. Failing
            // either check leaves the result area untouched.
            if (!(s2!!.trim { it <= ' ' }.length <= 1 || gen_libha_name.trim { it <= ' ' }.length <= 1)) {
                // split with a limit of zero drops trailing empties. Index 1 exists only if s1
                // contains " - " followed by text, otherwise ArrayIndexOutOfBoundsException is
                // thrown.
                val ar_rasi_porutham1 = s1!!.split(" - ".toRegex()).toTypedArray()
                val rasi_list_genus = ar_rasi_porutham1[1]
                val ar_rasi_porutham2 = s2!!.split(" - ".toRegex()).toTypedArray()
                val star_poruthamlist = ar_rasi_porutham2[1]
                // trimIndent strips the shared indentation, leaving rasi on the first line and
                // star on the second.
                ladi_satr.text = """
                $rasi_list_genus
                $star_poruthamlist
                """.trimIndent()

                gen_star.text = """
                $gen_rasi_name
                $gen_libha_name
                """.trimIndent()

                // Gender sets the pair order. With "1" the incoming person is row p (id1) and the
                // user is p1 (id2). With "2" the roles swap. The porutham table is keyed on this
                // ordered pair.
                cur = if (gender == "1") {
                    // Quotes are doubled so names containing an apostrophe still form a valid SQL
                    // literal.
                    val sql =
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = '" + rasi_list_genus.replace("'", "''") + "' AND p.star = '" + star_poruthamlist.replace("'", "''") + "' AND p1.rasi = '" + gen_rasi_name.replace("'", "''") + "' AND p1.star = '" + gen_libha_name.replace("'", "''") + "'"
                    helper!!.queryCursor(sql)
                } else if (gender == "2") {
                    val sql =
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = '" + gen_rasi_name.replace("'", "''") + "' AND p.star = '" + gen_libha_name.replace("'", "''") + "' AND p1.rasi = '" + rasi_list_genus.replace("'", "''") + "' AND p1.star = '" + star_poruthamlist.replace("'", "''") + "'"
                    helper!!.queryCursor(sql)
                } else {
                    // Any gender_id other than "1" or "2" gives no cursor, so the result rows are
                    // never filled.
                    null
                }
                // count is 0 when either rasi/star pair has no rasi_star row. In that case only
                // the name and star labels are shown.
                if (cur != null && cur.count != 0) {

                    cur.moveToFirst()
                    // The key is the two ids joined by a dot. For example, id1 "5" and id2 "17"
                    // give nid "5.17".
                    val id = cur.getString(cur.getColumnIndexOrThrow("id1")) + "." + cur.getString(
                        cur.getColumnIndexOrThrow("id2")
                    )
                    // Column 0 is mark, the level code passed to poruthamLabel. Column 1 is title,
                    // the twelve-digit result string read below.
                    val cursor = helper!!.queryCursor("select mark,title from porutham where nid = '" + id + "'")!!
                    if (cursor.count != 0) {
                        cursor.moveToFirst()
                        // One digit per porutham: 1 = matches, anything else = no match
                        val s = "" + cursor.getString(1)
                        value.text = "" + poruthamLabel(cursor.getString(0), this)

                        // The total is the sum of all digits. "110101111011" gives
                        // 1+1+0+1+0+1+1+1+1+0+1+1 = 9, shown as "9/12" with a rating of 9. A digit
                        // above 1 would add its full value while its row shows as no match.
                        var marks = 0
                        for (i in 0 until s.length) {
                            marks += Character.toString(s[i]).toInt()
                        }

                        mark.text = "$marks/12"

                        // The rating bar receives the raw mark count. How it scales depends on its
                        // layout star count and step size.
                        ratee.rating = marks.toFloat()
                        // The twelve blocks below read s[0] to s[11]. The string must hold at
                        // least twelve digit characters, or indexing or toInt throws.
                        var c = Character.toString(s[0]).toInt()
                        // Only the exact value 1 gives the match background, the undu text and its
                        // colour. Every other digit falls to the no branch.
                        if (c == 1) {
                            txt_no1.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match1.setText(R.string.undu)
                            txt_match1.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no1.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match1.setText(R.string.no)
                            txt_match1.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[1]).toInt()
                        if (c == 1) {
                            txt_no2.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match2.setText(R.string.undu)
                            txt_match2.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no2.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match2.setText(R.string.no)
                            txt_match2.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[2]).toInt()
                        if (c == 1) {
                            txt_no3.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match3.setText(R.string.undu)
                            txt_match3.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no3.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match3.setText(R.string.no)
                            txt_match3.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[3]).toInt()
                        if (c == 1) {
                            txt_no4.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match4.setText(R.string.undu)
                            txt_match4.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no4.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match4.setText(R.string.no)
                            txt_match4.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[4]).toInt()
                        if (c == 1) {
                            txt_no5.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match5.setText(R.string.undu)
                            txt_match5.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no5.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match5.setText(R.string.no)
                            txt_match5.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[5]).toInt()
                        if (c == 1) {
                            txt_no6.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match6.setText(R.string.undu)
                            txt_match6.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no6.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match6.setText(R.string.no)
                            txt_match6.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[6]).toInt()
                        if (c == 1) {
                            txt_no7.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match7.setText(R.string.undu)
                            txt_match7.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no7.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match7.setText(R.string.no)
                            txt_match7.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[7]).toInt()
                        if (c == 1) {
                            txt_no8.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match8.setText(R.string.undu)
                            txt_match8.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no8.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match8.setText(R.string.no)
                            txt_match8.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[8]).toInt()
                        if (c == 1) {
                            txt_no9.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match9.setText(R.string.undu)
                            txt_match9.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no9.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match9.setText(R.string.no)
                            txt_match9.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[9]).toInt()
                        if (c == 1) {
                            txt_no10.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match10.setText(R.string.undu)
                            txt_match10.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no10.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match10.setText(R.string.no)
                            txt_match10.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        c = Character.toString(s[10]).toInt()
                        if (c == 1) {
                            txt_no11.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match11.setText(R.string.undu)
                            txt_match11.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no11.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match11.setText(R.string.no)
                            txt_match11.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                        // The last block reads s[11]. Digits past index 11 still count toward the
                        // total but have no row.
                        c = Character.toString(s[11]).toInt()
                        if (c == 1) {
                            txt_no12.setBackgroundResource(R.drawable.mat_rounded_1)
                            txt_match12.setText(R.string.undu)
                            txt_match12.setTextColor(Color.parseColor("#23b574"))
                        } else {
                            txt_no12.setBackgroundResource(R.drawable.mat_rounded_2)
                            txt_match12.setText(R.string.no)
                            txt_match12.setTextColor(Color.parseColor("#dc2a2a"))
                        }
                    }
                    // cursor is closed whether or not a porutham row was found. It is scoped
                    // inside the pair-cursor branch.
                    cursor.close()
                }
                // cur can be null here when gender was neither "1" nor "2", hence the safe call.
                cur?.close()
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes this screen. super is still called for every item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, including returns from other screens, not
        // just on first creation.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "Porutham Screen")
    }

    override fun onDestroy() {
        // The safe call matters only if onCreate failed before openOrCreateDatabase ran.
        dataBase?.close()
        super.onDestroy()
    }

    companion object {
        /**
         * Maps the porutham level code "0" to "4" to a localized label. null or any other value
         * gives "", which leaves the value view blank. Being in the companion object, it can be
         * called without an activity instance, given any Context for resources.
         */
        fun poruthamLabel(punugu: String?, context: Context): String {
            return when (punugu) {
                "0" -> "" + context.resources.getString(R.string.no)
                "1" -> "" + context.resources.getString(R.string.mathimam)
                "2" -> "" + context.resources.getString(R.string.uthamam)
                "3" -> "" + context.resources.getString(R.string.unnatham)
                "4" -> "" + context.resources.getString(R.string.adi_unnatham)
                else -> ""
            }
        }
    }
}
