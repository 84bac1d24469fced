/*
 * Shows a two-tab pager of vasthu information and vasthu days, with a bottom banner ad, an info
 * dialog and a search shortcut. onCreate wires every view, fills the shared fragments and titles
 * lists that TabPagerAdapter reads by position, and starts the banner load. The back arrow and the
 * system back key both reach mCallback, which uses a stored preference to decide whether to return
 * to Main_Activity. The banner is kept in bannerView so onDestroy can release it. analytics is set
 * in onCreate, before onResume logs a screen view.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.notify.DatabaseHelper;
import app.notify.NotificationFragment;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.Jothida_thedal.Jothidam_Activity;

public class Main_vasthunew extends AppCompatActivity {
    ImageView info, back, search;
    PrefsHelper prefs;
    LinearLayout ads_lay;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView textview;
    DatabaseHelper db;
    /**
     * fragments and titles are parallel lists: index i of each describes tab i, so every entry
     * must be added to both lists in the same order.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * Created enabled, so once registered it replaces the default back handling. A stored
     * Main_Daily_Click of 0 only closes this screen; any other value finishes this screen and also
     * starts a fresh Main_Activity.
     */
    OnBackPressedCallback mCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            int type = prefs.getInt(Main_vasthunew.this, "Main_Daily_Click");
            if (type == 0) {
                finish();
            } else {
                Intent intent = new Intent(Main_vasthunew.this, Main_Activity.class);
                finish();
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);
        // Passing this activity as the owner ties the callback to its lifecycle, so it is no
        // longer called once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mCallback);
        prefs = new PrefsHelper();
        db = new DatabaseHelper(this);

        // Assigned here because onResume reads analytics, and onResume always follows onCreate.
        analytics = FirebaseAnalytics.getInstance(this);
        info = (ImageView) findViewById(R.id.info);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_vasthunew.this, Jothidam_Activity.class);
                startActivity(intent);
            }
        });
        back = (ImageView) findViewById(R.id.img_back);
        textview = (TextView) findViewById(R.id.textview);
        textview.setText("வாஸ்து நாட்கள் / தகவல்கள்");
        AppCompatSpinner spin_year = (AppCompatSpinner) findViewById(R.id.spin_year);
        // The layout includes a year spinner; this screen hides it and never reads it.
        spin_year.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page count and page titles.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        ads_lay = (LinearLayout) findViewById(R.id.ads_lay);
        loadBannerAd();

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher rather than calling finish(), so the arrow follows
                // the same mCallback logic as the system back key.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    /**
     * Both lists are cleared first so a repeat call rebuilds exactly two tabs instead of appending
     * more. Tab 0 is NotificationFragment labelled தகவல்கள் and tab 1 is VasthuFragment labelled
     * நாட்கள். Each fragment also receives its label as a title argument.
     */
    private void setupViewPager(ViewPager viewPager) {
        fragments.clear();
        titles.clear();
        Fragment notificationFragment = new NotificationFragment();
        Bundle notificationArguments = new Bundle();
        notificationArguments.putString("title", "தகவல்கள்");
        notificationFragment.setArguments(notificationArguments);
        fragments.add(notificationFragment);
        titles.add("தகவல்கள்");

        Fragment vasthuFragment = new VasthuFragment();
        Bundle vasthuArguments = new Bundle();
        vasthuArguments.putString("title", "நாட்கள்");
        vasthuFragment.setArguments(vasthuArguments);
        fragments.add(vasthuFragment);
        titles.add("நாட்கள்");

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Returns the prebuilt fragments from the activity's lists instead of creating new ones in
     * getItem. With the resume-only-current behavior, only the visible tab's fragment is moved to
     * the resumed state.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Builds a new dialog on each tap from dialog_demo, using a minimum-width dialog theme; btnok
     * only dismisses it.
     */
    public void showInfoDialog() {
        Dialog dialog = new Dialog(Main_vasthunew.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.dialog_demo);
        TextView btnok = (TextView) dialog.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar, menu);
        MenuItem set_all = menu.findItem(R.id.action_all);
        MenuItem action_no = menu.findItem(R.id.action_no);
        MenuItem action_refresh = menu.findItem(R.id.action_refresh);
        MenuItem action_delete = menu.findItem(R.id.action_delete);
        set_all.setVisible(false);
        action_no.setVisible(false);
        action_refresh.setVisible(false);
        action_delete.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The banner is created only when HoroscopeUtils reports a network. Otherwise the ad row is
     * hidden, no MaxAdView is made, and bannerView stays null for onDestroy.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView bottomBanner = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            // Kept in a field so onDestroy can destroy it; the listener below works on the
            // captured local bottomBanner.
            bannerView = bottomBanner;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            bottomBanner.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
            bottomBanner.loadAd();
            bottomBanner.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    System.out.println("---Banner" + " onAdLoaded");
                    // Clearing first matters when a later load reports success again: the same
                    // banner is already a child of ads_lay, and adding a view that already has a
                    // parent throws.
                    ads_lay.removeAllViews();
                    ads_lay.addView(bottomBanner);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    System.out.println("---Banner" + " onAdLoadFailed " + s);
                    System.out.println("---Banner" + " onAdLoadFailed " + maxError.getCode());
                    System.out.println("---Banner" + " onAdLoadFailed " + maxError.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }
            });
        } else {
            ads_lay.setVisibility(View.GONE);
        }
    }

    private FirebaseAnalytics analytics;

    private MaxAdView bannerView;

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TC_Vasthu");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    protected void onDestroy() {
        // bannerView is null when no network was available at load time. Setting it to null after
        // destroying keeps a second call from destroying it twice.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        super.onDestroy();
    }
}
