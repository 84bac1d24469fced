/*
 * Builds and posts a daily horoscope reminder notification that opens Main_Activity on top of its
 * parent back stack. The constructor registers the "default" channel on API 26+, and each show
 * method registers it again with a notification sound before posting. Both show methods save
 * navigation hints through PrefsHelper and put extras on the launch intent. The notification text
 * comes from getRasiMessage, which reads the saved rasi number and own_rasi through the static
 * appContext that the constructor sets. On API 26+ posts use the fixed id 5, so each replaces the
 * last; below that, each post gets its own time-based id.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import brinoria.tamil.rasipalan.horoscope.R;

/**
 * Extends ContextWrapper so that getSystemService in getNotificationManager resolves against the
 * context passed to the constructor.
 */
public class RasiNotifier extends ContextWrapper {

    public RasiNotifier(Context context) {
        super(context);

        // getRasiMessage reads preferences through this static field, so it uses whichever context
        // the most recent RasiNotifier was built with.
        appContext = context;

        // Notification channels exist only from API 26, so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("default", "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            // On the lock screen, VISIBILITY_PRIVATE shows that a notification exists but hides
            // its text.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(channel);
        }

    }


    static Context appContext;
    /**
     * Shared by every instance and by getRasiMessage; the show methods write navigation keys into
     * it that Main_Activity is expected to read.
     */
    static PrefsHelper prefStore = new PrefsHelper();

    NotificationChannel channel = null;


    /**
     * Builds a framework (not compat) BigTextStyle, which only the API 26+ branches use; the
     * title, summary and expanded text are set exactly as given.
     */
    public static Notification.BigTextStyle createBigTextStyle(String title, String summaryText, String longText) {
        return new Notification.BigTextStyle()
                .setBigContentTitle(title)
                .setSummaryText(summaryText)
                .bigText(longText);
    }


    /**
     * Static, so the manager is fetched once and then reused across all instances.
     */
    private static NotificationManager notificationManager;

    /**
     * Looks up the service on first use and caches it; later calls return the cached manager
     * whichever instance asks.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds the daily reminder that opens the first screen, with the text built from today's day
     * of month.
     */
    public void showDailyNotification(Context context) {
        System.out.println("----------nnn2 1 ");
        Calendar calendar = Calendar.getInstance();

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rasi_logo);
        NotificationCompat.BigTextStyle
                bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.setBigContentTitle("ராசிபலன்கள்");
        bigTextStyle.setSummaryText("மேலும் தகவல்கள்");
        // The day of month is passed as text, e.g. day 15 becomes "15", which getRasiMessage
        // parses back into an index into its message table.
        bigTextStyle.bigText("" + getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)));
        Intent notificationIntent = new Intent(context, Main_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Stores the target section before the notification exists, so Main_Activity can read it
        // when it is opened from here.
        prefStore.putString(context, "main_one", "daily");
        notificationIntent.putExtra("screen", "one");
        notificationIntent.putExtra("page", "two");
        notificationIntent.putExtra("via", "wid");

        // TaskStackBuilder adds Main_Activity's declared parents under it, so Back from the opened
        // screen goes up the app's hierarchy instead of leaving the app.
        androidx.core.app.TaskStackBuilder taskBuilder = androidx.core.app.TaskStackBuilder.create(context);
        taskBuilder.addParentStack(Main_Activity.class);
        taskBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent;
        // API 31 and above require an explicit mutability flag; the request code is the current
        // time cast to int, so each call gets its own distinct PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = taskBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = taskBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers the same "default" id the constructor used, this time with the default
            // notification sound and notification audio attributes.
            NotificationChannel channel = new NotificationChannel("default", "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            getNotificationManager().createNotificationChannel(channel);

            // Posted with the fixed id 5, so a new daily or widget notification replaces any
            // earlier one still showing.
            postNotification(5, new Notification.Builder(context, "default")
                    .setSmallIcon(R.drawable.rasi_logo_white)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setColor(Color.parseColor("#F2B12F"))
                    .setContentIntent(pendingIntent)
                    .setContentTitle("ராசிபலன்கள்")
                    .setGroup(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setContentText(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setStyle(createBigTextStyle("ராசிபலன்கள்", "ராசிபலன்கள்", ""))
            );
        } else {

            // Below API 26 there are no channels, so PRIORITY_MAX and public visibility set how
            // prominently the notification shows and how much appears on the lock screen.
            Notification summaryNotification = new NotificationCompat.Builder(context, "default")
                    .setSmallIcon(R.drawable.rasi_logo_white)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setColor(Color.parseColor("#F2B12F"))
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentTitle("ராசிபலன்கள்")
                    .setGroup(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setContentText(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setStyle(bigTextStyle)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses the current time as the id, so on older devices each call adds a new
            // notification rather than replacing the previous one.
            notificationManager.notify((int) System.currentTimeMillis(), summaryNotification);
        }
    }

    /**
     * Same flow as showDailyNotification, except that it targets screen "two" and also copies the
     * saved own_rasi into main_two.
     */
    public void showWidgetNotification(Context context) {
        System.out.println("----------nnn2 2 ");
        Calendar calendar = Calendar.getInstance();

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rasi_logo);
        NotificationCompat.BigTextStyle
                bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.setBigContentTitle("ராசிபலன்கள்");
        bigTextStyle.setSummaryText("மேலும் தகவல்கள்");
        bigTextStyle.bigText("" + getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)));
        Intent notificationIntent = new Intent(context, Main_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("screen", "two");
        notificationIntent.putExtra("page", "two");
        notificationIntent.putExtra("via", "wid");
        prefStore.putString(context, "main_one", "daily");
        // main_two gets whatever own_rasi holds at this moment, so a rasi chosen later is not
        // picked up until this method runs again.
        prefStore.putString(context, "main_two", prefStore.getString(context, "own_rasi"));


        androidx.core.app.TaskStackBuilder taskBuilder = androidx.core.app.TaskStackBuilder.create(context);
        taskBuilder.addParentStack(Main_Activity.class);
        taskBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = taskBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = taskBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            getNotificationManager().createNotificationChannel(channel);

            postNotification(5, new Notification.Builder(context, "default")
                    .setSmallIcon(R.drawable.rasi_logo_white)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setColor(Color.parseColor("#F2B12F"))
                    .setContentIntent(pendingIntent)
                    .setContentTitle("ராசிபலன்கள்")
                    .setGroup(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setContentText(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setStyle(createBigTextStyle("ராசிபலன்கள்", "ராசிபலன்கள்", ""))
            );
        } else {

            Notification summaryNotification = new NotificationCompat.Builder(context, "default")
                    .setSmallIcon(R.drawable.rasi_logo_white)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setColor(Color.parseColor("#F2B12F"))
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentTitle("ராசிபலன்கள்")
                    .setGroup(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setContentText(getRasiMessage("" + calendar.get(Calendar.DAY_OF_MONTH)))
                    .setStyle(bigTextStyle)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify((int) System.currentTimeMillis(), summaryNotification);
        }
    }

    // Picks a greeting phrase by day of month and joins it with the saved rasi name.
    public String getRasiMessage(String date) {

        // Slot 0 is empty so that saved rasi numbers 1 to 12 index straight into their names; a
        // stored 0 leaves the name blank.
        String[] rasi = {"", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்",
                "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்"};

        // The table holds 36 phrases, indexes 0 to 35; a day of month from 1 to 31 always fits,
        // and slot 0 is never reached from the show methods.
        String[] rasimsg = {"நற்செயல்களில் மகிழ்ச்சியுடன் ஈடுபடும்", "சுயகவுரவத்துடன் வாழ விரும்பும்", "அனுபவம் தான் சிறந்த வழிகாட்டி என்று கூறும்", "புத்திசாலியான மற்றும் செயல்திறமை மிக்க", "குழந்தை உள்ளம் கொண்ட", "சாதுர்யமாகப் பேசி சாதிக்கும் ", "முயற்சியைக் கை விடாமல் வெற்றி காணும் ", "மற்றவர்களை மகிழ்வித்து மகிழும்", "உலக நடப்புகளை உன்னிப்பாக கவனிக்கும் ", "தன்னம்பிக்கையும் இரக்கமும் கொண்ட ", "சுயக்கட்டுப்பாட்டுடன் நடந்து கொள்ளும் ", "நடுநிலைமை மற்றும் மனசாட்சிக்கு மதிப்பளித்து நடக்கும்", "எதிலும் தனித்து நிற்கும் ", "தோல்விகளை கண்டு துவண்டு போகாத", "ஏற்றத்தாழ்வுகளைக் கண்டு அஞ்சாத ", "எப்போதும் நல்லவழியில் செல்லும் ", "நம்பிக்கைக்குப் பாத்திரமாக விளங்கும் ", "மற்றவர்களின் வெற்றிக்காகப் பாடுபடும் ", "எதிலும் முனைப்புடன் செயல்படும் ", "அன்பும், பண்பும் நிறைந்த", "விடமுயற்சியுடன் செயல்படும்", "பாசமும், நேசமும் நிறைந்த ", "உயர்ந்த லட்சியங்களை கொண்ட", "தன்னம்பிக்கை தளராத", "தொழிலை தெய்வமாக கருதும்", "மற்றவர்களின் உணர்வுகளை புரிந்து கொண்டு பேசும்", "பெரியவர்களை மதிப்புடன் நடத்தும் ", "தனக்கென தனி முத்திரை பதிக்கும்", "மனித நேயம் கொண்ட", "வெள்ளை மனம் கொண்ட ", "எப்பொழுது மகிழ்ச்சியுடன் இருக்கும்", "குடும்பத்தினர் மீது பாசமிக்க", "தீர்க்கமான நிர்வாகத் திறன் கொண்ட", "மனத்துாய்மையுடன் பணிபுரியும் ", "வீரமும் விவேகமும் ஒருங்கே அமையப்பெற்ற", "பிறருக்கு உதவும் மனம் கொண்ட"};

        String msg = "";
        // Both the rasi number and own_rasi come from preferences through the static appContext,
        // not from the caller.
        int rasiNum= prefStore.getInt(appContext,"rasi_num");
        // When own_rasi is empty the greeting follows the rasi name directly; otherwise the word
        // ராசி is inserted before the greeting. For example, day 15 with rasi_num 1 gives
        // rasimsg[15], a space, then மேஷம் and the greeting.
        if(prefStore.getString(appContext,"own_rasi").equals("")){
             msg = rasimsg[Integer.parseInt(date)].toString() + " " + rasi[rasiNum] + " அன்பரே!!......, உங்களுக்கான நாளைய ராசிபலன்களைத் தெரிந்து கொள்ளுங்கள்";
        }else{
            msg = rasimsg[Integer.parseInt(date)].toString() + " " + rasi[rasiNum] + " ராசி அன்பரே!!......, உங்களுக்கான நாளைய ராசிபலன்களைத் தெரிந்து கொள்ளுங்கள்";
        }
        return msg;

    }

    /**
     * Builds the notification and posts it under the given id; posting again with the same id
     * updates the shown notification instead of adding a second one.
     */
    public void postNotification(int id, Notification.Builder builder) {
        getNotificationManager().notify(id, builder.build());

    }
}
