package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R

class Mat_Dontshow_full_view_fragment : Fragment() {

    lateinit var myDatabase: SQLiteDatabase
    lateinit var dbHelper: Matching_DataBaseHelper
    lateinit var extraValueOne: String
    lateinit var extraValueTwo: String

    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var app_bar: AppBarLayout
    lateinit var asset_net_worth: TextView
    lateinit var basic_information_layout: LinearLayout

    lateinit var bro_one: LinearLayout
    lateinit var bro_two: LinearLayout
    lateinit var bro_three: LinearLayout
    lateinit var bro_four: LinearLayout

    lateinit var line_gothram: LinearLayout
    lateinit var line_having_dosam: LinearLayout
    lateinit var line_height: LinearLayout
    lateinit var line_hobbies_interests: LinearLayout
    lateinit var line_horo_one: LinearLayout
    lateinit var line_id_verify: LinearLayout
    lateinit var line_is_child: LinearLayout
    lateinit var line_last_call: LinearLayout
    lateinit var line_lifestyle_information: LinearLayout
    lateinit var line_mainwork_city: LinearLayout
    lateinit var line_mainwork_country: LinearLayout
    lateinit var line_mainwork_state: LinearLayout
    lateinit var line_marraige: LinearLayout
    lateinit var line_mother_name: LinearLayout
    lateinit var detailLayout: LinearLayout

    private lateinit var captionText: TextView
    private lateinit var pro_matching: TextView

    /**
     * Asks for confirmation before undoing "don't show"; Yes hands the dialog to blockProfile, No
     * only dismisses it.
     */
    fun showUnDontShowDialog() {
        val dialog2 = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog2.setContentView(R.layout.mat_in_active)
        // Outside taps don't dismiss it and the close icon is hidden, so the user answers with the
        // Yes or No buttons.
        dialog2.setCanceledOnTouchOutside(false)
        val message = dialog2.findViewById<TextView>(R.id.message)
        val continueButton = dialog2.findViewById<TextView>(R.id.buttonContinue)
        val cancelButton = dialog2.findViewById<TextView>(R.id.buttonedit_one)
        val closeIcon = dialog2.findViewById<ImageView>(R.id.close_icon)
        val noteTitle = dialog2.findViewById<TextView>(R.id.note_title)
        noteTitle.setText(getResources().getString(R.string.alert))
        closeIcon.visibility = View.GONE
        continueButton.setText(getResources().getString(R.string.yes))
        cancelButton.setText(getResources().getString(R.string.no))
        message.text = getResources().getString(R.string.un_dont_msg)
        cancelButton.setOnClickListener(View.OnClickListener { view1: View? ->
            dialog2.dismiss()
        })
        continueButton.setOnClickListener(View.OnClickListener { view1: View? ->
            blockProfile(dialog2)
        })
        dialog2.show()
    }

