/*
 * Runs the home screen of a horoscope app. onCreate wires the drawer, the feature tiles (most of
 * them open only when isNetworkAvailable reports a connection), deep-link and notification routing
 * into the matrimony screen, a date panel read from a bundled database, FCM token registration,
 * install-referrer reporting, and Play update and review checks. Persistent flags in the static
 * PrefsHelper instances and in Mat_SharedPreference, such as first_time_privacy, referrerCheck,
 * Db_move and ratecheckval, make one-time steps run once. onResume refreshes the banners, the
 * unread badge and the promo card, and back presses chain the rate dialog, the AppLovin MAX exit
 * interstitial and a timed exit screen.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.diya.DiyaUtils;
import com.bumptech.glide.Glide;
import app.notify.ApiClient;
import app.notify.DatabaseAdapter;
import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import quadevik.QuadeVikUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import brinoria.book.store.library.activity.BrinoriaBookStore_MainBookActivity;
import brinoria.diya_library.activity.DiyaActivitySplashScreen;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Mat_Utils;
import brinoria.pdf.store.library.MainProductView;
import brinoria.tamil.rasipalan.horoscope.Audio_Video.Main_AV;
import brinoria.tamil.rasipalan.horoscope.Jothida_thedal.Jothidam_Activity;
import brinoria.tamil.rasipalan.horoscope.Matra_palangal.Matra_palangal_main;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the drawer's item listener and the install-referrer callback target.
 * referrerClient is only built in onCreate when the device is online and referrerCheck is still 0,
 * so those callbacks only arrive after that setup.
 */
public class Main_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, InstallReferrerStateListener {

    /**
     * Tiles bound by findViewById in onCreate, which also sets their click listeners. They stay
     * null until that happens, so nothing may touch them before setContentView and the binding
     * block have run.
     */
    RippleView inraiyaNatPalanButton,rasiNewsButton, onlinePakamButton, jothidaThedalButton, vasthuDaysButton,
            matraPalangalButton, jothidarDetailsButton, progitharDetailButton, vasthuNipunarButton,
            quadeVikButton, matrimonyButton, shareAppButton,
            feedbackAppButton, ratingAppButton, tharapalanButton, diyaStoreButton;

    /**
     * Three banner tiles and their image views. refreshDateAndAds fills the images with Glide on
     * every resume while online, and each banner's click passes its own link file to openLinkPage.
     */
    RippleView appDetailBanner1, appDetailBanner2, appDetailBanner3;
    ImageView appDetailImage1, appDetailImage2, appDetailImage3;

    /**
     * Container for the three banners. refreshDateAndAds sets it VISIBLE when online and GONE when
     * offline, so the banners never show without a connection at resume time.
     */
    LinearLayout appDetailsLayout;

    /**
     * dbHelper is created on the date-panel path to query main_table. database is a separate
     * private SQLite file, myDB, opened in onCreate to hold the noti_cal table. onResume counts
     * open rows in it for the badge, and onDestroy closes it.
     */
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Assigned in onCreate only when the device is online. Its onReceive subscribes FCM to the
     * topic global when the incoming action equals registrationComplete.
     */
    private BroadcastReceiver registrationReceiver;
    /**
     * Used only in the CREATE TABLE statement. The badge query in onResume spells noti_cal out, so
     * both must change together.
     */
    String notiTableName = "noti_cal";
    /**
     * Set to this activity in onCreate, right after the referrer setup, so other classes can reach
     * an activity context through a static field.
     */
    public static Context appContext;

    private AppUpdateManager appUpdateManager;
    /**
     * Guards the update flow so that startUpdateFlowForResult runs at most once per activity
     * instance. Both initAppUpdate and the second getAppUpdateInfo listener in onCreate can report
     * the same available update.
     */
    private boolean updateFlowStarted = false;
    /**
     * Both are static PrefsHelper instances. backCallback reads ratecheckval through prefs, while
     * showRateDialog writes and reads it through ratePrefs, so the once-only rate prompt relies on
     * the two reading the same stored key.
     */
    static PrefsHelper prefs = new PrefsHelper(), ratePrefs = new PrefsHelper();
    /**
     * Configured at the end of onCreate with a spinner style. onPause and onDestroy cancel it if
     * it is showing, so it never outlives a visible activity.
     */
    ProgressDialog progressDialog;
    /**
     * Built in onCreate and reconnected by onInstallReferrerServiceDisconnected.
     * onInstallReferrerSetupFinished ends its connection after every response code.
     */
    InstallReferrerClient referrerClient;
    /**
     * The drawer share item and the share tile each pass their own literal copy of this text, so
     * editing this field does not change what they send.
     */
    public static String shareMessage = "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய Example ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\nhttps://link.example/rasi";
    /**
     * Unread-count badge, updated in onResume. It shows the count up to 9, "9+" above that, and is
     * hidden at zero.
     */
    TextView notiCount;
    /**
     * Created in onCreate before any listener or deep-link branch reads it. mat_lang (ta, en or
     * empty) chooses between the language dialog and opening matrimony directly.
     */
    Mat_SharedPreference matPrefs;
    LinearLayout notiLayout;
    DrawerLayout drawerLayout;
    TextView settings;

    TextView dateText, engMonthText, engDateText, engDayText;
    TextView tamilMonthText, tamilDateText, tamilDayText;

    /**
     * Returns true unless getPackageInfo throws NameNotFoundException, so the result depends only
     * on whether the package is found. The promo-card code in this class calls
     * HoroscopeUtils.isPackageInstalled rather than this method.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Twelve padded Tamil sign names, indexed 0 to 11 in the same order as rasiKeys. Each entry
     * starts with three spaces.
     */
    String[] tamilMonthNames = {
            "   மேஷம்",
            "   ரிஷபம்",
            "   மிதுனம்",
            "   கடகம்",
            "   சிம்மம்",
            "   கன்னி",
            "   துலாம்",
            "   விருச்சிகம்",
            "   தனுசு",
            "   மகரம்",
            "   கும்பம்",
            "   மீனம்",
    };

    /**
     * Holds the pending choice from the language dialog: 0 is Tamil and 1 is English. It is
     * written by the list clicks and read by OK.
     */
    int selectedLang = 0;

