/*
 * Groups the library's shared helpers in one singleton. They read the host app's manifest
 * meta-data and the library's preferences, set up a small local database, open links and product
 * pages, and build progress and share dialogs. setupDefaults is meant to run first: it creates the
 * wishlist and addtocart tables that getTableValues reads, and it seeds the language and source
 * preferences that handleProductLink and getShareContent consult later. showShareDialog keeps its
 * dialog and the queried share targets in static fields, and ShareAppAdapter and the item click
 * handler both read that same list through getShareList. createProgressDialog likewise leaves its
 * dialog in a static field for getProgressDialog.
 */
package app.diya

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import brinoria.diya_library.R
import brinoria.diya_library.activity.DiyaProductView

/**
 * The object keeps Context-bound dialogs in static fields, which is the pattern lint's
 * StaticFieldLeak check reports; the annotation silences that check for the whole object.
 */
@SuppressLint("StaticFieldLeak") object DiyaUtils {

    /**
     * Holds the most recent dialog built by createProgressDialog, and each call replaces it;
     * getProgressDialog returns it, so callers see null until the first creation.
     */
    private var progressDialog: ProgressDialog? = null

    /** The saving line: list price less price, both read as trimmed decimals ("500", "450" give "Save ₹50"). */
    @JvmStatic
    fun saveText(listPrice: String, price: String): String =
        "Save ₹" + (listPrice.trim().toBigDecimal() - price.trim().toBigDecimal()).toPlainString()

    /**
     * Holds the share dialog built by the latest showShareDialog call; the click handler dismisses
     * this field, not a local copy.
     */
    private var dialog: Dialog? = null

    /**
     * Holds the share targets found by the latest showShareDialog; ShareAppAdapter and the click
     * handler index into this list, so it must not be replaced while a share dialog is showing.
     */
    private var shareList: List<ResolveInfo>? = null

    /**
     * The one preference instance used by most helpers here; handleProductLink creates its own
     * instead.
     */
    private var preference = DiyaSharedPreference()

