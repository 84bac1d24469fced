/*
 * Posts a daily Tamil horoscope notification and keeps re-arming a one-shot alarm for 18:00 that
 * delivers back to this same receiver. Each onReceive stores its Context in a field, shows the
 * notification unless the broadcast is BOOT_COMPLETED, then cancels any pending alarm and
 * schedules the next one for today or tomorrow depending on whether 18:00 has passed. The
 * notification text comes from getPrediction, which reads the stored context, so it only works
 * after onReceive has set that field.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tomarrow_Rasipalan extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive; getPrediction reads it for preferences, so on an
     * instance that never received a broadcast it is still null.
     */
    Context context;
    PrefsHelper prefs = new PrefsHelper();

    // Returns "tomo" when the given time of day has already passed, otherwise "today".
    public static String getTargetDay(String timeHour, String timeMin) throws ParseException {
        Time now = new Time();
        now.setToNow();
        // Both times are parsed with the same HH:mm pattern, so they fall on the same base day and
        // compareTo orders them by time of day alone.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = dateFormat.parse(now.hour + ":" + now.minute);
        Date compareDate = dateFormat.parse(timeHour + ":" + timeMin);
        String day;
        System.out.println("curTime 1 : " + now.hour + ":" + now.minute);
        System.out.println("newTime : " + timeHour + ":" + timeMin);

        // Equality counts as passed: now 18:00 against target 18:00 gives "tomo", while 17:59
        // gives "today".
        if (date.compareTo(compareDate) >= 0) {
            day = "tomo";
        } else {
            day = "today";
        }
        System.out.println("----------" + day);
        return day;
    }

    private int getLogoResId() {
        return R.drawable.rasi_logo;
    }

    private Bitmap getLogoBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), getLogoResId());
    }

    /**
     * Uses an intent for this receiver with request code 0, the same pair setAlarm uses, so the
     * pending alarm is matched; extras play no part in that match.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, Tomarrow_Rasipalan.class);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void setAlarm(Context context, String day) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Tomarrow_Rasipalan.class);
        i.putExtra("onetime", Boolean.FALSE);
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
             pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_MUTABLE);
        } else {
             pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Starts from now and overwrites hour, minute and second to 18:00:00 on the current date;
        // for "tomo" a day is added, so a call at 19:30 on the 5th yields 18:00 on the 6th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        if (day.equals("tomo")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // An RTC alarm fires on wall-clock time without waking a sleeping device, and set is
        // one-shot, so onReceive re-arms the next alarm on every run.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
        System.out.println("SetAlarm" + calendar.getTimeInMillis());
    }

    public void showNotification(Context context) {
        System.out.println("----------nnn 2 ");
        Calendar calendar = Calendar.getInstance();
        NotificationCompat.BigTextStyle nbs = new NotificationCompat.BigTextStyle();
        nbs.setBigContentTitle("ராசிபலன்கள்");
        // Big text, content text and group key all come from getPrediction with today's day of
        // month, for example "14" on the 14th.
        nbs.bigText(getPrediction("" + calendar.get(Calendar.DAY_OF_MONTH)));
        Intent resultIntent = new Intent(context, Main_Activity.class);
        // With no own_rasi stored the activity opens at screen one; otherwise at screen two, with
        // the stored sign copied into main_two. Both paths set main_one to daily and page two.
        if (prefs.getString(context, "own_rasi").equals("")) {
            prefs.putString(context, "main_one", "daily");
            resultIntent.putExtra("screen", "one");
            resultIntent.putExtra("page", "two");
        } else {
            resultIntent.putExtra("screen", "two");
            resultIntent.putExtra("page", "two");
            prefs.putString(context, "main_one", "daily");
            prefs.putString(context, "main_two", prefs.getString(context, "own_rasi"));
        }
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Contet_Activity.class);
        stackBuilder.addNextIntent(resultIntent);
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        // The current time truncated to int is the request code here and the notification id
        // below, so each posted notification gets its own id and pending intent rather than
        // replacing an earlier one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), pendingFlags);
        // Priority 2 is PRIORITY_MAX and visibility 1 is VISIBILITY_PUBLIC.
        Notification notification = new NotificationCompat.Builder(context, "default").setSmallIcon(R.drawable.rasi_logo_white).setLargeIcon(getLogoBitmap(context)).setAutoCancel(true).setPriority(2).setColor(Color.parseColor("#F2B12F")).setContentIntent(resultPendingIntent).setVisibility(1).setContentTitle("ராசிபலன்கள்").setGroup(getPrediction("" + calendar.get(Calendar.DAY_OF_MONTH))).setContentText(getPrediction("" + calendar.get(Calendar.DAY_OF_MONTH))).setStyle(nbs).build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Joins a phrase chosen by the day number with the sign name chosen by the stored rasi_num.
     * The sign array puts the twelve names at indexes 1 to 12 after a leading slot; the phrase
     * array has 36 entries, so any day of month from 1 to 31 fits.
     */
    public String getPrediction(String day) {
        String rasi[] = {"", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்", "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்"};
        String day_prediction[] = {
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

        // A non-numeric day throws NumberFormatException; a day above 35 or a rasi_num outside 0
        // to 12 throws ArrayIndexOutOfBoundsException.
        return day_prediction[Integer.parseInt(day)].toString() + " " + rasi[prefs.getInt(context, "rasi_num")] + "ராசி அன்பரே !!, உங்களுக்கான இன்றைய ராசிபலன்களைத் தெரிந்து கொள்ளுங்கள்";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("-------On Resume");
        this.context = context;
        String intentAction = intent.getAction();
        // Only a BOOT_COMPLETED action, compared case-insensitively, counts as a restart; the
        // alarm's own intent carries no action, so it yields false and the notification is shown.
        boolean restart = (intentAction != null && intentAction.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"));
        if (!restart) {
            // Any failure while building or posting the notification is swallowed, so the
            // rescheduling below still runs.
            try {
                showNotification(context);
            } catch (Exception e) {
            }
        }
        cancelAlarm(context);
        try {
            // The 18:00 target matches the hour set in setAlarm, so a run at or after 18:00
            // schedules tomorrow and an earlier run, such as after a morning boot, schedules
            // today.
            setAlarm(context, getTargetDay("18", "00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
