/*
 * Shows a grid of twelve rasi tiles and opens the reading for the one the user taps. A tap stores
 * the tile's key and Tamil title in preferences, then picks the next screen from the "main_one"
 * preference: Contet_Activity for "daily", "monthly" or "yearly", and Normal_Content for anything
 * else. When "main_one" is "daily", an extra section also offers whole-list readings for today and
 * tomorrow through all_rasi_read. The heading comes from the "title" preference. The "page" extra
 * of the launching intent is passed on to Contet_Activity.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import app.notify.PrefsHelper;

public class Second_Activity extends FragmentActivity implements View.OnClickListener {

    TextView titleView;
    LinearLayout allRasiLayout;
    TextView todayRasiText;
    TextView tomorrowRasiText;
    /**
     * Starts as "no" and is replaced by the launching intent's "page" extra in onCreate whenever
     * the intent carries extras. It is read only later, when a tile is tapped.
     */
    String pageName = "no";
    public PrefsHelper preferences = new PrefsHelper();

    /**
     * Enabled from construction and registered in onCreate, so the system back action always
     * closes this screen with the left-to-right slide.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };

    /**
     * The target screens get the chosen rasi through preferences, not intent extras, so both
     * values are written before startActivity. For example, tapping rasi_mesam stores "mesam"
     * under "main_two" and "மேஷம்" under "rasi_tit".
     */
    public void openContent(String key, String title) {
        preferences.putString(this, "rasi_tit", title);
        preferences.putString(this, "main_two", key);

        // Only the three listed modes go to Contet_Activity, which also gets pageName and an empty
        // "via_from". Any other "main_one" value falls to Normal_Content, which gets no extras.
        if (preferences.getString(this, "main_one").equals("daily")
                || preferences.getString(this, "main_one").equals("monthly")
                || preferences.getString(this, "main_one").equals("yearly")) {
            System.out.println("checking enter 11");
            Intent i = new Intent(this, Contet_Activity.class);
            i.putExtra("page", pageName);
            i.putExtra("via_from", "");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            Intent i = new Intent(this, Normal_Content.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the twelve tile ids maps to a fixed key and title. The keys use the same
        // spellings as rasiKeys in Settings, such as "risabam" and "viruchakam". An id not listed
        // here does nothing.
        switch (v.getId()) {
            case R.id.rasi_mesam:
                openContent("mesam", "மேஷம்");
                break;
            case R.id.rasi_resapam:
                openContent("risabam", "ரிஷபம்");
                break;
            case R.id.rasi_mithunam:
                openContent("mithunam", "மிதுனம்");
                break;
            case R.id.rasi_kadagam:
                openContent("kadakam", "கடகம்");
                break;
            case R.id.rasi_simam:
                openContent("simmam", "சிம்மம்");
                break;
            case R.id.rasi_kanni:
                openContent("kanni", "கன்னி");
                break;
            case R.id.rasi_dhulam:
                openContent("thulam", "துலாம்");
                break;
            case R.id.rasi_virutchakam:
                openContent("viruchakam", "விருச்சிகம்");
                break;
            case R.id.rasi_dhanush:
                openContent("dhanusu", "தனுசு");
                break;
            case R.id.rasi_makaram:
                openContent("makaram", "மகரம்");
                break;
            case R.id.rasi_kumbam:
                openContent("kumbam", "கும்பம்");
                break;
            case R.id.rasi_meenam:
                openContent("meenam", "மீனம்");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main_);
        setContentView(R.layout.content_main_);
        // Passing this activity as the lifecycle owner ties the callback to the activity's life,
        // so it stops handling back presses once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        titleView = findViewById(R.id.title);
        allRasiLayout = findViewById(R.id.all_rasi_lay);
        todayRasiText = findViewById(R.id.today_rasi_txt);
        tomorrowRasiText = findViewById(R.id.tomorrow_rasi_txt);

        // The today/tomorrow section is made visible and wired only in daily mode. In other modes
        // its visibility is left as the layout declares it.
        if (preferences.getString(this, "main_one").equals("daily")) {
            allRasiLayout.setVisibility(View.VISIBLE);
            todayRasiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked at tap time, not at creation. Offline, only a short
                    // Toast is shown and no screen opens.
                    if (HoroscopeUtils.isNetworkAvailable(Second_Activity.this)) {
                        Intent intent = new Intent(Second_Activity.this, all_rasi_read.class);
                        intent.putExtra("Rasi_day", "TodayRasi");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(Second_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            tomorrowRasiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HoroscopeUtils.isNetworkAvailable(Second_Activity.this)) {
                        Intent intent = new Intent(Second_Activity.this, all_rasi_read.class);
                        // all_rasi_read tells the two lists apart by the "Rasi_day" value,
                        // "TodayRasi" or "TomorrowRasi".
                        intent.putExtra("Rasi_day", "TomorrowRasi");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(Second_Activity.this, "இணையதள சேவையை சரிபார்க்கவும் ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // When no "title" is stored, the screen falls back to a fixed Tamil heading.
        if (preferences.getString(this, "title") == null) {
            titleView.setText("ராசிபலன்கள்");
        } else {
            titleView.setText("" + preferences.getString(this, "title"));
        }

        TextView backText = findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // This in-screen back link uses a different slide pair from the system back
                // callback above.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        // When the intent has extras but no "page" key, Bundle.getString returns null, and that
        // null is what gets forwarded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageName = bundle.getString("page");
        }

        // All twelve tiles share this activity as their listener, so every tap goes through the id
        // switch in onClick.
        RippleView rasiMesamView = findViewById(R.id.rasi_mesam);
        RippleView rasiResapamView = findViewById(R.id.rasi_resapam);
        RippleView rasiMithunamView = findViewById(R.id.rasi_mithunam);
        RippleView rasiKadagamView = findViewById(R.id.rasi_kadagam);
        RippleView rasiSimamView = findViewById(R.id.rasi_simam);
        RippleView rasiKanniView = findViewById(R.id.rasi_kanni);
        RippleView rasiDhulamView = findViewById(R.id.rasi_dhulam);
        RippleView rasiVirutchakamView = findViewById(R.id.rasi_virutchakam);
        RippleView rasiDhanushView = findViewById(R.id.rasi_dhanush);
        RippleView rasiMakaramView = findViewById(R.id.rasi_makaram);
        RippleView rasiKumbamView = findViewById(R.id.rasi_kumbam);
        RippleView rasiMeenamView = findViewById(R.id.rasi_meenam);

        rasiMesamView.setOnClickListener(this);
        rasiResapamView.setOnClickListener(this);
        rasiMithunamView.setOnClickListener(this);
        rasiKadagamView.setOnClickListener(this);
        rasiSimamView.setOnClickListener(this);
        rasiKanniView.setOnClickListener(this);
        rasiDhulamView.setOnClickListener(this);
        rasiVirutchakamView.setOnClickListener(this);
        rasiDhanushView.setOnClickListener(this);
        rasiMakaramView.setOnClickListener(this);
        rasiKumbamView.setOnClickListener(this);
        rasiMeenamView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }}
