/*
 * Keeps a daily alarm for 18:00 and, when that alarm fires, may show an evening notification. A
 * broadcast whose action is not BOOT_COMPLETED checks the "eve_noti" preference and asks
 * RasiNotifier for one of two notifications, depending on whether "own_rasi" is set. Every
 * broadcast, boot included, then cancels and reschedules the alarm, with getTargetDay choosing
 * today or tomorrow. Both this receiver and the 6:00 receiver use request code 1, but their
 * intents name different classes, so their alarms do not replace each other.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.Time;

import app.notify.RasiNotifier;
import app.notify.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmManagerBroadcastReceiver2 extends BroadcastReceiver {

    PrefsHelper prefs = new PrefsHelper();
    Context context;
    RasiNotifier notifier = null;

    /**
     * Compares only times of day, both parsed as "HH:mm". With the 18:00 target, 17:40 gives
     * "today", while 18:00 or later gives "tomo", because equal times count as passed.
     */
    public static String getTargetDay(String arg1, String arg2) throws ParseException {
        String mcurrentTime = "";
        Time now = new Time();
        now.setToNow();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date1 = sdf.parse(now.hour + ":" + now.minute);
        Date time2 = sdf.parse(arg1 + ":" + arg2);

        System.out.println("curTime 2 : " + now.hour + ":" + now.minute);
        System.out.println("newTime 2 : " + arg1 + ":" + arg2);


        if (date1.compareTo(time2) >= 0) {
            mcurrentTime = "tomo";

        } else {
            mcurrentTime = "today";
        }
        System.out.println("A2----------" + mcurrentTime);
        return mcurrentTime;
    }

    /**
     * Matches the scheduled alarm by this receiver class and request code 1, then cancels both the
     * alarm and the PendingIntent.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver2.class);
        PendingIntent sender = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        sender.cancel();
    }

    /**
     * The "res_date1" extra records the target day in dd/MM/yyyy form, with day and month padded
     * to two digits.
     */
    public void scheduleAlarm(Context context, String target) {
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver2.class);
        intent.putExtra("onetime", Boolean.FALSE);

        if (target.equals("tomo")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat df = new SimpleDateFormat("dd:MM:yyyy");
            String DD = "" + c.get(Calendar.DAY_OF_MONTH);
            String MM = "" + (c.get(Calendar.MONTH) + 1);
            String YYYY = "" + c.get(Calendar.YEAR);
            if (DD.length() == 1) {
                DD = "0" + DD;
            }
            if (MM.length() == 1) {
                MM = "0" + MM;
            }
            String STR = DD + "/" + MM + "/" + YYYY;
            System.out.println("STR--2--" + STR);
            intent.putExtra("res_date1", STR);

        } else {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd:MM:yyyy");
            String DD = "" + (c.get(Calendar.DAY_OF_MONTH));
            String MM = "" + (c.get(Calendar.MONTH) + 1);
            String YYYY = "" + c.get(Calendar.YEAR);
            if (DD.length() == 1) {
                DD = "0" + DD;
            }
            if (MM.length() == 1) {
                MM = "0" + MM;
            }
            String STR = DD + "/" + MM + "/" + YYYY;
            System.out.println("STR--2--" + STR);
            intent.putExtra("res_date1", STR);
        }
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm time is fixed at 18:00:00 today, moved forward one day when the target is
        // "tomo".
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 00);

        if (target.equals("tomo")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A non-waking RTC alarm set with set() may be delivered after 18:00 rather than exactly
        // on time.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        notifier = new RasiNotifier(this.context);
        System.out.println("-------On Resume");
        System.out.println("R--2---" + intent.getStringExtra("res_date1"));
        /* * On Reboot Scheduling Alarams.                                                       **/
        String action = intent.getAction();
        Boolean bootAction = false;
        if (action != null) {
            if (action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                bootAction = true;
            }
        }
        // After a reboot, the alarm is only re-armed; the notification is shown only for the alarm
        // broadcast itself.
        if (!bootAction) {
            try {
                if (prefs.getString(context, "eve_noti").equals("yes")) {
                    // No saved own sign leads to the daily notification; a saved sign leads to the
                    // widget notification.
                    if (prefs.getString(context, "own_rasi").equals("")) {
                        notifier.showDailyNotification(context);
                    } else {
                        notifier.showWidgetNotification(context);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Cancel comes before schedule so only one evening alarm is ever pending; firing at or
        // after 18:00 makes getTargetDay return "tomo", which chains the alarm to the next
        // evening.
        cancelAlarm(context);
        try {
            scheduleAlarm(context, getTargetDay("18", "00"));
            System.out.println("Aleram-----2");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
