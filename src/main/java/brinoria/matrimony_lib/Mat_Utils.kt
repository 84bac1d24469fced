package brinoria.matrimony_lib

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Activity.Mat_Payment_Second
import brinoria.matrimony_lib.imageview.Mat_ImageLoadingUtils

import org.json.JSONException
import org.json.JSONObject

import toast.ToastHelper

object Mat_Utils {
    /**
     * Created anew by compressAndSaveImage just before use; reading it before any assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var img_utils: Mat_ImageLoadingUtils
    /**
     * Text source fetched by loadWarningMessage, whose lines hold '#'-separated variants picked by
     * index per language.
     */
    private val warningMsgUrl = "https://storage.example/notices/warning_msg.html"
    /**
     * Mutable global overwritten by every setLocale call with the stored mat_lang preference, or
     * an empty string when that preference reads as null.
     */
    var lang =  ""

    /**
     * Recipient for getFeedbackEmail and the mailto handling in loadUrlInWebViewprivacy; the
     * fallback intent there repeats the same address as a literal, so both must change together.
     */
    private val feedbackEmail = "feedback@portal.example"
    val websiteUrl = "https://portal.example/"
    /**
     * Holds the same value as adminApiUrl but is private and exposed only through getApiUrl.
     */
    private val apiUrl = "https://portal.example/admin/api/"
    val adminApiUrl = "https://portal.example/admin/api/"
    /**
     * Base for the plan page links built by openPlanPayment and openWhatsappPlanPayment, which
     * append a path and query string to it.
     */
    val siteUrl = "https://portal.example/"
    /**
     * Ends with '?', so callers append query parameters directly without a separator.
     */
    private val paytmRedirectUrl = "https://portal.example/admin/PaytmKit/pgRedirect_v1.php?"
    val mapiUrl = "https://portal.example/admin/api/mapi_v3.php"
    /**
     * Ends with 'uid=', so the request is formed by appending the user id.
     */
    val payHistoryUrl = "https://portal.example/admin/api/payhistory.php?uid="
    /**
     * These page constants end with '?' so a query string can follow directly.
     */
    val termsUrl = "https://portal.example/tc_matrimoney.php?"
    val faqUrl = "https://portal.example/faq_matrimoney.php?"
    val securityUrl = "https://portal.example/secure_matrimony.php?"
    val aboutUrl = "https://portal.example/about_matrimoney.php?"
    /**
     * Ends with 'userid=' and follows the same append-the-id pattern.
     */
    val referralUrl = "https://portal.example/referral/1/?userid="
    val bankAccountUrl = "https://portal.example/bank_account_details.php?"
    val noticeUrl = "https://portal.example/important_notice.php?"
    val franchiseUrl = "https://portal.example/franchise.php?"

