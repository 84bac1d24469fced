/*
 * Hosts a two-tab screen whose pages come from TabPagerAdapter, with a search icon that opens
 * SearchActivity and back handling that closes the screen with a slide animation. onCreate
 * attaches the adapter to the ViewPager and links the pager to the TabLayout, so tab taps and page
 * swipes stay in step. The adapter builds AlphabetFragment at position 0 and CategoryFragment at
 * position 1. A private database file is opened in onCreate and held in a field until onDestroy
 * closes it.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.kp.AlphabetFragment;
import app.kp.CategoryFragment;

import brinoria.tamil.rasipalan.horoscope.R;

public class kanavu_fragment extends AppCompatActivity {

    TabLayout mTabs;
    TextView Tamil_words;
    ImageView img_back, search_view;
    RelativeLayout search_lay;
    TextView no_search_txt;
    ViewPager viewPager;
    TabPagerAdapter tabsPagerAdapter;


    /**
     * Lives from onCreate to onDestroy; onDestroy closes it only when the open call was reached.
     */
    SQLiteDatabase database;



    /**
     * Enabled from construction. Once registered with this activity as lifecycle owner, it handles
     * system back only while the activity is at least started, finishing it with the same slide
     * animation as the on-screen back arrow.
     */
    OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanavu_fragment);

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);


        // MODE_PRIVATE keeps the file private to this app, and the file is created if it does not
        // exist yet.
        database = openOrCreateDatabase("palli.db", MODE_PRIVATE, null);


        mTabs = (TabLayout) findViewById(R.id.mtabs);
        Tamil_words = (TextView) findViewById(R.id.titles1);
        search_view = (ImageView) findViewById(R.id.search_view);
        search_lay = (RelativeLayout) findViewById(R.id.search_lay);
        no_search_txt = (TextView) findViewById(R.id.no_search_txt);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsPagerAdapter);
        // Forwards page swipes to the TabLayout so the selected tab follows the visible page;
        // setupWithViewPager below also takes the tab labels from getPageTitle.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mTabs));
        mTabs.setupWithViewPager(viewPager);


        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(kanavu_fragment.this, SearchActivity.class);
                startActivity(i);
            }
        });


        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Pager adapter with a fixed two pages. getItem, getPageTitle and getCount must stay in step, so
     * adding a page means a new case in both switches and a larger count from getCount.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // The value 1 is the FragmentPagerAdapter behavior flag that moves only the current
            // page's fragment to the resumed state, while the other page stays started.
            super(fm, 1);


        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AlphabetFragment();
                case 1:
                    return new CategoryFragment();
            }
            // Not reached while getCount returns 2, because the pager only asks for positions 0
            // and 1.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are matched by position to the fragments built in getItem; any other position
            // returns null.
            switch (position) {
                case 0:
                    return "வகைகள்";
                case 1:
                    return "எழுத்து வாரியாக";
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
