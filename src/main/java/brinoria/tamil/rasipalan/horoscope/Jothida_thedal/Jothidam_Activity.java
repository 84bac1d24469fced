package brinoria.tamil.rasipalan.horoscope.Jothida_thedal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.notify.PrefsHelper;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;

/**
 * The astrology search ("ஜோதிட தேடல்") that the home tile and the vasthu screen's search icon
 * open, with no extras. It offers the three kinds of expert the listing knows; a pick stores the
 * title and type as the home screen's own tiles do and opens the listing (progithar_main), where
 * the district, city and the filter narrow the search.
 */
public class Jothidam_Activity extends AppCompatActivity {

    static final String[] TITLES = {"ஜோதிடர்கள்", "ஐயர் / புரோகிதர்கள்", "வாஸ்து நிபுணர்கள்"};
    static final String[] TYPES = {"ஜோதிடர்", "ஐயர்", "வாஸ்து நிபுணர்"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jothidam_activity);
        findViewById(R.id.txt_back).setOnClickListener(view -> finish());
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TITLES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (HoroscopeUtils.isNetworkAvailable(this)) {
                PrefsHelper prefs = new PrefsHelper();
                prefs.putString(this, "fess_title", TITLES[position]);
                prefs.putString(this, "progithar_type", TYPES[position]);
                startActivity(new Intent(this, progithar_main.class));
            } else {
                HoroscopeUtils.showToast(this, "இணையதள சேவையை சரிபார்க்கவும் ");
            }
        });
    }
}
