package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.database.Cursor
import android.database.DatabaseUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One

/**
 * Full-profile view fragment whose porutham helpers fill pro_matching and show or hide the
 * matching layout for the viewed profile's rasi and star.
 */
class Mat_See_full_view_fragment : Fragment() {
        lateinit var profileCard: CardView
        lateinit var profile_image: ImageView
        lateinit var ageView3: TextView
        lateinit var callLayout: LinearLayout

        lateinit var photoImage: ImageView
        lateinit var photo_req_btn: TextView
        lateinit var lineLifestyleInformation: LinearLayout
        lateinit var lineFamilyInformation: LinearLayout
        lateinit var lineExpectationDetails: LinearLayout
        lateinit var line_employed_professional: LinearLayout
        lateinit var line_district_pref_details: LinearLayout
        lateinit var lineHeight2: LinearLayout
        lateinit var lineSalary: LinearLayout
        lateinit var line_education: LinearLayout
        lateinit var line_employed: LinearLayout
        lateinit var line_eating_habit: LinearLayout
        lateinit var lineDrinking: LinearLayout
        lateinit var lineFamilyType: LinearLayout
        lateinit var detailTextOne: TextView
        lateinit var notesTitle: TextView
        var position = 0
        lateinit var relay_premium:LinearLayout
        lateinit var notes_view:View
        lateinit var appCompatImageView1:Mat_CircularImageView_One
        private lateinit var pro_matching: TextView

