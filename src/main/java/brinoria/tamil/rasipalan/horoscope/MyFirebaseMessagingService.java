/*
 * Handles pushed data messages: each one is read as JSON, routed by its type field, optionally
 * stored in the noti_cal table of the local myDB database and shown through NotificationHelper.
 * Matrimony messages (type mat) take a separate path that picks a language, saves through
 * Mat_Utils and returns early. Other types first go through a duplicate check, default filling and
 * title decoding. The notiS_onoff preference gates every non-matrimony notification, and for
 * stored types the stored row's id becomes the notification id. New push tokens are saved in
 * preferences and sent for registration.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notify.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Mat_Utils;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    PrefsHelper prefs = new PrefsHelper();
    SQLiteDatabase db;
    /**
     * lastInsertId holds the row id read back after each insert. isClose is never changed from 0,
     * so every row is inserted with isclose 0.
     */
    int lastInsertId, isClose = 0;
    /**
     * The h, st, w and ap branches overwrite these with the current title, message and decoded bm;
     * the ns branch sets only pendingBm.
     */
    String pendingTitle, pendingMessage, pendingBm;
    private NotificationHelper notificationUtils;
    Mat_SharedPreference mat_prefs;

    /**
     * Asks the package manager for the package: a NameNotFoundException means it is not installed,
     * and a normal return means it is.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        String message, title, date, time, type, bm, ntype, url, pac;
        // Opened for each message and closed either inside a branch or in the finally block.
        // CREATE TABLE IF NOT EXISTS makes sure the table exists before any insert, even on first
        // run.
        db = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        notificationUtils = new NotificationHelper(this);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "title VARCHAR," + "message VARCHAR," + "date VARCHAR," + "time VARCHAR," + "isclose INT(4)," + "isshow INT(4) default 0," + "type VARCHAR," + "bm VARCHAR," + "ntype VARCHAR," + "url VARCHAR" + ");");
        // While the Toaday_Tomarrow_rasi preference reads 0, every incoming message switches
        // notiS_onoff on, so the notification gate further down passes.
        if (prefs.getInt(MyFirebaseMessagingService.this, "Toaday_Tomarrow_rasi") == 0) {
            prefs.putBoolean(MyFirebaseMessagingService.this, "notiS_onoff", true);
        }

        // Only data payloads are handled; a message without data does nothing beyond the setup
        // above.
        if (remoteMessage.getData().size() > 0) {
            try {
                Log.e("Data Payload: ", remoteMessage.getData().toString());
                Map<String, String> params = remoteMessage.getData();
                JSONObject object = new JSONObject(params);
                Log.e("JSON_OBJECT", object.toString());
                JSONObject data = new JSONObject(params);
                System.out.println("ghghghgh");
                // data.getString throws JSONException for a missing key. So message, title, date,
                // time, type, bm, ntype, url and pac must all be present; otherwise the outer
                // catch logs the error and handling stops.
                message = data.getString("message");
                title = data.getString("title");
                date = data.getString("date");
                time = data.getString("time");
                type = data.getString("type");
                bm = data.getString("bm");
                ntype = data.getString("ntype");
                url = data.getString("url");
                pac = data.getString("pac");
                // The cast keeps only the low 32 bits of the millisecond clock, so
                // 1,700,000,000,000 ms becomes -807,049,216. This id is used for notifications
                // that are not stored.
                int id = (int) System.currentTimeMillis();
                mat_prefs = new Mat_SharedPreference();
                // Matrimony path: reads five extra keys, chooses localized text, saves the payload
                // unless the action is exempt, shows at most one notification, and returns before
                // the duplicate check and the generic type handling.
                if (type.equals("mat")) {
                    String go_to = data.getString("goto");
                    String mProfileId = data.getString("user_id");
                    String mAction = data.getString("action");
                    String photo_fcm = data.getString("verified_photo_fcm");
                    String notification_lang = data.getString("language");
                    // An empty language field means the top-level title, message and bm are used.
                    // Otherwise language holds a JSON object with en and ta objects. The mat_lang
                    // preference selects the ta texts only when it equals ta; en and any other
                    // value use the en texts.
                    if (notification_lang.equals("")) {
                        title = data.getString("title");
                        message = data.getString("message");
                        bm = data.getString("bm");
                    } else {
                        if (mat_prefs.readString(MyFirebaseMessagingService.this, "mat_lang").equals("en")) {
                            JSONObject jsonObject = new JSONObject(data.getString("language"));
                            JSONObject jsonObject_en = new JSONObject(jsonObject.getString("en"));
                            title = jsonObject_en.getString("title");
                            message = jsonObject_en.getString("message");
                            bm = jsonObject_en.getString("bm");
                        } else if (mat_prefs.readString(MyFirebaseMessagingService.this, "mat_lang").equals("ta")) {
                            JSONObject jsonObject = new JSONObject(data.getString("language"));
                            JSONObject jsonObject_ta = new JSONObject(jsonObject.getString("ta"));
                            title = jsonObject_ta.getString("title");
                            message = jsonObject_ta.getString("message");
                            bm = jsonObject_ta.getString("bm");
                        } else {
                            JSONObject jsonObject = new JSONObject(data.getString("language"));
                            JSONObject jsonObject_en = new JSONObject(jsonObject.getString("en"));
                            title = jsonObject_en.getString("title");
                            message = jsonObject_en.getString("message");
                            bm = jsonObject_en.getString("bm");
                        }
                    }
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    System.out.println("go_to----");
                    int msgId;
                    // plan_show and referer messages are not saved and get a time-based id. Every
                    // other action is saved through Mat_Utils, and the newest saved id becomes the
                    // notification id.
                    if (mAction.equals("plan_show") || mAction.equals("referer")) {
                        msgId = (int) System.currentTimeMillis();
                        System.out.println("go_to----" + msgId);
                    } else {
                        Mat_Utils.saveNotification(data, MyFirebaseMessagingService.this);
                        msgId = Mat_Utils.getLastNotificationId(MyFirebaseMessagingService.this);
                        System.out.println("go_to----" + msgId);
                    }
                    // A notification is shown only while switch_viewed is empty and ntype is bt. A
                    // photo_request gets an activity notification built from title and bm without
                    // the message text; any other action gets a circular notification with the
                    // photo.
                    if (mat_prefs.readString(MyFirebaseMessagingService.this, "switch_viewed").equals("")) {
                        if (ntype.equals("bt")) {
                            if (mAction.equals("photo_request")) {
                                notificationUtils.showActivityNotification(msgId, title, bm, Main_Activity.class, go_to, mProfileId, mAction, photo_fcm);
                            } else {
                                notificationUtils.showCircularNotification(msgId, title, message, photo_fcm, "bt", bm, Main_Activity.class, go_to, mProfileId, mAction);
                            }
                        }
                    }
                    return;
                }
                // Skip a repeat of the last shown notification
                if (prefs.getString(getApplicationContext(), "old_msg").equals(message) && prefs.getString(getApplicationContext(), "old_tit").equals(title)) {
                    return;
                }
                // Stored before any type branch runs, so a message that later fails or shows
                // nothing still counts as the last one. If the same title and message arrive twice
                // in a row, the second is dropped.
                prefs.putString(getApplicationContext(), "old_msg", message);
                prefs.putString(getApplicationContext(), "old_tit", title);
                // Defaults for missing values
                try {
                    // Each equals call throws only when the variable is null; the catch then puts
                    // in a default: s for type, and no for pac, bm and ntype.
                    type.equals("s");
                } catch (Exception e) {
                    type = "s";
                }
                try {
                    pac.equals("s");
                } catch (Exception e) {
                    pac = "no";
                }
                try {
                    bm.equals("s");
                } catch (Exception e) {
                    bm = "no";
                }
                try {
                    ntype.equals("s");
                } catch (Exception e) {
                    ntype = "no";
                }
                try {
                    // title is decoded here for every type. bm is decoded inside each branch, and
                    // message is never decoded.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Type s: insert the row, read back its id, close the database, then show. For
                // ntype bt or bi the custom notification is labelled with that ntype; any other
                // ntype gets a basic notification labelled bt.
                if (type.equals("s")) {
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Values are bound as arguments, not concatenated into the SQL; the type
                    // column is fixed to s.
                    db.execSQL("INSERT INTO " + "noti_cal" + "(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,'s',?,?,?);", new Object[]{title, message, date, time, isClose, bm, ntype, url});
                    // The typee preference is reset to 0 after each stored s, st or w message.
                    prefs.putInt(MyFirebaseMessagingService.this, "typee", 0);
                    // Reads every id and takes the last row's id. That id becomes the notification
                    // id, which ties the shown notification to its stored row.
                    Cursor cu = db.rawQuery("select id from noti_cal", null);
                    cu.moveToLast();
                    lastInsertId = cu.getInt(0);
                    cu.close();
                    // Closed before the notification is shown; the finally block checks isOpen, so
                    // it does not close the database again.
                    db.close();
                    System.out.println("------Noti  ntype : " + ntype);
                    System.out.println("------Noti  notiS_onoff_str : " + prefs.getString(getApplicationContext(), "notiS_onoff_str"));
                    System.out.println("------Noti  notiS_onoff : " + prefs.getBoolean(getApplicationContext(), "notiS_onoff"));

                    if (ntype.equals("bt")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    } else if (ntype.equals("bi")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(lastInsertId, title, message, url, "bi", bm, ST_Activity.class);
                        }
                    } else if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                        notificationUtils.showBasicNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                    }
                } else if (type.equals("h")) {
                    // Type h is shown but never stored, always with notification id 0. Any ntype
                    // other than bt or bi shows nothing.
                    pendingMessage = message;
                    pendingTitle = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingBm = bm;
                    if (ntype.equals("bt")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(0, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    } else if (ntype.equals("bi")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(0, title, message, url, "bi", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("st")) {
                    // Type st is stored with the type column set to s, not st, and is always shown
                    // as a basic notification. ntype bi keeps its bi label; every other ntype is
                    // labelled bt.
                    pendingMessage = message;
                    pendingTitle = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingBm = bm;
                    db.execSQL("INSERT INTO " + "noti_cal" + "(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,'s',?,?,?);", new Object[]{title, message, date, time, isClose, bm, ntype, url});
                    prefs.putInt(MyFirebaseMessagingService.this, "typee", 0);
                    Cursor cu = db.rawQuery("select id from noti_cal", null);
                    cu.moveToLast();
                    lastInsertId = cu.getInt(0);
                    cu.close();
                    Cursor c = db.rawQuery("select id from noti_cal where isclose = '0'", null);
                    int rowcount = c.getCount();
                    c.close();
                    db.close();
                    if (ntype.equals("bt")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showBasicNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    } else if (ntype.equals("bi")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showBasicNotification(lastInsertId, title, message, url, "bi", bm, ST_Activity.class);
                        }
                    } else {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showBasicNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("w")) {
                    // Type w is stored with type w. Unlike st, it shows a custom notification for
                    // bt and bi and a basic one otherwise.
                    pendingMessage = message;
                    pendingTitle = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingBm = bm;
                    db.execSQL("INSERT INTO " + "noti_cal" + "(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,'w',?,?,?);", new Object[]{title, message, date, time, isClose, bm, ntype, url});
                    prefs.putInt(MyFirebaseMessagingService.this, "typee", 0);
                    Cursor cu = db.rawQuery("select id from noti_cal", null);
                    cu.moveToLast();
                    lastInsertId = cu.getInt(0);
                    cu.close();
                    Cursor c = db.rawQuery("select id from noti_cal where isclose = '0'", null);
                    int rowcount = c.getCount();
                    c.close();
                    db.close();
                    if (ntype.equals("bt")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    } else if (ntype.equals("bi")) {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showCustomNotification(lastInsertId, title, message, url, "bi", bm, ST_Activity.class);
                        }
                    } else {
                        if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                            notificationUtils.showBasicNotification(lastInsertId, title, message, url, "bt", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("ns")) {
                    // Type ns is stored but never shown. The insert runs before bm is decoded, so
                    // this branch alone stores bm in its encoded form.
                    db.execSQL("INSERT INTO " + "noti_cal" + "(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,'ns',?,?,?);", new Object[]{title, message, date, time, isClose, bm, ntype, url});
                    Cursor cu = db.rawQuery("select id from noti_cal", null);
                    cu.moveToLast();
                    lastInsertId = cu.getInt(0);
                    cu.close();
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingBm = bm;
                    Cursor c = db.rawQuery("select id from noti_cal where isclose = '0'", null);
                    int rowcount = c.getCount();
                    c.close();
                    db.close();
                } else if (type.equals("ins")) {
                    // Type ins is shown with the time-based id, is not stored, and is always
                    // labelled bi whatever its ntype.
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                        notificationUtils.showNotification(id, title, message, url, "bi", bm, ST_Activity.class);
                    }
                } else if (type.equals("ap")) {
                    // Type ap acts only when the package named by pac is absent. ntype n and bt
                    // show a notification labelled bt, bi and w show one labelled bi, and any
                    // other ntype shows nothing. Nothing is stored.
                    if (isPackageInstalled(pac)) {
                    } else {
                        pendingMessage = message;
                        pendingTitle = title;
                        if (ntype.equals("n")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                                notificationUtils.showNotification(id, title, message, url, "bt", bm, ST_Activity.class);
                            }
                        } else if (ntype.equals("bt")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                                notificationUtils.showNotification(id, title, message, url, "bt", bm, ST_Activity.class);
                            }
                        } else if (ntype.equals("bi")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                                notificationUtils.showNotification(id, title, message, url, "bi", bm, ST_Activity.class);
                            }
                        } else if (ntype.equals("w")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (prefs.getBoolean(getApplicationContext(), "notiS_onoff")) {
                                notificationUtils.showNotification(id, title, message, url, "bi", bm, ST_Activity.class);
                            }
                        }
                    }
                } else if (type.equals("u")) {
                    // Type u carries a number in message, saved as gcmvcode, and isvupdate is set
                    // to 1. A non-numeric message throws NumberFormatException, which the outer
                    // catch logs, so nothing is saved.
                    int vcode = Integer.parseInt(message);
                    prefs.putInt(MyFirebaseMessagingService.this, "gcmvcode", vcode);
                    prefs.putInt(MyFirebaseMessagingService.this, "isvupdate", 1);
                }
            } catch (Exception e) {
                // Any JSON, number-parsing or database error ends up here. Handling of that
                // message stops, and nothing more is stored or shown for it.
                e.printStackTrace();
                Log.e("Exception: ", e.getMessage());
            } finally {
                // Branches that already closed the database are skipped by the isOpen check. This
                // block also closes it after the mat path, the duplicate return and the h, ins, ap
                // and u paths, none of which close it themselves.
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        System.out.println("checking token " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Saves the token under the key token, then passes it to ServerRegistrar.registerDevice with
     * the device's Android id, 3.5 and 26. Finally it records 26 under fcm_update.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
        System.out.println("sendRegistrationToServer: " + token);
        PrefsHelper pref = new PrefsHelper();
        pref.putString(this, "token", token);
        ServerRegistrar.registerDevice(token, HoroscopeUtils.getAndroidId(this), "3.5", 26, this);
        pref.putInt(this, "fcm_update", 26);
    }
}
