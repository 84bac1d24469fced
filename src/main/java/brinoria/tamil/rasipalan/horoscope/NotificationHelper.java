/*
 * Builds and posts the app's system notifications, using the platform Notification.Builder on
 * Android O and later and NotificationCompat.Builder below it. Each show method picks a layout by
 * whether valid equals "bt": that branch shows text or a single custom view, while other values
 * add a picture from loadBitmap, which falls back to the logo. Tap actions come from
 * createContentIntent, createUrlIntent or createExtrasContentIntent, each wrapping an Intent in a
 * TaskStackBuilder PendingIntent whose request code comes from the clock. Every post goes through
 * the one NotificationManager held by getNotificationManager, and every builder uses the "default"
 * channel id that the constructor registers on O and later.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Extends ContextWrapper so getResources, getSystemService and getPackageName resolve against the
 * Context given to the constructor; that same Context is kept in context for builders, intents and
 * TaskStackBuilder.
 */
class NotificationHelper extends ContextWrapper {
    Context context;
    /**
     * Null until the first getNotificationManager call, then reused for every post.
     */
    private NotificationManager notificationManager;
    /**
     * Stays null below O, where channels do not exist.
     */
    NotificationChannel channel = null;

    public NotificationHelper(Context base) {
        super(base);
        context = base;

        // Notification channels exist only from API 26 (O), so older devices skip this and rely on
        // per-notification sound and priority set later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers id "default", the id every builder in this class passes, so notifications
            // on O and later land in this channel.
            channel = new NotificationChannel("default", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Looked up once, then cached in the field; later calls return the same manager.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    // Falls back to the app logo when the URL is too short or cannot be loaded.
    private Bitmap loadBitmap(String imageUrl) {
        // The logo is decoded first so it is the result when imageUrl has 5 or fewer characters,
        // e.g. "" or "none" return the logo with no network access; imageUrl must not be null,
        // since length() is called on it.
        Bitmap bitmap_logo = BitmapFactory.decodeResource(getResources(),
                getLogoResId());

        Bitmap remote_picture = bitmap_logo;
        if (imageUrl.length() > 5) {
            try {
                // A string with no valid scheme, such as "abc123", makes new URL throw
                // MalformedURLException, which is an IOException, so it ends in the catch and
                // yields the logo.
                URL pictureUrl = new URL(imageUrl);
                // The download runs on the calling thread; try-with-resources closes the stream
                // even when decoding throws.
                try (InputStream in = (InputStream) pictureUrl.getContent()) {
                    // If the bytes are not a decodable image, decodeStream yields null, and that
                    // null is what this method returns.
                    remote_picture = BitmapFactory
                            .decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
                remote_picture =
                        BitmapFactory.decodeResource(getResources(),
                                getLogoResId());
            }
        }
        return remote_picture;
    }

    /**
     * White variant, used only as the small status-bar icon in every builder.
     */
    private int getLogoWhiteResId() {
        return R.drawable.rasi_logo_white;
    }

    /**
     * Full-colour logo, used for large icons, custom-view images and as the fallback picture.
     */
    private int getLogoResId() {
        return R.drawable.rasi_logo;
    }

    /**
     * Decodes a new Bitmap on each call; no instance is shared between notifications.
     */
    private Bitmap getLogoBitmap() {
        return BitmapFactory.decodeResource(getResources(),
                getLogoResId());
    }

    /**
     * Posts a standard-template notification. With "bt" it uses a big-text style with empty text,
     * and a tap opens cls through createContentIntent, with url passed as the title extra and msg
     * as the message. Otherwise it shows img as a big picture, and a tap opens url through
     * createUrlIntent. On O and later img is also the large icon; below O the large icon is the
     * logo.
     */
    public void showNotification(int id, String title, String msg, String img, String valid, String url, Class<?> cls) {
        // On O and later the sound takes effect through the channel, because per-notification
        // sounds are ignored there; below O it is set on each compat builder.
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This local channel shadows the field and uses the same "default" id as the
            // constructor, adding the notification sound with sonification attributes.
            NotificationChannel channel = new NotificationChannel("default",
                    "Primary Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            channel.setSound(ring, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            getNotificationManager().createNotificationChannel(channel);

            Notification.Builder builder;
            // valid must be non-null, since equals is called on it.
            if (valid.equals("bt")) {
                // The big text and content text are both "", so the expanded view shows only the
                // title and the fixed summary string; setGroup(title) bundles notifications that
                // share a title.
                builder = new Notification.Builder(context, "default")
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(createContentIntent(url, msg, id, cls))
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setLargeIcon(loadBitmap(img))
                        .setStyle(createBigTextStyle(title, "ராசிபலன் ", ""))
                        .setAutoCancel(true)
                        .setGroup(title);
            } else {
                // img is downloaded twice here, once for the large icon and again inside
                // createBigPictureStyle; a tap hands url to whatever app handles ACTION_VIEW for
                // it.
                builder = new Notification.Builder(context, "default")
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(createUrlIntent(url))
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setLargeIcon(loadBitmap(img))
                        .setStyle(createBigPictureStyle(title, "ராசிபலன் ", img))
                        .setAutoCancel(true)
                        .setGroup(title);
            }
            // Posting again with the same id replaces the earlier notification from this app.
            notifyBuilder(id, builder);
        } else {
            if (valid.equals("bt")) {
                // The large icon is always the logo
                // here, and img appears only in the expanded picture.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                        .setSound(ring)
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setLargeIcon(getLogoBitmap())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(createContentIntent(url, msg, id, cls))
                        .setGroup(title)
                        .setContentText("")
                        .setStyle(createCompatBigTextStyle(title, "ராசிபலன் ", ""))
                        .setContentTitle(title);
                postNotification(id, notificationBuilder.build());
            } else {
                // Same template as the branch above, but the tap opens url instead of cls, and img
                // appears only in the expanded picture.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                        .setSound(ring)
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setLargeIcon(getLogoBitmap())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(createUrlIntent(url))
                        .setGroup(title)
                        .setContentText("")
                        .setStyle(createCompatBigPictureStyle(title, "ராசிபலன் ", img))
                        .setContentTitle(title);
                postNotification(id, notificationBuilder.build());
            }
        }

    }

    /**
     * Uses NotificationCompat.Builder on every API level, with the logo as the large icon and a
     * tap that opens cls with url as the title extra. title is used only for grouping; the visible
     * title is either the fixed string or url.
     */
    public void showBasicNotification(int id, String title, String msg, String img, String valid, String url, Class<?> cls) {

        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // With "bt", the fixed string is both the title and the summary, and url becomes the
        // expanded text.
        if (valid.equals("bt")) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                    .setSound(ring)
                    .setSmallIcon(getLogoWhiteResId())
                    .setColor(Color.parseColor("#F2B12F"))
                    .setLargeIcon(getLogoBitmap())
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(createContentIntent(url, msg, id, cls))
                    .setGroup(title)
                    .setContentText("")
                    .setStyle(createCompatBigTextStyle("ராசிபலன் ", "ராசிபலன் ", url))
                    .setContentTitle("ராசிபலன் ");
            postNotification(id, notificationBuilder.build());
        } else {
            // Here url is the content title and img the big picture under the fixed picture title.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                    .setSound(ring)
                    .setSmallIcon(getLogoWhiteResId())
                    .setColor(Color.parseColor("#F2B12F"))
                    .setLargeIcon(getLogoBitmap())
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(createContentIntent(url, msg, id, cls))
                    .setGroup(title)
                    .setContentText("")
                    .setStyle(createCompatBigPictureStyle("ராசிபலன் ", url, img))
                    .setContentTitle(url);
            postNotification(id, notificationBuilder.build());
        }
    }

    /**
     * Builds the notification from RemoteViews. Layout notification_shown_st shows the logo and
     * url, and for values other than "bt", notification_shown_bi also shows img in imgg. title is
     * not read; grouping uses url. Auto-cancel and the tap intent are set on the built
     * Notification rather than on the builder.
     */
    public void showCustomNotification(int id, String title, String msg, String img, String valid, String url, Class<?> cls) {
        System.out.println("------Noti  Notification_custom : ");
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This view is passed to setCustomContentView, so it is the collapsed content in both
            // branches.
            RemoteViews expandedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
            expandedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
            expandedView_sheduler.setTextViewText(R.id.title, url);

            Notification.Builder builder;
            if (valid.equals("bt")) {
                builder = new Notification.Builder(context, "default")
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setGroup(url)
                        .setCustomContentView(expandedView_sheduler);
            } else {
                // This view, which holds the downloaded picture, goes to setCustomBigContentView,
                // so it appears only when the notification is expanded.
                RemoteViews collapsedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                collapsedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
                collapsedView_sheduler.setTextViewText(R.id.title, url);
                collapsedView_sheduler.setImageViewBitmap(R.id.imgg, loadBitmap(img));

                builder = new Notification.Builder(context, "default")
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setCustomContentView(expandedView_sheduler)
                        .setGroup(url)
                        .setCustomBigContentView(collapsedView_sheduler);
            }
            // Only on S (API 31) and later is the decorated style set, which wraps the custom
            // views in the system header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setStyle(new Notification.DecoratedCustomViewStyle());
            }

            // The flags and contentIntent fields are written after build(), so this order must
            // stay; changing them before build() would have no effect on the posted object.
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = createContentIntent(url, msg, id, cls);
            getNotificationManager().notify(id, notification);
        } else {
            RemoteViews expandedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
            expandedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
            expandedView_sheduler.setTextViewText(R.id.title, url);

            NotificationCompat.Builder builder;
            if (valid.equals("bt")) {
                builder = new NotificationCompat.Builder(context, "default")
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setContent(expandedView_sheduler)
                        .setGroup(url);
            } else {
                RemoteViews collapsedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                collapsedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
                collapsedView_sheduler.setTextViewText(R.id.title, url);
                collapsedView_sheduler.setImageViewBitmap(R.id.imgg, loadBitmap(img));

                builder = new NotificationCompat.Builder(context, "default")
                        .setSmallIcon(getLogoWhiteResId())
                        .setColor(Color.parseColor("#F2B12F"))
                        .setContent(expandedView_sheduler)
                        .setCustomBigContentView(collapsedView_sheduler)
                        .setGroup(url);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // No setSound call is made on this compat builder, so below O the sound is assigned
            // directly on the built Notification.
            notification.sound = ring;
            notification.priority |= Notification.PRIORITY_MAX;
            notification.contentIntent = createContentIntent(url, msg, id, cls);

            getNotificationManager().notify(id, notification);
        }
    }

    /**
     * Works like showCustomNotification but uses a different accent colour, groups by title, and
     * on O and later shows img cropped to a circle in the collapsed view. A tap goes through
     * createExtrasContentIntent, which carries go_to, user_id and act. Any exception, including a
     * null bitmap from loadBitmap reaching cropCircle, is caught and printed, and nothing is
     * posted.
     */
    public void showCircularNotification(int id, String title, String msg, String img, String valid, String url, Class<?> cls, String go_to, String user_id, String act) {

        try {
            Bitmap bitmap = loadBitmap(img);
            // cropCircle recycles the bitmap it receives, which is why the big layout below calls
            // loadBitmap(img) again instead of reusing this download.
            bitmap = cropCircle(bitmap);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews expandedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                expandedView_sheduler.setImageViewBitmap(R.id.image, bitmap);
                expandedView_sheduler.setTextViewText(R.id.title, url);

                Notification.Builder builder;
                // With "bt" there is only the circular collapsed view and no expanded view.
                if (valid.equals("bt")) {
                    builder = new Notification.Builder(context, "default")
                            .setSmallIcon(getLogoWhiteResId())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setStyle(new Notification.DecoratedCustomViewStyle())
                            .setCustomContentView(expandedView_sheduler);
                } else {
                    RemoteViews collapsedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    collapsedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
                    collapsedView_sheduler.setTextViewText(R.id.title, url);
                    collapsedView_sheduler.setImageViewBitmap(R.id.imgg, loadBitmap(img));

                    builder = new Notification.Builder(context, "default")
                            .setSmallIcon(getLogoWhiteResId())
                            .setGroup(title + "")
                            .setColor(Color.parseColor("#6460AA"))
                            .setStyle(new Notification.DecoratedCustomViewStyle())
                            .setCustomContentView(expandedView_sheduler)
                            .setCustomBigContentView(collapsedView_sheduler);
                }

                Notification notification = builder.build();
                notification.priority |= Notification.PRIORITY_MAX;
                // FLAG_AUTO_CANCEL removes the notification once it is tapped; FLAG_SHOW_LIGHTS
                // asks for the LED.
                notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                // url is passed in the title position, so the target activity receives it as the
                // "title" extra.
                notification.contentIntent = createExtrasContentIntent(url, msg, id, cls, go_to, user_id, act);

                getNotificationManager().notify(id, notification);
            } else {
                RemoteViews expandedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                expandedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
                expandedView_sheduler.setTextViewText(R.id.title, url);

                NotificationCompat.Builder builder;
                if (valid.equals("bt")) {
                    builder = new NotificationCompat.Builder(context, "default")
                            .setSmallIcon(getLogoWhiteResId())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setContent(expandedView_sheduler);
                } else {
                    RemoteViews collapsedView_sheduler = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    collapsedView_sheduler.setImageViewResource(R.id.image, getLogoResId());
                    collapsedView_sheduler.setTextViewText(R.id.title, url);
                    collapsedView_sheduler.setImageViewBitmap(R.id.imgg, loadBitmap(img));

                    builder = new NotificationCompat.Builder(context, "default")
                            .setSmallIcon(getLogoWhiteResId())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setContent(expandedView_sheduler)
                            .setCustomBigContentView(collapsedView_sheduler);
                }


                Notification notification = builder.build();
                // Below O the default sound comes from the DEFAULT_SOUND bit in defaults, without
                // a RingtoneManager lookup.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = createExtrasContentIntent(url, msg, id, cls, go_to, user_id, act);

                getNotificationManager().notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tap always opens Main_Activity; cls supplies only the parent back stack. This is a plain
     * text notification with msg as its text, img as the large icon and grouping by msg.
     * Exceptions are caught and printed.
     */
    public void showActivityNotification(int id, String title, String msg, Class<?> cls, String go_to, String user_id, String act, String img) {
        try {
            // Only noti_id, go_to, user_id and action are set; none of the message, title or idd
            // extras that createIntent adds.
            Intent resultIntent = new Intent(context, Main_Activity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("noti_id", id);
            resultIntent.putExtra("go_to", go_to);
            resultIntent.putExtra("user_id", user_id);
            resultIntent.putExtra("action", act);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From S (API 31) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // used on its own there.
                resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                    .setContentTitle(title)
                    .setGroup(msg + "")
                    .setContentText(msg)
                    .setContentIntent(resultPendingIntent)
                    .setSmallIcon(getLogoWhiteResId())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(Color.parseColor("#6460AA"))
                    .setLargeIcon(loadBitmap(img))
                    .setAutoCancel(true);

            postCompatNotification(id, notificationBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The expanded view shows title above the picture from loadBitmap, or the logo when imageUrl
     * is short or cannot be loaded; the download blocks the calling thread.
     */
    public NotificationCompat.BigPictureStyle createCompatBigPictureStyle(String title, String body, String imageUrl) {

        return new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .bigPicture(loadBitmap(imageUrl));
    }

    /**
     * Unlike the compat version, this one also sets body as the summary line under the picture.
     */
    public Notification.BigPictureStyle createBigPictureStyle(String title, String body, String imageUrl) {
        return new Notification.BigPictureStyle()
                .setBigContentTitle(title)
                .setSummaryText(body)
                .bigPicture(loadBitmap(imageUrl));
    }

    /**
     * bodyText is the expanded text; callers in this class pass "" or url.
     */
    public NotificationCompat.BigTextStyle createCompatBigTextStyle(String title, String body,
                                                                   String bodyText) {

        return new NotificationCompat.BigTextStyle().setBigContentTitle(title).setSummaryText(body).bigText(bodyText);
    }

    public Notification.BigTextStyle createBigTextStyle(String title, String body,
                                                                     String bodyText) {

        return new Notification.BigTextStyle()
                .setBigContentTitle(title)
                .setSummaryText(body)
                .bigText(bodyText);
    }

    /**
     * Crops to a circle of diameter min(width, height). It paints an opaque circle on a
     * transparent square, then draws the source with SRC_IN so only pixels inside the circle
     * remain. For a 200x100 input, the output is 100x100, left = (100 - 200) / 2 = -50 and top =
     * 0, so the centre 100 columns fill the square. The input is recycled, so callers must not use
     * it afterwards.
     */
    protected Bitmap cropCircle(Bitmap bitmap) {

        int smallest = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(smallest, smallest, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, smallest, smallest);
        final RectF rectF = new RectF(rect);

        // The paint's colour does not matter, only its opaque alpha, which marks the circle as the
        // area SRC_IN will keep.
        canvas.drawOval(rectF, paint);

        // SRC_IN draws source pixels only where the destination already has alpha, which here
        // means inside the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int left = (smallest - bitmap.getWidth()) / 2;
        int top = (smallest - bitmap.getHeight()) / 2;

        canvas.drawBitmap(bitmap, left, top, paint);

        // Frees the source pixels; any later access to the passed Bitmap fails.
        bitmap.recycle();

        return output;
    }

    /**
     * Builds and posts under id; the same id replaces an existing notification from this app
     * instead of adding another.
     */
    public void notifyBuilder(int id, Notification.Builder notificationBuilder) {
        getNotificationManager().notify(id, notificationBuilder.build());
    }

    public void postNotification(int id,
                                 Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    public void postCompatNotification(int id,
                                       NotificationCompat.Builder notificationBuilder) {
        getNotificationManager().notify(id, notificationBuilder.build());
    }

    /**
     * In every caller here, the title argument receives url. The stack holds the parent activities
     * declared for cls in the manifest, followed by the createIntent Intent, so Back from cls
     * leads up through that parent chain.
     */
    public PendingIntent createContentIntent(String title, String body, int id, Class<?> cls) {
        Intent resultIntent = createIntent(context, id, title, body, cls);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(resultIntent);
        // On S and later, FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT, so UPDATE_CURRENT applies
        // only below S.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the clock in milliseconds narrowed to int, keeping the low 32 bits.
        // For example, 4,294,967,297 ms becomes 1. Calls in different milliseconds therefore get
        // separate PendingIntents instead of overwriting one with matching request code.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                flag);
        return resultPendingIntent;
    }

    public PendingIntent createUrlIntent(String body) {
        // Opens the URI in whatever app handles its scheme, for example a browser for https; no
        // parent stack is added, so Back returns to the previous app.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(body));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                flag);
        return resultPendingIntent;
    }

    /**
     * Built the same way as createContentIntent, including flags and the clock-based request code,
     * but the Intent carries the extra fields from createExtrasIntent.
     */
    public PendingIntent createExtrasContentIntent(String title, String body, int id, Class<?> cls, String go_to, String user_id, String act) {

        Intent resultIntent = createExtrasIntent(context, id, title, body, cls, go_to, user_id, act);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(resultIntent);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                flag);
        return resultPendingIntent;
    }


    /**
     * The context parameter shadows the field; callers here pass the field itself. Extras:
     * message, title, idd = id, Noti_add = 1 and screen = "home".
     */
    public Intent createIntent(Context context, int id,
                               String title, String body, Class<?> cls) {
        Intent resultIntent = new Intent(context, cls);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("message", body);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("idd", id);
        resultIntent.putExtra("Noti_add", 1);
        resultIntent.putExtra("screen", "home");
        return resultIntent;
    }

    /**
     * Carries the same extras as createIntent except "screen", plus "go_to", "user_id", "action",
     * "via" = "two" and the id again as "noti_id", the name Main_Activity hands on to the matrimony
     * part (as showActivityNotification sets it).
     */
    public Intent createExtrasIntent(Context context,
                                     int id,
                                     String title,
                                     String body,
                                     Class<?> cls,
                                     String go_to,
                                     String user_id,
                                     String act) {

        System.out.println("go_to n " + go_to);
        Intent resultIntent = new Intent(context, cls);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("message", body);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("idd", id);
        resultIntent.putExtra("noti_id", id);
        resultIntent.putExtra("Noti_add", 1);
        resultIntent.putExtra("go_to", go_to);
        resultIntent.putExtra("user_id", user_id);
        resultIntent.putExtra("action", act);
        resultIntent.putExtra("via", "two");
        return resultIntent;
    }
}