    /**
     * Shows a single-choice list with Tamil preselected. OK saves the choice into mat_lang and
     * then calls openMatrimony, which applies the matching locale before starting the matrimony
     * activity.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("மொழியை தேர்ந்தெடுக்கவும்");
        String[] list = new String[]{"தமிழ்", "English"};
        // Reset on every show because the field survives earlier dialogs. This keeps OK without a
        // tap in line with the preselected item 0.
        selectedLang = 0;
        builder.setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {
                switch (pos) {
                    case 0: {
                        selectedLang = 0;
                        break;
                    }
                    case 1: {
                        selectedLang = 1;
                        break;
                    }
                }
            }
        });
        // Maps selectedLang to the mat_lang value, ta for 0 and en for 1. openMatrimony then reads
        // it straight back, so the write must happen before that call.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (selectedLang) {
                    case 0: {
                        matPrefs.writeString(Main_Activity.this, "mat_lang", "ta");
                        break;
                    }
                    case 1: {
                        matPrefs.writeString(Main_Activity.this, "mat_lang", "en");
                        break;
                    }
                }
                dialogInterface.dismiss();
                openMatrimony("", "", "", "");
            }
        });

        Dialog dialog = builder.create();
        // Outside taps do not close the dialog, but back can still cancel it. When that happens
        // mat_lang stays empty, and the next matrimony tap shows the dialog again.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Accepts anything Integer.parseInt accepts: "1234" and "-5" give true. Null, empty, "12a" and
     * values outside the int range, such as "3000000000", give false because parseInt throws
     * NumberFormatException.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * On Android M and later it inspects the active network's capabilities, and on older versions
     * the active NetworkInfo type. In both cases only Wi-Fi or cellular transport counts, so a
     * null manager, no active network or another transport such as Ethernet returns false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates the update manager and asynchronously hands the update info to handleUpdateInfo.
     * onCreate reassigns appUpdateManager right after this call, so the callback uses whichever
     * instance the field holds when it fires.
     */
    public void initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(Main_Activity.this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> handleUpdateInfo((AppUpdateInfo) result));
    }

    /**
     * When no immediate update applies, this falls back to the in-app review check. The review
     * path needs review_complete to be empty and review_time to be set; onCreate stamps
     * review_time on first launch before calling initAppUpdate.
     */
    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // 2: update available, 1: immediate update
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                // The flag is set before the flow starts, so a second listener that sees the same
                // update skips it. The flow's result arrives in onActivityResult under
                // REQUEST_CODE_UPDATE.
                if (!updateFlowStarted) {
                    updateFlowStarted = true;
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                            1,
                            Main_Activity.this, REQUEST_CODE_UPDATE);
                }

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (prefs.getString(Main_Activity.this, "review_complete").equals("") && !prefs.getString(Main_Activity.this, "review_time").equals("")) {

            // review_time holds epoch milliseconds, written by onCreate as a decimal string.
            long then = Long.parseLong(prefs.getString(Main_Activity.this, "review_time"));
            long now = Calendar.getInstance().getTimeInMillis();

            // Both instants are formatted to dd/MM/yyyy and parsed back, which drops the time of
            // day so the difference counts calendar days. For example, saved at 23:00 on day 1 and
            // now at 01:00 on day 11 gives 10, which passes the check below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String currentdate = sdf.format(now);
            String savedDate = sdf.format(then);
            long days = 0;

            try {
                Date date1 = sdf.parse(currentdate);
                Date date2 = sdf.parse(savedDate);
                days = TimeUnit.DAYS.convert(date1.getTime() - date2.getTime(), TimeUnit.MILLISECONDS);
                System.out.println("new Version " + days);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Ten or more calendar days after the first launch, a review is requested when online.
            // This repeats on each launch until markReviewCompleted writes review_complete.
            if (((int) days >= 10)) {
                System.out.println("new Version 1 " + days);
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    requestInAppReview();
                }
            }
        }
    }

    private void closeApp() {
        finish();
    }

    /**
     * Does nothing when the request task failed, so a later launch tries again. Otherwise it
     * launches the review UI and marks completion when that flow's task completes.
     */
    private void launchReviewFlow(ReviewManager manager, Task request) {
        if (request.isSuccessful()) {
            final ReviewInfo reviewInfo = (ReviewInfo) request.getResult();
            Task flow = manager.launchReviewFlow(Main_Activity.this, reviewInfo);
            flow.addOnCompleteListener(task -> markReviewCompleted(task));
        }
    }

    /**
     * Ignores the task outcome. Any completion of the review flow stores review_complete, which
     * stops further review requests from handleUpdateInfo.
     */
    private void markReviewCompleted(Task task) {
        prefs.putString(Main_Activity.this, "review_complete", "review_completed");
    }

    /**
     * Views of the cross-promotion card. Both onCreate and onResume fill them, and crossInstall's
     * tag carries the link or sentinel that the card's click reads.
     */
    TextView crossLogo, crossTitle, crossDescription, crossInstall, crossRating;
    /**
     * Filled from the &-separated parts of the install referrer string in
     * onInstallReferrerSetupFinished. They are then sent by sendReferrerData on a background
     * thread.
     */
    String referrerSource = "";
    String referrerUserId = "";
    String referrerComp = "";

    /**
     * Twelve sign keys indexed 0 to 11, in the same order as tamilMonthNames.
     */
    String[] rasiKeys = {"mesam", "risabam", "mithunam", "kadakam", "simmam", "kanni",
            "thulam", "viruchakam", "dhanusu", "makaram", "kumbam", "meenam"};

    /**
     * Starts at 0, and every rate-dialog button sets it to 1. rate1's dismiss listener exits only
     * while it is 0, and the feedback dialog's dismiss listener exits only when it is 1.
     */
    int rateChoice;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1234 with RESULT_OK marks first_screen, which onCreate also sets
        // unconditionally.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            prefs.putString(Main_Activity.this, "first_screen", "yes");
        }
        // Any non-OK result of the immediate update flow, including the user backing out, shows a
        // retry toast and leaves the app running.
        if (requestCode == REQUEST_CODE_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(Main_Activity.this, "Update Failed... Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Null until the AppLovin SDK finishes initializing and loadExitAd runs, which only happens
     * when onCreate ran online. Every exit path therefore checks for null and isReady, and falls
     * back to showExitScreen.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Opens the policy page in a fullscreen dialog. The loading indicator is hidden once the page
     * progress reaches 100, and long presses are consumed by returning true, so the WebView gets
     * no long-press handling.
     */
    private void showPrivacyWebView() {
        final Dialog noti_read = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        noti_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noti_read.setContentView(R.layout.privacy);
        AVLoadingIndicatorView loader = noti_read.findViewById(R.id.avi);
        WebView load = noti_read.findViewById(R.id.webView);

        load.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loader.setVisibility(View.GONE);
                }
            }
        });
        load.loadUrl("https://www.app.example/privacy.php");
        load.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        noti_read.show();
    }

    /**
     * Constructed enabled, so it always intercepts back. An open drawer is closed first; otherwise
     * ratecheckval 0 leads to the rate dialog and any other value to showBackDialog.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (prefs.getInt(getApplicationContext(), "ratecheckval") == 0) {
                    showRateDialog();
                } else {
                    showBackDialog();
                }
            }
        }

    };

    /**
     * The confirm dialog appears only when an interstitial is ready; otherwise the exit screen
     * shows at once. btnrelease just dismisses, keeping the user in the app, while btnrates
     * continues to the ad or the exit screen.
     */
    public void showBackDialog() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            Dialog dialog = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.back_dia);

            Button release = dialog.findViewById(R.id.btnrelease);
            Button release_cancel = dialog.findViewById(R.id.btnrates);
            release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            release_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Readiness is checked again because the ad can change state between showing
                    // the dialog and the tap. A shown ad ends in onAdHidden, which calls
                    // showExitScreen, and an unready ad finishes immediately.
                    if (isNetworkAvailable(Main_Activity.this)) {
                        if (interstitialAd != null && interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        } else {
                            finish();
                        }
                    } else {
                        showExitScreen();
                    }
                }
            });
            dialog.show();
        } else {
            showExitScreen();
        }
    }

    /**
     * Calls cancelAlarm on a fresh AlarmManagerBroadcastReceiver1 with the application context.
     * onCreate's first-run block calls this before scheduleMorningNotification.
     */
    public void startMorningAlarm() {
        AlarmManagerBroadcastReceiver1 alarm = new AlarmManagerBroadcastReceiver1();
        alarm.cancelAlarm(getApplicationContext());
    }

    /**
     * Same as the morning version, but calls cancelAlarm on AlarmManagerBroadcastReceiver2. It
     * runs before scheduleEveningNotification.
     */
    public void startEveningAlarm() {
        AlarmManagerBroadcastReceiver2 alarm = new AlarmManagerBroadcastReceiver2();
        alarm.cancelAlarm(getApplicationContext());
    }

    /**
     * Shows a non-cancelable fullscreen layout and schedules closeApp 1200 ms later, so every path
     * into it ends with finish.
     */
    public void showExitScreen() {
        final Dialog dialog = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.exit_lay);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The delayed finish is posted before show, and any exception from show is swallowed, so
        // the activity still finishes even if the dialog cannot be displayed.
        new Handler().postDelayed(this::closeApp, 1200);
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Shown on launches while first_time_privacy is 0, and it cannot be cancelled. Agreeing stores
     * 1 so later launches skip it, and on Android 13 or later it requests POST_NOTIFICATIONS with
     * code 101 if not yet granted.
     */
    public void showPrivacyDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.privacy_dia);
        dialog.setCancelable(false);
        TextView privacy = dialog.findViewById(R.id.privacy);
        TextView set = dialog.findViewById(R.id.btnSet);
        TextView ok = dialog.findViewById(R.id.btnok);
        TextView noti = dialog.findViewById(R.id.editText1);

        privacy.setText("   Privacy & Terms");
        ok.setText("Agree & Continue");
        noti.setText("Thanks for downloading or updating  ராசிபலன்கள்\n\nBy clicking privacy tab you can read our  privacy policy and agree to the terms of privacy policy to continue using ராசிபலன்கள் App.");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                prefs.putInt(Main_Activity.this, "first_time_privacy", 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Main_Activity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Main_Activity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                    }
                }
            }
        });

        // Opens the policy WebView on top while leaving this dialog open. When offline it only
        // toasts.
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    showPrivacyWebView();
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        dialog.show();
    }

    /**
     * Sets the locale from mat_lang before starting the activity: ta selects Tamil and en passes
     * an empty locale. Any other value leaves the locale untouched. All four arguments travel as
     * string extras, along with the fixed v_code and the FCM token read from prefs under "token".
     */
    public void openMatrimony(String goTo, String userId, String action, String notiId) {
        if (matPrefs.readString(this, "mat_lang").equals("ta")) {
            Mat_Utils.setLocale(this, "ta");
        } else if (matPrefs.readString(this, "mat_lang").equals("en")) {
            Mat_Utils.setLocale(this, "");
        }
        Intent intent = new Intent(Main_Activity.this, Mat_Matrimony.class);
        intent.putExtra("go_to", goTo);
        intent.putExtra("user_id", userId);
        intent.putExtra("action", action);
        intent.putExtra("noti_id", notiId);
        intent.putExtra("v_code", "26");
        intent.putExtra("fcm_token", prefs.getString(Main_Activity.this.getBaseContext(), "token"));
        startActivity(intent);
    }

    /**
     * Asks the review manager for a review flow asynchronously. launchReviewFlow then checks
     * whether the request succeeded before showing anything.
     */
    public void requestInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            launchReviewFlow(manager, task);
        });
    }

    /**
     * Builds the interstitial from the App_Exit_Ins string resource and loads it once. Only
     * onAdHidden acts, calling showExitScreen, so closing the ad ends the app; a failed load
     * leaves isReady false and the exit paths fall back.
     */
    public void loadExitAd() {
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.App_Exit_Ins), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                showExitScreen();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Every branch returns true and then closes the drawer. Items that need the network show a
     * toast instead of opening when offline.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_noti) {
            startActivity(new Intent(Main_Activity.this, Noti_Fragment.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (id == R.id.nav_savenoti) {
            startActivity(new Intent(Main_Activity.this, Noti_Bookmark.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (id == R.id.nav_sett) {
            startActivity(new Intent(Main_Activity.this, Settings.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (id == R.id.nav_share) {
            // Shares plain text through a chooser with a fixed subject.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய Example ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\nhttps://link.example/rasi ");
            startActivity(Intent.createChooser(sendIntent, "Share via"));

        } else if (id == R.id.nav_feed) {
            showFeedbackDialog();
        } else if (id == R.id.nav_fb) {
            if (HoroscopeUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/example.apps"));
                startActivity(intent);
            } else {
                Toast.makeText(this, "இணையதள சேவையை சரிபார்க்கவும் ", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_rate) {
            if (HoroscopeUtils.isNetworkAvailable(this)) {
                // Opens the Play listing for this app's own package name through a web URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            } else {
                HoroscopeUtils.showToast(this, "இணையதள சேவையை சரிபார்க்கவும் ");
            }
        } else if (id == R.id.nav_policy) {
            if (HoroscopeUtils.isNetworkAvailable(this)) {
                showPrivacyWebView();
            } else {
                HoroscopeUtils.showToast(this, "இணையதள சேவையை சரிபார்க்கவும் ");
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends one row with keys app, ref, mm, cn and email, where email carries the Android ID, to
     * the referrer endpoint through ApiClient.sendList. It is called from a background thread in
     * onInstallReferrerSetupFinished.
     */
    public void sendReferrerData(final Context context, final String installSource, final String installMedium, final String utmCampaign) {
        ApiClient client = new ApiClient();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("app", "RASI");
        valueMap.put("ref", installSource);
        valueMap.put("mm", installMedium);
        valueMap.put("cn", utmCampaign);
        valueMap.put("email", HoroscopeUtils.getAndroidId(context));
        arrayList.add(valueMap);
        client.sendList("https://app.example/apps/referrer.php", arrayList);
    }

    /**
     * Also matched in onActivityResult to detect a failed or cancelled immediate update.
     */
    private static final int REQUEST_CODE_UPDATE = 200;

    /**
     * Logs each response code. Only OK reads the referrer, and the connection is ended afterwards
     * whatever the code was.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        System.out.println("onInstallReferrerSetupFinished");

        System.out.println("InstallReferrerClient responseCode " + responseCode);

        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                System.out.println("DEVELOPER_ERROR");
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                System.out.println("FEATURE_NOT_SUPPORTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                System.out.println("SERVICE_UNAVAILABLE");
                break;
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Set before the details are read, so onCreate will not connect again even if
                // reading throws RemoteException or the string is null.
                prefs.putInt(Main_Activity.this, "referrerCheck", 1);
                System.out.println("Install Referrer conneceted... Successfully");
                System.out.println("Install Referrer conneceted..." + referrerClient.isReady());
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    if (response != null) {
                        String referrerDetailsurl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                        System.out.println("=== ReferrerDetails_url " + referrerDetailsurl);
                        System.out.println("=== ReferrerDetails_click_time " + referrerClickTime);
                        System.out.println("=== ReferrerDetails_ins_time " + appInstallTime);
                        System.out.println("=== ReferrerDetails_launch " + instantExperienceLaunched);


                        if (referrerDetailsurl != null) {
                            if (referrerDetailsurl.length() > 0) {
                                // Takes the text after the first "=" in each of the first three
                                // parts. For "utm_source=share&utm_medium=1234&utm_campaign=x",
                                // the source becomes "share", 1234 is stored as ref_user_id and
                                // the medium sent is cleared to "", and the campaign is "x". A
                                // part without "=" keeps the whole part, because indexOf returns
                                // -1 and -1 + 1 = 0.
                                String[] referParts = referrerDetailsurl.split("&");
                                for (int i = 0; i < referParts.length; i++) {
                                    if (i == 0) {
                                        referrerSource = referParts[i].substring(referParts[i].indexOf("=") + 1);
                                        System.out.println("Referrer_source===" + referrerSource);
                                    } else if (i == 1) {
                                        referrerUserId = referParts[i].substring(referParts[i].indexOf("=") + 1);
                                        if (isNumeric(referrerUserId)) {
                                            matPrefs.writeString(Main_Activity.this, "ref_user_id", referrerUserId);
                                            referrerUserId = "";
                                        }
                                        System.out.println("Referrer_medium===" + referrerUserId);
                                    } else if (i == 2) {
                                        referrerComp = referParts[i].substring(referParts[i].indexOf("=") + 1);
                                        System.out.println("Referrer_comp===" + referrerComp);
                                    }

                                }
                            }


                            // Runs for any non-null referrer string, even an empty one, in which
                            // case the fields keep their earlier values.
                            new Thread() {
                                public void run() {
                                    sendReferrerData(Main_Activity.this, referrerSource, referrerUserId, referrerComp);
                                }
                            }.start();

                        } else {
                            System.out.println("=== Referrer URL NULL");
                        }
                    } else {
                        System.out.println("=== Referrer Details NULL");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    System.out.println("=== error " + e.getMessage());
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                System.out.println("SERVICE_DISCONNECTED");
                break;
            default:
                System.out.println("RESPONSE CODE NOT FOUND");
        }
        referrerClient.endConnection();
    }

    /**
     * Reconnecting makes the client call onInstallReferrerSetupFinished again once it is set up.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        System.out.println("onInstallReferrerServiceDisconnected");
        referrerClient.startConnection(this);
    }

    public void openLinkPage(String url) {
        HoroscopeUtils.showProgressDialog(Main_Activity.this, "ஏற்றுகிறது. காத்திருக்கவும் ", false).show();
        // Created with the calling thread's looper, which for the banner clicks is the main
        // thread, so handleMessage and the custom tab run on it.
        Handler link_message = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(final Message message) {
                Runnable message_val = new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the dialog through HoroscopeUtils.progressDialog, the instance
                        // that the showProgressDialog call above is expected to have stored.
                        HoroscopeUtils.progressDialog.dismiss();
                        try {
                            if (message.obj.toString() != null) {
                                HoroscopeUtils.openCustomTab(Main_Activity.this, "" + message.obj.toString());
                            }
                        } catch (Exception e) {
                            System.out.println("linkkkk : " + e);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HoroscopeUtils.showToast(Main_Activity.this, "Try again...");
                                }
                            });
                        }
                    }
                };
                runOnUiThread(message_val);
            }
        };
        new Thread() {
            @Override
            public void run() {
                String Result = "";
                try {
                    URL url_ = new URL(url);
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(url_.openStream()))) {
                        String input;
                        while ((input = br.readLine()) != null) {
                            if (input.trim().length() != 0) {
                                Result = input;
                            }
                            System.out.println("linkkkk : " + Result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("linkkkk : " + e);
                }
                Message m = new Message();
                m.obj = Result;
                link_message.sendMessage(m);
            }
        }.start();
    }

    /**
     * Saves main_one and title to prefs before starting Second_Activity. rasi_details opens even
     * offline, while every other value needs the network.
     */
    public void openRasiDetails(String values, String title) {
        if (values.equals("rasi_details")) {
            prefs.putString(Main_Activity.this, "main_one", values);
            prefs.putString(Main_Activity.this, "title", title);
            startActivity(new Intent(Main_Activity.this, Second_Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                prefs.putString(Main_Activity.this, "main_one", values);
                prefs.putString(Main_Activity.this, "title", title);
                startActivity(new Intent(Main_Activity.this, Second_Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
            }
        }
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string. Day 5 of month index 2 in year Y gives Y-03-05,
     * because the month is index plus one and single digits get a leading zero.
     */
    public void refreshDateAndAds() {
        Calendar today = Calendar.getInstance();
        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH);
        int curDate = today.get(Calendar.DAY_OF_MONTH);

        String monthNum = "" + (curMonth + 1);
        if (monthNum.length() == 1) {
            monthNum = "0" + monthNum;
        }

        String dateNum = "" + curDate;
        if (dateNum.length() == 1) {
            dateNum = "0" + dateNum;
        }

        String date = curYear + "-" + monthNum + "-" + dateNum;

        // Online, it loads the three banner images, stores current_date and shows the container.
        // Offline, it hides the container and leaves current_date as it was.
        if (isNetworkAvailable(Main_Activity.this)) {
            String img_link_ads1 = "https://cdn.example/rasipalangal/Rasi_ads_1.webp";
            System.out.println("------img_link_ads1 : " + img_link_ads1);
            Glide.with(Main_Activity.this).load(img_link_ads1).into(appDetailImage1);
            Glide.with(Main_Activity.this).load("https://cdn.example/rasipalangal/Rasi_ads_2.webp").into(appDetailImage2);
            Glide.with(Main_Activity.this).load("https://cdn.example/rasipalangal/Rasi_ads_3.webp").into(appDetailImage3);

            prefs.putString(Main_Activity.this, "current_date", date);
            System.out.println("------current_date : " + prefs.getString(Main_Activity.this, "current_date"));
            appDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            appDetailsLayout.setVisibility(View.GONE);
        }

        System.out.println("------current_date :----- " + prefs.getString(Main_Activity.this, "current_date"));
    }

    /**
     * Builds three dialogs: the rate prompt, the store prompt rate1 and the feedback dialog. The
     * buttons chain them together, and the dismiss listeners decide whether the app exits
     * afterwards.
     */
    public void showRateDialog() {

        Dialog dialog = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog.setContentView(R.layout.rate_dia_new);
        TextView button_rate = dialog.findViewById(R.id.button2);
        TextView button_deny = dialog.findViewById(R.id.button1);
        FrameLayout frame = dialog.findViewById(R.id.FrameLayout1);

        // Tapping the frame closes the prompt. Its dismiss listener still writes ratecheckval 1,
        // so the prompt is not offered on later back presses.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Dialog rate1 = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rate1.setContentView(R.layout.rate1);
        rate1.setCancelable(false);
        rate1.setCanceledOnTouchOutside(false);
        TextView yes = rate1.findViewById(R.id.button2);
        TextView no = rate1.findViewById(R.id.button1);
        FrameLayout frame1 = rate1.findViewById(R.id.FrameLayout1);

        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate1.dismiss();
            }
        });

        // Uses a transparent window background, and SOFT_INPUT_ADJUST_NOTHING keeps the layout
        // from resizing or panning when the keyboard opens.
        final Dialog feedbackDialog = new Dialog(Main_Activity.this);
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.setContentView(R.layout.send_feed);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        TextView button1 = feedbackDialog.findViewById(R.id.btnSend);
        final EditText input_email = feedbackDialog.findViewById(R.id.input_email);

        TextView privacy_poli = feedbackDialog.findViewById(R.id.privacy_poli);
        privacy_poli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    showPrivacyWebView();
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        final EditText input_feed_back = feedbackDialog.findViewById(R.id.editText1);

        RelativeLayout mainLl = feedbackDialog.findViewById(R.id.feed_main_layout);
        // Tapping the main layout re-applies setCanceledOnTouchOutside(false); the call has no
        // other effect.
        mainLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.setCanceledOnTouchOutside(false);
            }
        });

        // Clears any error shown on the feedback field as soon as its text changes.
        input_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input_feed_back.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Send is handled by SaveDialogClickListener, which receives this activity, both inputs
        // and the dialog.
        SaveDialogClickListener sendClickListener = new SaveDialogClickListener(this, input_feed_back, input_email, feedbackDialog);
        button1.setOnClickListener(sendClickListener);


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String appPackageName = getPackageName();
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent1);
                } catch (Exception e) {
                    System.out.println();
                }
                rate1.dismiss();
            }
        });


        // Routes to the feedback dialog. Its dismissal sees rateChoice 1 and then shows the exit
        // ad or the exit screen.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateChoice = 1;
                feedbackDialog.show();
                rate1.dismiss();
            }
        });
        // Records ratecheckval 1 before moving to the store prompt, so the rate prompt is offered
        // only once.
        button_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateChoice = 1;
                ratePrefs.putInt(getApplicationContext(), "ratecheckval", 1);
                dialog.dismiss();
                rate1.show();
            }
        });

        // Declining also records ratecheckval 1 and leads to the feedback dialog, whose dismissal
        // ends the app.
        button_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratePrefs.putInt(getApplicationContext(), "ratecheckval", 1);
                rateChoice = 1;
                dialog.dismiss();
                feedbackDialog.show();
            }
        });

        // Exits only while rateChoice is still 0, using the ad when it is ready and the exit
        // screen otherwise.
        rate1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rateChoice == 0) {
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        showExitScreen();
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ratePrefs.putInt(getApplicationContext(), "ratecheckval", 1);
            }
        });
        // After any close of the feedback dialog, whether sent or dismissed, with rateChoice 1,
        // the app exits through the ad or the exit screen.
        feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rateChoice == 1) {
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        showExitScreen();
                    }
                }
            }
        });


        // ratecheckval is checked again here. When it is already set, the dialogs built above are
        // never shown and the exit proceeds directly.
        if (ratePrefs.getInt(getApplicationContext(), "ratecheckval") == 0) {
            dialog.show();
        } else {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            } else {
                showExitScreen();
            }
        }

    }

    /**
     * An empty mat_lang means no language was chosen yet, so the dialog runs first. It opens
     * matrimony itself once OK is pressed.
     */
    private void onMatrimonyClick(View view) {
        if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
            if (matPrefs.readString(Main_Activity.this, "mat_lang").equals("")) {
                showLanguageDialog();
            } else {
                openMatrimony("", "", "", "");
            }
        } else {
            HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
        }
    }

    private void onNewsClick(View view) {
        if (isNetworkAvailable(Main_Activity.this)) {
            startActivity(new Intent(Main_Activity.this, News_activity.class));
        } else {
            HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
        }
    }

    private void onFeedbackClick(View view) {
        showFeedbackDialog();
    }

    private void onRateClick(View view) {
        if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else {
            HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
        }
    }

    /**
     * Loading the exit ad waits for SDK initialization, so interstitialAd stays null until this
     * callback runs.
     */
    private void onAdSdkInitialized(AppLovinSdkConfiguration configuration) {
        loadExitAd();
    }

    /**
     * The order matters: the layout must be set before any findViewById, matPrefs before the
     * deep-link block that calls openMatrimony, and the database before onResume's badge query.
     * Tiles, deep links, the date panel, FCM and ads follow in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main);

        // Installs a VM policy built with no detections, which clears any VM-level StrictMode
        // checks for the process, including the file URI exposure check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        // Registered with this activity as lifecycle owner, so back presses reach backCallback
        // only while the activity is at least started.
        getOnBackPressedDispatcher().addCallback(Main_Activity.this, backCallback);


        // On the first launch the flag is stored and Firebase in-app messages are suppressed.
        // Every later launch turns them back on.
        if (prefs.getInt(Main_Activity.this, "inappmessage") == 0) {
            prefs.putInt(Main_Activity.this, "inappmessage", 1);
            FirebaseInAppMessaging.getInstance().setMessagesSuppressed(Boolean.TRUE);
        } else {
            FirebaseInAppMessaging.getInstance().setMessagesSuppressed(Boolean.FALSE);
        }

        // Connects to the install referrer service only when online and while referrerCheck is
        // still 0. The result arrives in onInstallReferrerSetupFinished.
        if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
            if (prefs.getInt(Main_Activity.this, "referrerCheck") == 0) {
                referrerClient = InstallReferrerClient.newBuilder(this).build();
                System.out.println("Referrer check" + referrerClient.isReady());
                referrerClient.startConnection(this);
                System.out.println("Referrer check" + referrerClient.isReady());
            } else {
                System.out.println("=== ReferrerDetails Referrer Already Detected");
            }
        }

        appContext = Main_Activity.this;

        // On first runs the notification permission request waits until privacy is agreed. Later
        // runs request it here on Android 13 and later if it is not yet granted.
        if (prefs.getInt(Main_Activity.this, "first_time_privacy") == 0) {
            showPrivacyDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(Main_Activity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Main_Activity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                }
            }
        }

        registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        //  Show a snackbar notifying the user that the permission was granted
                        Snackbar.make(findViewById(android.R.id.content).getRootView(), "Notification permission granted", Snackbar.LENGTH_LONG).show();
                    } else {
                        // Show a snackbar notifying the user that the permission was denied
                        Snackbar.make(findViewById(android.R.id.content).getRootView(), "Please grant Notification permission from App Settings", Snackbar.LENGTH_LONG).show();
                    }
                });

        android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        System.out.println("android_id : " + HoroscopeUtils.getAndroidId(Main_Activity.this));

        System.out.println("----sss 2");

        // Stamps the first-launch time once. handleUpdateInfo counts calendar days from it before
        // asking for a review.
        if (prefs.getString(Main_Activity.this, "review_time").equals("")) {
            long cuttime = Calendar.getInstance().getTimeInMillis();
            prefs.putString(Main_Activity.this, "review_time", "" + cuttime);
        }

        // Starts the update check with its review fallback. The listener below checks again on a
        // new manager, and updateFlowStarted keeps the flow from starting twice.
        initAppUpdate();

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {

                // Only the immediate flow is started here; this listener has no review fallback.
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) o;
                // 2: update available
                if (appUpdateInfo.updateAvailability() == 2) {
                    // Request the update (1: immediate update).
                    if (appUpdateInfo.isUpdateTypeAllowed(1) && !updateFlowStarted) {
                        updateFlowStarted = true;

                        // Start an update.
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                    1,
                                    Main_Activity.this, REQUEST_CODE_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState sets the icon to
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);

        final TextView ver_name_code = headerView.findViewById(R.id.ver_name_code);
        final TextView ver_name_code1 = headerView.findViewById(R.id.ver_name_code1);


        // The hard-coded version code 26 and name 3.5 are also sent as v_code, passed to
        // ServerRegistrar, and used as the Db_move and fcm_update thresholds. They must change
        // together.
        ver_name_code.setText("V Code : " + 26);
        ver_name_code1.setText("V Name : " + "3.5");

        appDetailsLayout = findViewById(R.id.app_details_lay);

        appDetailBanner1 = findViewById(R.id.app_details1);
        appDetailBanner2 = findViewById(R.id.app_details2);
        appDetailBanner3 = findViewById(R.id.app_details3);

        appDetailImage1 = findViewById(R.id.app_details_img1);
        appDetailImage2 = findViewById(R.id.app_details_img2);
        appDetailImage3 = findViewById(R.id.app_details_img3);

        inraiyaNatPalanButton = findViewById(R.id.inraiya_nat_palan);
        rasiNewsButton = findViewById(R.id.rasi_news);
        onlinePakamButton = findViewById(R.id.online_pakam);
        jothidaThedalButton = findViewById(R.id.jothida_thedal);
        vasthuDaysButton = findViewById(R.id.vasthu_days);
        matraPalangalButton = findViewById(R.id.matra_palangal);
        jothidarDetailsButton = findViewById(R.id.jothidar_details);
        progitharDetailButton = findViewById(R.id.progithar_detail);
        vasthuNipunarButton = findViewById(R.id.vasthu_nipunar_detail);


        quadeVikButton = findViewById(R.id.quadevik);
        diyaStoreButton = findViewById(R.id.diyastore);
        tharapalanButton = findViewById(R.id.tharapalan);
        matrimonyButton = findViewById(R.id.matrimony);

        shareAppButton = findViewById(R.id.shareapp);
        ratingAppButton = findViewById(R.id.rating_app);
        feedbackAppButton = findViewById(R.id.feedback_app);


        // Has to exist before the click listeners, deep-link routing and referrer callback, all of
        // which read or write it.
        matPrefs = new Mat_SharedPreference();


        // Seeds profile_verify with "no" the first time, so later reads never see an empty value.
        if (matPrefs.readString(this, "profile_verify").equals("")) {
            matPrefs.writeString(this, "profile_verify", "no");
        }

        matrimonyButton.setOnClickListener(this::onMatrimonyClick);

        rasiNewsButton.setOnClickListener(this::onNewsClick);

        onlinePakamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    Intent intent = new Intent(Main_Activity.this, Online_pakam.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        jothidaThedalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    Intent intent = new Intent(Main_Activity.this, Jothidam_Activity.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        tharapalanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, tharapalan_listview.class);
                startActivity(intent);
            }
        });
        vasthuDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Main_vasthunew.class);
                startActivity(intent);
            }
        });


        // For ACTION_VIEW intents, a URI containing admin opens in a custom tab, and one
        // containing matrimony is routed by the first matching substring below. Any other intent
        // is treated as a notification and read from its extras.
        Intent intent_main = getIntent();
        final String action = intent_main.getAction();
        final Uri data = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(action)) {
            System.out.println("first  " + data);
            if (data != null && data.toString().contains("admin")) {
                try {
                    HoroscopeUtils.openCustomTab(this, data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data != null && data.toString().contains("matrimony")) {

                // Each known path fragment maps to an action for openMatrimony: step-4, tab-0,
                // tab-1, tab-2 or plan_show. Unknown matrimony links fall back to the language
                // check or a plain open.
                if (data.toString().contains("upload_photo")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("photo_upload_fragment")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "step-4", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("tab_0")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "tab-0", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("tab_1")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "tab-1", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("tab_2")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "tab-2", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("plan_show")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", "plan_show", "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else if (data.toString().contains("profile.html")) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        String query = data.toString();
                        // Takes everything after the last "?" as the user ID;
                        // ".../profile.html?5678" gives "5678". With no "?", lastIndexOf returns
                        // -1, so the whole URL is passed.
                        String number = query.substring(query.lastIndexOf("?") + 1);
                        System.out.println("string number = " + number);
                        String user_id = number;
                        openMatrimony("", user_id, "", "");
                    } else {

                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                } else {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        if (matPrefs.readString(Main_Activity.this, "mat_lang").equals("")) {
                            showLanguageDialog();
                        } else {
                            openMatrimony("", "", "", "");
                        }
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                }
            }
        } else {
            // noti_id reads as 0 when absent, and the string extras read as null.
            Bundle value = getIntent().getExtras();
            System.out.println("go_to uu " + value);
            if (value != null) {
                final String go_to, noti, user_id, action1;
                int noti_id;
                noti_id = value.getInt("noti_id");
                noti = value.getString("noti");
                go_to = value.getString("go_to");
                user_id = value.getString("user_id");
                action1 = value.getString("action");

                System.out.println("go_to pp " + go_to);
                System.out.println("go_to pp " + user_id);
                System.out.println("go_to ac " + action1);
                System.out.println("go_to id " + noti_id);

                // This check and the go_to check below are independent, not else-if, so each that
                // matches calls openMatrimony.
                if (noti != null && noti.contains("two")) {

                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony("", "", action1, noti_id + "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                }

                if (go_to != null) {
                    if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                        openMatrimony(go_to, user_id, action1, noti_id + "");
                    } else {
                        HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                    }
                }
            }
        }

        // Three tiles share progithar_main and differ only in the fess_title and progithar_type
        // prefs written just before each start.
        jothidarDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    prefs.putString(Main_Activity.this, "fess_title", "ஜோதிடர்கள்");
                    prefs.putString(Main_Activity.this, "progithar_type", "ஜோதிடர்");
                    Intent intent = new Intent(Main_Activity.this, progithar_main.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });
        progitharDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    prefs.putString(Main_Activity.this, "fess_title", "ஐயர் / புரோகிதர்கள்");
                    prefs.putString(Main_Activity.this, "progithar_type", "ஐயர்");
                    Intent intent = new Intent(Main_Activity.this, progithar_main.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });
        vasthuNipunarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    prefs.putString(Main_Activity.this, "fess_title", "வாஸ்து நிபுணர்கள்");
                    prefs.putString(Main_Activity.this, "progithar_type", "வாஸ்து நிபுணர்");
                    Intent intent = new Intent(Main_Activity.this, progithar_main.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        matraPalangalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Matra_palangal_main.class);
                startActivity(intent);
            }
        });
        inraiyaNatPalanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    Intent intent = new Intent(Main_Activity.this, inraiya_nat_palan.class);
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        quadeVikButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    // Sets the colour, campaign and category values through QuadeVikUtils before
                    // MainProductView starts.
                    QuadeVikUtils.setColorCode(Main_Activity.this, "#f96364");
                    QuadeVikUtils.setCampaign(Main_Activity.this, "RASIPALANGAL");
                    QuadeVikUtils.setCategoryValue(Main_Activity.this, "ta");
                    Intent intent = new Intent(Main_Activity.this, MainProductView.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "இணையதள சேவையை சரிபார்க்கவும்", Toast.LENGTH_SHORT).show();
                }
            }
        });

        diyaStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    // DiyaUtils.setupDefaults runs before the splash screen starts, which receives
                    // activity_from set to home.
                    DiyaUtils.setupDefaults(Main_Activity.this);
                    Intent i = new Intent(Main_Activity.this, DiyaActivitySplashScreen.class);
                    i.putExtra("activity_from", "home");
                    startActivity(i);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய Example ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\nhttps://link.example/rasi \n");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        feedbackAppButton.setOnClickListener(this::onFeedbackClick);

        ratingAppButton.setOnClickListener(this::onRateClick);

        // Each banner passes its own link file to openLinkPage, which reads the real target from
        // that file's last non-blank line.
        appDetailBanner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    openLinkPage("https://cdn.example/rasipalangal/RP_ads_link1.html");
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        appDetailBanner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    openLinkPage("https://cdn.example/rasipalangal/RP_ads_link2.html");
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        appDetailBanner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    openLinkPage("https://cdn.example/rasipalangal/RP_ads_link3.html");
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        // Creates noti_cal on first use with isshow defaulting to 0. The badge in onResume counts
        // rows whose isclose is '0'.
        database = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + notiTableName + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        dateText = findViewById(R.id.date_date);

        engMonthText = findViewById(R.id.date_eng_month);
        engDateText = findViewById(R.id.date_eng_date);
        engDayText = findViewById(R.id.date_eng_day);

        tamilMonthText = findViewById(R.id.date_tamil_month);
        tamilDateText = findViewById(R.id.date_tamil_date);
        tamilDayText = findViewById(R.id.date_tamil_day);

        // Marks first_screen on every creation, the same value onActivityResult writes for request
        // code 1234.
        prefs.putString(Main_Activity.this, "first_screen", "yes");
        // When Db_move is below 26, a background thread prepares the bundled database through
        // DatabaseAdapter, and the handler then fills the date panel on the main thread and
        // records Db_move 26 and Db_ok yes. Later launches with Db_ok yes fill the panel
        // synchronously in the branch below.
        if (prefs.getInt(Main_Activity.this, "Db_move") < 26) {

            Handler handler_message = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(final Message message) {
                    Runnable message_val = new Runnable() {
                        @Override
                        public void run() {
                            prefs.putInt(Main_Activity.this, "Db_move", 26);
                            prefs.putString(Main_Activity.this, "Db_ok", "yes");

                            Calendar cal = Calendar.getInstance();
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            String dayStr = Integer.toString(day);

                            int month = cal.get(Calendar.MONTH);
                            month++;

                            int year = cal.get(Calendar.YEAR);
                            String yearStr = Integer.toString(year);

                            // dateStr is unpadded, for example "5-3-Y". Parsing it with dd-MM-yyyy
                            // and formatting it again gives "05-03-Y", and that padded form is
                            // what the main_table query matches.
                            String dateStr = dayStr + '-' + month + '-' + yearStr;

                            String curDate = cal.get(Calendar.DAY_OF_MONTH) + "";

                            String curMonth = (cal.get(Calendar.MONTH) + 1) + "";

                            String curYear = cal.get(Calendar.YEAR) + "";


                            // A separately padded copy of the day and month, used only for the
                            // displayed date text.
                            if (curDate.length() == 1) {
                                curDate = "0" + curDate;
                            }

                            if (curMonth.length() == 1) {
                                curMonth = "0" + curMonth;
                            }

                            Date date = null;
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                date = formatter.parse(dateStr);
                                System.out.println("DATE " + date);
                                System.out.println("Formated" + formatter.format(date)); // this is today's date


                            } catch (Exception e) {
                                System.out.println("Excep" + e);

                            }

                            // The month and weekday names come from the default locale.
                            String CurrentDateName = new SimpleDateFormat("MMMM").format(new Date());
                            String CurrentDate_Name = new SimpleDateFormat("EEEE").format(new Date());

                            dbHelper = new DatabaseHelper(Main_Activity.this);

                            Cursor cursor = dbHelper.query("select * from main_table where date='" + formatter.format(date) + "' ");

                            cursor.moveToFirst();

                            // When main_table has no row for today, the panel keeps whatever text
                            // the layout defines.
                            if (cursor.getCount() != 0) {

                                dateText.setText(curDate + "-" + curMonth + "-" + curYear);

                                // The Tamil year and month come from tam_year and tam_month, with
                                // the month code mapped through getTamilMonthName and the weekday
                                // column through getWeekdayName.
                                tamilMonthText.setText(cursor.getString(cursor.getColumnIndexOrThrow("tam_year")) + " - " + HoroscopeUtils.getTamilMonthName(cursor.getString(cursor.getColumnIndexOrThrow("tam_month"))));

                                tamilDateText.setText("" + cursor.getString(cursor.getColumnIndexOrThrow("tam_day")));
                                tamilDayText.setText("" + HoroscopeUtils.getWeekdayName(cursor.getString(cursor.getColumnIndexOrThrow("weekday"))));


                                engMonthText.setText("" + CurrentDateName);
                                engDateText.setText("" + cal.get(Calendar.DAY_OF_MONTH));
                                engDayText.setText("" + CurrentDate_Name);
                            }
                            cursor.close();
                        }
                    };
                    runOnUiThread(message_val);
                }
            };

            // Database preparation runs off the main thread. sendEmptyMessage only signals
            // completion; the handler then reads the database itself.
            new Thread() {
                @Override
                public void run() {
                    DatabaseAdapter dbadapter = new DatabaseAdapter(Main_Activity.this);
                    dbadapter.createDatabase();
                    dbadapter.openDatabase();
                    dbadapter.close();
                    handler_message.sendEmptyMessage(0);
                }
            }.start();

        } else if (prefs.getString(Main_Activity.this, "Db_ok").equals("yes")) {

            // This path repeats the handler's date logic synchronously, because Db_move is already
            // current and the database is ready.
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String dayStr = Integer.toString(day);

            int month = cal.get(Calendar.MONTH);
            month++;

            int year = cal.get(Calendar.YEAR);
            String yearStr = Integer.toString(year);

            String dateStr = dayStr + '-' + month + '-' + yearStr;

            String curDate = cal.get(Calendar.DAY_OF_MONTH) + "";

            String curMonth = (cal.get(Calendar.MONTH) + 1) + "";

            String curYear = cal.get(Calendar.YEAR) + "";


            if (curDate.length() == 1) {
                curDate = "0" + curDate;
            }

            if (curMonth.length() == 1) {
                curMonth = "0" + curMonth;
            }

            Date date = null;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = formatter.parse(dateStr);
                System.out.println("DATE " + date);
                System.out.println("Formated 11" + formatter.format(date)); // this is today's date


            } catch (Exception e) {
                System.out.println("Excep" + e);

            }

            String CurrentDateName = new SimpleDateFormat("MMMM").format(new Date());
            String CurrentDate_Name = new SimpleDateFormat("EEEE").format(new Date());

            dbHelper = new DatabaseHelper(Main_Activity.this);

            Cursor cursor = dbHelper.query("select * from main_table where date='" + formatter.format(date) + "' ");

            cursor.moveToFirst();
            System.out.println("Excep select * from main_table where date='" + formatter.format(date) + "' ");
            if (cursor.getCount() != 0) {

                System.out.println("Excep " + cursor.getString(cursor.getColumnIndexOrThrow("tam_year")) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("tam_month")));

                dateText.setText(curDate + "-" + curMonth + "-" + curYear);

                tamilMonthText.setText(cursor.getString(cursor.getColumnIndexOrThrow("tam_year")) + " - " + HoroscopeUtils.getTamilMonthName(cursor.getString(cursor.getColumnIndexOrThrow("tam_month"))));

                tamilDateText.setText("" + cursor.getString(cursor.getColumnIndexOrThrow("tam_day")));
                tamilDayText.setText("" + HoroscopeUtils.getWeekdayName(cursor.getString(cursor.getColumnIndexOrThrow("weekday"))));

                engMonthText.setText("" + CurrentDateName);
                engDateText.setText("" + cal.get(Calendar.DAY_OF_MONTH));
                engDayText.setText("" + CurrentDate_Name);
            }
            cursor.close();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("ராசிபலன்");
        progressDialog.setTitle("புதிப்பிக்கிறது  காத்திருக்கவும்...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // Tracks whether the app bar is fully collapsed. The total scroll range is read once, on
        // the first callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // tracks whether the app bar is fully collapsed
            boolean isCollapsed = false;
            int totalRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalRange == -1) {
                    totalRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the total range. With a range of 300,
                // an offset of -300 sums to 0 and counts as collapsed.
                if (totalRange + verticalOffset == 0) {
                    isCollapsed = true;
                } else if (isCollapsed) {
                    isCollapsed = false;
                }
            }
        });


        settings = findViewById(R.id.settings);
        notiLayout = findViewById(R.id.noti);
        notiCount = findViewById(R.id.noti2);

        crossLogo = findViewById(R.id.cross_logo);
        crossTitle = findViewById(R.id.cross_title);
        crossRating = findViewById(R.id.cross_rating);
        crossInstall = findViewById(R.id.cross_install);
        crossDescription = findViewById(R.id.cross_description);

        // Promotes the first of five apps that is not installed. When all five are installed, the
        // card points to the developer page, install and rating are hidden, and the tag is set to
        // a sentinel value that the click handler checks.
        if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamilcalender")) {
            crossTitle.setText("Example தமிழ் நாட்காட்டி");
            crossDescription.setText("தினசரி நாட்களுக்கான தகவல்கள், திருமண பொருத்தம் போன்ற பல தகவல்களைக் கொண்ட இலவச அப்ளிகேசன்.");
            crossInstall.setTag("https://link.example/app1");
            crossRating.setText("(4.7)");
            crossLogo.setBackgroundResource(R.drawable.tc_logo);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.marriage.matrimony.thirumanaporutham")) {
            crossTitle.setText("Example திருமண பொருத்தம்");
            crossDescription.setText("திருமண பேச்சு வீட்டில் எழும்போது, வருத்தமில்லாத வாழ்க்கையை அமைத்துக் கொடுக்கும் திருமணப் பொருத்தங்கள் இருக்கிறதா என நொடிக்குள் தெரிந்துகொள்ள.....");
            crossInstall.setTag("https://link.example/app2");
            crossRating.setText("(4.6)");
            crossLogo.setBackgroundResource(R.drawable.tc_thitumanam);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.samayalkurippu")) {
            crossTitle.setText("Example சமையல் - சைவம் & அசைவம்");
            crossDescription.setText("சைவ, அசைவ உணவுகளின் செய்முறைகள், மருத்துவம், அழகு குறிப்புகள் கொண்ட இலவச அப்ளிகேசன்.");
            crossInstall.setTag("https://link.example/app3");
            crossRating.setText("(4.5)");
            crossLogo.setBackgroundResource(R.drawable.tc_samayal);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.vivasayam.agriculture.market")) {
            crossTitle.setText("Example விவசாயம், மாடித்தோட்டம்");
            crossDescription.setText("நிலபுலன் இருப்பவர்களும், நிலம் இருந்தால் விவசாயம் பண்ணலாமே என ஏங்குபவர்களுக்கும் சிறந்த வழிகாட்டி !");
            crossInstall.setTag("https://link.example/app4");
            crossRating.setText("(4.7)");
            crossLogo.setBackgroundResource(R.drawable.tc_vivasayam);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.word.game.solliadi")) {
            crossTitle.setText("Example சொல்லியடி - தமிழோடு விளையாடு");
            crossDescription.setText("தமிழோடு தமிழில் விளையாட ஒரு வித்தியாசமான அப்ளிகேஷன் !");
            crossInstall.setTag("https://link.example/app5");
            crossRating.setText("(4.6)");
            crossLogo.setBackgroundResource(R.drawable.tc_solliadi);
        } else {

            crossInstall.setVisibility(View.GONE);
            crossTitle.setText("Example தமிழ் செயலிகள்");
            crossDescription.setText("உங்களுக்கான மேலும் பல முத்தான தமிழ்  படைப்புகள்...... ");
            crossInstall.setTag("brinoria.app");
            crossInstall.setText("Go To");
            crossRating.setVisibility(View.GONE);
            crossLogo.setBackgroundResource(R.drawable.tc_brinoria);

        }
        // A sentinel tag opens the developer's Play page; any other tag is opened as the app's own
        // link. Offline taps only toast.
        RippleView cross = findViewById(R.id.rasi_crossapp);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    if (crossInstall.getTag().equals("brinoria.app")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("" + crossInstall.getTag().toString()));
                        startActivity(intent);
                    }
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        // Records screen size and density into prefs on every creation.
        logScreenMetrics();

        // Token work runs only when online. isvalid 0 leads to registration, while an fcm_update
        // below 26 leads to an update; both tasks store fcm_update 26 when they finish.
        if (HoroscopeUtils.isNetworkAvailable(this)) {

            registrationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("registrationComplete")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                    }
                }
            };

            if (prefs.getInt(Main_Activity.this, "isvalid") == 0) {
                final String[] token = {""};
                // The task runs even when getToken fails, and then it sends an empty string.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    // Get new FCM registration token
                                    token[0] = (String) task.getResult();
                                }
                                new RegisterTokenTask().execute(token[0]);
                            }
                        });
                System.out.println("is_Called");
            } else if (prefs.getInt(Main_Activity.this, "fcm_update") < 26) {
                final String[] token = {""};
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    // Get new FCM registration token
                                    token[0] = (String) task.getResult();
                                }
                                new UpdateTokenTask().execute(token[0]);
                            }
                        });
                System.out.println("is_Called_update");
            }
        }


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Settings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        notiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Noti_Fragment.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        Bundle extras = getIntent().getExtras();
        System.out.println("sssss   " + extras);
        if (extras != null) {
            // screen and page must both be present before any routing. via and via_new only choose
            // which sign title is stored in rasi_tit.
            String value = extras.getString("screen"), page = extras.getString("page"), via = extras.getString("via"), via_new = extras.getString("via_new");

            System.out.println("sssss   " + value);
            if (value != null && page != null) {
                System.out.println("______cccc" + via);
                if (via != null) {
                    if (via.equals("wid")) {
                        prefs.putString(Main_Activity.this, "via", "wid");
                    }
                }
                if (via_new != null) {
                    if (via_new.equals("wid_new")) {
                        prefs.putString(Main_Activity.this, "rasi_tit", prefs.getString(Main_Activity.this, "rasi_tamil"));
                        prefs.putString(Main_Activity.this, "main_two", prefs.getString(Main_Activity.this, "rasi_select"));
                    } else {
                        // Index 0 is empty, so rasi_num 1 to 12 maps directly to a sign and an
                        // unset rasi_num of 0 stores "". rasi_num must stay within 0 to 12.
                        String rasiNames[] = {"", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்", "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்"};
                        prefs.putString(Main_Activity.this, "rasi_tit", rasiNames[prefs.getInt(Main_Activity.this, "rasi_num")]);
                    }
                } else {
                    String rasiNames[] = {"", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்", "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்"};
                    prefs.putString(Main_Activity.this, "rasi_tit", rasiNames[prefs.getInt(Main_Activity.this, "rasi_num")]);
                }

                // one opens Second_Activity with the page, two opens Contet_Activity marked as
                // coming from a notification, and week opens Normal_Content. Any other value opens
                // nothing.
                if (value.equals("one")) {
                    prefs.putString(Main_Activity.this, "main_one", "daily");
                    prefs.putString(Main_Activity.this, "title", "தினசரி ராசிபலன்");
                    Intent intent = new Intent(Main_Activity.this, Second_Activity.class);
                    intent.putExtra("page", page);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else if (value.equals("two")) {
                    prefs.putString(Main_Activity.this, "main_one", "daily");
                    prefs.putString(Main_Activity.this, "title", "தினசரி ராசிபலன்");
                    Intent intent = new Intent(Main_Activity.this, Contet_Activity.class);
                    intent.putExtra("page", page);
                    intent.putExtra("via_from", "noti");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else if (value.equals("week")) {
                    prefs.putString(Main_Activity.this, "main_one", "weekly");
                    prefs.putString(Main_Activity.this, "title", "வார ராசிபலன்");
                    Intent intent = new Intent(Main_Activity.this, Normal_Content.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        }

        // On the first launch this turns on both notification prefs, cancels any existing alarms,
        // and then schedules the morning and evening alarms.
        if (prefs.getInt(Main_Activity.this, "Toaday_Tomarrow_rasi") == 0) {
            prefs.putInt(Main_Activity.this, "Toaday_Tomarrow_rasi", 1);
            prefs.putString(Main_Activity.this, "eve_noti", "yes");
            prefs.putString(Main_Activity.this, "mor_noti", "yes");

            prefs.putBoolean(Main_Activity.this, "notiS_onoff", true);
            prefs.putString(Main_Activity.this, "notiS_onoff_str", "sss");

            startMorningAlarm();
            startEveningAlarm();

            scheduleMorningNotification();
            scheduleEveningNotification();
        }

        RippleView rasi_details_click = findViewById(R.id.rasi_details);
        rasi_details_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("rasi_details", "ராசி பற்றிய தகவல்");
            }
        });

        RippleView rasi_daily = findViewById(R.id.rasi_daily);
        rasi_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("daily", "தினசரி ராசிபலன்");
            }
        });

        RippleView star_details = findViewById(R.id.star_detail);
        star_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Star_Details.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        RippleView rasi_week = findViewById(R.id.rasi_week);
        rasi_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("weekly", "வார ராசிபலன்");
            }
        });

        RippleView rasi_month = findViewById(R.id.rasi_month);
        rasi_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("monthly", "மாத ராசிபலன்");
            }
        });

        RippleView rasi_year = findViewById(R.id.rasi_year);
        rasi_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("yearly", "வருட ராசிபலன்");
            }
        });

        RippleView rasi_san = findViewById(R.id.rasi_sani);
        rasi_san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("sani", "சனிப்பெயர்ச்சி பலன்");
            }
        });

        RippleView rasi_guru = findViewById(R.id.rasi_guru);
        rasi_guru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("guru", "குருப்பெயர்ச்சி பலன்");
            }
        });


        RippleView rasi_ragu_kethu = findViewById(R.id.rasi_ragu_kethu);
        rasi_ragu_kethu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRasiDetails("rahukethu", "ராகு-கேது பெயர்ச்சி பலன்");
            }
        });

        RippleView rasi_book_noti = findViewById(R.id.rasi_book_noti);
        rasi_book_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, Noti_Bookmark.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        RippleView rasi_an_details = findViewById(R.id.rasi_an_details);
        rasi_an_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    Intent intent = new Intent(Main_Activity.this, Anmeekam_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });
        RippleView rasi_an_book = findViewById(R.id.rasi_an_book);
        rasi_an_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    startActivity(new Intent(getApplicationContext(), BrinoriaBookStore_MainBookActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        RippleView rasi_parikaram = findViewById(R.id.rasi_parikaram);
        rasi_parikaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_Activity.this, parikaram_one.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        RippleView rasi_birthday = findViewById(R.id.rasi_birthday);
        rasi_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putString(Main_Activity.this, "title", "பிறந்த தேதி பலன்கள்");
                Intent intent = new Intent(Main_Activity.this, Birthday_palan.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        RippleView rasi_media = findViewById(R.id.rasi_media);
        rasi_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(Main_Activity.this)) {
                    prefs.putString(Main_Activity.this, "title", "ஆடியோ / வீடியோ");
                    Intent intent = new Intent(Main_Activity.this, Main_AV.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    HoroscopeUtils.showToast(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்");
                }
            }
        });

        // AppLovin is initialized only when onCreate runs online. On offline launches
        // interstitialAd stays null, and exits always go through the exit screen.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, configuration -> {
                onAdSdkInitialized(configuration);
            });
        }

    }

    /**
     * Closes the noti_cal database that onResume queries; the dialog is cancelled if it is still
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Runs on every return to the screen, refreshing the banners, the unread badge and the promo
     * card, so a newly installed promoted app drops out of the card.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshDateAndAds();

        // Counts rows with isclose '0'. A count of 3 shows "3", 12 shows "9+", and 0 hides the
        // badge.
        Cursor cursor = database.rawQuery("select id from noti_cal where isclose = '0'", null);
        if (cursor.getCount() != 0) {
            notiCount.setVisibility(View.VISIBLE);
            if (cursor.getCount() > 9) {
                notiCount.setText("9+");
            } else {
                notiCount.setText(cursor.getCount() + "");
            }
        } else {
            notiCount.setVisibility(View.GONE);
        }
        cursor.close();


        if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamilcalender")) {
            crossTitle.setText("Example தமிழ் நாட்காட்டி");
            crossDescription.setText("தினசரி நாட்களுக்கான தகவல்கள், திருமண பொருத்தம் போன்ற பல தகவல்களைக் கொண்ட இலவச அப்ளிகேசன்.");
            crossInstall.setTag("https://link.example/app1");
            crossRating.setText("(4.7)");
            crossLogo.setBackgroundResource(R.drawable.tc_logo);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.marriage.matrimony.thirumanaporutham")) {
            crossTitle.setText("Example திருமண பொருத்தம்");
            crossDescription.setText("திருமண பேச்சு வீட்டில் எழும்போது, வருத்தமில்லாத வாழ்க்கையை அமைத்துக் கொடுக்கும் திருமணப் பொருத்தங்கள் இருக்கிறதா என நொடிக்குள் தெரிந்துகொள்ள.....");
            crossInstall.setTag("https://link.example/app2");
            crossRating.setText("(4.6)");
            crossLogo.setBackgroundResource(R.drawable.tc_thitumanam);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.samayalkurippu")) {
            crossTitle.setText("Example சமையல் - சைவம் & அசைவம்");
            crossDescription.setText("சைவ, அசைவ உணவுகளின் செய்முறைகள், மருத்துவம், அழகு குறிப்புகள் கொண்ட இலவச அப்ளிகேசன்.");
            crossInstall.setTag("https://link.example/app3");
            crossRating.setText("(4.5)");
            crossLogo.setBackgroundResource(R.drawable.tc_samayal);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.vivasayam.agriculture.market")) {
            crossTitle.setText("Example விவசாயம், மாடித்தோட்டம்");
            crossDescription.setText("நிலபுலன் இருப்பவர்களும், நிலம் இருந்தால் விவசாயம் பண்ணலாமே என ஏங்குபவர்களுக்கும் சிறந்த வழிகாட்டி !");
            crossInstall.setTag("https://link.example/app4");
            crossRating.setText("(4.7)");
            crossLogo.setBackgroundResource(R.drawable.tc_vivasayam);
        } else if (!HoroscopeUtils.isPackageInstalled(Main_Activity.this, "brinoria.tamil.word.game.solliadi")) {
            crossTitle.setText("Example சொல்லியடி - தமிழோடு விளையாடு");
            crossDescription.setText("தமிழோடு தமிழில் விளையாட ஒரு வித்தியாசமான அப்ளிகேஷன் !");
            crossInstall.setTag("https://link.example/app5");
            crossRating.setText("(4.6)");
            crossLogo.setBackgroundResource(R.drawable.tc_solliadi);
        } else {

            crossInstall.setVisibility(View.GONE);
            crossTitle.setText("Example தமிழ் செயலிகள்");
            crossDescription.setText("உங்களுக்கான மேலும் பல முத்தான தமிழ்  படைப்புகள்...... ");
            crossInstall.setTag("brinoria.app");
            crossInstall.setText("Go To");
            crossRating.setVisibility(View.GONE);
            crossLogo.setBackgroundResource(R.drawable.tc_brinoria);

        }

    }

    /**
     * Opens the standalone feedback screen used by the drawer and the feedback tile. Unlike the
     * rate flow, it does not exit the app after sending.
     */
    public void showFeedbackDialog() {
        Dialog noti_feed_back = new Dialog(Main_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        noti_feed_back.setContentView(R.layout.send_feedback);
        Button button1 = noti_feed_back.findViewById(R.id.btnSend);
        EditText editView = noti_feed_back.findViewById(R.id.editText1);
        EditText input_email = noti_feed_back.findViewById(R.id.input_email);

        TextView privacy_poli = noti_feed_back.findViewById(R.id.privacy_poli);
        privacy_poli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HoroscopeUtils.isNetworkAvailable(Main_Activity.this)) {
                    showPrivacyWebView();
                } else {
                    Toast.makeText(Main_Activity.this, "இணையதள சேவையை சரிபார்க்கவும்", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Send is handled by SaveClickListener, which receives this activity, both inputs and the
        // dialog.
        SaveClickListener sendClickListener = new SaveClickListener(this, editView, input_email, noti_feed_back);
        button1.setOnClickListener(sendClickListener);
        noti_feed_back.show();
    }

    /**
     * URL-encodes the message before placing it in the JSON body, so "a b" is sent as "a+b". It
     * adds the email, version code and device model, and posts through ApiClient.sendJson.
     */
    public void sendFeedbackEmail(String message, String email) {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApiClient client = new ApiClient();
        JSONObject obj = new JSONObject();

        try {
            String msgEncoded = URLEncoder.encode(message, "UTF-8");
            obj.put("type", "Rasi");
            obj.put("feedback", "" + msgEncoded);
            obj.put("email", "" + email);
            obj.put("vcode", "" + pinfo.versionCode);
            obj.put("model", "" + HoroscopeUtils.getDeviceName());
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.sendJson("https://www.app.example/apps/appfeedback.php", obj);
    }

    /**
     * The smallest width in dp is the smaller side divided by density. 1080 by 2340 pixels at
     * density 2.75 gives about 392.7 dp, which is stored as a string with the raw values.
     */
    public void logScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float swp = Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        System.out.println("Width Pixels : " + metrics.widthPixels);
        System.out.println("Height Pixels : " + metrics.heightPixels);
        System.out.println("Dots per inch : " + metrics.densityDpi);
        System.out.println("Scale Factor : " + metrics.density);
        System.out.println("Smallest Width : " + swp);
        System.out.println("DeviceName : " + HoroscopeUtils.getDeviceName());

        prefs.putString(Main_Activity.this, "smallestWidth", "" + swp);
        prefs.putString(Main_Activity.this, "widthPixels", "" + metrics.widthPixels);
        prefs.putString(Main_Activity.this, "heightPixels", "" + metrics.heightPixels);
        prefs.putString(Main_Activity.this, "density", "" + metrics.densityDpi);
        prefs.putString(Main_Activity.this, "DeviceName", "" + HoroscopeUtils.getDeviceName());
    }

    /**
     * Passes "6" and "0" to getTargetDay and schedules the result. Both
     * android.net.ParseException, an unchecked exception, and the checked java.text.ParseException
     * are caught and only printed.
     */
    public void scheduleMorningNotification() {
        AlarmManagerBroadcastReceiver1 alarm = new AlarmManagerBroadcastReceiver1();

        Context context = getApplicationContext();

        try {
            alarm.scheduleAlarm(context, AlarmManagerBroadcastReceiver1.getTargetDay("6", "0"));
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the morning version with receiver 2, passing "18" and "0" to getTargetDay.
     */
    public void scheduleEveningNotification() {
        AlarmManagerBroadcastReceiver2 alarm = new AlarmManagerBroadcastReceiver2();

        Context context = getApplicationContext();

        try {
            alarm.scheduleAlarm(context, AlarmManagerBroadcastReceiver2.getTargetDay("18", "0"));
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token, the Android ID, version name 3.5 and code 26 to
     * ServerRegistrar.registerDevice on a background thread. onPostExecute stores fcm_update 26,
     * and the value returned by registerDevice is not checked.
     */
    private class RegisterTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ServerRegistrar.registerDevice(params[0], HoroscopeUtils.getAndroidId(Main_Activity.this),
                    "3.5", 26,
                    Main_Activity.this);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            prefs.putInt(Main_Activity.this, "fcm_update", 26);
        }
    }

    /**
     * Calls ServerRegistrar.updateDevice with the same fixed version values and the token.
     * Afterwards fcm_update 26 stops the update branch from running on later launches.
     */
    private class UpdateTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ServerRegistrar.updateDevice(Main_Activity.this,
                    "3.5", 26, params[0]);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            prefs.putInt(Main_Activity.this, "fcm_update", 26);
        }
    }
}
