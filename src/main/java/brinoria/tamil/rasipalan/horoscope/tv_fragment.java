/*
 * Hosts a two-tab pager in which both tabs show a MediaShowsFragment, with the tab labels taken
 * from the inner adapter's getPageTitle. onCreate wires the pager to the adapter and the tab
 * strip, then registers the back callback. The on-screen back image forwards to the back
 * dispatcher, so it and the system back action run the same finish and slide animation.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.notify.MediaShowsFragment;

public class tv_fragment extends AppCompatActivity {
    TabLayout tabLayout;
    TextView titleView;
    ViewPager viewPager;
    ImageView backButton;
    TvFragmentPagerAdapter pagerAdapter;
    /**
     * Built enabled in the constructor; it finishes the activity with the
     * slide_from_left/slide_to_right pair.
     */
    OnBackPressedCallback backCallback;

    public tv_fragment() {
        backCallback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_fragment);

        tabLayout = (TabLayout) findViewById(R.id.mtabs);
        titleView = (TextView) findViewById(R.id.titles1);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new TvFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // This listener moves the selected tab when the pager is swiped, and setupWithViewPager
        // builds the tabs from getPageTitle.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        backButton = (ImageView) findViewById(R.id.img_back);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through the dispatcher runs backCallback, so the closing animation is
                // defined in one place.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public class TvFragmentPagerAdapter extends FragmentPagerAdapter {
        public TvFragmentPagerAdapter(FragmentManager fm) {

            // 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
            // page's fragment reaches the resumed state.
            super(fm, 1);

        }

        /**
         * Keep this at 2, because getItem and getPageTitle return null for any position other than 0 or 1.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Both positions create a new MediaShowsFragment with no arguments.
            // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
            // position.
            if (position == 0) {
                return new MediaShowsFragment();

            } else if (position == 1) {
                return new MediaShowsFragment();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The labels follow the same positions as the fragments returned by getItem.
            if (position == 0) {
                return "ஆடியோ வீடியோ";
            } else if (position == 1) {
                return "ஊடக நிகழ்ச்சிகள்";
            }
            return null;
        }
    }
}
