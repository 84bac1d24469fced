/*
 * Keeps a repeating daily alarm for 6:00 running. Each broadcast it receives, including the one it
 * scheduled itself, cancels the pending alarm and schedules the next one. getTargetDay compares
 * the current time with 6:00 to choose today or tomorrow, and scheduleAlarm sets the alarm for
 * that day. The alarm intent carries the target day as "res_date1" in dd/MM/yyyy form, and
 * onReceive only logs it.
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

public class AlarmManagerBroadcastReceiver1 extends BroadcastReceiver {

    PrefsHelper prefs = new PrefsHelper();
    Context context;
    RasiNotifier notifier = null;

    /**
     * Both times are parsed with the same "HH:mm" pattern and no date, so the comparison uses only
     * the time of day. Example with a target of 6:00: at 07:15 the current time compares greater,
     * giving "tomo"; at 05:30 it gives "today"; at exactly 6:00 the two are equal, and the >= test
     * gives "tomo".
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
        System.out.println("A1----------" + mcurrentTime);

        return mcurrentTime;
    }

    /**
     * Rebuilds the same PendingIntent that scheduleAlarm registers, with the same receiver class
     * and request code 1. Extras are ignored when intents are matched, so this finds the scheduled
     * alarm. It then removes the alarm and cancels the PendingIntent itself.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver1.class);
        PendingIntent sender = null;
        // From Android 12 on, a PendingIntent must state whether it is mutable, so the flag
        // depends on the SDK level.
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
     * Schedules one alarm for 6:00:00 on the chosen day; only the exact string "tomo" moves it to
     * tomorrow.
     */
    public void scheduleAlarm(Context context, String target) {
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver1.class);
        intent.putExtra("onetime", Boolean.FALSE);

        if (target.equals("tomo")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat df = new SimpleDateFormat("dd:MM:yyyy");
            // Calendar months start at 0, so one is added. Example: day 5 in MONTH 0 gives "5" and
            // "1", which are padded to "05" and "01", producing "05/01/" followed by the year.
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
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);
        if (target.equals("tomo")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC with set() does not wake the device, and the system may delay delivery, so the alarm
        // fires at or after 6:00.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("-------On Resume");
        System.out.println("R--2---" + intent.getStringExtra("res_date1"));
        this.context = context;
        notifier = new RasiNotifier(this.context);
        /* * On Reboot Scheduling Alarams.                                                       **/
        String action = intent.getAction();
        Boolean bootAction = false;
        if (action != null) {
            if (action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                bootAction = true;
            }
        }
        // Cancelling before rescheduling keeps at most one pending alarm for this receiver. When
        // the alarm fires at or after 6:00, getTargetDay returns "tomo", which chains the alarm to
        // the next morning.
        cancelAlarm(context);
        try {
            scheduleAlarm(context, getTargetDay("6", "00"));
            System.out.println("Aleram-----1");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