    /**
     * Derives the MIME type from the file extension in the URL; the lookup returns null when the
     * extension is absent or unknown. downloadImage passes a name ending in .jpeg.
     */
    private fun getMimeType(url: String): String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
    }

    /**
     * Shrinks the image to fit a 612x816 box, applies the EXIF rotation and writes it as WebP at
     * quality 100. It reads only the bounds, computes the target size, decodes with a sample size,
     * draws onto a target-size canvas through a scale matrix, rotates, then overwrites the output.
     * Pixels are read from the path returned by getRealPathFromUri and written to the raw path
     * argument.
     */
    private fun compressAndSaveImage(path: String, mContext: Context) {
        val filename = getRealPathFromUri(path,mContext)

        // bitmap factory
        val options = BitmapFactory.Options()

        // downsizing image as it throws OutOfMemory Exception for larger
        // images
        // When inJustDecodeBounds is set to true, the decoder will return
        // null (no bitmap), but the out... fields will still be set
        options.inJustDecodeBounds = true
        // In bounds-only mode this returns null; only outWidth and outHeight are filled, for the
        // size arithmetic below.
        var bmp = BitmapFactory.decodeFile(filename, options)
        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // Width over height: a 3:4 portrait image gives 0.75, the same ratio as the 612x816 box.
        val imgRatio: Float =
            actualWidth / actualHeight.toFloat()//We are storing the ratio in this variable.
        val maxHeight: Float = 816.0f
        val maxWidth: Float = 612.0f

        //We cannot let the image's height and width go out of the boundary, so we check it.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Comparing with the box ratio 0.75 decides which side is bound. Example: 600x1200
            // (ratio 0.5, too tall) becomes width 816/1200*600 = 408 and height 816. 2000x1000
            // (ratio 2.0) becomes height 612/2000*1000 = 306 and width 612. 1200x1600 (exactly
            // 0.75) takes the else branch and becomes 612x816. Images already inside the box keep
            // their size.
            if (imgRatio < 3 / 4.toFloat()) {

                //If Height is greater, then we divide by the factor of (Original height/Boundary height) to scale it.
                actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
                actualHeight = maxHeight.toInt()
            } else if (imgRatio > 3 / 4.toFloat()) {

                //Similarly If Width is greater, then we divide by the factor of (Original width/Boundary width) to scale it.
                actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
                actualWidth = maxWidth.toInt()
            } else {
                actualHeight = maxHeight.toInt()
                actualWidth = maxWidth.toInt()

            }
        }

        //Scaling down the image, so we wouldn't get OutOfMemory Exception when we try to load it.
        img_utils = Mat_ImageLoadingUtils(mContext)
        // calculateInSampleSize receives the options while they still hold the bounds from the
        // first decode, together with the target size, so this call must come before the full
        // decode.
        options.inSampleSize = img_utils.calculateInSampleSize(options, actualWidth, actualHeight)
        // Turning bounds-only mode off makes the next decodeFile return pixels; the 16 KB array
        // below is given to the decoder as temporary storage.
        options.inJustDecodeBounds = false
        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)

        try {
            bmp = BitmapFactory.decodeFile(filename, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        var scaledBitmap: Bitmap? = null
        try {
            //Setting the scaledBitmap to ARGB_8888 format, which gives best quality.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        // After the full decode, outWidth and outHeight describe the decoded, sampled bitmap, so
        // these ratios map it exactly onto the target. Example: a 1000-pixel-wide source decoded
        // at sample size 2 is 500 wide, and a target width of 408 gives ratioX 0.816.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        // Scaling about the centre, with the bitmap drawn centred on the same point, makes the
        // scaled image fill the target canvas edge to edge.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaleMatrix)
        // FILTER_BITMAP_FLAG smooths the scaling instead of sampling nearest pixels.
        canvas.drawBitmap(bmp, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

        //check the rotation of the image and display it properly
        val exif: ExifInterface
        try {
            exif = ExifInterface(filename!!)
            // A missing tag reads as the default 0, which matches no branch, so the matrix stays
            // identity and the bitmap is not rotated.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val matrix = Matrix()
            // EXIF values 6, 3 and 8 are mapped here to clockwise rotations of 90, 180 and 270
            // degrees; every other value leaves the image unrotated.
            if (orientation == 6) {
                matrix.postRotate(90F)
            } else if (orientation == 3) {
                matrix.postRotate(180F)
            } else if (orientation == 8) {
                matrix.postRotate(270F)
            }
            // A 90 or 270 degree rotation swaps the output dimensions, so 408x816 becomes 816x408;
            // the true flag filters during the transform.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var out: FileOutputStream? = null
        try {
            // Opening the stream truncates the file at path, which is why all pixels are decoded
            // into memory before this point.
            out = FileOutputStream(path)

            //write the compressed bitmap at the destination specified by path.
            scaledBitmap!!.compress(Bitmap.CompressFormat.WEBP, 100, out)

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the descriptor whether compress succeeds or opening
            // failed; exceptions other than FileNotFoundException still propagate after the close.
            out?.close()
        }

    }

    /**
     * Returning true marks the long press as consumed, so the WebView skips its default long-press
     * handling such as text selection.
     */
    private fun ignoreLongClick(view: View): Boolean {
        return true
    }

    /**
     * Maps the stored mat_lang preference to a locale: ta and te pass through, en passes an empty
     * code to setLocale, and any other or missing value leaves the locale unchanged. A null
     * context does nothing.
     */
    @JvmStatic
    fun applySavedLanguage(context: Context?) {
        val pref = Mat_SharedPreference()
        if (context != null) {
            if (pref.readString(context, "mat_lang") == "ta") {
                setLocale(context,"ta")
            }else if (pref.readString(context, "mat_lang") == "te") {
                setLocale(context,"te")
            }else if (pref.readString(context, "mat_lang") == "en") {
                setLocale(context,"")
            }
        }
    }

    /**
     * Stores one push payload as a row in mat_notification, after creating the table and applying
     * the one-time column additions. The payload must carry date, time, goto, user_id, action and
     * language. A missing key throws JSONException, which is logged and leaves no row, and the
     * database is closed in every case.
     */
    @JvmStatic
    fun saveNotification(jsonObject: JSONObject, mContext: Context) {
        val database: SQLiteDatabase
        val pref = Mat_SharedPreference()
        // getLastNotificationId, markNotificationShown and saveSearchPreferences open the same
        // database name, so they share this file.
        database = mContext.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        database.execSQL("CREATE TABLE IF NOT EXISTS mat_notification (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,mat_tit VARCHAR,mat_tit_ta VARCHAR,mat_msg VARCHAR,mat_msg_ta VARCHAR,date VARCHAR,time VARCHAR,isshow INT(4) default 0,mat_bm VARCHAR,mat_bm_ta VARCHAR,goto VARCHAR,user_id VARCHAR,actions VARCHAR);")
        // Each migration runs while its preference flag is still empty. The flag is written before
        // the ALTER, so the column addition is not attempted again; ADD COLUMN on a column that
        // already exists raises an SQLiteException.
        if (pref.readString(mContext, "alter_table_noti") == "") {
            pref.writeString(mContext, "alter_table_noti", "yes")
            database.execSQL("ALTER TABLE mat_notification ADD COLUMN main_user_id VARCHAR")
        }
        if (pref.readString(mContext, "alter_table_noti_one") == "") {
            pref.writeString(mContext, "alter_table_noti_one", "yes")
            database.execSQL("ALTER TABLE mat_notification ADD COLUMN photo VARCHAR")
        }
        // The three Telugu columns share one flag, so they are added together.
        if (pref.readString(mContext, "add_telugu") == "") {
            pref.writeString(mContext, "add_telugu", "yes")
            database.execSQL("ALTER TABLE mat_notification ADD COLUMN mat_tit_te VARCHAR")
            database.execSQL("ALTER TABLE mat_notification ADD COLUMN mat_msg_te VARCHAR")
            database.execSQL("ALTER TABLE mat_notification ADD COLUMN mat_bm_te VARCHAR")
        }
        try {
            val date = jsonObject.getString("date")
            val time = jsonObject.getString("time")
            val goto = jsonObject.getString("goto")
            val userId = jsonObject.getString("user_id")
            val actions = jsonObject.getString("action")
            val content: String
            val title: String
            val bm: String
            var content_ta = ""
            var title_ta = ""
            var bm_ta = ""
            var content_te = ""
            var title_te = ""
            var bm_te = ""
            // An empty language value selects the single-language form, and the ta and te columns
            // are stored as empty strings.
            if (jsonObject.getString("language") == "") {
                title = jsonObject.getString("title")
                content = jsonObject.getString("message")
                bm = jsonObject.getString("bm")
                content_ta = ""
                title_ta = ""
                bm_ta = ""
                content_te = ""
                title_te = ""
                bm_te = ""
            } else {
                // Here language is itself a JSON string, and en, ta and te are nested JSON
                // strings, each with title, message and bm; the English values fill the base
                // columns.
                val lang = JSONObject(jsonObject.getString("language"))
                val enObject = JSONObject(lang.getString("en"))

                val enTit = enObject.getString("title")
                val enMsg = enObject.getString("message")
                val enBM = enObject.getString("bm")

                val taObject = JSONObject(lang.getString("ta"))

                val taTit = taObject.getString("title")
                val taMsg = taObject.getString("message")
                val taBM = taObject.getString("bm")

                val teObject = JSONObject(lang.getString("te"))

                val teTit = teObject.getString("title")
                val teMsg = teObject.getString("message")
                val teBM = teObject.getString("bm")
                title = enTit
                content = enMsg
                bm = enBM
                content_ta = taMsg
                title_ta = taTit
                bm_ta = taBM
                content_te = teMsg
                title_te = teTit
                bm_te = teBM
            }
            // Bound arguments keep quotes in titles and messages from breaking the statement;
            // main_user_id is filled from the user_id preference as it stands at save time.
            database.execSQL("INSERT INTO mat_notification" +
                    "(mat_tit,mat_msg,mat_bm,date,time,goto,user_id," +
                    "actions,mat_tit_ta,mat_msg_ta,mat_bm_ta,main_user_id,mat_tit_te,mat_msg_te,mat_bm_te) values " +
                    "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                    arrayOf<Any?>(title, content, bm, date, time, goto, userId, actions, title_ta, content_ta, bm_ta, pref.readString(mContext, "user_id"), title_te, content_te, bm_te))
        } catch (je: JSONException) {
            je.printStackTrace()
        } finally {
            database.close()
        }
    }

    /**
     * Returns the id from the last row of an unordered select on mat_notification, or 0 when the
     * table is empty. The table must already exist, since only saveNotification creates it;
     * otherwise rawQuery throws. The cursor is closed by use and the database in finally.
     */
    @JvmStatic
    fun getLastNotificationId(mContext: Context): Int {
        val mDb = mContext.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        return try {
            mDb.rawQuery("select id from mat_notification", null).use { cursor ->
                if (cursor.moveToLast()) cursor.getInt(0) else 0
            }
        } finally {
            mDb.close()
        }
    }

    /**
     * Sets isshow, which defaults to 0 on insert, to 1 for the row whose id matches notiId; an
     * unknown id updates nothing.
     */
    @JvmStatic
    fun markNotificationShown(mContext: Context, notiId: String) {
        val database: SQLiteDatabase
        database = mContext.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        database.execSQL("update mat_notification set isshow='1' where id=?", arrayOf<Any?>(notiId))
        database.close()
    }

    /**
     * Refreshes the global lang from the mat_lang preference (not from langCode), then makes
     * langCode the JVM default locale and applies it to this context's Resources through
     * updateConfiguration. The Locale constructor rejects null, so langCode must be non-null; an
     * empty code gives a locale with no language.
     */
    @JvmStatic
    fun setLocale(activity: Context, langCode: String?) {

        lang = Mat_SharedPreference().readString(activity, "mat_lang") ?: ""

        val locale = Locale(langCode)
        Locale.setDefault(locale)
        val resources: Resources = activity.getResources()
        val apn = resources.getConfiguration()
        apn.setLocale(locale)
        resources.updateConfiguration(apn, resources.getDisplayMetrics())
    }

    /** Polls until the download ends; true when it completed (false when it failed or was removed). */
    private fun pollDownloadProgress(downloadID: Long, manager: DownloadManager, mProgressDialog: ProgressDialog): Boolean {
        // Blocks the calling thread, querying the download by id every 500 ms; downloadImage runs
        // it on a worker thread. Pending, running and paused states all keep the loop going.
        while (true) {
            val q = DownloadManager.Query()
            q.setFilterById(downloadID)
            val cursor = manager.query(q)
            if (!cursor.moveToFirst()) {
                cursor.close()
                mProgressDialog.dismiss()
                return false
            }
            val bytes_downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val bytes_total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            // The total is unknown (-1, or 0) until the server has sent it.
            val downloadProgress = if (bytes_total > 0) bytes_downloaded * 100L / bytes_total else 0L
            cursor.close()
            // Both final states dismiss the progress dialog before returning, so the dialog closes
            // whichever way the download ends.
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                mProgressDialog.dismiss()
                return status == DownloadManager.STATUS_SUCCESSFUL
            }
            Thread.sleep(500)
        }
    }

    /**
     * Reads other_app_name from this app's manifest meta-data. The default survives only when the
     * package lookup throws; if the key is absent, Bundle.getString returns null and so does this
     * method.
     */
    fun getOtherAppName(context: Context): String? {
        var appName: String? = "Other App"
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appName = ai.metaData.getString("other_app_name")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * Loads the class named by the MAIN_CLASS manifest meta-data entry; returns null when
     * Class.forName cannot find it.
     */
    fun getMainClass(context: Context): Class<*>? {
        var ApplicationClass: Class<*>? = null
        var mainClass = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            mainClass = ai.metaData.getString("brinoria.matrimony_lib.MAIN_CLASS")!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        try {
            ApplicationClass = Class.forName(mainClass)
        } catch (e: ClassNotFoundException) {
        }
        return ApplicationClass
    }

    /**
     * Uses the same meta-data lookup as getOtherAppName, for the other_app_package_name key.
     */
    fun getOtherAppPackageName(context: Context): String? {
        var appName: String? = "com.example.otherapp"
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appName = ai.metaData.getString("other_app_package_name")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * Turns a URI string into a file path. When the resolver gives no cursor, the URI's own path
     * part is returned; otherwise the DATA column of the first row is returned.
     * getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA column.
     */
    fun getRealPathFromUri(contentUri: String?, mContext: Context): String? {
        val uri: Uri = Uri.parse(contentUri)
        val cursor: Cursor? = mContext.contentResolver.query(uri, null, null, null, null)
        return if (cursor == null) {
            uri.path
        } else {
            cursor.use {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                cursor.getString(idx)
            }
        }
    }

    fun getDateStamp(): String {

        val now = Calendar.getInstance()
        // Packs the date as YYYYMMDD by place value: year times 10000, plus month times 100, plus
        // day. Calendar months start at 0, hence the +1; month index 0 and day 7 add 107, which
        // reads as 0107 after the year digits.
        val nowDate = now[Calendar.YEAR] * 10000 + (now[Calendar.MONTH] + 1) * 100 + now[Calendar.DAY_OF_MONTH]

        return "" + nowDate
    }

    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view's window token identifies which window's keyboard to hide, and flag 0 hides it
        // whether it was opened implicitly or explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Copies the image behind uri into filesDir/fileName under a timestamped name, compresses that
     * copy in place through compressAndSaveImage, then stores its path in the preference named
     * key. If copying throws, the method returns before compression, and the preference is not
     * written.
     */
    fun saveImageFromUri(uri: Uri?, fileName: String?,key: String ,context: Context) {
        // At 9:05:03 the time part is 90503, giving <date>_90503_image.webp; two saves within the
        // same second produce the same name, and the second overwrites the first.
        val name = getDateStamp()+"_"+getTimeStamp()

        val directory = context.filesDir
        val file = File(directory, fileName)
        // mkdirs treats fileName as a directory under filesDir and creates every missing level of
        // a nested name such as a/b.
        if (!file.exists()) file.mkdirs()
        val destinationFile = File(file.absolutePath, "${name}_image.webp")

        val buffer = ByteArray(1024)
        try {
            context.contentResolver.openInputStream(uri!!).use { inputStream ->
                FileOutputStream(destinationFile).use { outputStream ->
                    while (true) {
                        // read returns -1 at end of stream, which ends the loop; only the bytes
                        // actually read are written.
                        val byteCount: Int = inputStream!!.read(buffer)
                        if (byteCount <= 0)
                            break
                        outputStream.write(buffer.copyOfRange(0, byteCount.coerceAtLeast(0)))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val imagePath = destinationFile.toString()
        compressAndSaveImage(imagePath, context)

        val pref = Mat_SharedPreference()
        pref.writeString(context,""+key,destinationFile.path)
    }

    fun getTimeStamp(): String {
        val now = Calendar.getInstance()
        // Packs HHMMSS the same way without zero padding, so 9:05:03 gives 90503 (five digits)
        // while 14:05:03 gives 140503.
        val nowTime = now[Calendar.HOUR_OF_DAY] * 10000 + now[Calendar.MINUTE] * 100 + now[Calendar.SECOND]
        return "" + nowTime
    }

    /**
     * Reports true only when the active network has Wi-Fi or cellular transport; other transports
     * such as Ethernet count as unavailable. It checks the network type, not whether the internet
     * is actually reachable. On API 23 and later it reads NetworkCapabilities; earlier versions
     * read the NetworkInfo type.
     */
    fun isNetworkAvailable(mContext: Context?): Boolean {
        if (mContext == null) {
            return false
        }
        val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(network)
            (capabilities != null) && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        } else {
            val netInfo = cm.activeNetworkInfo
            netInfo != null && (netInfo.type == ConnectivityManager.TYPE_WIFI || netInfo.type == ConnectivityManager.TYPE_MOBILE)
        }
    }

    /**
     * Lists payment choices for showPaymentOptions with a single-choice tick. Entries starting
     * with com. are treated as package names and show that app's icon and label; other entries are
     * labels whose icon is picked by prefix or suffix. checkList is the caller's list, one Boolean
     * per entry, written here and read by handlePaymentOptionClick, so its size must match
     * listApp.
     */
    class Payment_Adapter(private val context: Context, private val listApp: List<String>, private val checkList: MutableList<Boolean>, private val packageManager: PackageManager, what: String?) : BaseAdapter() {
        override fun getCount(): Int {
            return listApp.size
        }

        override fun getItem(position: Int): Any {
            return listApp[position]
        }

        /**
         * Every row reports id 0, so rows can be told apart only by position.
         */
        override fun getItemId(position: Int): Long {
            return 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val viewHolder: Payment_ViewHolder
            // A row view is inflated only when none is recycled, and its child views are kept in a
            // Payment_ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                viewHolder = Payment_ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.mat_payment_list_item, parent, false)!!

                viewHolder.card = convertView.findViewById(R.id.item_crd)
                viewHolder.text = convertView.findViewById(R.id.item_text)
                viewHolder.image = convertView.findViewById(R.id.item_img)
                viewHolder.checkImage = convertView.findViewById(R.id.item_check)

                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as Payment_ViewHolder
            }
            if (listApp[position].startsWith("com.")) {
                // When the package is not installed, NameNotFoundException is logged and the row
                // keeps whatever icon and text the view already held.
                try {
                    val application_icon = context.packageManager.getApplicationIcon(listApp[position])
                    viewHolder.image!!.setImageDrawable(application_icon)
                    val application_name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(listApp[position], PackageManager.GET_META_DATA)) as String
                    viewHolder.text!!.text = application_name
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                // The three checks are independent, so an entry matching more than one pattern
                // ends with the icon of the last match.
                if (listApp[position].startsWith("Credit or ")) {
                    viewHolder.image!!.setImageResource(R.drawable.mat_ic_credit_card)
                }
                if (listApp[position].startsWith("Net Banking")) {
                    viewHolder.image!!.setImageResource(R.drawable.mat_ic_money_transfer)
                }
                if (listApp[position].endsWith("UPI Pay")) {
                    viewHolder.image!!.setImageResource(R.drawable.mat_ic_upi)
                }
                viewHolder.text!!.text = listApp[position]
            }
            // Visibility is set on every bind so a recycled view does not keep another row's tick.
            if (checkList[position]) {
                viewHolder.checkImage!!.visibility = View.VISIBLE
            } else {
                viewHolder.checkImage!!.visibility = View.GONE
            }
            // A click on any card clears every flag and sets this row's flag, so at most one entry
            // is true; notifyDataSetChanged then redraws all ticks. Example: [true, false, false]
            // becomes [false, false, true] after tapping row 2.
            viewHolder.card!!.setOnClickListener { v: View? ->
                for (i in checkList.indices) {
                    checkList[i] = false
                }
                checkList[position] = true
                notifyDataSetChanged()
            }
            return convertView!!
        }
    }

    /**
     * Holds the four child views of one inflated row; Payment_Adapter.getView stores it in the
     * row's tag.
     */
    class Payment_ViewHolder {
        var card: CardView? = null
        var text: TextView? = null
        var image: ImageView? = null
        var checkImage: ImageView? = null
    }

    /**
     * Opens the plan payment page.
     */
    private fun openPlanPayment(context: Context, confirm_dialog: Dialog, what: String, v: View) {
        // When online, closes the dialog and opens Mat_Payment_Activity on the plan page. It
        // passes what through and appends user_id, v_code and mat_lang from preferences, plus the
        // name from getOtherAppName. When offline, it only shows an error toast and the dialog
        // stays open.
        if (isNetworkAvailable(context)) {
            confirm_dialog.dismiss()
            val sharedPreference = Mat_SharedPreference()
            val intent = Intent(context, Mat_Payment_Activity::class.java)
            intent.putExtra("what", what)
            intent.putExtra("link", siteUrl + "plan/1/?userid=" + sharedPreference.readString(context,"user_id") + "&app_via=" + getOtherAppName(context) + "&show_pan=1&loadid=0&v_code=" + sharedPreference.readString(context,"v_code") + "&langID=" + sharedPreference.readString(context,"mat_lang"))
            context.startActivity(intent)
        } else ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Has the shape of a click callback; the view is ignored.
     */
    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Opens Mat_Payment_Activity on link with what fixed to 3 and does no connectivity check,
     * unlike the private overload below.
     */
    fun openPaymentLink(context: Context, link: String?) {
        val intent = Intent(context, Mat_Payment_Activity::class.java)
        intent.putExtra("link", link)
        intent.putExtra("what", "3")
        context.startActivity(intent)
    }

    /**
     * Dialog-driven variant used by showPlanDialog: it checks connectivity first and closes the
     * dialog only when it goes ahead.
     */
    private fun openPaymentLink(context: Context, confirm_dialog: Dialog, link: String?, v: View) {
        if (isNetworkAvailable(context)) {
            confirm_dialog.dismiss()
            val sharedPreference = Mat_SharedPreference()
            val intent = Intent(context, Mat_Payment_Activity::class.java)
            intent.putExtra("link", link)
            intent.putExtra("what", "3")
            context.startActivity(intent)
        } else ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
    }


    /**
     * Method for handling payment confirmation click.
     */
    private fun handlePaymentOptionClick(clickedStates: List<Boolean>, activity: Activity, pref: Mat_SharedPreference, buyPlanId: String?, amount: String, appList: List<String>, upiIntent: Intent, packageManager: PackageManager, dialog: Dialog, link: String, what: String, v: View) {
        // Acts on the entry ticked in clickedStates. It first saves buyPlanId and amount under
        // EMPLOYER_PLAN_ID and EMPLOYER_PLAN_AMOUND, which handlePaymentResponse reads back, then
        // routes by entry type. An entry ending in UPI Pay opens a chooser for upiIntent. Any
        // other label not starting with com. opens Mat_Payment_Second with link and empty data. A
        // package name sends upiIntent straight to that app. UPI results return to the activity
        // with request code 10001.
        if (!clickedStates.contains(true)) {
            ToastHelper.normal(activity, "Select any Payment Option", Toast.LENGTH_SHORT).show()
        } else if (isNetworkAvailable(activity)) {

            // Since the adapter leaves at most one flag true, at most one iteration acts; the
            // first two routes return right after starting.
            for (i in clickedStates.indices) {

                if (clickedStates[i]) {

                    pref.writeString(activity, "EMPLOYER_PLAN_ID", buyPlanId)

                    pref.writeString(activity, "EMPLOYER_PLAN_AMOUND", amount)

                    if (appList[i].endsWith("UPI Pay")) {
                        try {
                            val chooser = Intent.createChooser(upiIntent, "Pay with")
                            // If resolveActivity finds no handler for the chooser, only a toast
                            // appears, and the dialog is still dismissed below.
                            if (null != chooser.resolveActivity(packageManager)) {
                                activity.startActivityForResult(chooser, 10001)
                                dialog.dismiss()
                            } else {
                                ToastHelper.normal(activity, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        dialog.dismiss()
                        return
                    } else {

                        if (!appList[i].startsWith("com.")) {
                            val intent = Intent(activity, Mat_Payment_Second::class.java)
                            intent.putExtra("link", "$link")
                            intent.putExtra("data", "")
                            intent.putExtra("what", "$what")
                            activity.startActivity(intent)
                            dialog.dismiss()
                            return
                        }

                        // setPackage changes the caller's upiIntent itself, so the intent stays
                        // bound to this app if it is reused.
                        upiIntent.setPackage(appList[i])
                        try {
                            // If the start fails, a hint about account registration is shown and
                            // logged; the dialog closes either way.
                            activity.startActivityForResult(upiIntent, 10001)
                        } catch (e: Exception) {
                            ToastHelper.normal(activity, "Please verify, if account added / registered in that app", Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        dialog.dismiss()
                    }
                }
            }
        } else {
            ToastHelper.error(activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Parses the UPI response and forwards the transaction result to Mat_Payment_Second.
     */
    fun handlePaymentResponse(context: Context, responseList: ArrayList<String?>, pref: Mat_SharedPreference, webView: WebView, url: String, orderId: String, link: String?, what: String) {
        // Parses the first element of responseList, an &-separated key=value string, matching keys
        // without regard to case; responseList must not be empty. Example:
        // 'txnId=T1&Status=SUCCESS' gives status success and txnId T1, which is forwarded as
        // TXN_SUCCESS. A null element becomes discard, which has no '=' and so counts as a cancel.
        // Every result other than success is forwarded as TXN_FAILURE, with plan id and amount
        // from the preferences saved by handlePaymentOptionClick.
        if (isNetworkAvailable(context)) {
            val response: String = responseList[0] ?: "discard"
            val dataArray = Regex("&").split(response, 0).toTypedArray()
            var status = ""
            var message = ""
            var txnRef = ""
            var txnId = ""

            for (element in dataArray) {
                // Splitting on every '=' keeps only the text between the first and second '=', so
                // 'txnId=A=B' gives txnId A. Any element without '=' sets the cancel message,
                // which matters only when the status is not success.
                val data = Regex("=").split(element, 0).toTypedArray()
                if (data.size >= 2) {
                    if (data[0].lowercase(Locale.getDefault()) == "Status".lowercase(Locale.getDefault())) {
                        status = data[1].lowercase(Locale.getDefault())
                    } else if (data[0].lowercase(Locale.getDefault()) == "ApprovalRefNo".lowercase(
                            Locale.getDefault()
                        ) || data[0].lowercase(Locale.getDefault()) == "txnRef".lowercase(Locale.getDefault())
                    ) {
                        // ApprovalRefNo and txnRef both fill txnRef, so whichever comes later in
                        // the string wins.
                        txnRef = data[1]
                    } else if (data[0].lowercase(Locale.getDefault()) == "txnId".lowercase(Locale.getDefault())) {
                        txnId = data[1]
                    }
                } else {
                    message = "Payment cancelled by user."
                }
            }

            val amount = pref.readString(context, "EMPLOYER_PLAN_AMOUND")
            val planId = pref.readString(context, "EMPLOYER_PLAN_ID")

            // Only the lowercased value success counts; any other status, including an empty one,
            // goes down the TXN_FAILURE path.
            if (status == "success") {
                ToastHelper.normal(context, "Transaction successful.", Toast.LENGTH_SHORT).show()
                launchPaymentSecond(
                    context,
                    "TXN_" + status.uppercase(Locale.getDefault()),
                    orderId,
                    planId,
                    amount,
                    webView,
                    pref,
                    url,
                    txnId,
                    what
                )
            } else {
                // The two failure branches send the same TXN_FAILURE data and differ only in the
                // toast text and whether the toast shows before or after the launch.
                if ("Payment cancelled by user." == message) {
                    ToastHelper.normal(context, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
                    launchPaymentSecond(
                        context,
                        "TXN_FAILURE",
                        orderId,
                        planId,
                        amount,
                        webView,
                        pref,
                        url,
                        txnId,
                        what
                    )
                } else {
                    launchPaymentSecond(
                        context,
                        "TXN_FAILURE",
                        orderId,
                        planId,
                        amount,
                        webView,
                        pref,
                        url,
                        txnId,
                        what
                    )
                    ToastHelper.normal(context, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a form-encoded body with amount, order id, transaction id, status and payment mode
     * NM_UPI, leaving the date and bank fields empty. It hands this body, with url and what, to
     * Mat_Payment_Second. Each value is URL-encoded as UTF-8, so a space becomes '+' and '&'
     * becomes %26.
     */
    private fun launchPaymentSecond(context: Context, status: String, orderId: String, planId: String?, amount: String?, webView: WebView, pref: Mat_SharedPreference, url: String, transactionId: String, what: String) {
        var postData: String? = null
        try {
            postData = ("TXNAMOUNT=" + URLEncoder.encode(amount, "UTF-8") + "&ORDERID="
                    + URLEncoder.encode(orderId, "UTF-8") + "&TXNID=" + URLEncoder.encode(transactionId, "UTF-8")
                    + "&TXNDATE=" + URLEncoder.encode("", "UTF-8") + "&BANKTXNID=" + URLEncoder.encode("", "UTF-8") + "&BANKNAME="
                    + URLEncoder.encode("", "UTF-8") + "&PAYMENTMODE=" + URLEncoder.encode("NM_UPI", "UTF-8") + "&STATUS="
                    + URLEncoder.encode(status, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The extras are concatenated onto an empty string, so a null value arrives as the text
        // null.
        val intent = Intent(context, Mat_Payment_Second::class.java)
        intent.putExtra("link", "" + url)
        intent.putExtra("data", "" + postData)
        intent.putExtra("what", "" + what)
        context.startActivity(intent)
    }

    private fun openWhatsappPlanPayment(context: Context, confirm_dialog: Dialog, v: View) {
        // Uses the same plan page link as openPlanPayment but fixes what to 3;
        // showWhatsappPlanDialog calls it.
        if (isNetworkAvailable(context)) {
            confirm_dialog.dismiss()
            val sharedPreference = Mat_SharedPreference()
            val intent = Intent(context, Mat_Payment_Activity::class.java)
            intent.putExtra("link", siteUrl + "plan/1/?userid=" + sharedPreference.readString(context,"user_id") + "&app_via=" + getOtherAppName(context) + "&show_pan=1&loadid=0&v_code=" + sharedPreference.readString(context,"v_code") + "&langID=" + sharedPreference.readString(context,"mat_lang"))
            intent.putExtra("what", "3")
            context.startActivity(intent)
        } else ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
    }

    private fun dialNumber(numberList: Array<String>, context: Context, dialog: DialogInterface, which: Int) {
        // ACTION_DIAL only fills the dialer with the chosen number, and the user still places the
        // call, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + numberList[which])
        context.startActivity(intent)
    }

    fun getApiUrl(): String {
        // Only accessor for the private apiUrl.
        return apiUrl
    }

     /**
      * Returns a square of side min(width, height) in which only a circle of radius side/2 keeps
      * the source pixels. The grey circle is drawn first, and SRC_IN then draws the bitmap only
      * where that circle has alpha. The source rect also serves as the destination, so the bitmap
      * is drawn unscaled from the top-left. Example: a 300x200 input gives a 200x200 result with
      * radius 100, showing the left 200 columns. A null input throws through !!.
      */
     fun circleCrop(mBitmap: Bitmap?) :Bitmap {
        val croppedBitmap: Bitmap
        if (mBitmap!!.getWidth() > mBitmap.getHeight())
            croppedBitmap =  Bitmap.createBitmap(mBitmap.getHeight(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888)
        else
            croppedBitmap =  Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getWidth(), Bitmap.Config.ARGB_8888)

        val canvas = Canvas(croppedBitmap)
        val paint = Paint()
        val rect = Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())
        var r = 0f

        if (mBitmap.getWidth() > mBitmap.getHeight())
            r = (mBitmap.getHeight() / 2).toFloat()
        else
            r = (mBitmap.getWidth() / 2).toFloat()

        paint.setAntiAlias(true)
        canvas.drawARGB(0, 0, 0, 0)
        // The circle's colour only supplies alpha for the mask; under SRC_IN its RGB is replaced
        // by the bitmap's pixels.
        paint.setColor(0xff424242.toInt())
        canvas.drawCircle(r, r, r, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(mBitmap, rect, rect, paint)
        return croppedBitmap
    }
    fun getDeviceInfo(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val brand = Build.BRAND
        val product = Build.PRODUCT
        // Joins manufacturer, model, brand and product with hyphens in that order; values that
        // contain hyphens make the result ambiguous to split again.
        return "$manufacturer-$model-$brand-$product"
    }

    fun getFeedbackEmail(): String {
        return feedbackEmail
    }

    /**
     * Logs the standard screen_view analytics event, with the given name as its screen_name
     * parameter.
     */
    fun logScreenView(firebaseAnalytics: FirebaseAnalytics, screenName: String?) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Shows a full-screen dialog that lists listApp through Payment_Adapter and acts on the choice
     * when the price label is tapped. clickedStates starts all false; the adapter writes it and
     * handlePaymentOptionClick reads it, and it lasts only as long as this dialog. Back dismisses
     * the dialog; touches outside do not.
     */
    fun showPaymentOptions(activity: Activity,upiIntent: Intent,buyPlanId: String?,amount: String,link: String,webView: WebView?, pref: Mat_SharedPreference,packageManager: PackageManager,listApp: List<String>,t1: String?,t2: String?,what: String) {

        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.mat_payment_choose_dialog)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val close = dialog.findViewById<ImageView>(R.id.close)
        val price_txt = dialog.findViewById<TextView>(R.id.amount_txt)
        val plan_name = dialog.findViewById<TextView>(R.id.plan_name)
        val price_txt_top = dialog.findViewById<TextView>(R.id.amount_txt_top)
        val mListPayment = dialog.findViewById<ListView>(R.id.payment_list)

        price_txt.text = "PAY NOW \u20B9$amount"
        price_txt_top.text = "\u20B9$amount to Example Services"
        plan_name.text = "Choose a payment option"

        close.setOnClickListener { v: View -> dismissDialog(dialog, v) }

        val clickedStates: MutableList<Boolean> = ArrayList()
        for (i in listApp.indices) {
            clickedStates.add(i, false)
        }
        val adapter: ListAdapter = Payment_Adapter(activity,listApp, clickedStates, packageManager,what)
        mListPayment.adapter = adapter

        // The price label works as the pay button; with nothing ticked, the handler only shows a
        // toast.
        price_txt.setOnClickListener { v: View ->
            handlePaymentOptionClick(clickedStates,activity,pref,buyPlanId,amount,listApp,upiIntent,packageManager,dialog,link,what,v)
        }


        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Reuses the mat_in_active layout with its card hidden. The message depends on plan_available
     * of the first entry in Mat_Match_List_New.fragmentList, so that list must not be empty.
     * Continue goes through the private openPaymentLink with link.
     */
    fun showPlanDialog(context: Context, link: String?) {
        val Dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        Dialog.setContentView(R.layout.mat_in_active)
        val msg = Dialog.findViewById<TextView>(R.id.message)
        val contiue = Dialog.findViewById<TextView>(R.id.buttonContinue)
        val tit = Dialog.findViewById<TextView>(R.id.note_title)
        val card = Dialog.findViewById<CardView>(R.id.card_edit)
        card.visibility = View.GONE
        tit.text = context.resources.getString(R.string.alert)
        contiue.setText(R.string.choose_plan)
        if (Mat_Match_List_New.fragmentList[0].plan_available == "1") {
            msg.setText(R.string.choose_plan_msg_two)
        } else {
            msg.setText(R.string.choose_plan_msg_one)
        }
        contiue.setOnClickListener { v: View -> openPaymentLink(context, Dialog, link, v) }
        Dialog.show()
    }

    /**
     * Same layout and title as showPlanDialog with a fixed message; continue leads to
     * openWhatsappPlanPayment.
     */
    fun showWhatsappPlanDialog(context: Context) {
        val Dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        Dialog.setContentView(R.layout.mat_in_active)
        val msg = Dialog.findViewById<TextView>(R.id.message)
        val contiue = Dialog.findViewById<TextView>(R.id.buttonContinue)
        val tit = Dialog.findViewById<TextView>(R.id.note_title)
        val card = Dialog.findViewById<CardView>(R.id.card_edit)
        card.visibility = View.GONE
        tit.text = context.resources.getString(R.string.alert)
        contiue.setText(R.string.choose_plan)

        msg.setText(R.string.plan_whats_app)
        contiue.setOnClickListener { v: View -> openWhatsappPlanPayment(context, Dialog, v) }
        Dialog.show()
    }

    /**
     * A package counts as installed when getPackageInfo succeeds; NameNotFoundException gives
     * false, and a null name throws through !!.
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }
    /**
     * Drops the first and last characters and removes spaces, so '[98 76]' becomes '9876'. Input
     * shorter than two characters makes substring throw StringIndexOutOfBoundsException.
     */
    fun cleanNumber(text: String): String {
        var str = text
        str = str.substring(1, str.length - 1)
        str = str.replace(" ", "")
        return str
    }


    /**
     * Splits original on commas. With several parts the user picks one from a list; otherwise the
     * single part goes straight to the dialer. Parts are not trimmed, so 'A, B' offers ' B' as the
     * second entry.
     */
    fun dialPhoneNumber(original: String, context: Context) {
        val numberList = Regex(",").split(original, 0).toTypedArray()
        if (numberList.size > 1) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.choose_number)
                .setItems(numberList) { dialog1: DialogInterface, which: Int -> dialNumber(numberList, context, dialog1, which) }
            val alertDialog = builder.create()
            alertDialog.show()
        } else {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + numberList[0])
            context.startActivity(intent)
        }
    }

    /**
     * Converts 'yyyy-MM-dd HH:mm:ss' text to 'dd-MM-yyyy hh:mm aa', reordering the date parts and
     * switching to 12-hour time with a marker; for example, 14:30:00 becomes 02:30 PM. Text that
     * does not parse returns null. Both formats use the default locale, so the AM/PM marker
     * follows it.
     */
    fun formatDateTime(dateTime: String?): String? {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val outputFormat = SimpleDateFormat("dd-MM-yyyy hh:mm aa")
        try {
            val date = inputFormat.parse(dateTime)
            if (date != null) {
                return outputFormat.format(date)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    fun whatsappNotInstalled(context: Context) {
        ToastHelper.warning(context, "Sorry, Whatsapp not install in your mobile").show()
    }

    /**
     * Tries the consumer package com.whatsapp first, then the business package com.whatsapp.w4b.
     * It opens a click-to-chat link carrying toNumber and the URL-encoded message, pinned to that
     * package. Nothing opens if the pinned package cannot resolve the link. Any exception,
     * including the one URLEncoder raises for a null message, is logged and swallowed.
     */
    fun openWhatsapp(toNumber: String, message: String?, context: Context) {
        if (isPackageInstalled(context, "com.whatsapp")) {
            try {
                val pm = context.packageManager
                val waIntent = Intent(Intent.ACTION_VIEW)
                val url =
                    "https://wa.me/" + toNumber + "?text=" + URLEncoder.encode(message, "utf-8")
                waIntent.setPackage("com.whatsapp")
                waIntent.data = Uri.parse(url)
                if (waIntent.resolveActivity(pm) != null) {
                    context.startActivity(waIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (isPackageInstalled(context, "com.whatsapp.w4b")) {
            try
            {
                val pm = context.packageManager
                val waIntent = Intent(Intent.ACTION_VIEW)
                val url = "https://wa.me/"+toNumber+"?text=" + URLEncoder.encode(message, "utf-8")
                waIntent.setPackage("com.whatsapp.w4b")
                waIntent.setData(Uri.parse(url))
                if (waIntent.resolveActivity(pm) != null) {
                    context.startActivity(waIntent)
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        } else {
            ToastHelper.warning(context, "Sorry, Whatsapp not install in your mobile").show()
        }

    }

    /**
     * Writes a default partner-search row into tablename for the current user_id. The row holds an
     * age window derived from the user's profile and the user's own caste, and sets every other
     * filter to its any or does-not-matter label with id [0]. A work value of insert adds a new
     * row with ID set; any other value updates the row whose ID equals user_id.
     */
    fun saveSearchPreferences(tablename: String, context: Context, work: String) {
        val sharedPreference = Mat_SharedPreference()
        val mDb = context.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)

        val tableCursor = mDb.rawQuery("select * from $tablename", null)
        tableCursor.use {
        // The profile row supplies gender_id, birth year, caste and caste_id; caste_id is wrapped
        // in brackets to match the [n] form used by the other filter ids.
        val profileCursor = mDb.rawQuery("select * from profile where userid='${sharedPreference.readString(context, "user_id")}'", null)
            val me_gen: String
            val me_year: Int
            val me_cast: String
            val me_caste_id: String
            if (profileCursor.count != 0) {
                profileCursor.moveToFirst()
                me_gen = profileCursor.getString(profileCursor.getColumnIndexOrThrow("gender_id"))
                me_year = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("year"))
                me_cast = profileCursor.getString(profileCursor.getColumnIndexOrThrow("caste"))
                me_caste_id = "[" + profileCursor.getString(profileCursor.getColumnIndexOrThrow("caste_id")) + "]"
            } else {
                // Without a profile row, caste falls back to Any with id 0 (no brackets), the
                // empty gender leads to the second age branch, and the year is 0.
                me_cast = "Any"
                me_caste_id = "0"
                me_gen = ""
                me_year = 0
            }
            profileCursor.close()

            val cv = ContentValues()
            // Age by calendar year only, ignoring the birthday. With me_year 0 (no profile row)
            // this equals the current year number, which lands in the capped branch with age_to
            // 60.
            val year = Calendar.getInstance()[Calendar.YEAR] - me_year
            // Gender 1 gets a nine-year window ending at the user's age, floored at 18: age 30
            // gives 21 to 30, and age 25 gives 18 to 25. Every other gender value gets nine years
            // starting at the age, capped at 60: age 24 gives 24 to 33, and age 55 gives 55 to 60.
            if (me_gen == "1") {
                if (year - 9 <= 18) {
                    cv.put("age_from", "18")
                    cv.put("age_to", "" + year)
                    cv.put("age_id_from", "18")
                    cv.put("age_id_to", "" + year)
                } else {
                    cv.put("age_from", "" + (year - 9))
                    cv.put("age_to", "" + year)
                    cv.put("age_id_from", (year - 9).toString() + "")
                    cv.put("age_id_to", "" + year)
                }
            } else {
                if (year + 9 >= 60) {
                    cv.put("age_from", "" + year)
                    cv.put("age_to", "60")
                    cv.put("age_id_from", "" + year)
                    cv.put("age_id_to", "60")
                } else {
                    cv.put("age_from", "" + year)
                    cv.put("age_to", "" + (year + 9))
                    cv.put("age_id_from", "" + year)
                    cv.put("age_id_to", (year + 9).toString() + "")
                }
            }
            cv.put("mother_tongue", context.resources.getString(R.string.any))
            cv.put("mother_tongue_id", "[0]")
            cv.put("caste", me_cast)
            cv.put("caste_id", me_caste_id)
            cv.put("marital_status", context.resources.getString(R.string.does_not_matter))
            cv.put("marital_status_id", "[0]")
            cv.put("height_from", "4ft 4in / 132 cms")
            cv.put("height_to", "7ft 2in / 214 cms")
            cv.put("height_id_from", "1")
            cv.put("height_id_to", "33")
            cv.put("weight_from", "41 Kg & Below")
            cv.put("weight_to", "151 Kg")
            cv.put("weight_id_from", "1")
            cv.put("weight_id_to", "111")
            cv.put("body_type", context.resources.getString(R.string.does_not_matter))
            cv.put("body_type_id", "[0]")
            cv.put("complexion", context.resources.getString(R.string.does_not_matter))
            cv.put("complexion_id", "[0]")
            cv.put("disability", context.resources.getString(R.string.does_not_matter))
            cv.put("disability_id", "[0]")
            cv.put("rasi", context.resources.getString(R.string.any))
            cv.put("rasi_id", "[0]")
            cv.put("star", context.resources.getString(R.string.any))
            cv.put("star_id", "[0]")
            cv.put("filter_having_dosham", "Doesn`t Matter")
            cv.put("filter_having_dosham_id", "[0]")
            cv.put("dhosam", "Any")
            cv.put("dhosam_id", "[0]")
            cv.put("country", context.resources.getString(R.string.any))
            cv.put("country_id", "[0]")
            cv.put("state", context.resources.getString(R.string.any))
            cv.put("state_id", "[0]")
            cv.put("city", context.resources.getString(R.string.any))
            cv.put("city_id", "[0]")
            cv.put("eating_habits", context.resources.getString(R.string.does_not_matter))
            cv.put("eating_habits_id", "[0]")
            cv.put("drinking_habits", context.resources.getString(R.string.does_not_matter))
            cv.put("drinking_habits_id", "[0]")
            cv.put("smoking_habits", context.resources.getString(R.string.does_not_matter))
            cv.put("smoking_habits_id", "[0]")
            cv.put("qualification_grouping", context.resources.getString(R.string.any))
            cv.put("qualification_grouping_id", "[0]")
            cv.put("occupation", context.resources.getString(R.string.any))
            cv.put("occupation_id", "[0]")
            cv.put("employed_in", context.resources.getString(R.string.any))
            cv.put("employed_in_id", "[0]")
            cv.put("annual_income", context.resources.getString(R.string.does_not_matter))
            cv.put("annual_income_id", "[0]")
            cv.put("family_status", context.resources.getString(R.string.does_not_matter))
            cv.put("family_status_id", "[0]")
            cv.put("family_type", context.resources.getString(R.string.does_not_matter))
            cv.put("family_type_id", "[0]")
            cv.put("family_value", context.resources.getString(R.string.does_not_matter))
            cv.put("family_value_id", "[0]")
            cv.put("photo_profile", context.resources.getString(R.string.does_not_matter))
            cv.put("photo_profile_id", "[0]")

            cv.put("mother_status_id", "[0]")
            cv.put("mother_status", context.resources.getString(R.string.does_not_matter))
            cv.put("father_status_id", "[0]")
            cv.put("father_status", context.resources.getString(R.string.does_not_matter))
            cv.put("work_country", context.resources.getString(R.string.any))
            cv.put("work_country_id", "[0]")
            cv.put("work_state", context.resources.getString(R.string.any))
            cv.put("work_state_id", "[0]")
            cv.put("work_city", context.resources.getString(R.string.any))
            cv.put("work_city_id", "[0]")

            cv.put("child_id", "[0]")
            cv.put("child", context.resources.getString(R.string.does_not_matter))


            // Any work value other than exactly insert updates; if no row has that ID, the update
            // changes nothing and no row is created.
            if (work != "insert") {
                mDb.update(tablename, cv, "ID =" + sharedPreference.readString(context, "user_id"), null)
            } else {
                cv.put("ID", sharedPreference.readString(
                    context,
                    "user_id"
                ))
                mDb.insert(tablename, null, cv)
            }
        }


    }

    /**
     * Queues imageUrl with DownloadManager into the public Downloads folder as fileName.jpeg, over
     * Wi-Fi or mobile data. It shows a non-cancelable progress dialog and polls on a worker thread
     * until the download ends. Only success posts a toast on the main thread; failure or removal
     * just closes the dialog.
     */
    fun downloadImage(imageUrl: String?, fileName: String, context: Context) {

        val request = DownloadManager.Request(Uri.parse(imageUrl))
        request.setDescription("Matrimony")
        request.setTitle("Matrimony")
        request.allowScanningByMediaScanner()
        // The MIME type comes from the .jpeg extension of the saved name, not from the server's
        // response.
        request.setMimeType(getMimeType("$fileName.jpeg"))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
            "$fileName.jpeg"
        )

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadID = manager.enqueue(request)
        val mProgressDialog = ProgressDialog(context)
        mProgressDialog.setCancelable(false)
        mProgressDialog.setMessage(context.resources.getString(R.string.loading))
        mProgressDialog.show()
        // The Handler targets the main looper because the toast must appear on the UI thread,
        // while the polling thread stays blocked in sleep.
        val main = Handler(Looper.getMainLooper())
        Thread {
            // The Boolean from pollDownloadProgress gates the toast; the dialog is already
            // dismissed inside the poll.
            if (pollDownloadProgress(downloadID, manager, mProgressDialog)) main.post {
                ToastHelper.normal(context,"Download Completed - Path: " + Environment.DIRECTORY_DOWNLOADS + "/$fileName.jpeg", Toast.LENGTH_SHORT).show()
            }
        }.start()

    }

    /** Fetches the notice on a worker thread (callers are on the main thread) and shows it there. */
    fun loadWarningMessage(context: Context, warningBtn: TextView) = Thread {

        // Reads the notice line by line and splits each line on '#': index 0 is shown for ta, 2
        // for te and 1 otherwise, so 'A#B#C' shows A, C or B. Each line overwrites the text, so
        // the last line wins. A line with too few parts throws ArrayIndexOutOfBoundsException,
        // which neither catch below handles.
        try {
            val url: URL = URL(warningMsgUrl)
            val reader = BufferedReader(InputStreamReader(url.openStream()))
            var line: String? = null
            try {
                while (reader.readLine().also { line = it } != null) {
                    val pref = Mat_SharedPreference()
                    val msg  = Regex("#").split(line!!, 0).toTypedArray()
                    if (pref.readString(context, "mat_lang") == "ta") {
                        warningBtn.post { warningBtn.text = msg[0] }
                    }else if (pref.readString(context, "mat_lang") == "te") {
                        warningBtn.post { warningBtn.text = msg[2] }
                    } else {
                        warningBtn.post { warningBtn.text = msg[1] }
                    }
                }
            } finally {
                reader.close()
            }

        } catch (e: MalformedURLException) {
            // Errors are only printed, and the button keeps its previous text.
            System.out.println("Malformed URL: " + e.message)
        } catch (e: IOException) {
            System.out.println("I/O Error: " + e.message)
        }

    }.start()

    /**
     * Show Common Web Dialog from URL.
     */
    fun loadUrlInWebViewprivacy(web_link: String, context: Context) {
        // Shows web_link in a full-screen dialog WebView with JavaScript enabled, a progress
        // overlay tied to page start and finish, and darkening matched by applyForceDark. Long
        // presses are consumed, except on pages whose link contains bank_account_details. Every
        // navigation is intercepted: tel links dial the customer-care numbers, mailto links open a
        // mail chooser, and anything else loads in the same WebView.
        val dialog = Dialog(context, R.style.Mat_AppTheme)
        dialog.setContentView(R.layout.mat_common_web)
        val webview = dialog.findViewById<WebView>(R.id.common_web)
        val center_progress_bar_layout = dialog.findViewById<RelativeLayout>(R.id.center_avi_lay)
        webview.settings.javaScriptEnabled = true
        if (!web_link.contains("bank_account_details")) {
            webview.setOnLongClickListener { view: View -> ignoreLongClick(view) }
        }
        webview.loadUrl(web_link)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true

        applyForceDark(webview, context)

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                center_progress_bar_layout.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                center_progress_bar_layout.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                System.out.println("value:    " + url)
                // The number in the tel link is ignored; customerCare of the first
                // Mat_Match_List_New.fragmentList entry is split on commas instead, so that list
                // must be non-empty and customerCare non-null.
                if (url!!.contains("tel:")) {
                    val customer_care_details = Mat_Match_List_New.fragmentList[0].customerCare
                    val numberList = Regex("\\,").split(customer_care_details!!, 0).toTypedArray()
                    if (numberList.size > 1) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle(R.string.choose_number)
                            .setItems(numberList) { dialog1: DialogInterface, which: Int -> dialNumber(numberList, context, dialog1, which) }
                        val alertDialog = builder.create()
                        alertDialog.show()
                    } else {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + numberList[0])
                        context.startActivity(intent)
                    }
                } else if (url.contains("mailto")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "" + feedbackEmail, null))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    try {
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                "Choose an Email client :"
                            )
                        )
                    } catch (e: Exception) {
                        // If starting the first chooser throws, an ACTION_SEND intent typed
                        // message/rfc822 is tried instead; an exception from that second start is
                        // not caught.
                        val gmail = Intent(Intent.ACTION_SEND)
                        gmail.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@portal.example"))
                        gmail.putExtra(Intent.EXTRA_SUBJECT, "")
                        gmail.putExtra(Intent.EXTRA_TEXT, "")

                        gmail.type = "message/rfc822"
                        context.startActivity(
                            Intent.createChooser(
                                gmail,
                                "Choose an Email client :"
                            )
                        )
                    }
                } else {
                    view?.loadUrl(url)
                }
                // Returning true tells the WebView the app handled the navigation, which is why
                // ordinary URLs are loaded explicitly above.
                return true
            }
        }
        dialog.show()
    }

    /**
     * Consumes long presses the same way ignoreLongClick does.
     */
    private fun ignoreLongClickFranchise(view: View): Boolean {
        return true
    }

    /**
     * Same dialog and WebView setup as loadUrlInWebViewprivacy, but tel links dial the numbers in
     * the link itself, and mailto links get no special handling and are loaded into the WebView.
     */
    fun loadUrlInfranchies(s: String, context: Context) {
        val dialog = Dialog(context, R.style.Mat_AppTheme)
        dialog.setContentView(R.layout.mat_common_web)
        val webview = dialog.findViewById<WebView>(R.id.common_web)
        val center_progress_bar_layout = dialog.findViewById<RelativeLayout>(R.id.center_avi_lay)
        webview.settings.javaScriptEnabled = true
        if (!s.contains("bank_account_details")) {
            webview.setOnLongClickListener { view: View -> ignoreLongClickFranchise(view) }
        }
        webview.loadUrl(s)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true

        applyForceDark(webview, context)

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                center_progress_bar_layout.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                center_progress_bar_layout.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.contains("tel:")) {
                    // Splits the whole URL on commas, so 'tel:111,222' gives ['tel:111', '222']
                    // and the list shows those parts as they are. A pick strips any tel: prefix
                    // and adds it back, so both entries dial correctly. A single part already
                    // starts with tel: and is dialled unchanged.
                    val numberList = Regex("\\,").split(url, 0).toTypedArray()
                    if (numberList.size > 1) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle(R.string.choose_number)
                            .setItems(numberList) { dialog1: DialogInterface, which: Int ->
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:" + numberList[which].removePrefix("tel:"))
                                context.startActivity(intent)
                            }
                        val alertDialog = builder.create()
                        alertDialog.show()
                    } else {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(numberList[0])
                        context.startActivity(intent)
                    }
                } else {
                    view?.loadUrl(url)
                }
                return true
            }
        }
        dialog.show()
    }

    // Show Inactive Dialog
    fun showInactiveDialog(context: Context, what: String) {
        // Same mat_in_active layout as showPlanDialog. A what of 1 or 2 sets the choose-plan
        // message, other values keep the layout's own text, and continue passes what on to
        // openPlanPayment.
        val Dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        Dialog.setContentView(R.layout.mat_in_active)
        val msg = Dialog.findViewById<TextView>(R.id.message)
        val contiue = Dialog.findViewById<TextView>(R.id.buttonContinue)
        val tit = Dialog.findViewById<TextView>(R.id.note_title)
        val card = Dialog.findViewById<CardView>(R.id.card_edit)
        card.visibility = View.GONE
        tit.text = context.resources.getString(R.string.alert)
        contiue.setText(R.string.choose_plan)
        if (what == "1") {
            msg.setText(R.string.choose_plan_msg)
        } else if (what == "2") {
            msg.setText(R.string.choose_plan_msg)
        }
        contiue.setOnClickListener { v: View -> openPlanPayment(context, Dialog, what, v) }
        Dialog.show()
    }

    /**
     * Matches WebView darkening to the app's night mode, and only when the WebView supports
     * FORCE_DARK. On API 29 and later it sets algorithmic darkening and falls back to setForceDark
     * if that call throws; earlier versions call setForceDark directly.
     */
    fun applyForceDark(webview: WebView, context: Context) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Masking uiMode isolates the night bits, and only UI_MODE_NIGHT_YES counts as dark,
            // so an undefined night mode is treated as light.
            val isDarkModeOn = context.resources.configuration
                .uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            if (isDarkModeOn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webview.settings, true)
                    } catch (e: Exception) {
                        WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_ON)
                    }
                } else {
                    WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webview.settings, false)
                    } catch (e: Exception) {
                        WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_OFF)
                    }
                } else {
                    WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
        }
    }

}
