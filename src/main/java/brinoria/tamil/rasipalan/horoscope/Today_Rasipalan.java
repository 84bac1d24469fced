/*
 * Sets up and delivers a daily Tamil horoscope notification from a broadcast receiver that keeps
 * rescheduling itself for 06:00. Each time the alarm fires, onReceive posts the notification
 * (except on boot), cancels any pending alarm and books the next one. resolveDay decides whether
 * that next alarm falls today or tomorrow. showNotification builds the text with
 * getPredictionText, which reads the stored rasi number through the context field. That field is
 * set only in onReceive, so the notification path depends on onReceive having run first.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.format.Time;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.notify.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Today_Rasipalan extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by getPredictionText for preference lookups; it
     * stays null until a broadcast has arrived.
     */
    Context context;

    PrefsHelper preferences = new PrefsHelper();

    // Returns "tomo" when the given time of day has already passed, otherwise "today".
    public static String resolveDay(String hour, String minute) throws ParseException {
        Time time = new Time();
        time.setToNow();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Both strings parse against the same epoch day, so only the time of day is compared.
        // Single-digit parts such as "7:5" still parse as 07:05, since numeric fields accept fewer
        // digits than the pattern.
        Date curTime = sdf.parse(time.hour + ":" + time.minute);
        Date newTime = sdf.parse(hour + ":" + minute);
        System.out.println("curTime 1 : " + time.hour + ":" + time.minute);
        System.out.println("newTime : " + hour + ":" + minute);
        String str;
        // Equal times count as passed. At 07:15, 07:15 >= 06:00 gives "tomo"; at 05:59 the result
        // is "today".
        if (curTime.compareTo(newTime) >= 0) {
            str = "tomo";

        } else {
            str = "today";

        }

        System.out.println("----------" + str);

        return str;

    }

    private int getLogoResId() {
        return R.drawable.rasi_logo;
    }

    private Bitmap loadLogoBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), getLogoResId());
    }


    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, Today_Rasipalan.class);
        // The intent targets this receiver with request code 0, the same as scheduleAlarm, so
        // cancel removes that alarm; the extras play no part in the match.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }


    public void scheduleAlarm(Context context, String show_day) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, Today_Rasipalan.class);
        alarmIntent.putExtra("onetime", Boolean.FALSE);
        PendingIntent alarmPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
