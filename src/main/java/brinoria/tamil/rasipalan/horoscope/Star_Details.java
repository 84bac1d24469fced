/*
 * Shows a grid of 27 star entries and opens Star_detail_view for whichever one is tapped. onCreate
 * looks up each RippleView and registers the activity itself as their click listener. onClick maps
 * the clicked view id to an HTML file name and a display title, then passes them to
 * openStarDetail, which sends them as the "star_type" and "star_title" extras. The system back
 * action and the on-screen back text both finish the activity, each with its own slide animation
 * pair.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import app.notify.PrefsHelper;

public class Star_Details extends FragmentActivity implements View.OnClickListener {
    PrefsHelper starHelper = new PrefsHelper();

    /**
     * The callback is enabled from construction, so the system back gesture always runs it instead
     * of the default handling.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) { // Default enabled
        @Override
        public void handleOnBackPressed() {
            finish();
            // The exit animation is overridden immediately after finish() so the slide applies to
            // this closing transition.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star__details);
        // Registering with this as lifecycle owner ties the callback to the activity's lifecycle,
        // so it is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        TextView text_back = (TextView) findViewById(R.id.txt_back);

        // The on-screen back text also finishes the activity, but with
        // slide_in_right/slide_out_right rather than the pair used by the system back callback.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        // The 27 views are grouped four per block in the same order as the numbered file names
        // used in onClick.
        RippleView aswini_star = findViewById(R.id.aswini_star);
        RippleView bharani_star = findViewById(R.id.bharani_star);
        RippleView karthikai_star = findViewById(R.id.karthikai_star);
        RippleView rohini_star = findViewById(R.id.rohini_star);

        RippleView miruga_star = findViewById(R.id.miruga_star);
        RippleView thiruvathirai_star = findViewById(R.id.thiruvathirai_star);
        RippleView punar_poosam_star = findViewById(R.id.punar_poosam_star);
        RippleView pusam_star = findViewById(R.id.pusam_star);

        RippleView ayilyam_star = findViewById(R.id.ayilyam_star);
        RippleView magam_star = findViewById(R.id.magam_star);
        RippleView puram_star = findViewById(R.id.puram_star);
        RippleView uthiram_star = findViewById(R.id.uthiram_star);

        RippleView astam_star = findViewById(R.id.astam_star);
        RippleView chitthirai_star = findViewById(R.id.chitthirai_star);
        RippleView swathi_star = findViewById(R.id.swathi_star);
        RippleView visagam_star = findViewById(R.id.visagam_star);

        RippleView anusham_star = findViewById(R.id.anusham_star);
        RippleView kettai_star = findViewById(R.id.kettai_star);
        RippleView moolam_star = findViewById(R.id.moolam_star);
        RippleView puradam_star = findViewById(R.id.puradam_star);

        RippleView uthiradam_star = findViewById(R.id.uthiradam_star);
        RippleView thiruvonam_star = findViewById(R.id.thiruvonam_star);
        RippleView avittam_star = findViewById(R.id.avittam_star);
        RippleView sathayam_star = findViewById(R.id.sathayam_star);

        RippleView purratathi_star = findViewById(R.id.purratathi_star);
        RippleView uthiratathi_star = findViewById(R.id.uthiratathi_star);
        RippleView revathi_star = findViewById(R.id.revathi_star);

        // Each view routes its clicks to this activity's onClick, which tells them apart by view
        // id.
        aswini_star.setOnClickListener(this);
        bharani_star.setOnClickListener(this);
        karthikai_star.setOnClickListener(this);
        rohini_star.setOnClickListener(this);
        miruga_star.setOnClickListener(this);
        thiruvathirai_star.setOnClickListener(this);
        punar_poosam_star.setOnClickListener(this);
        pusam_star.setOnClickListener(this);
        ayilyam_star.setOnClickListener(this);
        magam_star.setOnClickListener(this);
        puram_star.setOnClickListener(this);
        uthiram_star.setOnClickListener(this);
        astam_star.setOnClickListener(this);
        chitthirai_star.setOnClickListener(this);
        swathi_star.setOnClickListener(this);
        visagam_star.setOnClickListener(this);
        anusham_star.setOnClickListener(this);
        kettai_star.setOnClickListener(this);
        moolam_star.setOnClickListener(this);
        puradam_star.setOnClickListener(this);
        uthiradam_star.setOnClickListener(this);
        thiruvonam_star.setOnClickListener(this);
        avittam_star.setOnClickListener(this);
        sathayam_star.setOnClickListener(this);
        purratathi_star.setOnClickListener(this);
        uthiratathi_star.setOnClickListener(this);
        revathi_star.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts Star_detail_view with the file name under "star_type" and the title under
     * "star_title". The entering slide animation is applied to that transition.
     */
    public void openStarDetail(String typeName, String starTitle) {
        Intent intent = new Intent(Star_Details.this, Star_detail_view.class);
        intent.putExtra("star_type", typeName);
        intent.putExtra("star_title", starTitle);
        startActivity(intent);
        // This must follow startActivity so the left-slide pair applies to the transition just
        // started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View view) {
        // Any id without a case falls through the switch and nothing opens.
        switch (view.getId()) {
            case R.id.aswini_star: {
                // Tapping the first star passes "01.aswini.html" and its title. The two-digit
                // prefixes run from 01 to 27 in the same order as the views above.
                openStarDetail("01.aswini.html", "அஸ்வினி");

                break;
            }
            case R.id.bharani_star: {
                openStarDetail("02.bharani.html", "பரணி");
                break;
            }
            case R.id.karthikai_star: {
                openStarDetail("03.kiruththikai.html", "கிருத்திகை");
                break;
            }
            case R.id.rohini_star: {
                openStarDetail("04.rohini.html", "ரோகிணி");
                break;
            }
            case R.id.miruga_star: {
                openStarDetail("05.mirukaserisham.html", "மிருகசீரிஷம்");
                break;
            }
            case R.id.thiruvathirai_star: {
                openStarDetail("06.thiruvaathirai.html", "திருவாதிரை");
                break;
            }
            case R.id.punar_poosam_star: {
                openStarDetail("07.punarpoosam.html", "புனர்பூசம்");
                break;
            }
            case R.id.pusam_star: {
                openStarDetail("08.poosam.html", "பூசம்");
                break;
            }
            case R.id.ayilyam_star: {
                openStarDetail("09.aayilyam.html", "ஆயில்யம்");
                break;
            }
            case R.id.magam_star: {
                openStarDetail("10.magam.html", "மகம்");
                break;
            }
            case R.id.puram_star: {
                openStarDetail("11.pooram.html", "பூரம்");
                break;
            }
            case R.id.uthiram_star: {
                openStarDetail("12.uththiram.html", "உத்திரம்");
                break;
            }
            case R.id.astam_star: {
                openStarDetail("13.aastham.html", "அஸ்தம்");
                break;
            }
            case R.id.chitthirai_star: {
                openStarDetail("14.siththirai.html", "சித்திரை");
                break;
            }
            case R.id.swathi_star: {
                openStarDetail("15.swathi.html", "சுவாதி");
                break;
            }
            case R.id.visagam_star: {
                openStarDetail("16.visaagam.html", "விசாகம்");
                break;
            }
            case R.id.anusham_star: {
                openStarDetail("17.anusham.html", "அனுஷம்");
                break;
            }
            case R.id.kettai_star: {
                openStarDetail("18.keettai.html", "கேட்டை");
                break;
            }
            case R.id.moolam_star: {
                openStarDetail("19.muulam.html", "மூலம்");
                break;
            }
            case R.id.puradam_star: {
                openStarDetail("20.pooradam.html", "பூராடம்");
                break;
            }
            case R.id.uthiradam_star: {
                openStarDetail("21.uthiraadam.html", "உத்திராடம்");
                break;
            }
            case R.id.thiruvonam_star: {
                openStarDetail("22.thiruvoonam.html", "திருவோணம்");
                break;
            }
            case R.id.avittam_star: {
                openStarDetail("23.avittam.html", "அவிட்டம்");
                break;
            }
            case R.id.sathayam_star: {
                openStarDetail("24.sathayam.html", "சதயம்");
                break;
            }
            case R.id.purratathi_star: {
                openStarDetail("25.puurattaathi.html", "பூரட்டாதி");
                break;
            }
            case R.id.uthiratathi_star: {
                openStarDetail("26.uththirattaathi.html", "உத்திரட்டாதி");
                break;
            }
            case R.id.revathi_star: {
                // The last case maps the final view to "27.revathi.html", so all 27 registered
                // views have a matching case.
                openStarDetail("27.revathi.html", "ரேவதி");
                break;
            }
        }
    }


}
