/*
 * Runs a screen for a selected kind of service provider whose registration state is stored in
 * preferences under a key built from "progithar_reg_comp_status" plus the stored "progithar_type".
 * Until that value equals "Registration complete", tabs are hidden, a ProfileListFragment is shown
 * and the menu offers filter and register actions; once registered, onResume reveals the tabs and
 * selects the second. showTab swaps fragments in the container and toggles the filter item through
 * the menu reference kept by onCreateOptionsMenu. The register action leads to showInstallDialog,
 * which either sends the user to a store page or opens a deep link in a separate calendar app,
 * depending on whether that app is installed.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.image.ProfileListFragment;
import app.notify.PrefsHelper;

import java.util.ArrayList;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

public class progithar_main extends AppCompatActivity {

    PrefsHelper prefs = new PrefsHelper();
    Toolbar toolbar;
    AppBarLayout appBar;
    private TabLayout tabLayout;
    FrameLayout container;
    /**
     * These statics are shared by every instance of this screen and can be read elsewhere;
     * onTabSelected resets tabResetFlag and showTab(1) resets selectedTab.
     */
    public static int selectedTab = 0;
    public static int tabResetFlag = 0;
    /**
     * Replaced with a new empty list on each onCreate, so anything held from an earlier instance
     * is dropped.
     */
    public static ArrayList itemList;
    Menu menu;
    /**
     * Set to 1 the first time a registered state is seen in onResume, so the second tab is
     * selected automatically only once per instance.
     */
    int hasShownTabs = 0;
    int registerPrompted = 0;
    String actionLabel = "Install";

    /**
     * Position 0 removes whatever fragment is in the container and then, in a second transaction,
     * puts in a new ProfileListFragment; position 1 only resets selectedTab; any other value, such
     * as the -1 from onCreate, adds a new list fragment. The filter item is shown afterwards where
     * a list fragment was placed, provided the menu exists yet.
     */
    public void showTab(int position) {
    // Clears views left in the container directly, apart from the fragment transactions below.
    container.removeAllViews();
        if (position == 0) {
            Fragment f = new ProfileListFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current != null) {
                t.remove(current);
            }
            t.commit();
            FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
            t1.replace(R.id.container, f, f.toString());
            t1.commit();
            if (menu != null) {
                menu.findItem(R.id.action_filter).setVisible(true);
            }
        }
        else if(position == 1){
            selectedTab = 0;
        }
        else {
            Fragment f = new ProfileListFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.container, f);
            t.commit();
            if (menu != null) {
                menu.findItem(R.id.action_filter).setVisible(true);
            }
        }
    }

    /**
     * Empty hook run at the end of onCreate after the tab listener is in place.
     */
    public void setupExtras(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progithar_lay);
        toolbar = findViewById(R.id.app_bar);
        appBar = findViewById(R.id.app_bar_lay);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The empty-string prefix turns a stored value into text; the same value is also set on
        // the action bar, which owns the displayed title.
        toolbar.setTitle("" + prefs.getString(this, "fess_title"));
        getSupportActionBar().setTitle("" + prefs.getString(this, "fess_title"));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        container = findViewById(R.id.container);
        tabLayout.addTab(tabLayout.newTab().setText("தகவல்கள்"));
        tabLayout.addTab(tabLayout.newTab().setText("எனது பக்கம்"));
        itemList = new ArrayList();
        // Resets this flag to 0 whenever the screen is created.
        prefs.putInt(progithar_main.this, "Progi_Reg_Click" , 0);

        // An unregistered user on a fresh start gets the list fragment at once; on recreation
        // savedInstanceState is non-null and the fragment manager restores the fragments it had,
        // so none is added twice.
        if (!prefs.getString(this, "progithar_reg_comp_status" + prefs.getString(this, "progithar_type")).equals("Registration complete")) {
            if (registerPrompted == 0 && savedInstanceState == null) {
                registerPrompted = 1;
                showTab(-1);
            }

        }

        // Tab positions are 0 and 1, matching the two tabs added above, and each selection is
        // routed to showTab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabResetFlag = 0;
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });


        setupExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so showTab and onResume can change item visibility later; it stays null until the
        // options menu has been created.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dash_menu, menu);
        MenuItem filter_item = menu.findItem(R.id.action_filter);
        MenuItem reg_item = menu.findItem(R.id.action_dash);
        filter_item.setVisible(true);
        reg_item.setIcon(R.drawable.ic_add_user1);
        filter_item.setIcon(R.drawable.ic_filter);

        // Unregistered users see both the register and filter actions; registered users see
        // neither.
        if (!prefs.getString(this, "progithar_reg_comp_status" + prefs.getString(this, "progithar_type")).equals("Registration complete")) {
            reg_item.setVisible(true);
            filter_item.setVisible(true);
        } else {
            reg_item.setVisible(false);
            filter_item.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the later checks still run; the ids differ, so only one
        // branch acts for an item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.action_filter) {
            if (HoroscopeUtils.isNetworkAvailable(progithar_main.this)) {
                Intent intent = new Intent(progithar_main.this, Filter_progi.class);
                startActivity(intent);
            } else {
                HoroscopeUtils.showToast(progithar_main.this, "இணையதள சேவையை சரிபார்க்கவும் ");
            }
        }

        if (item.getItemId() == R.id.action_dash) {
            // Before showing the dialog, the mode for the current type is stored as "register"
            // under "prigi_modes" plus the type.
            if (!prefs.getString(this, "progithar_reg_comp_status" + prefs.getString(this, "progithar_type")).equals("Registration complete")) {
                prefs.putString(progithar_main.this, "prigi_modes" + prefs.getString(this, "progithar_type"), "register");
                if (HoroscopeUtils.isNetworkAvailable(progithar_main.this)) {
                    showInstallDialog();
                } else {
                    HoroscopeUtils.showToast(progithar_main.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            } else {
                HoroscopeUtils.showToast(progithar_main.this,"Already registered.");
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume in the registered state the tabs appear and the second tab is
        // selected, which runs the tab listener and hence showTab(1); the filter item is hidden
        // once the menu exists.
        if (prefs.getString(this, "progithar_reg_comp_status" + prefs.getString(this, "progithar_type")).equals("Registration complete")) {
            if (hasShownTabs == 0) {
                hasShownTabs = 1;
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(1).select();
                if (menu != null) {
                    menu.findItem(R.id.action_filter).setVisible(false);
                }

            }
        }
        else{
            tabLayout.setVisibility(View.GONE);
        }

        // Re-evaluates the register item on each resume so it hides once registration completes
        // elsewhere and the user returns here.
        if (menu != null) {
            final MenuItem reg_item = menu.findItem(R.id.action_dash);
            if (!prefs.getString(progithar_main.this, "progithar_reg_comp_status" + prefs.getString(progithar_main.this, "progithar_type")).equals("Registration complete")) {
                reg_item.setVisible(true);
            } else {
                reg_item.setVisible(false);
            }
        }
    }

    public void showInstallDialog() {

        // actionLabel is a field, so it is reset here and the click handler reads the value chosen
        // for this dialog.
        actionLabel = "Install";
        boolean isInstalled = HoroscopeUtils.isPackageInstalled(this, "brinoria.tamilcalender");
        if (isInstalled) {
            actionLabel = "Open";
        }
        final String type = prefs.getString(this, "progithar_type");
        final Dialog dialog = new Dialog(progithar_main.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.install_tc_dia);
        dialog.show();
        Button install_btn = (Button) dialog.findViewById(R.id.install_btn);
        TextView txtcontent = (TextView) dialog.findViewById(R.id.txtcontent);
        ImageView close_btn = (ImageView) dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        String newTyp;
        // One provider type is displayed under a different name in the message; all other types
        // are shown as stored.
        if (type.equals("ஐயர்")) {
            newTyp = "புரோகிதர்";
        } else {
            newTyp = type;
        }
        txtcontent.setText("நீங்கள் " + newTyp + " எனில், உங்கள் தகவல்களை பதிவிட நமது அருவி நாட்காட்டியை "+actionLabel+" செய்து " + newTyp + " பகுதியில் Register செய்யவும் ");
        install_btn.setText(actionLabel);

        install_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (actionLabel.equals("Install")) {
                    if (HoroscopeUtils.isNetworkAvailable(progithar_main.this)) {
                        if (type.equals("ஐயர்")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&hl=en&referrer=utm_source%3DRasi_palan_iyyar"));
                            startActivity(intent);
                        } else if (type.equals("ஜோதிடர்")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&hl=en&referrer=utm_source%3DRasi_palan_jothidar"));
                            startActivity(intent);
                        } else if (type.equals("வாஸ்து நிபுணர்")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&hl=en&referrer=utm_source%3DRasi_palan_vasthu_nipunar"));
                            startActivity(intent);
                        }

                    } else {
                        HoroscopeUtils.showToast(progithar_main.this, "இணையதள சேவையை சரிபார்க்கவும்");
                    }
                } else {
                    if (type.equals("ஐயர்")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("calendar://calendar/progithar_iyar"));
                        startActivity(intent);
                    } else if (type.equals("ஜோதிடர்")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("calendar://calendar/progithar_jothidar"));
                        startActivity(intent);
                    } else if (type.equals("வாஸ்து நிபுணர்")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("calendar://calendar/progithar_vasthunibunar"));
                        startActivity(intent);
                    }
                }
            }
        });
    }

}
