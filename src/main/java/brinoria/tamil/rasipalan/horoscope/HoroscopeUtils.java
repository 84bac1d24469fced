/*
 * Gathers static helpers shared by the app's screens: server endpoint strings, opening links in a
 * Custom Tab with a plain browser fallback, device and package queries, Tamil names for month and
 * weekday numbers, a theme colour chosen from stored preferences, year lists from the local
 * database, toasts, keyboard hiding, a connectivity check and one shared progress dialog. The
 * class is abstract and all members are static, so callers use it without an instance. The
 * progressDialog field is global state: showProgressDialog replaces it on each call, and screens
 * such as the page viewer later dismiss it through the field, so only the newest dialog is
 * reachable.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

public abstract class HoroscopeUtils {

    /**
     * Base endpoints; those ending in '?' or '=' expect the caller to append query parameters or
     * an id, as the page viewer does with "from=natchatram".
     */
    public static String rasiUrl = "https://horoscope.example/rasipalan/rasipalan/getrasi.php";
    public static String rasiFullViewUrl = "https://horoscope.example/rasipalan/rasipalan/rasifullview.php?";
    public static String koilUrl = "https://horoscope.example/rasipalan/koilgal/getkoil.php";
    public static String natchatraFullViewUrl = "https://horoscope.example/rasipalan/natchatrapalan/palanfullview.php?";
    public static String calendarApiUrl = "https://horoscope.example/calendar/services/api/getapi.php";
    /**
     * Prefixes that callers complete by appending an identifier.
     */
    public static String profilePicUrl = "https://horoscope.example/calendar/services/profile_pic/progimg_";
    public static String otherProfilePicUrl = "https://horoscope.example/calendar/services/profile_pic/prog_otherimg_";
    public static String viewDetailsUrl = "https://horoscope.example/calendar/services/api/viewdetails.php?id=";
    public static String shareViewUrl = "https://www.horoscope.example/calendar/services/api/shareview.php?id=";
    /**
     * Holds one dialog at a time; assigning a new one drops the reference to the old one without
     * dismissing it, so callers dismiss before replacing.
     */
    public static ProgressDialog progressDialog;
    /**
     * Reads the per-device ANDROID_ID secure setting through the context's content resolver.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens value as a URL in a Custom Tab with slide animations and red bar colours. If no
     * activity can take it or a NullPointerException occurs, it retries with a plain VIEW intent.
     * If that also finds no activity, only the stack trace is printed, so
     * ActivityNotFoundException never escapes.
     */
    public static void openCustomTab(Context context, String value) {
        String url = value;
        PrefsHelper prefs = new PrefsHelper();

        // The tab colour preferences are read but not applied; the tab always uses colorPrimary_red.
        if (prefs.getInt(context, "tab_flag") == 0) {

            prefs.getString(context, "color_codee");

        } else if (prefs.getInt(context, "tab_flag") != 1 && prefs.getInt(context, "tab_flag") != 2 && prefs.getInt(context, "tab_flag") != 3) {

            prefs.getInt(context, "tab_flag");
        }

        try {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary_red)).setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimary_red)).setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary_red)).build());
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));

        } catch (ActivityNotFoundException | NullPointerException ex) {
            ex.printStackTrace();
            try {
                // The fallback uses a generic BROWSABLE VIEW intent so any installed browser can
                // handle the link.
                Intent in = new Intent();
                in.setAction("android.intent.action.VIEW");
                in.addCategory("android.intent.category.BROWSABLE");
                in.setData(Uri.parse(url));
                context.startActivity(in);
            } catch (ActivityNotFoundException i) {
                i.printStackTrace();
            }
        }
    }

    /**
     * Asks the package manager for the package's info: NameNotFoundException means not installed,
     * so false. GET_ACTIVITIES makes the lookup also gather activity entries, which the result
     * ignores.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Joins four Build fields with hyphens. For example, manufacturer X, model Y, brand Z and
     * product W give "X-Y-Z-W"; empty fields are not checked.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        return manufacturer + "-" + model + "-" + brand + "-" + product;
    }

    /**
     * Maps "1" to "12" onto Tamil calendar month names in order, starting from சித்திரை. Any other
     * string, including "01" or " 1", falls back to the first month. A null argument throws,
     * because a string switch calls hashCode.
     */
    static String getTamilMonthName(String m) {
        switch (m) {
            case "1":
                return "சித்திரை";
            case "2":
                return "வைகாசி";
            case "3":
                return "ஆனி";
            case "4":
                return "ஆடி";
            case "5":
                return "ஆவணி";
            case "6":
                return "புரட்டாசி";
            case "7":
                return "ஐப்பசி";
            case "8":
                return "கார்த்திகை";
            case "9":
                return "மார்கழி";
            case "10":
                return "தை";
            case "11":
                return "மாசி";
            case "12":
                return "பங்குனி";
        }
        return "சித்திரை";
    }

    /**
     * Uses the same scheme for Gregorian month names in Tamil: "1" is January, "12" is December,
     * and anything else falls back to January.
     */
    static String getGregorianMonthName(String m) {
        switch (m) {
            case "1":
                return "ஜனவரி";
            case "2":
                return "பிப்ரவரி";
            case "3":
                return "மார்ச்";
            case "4":
                return "ஏப்ரல்";
            case "5":
                return "மே";
            case "6":
                return "ஜூன்";
            case "7":
                return "ஜூலை";
            case "8":
                return "ஆகஸ்ட்";
            case "9":
                return "செப்டம்பர்";
            case "10":
                return "அக்டோபர்";
            case "11":
                return "நவம்பர்";
            case "12":
                return "டிசம்பர்";
        }
        return "ஜனவரி";
    }

    /**
     * Maps "1" to "7" onto Tamil weekday names with "1" as Sunday, the same numbering as
     * java.util.Calendar's DAY_OF_WEEK. Unknown input gives Sunday.
     */
    static String getWeekdayName(String d) {
        switch (d) {
            case "1":
                return "ஞாயிறு";
            case "2":
                return "திங்கள்";
            case "3":
                return "செவ்வாய்";
            case "4":
                return "புதன்";
            case "5":
                return "வியாழன்";
            case "6":
                return "வெள்ளி";
            case "7":
                return "சனி";
        }
        return "ஞாயிறு";
    }

    /**
     * Picks the colour from the stored tab_flag. A value of 0 parses the saved color_codee hex
     * string, 1 to 4 use fixed colours, and any other value returns the stored color_vibrant int.
     */
    public static int getThemeColor(Context context) {
        PrefsHelper prefs = new PrefsHelper();
        int color;

        // When the stored code is empty, saves a default so that parseColor at flag 0 gets a valid
        // hex string instead of throwing.
        if (prefs.getString(context, "color_codee").equals("")) {
            prefs.putString(context, "color_codee", "#CC004C");
        }

        if (prefs.getInt(context, "tab_flag") == 0) {
            color = Color.parseColor(prefs.getString(context, "color_codee"));
        } else if (prefs.getInt(context, "tab_flag") == 1) {
            color = Color.parseColor("#3A7CEC");
        } else if (prefs.getInt(context, "tab_flag") == 2) {
            color = Color.parseColor("#C79500");
        } else if (prefs.getInt(context, "tab_flag") == 3) {
            color = Color.parseColor("#274200");
        } else if (prefs.getInt(context, "tab_flag") == 4) {
            color = Color.parseColor("#6FBF00");
        } else {
            // Returned without parsing, so the stored value must already be a packed ARGB int.
            color = prefs.getInt(context, "color_vibrant");
        }

        return color;
    }

    /**
     * Collects the distinct year values above the text '2015' from main_table into an array sized
     * to the cursor count, in the order the cursor returns them. No matching rows gives an empty
     * array.
     */
    public static String[] getYears(DatabaseHelper database) {
        Cursor cursor = database.query("select distinct year from main_table where year > '2015'");
        String[] years_db = new String[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            years_db[i] = cursor.getString(0);
        }
        // The cursor is closed only after every value has been copied out as a String.
        cursor.close();
        return years_db;
    }

    public static void showToast(Context context, String msg) {
        // msg + "" turns a null message into the text "null" instead of passing null to makeText.
        Toast toast = Toast.makeText(context, msg + "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Does nothing when v is null; otherwise hides the soft keyboard tied to v's window token.
     */
    public static void hideKeyboard(Context mContext, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the active network uses Wi-Fi or cellular transport. No network, or
     * any other transport such as Ethernet, gives false. It checks that a transport exists, not
     * that the internet can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = null;
        // getActiveNetwork exists only from API 23, so older versions fall back to checking the
        // NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Code for handling Android Marshmallow (API 23) and above
            if (connectivityManager != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    return true;
                }
            }
        } else {
            // Code for handling Android versions below Marshmallow
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads this app's own package info and narrows the long version code to int through
     * PackageInfoCompat.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (int) PackageInfoCompat.getLongVersionCode(packageInfo);
    }

    /**
     * Pads only strings of length 1: "7" becomes "07", while "12" and "" are returned unchanged.
     */
    public static String padWithZero(String val) {
        return (val.length() == 1) ? "0" + val : val;
    }

    /**
     * Creates the dialog and stores it in the shared field but does not show it; callers call
     * show() themselves, as the page viewer does.
     */
    public static ProgressDialog showProgressDialog(Context context, String val, Boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(val);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }
}