    // Shows the porutham (horoscope match) score between the viewed profile and the logged-in user
    fun showPoruthamScore(rasi: String, star: String) {

        // Gender of the logged-in user decides which side of the rasi_star pair each profile
        // takes; with no profile row it stays empty and the score is hidden.
        val cursor = myDatabase.rawQuery("select * from profile where userid=?", arrayOf(sharedPreference.readString(requireContext(), "user_id")))
        val c1Count = cursor.getCount()
        var gender = ""
        if (c1Count != 0) {
            cursor.moveToFirst()
            gender = cursor.getString(cursor.getColumnIndexOrThrow("gender_id"))

        }
        cursor.close()

        val cursor1 = myDatabase.rawQuery("select rasi_id,natchathiram_id from profile_two where userid=?", arrayOf(sharedPreference.readString(requireContext(), "user_id")))
        val c2Count = cursor1.getCount()
        var rasiId = ""
        var starId = ""
        var mytamilRasi = ""
        var mytamilStar = ""
        if (c2Count != 0) {
            cursor1.moveToFirst()
            rasiId = cursor1.getString(cursor1.getColumnIndexOrThrow("rasi_id"))
            starId = cursor1.getString(cursor1.getColumnIndexOrThrow("natchathiram_id"))
        }
        cursor1.close()

        // sqlEscapeString quotes the id as a SQL string literal before it is concatenated.
        val c1 = dbHelper.queryCursor("SELECT * FROM rasi WHERE id = " + DatabaseUtils.sqlEscapeString(rasiId) + " ")!!
        if (c1.getCount() != 0) {
            c1.moveToFirst()
            mytamilRasi = c1.getString(c1.getColumnIndexOrThrow("tamil"))
        }
        val c2 = dbHelper.queryCursor("SELECT * FROM star WHERE id = " + DatabaseUtils.sqlEscapeString(starId) + " ")!!
        if (c2.getCount() != 0) {
            c2.moveToFirst()
            mytamilStar = c2.getString(c2.getColumnIndexOrThrow("tamil"))
        }

        // All four values must be longer than one character after trimming; blank or one-character
        // values hide the score.
        if (rasi.trim { it <= ' ' }.length > 1 && mytamilRasi.trim { it <= ' ' }.length > 1 && star.trim { it <= ' ' }.length > 1 && mytamilStar.trim { it <= ' ' }.length > 1) {


            matchingLay.setVisibility(View.VISIBLE)
            // Keeps the text after the first " - ", so rasi and star must each contain that
            // separator or indexing [1] throws.
            val rasi_one = rasi.split(" - ".toRegex()).toTypedArray()[1]
            val star_one = star.split(" - ".toRegex()).toTypedArray()[1]
            val cursor_rasi: Cursor?
            if (gender == "1") {
                cursor_rasi = dbHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = " + DatabaseUtils.sqlEscapeString(rasi_one) + " AND p.star = " + DatabaseUtils.sqlEscapeString(star_one) + " AND p1.rasi = " + DatabaseUtils.sqlEscapeString(mytamilRasi) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(mytamilStar))
            } else if (gender == "2") {
                cursor_rasi = dbHelper.queryCursor("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = " + DatabaseUtils.sqlEscapeString(mytamilRasi) + " AND p.star = " + DatabaseUtils.sqlEscapeString(mytamilStar) + " AND p1.rasi = " + DatabaseUtils.sqlEscapeString(rasi_one) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(star_one))
            } else {
                cursor_rasi = null
            }

            if (cursor_rasi != null) {

                if (cursor_rasi.getCount() != 0) {
                    cursor_rasi.moveToFirst()
                    // The porutham key is "id1.id2", e.g. ids 3 and 17 give nid "3.17", so
                    // swapping the order looks up a different row.
                    val total = cursor_rasi.getString(cursor_rasi.getColumnIndexOrThrow("id1")) + "." + cursor_rasi.getString(cursor_rasi.getColumnIndexOrThrow("id2"))
                    val cursor_mark = dbHelper.queryCursor("select  mark,title from porutham where nid = " + DatabaseUtils.sqlEscapeString(total))!!
                    // With no porutham row the layout stays visible and pro_matching keeps its
                    // previous text.
                    if (cursor_mark.count != 0) {
                        cursor_mark.moveToFirst()
                        // Index 1 is title, from the select list order "mark,title".
                        val nthiravalatchanam = "" + cursor_mark.getString(1)

                        // The title column holds one digit per porutham; their sum is the score out of 12
                        var sum = 0
                        for (counter in 0 until nthiravalatchanam.length) {
                            val ch = nthiravalatchanam[counter].toString()
                            // Each character must be a digit or parseInt throws
                            // NumberFormatException, e.g. title "1101" sums to 3 and shows "3/12".
                            sum += Integer.parseInt(ch)
                        }
                        pro_matching.setText("" + sum + "/" + 12)


                    }


                } else {
                    matchingLay.setVisibility(View.GONE)
                }

            } else {
                matchingLay.setVisibility(View.GONE)
            }


        } else {
            matchingLay.setVisibility(View.GONE)
        }


    }

}
