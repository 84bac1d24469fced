/*
 * Presents thirteen RippleView buttons, each of which opens Activity_online with its own web
 * address in the "My_url" extra. Every click first calls HoroscopeUtils.isNetworkAvailable; when
 * that returns false, it shows the same fixed Tamil toast instead of starting anything. The back
 * callback registered in onCreate finishes the activity, and the back text routes through the same
 * dispatcher, so both exits take one path. The listeners differ only in their URL string. Adding
 * an entry takes a layout id, a field, a findViewById lookup and a copied listener.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.notify.PrefsHelper;

public class Online_pakam extends AppCompatActivity {
    PrefsHelper helper = new PrefsHelper();

    /**
     * Each field is bound in onCreate by findViewById. Every id must exist in
     * activity_online_pakam; otherwise the lookup yields null and the matching setOnClickListener
     * call below throws.
     */
    RippleView roadRulesButton, cookDetailsButton, ifscCodeButton, goldenWordsButton, storiesButton, toursButton, templeButton, beautyTipsButton, jokesButton, riddleButton, selfJobsButton, leaderHistoryButton, petrolPriceButton;
    TextView titleText;

    /**
     * Enabled from construction, so once added it takes every back press for this activity and
     * simply finishes it.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pakam);

        // Passing this activity as the lifecycle owner ties the callback to the activity, so it is
        // removed when the activity is destroyed and needs no manual cleanup.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        titleText = findViewById(R.id.title);
        roadRulesButton = findViewById(R.id.road_rules);
        cookDetailsButton = findViewById(R.id.cook_details);
        ifscCodeButton = findViewById(R.id.ifsc_code);
        goldenWordsButton = findViewById(R.id.pon_moli);
        storiesButton = findViewById(R.id.stories);
        toursButton = findViewById(R.id.tours);
        templeButton = findViewById(R.id.tn_temple);
        beautyTipsButton = findViewById(R.id.beauty_tips);
        jokesButton = findViewById(R.id.jokes_word);
        riddleButton = findViewById(R.id.tamil_riddle);
        selfJobsButton = findViewById(R.id.self_jobs);
        leaderHistoryButton = findViewById(R.id.leader_history);
        petrolPriceButton = findViewById(R.id.petrol_prize);

        // Every listener below follows this pattern. Connectivity is checked at click time rather
        // than once at startup, so a screen opened offline starts working once the network
        // returns.
        roadRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check result picks between the two branches, so no intent is built or
                // started while offline.
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    // The key "My_url" must match the key the receiving activity reads back; a
                    // mismatch in one listener would break only that button.
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/road_rules/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    // The same literal message appears in all thirteen else-branches, so changing
                    // the wording means editing each one.
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // Identical in shape to the road-rules listener; only the URL path differs.
        cookDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    // The first six URLs use the host without a www prefix, end in index.php and
                    // carry the same two query parameters.
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/samayal/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // Same connectivity check and launch as above, pointing at a different path.
        ifscCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/ifsc/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });


        goldenWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/pon_mozhigal/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // Shares the pattern of the listeners above; only the address passed in the extra changes.
        storiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/tamil_kathaikal/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // This path segment is capitalised unlike the others. Web servers may treat path case as
        // significant, so it has to stay exactly as written.
        toursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://app-portal.example/namtamil/Tamilnadu_Tours/index.php?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        templeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    // From here through the leader-history button, the host carries a www prefix
                    // and the path ends at a directory with no index.php. The query parameters
                    // stay the same.
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/temple_history/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        beautyTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/alugu_kuripugal/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        jokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/jokes/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        riddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/tamil_vidukathaigal/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        selfJobsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/self_employment/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        leaderHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    intent.putExtra("My_url", "https://www.app-portal.example/namtamil/leader_history/?from=rasipalan&vcode=80");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // The last button uses the same check and launch, but its address differs from the rest,
        // as noted below.
        petrolPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Online_pakam.this)) {
                    Intent intent = new Intent(Online_pakam.this, Activity_online.class);
                    // Unlike the other twelve URLs, this one points at a different host and has no
                    // query parameters.
                    intent.putExtra("My_url", "https://calendar-portal.example/pertol_price/");
                    startActivity(intent);
                } else {
                    HoroscopeUtils.showToast(Online_pakam.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        // Held in a local rather than a field because only the listener set right below uses it.
        TextView txtBack = findViewById(R.id.txt_back);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatching instead of calling finish directly sends the tap through
                // backCallback. Any change to back handling therefore applies to both the system
                // back gesture and this text.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
