/*
 * Builds and posts two kinds of reminder notifications, one about an unfinished registration and
 * one about unseen matched profiles, choosing Tamil, Telugu or English text from the stored
 * "mat_lang" preference. On Android O and later, construction registers the "Matrimony" channel,
 * and both show methods then post through the framework Notification.Builder under that channel
 * id. Older releases take a NotificationCompat path that relies on priority instead of a channel.
 * The small icon, large icon, title and target activity come from the host app's manifest
 * meta-data. Every notification opens the activity named by meta-data through a TaskStackBuilder
 * stack.
 */
package brinoria.matrimony_lib.Notification_Reciver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.R

/**
 * The constructor context backs the ContextWrapper and the intents built in createIntent, while
 * the show methods use the context passed to them for resources, preferences and builders.
 */
class Mat_NotificationHelper_aleram1(private val context: Context) : ContextWrapper(context) {

    /**
     * Holds the channel only so init can configure it step by step before registering it.
     */
    private var channel: NotificationChannel? = null

    /**
     * Fills the shared companion cache on first read, so all instances reuse one manager after the
     * first lookup.
     */
    private val notificationManager: NotificationManager
        get() {
            if (cachedManager == null) {
                cachedManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            return cachedManager!!
        }

    /**
     * The channel has to exist before any O+ post, because both show methods build with the
     * channel id "Matrimony" and rely on this block having run.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = NotificationChannel("Matrimony", "Matrimony", NotificationManager.IMPORTANCE_DEFAULT)
            channel!!.setLightColor(Color.GREEN)
            channel!!.setShowBadge(true)
            channel!!.enableLights(true)
            // The sound on a channel is fixed once the channel is first created, so later changes
            // here do not reach devices where it already exists.
            channel!!.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            // Private visibility shows the notification on a secure lock screen with its content
            // hidden.
            channel!!.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            // Creating a channel that already exists with the same id does not make a second one,
            // so constructing this helper repeatedly is harmless.
            notificationManager.createNotificationChannel(channel!!)
        }
    }

    /**
     * Picks a text and an action title from the "mat_lang" and "reg_step" preferences, then posts
     * a notification that opens the main activity with that title as the "action" extra.
     */
    fun showRegistrationNotification(context: Context) {

        val lastPrpofilePer: String

        // Registration step the notification leads back to
        var title = "step-41"
        val largeIcon = BitmapFactory.decodeResource(context.resources, largeIconRes)

        // This compat style is applied only on the pre-O path, and the O+ path builds its own
        // style with an empty summary.
        val c_ = NotificationCompat.BigTextStyle()
        c_.setBigContentTitle(appName)
        c_.setSummaryText("Go To")

        // Each language branch has the same structure; any value other than "ta" or "te" falls
        // through to English.
        if (sharedPreference.readString(context, "mat_lang") == "ta") {

            // An empty "reg_step" gets the generic "not completed" text and "step-11"; values "1"
            // and "2" map to 25% with "step-21" and 50% with "step-31".
            if (sharedPreference.readString(context, "reg_step") != "") {

                if (sharedPreference.readString(context, "reg_step") == "1") {
                    lastPrpofilePer =
                        "Exampla மேட்ரிமோனி பகுதியில் உங்கள் Profile விவரங்கள் 25% மட்டுமே பூர்த்தி செய்துள்ளீர்கள். இப்பொழுதே முழுமையாக பூர்த்திசெய்து உங்கள் வரனை தேர்ந்தெடுங்கள்."
                    title = "step-21"
                } else if (sharedPreference.readString(context, "reg_step") == "2") {
                    lastPrpofilePer =
                        "Exampla மேட்ரிமோனி பகுதியில் உங்கள் Profile விவரங்கள் 50% மட்டுமே பூர்த்தி செய்துள்ளீர்கள். இப்பொழுதே முழுமையாக பூர்த்திசெய்து உங்கள் வரனை தேர்ந்தெடுங்கள்."
                    title = "step-31"
                } else if (sharedPreference.readString(context, "reg_step") == "3") {
                    lastPrpofilePer =
                        "Exampla மேட்ரிமோனி பகுதியில் உங்கள் Profile விவரங்கள் 75% மட்டுமே பூர்த்தி செய்துள்ளீர்கள். இப்பொழுதே முழுமையாக பூர்த்திசெய்து உங்கள் வரனை தேர்ந்தெடுங்கள்."
                } else {
                    // Any other non-empty step, for example "4", yields an empty body and an empty
                    // action, so the notification still posts but carries no text.
                    lastPrpofilePer = ""
                    title = ""
                }

            } else {
                lastPrpofilePer =
                    "Exampla மேட்ரிமோனி பகுதியில் உங்கள் Profile விவரங்களை முழுமையாக பூர்த்தி செய்யவில்லை. இப்பொழுதே பூர்த்திசெய்து உங்கள் வரனை தேர்ந்தெடுங்கள்."
                title = "step-11"
            }

        } else if (sharedPreference.readString(context, "mat_lang") == "te") {


            if (sharedPreference.readString(context, "reg_step") != "") {

                if (sharedPreference.readString(context, "reg_step") == "1") {
                    lastPrpofilePer =
                        "మీరు Exampla మ్యాట్రిమోనీలో మీ ప్రొఫైల్ వివరాలను 25% మాత్రమే పూర్తి చేసారు. ఇప్పుడే పూర్తి చేసి, మీ సరిపోలిన ప్రొఫైల్\u200cలను ఎంచుకోండి."
                    title = "step-21"
                } else if (sharedPreference.readString(context, "reg_step") == "2") {
                    lastPrpofilePer =
                        "మీరు Exampla మ్యాట్రిమోనీలో మీ ప్రొఫైల్ వివరాలను 50% మాత్రమే పూర్తి చేసారు. ఇప్పుడే పూర్తి చేసి, మీ సరిపోలిన ప్రొఫైల్\u200cలను ఎంచుకోండి."
                    title = "step-31"
                } else if (sharedPreference.readString(context, "reg_step") == "3") {
                    lastPrpofilePer =
                        "మీరు Exampla మ్యాట్రిమోనీలో మీ ప్రొఫైల్ వివరాలను 75% మాత్రమే పూర్తి చేసారు. ఇప్పుడే పూర్తి చేసి, మీ సరిపోలిన ప్రొఫైల్\u200cలను ఎంచుకోండి."
                } else {
                    lastPrpofilePer = ""
                    title = ""
                }

            } else {
                lastPrpofilePer =
                    "Exampla మ్యాట్రిమోనీ రిజిస్టర్ ప్రాంతం మీ ప్రొఫైల్ వివరాలతో పూర్తిగా సరిపోలడం లేదు. ఇప్పుడే పూర్తి చేసి, మీ సరిపోలిన ప్రొఫైల్\u200cలను ఎంచుకోండి."
                title = "step-11"
            }


        } else {

            if (sharedPreference.readString(context, "reg_step") != "") {

                if (sharedPreference.readString(context, "reg_step") == "1") {
                    lastPrpofilePer =
                        "You have only completed 25% of your profile details in the Exampla Matrimony. Complete it now and select your matched profiles."
                    title = "step-21"
                } else if (sharedPreference.readString(context, "reg_step") == "2") {
                    lastPrpofilePer =
                        "You have only completed 50% of your profile details in the Exampla Matrimony. Complete it now and select your matched profiles."
                    title = "step-31"
                } else if (sharedPreference.readString(context, "reg_step") == "3") {
                    lastPrpofilePer =
                        "You have only completed 75% of your profile details in the Exampla Matrimony. Complete it now and select your matched profiles."
                } else {
                    lastPrpofilePer = ""
                    title = ""
                }

            } else {
                lastPrpofilePer =
                    "The Exampla Matrimony register area does not fully match your profile details. Complete now and select your matched profiles."
                title = "step-11"
            }

        }

        // The big text is only seen on the pre-O path, since the O+ builder receives its own
        // style.
        c_.bigText(lastPrpofilePer)

        // The stack puts the main activity's declared parent activities under the target intent,
        // so Back from the opened screen moves through them.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(mainClass)
        // The action string is passed on as the "action" extra that createIntent adds.
        stackBuilder.addNextIntent(createIntent("two", title))

        // The request code is the current time in milliseconds truncated to Int. Each call
        // therefore gets its own PendingIntent rather than reusing one that matches an earlier
        // intent. On S and later a mutability flag is required, so FLAG_MUTABLE takes the place of
        // FLAG_UPDATE_CURRENT there.
        val resultPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) stackBuilder.getPendingIntent(
                System.currentTimeMillis().toInt(),
                PendingIntent.FLAG_MUTABLE
            ) else stackBuilder.getPendingIntent(
                System.currentTimeMillis().toInt(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        var notification: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The group key is the message text itself, so notifications with identical text share
            // a group.
            notification = Notification.Builder(context, "Matrimony")
                .setSmallIcon(smallIconRes).setLargeIcon(largeIcon).setAutoCancel(true)
                .setColor(Color.parseColor("#FF5769"))
                .setContentIntent(resultPendingIntent).setGroup(lastPrpofilePer + "")
                .setContentText(lastPrpofilePer + "").setStyle(
                    Mat_NotificationHelper_aleram1.createBigTextStyle(
                        appName, "", lastPrpofilePer
                    )
                )

            // A fresh time-based id per call means a new registration reminder is added beside
            // earlier ones rather than replacing them.
            postNotification(System.currentTimeMillis().toInt(), notification)

        } else {

            val id = System.currentTimeMillis().toInt()

            // Before O there are no channels: the channel id is ignored and the priority decides
            // how prominently the notification is shown.
            val not = NotificationCompat.Builder(context, "Matrimony")
                .setSmallIcon(smallIconRes)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.parseColor("#FF5769"))
                .setContentIntent(resultPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setGroup(lastPrpofilePer + "")
                .setContentText(lastPrpofilePer + "")
                .setStyle(c_).build()


            // Posts through a manager fetched from the passed context, not through the cached
            // companion manager.
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mgr.notify(id, not)
        }

    }

    /**
     * Posts a reminder about unseen matched profiles; both "match_count" branches set the same
     * messages, so only "mat_lang" changes the text.
     */
    fun showMatchNotification(context: Context) {

        var lastPrpofilePer: String

        if (sharedPreference.readString(context, "match_count") != "0") {

            lastPrpofilePer = "You have not seen your matched profiles for a long time at Exampla Matrimony, click here to see the suitable profiles for you."

            if (sharedPreference.readString(context, "mat_lang") == "ta") {
                lastPrpofilePer = "Exampla மேட்ரிமோனியில் வெகுநாட்களாக உங்களுக்கான வரன்களை பார்க்காமல் உள்ளீர்கள், இங்கே க்ளிக் செய்து உங்களுக்கு பொருத்தமான வரன்களை பார்க்கவும்."
            } else
                if (sharedPreference.readString(context, "mat_lang") == "te") {
                    lastPrpofilePer = "మీరు Exampla Matrimonyలో చాలా కాలంగా మీ సరిపోలిన ప్రొఫైల్\u200cలను చూడలేదు, మీకు తగిన ప్రొఫైల్\u200cలను చూడటానికి ఇక్కడ క్లిక్ చేయండి."
                }


        } else {

            lastPrpofilePer = "You have not seen your matched profiles for a long time at Exampla Matrimony, click here to see the suitable profiles for you."

            if (sharedPreference.readString(context, "mat_lang") == "ta") {
                lastPrpofilePer = "Exampla மேட்ரிமோனியில் வெகுநாட்களாக உங்களுக்கான வரன்களை பார்க்காமல் உள்ளீர்கள், இங்கே க்ளிக் செய்து உங்களுக்கு பொருத்தமான வரன்களை பார்க்கவும்."
            } else
                if (sharedPreference.readString(context, "mat_lang") == "te") {
                    lastPrpofilePer = "మీరు Exampla Matrimonyలో చాలా కాలంగా మీ సరిపోలిన ప్రొఫైల్\u200cలను చూడలేదు, మీకు తగిన ప్రొఫైల్\u200cలను చూడటానికి ఇక్కడ క్లిక్ చేయండి."
                }


        }

        val largeIcon = BitmapFactory.decodeResource(context.resources, largeIconRes)

        val c_ = NotificationCompat.BigTextStyle()
        c_.setBigContentTitle(appName)
        c_.setSummaryText("Go To")
        c_.bigText(lastPrpofilePer)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(mainClass)
        // The empty action means the opened activity receives "action" as an empty string.
        stackBuilder.addNextIntent(createIntent("two", ""))

        val resultPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) stackBuilder.getPendingIntent(
                System.currentTimeMillis().toInt(),
                PendingIntent.FLAG_MUTABLE
            ) else stackBuilder.getPendingIntent(
                System.currentTimeMillis().toInt(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        var notification: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = Notification.Builder(context, "Matrimony")
                .setSmallIcon(smallIconRes).setLargeIcon(largeIcon).setAutoCancel(true)
                .setColor(Color.parseColor("#FF5769"))
                .setContentIntent(resultPendingIntent).setGroup(lastPrpofilePer)
                .setContentText(lastPrpofilePer).setStyle(
                    Mat_NotificationHelper_aleram1.createBigTextStyle(
                        appName, "", lastPrpofilePer
                    )
                )

            // The fixed id 4 makes each new match reminder on O+ replace the previous one, unlike
            // the pre-O path, which uses a time-based id.
            postNotification(4, notification)

        } else {

            val id = System.currentTimeMillis().toInt()

            val not = NotificationCompat.Builder(context, "Matrimony")
                .setSmallIcon(smallIconRes)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.parseColor("#FF5769"))
                .setContentIntent(resultPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setGroup(lastPrpofilePer)
                .setContentText(lastPrpofilePer)
                .setStyle(c_).build()

            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mgr.notify(id, not)
        }

    }

    /**
     * Builds the final intent for the stack. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance
     * of the main activity to the top by finishing the activities above it.
     */
    fun createIntent(actioName: String, action: String): Intent {

        val intent = Intent(context, mainClass)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("noti", actioName)
        intent.putExtra("type", "matrimony")
        intent.putExtra("puthiyavaran", "yes")
        // The action carries a value such as "step-21" for a registration reminder, or an empty
        // string.
        intent.putExtra("action", action)
        return intent
    }

    /**
     * This is the status-bar icon for both paths.
     */
    val smallIconRes: Int
        get() = R.drawable.ic_stat_name

    /**
     * Reads the title from the host app's meta-data key. Bundle.getString yields null if that key
     * is missing, and the fallback name is used only when the package lookup throws.
     */
    val appName: String?
        get() {
            try {
                val app =
                    this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val activityInfo = app.metaData

                val title = activityInfo.getString("brinoria.matrimony_lib.NOTI_TITLE")

                return title

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return "Exampla Matrimony"
            }

        }

    /**
     * The value is a drawable resource id that the host app supplies through meta-data, which both
     * show methods decode into a bitmap.
     */
    val largeIconRes: Int
        get() {
            try {
                val app =
                    this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val activityInfo = app.metaData

                val logo = activityInfo.getInt("brinoria.matrimony_lib.NOTI_LOGO")

                return logo

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return R.drawable.mat_thirumana_porutham_logo
            }

        }

    /**
     * Resolves the main activity by its fully qualified name from meta-data and returns null if no
     * class with that name loads.
     */
    val mainClass: Class<*>?
        get() {
            var mainClassName = ""
            try {
                val app =
                    this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val activityInfo = app.metaData

                // A missing package lookup leaves mainClassName empty, which then goes to
                // Class.forName below.
                mainClassName = activityInfo.getString("brinoria.matrimony_lib.MAIN_CLASS")!!

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            var clazz: Class<*>? = null

            try {
                clazz = Class.forName(mainClassName)
            } catch (e: ClassNotFoundException) {
                // unknown class name: no main class
            }

            return clazz
        }

    /**
     * Posts through the cached manager and is used only by the O+ paths.
     */
    fun postNotification(id: Int, notification: Notification.Builder) {
        notificationManager.notify(id, notification.build())
    }


    companion object {

        /**
         * Shared by all instances and filled lazily by the notificationManager getter.
         */
        private var cachedManager: NotificationManager? = null

        /**
         * This one preference helper serves every language, step and match-count read in both show
         * methods.
         */
        private val sharedPreference = Mat_SharedPreference()

        /**
         * This is the framework style for the O+ builders. For example, appName, "" and a message
         * set the expanded title to the app name with no summary line.
         */
        fun createBigTextStyle(
            title: String?,
            summary: String?,
            bigText: String?
        ): Notification.BigTextStyle {
            val bigTextStyle = Notification.BigTextStyle().bigText(bigText)
                .setBigContentTitle(title).setSummaryText(summary)
            return bigTextStyle
        }
    }


}
