/*
 * Shows a match notification when its alarm fires, then reschedules itself for five days later at
 * a random whole hour. onReceive shows the notification unless the broadcast is a boot one, then
 * calls cancelAlarm and setAlarm in that order. Both build the same explicit intent with request
 * code 2, so they resolve to one PendingIntent, and each new alarm replaces the last.
 */
package brinoria.matrimony_lib.Notification_Reciver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import java.util.Random
import brinoria.matrimony_lib.Mat_SharedPreference

class Mat_Match_Alaram_Receiver : BroadcastReceiver() {
    private var notificationHelper: Mat_NotificationHelper_aleram1? = null
    private var sharedPreference: Mat_SharedPreference = Mat_SharedPreference()

    fun cancelAlarm(context: Context) {
        val intent = Intent(context, Mat_Match_Alaram_Receiver::class.java)
        val pending: PendingIntent
        // Android 12 and later require a mutability flag on every PendingIntent, hence the version
        // split; the code and intent here must match setAlarm's for the cancel to hit it.
        pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                2,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pending)
        pending.cancel()
    }

    fun setAlarm(context: Context, armTodayOrTomorrow: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, Mat_Match_Alaram_Receiver::class.java)
        intent.putExtra("onetime", false)
        val pending: PendingIntent
        pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                2,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        run {
            // Random hour between 7 and 18, five days from now
            val random = Random()
            val randomInt = random.nextInt(12) + 7

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = randomInt
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            // Example: called at 20:30 with a draw of 9, the time becomes 09:00:00 today, then
            // moves to 09:00 five days later.
            calendar.add(Calendar.DATE, 5);

            // An RTC alarm does not wake the device; one that falls due while it sleeps fires at
            // the next wake.
            alarmManager[AlarmManager.RTC, calendar.timeInMillis] = pending
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra("res_date1")
        notificationHelper = Mat_NotificationHelper_aleram1(context)

        val action = intent.action
        // A boot broadcast skips the notification but still falls through to reschedule, which
        // restores the alarm that a reboot clears.
        if (action == null || !action.equals("android.intent.action.BOOT_COMPLETED", ignoreCase = true)) {
            try {
                notificationHelper!!.showMatchNotification(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancelAlarm(context)
        setAlarm(context, "tomo")
    }
}
