/*
 * Settings screen for notification toggles and the user's own rasi, with a bottom banner ad. Three
 * switches mirror preference values: "mor_noti" and "eve_noti" hold "yes" or "no", and
 * "notiS_onoff" is a boolean. Each switch flips its stored value when tapped. A spinner built from
 * three index-aligned arrays stores the chosen rasi key and its index. The index is used to
 * restore the selection the next time the screen opens. The banner is requested only when the
 * network is available; otherwise its container is hidden.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.notify.PrefsHelper;
import app.notify.SpinnerAdapter;

public class Settings extends FragmentActivity implements AdapterView.OnItemSelectedListener {

	LinearLayout adContainer;
	SwitchCompat morningSwitch;
	SwitchCompat eveningSwitch;
	SwitchCompat onlineSwitch;
	PrefsHelper preferences = new PrefsHelper();

	/**
	 * rasiNames, rasiKeys and rasiImages are parallel and must keep the same length and order.
	 * Index 0 is a prompt entry with an empty key. For example, position 3 gives "மிதுனம்",
	 * "mithunam" and the gemini drawable.
	 */
	String[] rasiNames = new String[]{"ராசியை தேர்ந்தெடுக்க", "மேஷம்", "ரிஷபம்", "மிதுனம்", "கடகம்", "சிம்மம்", "கன்னி", "துலாம்", "விருச்சிகம்", "தனுசு", "மகரம்", "கும்பம்", "மீனம்",};
	String[] rasiKeys = new String[]{"", "mesam", "risabam", "mithunam", "kadakam", "simmam", "kanni", "thulam", "viruchakam", "dhanusu", "makaram", "kumbam", "meenam",};
	int[] rasiImages = new int[]{R.drawable.rasi_logo, R.drawable.aries, R.drawable.taurus, R.drawable.gemini, R.drawable.cancer, R.drawable.leo, R.drawable.virgo, R.drawable.libra, R.drawable.scorpio, R.drawable.sagittarius, R.drawable.capricornus, R.drawable.aquarius, R.drawable.pisces,};

	OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	};

	/**
	 * Builds a MaxAdView from the ad unit id in string resources and the height in the
	 * banner_height dimension, then requests an ad. The view is put into adContainer only in
	 * onAdLoaded. Until then the container shows whatever it already held.
	 */
	public void loadBannerAd() {
		if (HoroscopeUtils.isNetworkAvailable(this)) {
			MaxAdView banner = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
			int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
			banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
			banner.loadAd();
			banner.setListener(new MaxAdViewAdListener() {
				@Override
				public void onAdExpanded(MaxAd ad) {
				}

				@Override
				public void onAdCollapsed(MaxAd ad) {
				}

				@Override
				public void onAdLoaded(MaxAd ad) {
					System.out.println("---Banner onAdLoaded");
					// Clearing first keeps a single banner in the container even if a load
					// callback fires more than once.
					adContainer.removeAllViews();
					adContainer.addView(banner);
				}

				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error) {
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
					// A failed load is only logged; the container stays visible and no retry is
					// made.
					System.out.println("---Banner onAdLoadFailed " + adUnitId);
					System.out.println("---Banner onAdLoadFailed " + error.getCode());
					System.out.println("---Banner onAdLoadFailed " + error.getMessage());
				}
			});
		} else {
			// Offline, no ad request is made and the empty slot is removed from the layout.
			adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		adContainer = findViewById(R.id.add);
		morningSwitch = findViewById(R.id.switch_morning);
		eveningSwitch = findViewById(R.id.switch_evening);
		onlineSwitch = findViewById(R.id.switch_online);

		getOnBackPressedDispatcher().addCallback(this, backCallback);
		loadBannerAd();

		TextView backText = findViewById(R.id.txt_back);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		// Initial states are applied before any change listener is attached, so these setChecked
		// calls do not run the toggle logic or show Toasts.
		if (preferences.getString(this, "mor_noti").equals("yes")) {
			morningSwitch.setChecked(true);
		} else {
			morningSwitch.setChecked(false);
		}

		if (preferences.getString(this, "eve_noti").equals("yes")) {
			eveningSwitch.setChecked(true);
		} else {
			eveningSwitch.setChecked(false);
		}

		if (preferences.getBoolean(this, "notiS_onoff")) {
			onlineSwitch.setChecked(true);
		} else {
			onlineSwitch.setChecked(false);
		}

		// The stored boolean, not isChecked, decides the new state. If the stored value is true,
		// the switch is forced off and false is stored; otherwise it is forced on and true is
		// stored. A Toast reports the result.
		onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (preferences.getBoolean(Settings.this, "notiS_onoff")) {
					Toast.makeText(Settings.this, "Online இராசிப்பலன் அறிவிப்பு OFF செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					onlineSwitch.setChecked(false);
					preferences.putBoolean(Settings.this, "notiS_onoff", false);
				} else {
					onlineSwitch.setChecked(true);
					Toast.makeText(Settings.this, "Online இராசிப்பலன் அறிவிப்பு ON செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					preferences.putBoolean(Settings.this, "notiS_onoff", true);
				}
			}
		});

		// Follows the same flip rule using strings: "yes" becomes "no", and any other stored value
		// becomes "yes".
		morningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (preferences.getString(Settings.this, "mor_noti").equals("yes")) {
					morningSwitch.setChecked(false);
					Toast.makeText(Settings.this, "காலை நேர இராசிப்பலன் அறிவிப்பு OFF செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					preferences.putString(Settings.this, "mor_noti", "no");
				} else {
					morningSwitch.setChecked(true);
					Toast.makeText(Settings.this, "காலை நேர இராசிப்பலன் அறிவிப்பு ON செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					preferences.putString(Settings.this, "mor_noti", "yes");
				}
			}
		});

		eveningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (preferences.getString(Settings.this, "eve_noti").equals("yes")) {
					eveningSwitch.setChecked(false);
					Toast.makeText(Settings.this, "மாலை நேர இராசிப்பலன் அறிவிப்பு OFF செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					preferences.putString(Settings.this, "eve_noti", "no");
				} else {
					eveningSwitch.setChecked(true);
					Toast.makeText(Settings.this, "மாலை நேர இராசிப்பலன் அறிவிப்பு ON செய்யப்பட்டது ", Toast.LENGTH_SHORT).show();
					preferences.putString(Settings.this, "eve_noti", "yes");
				}
			}
		});

		// The listener is attached before the adapter and the saved selection. Restoring the index
		// from "rasi_num" therefore reports the selection back through onItemSelected, which
		// rewrites the same key and index.
		Spinner spinner = findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(this);
		SpinnerAdapter adapter = new SpinnerAdapter(this, rasiImages, rasiNames);
		spinner.setAdapter(adapter);
		spinner.setSelection(preferences.getInt(this, "rasi_num"));
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes rasiKeys directly. Choosing the prompt row at position 0 stores an
		// empty key and index 0.
		preferences.putString(this, "own_rasi", rasiKeys[position]);
		preferences.putInt(this, "rasi_num", position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