// Set the alarm
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // This hour must stay in step with the "6", "00" that onReceive passes to resolveDay, or
        // the today/tomorrow choice would be made against a different time.
        cal.set(Calendar.HOUR_OF_DAY, 6 );
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        // Any value other than "tomo" keeps today's date, so the alarm is booked for 06:00 of the
        // current day.
        if (show_day.equals("tomo")) {
            cal.add(Calendar.DATE, 1);
        }
        // A one-shot RTC alarm does not wake a sleeping device. The daily repeat exists only
        // because onReceive books the next alarm each time this one fires.
        alarmMgr.set(AlarmManager.RTC, cal.getTimeInMillis(), alarmPendingIntent);
        System.out.println("SetAlarm" + cal.getTimeInMillis());
    }

    public void showNotification(Context context) {
        System.out.println("----------nnn 1 ");
        Calendar calendar = Calendar.getInstance();

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle("ராசிபலன்கள்");
        // The day of the month, 1 to 31, is passed as a string and becomes the phrase index in
        // getPredictionText.
        bigText.bigText("" + getPredictionText(calendar.get(Calendar.DATE) + ""));

        Intent intent = new Intent(context, Main_Activity.class);

        // With a rasi already stored, the intent asks Main_Activity for screen "two" and saves
        // that rasi as "main_two". Otherwise it requests screen "one". Both branches write
        // "main_one" as "daily" before the user taps.
        if (!(preferences.getString(context, "own_rasi").equals(""))) {
            intent.putExtra("screen", "two");
            intent.putExtra("page", "one");
            preferences.putString(context, "main_one", "daily");
            preferences.putString(context, "main_two", preferences.getString(context, "own_rasi"));
        } else {
            preferences.putString(context, "main_one", "daily");
            intent.putExtra("screen", "one");
            intent.putExtra("page", "one");

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Contet_Activity.class);
        stackBuilder.addNextIntent(intent);
        // The current time in milliseconds serves as the request code, so each notification gets
        // its own PendingIntent instead of reusing the previous one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.rasi_logo_white)
                .setLargeIcon((loadLogoBitmap(context)))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(Color.parseColor("#F2B12F"))
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentTitle("ராசிபலன்கள்")
                .setGroup(getPredictionText(calendar.get(Calendar.DATE) + ""))
                .setContentText(getPredictionText(calendar.get(Calendar.DATE) + ""))
                .setStyle(bigText);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh millisecond-based id makes each day's notification a new entry rather than
        // replacing the last one.
        mNotifyMgr.notify((int) System.currentTimeMillis(), builder.build());
    }

    // Picks a phrase by day of month and appends the stored rasi name.
    public String getPredictionText(String date) {

        String rasiName[] = {"", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்", "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்"};

        String result[] = {
                "நற்செயல்களில் மகிழ்ச்சியுடன் ஈடுபடும்",
                "சுயகவுரவத்துடன் வாழ விரும்பும்",
                "அனுபவம் தான் சிறந்த வழிகாட்டி என்று கூறும்",
                "புத்திசாலியான மற்றும் செயல்திறமை மிக்க",
                "குழந்தை உள்ளம் கொண்ட",
                "சாதுர்யமாகப் பேசி சாதிக்கும் ",
                "முயற்சியைக் கை விடாமல் வெற்றி காணும் ",
                "மற்றவர்களை மகிழ்வித்து மகிழும்",
                "உலக நடப்புகளை உன்னிப்பாக கவனிக்கும் ",
                "தன்னம்பிக்கையும் இரக்கமும் கொண்ட ",
                "சுயக்கட்டுப்பாட்டுடன் நடந்து கொள்ளும் ",
                "நடுநிலைமை மற்றும் மனசாட்சிக்கு மதிப்பளித்து நடக்கும்",
                "எதிலும் தனித்து நிற்கும் ",
                "தோல்விகளை கண்டு துவண்டு போகாத",
                "ஏற்றத்தாழ்வுகளைக் கண்டு அஞ்சாத ",
                "எப்போதும் நல்லவழியில் செல்லும் ",
                "நம்பிக்கைக்குப் பாத்திரமாக விளங்கும் ",
                "மற்றவர்களின் வெற்றிக்காகப் பாடுபடும் ",
                "எதிலும் முனைப்புடன் செயல்படும் ",
                "அன்பும், பண்பும் நிறைந்த",
                "விடமுயற்சியுடன் செயல்படும்",
                "பாசமும், நேசமும் நிறைந்த ",
                "உயர்ந்த லட்சியங்களை கொண்ட",
                "தன்னம்பிக்கை தளராத",
                "தொழிலை தெய்வமாக கருதும்",
                "மற்றவர்களின் உணர்வுகளை புரிந்து கொண்டு பேசும்",
                "பெரியவர்களை மதிப்புடன் நடத்தும் ",
                "தனக்கென தனி முத்திரை பதிக்கும்",
                "மனித நேயம் கொண்ட",
                "வெள்ளை மனம் கொண்ட ",
                "எப்பொழுது மகிழ்ச்சியுடன் இருக்கும்",
                "குடும்பத்தினர் மீது பாசமிக்க",
                "தீர்க்கமான நிர்வாகத் திறன் கொண்ட",
                "மனத்துாய்மையுடன் பணிபுரியும் ",
                "வீரமும் விவேகமும் ஒருங்கே அமையப்பெற்ற",
                "பிறருக்கு உதவும் மனம் கொண்ட"
        };

        // The day of the month indexes the phrase table directly, so day 14 picks result[14] and
        // entry 0 is reached only by a date of "0". The rasi name comes from "rasi_num" read
        // through the context field, which must already be set by onReceive.
        String finalHoroscope = result[Integer.parseInt(date)] + " " + rasiName[preferences.getInt(context, "rasi_num")] + " அன்பர்களே !!, உங்களுக்கான இன்றைய ராசிபலன்களைத் தெரிந்து கொள்ளுங்கள்";

        return finalHoroscope;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("-------On Resume");
        this.context = context;

        String action = intent.getAction();
        // The action is checked for null first, because the alarm's own intent carries no action.
        Boolean mBootCompleted = action != null && action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED");

        // After a device boot only the alarm is rebuilt, because alarms do not survive a reboot;
        // no notification is shown in that case.
        if (!mBootCompleted) {
            try {
                // Any failure while building or posting the notification is caught here, so the
                // rescheduling below still runs.
                showNotification(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling first leaves only the alarm booked on the next line pending.
        cancelAlarm(context);
        try {
            scheduleAlarm(context, resolveDay("6", "00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
