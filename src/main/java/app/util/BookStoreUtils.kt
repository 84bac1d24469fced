/*
 * A single shared object holds app-wide flags, endpoint URLs and helpers for the book store
 * screens. Many helpers read the app's manifest meta-data bundle through PackageManager with
 * GET_META_DATA. When that package lookup fails, they fall back to fixed values or to values kept
 * in preferences. loadMetaData must run before dataUrl is used, because it appends the app name to
 * that URL once. Deep-link handlers strip a known prefix, store the full link in preferences, and
 * then open a book screen or an in-app web dialog; while each page loads, the dialog shows the
 * shared progress dialog.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import app.bookstore.resources.IdRes
import app.bookstore.resources.LayoutIds
import app.bookstore.resources.StringIds

import app.notify.PrefsHelper

import java.util.Locale
import java.util.regex.Pattern

import brinoria.book.store.library.activity.BrinoriaBookStore_Books_View
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list

object BookStoreUtils {
    // Set after a cart or wishlist change; each screen that shows the changed data reloads it on
    // return: book lists and home, the book details, the cart list, the cart badges, the wishlist.
    @JvmField
    var refreshRequired = false
    @JvmField
    var cartRefreshRequired = false
    @JvmField
    var cartListRefreshRequired = false
    @JvmField
    var cartCountRefreshRequired = false
    @JvmField
    var dataChanged = false
    /**
     * Shared by createProgressDialog and the web dialog's page callbacks. Each
     * createProgressDialog call replaces it, so only the most recently created dialog can still be
     * dismissed through this field.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null
    /**
     * Changes only when the manifest defines the language meta-data key; loadMetaData then copies
     * that value here.
     */
    @JvmField
    var appLanguage: String? = ""

    // The screen the store's home opens next: after an order (landingPage) or after sign-in
    // (targetScreen).
    @JvmField
    var landingPage = ""
    @JvmField
    var targetScreen = ""

    /**
     * Starts empty. loadMetaData fills it from meta-data and uses its emptiness as the guard, so
     * dataUrl gets the name appended only once.
     */
    private var appName: String? = ""
    /**
     * One PrefsHelper instance is reused by loadMetaData, getMainClassName and both deep-link
     * handlers for their stored keys.
     */
    private val sharedPref = PrefsHelper()

    @JvmField
    var homeUrl = "https://shop.example/apkdata/home.php"
    @JvmField
    var gridSingleUrl = "https://shop.example/apkdata/grid_single.php"
    /**
     * Ends in "source=" so loadMetaData can append the app name as the query value; an app name of
     * "books" gives ".../data.php?source=books".
     */
    @JvmField
    var dataUrl = "https://shop.example/apkdata/data.php?source="
    @JvmField
    var redirectUrl = "https://shop.example/apkdata/pgRedirect_site.php"

    @JvmStatic
    fun getMetaDataValue(context: Context, key: String): String? {
        // Looks the key up with surrounding spaces and control characters trimmed. Only a failed
        // package lookup reaches the catch; a key that is simply absent returns null from the
        // bundle.
        return try {
            val app: ApplicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )

            val bundle: Bundle = app.metaData
            println("==== meta data result : " + bundle.getString(key.trim { it <= ' ' }))
            bundle.getString(key.trim { it <= ' ' })

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Fallbacks: three known keys get fixed answers, and any other key yields an empty
            // string.
            when (key) {
                "from_book_store" -> {
                    return "no"
                }
                "apn_for_book_store" -> {
                    return "com.example.calendar"
                }
                "page_link_for_book_store" -> {
                    return "" + context.getString(StringIds.page_link)
                }
                else -> ""
            }

        }
    }

    @JvmStatic
    fun loadMetaData(context: Context) {
        try {
            val app: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle: Bundle = app.metaData

            // The emptiness check makes the append run once, so repeated calls do not keep growing
            // dataUrl.
            if (appName!!.isEmpty()) {
                appName =
                    bundle.getString("brinoria.book.store.library.BRINORIA_BOOKS_APP_NAME")
                dataUrl += appName
            }
            // The language is overwritten only when the key is present, so any earlier value stays
            // otherwise.
            if (bundle.getString("brinoria.book.store.library.BRINORIA_BOOKS_APP_LANGUAGE") != null) {
                appLanguage = bundle.getString("brinoria.book.store.library.BRINORIA_BOOKS_APP_LANGUAGE")
            }
            // Stores the main class name so getMainClassName can fall back to it when a later
            // package lookup fails.
            sharedPref.putString(
                context,
                "USER_APP_OPEN_FROM_ACTIVITY",
                bundle.getString("brinoria.book.store.library.BRINORIA_BOOKS_MAIN_CLASS")
            )
        } catch (e: Exception) {
            // Any failure is caught here and only printed; fields assigned before the failure keep
            // their new values.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isPackageInstalled(packageName: String?, context: Context): Boolean {
        return try {
            // The returned info is discarded. Success of the lookup alone means installed, and
            // NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName!!, 1)
            true
        } catch (ignored: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
    fun showWebDialog(context: Context, title: String, url: String?) {
        // Opens a translucent, title-less dialog whose layout supplies the toolbar, title view and
        // WebView used below.
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(LayoutIds.brinoria_book_store_slide_menu_dia_lay)
        val webView: WebView = dialog.findViewById(IdRes.webView)
        val titletv: TextView = dialog.findViewById(IdRes.title)

        // An empty title keeps whatever text the layout gives the title view.
        if (title.isNotEmpty()) {
            titletv.text = title;
        }

        val appBar: androidx.appcompat.widget.Toolbar = dialog.findViewById(IdRes.app_bar)
        appBar.setNavigationOnClickListener { dialog.dismiss() }
        // Cache and history are cleared before each load, so the dialog fetches the page fresh and
        // has no back stack from earlier pages.
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        // Darkening follows the system night bit from isNightMode, not the stored choice read by
        // isDarkModeEnabled.
        if (isNightMode(context)) {
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                // On API 29 and up, algorithmic darkening is tried first. If that throws, it falls
                // back to force dark.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true)
                    } catch (e: java.lang.Exception) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON)
                    }
                } else WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON)
            }
        } else {
            // In light mode darkening is explicitly switched off, using the same API-level and
            // fallback order as the dark branch.
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), false)
                    } catch (e: java.lang.Exception) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF)
                    }
                } else WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        webView.loadUrl(url!!)
        // Long clicks are consumed, which blocks text selection and the context menu.
        webView.setOnLongClickListener { true }
        webView.setWebViewClient(object : WebViewClient() {

            // Every URL returns true, so the WebView never navigates by itself. The contact page
            // reloads the starting url, mailto links go to a mail app, and all other links are
            // ignored.
            override fun shouldOverrideUrlLoading(view: WebView, mUrl: String): Boolean {
                Log.i("shadow_clone", "Url : $mUrl")
                if (mUrl.contains("shop.example/contact.php")) {
                    webView.loadUrl(url);
                } else if (mUrl.contains("mailto:")) {
                    try {

                        // ACTION_SENDTO with the mailto URI as data limits handlers to mail apps;
                        // a fixed subject is attached.
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data =
                            Uri.parse(mUrl)
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Example Shop"
                        )
                        context.startActivity(intent)

                    } catch (e: java.lang.Exception) {
                        // If no app can handle the intent, startActivity throws and a short
                        // generic error toast is shown.
                        Toast.makeText(
                            context,
                            Messages.genericError,
                            Toast.LENGTH_SHORT
                        ).show()

                        e.printStackTrace()
                    }
                }
                return true
            }

            // Each page start creates and shows a new cancelable progress dialog in the shared
            // field, replacing any earlier reference.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                try {
                    progressDialog = createProgressDialog(
                        context,
                        Messages.loadingMessage,
                        true
                    )
                    progressDialog!!.show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                try {
                    // Dismisses whichever dialog the shared field holds at this moment; failures,
                    // including a null field, are only printed.
                    progressDialog!!.dismiss()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                super.onPageFinished(view, url)
            }
        })
        dialog.show()
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @JvmStatic
    fun createProgressDialog(
        context: Context?,
        message: String?,
        isCancelable: Boolean?
    ): ProgressDialog? {
        // Replaces the shared field. isCancelable must not be null, or the non-null assertion
        // throws.
        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage(message)
        progressDialog!!.setCancelable(isCancelable!!)
        return progressDialog
    }

    @JvmStatic
    fun isValidMobile(phone: String): Boolean {
        // After trimming, the input must be exactly ten digits with the first digit 6 to 9.
        // "9876543210" matches; "5876543210" and "987654321" do not.
        return Pattern.compile("^[6-9]\\d{9}$").matcher(phone.trim { it <= ' ' }).matches()
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and up, the active network's capabilities decide: only Wi-Fi or cellular
        // counts, so other transports such as Ethernet return false, as does having no active
        // network.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
            when {
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        } else {
            // Older versions use the deprecated NetworkInfo type with the same Wi-Fi or mobile
            // rule.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> true
                ConnectivityManager.TYPE_MOBILE -> true
                else -> false
            }
        }
    }

    @JvmStatic
    fun isValidEmail(value: String): Boolean {
        val email = value.trim { it <= ' ' }
        val check = Pattern.compile(
            "^[a-zA-Z0-9_+&*-]+(?:\\." +
                    "[a-zA-Z0-9_+&*-]+)*@" +
                    "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                    "A-Z]{2,7}$"
        )
            .matcher(email)
        // Runs the matcher once for logging and again for the result; matches() resets the matcher
        // each time, so both runs agree.
        Log.e("dragon_test", "email : $email :" + check.matches())
        return check.matches()
    }

    fun showCenteredToast(context: Context?, message: String) {
        val toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToast(context: Context?, message: String) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun handleDeepLink(context: Context, data_uri: String, callFrom: String?) {

        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity: Activity = context as Activity

        // strip the link prefix, then split the rest into its "&" parts
        var si_url =
            if (data_uri.contains("www")) data_uri.replace(
                "https://www.shop.example/shop/".toRegex(),
                ""
            ) else data_uri.replace("shopapp://shop.example/".toRegex(), "")


        val ar = si_url.split("\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The full original link is saved under app_url before routing; the fallback branch reads
        // it back from there.
        sharedPref.putString(context, "app_url", data_uri);

        // Tests run in order single, grid, view_order, so a last part containing several of these
        // words takes the first match.
        if (ar[ar.size - 1].contains("single")) {
            val i = Intent(context, BrinoriaBookStore_Books_View::class.java)
            i.putExtra("via_deeplink", false)
            i.putExtra("callFrom", callFrom)
            activity.startActivity(i)
        } else if (ar[ar.size - 1].contains("grid")) {
            val i = Intent(context, BrinoriaBookStore_Books_list::class.java)
            activity.startActivity(i)
        } else if (ar[ar.size - 1].contains("view_order")) {
            val i = Intent(context, BrinoriaBookStore_Books_View::class.java)
            i.putExtra("via_deeplink", false)
            i.putExtra("callFrom", callFrom)
            activity.startActivity(i)
        } else {
            // Any other link opens in the web dialog, but only when isShopUrl accepts the stored
            // link.
            val appUrl = sharedPref.getString(context, "app_url")
            if (isShopUrl(appUrl)) {
                showWebDialog(context, "", appUrl)
            }
        }
    }

    private fun isShopUrl(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url.trim { it <= ' ' })
        val host = uri.host ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
                (host.equals("shop.example", ignoreCase = true) ||
                        host.endsWith(".shop.example", ignoreCase = true))
    }

    /**
     * Follows the same stripping and routing as handleDeepLink, but also stores a campaign value.
     * It has no view_order branch, passes no callFrom, and titles the web dialog from the stored
     * books_title.
     */
    @JvmStatic
    fun handleBooksUri(context: Context, data_uri: String) {
        val activity: Activity = context as Activity

        var si_url =
            if (data_uri.contains("www")) data_uri.replace(
                "https://www.shop.example/shop/".toRegex(),
                ""
            ) else data_uri.replace("shopapp://shop.example/".toRegex(), "")


        val ar = si_url.split("\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        sharedPref.putString(context, "app_url", data_uri);
        // The trim happens after the "&" split, so it affects only the campaign split below.
        si_url = si_url.trim { it <= ' ' }

        // the part after ".php?" is kept as the campaign
        val ar1 = si_url.split("\\.php\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        sharedPref.putString(context, "books_campaign", "" + ar1[1]);

        if (ar[ar.size - 1].contains("single")) {
            val i = Intent(context, BrinoriaBookStore_Books_View::class.java)
            i.putExtra("via_deeplink", false)
            activity.startActivity(i)
        } else if (ar[ar.size - 1].contains("grid")) {
            val i = Intent(context, BrinoriaBookStore_Books_list::class.java)
            activity.startActivity(i)
        } else {
            val title = sharedPref.getString(context, "books_title")
            val appUrl = sharedPref.getString(context, "app_url")
            if (isShopUrl(appUrl)) {
                showWebDialog(context, title, appUrl)
            }
        }
    }

    @JvmStatic
    fun hideKeyboard(context: Context, windowToken: View?) {
        // A null view does nothing; otherwise the keyboard is hidden from that view's window.
        if (windowToken != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken.windowToken, 0)
        }
    }

    /**
     * Returns the main-class meta-data value. If the package lookup fails, it returns the copy
     * loadMetaData stored in preferences, prefixed with "" so the result is a String.
     */
    fun getMainClassName(context: Context): String? {

        return try {
            val app: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )

            val bundle: Bundle = app.metaData

            bundle.getString("brinoria.book.store.library.BRINORIA_BOOKS_MAIN_CLASS")

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "" + sharedPref.getString(context, "USER_APP_OPEN_FROM_ACTIVITY")
        }
    }

    @JvmStatic
    fun getBookActivityClass(context: Context): Class<*>? {
        // A null class name becomes the text "null" here, so Class.forName fails and null is
        // returned.
        val activityFullName = "" + getMainClassName(context)

        println("== book activity : $activityFullName")
        var activityClass: Class<*>? = null

        try {
            activityClass = Class.forName(activityFullName)
        } catch (e: ClassNotFoundException) {
            // unknown class: null is returned
        }

        return activityClass
    }

    @JvmStatic
    fun getBooksPath(context: Context): String {

        // Builds a folder path from the referrer meta-data: "Abc" gives "books/Abc/", and a
        // missing key or failed lookup gives "books/none/".
        return try {
            val app: ApplicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )

            val bundle: Bundle = app.metaData

            if (bundle.getString("brinoria.book.store.library.UPI_REFERRER") != null) {
                "books/" + bundle.getString("brinoria.book.store.library.UPI_REFERRER") + "/"
            } else {
                "books/none/"
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "books/none/"
        }
    }

    @JvmStatic
    fun getUpiReferrer(context: Context): String {

        return try {
            val app: ApplicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )

            val bundle: Bundle = app.metaData
            // The referrer is lowercased with the default locale, so "ABC" becomes "abc"; a
            // missing key gives an empty string.
            if (bundle.getString("brinoria.book.store.library.UPI_REFERRER") != null)
                bundle.getString("brinoria.book.store.library.UPI_REFERRER")!!
                    .lowercase(Locale.getDefault()) else ""

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getShareContent(context: Context): String? {

        return try {
            val app: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )

            val bundle: Bundle = app.metaData

            // Returns null when the key is absent; the fixed share text is used only when the
            // package lookup fails.
            bundle.getString("app_share_content_book_store")

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "Shared via Example Shop"
        }
    }

    fun isNightMode(context: Context?): Boolean {
        // Masks the system UI mode down to its night bits; the context must not be null.
        return (context!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun isDarkModeEnabled(context: Context): Boolean {
        val pref = PrefsHelper()
        val isFirst = pref.getString(context, "CONFIG_MODE_CHANGE_FIRST")
        // While CONFIG_MODE_CHANGE_FIRST reads as an empty string, the result follows the system
        // night setting. Once it holds any other value, the stored CONFIG_MODE_CHANGE boolean
        // decides.
        return if (isFirst == "") {

            val nightMode: Int = context.getResources().getConfiguration().uiMode
            // Only UI_MODE_NIGHT_YES yields true; NIGHT_NO, UNDEFINED and any other value give
            // false.
            when (nightMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> true
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false

                else -> false
            }


        } else {
            pref.getBoolean(context, "CONFIG_MODE_CHANGE")
        }
    }

}
