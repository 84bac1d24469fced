/*
 * Hosts a two-tab pager with an audio fragment and a video fragment, and builds a full-screen
 * playback dialog whose views are kept in static fields. On first start it binds and starts
 * PlayServices; when the service connects, it receives those dialog views through bindViews.
 * Static flags shared with the service record whether the activity paused a track in onPause, so
 * the next onStart or onResume can restart it. Back and up navigation first return to the audio
 * tab, then finish the activity, reopening Main_Activity when the "Main_Daily_Click" preference is
 * nonzero.
 */
package brinoria.tamil.rasipalan.horoscope.Audio_Video;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import video.VideoFragment;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import brinoria.tamil.rasipalan.horoscope.Progress.MaterialProgressBar;
import brinoria.tamil.rasipalan.horoscope.R;

public class Main_AV extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * Static, so the dialog outlives any one activity instance; onPause and onDestroy dismiss it
     * only while it is showing.
     */
    static Dialog playDialog;
    /**
     * Parallel lists: entry i of fragments is the page whose tab title is entry i of titles, and
     * FragmentAdapter reads both by the same position.
     */
    private final List fragments = new ArrayList<>();
    private final List titles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    AppBarLayout appBarLayout;
    int pageIndex = 0;

    /**
     * Filled by createPlayDialog and handed to service.bindViews on connection, so
     * createPlayDialog must run in onCreate before onStart binds the service.
     */
    static ImageView quoteImage;
    static ImageView playImage;
    static Button shuffleButton, prevButton, nextButton, repeatButton;
    static TextView playDuration, totalDuration, quoteTitle, quoteAuthor;
    static AppCompatSeekBar seekBar;

    static PrefsHelper prefs;

    DatabaseHelper adManager;
    /**
     * Null until onServiceConnected and again after onDestroy, which is why onPause checks it
     * before use.
     */
    public static PlayServices service;

    private boolean isBound = false;
    /**
     * Also serves as the first-start marker: while it is null, onStart has not yet bound or
     * started the service.
     */
    Intent serviceIntent;
    public static boolean isRunning = false;

    /**
     * Set by onPause when it paused a playing track, and cleared by whichever of onStart or
     * onResume runs next, so togglePlayPause resumes playback exactly once.
     */
    public static boolean pendingResume = false;
    /**
     * Set when onPause found the player idle; cleared again by a later onStart and by onDestroy.
     */
    public static boolean stoppedWhenPaused = false;

    private FirebaseAnalytics firebaseAnalytics;

    static MaterialProgressBar loadProgress;

    public static int pendingCount = 0;
    /** The id of the paused track, 0 while playing; written by PlayServices. */
    public static int pausedId = 0;


    LinearLayout adsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av);

        prefs = new PrefsHelper();

        adManager = new DatabaseHelper(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = findViewById(R.id.app_bar);
        appBarLayout = findViewById(R.id.app_bar_lay);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("ஆடியோ / வீடியோ");
        getSupportActionBar().setTitle("ஆடியோ / வீடியோ");
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // A failure here is only printed, and onCreate continues with the dialog view fields
        // possibly unset or only partly set.
        try {
            createPlayDialog(Main_AV.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViewPager(viewPager);
        // Tabs 0 and 1 exist only after setupViewPager has given the pager its two-page adapter,
        // so this must come after that call.
        tabLayout.getTabAt(0).setIcon(R.drawable.audio);
        tabLayout.getTabAt(1).setIcon(R.drawable.video);

        adsLayout = findViewById(R.id.ads_lay);


    }

    private void setupViewPager(ViewPager viewPager) {
        // Clearing first keeps a repeated call from adding the audio and video pages twice.
        fragments.clear();
        titles.clear();
        AudioFragment adapter = new AudioFragment();
        fragments.add(adapter);
        titles.add("ஆடியோ");
        VideoFragment videoFragment = new VideoFragment();
        fragments.add(videoFragment);
        titles.add("வீடியோ");
        FragmentAdapter adapters = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapters);
        // Opens the page stored under "poss_val", where 0 is the audio tab and 1 is the video tab.
        int posi = prefs.getInt(Main_AV.this, "poss_val");
        viewPager.setCurrentItem(posi);
    }

    public void createPlayDialog(Context context) {
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        playDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        playDialog.getWindow().setLayout(-1, -1);
        playDialog.setContentView(R.layout.activity_play);
        playImage = (ImageView) playDialog.findViewById(R.id.quoutes_play);
        shuffleButton = (Button) playDialog.findViewById(R.id.quoutes_shuffle);
        nextButton = (Button) playDialog.findViewById(R.id.quoutes_nxt);
        prevButton = (Button) playDialog.findViewById(R.id.quoutes_prv);
        repeatButton = (Button) playDialog.findViewById(R.id.quoutes_repeat);
        seekBar = (AppCompatSeekBar) playDialog.findViewById(R.id.play_seek);
        playDuration = (TextView) playDialog.findViewById(R.id.play_duration);
        totalDuration = (TextView) playDialog.findViewById(R.id.total_duration);
        quoteTitle = (TextView) playDialog.findViewById(R.id.qoutes_title);
        quoteAuthor = (TextView) playDialog.findViewById(R.id.qoutes_author);
        loadProgress = playDialog.findViewById(R.id.load_qoute);
        quoteImage = playDialog.findViewById(R.id.imgg);
    }

    @Override
    protected void onDestroy() {
        // These statics outlive the activity, so they are reset here; the next instance starts at
        // track index 0 with neither pause flag set.
        isRunning = false;
        pendingResume = false;
        stoppedWhenPaused = false;
        PlayServices.currentIndex = 0;
        // The service was both started and bound, so it must be stopped here as well as unbound
        // below before it ends.
        stopService(serviceIntent);
        service = null;
        super.onDestroy();
        if (playDialog != null && playDialog.isShowing()) {
            playDialog.dismiss();
        }
        unbindService(serviceConnection);
        System.out.println("onDestroy");

    }

    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's
            // fragment reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (viewPager.getCurrentItem() == 0) {
            if (prefs.getInt(Main_AV.this, "Main_Daily_Click") == 0) {
                finish();
            } else {
                Intent i = new Intent(Main_AV.this, Main_Activity.class);
                finish();
                startActivity(i);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (viewPager.getCurrentItem() == 0) {
                if (prefs.getInt(Main_AV.this, "Main_Daily_Click") == 0) {
                    finish();
                } else {
                    Intent i = new Intent(Main_AV.this, Main_Activity.class);
                    finish();
                    startActivity(i);
                }
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        return super.onOptionsItemSelected(item);
    }



    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Stores the running service in the static field, restarts the track index at 0, and
            // gives the service the dialog views it updates during playback.
            service = ((PlayServices.BinderService) binder).getService();
            PlayServices.currentIndex = 0;
            service.bindViews(playDuration, totalDuration, seekBar, quoteTitle, quoteAuthor, playImage, nextButton,prevButton, shuffleButton, repeatButton, loadProgress,quoteImage);
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // A playing track is paused and flagged so onResume or onStart can resume it. An idle
        // player instead has its dialog closed.
        if (service != null) {
            if (service.isPlaying()) {
                service.togglePlayPause();
                pendingResume = true;
            } else {
                // The paused-idle case closes the dialog instead of setting pendingResume, so
                // nothing is resumed later.
                stoppedWhenPaused = true;
                if (playDialog != null && playDialog.isShowing()) {
                    playDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback paused in onPause when the screen was only partly covered.
        if (pendingResume) {
            pendingResume = false;
            service.togglePlayPause();
        }

        // Logs a screen_view event on every resume, with the class's simple name, Main_AV, as the
        // screen class.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "TC_AUDIO_VIDEO");
        bundle.putString("screen_class", this.getClass().getSimpleName());
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // First start binds and starts the player service; later starts resume playback paused in onPause
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, PlayServices.class);
            try {
                // BIND_AUTO_CREATE creates the service if needed. The following startService keeps
                // it running apart from the binding until onDestroy stops it, and it runs even if
                // binding threw.
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception et) {
                System.out.println("Error   " + et);
            }
            startService(serviceIntent);
        } else {

            // After the activity was fully hidden, onStart runs before onResume and consumes the
            // flag here, so onResume finds it false. When the screen was only partly covered,
            // onStart is skipped and onResume resumes playback instead.
            if (pendingResume) {
                pendingResume = false;
                service.togglePlayPause();
            }
            stoppedWhenPaused = false;
        }
    }


}