    // Shows the Tamil porutham score between the logged-in user and the given rasi and star.
    fun loadTamilPorutham(rasi:String, star:String) {
        // requireContext throws when the fragment is not attached. Returning here keeps the
        // database and preference calls below from running without a context.
        try {
            requireContext()
        } catch (e: Exception) {

            return
        }

            var myGender = ""

            val my_gender = getMyDatabase().rawQuery(
              "select * from profile where userid='"+getSharedPreference().readString(requireContext(), "user_id")+"'",
                null
            )
            if (my_gender.count != 0) {
                my_gender.moveToFirst()
                // The user's gender_id decides the pair order below. It stays "" when no profile
                // row exists, so no pair query runs.
                myGender = my_gender.getString(my_gender.getColumnIndexOrThrow("gender_id"))
            }
            my_gender.close()

            val myRasiNatchathiram = getMyDatabase().rawQuery(
                "select rasi_id,natchathiram_id from profile_two where userid='"+getSharedPreference().readString(requireContext(), "user_id")+"'",
                null
            )
            var myRasi_id = ""
            var myNatchathiram_id = ""
            if (myRasiNatchathiram.count != 0) {
                myRasiNatchathiram.moveToFirst()
                myRasi_id = myRasiNatchathiram.getString(
                    myRasiNatchathiram.getColumnIndexOrThrow(
                        "rasi_id"
                    )
                )
                myNatchathiram_id = myRasiNatchathiram.getString(
                    myRasiNatchathiram.getColumnIndexOrThrow(
                        "natchathiram_id"
                    )
                )
            }
            myRasiNatchathiram.close()
            val rasi_tam_name =
                getDbHelper().runQuery("SELECT * FROM rasi WHERE id = '$myRasi_id' ")!!
            var k_tamil = ""
            if (rasi_tam_name.count != 0) {
                rasi_tam_name.moveToFirst()
                k_tamil = rasi_tam_name.getString(rasi_tam_name.getColumnIndexOrThrow("tamil"))
            }
            val natchathiram_tam_name =
                getDbHelper().runQuery("SELECT * FROM star WHERE id = '$myNatchathiram_id' ")!!
            var n_tamil = ""
            if (natchathiram_tam_name.count != 0) {
                natchathiram_tam_name.moveToFirst()
                n_tamil = natchathiram_tam_name.getString(
                    natchathiram_tam_name.getColumnIndexOrThrow(
                        "tamil"
                    )
                )
            }
            // Trimming drops spaces and control characters, and every name must keep at least two
            // characters. A rasi or star lookup that found no row leaves its name "", which hides
            // the layout.
            if (rasi.trim { it <= ' ' }.length > 1 && k_tamil.trim { it <= ' ' }.length > 1 && star.trim { it <= ' ' }.length > 1 && n_tamil.trim { it <= ' ' }.length > 1) {
                // The layout is shown before the pair lookup. If the pair exists but has no
                // porutham row, it stays visible with whatever pro_matching already held.
                getMatchingLay().visibility = View.VISIBLE
                // Both arguments must contain " - ", and only the second piece of the split is
                // matched against rasi_star. An argument without the separator throws
                // IndexOutOfBoundsException here.
                val my_rasi: String = rasi.split(" - ".toRegex()).toTypedArray()[1]
                val my_star: String = star.split(" - ".toRegex()).toTypedArray()[1]
                var readcolumn: Cursor? = null
                // The pair order depends on the user's gender. Gender "1" puts the viewed profile
                // in p and the user in p1, and gender "2" does the reverse. So when the viewed
                // profile is of the other gender, both users of a pair look up the same nid. Any
                // other gender value leaves readcolumn null, which hides the layout.
                if (myGender == "1") {
                    readcolumn = getDbHelper().runQuery(
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = "
                                + DatabaseUtils.sqlEscapeString(my_rasi) + " AND p.star = " + DatabaseUtils.sqlEscapeString(my_star) + " AND p1.rasi = "
                                + DatabaseUtils.sqlEscapeString(k_tamil) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(n_tamil)
                    )
                } else if (myGender == "2") {
                    readcolumn = getDbHelper().runQuery(
                        "SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.rasi = "
                                + DatabaseUtils.sqlEscapeString(k_tamil) + " AND p.star = " + DatabaseUtils.sqlEscapeString(n_tamil) + " AND p1.rasi = "
                                + DatabaseUtils.sqlEscapeString(my_rasi) + " AND p1.star = " + DatabaseUtils.sqlEscapeString(my_star)
                    )
                }
                if (readcolumn != null) {
                    if (readcolumn.count == 0) {

                        getMatchingLay().visibility = View.GONE

                    } else {

                        readcolumn.moveToFirst()
                        // The pair key is the two rasi_star ids joined by a dot. For example, id1
                        // 3 and id2 17 give nid "3.17". Swapping the two ids would look up a
                        // different porutham row.
                        val porutham_id = (readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id1")
                        ) + "."
                                + readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id2")
                        ))
                        val readcolumn_porutham =
                            getDbHelper().runQuery("select  mark,title from porutham where nid = '$porutham_id'")!!
                        if (readcolumn_porutham.count != 0) {
                            readcolumn_porutham.moveToFirst()
                            var total = "" + readcolumn_porutham.getString(1)
                            // Each character of the mark string is one digit of the score
                            var marks = 0
                            // For example, a mark of "2011" sums 2+0+1+1 = 4 and shows "4/12". Any
                            // non-digit character makes toInt throw NumberFormatException.
                            for (i in total.indices) {
                                val s = Character.toString(total[i])
                                marks += s.toInt()
                            }
                            pro_matching.text = marks.toString() + "/12"
                        }
                    }
                } else {
                    getMatchingLay().visibility = View.GONE

                }
            } else {
                getMatchingLay().visibility = View.GONE

            }

    }

    fun showNoteDialog(userId: String?) {
        val confirm = Dialog(requireContext())

        confirm.setContentView(R.layout.mat_fav_notes)
        // A tap outside leaves the dialog open, so a partly written note closes only through the
        // button handlers or the back key.
        confirm.setCanceledOnTouchOutside(false)
        val yes = confirm.findViewById<TextView>(R.id.buttonContinue)
        val no = confirm.findViewById<TextView>(R.id.buttonedit_one)
        val editText = confirm.findViewById<TextInputEditText>(R.id.edt_about)
        editText.setHint(R.string.write_note)
        no.setOnClickListener { view -> onNoteDialogClose(confirm, view) }
        // The edit text, this fragment and the dialog are handed to the save handler together, and
        // userId may be null.
        yes.setOnClickListener { view -> onNoteSaveClick(editText, this@Mat_See_full_view_fragment, userId, confirm, view) }
        confirm.show()
    }

    // Shows the Telugu porutham value between the logged-in user and the given rasi and star.
    fun loadTeluguPorutham(k_tel : String?, n_tel: String?) {
        // As in the Tamil lookup, a detached fragment returns early, here after printing the
        // trace.
        try{
            requireContext()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

            var myGender = ""

            val my_gender = getMyDatabase().rawQuery(

                "select * from profile where userid='"+getSharedPreference().readString(requireContext(), "user_id")+"'",
                null
            )
            if (my_gender.count != 0) {
                my_gender.moveToFirst()
                myGender = my_gender.getString(my_gender.getColumnIndexOrThrow("gender_id"))
            }
            my_gender.close()

            val myRasiNatchathiram = getMyDatabase().rawQuery(

                "select rasi_id,natchathiram_id from profile_two where userid='"+getSharedPreference().readString(requireContext(), "user_id")+"'",
                null
            )
            var myRasi_id = ""
            var myNatchathiram_id = ""
            if (myRasiNatchathiram.count != 0) {
                myRasiNatchathiram.moveToFirst()
                myRasi_id = myRasiNatchathiram.getString(myRasiNatchathiram.getColumnIndexOrThrow("rasi_id"))
                myNatchathiram_id = myRasiNatchathiram.getString(myRasiNatchathiram.getColumnIndexOrThrow("natchathiram_id"))
            }
            myRasiNatchathiram.close()
            val rasi_tam_name =
                getDbHelper().runQuery("SELECT * FROM rasi WHERE id = '$myRasi_id' ")!!
            var k_telugu = ""
            if (rasi_tam_name.count != 0) {
                rasi_tam_name.moveToFirst()
                k_telugu = rasi_tam_name.getString(rasi_tam_name.getColumnIndexOrThrow("telugu"))
            }
            val nachathiram_tam_name =
                getDbHelper().runQuery("SELECT * FROM star WHERE id = '$myNatchathiram_id' ")!!
            var n_telugu = ""
            if (nachathiram_tam_name.count != 0) {
                nachathiram_tam_name.moveToFirst()
                n_telugu = nachathiram_tam_name.getString(
                    nachathiram_tam_name.getColumnIndexOrThrow(
                        "telugu"
                    )
                )
            }
            // k_tel and n_tel must be non-null, because !! throws NullPointerException otherwise.
            // The same two-character rule as the Tamil lookup applies to all four names.
            if (k_tel!!.trim { it <= ' ' }.length > 1 && k_telugu.trim { it <= ' ' }.length > 1 && n_tel!!.trim { it <= ' ' }.length > 1 && n_telugu.trim { it <= ' ' }.length > 1) {
                getMatchingLay().visibility = View.VISIBLE
                val st: String = k_tel.split(" - ").toTypedArray()[1]
                val ns: String = n_tel.split(" - ").toTypedArray()[1]
                var readcolumn: Cursor? = null
                // This uses the same gender-dependent pair order as the Tamil lookup, on the
                // telugu_rasi and telugu_star columns.
                if (myGender == "1") {
                    readcolumn =
                        getDbHelper().runQuery("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(st) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(ns) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(k_telugu) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(n_telugu))
                } else if (myGender == "2") {
                    readcolumn =
                        getDbHelper().runQuery("SELECT p.id as id1, p1.id as id2 FROM rasi_star p, rasi_star p1 WHERE p.telugu_rasi = " + DatabaseUtils.sqlEscapeString(k_telugu) + " AND p.telugu_star = " + DatabaseUtils.sqlEscapeString(n_telugu) + " AND p1.telugu_rasi = " + DatabaseUtils.sqlEscapeString(st) + " AND p1.telugu_star = " + DatabaseUtils.sqlEscapeString(ns))
                }
                if (readcolumn != null) {
                    if (readcolumn.count == 0) {

                        getMatchingLay().visibility = View.GONE

                    } else {

                        readcolumn.moveToFirst()
                        val porutham_id = (readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id1")
                        ) + "."
                                + readcolumn.getString(
                            readcolumn.getColumnIndexOrThrow("id2")
                        ))
                        val readcolumn_porutham =
                            getDbHelper().runQuery("select value from porutham_telugu where nid = '$porutham_id'")!!
                        if (readcolumn_porutham.count != 0) {
                            readcolumn_porutham.moveToFirst()
                            // The Telugu value is shown as stored, with no digit summing and no
                            // "/12" suffix.
                            pro_matching.text = "" + readcolumn_porutham.getString(
                                readcolumn_porutham.getColumnIndexOrThrow(
                                    "value"
                                )
                            )
                        }
                    }
                } else {
                    getMatchingLay().visibility = View.GONE

                }
            } else {
                getMatchingLay().visibility = View.GONE

            }

    }
}