    @JvmStatic
    fun openUrl(context: Context, url: String) {

        // Tries a Custom Tab first. If no activity can take it, or a NullPointerException is
        // raised, it falls back to a plain browsable VIEW intent; if that also finds no activity,
        // the failure is only logged and nothing opens.
        System.out.println("== diya url "+url)

        try {

            val intentBuilder = CustomTabsIntent.Builder()
            // Sets the slide animations played when the tab opens.
            intentBuilder.setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            val customTabsIntent = intentBuilder.build()
            customTabsIntent.launchUrl(context, Uri.parse(url))

        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            System.out.println("Preview Error "+e.message)
            // This fallback matches the one in the NullPointerException branch, so both failures
            // end with the same browsable VIEW intent.
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                System.out.println("Preview Error "+e.message)
            }
        }catch (e : NullPointerException){
            e.printStackTrace()
            System.out.println("Preview Error "+e.message)
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                System.out.println("Preview Error "+e.message)
            }
        }
    }

    @JvmStatic
    fun getMetaValue(context: Context, name: String):String?{
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            System.out.println("==== meta data result : "+bundle.getString(name.trim()))
            bundle.getString(name.trim())
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Used only when the package lookup fails: four known keys get fixed defaults (the
            // page link comes from a string resource), and any other key gets an empty string.
            when(name){
                "app_language_id_diya_store" -> "1"
                "app_source_name_diya_store" -> "default_from_diya"
                "apn_for_diya_store" -> "com.example.shopfront"
                "page_link_for_diya_store" -> "${context.getString(R.string.page_link)}"
                else -> ""
            }
        }
    }

    @JvmStatic
    fun getPreference(): DiyaSharedPreference {
        return preference
    }

    @JvmStatic
    fun getTableValues(context: Context, table_name:String):String{
        val notesDB = context.openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)

        val mCursor = notesDB.rawQuery("select * from $table_name", null)

        var table_values = StringBuilder()
        try {
            while (mCursor!!.moveToNext()) {
                // The builder starts with the first row's value, so commas go only between values
                // and never before the first.
                if (table_values.isEmpty()){
                    table_values = java.lang.StringBuilder(mCursor.getString(1))
                }else{
                    table_values.append(",")
                    table_values.append(mCursor.getString(1))
                }
            }
        } finally {
            mCursor.close()
            notesDB.close()
        }

        return "$table_values"
    }

    @JvmStatic
    fun getShareList(): List<ResolveInfo>? {
        return shareList
    }

    @JvmStatic
    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    @JvmStatic
    fun getMainActivityClass(context: Context) : Class<*>?{
        val act = "${getMainClassName(context)}"
        System.out.println("== diya activity : " + act)
        try {
            return Class.forName(act)
        } catch (e: ClassNotFoundException) {
        }
        return null
    }

    @JvmStatic
    fun getShareContent(context: Context) : String?{
        try {
            // A nonzero DIRECT_APP selects a per-language key from USER_LANGUAGE: "2", "3", "4"
            // and "5" each map to their own key, and any other value uses the english key.
            // DIRECT_APP equal to 0 uses the generic key.
            val configKey = if (preference.getInt(context,"DIRECT_APP")!=0){
                if (preference.getString(context,"USER_LANGUAGE").trim() == "2"){
                    "app_share_content_diya_store_tamil"
                }else if (preference.getString(context,"USER_LANGUAGE").trim() == "3"){
                    "app_share_content_diya_store_telugu"
                }else if (preference.getString(context,"USER_LANGUAGE").trim() == "5"){
                    "app_share_content_diya_store_kanada"
                }else if (preference.getString(context,"USER_LANGUAGE").trim() == "4"){
                    "app_share_content_diya_store_hindi"
                }else{
                    "app_share_content_diya_store_english"
                }
            }else{
                "app_share_content_diya_store"
            }
            val info: ApplicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle: Bundle = info.metaData
            return bundle.getString(configKey)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return "Shared by Brightmart"
        }
    }

    @JvmStatic
    fun getDialog() : Dialog?{
        return dialog
    }

    @JvmStatic
    fun getMainClassName(context: Context) : String?{

        try {
            val info: ApplicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle: Bundle = info.metaData
            return bundle.getString("brinoria.diya_library.DIYA_MAIN_CLASS")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            System.out.println("== diya USER_APP_OPEN_FROM_ACTIVITY : "+preference.getString(context,"USER_APP_OPEN_FROM_ACTIVITY"))
            return "${preference.getString(context,"USER_APP_OPEN_FROM_ACTIVITY")}"
        }
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        // A null view is ignored, because the window token is needed to hide the keyboard.
        if (view != null) {
            val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @JvmStatic
    fun setupDefaults(context: Context){
        val notesDB = context.openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)

        val qry = ("CREATE TABLE IF NOT EXISTS wishlist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, wishlist_id " +
                "INTEGER)")
        notesDB.execSQL(qry.trim())

        val qry2 = ("CREATE TABLE IF NOT EXISTS addtocart (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, addtocart_id " +
                "INTEGER)")
        notesDB.execSQL(qry2.trim())
        notesDB.close()

        System.out.println("== diya lang "+getMetaValue(context, "app_language_id_diya_store"))
        System.out.println("== diya app_name "+getMetaValue(context, "app_source_name_diya_store"))
        System.out.println("== diya app_share "+getMetaValue(context, "app_share_content_diya_store"))
        System.out.println("== diya app_open_from_activity "+getMetaValue(context, "brinoria.diya_library.DIYA_MAIN_CLASS"))

        // The three seeds below fill a preference only when it is blank, so values already stored,
        // such as a language chosen from a link, survive later calls.
        if (preference.getString(context,"USER_LANGUAGE").trim().isEmpty()){
            preference.putString(context,"USER_LANGUAGE",getMetaValue(context, "app_language_id_diya_store"))
        }
        if (preference.getString(context,"USER_APP").trim().isEmpty()){
            preference.putString(context,"USER_APP",getMetaValue(context, "app_source_name_diya_store"))
        }
        if (preference.getString(context,"USER_APP_OPEN_FROM_ACTIVITY").trim().isEmpty()){
            preference.putString(context,"USER_APP_OPEN_FROM_ACTIVITY",getMetaValue(context, "brinoria.diya_library.DIYA_MAIN_CLASS"))
        }

        // These two resets happen on every call, unlike the seeds above.
        preference.putString(context,"deeplink_url","")
        preference.putInt(context,"FROM_DIYA_STORE_APP",0)
    }

    /** The host app's name for setupDefaults. */
    @JvmStatic
    fun init(context: Context) = setupDefaults(context)

    /** The host app's name for handleProductLink. */
    @JvmStatic
    fun openProduct(context: Activity, url: String, from_service: Boolean) = handleProductLink(context, url, from_service)

    @JvmStatic
    fun isConfigModeChanged(context: Context) : Boolean{
        // A new ConfigPreference is created on each call; it is not kept in a field.
        val configPreference = ConfigPreference()
        if (configPreference.getString(context,"CONFIG_MODE_CHANGE_FIRST") == "") {
            val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                 true
            } else {
                 false
            }
        } else {
            return configPreference.getBoolean(context,"CONFIG_MODE_CHANGE")
        }
    }

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above: null capabilities (no active network) fall through to false,
            // and only Wi-Fi or cellular transports count. Other transports, such as ethernet,
            // also give false.
            val activeNetwork = cm.getNetworkCapabilities(cm.activeNetwork)
            activeNetwork?.apply {
                return when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            }
        } else {
            // Older APIs use the deprecated NetworkInfo type with the same Wi-Fi or mobile rule.
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun createProgressDialog(context: Context, msg: String?, cancel: Boolean?): ProgressDialog? {
        progressDialog = if (isConfigModeChanged(context)){
            ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
        }else{
            ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        }
        progressDialog?.setMessage(msg)
        progressDialog?.setCancelable(cancel!!)
        return progressDialog
    }

    /*ProductLink responses*/

    @JvmStatic
    fun handleProductLink(context: Activity,url:String,from_service:Boolean){
        System.out.println("== diya url "+url)
        // Uses its own DiyaSharedPreference instance rather than the object's shared field.
        val preference =  DiyaSharedPreference()
        if(url.contains("single-product.php?pro_id") ||
            url.startsWith("https://shopfront.in.example/") ||
            url.startsWith("https://shopfront.co.example/") ||
            url.startsWith("https://brightmart.example/")
        ){
            var pro_id = ""
            var c = ""
            var s = ""
            var m = ""
            var lang = ""

            if (url.isNotEmpty()){
                pro_id = ""
                // Splits on "&" and tests each part against an else-if chain where the first match
                // wins. For example, "…/single-product.php?pro_id=42&lang=2&c=sale" gives pro_id
                // "42", lang "2", and c "sale", which is stored as USER_CAMPAIGN.
                val regex = url.split("&")
                val splited = regex.dropLastWhile { it.isEmpty() }.toTypedArray()
                for (str in splited){
                    System.out.println("== diya url : "+str)

                    if (str.contains("single-product.php?pro_id")){
                        // Takes the text from "pro_id=" onward and removes the marker, so
                        // "…php?pro_id=42" becomes "42".
                        pro_id = str.substring(str.indexOf("pro_id=")).trim().replace("pro_id=","")
                    }else if (str.contains("lang=")){
                        lang = str.trim().replace("lang=","")
                    }else if (str.contains("langid=")){
                        lang = str.trim().replace("langid=","")
                    }else if (str.contains("?id=") || str.trim().startsWith("id=") || str.trim().startsWith("pro_id=")){
                        // Handles "?id=7", "id=7" or "pro_id=7" parts: the substring starts at
                        // "id=" and the marker is removed, giving "7".
                        pro_id = str.substring(str.indexOf("id=")).trim().replace("id=","")
                    }else if (str.contains("c=")){
                        c = str.trim().replace("c=","")

                        if (c.trim().isNotEmpty())
                        preference.putString(context,"USER_CAMPAIGN","$c")
                    }else if (str.contains("s=")){
                        s = str.trim().replace("s=","")

                        if (s.trim().isNotEmpty())
                        preference.putString(context,"USER_SOURCE","$s")
                    }else if (str.contains("m=")){
                        m = str.trim().replace("m=","")

                        if (m.trim().isNotEmpty())
                        preference.putString(context,"USER_MEDIUM","$m")
                    }
                }
            }

            System.out.println("== diya pro_id : $pro_id")
            System.out.println("== diya c : $c")
            System.out.println("== diya s : $s")
            System.out.println("== diya m : $m")
            System.out.println("== diya lang : $lang")

            // A language from the link is stored only if none is saved yet. With no language in
            // the link, the manifest default fills a blank preference instead.
            if (lang.trim().isNotEmpty()) {
                if (preference.getString(context, "USER_LANGUAGE").trim().isEmpty()) {
                    preference.putString(context, "USER_LANGUAGE", lang)
                }
            } else {
                if (preference.getString(context, "USER_LANGUAGE").trim().isEmpty()) {
                    preference.putString(context, "USER_LANGUAGE", "${getMetaValue(context, "app_language_id_diya_store")}")
                }
            }

            val intent = Intent(context, DiyaProductView::class.java)
            intent.putExtra("activity_from","diyastore")
            intent.putExtra("product_id","$pro_id")
            context.startActivity(intent)

            // Only when called from a service-style entry activity is the caller finished, after
            // the product screen has been started.
            if (from_service){
                context.finish()
            }
        }
    }

    @JvmStatic
    private fun shareTo(app: ResolveInfo, content: String, context: Context) {
        if (app.activityInfo.packageName == "com.whatsapp"){

            // Percent is escaped first so the % signs added by the later escapes are not escaped
            // again. For example, "50%+A&B#" becomes "50%25%2BA%26B%23".
            val percentEscaped = content.replace("%","%25")
            val ampersandEscaped = percentEscaped.replace("&","%26")
            val plusEscaped = ampersandEscaped.replace("+","%2B")
            val escaped = plusEscaped.replace("#","%23")

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/*"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.diya_app_name))
            val url = "whatsapp://send?text=$escaped"
            // The action set earlier is overwritten here. Setting data also clears the type set
            // above, so the intent resolves on the URI and package alone.
            sendIntent.action = Intent.ACTION_VIEW
            sendIntent.data = Uri.parse(url)
            sendIntent.setPackage("com.whatsapp")
            context.startActivity(sendIntent)
        }else{
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.diya_app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT,"$content")
            // Targets the exact activity from the ResolveInfo, so no chooser is shown.
            shareIntent.component = ComponentName(app.activityInfo.packageName, app.activityInfo.name)
            shareIntent.type = "text/*"
            context.startActivity(shareIntent)
        }
    }

    @JvmStatic
    fun showShareDialog(context: Context, result: String): Dialog? {
        var content = result

        // Each <tt>…</tt> section is cut out and kept aside. Only the text outside those sections
        // goes through Html.fromHtml and TamilConverter.convertToTamil, and the sections are then
        // restored with only their HTML decoded.
        val array: Array<String>? = splitBetween(result, "<tt>", "</tt>")

        if (array != null){

            Log.e("strrr","" + array.size)

            // Mask the <tt> sections so the Tamil conversion leaves them untouched
            for (i in array.indices) {
                val str: String = array[i]

                // Placeholders look like ((?))0((?)) and must come out of both conversions
                // unchanged for the restore loop below to find them.
                content = content.replace(str, "((?))$i((?))")
                Log.e("strrrr1",content)
            }

            content = android.text.Html.fromHtml(content).toString()
            content = TamilConverter.convertToTamil(0, content)

            for (i in array.indices) {
                content = content.replace("((?))$i((?))", android.text.Html.fromHtml(array[i]).toString())
                Log.e("strrrr2",content)
            }

            // Each find entry is replaced by the entry at the same index in replace, so the two
            // arrays must stay the same length and aligned.
            val find = arrayOf<String>("&#36;", "&#8242;", "&#39;")
            val replace = arrayOf<String>("$", "′", "′")
            for (i in find.indices) {
                content = content.replace(find[i], replace[i])
            }
        }else{
            println("===content $content")
            // Without <tt> sections, the conversion runs only when the text contains face=bamini;
            // otherwise the content is used as received.
            if (content.contains("face=bamini")){

                content = android.text.Html.fromHtml(content).toString()
                content = TamilConverter.convertToTamil(0, content)

                val find = arrayOf<String>("&#36;", "&#8242;", "&#39;")
                val replace = arrayOf<String>("$", "′", "′")
                for (i in find.indices) {
                    content = content.replace(find[i], replace[i])
                }
            }
        }

        content = content.replace("&","&")

        // SHARE_FROM_FCM is a one-shot flag: it is cleared before use, and the share content from
        // getShareContent is added above and below the message.
        if (preference.getInt(context,"SHARE_FROM_FCM") == 1){
            preference.putInt(context,"SHARE_FROM_FCM",0)
            content = """
     ${getShareContent(context)}
     
     $content
     
     ${getShareContent(context)}
     """.trimIndent()
        }

        dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog!!.setContentView(R.layout.diya_dialog_share)
        val listView = dialog!!.findViewById<ListView>(R.id.share_list)

        // shareList must be assigned before the adapter is set, because ShareAppAdapter reads it
        // through getShareList.
        shareList = queryShareApps(context)

        if (shareList != null) {
            listView.adapter = ShareAppAdapter(context)
            listView.setOnItemClickListener { adapterView, view, i, l ->
                shareTo(shareList!![i], content, context)
                dialog!!.dismiss()
            }
        }

        return dialog
    }

    @JvmStatic
    private fun queryShareApps(context: Context): List<ResolveInfo> {
        val myIntent = Intent("android.intent.action.SEND", null)
        myIntent.putExtra("android.intent.extra.TEXT", "This is my text to send.")
        myIntent.type = "text/plain"
        return context.packageManager.queryIntentActivities(myIntent, 0)
    }

    // Returns the substrings found between each open and close marker, or null if there are none
    @JvmStatic
    fun splitBetween(str: String?, open: String, close: String): Array<String>? {
        // Null text or an empty marker gives null; empty text gives an empty array; text with no
        // complete marker pair gives null. For example, "a<tt>x</tt>b<tt>y</tt>" gives ["x", "y"].
        if (str == null || TextUtils.isEmpty(open) || TextUtils.isEmpty(close)) {
            return null
        }
        val strLen = str.length
        if (strLen == 0) {
            return emptyArray()
        }
        val closeLen: Int = close.length
        val openLen: Int = open.length
        val list: MutableList<String> = ArrayList<String>()
        var pos = 0
        // Each close is searched after its own open, and scanning resumes past that close. Nested
        // markers are not paired, and an open with no later close ends the scan.
        while (pos < strLen - closeLen) {
            val start: Int = str.indexOf(open, pos)
            if (start < 0) {
                break
            }
            val end: Int = str.indexOf(close, start + openLen)
            if (end < 0) {
                break
            }
            list.add(str.substring(start + openLen, end))
            pos = end + closeLen
        }
        return if (list.isEmpty()) {
            null
        } else list.toTypedArray()
    }

    @JvmStatic
    fun showCenteredToast(context:Context?, str:String){
        // Same as showToast, but centred on the screen.
        val toast = Toast.makeText(context, "$str", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToast(context:Context?, str:String){
        val toast = Toast.makeText(context, "$str", Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Draws one row per entry of the static share list with the app's icon, label and package
     * name. The count and rows come from getShareList, which must be non-null while the adapter is
     * attached.
     */
    class ShareAppAdapter(private val context:Context) : BaseAdapter(){

        private val packageManager = context.packageManager

        override fun getCount(): Int {
            return getShareList()!!.size
        }

        override fun getItem(position: Int): Any {
            return getShareList()!![position]
        }

        override fun getItemId(position: Int): Long {
            // Rows carry no stable id, so every position reports 0.
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view : View?

            val viewHolder : ViewHolder

            // A new row is inflated and its three views cached in a ViewHolder on the tag; a
            // recycled row reuses that holder instead of looking the views up again.
            if(convertView == null){

                viewHolder = ViewHolder()

                view = LayoutInflater.from(context).inflate(R.layout.diya_layout_share_app, parent,false)

                viewHolder.setIconView(view.findViewById(R.id.iv_logo))
                viewHolder.setNameView(view.findViewById(R.id.tv_app_name))
                viewHolder.setPackageView(view.findViewById(R.id.tv_app_package_name))

                view.tag = viewHolder

            }else{
                view = convertView

                viewHolder = view.tag as ViewHolder
            }

            // Icon and label are loaded through the PackageManager each time a row is bound.
            val resolveInfo = getShareList()!![position]

            viewHolder.getIconView()!!.setImageDrawable(resolveInfo.loadIcon(packageManager))
            viewHolder.getNameView()!!.text = resolveInfo.loadLabel(packageManager)
            viewHolder.getPackageView()!!.text = resolveInfo.activityInfo.packageName

            return view
        }
    }

    /**
     * Caches the three row views found once at inflation, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private var iconView: ImageView? = null
        private var nameView: TextView? = null
        private var packageView: TextView? = null

        fun getIconView(): ImageView? {
            return iconView
        }

        fun getNameView(): TextView? {
            return nameView
        }

        fun getPackageView(): TextView? {
            return packageView
        }

        fun setIconView(iconView: ImageView?) {
            this.iconView = iconView
        }

        fun setNameView(nameView: TextView?) {
            this.nameView = nameView
        }

        fun setPackageView(packageView: TextView?) {
            this.packageView = packageView
        }
    }

}
