/*
 * Static helpers for the library: checks for installed packages and network, opens URLs in a
 * custom tab with a browser fallback, reads manifest metadata with per-key fallbacks, applies a
 * locale and reports night mode. Settings go through a fresh PrefsHelper per call, so setters and
 * getters meet only through shared bare keys, such as OPEN_TO_PARENT_ACTIVITY written by
 * setOpenToParentActivity and read by getMainClassName. Two static fields keep the last progress
 * dialog built and the last language applied.
 */
package quadevik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Locale;

public abstract class QuadeVikUtils {
    /**
     * Overwritten by every showProgressDialog call, so it refers only to the most recently built
     * dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * Stays empty until setLocale stores the code it applied.
     */
    public static String language = "";
    /**
     * A thrown NameNotFoundException is the only false signal; any successful lookup counts as
     * installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public static void setOpenToParentActivity(Context context, String parentActivity) {
        PrefsHelper prefs = new PrefsHelper();
        // getMainClassName reads this key only when its own metadata lookup throws
        // NameNotFoundException or the app declares no metadata at all.
        prefs.putString(context, "OPEN_TO_PARENT_ACTIVITY", parentActivity);
    }
    public static void setColorCode(Context context, String color_code){
        PrefsHelper prefs = new PrefsHelper();
        prefs.putString(context, "color_code", color_code);
    }

    public static void setCategoryValue(Context context, String cat_ID){
        PrefsHelper prefs = new PrefsHelper();
        prefs.putString(context, "category_value", cat_ID);
    }

    public static void setCampaign(Context context, String campaign){
        PrefsHelper prefs = new PrefsHelper();
        prefs.putString(context, "campaign", campaign);
    }

    public static void showToast(Context  context, String message){
        // Concatenating with an empty string turns a null message into the text null before
        // makeText sees it.
        Toast msgtoast = Toast.makeText(context, ""+message, Toast.LENGTH_SHORT);
        msgtoast.setGravity(Gravity.CENTER, 0, 0);
        msgtoast.show();
    }
    /**
     * Tries a custom tab sliding in from the left; an ActivityNotFoundException or
     * NullPointerException there switches to a plain ACTION_VIEW intent, and if that finds no
     * activity the failure is only logged, with no result telling the caller whether anything
     * opened.
     */
    public static void openUrl(final Context context, String URL) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(URL));

        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
            // fall back to a plain browser intent
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(URL));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Looks up the trimmed key; a bundle without that key returns null with no fallback. Only a
     * failed package lookup or a null bundle reaches the defaults, which compare the untrimmed
     * key, so " apn_for_pdf_store " with spaces gets an empty string there, not com.example.app.
     */
    public static String getMetaData(Context context,String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The bundle is queried twice, once for this log line and once for the result.
            System.out.println("==== meta data result : "+bundle.getString(key.trim()));
            return bundle.getString(key.trim());
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            if(key.equals("apn_for_pdf_store")) {
                return "com.example.app";
            }else if(key.equals("page_link_for_pdf_store")){
                // An exception thrown by getString here is not caught, so it reaches the caller.
                return context.getString(StringIds.page_link)+"";
            }else {
                return "";
            }
        }
    }

    public static Class<?> getMainActivityClass(Context context) {
        // Appending an empty string turns a null name into the text null, which Class.forName
        // cannot load, so a missing name yields a null return instead of an exception.
        String activityPath = getMainClassName(context) + "";
        try {
            return Class.forName(activityPath);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static String getUpiReferrerPath(Context context) {
        try {
            // Builds pdf/, the value, then a slash: abc gives pdf/abc/, a bundle lacking the key
            // gives pdf/null/ through concatenation, and a failed lookup or null bundle gives
            // pdf/none/.
            return "pdf/" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("brinoria.pdf.store.library.UPI_REFERRER") + "/";
        } catch (PackageManager.NameNotFoundException | NullPointerException e1) {
            e1.printStackTrace();
            return "pdf/none/";
        }
    }



    public static String getMainClassName(Context context) {
        PrefsHelper prefs = new PrefsHelper();
        try {
            // An absent metadata key returns null here. The stored OPEN_TO_PARENT_ACTIVITY value
            // is used only when the package lookup throws or there is no metadata bundle.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("brinoria.pdf.store.library.QUADEVIK_MAIN_CLASS");
        } catch (PackageManager.NameNotFoundException | NullPointerException e1) {
            e1.printStackTrace();
            // PrefsHelper.getString defaults to an empty string, so without a stored value this
            // returns an empty string, not null.
            return (prefs.getString(context, "OPEN_TO_PARENT_ACTIVITY")) + "";
        }
    }

    public static String getIndexing(Context context) {
        try {
            // Only NameNotFoundException is caught, so a null metadata bundle raises
            // NullPointerException in the caller, and an absent key returns null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager
                    .GET_META_DATA).metaData.getString("brinoria.pdf.store.library.INDEXING");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    public static void hideKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Boolean isNightMode(Context context) {
        PrefsHelper prefs = new PrefsHelper();
        // An empty CONFIG_MODE_CHANGE_FIRST, which an unset key also returns, leaves the choice to
        // the system night bits; any stored value defers to CONFIG_MODE_CHANGE, which reads true
        // when absent.
        if (prefs.getString(context, "CONFIG_MODE_CHANGE_FIRST").equals("")) {
            switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES: return true;
                default: return false;
            }
        } else {
            return prefs.getBoolean(context,"CONFIG_MODE_CHANGE");
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network's capabilities are checked, before that its NetworkInfo
        // type; in both paths only Wi-Fi or cellular count, so any other transport reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static ProgressDialog showProgressDialog(Context context,String message,Boolean isCancel) {
        // The dialog is built and stored but not shown; callers must call show on the returned
        // instance.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancel);
        return progressDialog;
    }

    /**
     * Changes the process-wide default Locale as well as this activity's resource configuration;
     * new Locale takes the code as the language part only.
     */
    public static void setLocale(final Activity activity, String langCode) {
        language = langCode ;
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
