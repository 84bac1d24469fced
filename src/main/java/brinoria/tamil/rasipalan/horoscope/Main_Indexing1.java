/*
 * Routes an incoming VIEW intent to another screen based on its data URI, and always finishes
 * itself. One of two known prefixes, a web one or a custom-scheme one, is removed from the URI to
 * form value. value is then tested in a fixed order (share, pdf share, pdf store, storefront, book
 * library, matchmaking, matrimony), and only the first match starts its target with extras built
 * from value. Some branches first write shared preferences or QuadeVikUtils settings. If the
 * action is not VIEW, there is no data or nothing matches, no screen is started and the activity
 * just closes.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import quadevik.QuadeVikUtils;

import app.notify.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import brinoria.book.store.library.activity.BrinoriaBookStore_MainBookActivity;
import brinoria.book.store.library.activity.BrinoriaBookStore_Main_Indexing3;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.pdf.store.library.WebDetailsSingle;

public class Main_Indexing1 extends AppCompatActivity {
    /**
     * Assigned in onCreate before any branch uses it. It supplies the color code and the token,
     * and it stores the matchmaking flags.
     */
    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle saveDialog) {
        super.onCreate(saveDialog);
        Intent intent = getIntent();
        String action = intent.getAction();
        String data = getIntent().getDataString();

        Uri uri = getIntent().getData();
        System.out.println("Main_Indexing1 : " + uri);
        prefs = new PrefsHelper();
        // getDataString is null exactly when getData is, so this check also protects the
        // uri.toString() calls below.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            String value;
            // The web prefix is removed when present; otherwise the custom-scheme prefix is
            // removed. A URI with neither prefix is kept whole as value.
            if (uri.toString().contains("https://calendar.com/calendar/")) {
                value = uri.toString().replaceAll("https://calendar.com/calendar/", "");
            } else {
                value = uri.toString().replaceAll("calendar://calendar/", "");
            }

            // The pdf test comes first because "pdf_share:" also contains "share:". The marker
            // counts only at the start of value. For example, "share:Hi%20there" gives "share:",
            // while "x_share:a" gives "x_shar" and matches no share branch.
            String sharePrefix = "";
            if (value.contains("pdf_share:")) {
                sharePrefix = sharePrefix + value.substring(0, 10);
            } else if (value.contains("share:")) {
                sharePrefix = sharePrefix + value.substring(0, 6);
            }


            System.out.println("Main_Indexing1 : " + sharePrefix);

            if (sharePrefix.equals("share:")) {

                String msg = "";
                try {
                    // Decodes the text after the 6-character marker. A malformed percent escape is
                    // caught and msg stays "", so the share screen still opens, with an empty
                    // message.
                    msg = URLDecoder.decode(value.substring(6), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                Intent ii = new Intent(Main_Indexing1.this, Share_Activity.class);
                // Share_Activity receives the decoded text as "message" and a fixed Tamil title as
                // "title".
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.putExtra("message", msg);
                ii.putExtra("title", "மலர் தமிழ் நாட்காட்டி");

                startActivity(ii);
                finish();

            } else if (sharePrefix.equals("pdf_share:")) {

                String msg = "";
                try {
                    msg = URLDecoder.decode(value.substring(10), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // After decoding, ampersands are escaped again as %26. A fixed Tamil note
                // containing a download link is then placed before the text, followed by a blank
                // line.
                msg = msg.replace("&", "%26");
                msg = "மலர் தமிழ் நாட்காட்டி வழியாக பகிரப்பட்டது. செயலியை தரவிறக்கம் செய்ய https://short.example/download\n\n" + msg;

                Intent ii = new Intent(Main_Indexing1.this, Share_Activity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.putExtra("message", msg);
                ii.putExtra("title", "மலர் தமிழ் நாட்காட்டி");

                startActivity(ii);
                finish();

            } else if (value.contains("pdf_store/")) {

                // These QuadeVikUtils settings run before WebDetailsSingle starts: the stored
                // color code, Tamil locale, campaign name, category "2" and the class name of the
                // activity to return to.
                QuadeVikUtils.setColorCode(Main_Indexing1.this, prefs.getString(Main_Indexing1.this, "color_codee"));
                QuadeVikUtils.setLocale(Main_Indexing1.this, "ta");
                QuadeVikUtils.setCampaign(Main_Indexing1.this, "RASIPALANGAL");
                QuadeVikUtils.setCategoryValue(Main_Indexing1.this, "2");

                QuadeVikUtils.setOpenToParentActivity(Main_Indexing1.this, "brinoria.tamil.rasipalan.horoscope.Main_Activity");

                // The test uses the original uri because value has already lost its prefix. A
                // custom-scheme link gets close=0; any other link gets close=1. For example,
                // "pdf_store/x?id=5" from the custom scheme becomes "pdf_store/x?id=5&close=0".
                if (uri.toString().contains("calendar://calendar/")) {
                    startActivity(new Intent(Main_Indexing1.this, WebDetailsSingle.class).putExtra("url", value + "&close=0"));
                } else {
                    startActivity(new Intent(Main_Indexing1.this, WebDetailsSingle.class).putExtra("url", value + "&close=1"));
                }


                finish();
            } else if (value.contains("https://www.storefront.example/") || value.contains("https://storefront.example/")) {

                System.out.println("Main_Indexing1 book : " + uri);

                PrefsHelper bookStorePreference = new PrefsHelper();
                // Clears "Main_Indexing" and records the class name of the activity to return to
                // under "USER_APP_OPEN_FROM_ACTIVITY" before the book screen starts. The next
                // branch writes the same pair.
                bookStorePreference.putString(Main_Indexing1.this, "Main_Indexing", "");
                bookStorePreference.putString(Main_Indexing1.this, "USER_APP_OPEN_FROM_ACTIVITY", "brinoria.tamil.rasipalan.horoscope.Main_Activity");

                Intent ii = new Intent(Main_Indexing1.this, BrinoriaBookStore_Main_Indexing3.class);
                // Applies the same close=0 or close=1 rule as the pdf store branch and passes the
                // result as the "data_uri" extra.
                if (uri.toString().contains("calendar://calendar/")) {
                    ii.putExtra("data_uri", value + "&close=0");
                } else {
                    ii.putExtra("data_uri", value + "&close=1");
                }

                startActivity(ii);
                finish();

            } else if (value.contains("brinoria_books")) {
                PrefsHelper bookStorePreference = new PrefsHelper();
                bookStorePreference.putString(Main_Indexing1.this, "Main_Indexing", "");
                bookStorePreference.putString(Main_Indexing1.this, "USER_APP_OPEN_FROM_ACTIVITY", "brinoria.tamil.rasipalan.horoscope.Main_Activity");
                Intent ii = new Intent(Main_Indexing1.this, BrinoriaBookStore_MainBookActivity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                finish();
            } else if (value.contains("matchmaking.example")) {
                // Enquiry links open a web view with the whole value as "message". Before that, a
                // title is stored and Main_Daily_Click is reset to 0.
                if (value.contains("enquiry")) {

                    prefs.putString(Main_Indexing1.this, "fess_title", "மலர் மேட்ரிமோனி");
                    prefs.putInt(Main_Indexing1.this, "Main_Daily_Click", 0);

                    Intent intent1 = new Intent(Main_Indexing1.this, Webview_Activity_Thara.class);
                    intent1.putExtra("title", "மலர் மேட்ரிமோனி");
                    intent1.putExtra("message", "" + value);
                    // finish only marks the activity to close, so the startActivity that follows
                    // still runs.
                    finish();
                    startActivity(intent1);


                } else {
                    // Removes the query prefix and splits the rest on '&'. The first part, without
                    // "goto=", becomes go_to; the second part, if present, without "userid=",
                    // becomes user_id. For example, "goto=chat&userid=42" gives "chat" and "42".
                    // split always returns at least one element, so match_s[0] exists.
                    String[] match_s = value.replace("https://matchmaking.example/open_app.php?", "").split("&");

                    Mat_SharedPreference pref_user = new Mat_SharedPreference();
                    // Writes "no" to profile_verify only when no value is stored yet; an existing
                    // value stays as it is.
                    if ((pref_user.readString(Main_Indexing1.this, "profile_verify")).equals("")) {
                        pref_user.writeString(this, "profile_verify", "no");
                    }

                    Intent intent1 = new Intent(Main_Indexing1.this, Mat_Matrimony.class);
                    intent1.putExtra("v_code", "" + HoroscopeUtils.getVersionCode(Main_Indexing1.this));
                    intent1.putExtra("go_to", "" + match_s[0].replaceAll("goto=", ""));
                    intent1.putExtra("user_id", "" + (match_s.length > 1 ? match_s[1].replaceAll("userid=", "") : ""));
                    // The value stored under "token" is passed as the fcm_token extra.
                    intent1.putExtra("fcm_token", prefs.getString(getBaseContext(), "token"));
                    startActivity(intent1);
                    finish();
                }
            } else if (value.equals("matrimony") || value.contains("tamilrasipalan://tamilrasipalan/matrimony") || value.contains("thirumanaporutham://nithratirumanam/matrimony")) {

                Mat_SharedPreference pref_user = new Mat_SharedPreference();
                if ((pref_user.readString(Main_Indexing1.this, "profile_verify")).equals("")) {
                    pref_user.writeString(this, "profile_verify", "no");
                }

                Intent intent1 = new Intent(Main_Indexing1.this, Mat_Matrimony.class);
                intent1.putExtra("go_to", "");
                intent1.putExtra("v_code", "" + HoroscopeUtils.getVersionCode(Main_Indexing1.this));
                intent1.putExtra("user_id", "");
                intent1.putExtra("fcm_token", prefs.getString(getBaseContext(), "token"));
                startActivity(intent1);
                finish();
            }

        }
        // Runs on every path, so the activity also closes when the intent is not a VIEW with data
        // or when no branch matched.
        finish();
    }


}
