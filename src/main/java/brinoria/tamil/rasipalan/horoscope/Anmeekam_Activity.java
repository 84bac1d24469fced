/*
 * Shows a two-tab screen with swipeable pages and an optional bottom banner ad. onCreate sets up
 * the layout, back handling and tabs, and then attaches a pager adapter. Two-way listeners keep
 * pager swipes and tab taps in step. The shared currentTab field, updated on tab selection,
 * decides whether back closes the screen or returns to the first tab. The banner is requested only
 * when the network is available, is shown once it loads, and is destroyed in onDestroy.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.tabs.TabLayout;

import app.notify.OldNotifyFragment;

public class Anmeekam_Activity extends FragmentActivity {

    TabLayout tabLayout;
    /**
     * Static and assigned in onCreate; the adapter's page count and titles read it, so it must be
     * set before the adapter is attached.
     */
    public static String[] tabTitles;
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    LinearLayout adContainer;
    /**
     * Index of the selected tab, written only by the tab-selected listener and read by goBack.
     */
    int currentTab = 0;
    private MaxAdView bannerAdView;

    /**
     * Enabled from creation, so every system back press is routed to goBack.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * Click handler for the on-screen back text, giving it the same behaviour as system back.
     */
    private void onBackClick(View view) {
        goBack();
    }

    // Closes the screen from the first tab, otherwise returns to the first tab
    public void goBack() {
        if (currentTab == 0) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            // Moving the pager fires the tab sync listener, which selects tab 0 and so resets
            // currentTab through onTabSelected.
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * With a network, builds an ad view whose height comes from a dimension resource and requests
     * an ad. The view joins adContainer only in onAdLoaded. Without a network the container is
     * hidden. A failed load is only printed, leaving the container visible but empty.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            // Kept so onDestroy can release the ad view.
            bannerAdView = adView;
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first means repeated load callbacks leave a single ad view in the
                    // container.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
        } else adContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);

        tabTitles = new String[]{"தகவல்கள்", "இன்று"};
        adContainer = (LinearLayout) findViewById(R.id.add);

        ((TextView) findViewById(R.id.txt_share)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tit)).setText("முந்தைய பதிவுகள்");
        // Passing the activity as lifecycle owner ties the callback's registration to this
        // screen's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        ((TextView) findViewById(R.id.txt_back)).setOnClickListener(this::onBackClick);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Called after adContainer is assigned, because both the offline branch and the load
        // listener use it.
        loadBannerAd();

        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        tabLayout.addTab(tabLayout.newTab().setText("தகவல்கள்"));
        tabLayout.addTab(tabLayout.newTab().setText("செய்திகள்"));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions are zero-based, so the first tab gives 0, which goBack treats as the
                // root.
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });

        // Called from onCreate on the main thread, so the runnable runs at once. Any exception
        // while wiring the pager is swallowed, leaving the tabs without pages.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    // This second tab listener makes tab taps move the pager, pairing with the
                    // page listener above.
                    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                    viewPager.setCurrentItem(0);
                } catch (Exception ignored) {}
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume points the shared static context at this activity.
        Main_Activity.appContext = this;
    }

    @Override
    protected void onDestroy() {
        // The ad view exists only if loadBannerAd found a network, hence the null check.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        super.onDestroy();
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public Fragment getItem(int position) {
            // tabTitles holds two entries, so the pager requests only positions 0 and 1, and the
            // null branch is not reached.
            if (position == 0) {
                return OldNotifyFragment.newInstance();
            } else if (position == 1) {
                return TodayHoroscopeFragment.newInstance();
            } else return null;
        }


    }

}
