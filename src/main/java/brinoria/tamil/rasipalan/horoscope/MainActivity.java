/*
 * Main screen with a toolbar and a navigation drawer. onCreate loads the layout and makes the
 * toolbar the action bar. It registers the back-press callback and links an ActionBarDrawerToggle
 * and the NavigationView listener to the same drawer. Back presses close an open drawer before
 * they can finish the activity, and picking any drawer item also closes the drawer.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created enabled, so once registered in onCreate it handles every back press. The drawer is
     * looked up again on each press instead of being kept in a field.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            // An open drawer absorbs the back press; the activity ends only when the drawer was
            // already shut.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Whichever branch the item id selects, execution continues below: the drawer is closed
        // and true is returned so the item shows as selected.
        if (id == R.id.nav_noti) {

        } else if (id == R.id.nav_sett) {

        } else if (id == R.id.nav_share) {

        } else if (id == R.id.nav_feed) {
        } else if (id == R.id.nav_fb) {
            // An ACTION_VIEW intent with an https Uri lets the system pick an app that can show
            // the page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app.page"));
            startActivity(intent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Passing this as the LifecycleOwner ties the callback to the activity's lifecycle, so it
        // is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer indicator on the toolbar and opens or closes the drawer when
        // it is tapped. The two string ids are the accessibility descriptions for the open and
        // close actions.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        // Matches the indicator to the drawer's current open or closed state; it runs after the
        // listener is added.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

}
