/*
 * Reminds a user whose profile is not yet verified to finish registration, on a schedule that
 * stretches from one to three to five days. When the alarm fires, onReceive shows the registration
 * notification unless the broadcast is a boot one or the stored profile_verify value is "yes". It
 * then picks the next interval from the stored day value and rearms. setAlarm and cancelAlarm
 * share request code 1, which keeps this alarm apart from the match alarm's code 2. Once
 * profile_verify reads "yes", no new alarm is set and the reminders stop.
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

class Mat_Otp_Alaram_Receiver : BroadcastReceiver() {
    private var notificationHelper: Mat_NotificationHelper_aleram1? = null
    private var sharedPreference: Mat_SharedPreference = Mat_SharedPreference()

    fun cancelAlarm(context: Context) {
        val intent = Intent(context, Mat_Otp_Alaram_Receiver::class.java)
        val pending: PendingIntent
        pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pending)
        pending.cancel()
    }

    /**
     * days is added to today's date after the hour is set; for example, days 3 with a draw of 4
     * gives 11:00 three days from now.
     */
    fun setAlarm(context: Context, days: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, Mat_Otp_Alaram_Receiver::class.java)
        intent.putExtra("onetime", false)
        val pending: PendingIntent
        pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        run {
            // Random hour between 7 and 18, the given number of days from now
            val random = Random()
            val randomInt = random.nextInt(12)

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = randomInt + 7;
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            // Adding by DATE rolls month and year over as needed, so day 29 plus 5 in a 30-day
            // month lands on the 4th.
            calendar.add(Calendar.DATE, days);

            alarmManager[AlarmManager.RTC, calendar.timeInMillis] = pending
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra("res_date1")
        notificationHelper = Mat_NotificationHelper_aleram1(context)

        val action = intent.action
        if (action == null || !action.equals("android.intent.action.BOOT_COMPLETED", ignoreCase = true)) {
            if (sharedPreference.readString(context, "profile_verify") != "yes") {
                notificationHelper!!.showRegistrationNotification(context)
            }
        }

        // This is checked again outside the boot test, so a boot broadcast still rearms the
        // reminder while the profile is unverified.
        if (sharedPreference.readString(context, "profile_verify") != "yes") {
            // Steps the interval: a stored 1 becomes 3, and a 3 or any other value becomes 5, so
            // the schedule settles on every five days.
            if (sharedPreference.readInt(context, "day") == 1) {
                sharedPreference.writeInt(context, "day", 3)
                setAlarm(context, 3)
            } else if (sharedPreference.readInt(context, "day") == 3) {
                sharedPreference.writeInt(context, "day", 5)
                setAlarm(context, 5)
            } else {
                sharedPreference.writeInt(context, "day", 5)
                setAlarm(context, 5)
            }
        }
    }
}
