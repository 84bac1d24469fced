/*
 * Shows one stored horoscope entry in a WebView and lets the user share its text or leave through
 * an optional exit ad. onCreate wires the views and back handling, starts the banner, and on every
 * fifth opening with network loads the exit interstitial. It then reads the rows whose id matches
 * the "val" extra, keeping each row's "contant" HTML in contents for sharing and showing the last
 * row's HTML and title. Back presses go through backCallback, which asks for confirmation only
 * when loadExitAd has run; a confirmed exit finishes either directly or from the ad listener after
 * the ad closes. The share button lists the apps that accept plain-text sends and hands the text
 * to shareWith.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.kp.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

public class Mp_male extends AppCompatActivity {

    WebView webView;
    ImageView backButton, shareButton;
    DatabaseHelper dbHelper;
    Toolbar toolbar;
    private MaxInterstitialAd exitInterstitial;
    String contentId;
    Cursor cursor;
    TextView titleView;
    /**
     * HTML of every matching row in cursor order, filled in onCreate and flattened to plain text
     * only when the share button is pressed.
     */
    ArrayList contents = new ArrayList();
    PrefsHelper prefs = new PrefsHelper();
    LinearLayout adContainer;

    /**
     * Asks the package manager for every activity that can take an ACTION_SEND of text/plain; the
     * result also backs shareApps and the adapter below.
     */
    private List queryShareActivities() {
        List activities = new ArrayList();
        Intent target = new Intent(Intent.ACTION_SEND, null);
        target.putExtra(android.content.Intent.EXTRA_TEXT, "This is my text to send.");
        target.setType("text/plain");
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(target, 0);
    }

    /**
     * Set on each share click and read by ShareAppAdapter and the item click listener, so the list
     * shown and the app picked come from the same query.
     */
    List shareApps;
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // exitInterstitial is non-null only when loadExitAd ran during this opening's
            // onCreate; otherwise back closes the screen at once with no prompt.
            if (exitInterstitial != null) {
                final Dialog dialog = new Dialog(Mp_male.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Touching outside does not close the prompt, so it ends only through one of its
                // two buttons.
                dialog.setCanceledOnTouchOutside(false);
                Button btn_yes = (Button) dialog.findViewById(R.id.yes_btn);
                Button btn_no = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView cmt = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                btn_yes.setText("ஆம்");
                btn_no.setText("இல்லை");
                dialog.show();
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // When the ad is ready, the screen is not closed here. finish() runs in
                        // onAdHidden once the ad is dismissed.
                        if (exitInterstitial.isReady()) {
                            exitInterstitial.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                // Choosing no only closes the prompt and the activity stays open.
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        }
    };

    /**
     * Creates and starts loading the interstitial; it does not show it. Showing happens only when
     * the user confirms exit in backCallback.
     */
    public void loadExitAd() {
        exitInterstitial = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
        exitInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Once the ad is dismissed, the confirmed exit closes the activity here.
                finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            // A failed load leaves exitInterstitial non-null but not ready, so the confirm button
            // falls through to finish() directly.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            // If the ready ad cannot be shown, onAdHidden will not run, so the activity is closed
            // here to keep the confirmed exit from stalling.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                finish();
            }
        });
        exitInterstitial.loadAd();
    }

    public void loadBannerAd() {
        // Without network no banner is created and the container is hidden so it takes no space.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            final MaxAdView bannerView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            bannerView.loadAd();
            bannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first keeps the container holding only this banner, even if
                    // onAdLoaded fires again for a later load.
                    adContainer.removeAllViews();
                    adContainer.addView(bannerView);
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
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_male);
        webView = (WebView) findViewById(R.id.male_wv);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        backButton = (ImageView) findViewById(R.id.img_back);
        shareButton = (ImageView) findViewById(R.id.share);
        titleView = (TextView) findViewById(R.id.textview);
        adContainer = (LinearLayout) findViewById(R.id.ads_lay);

        // Registered with this activity as owner, so the callback is active only while the
        // activity is started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        loadBannerAd();

        // the exit interstitial is loaded on every fifth opening
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // The stored count runs 0 to 4: openings at 0, 1, 2, 3 bump it by one, and the opening
            // that finds 4 resets it to 0 and loads the ad. Openings without network leave the
            // count untouched.
            if (prefs.getInt(this, "content_intertial_show") == 4) {
                prefs.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            }
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's HTML is turned into plain text and appended with no separator between
                // rows.
                String shareText = "";
                for (int i = 0; i < contents.size(); i++) {
                    shareText += Html.fromHtml((String) contents.get(i)).toString();
                }
                shareText = shareText + "";
                // Copied to a final local so the item click listener can read it.
                final String finalShareText = shareText;
                final Dialog dialog = new Dialog(Mp_male.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView listView = (ListView) dialog.findViewById(R.id.share_list);
                shareApps = queryShareActivities();
                // If the query gave null, the dialog still opens but with an empty list.
                if (shareApps != null) {
                    ShareAppAdapter adapter = new ShareAppAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same shareApps list the adapter draws from.
                            shareWith((ResolveInfo) shareApps.get(position), finalShareText);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar back icon through the dispatcher so it gets the same
                // confirmation as the system back.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

        dbHelper = new DatabaseHelper(Mp_male.this);

        contentId = getIntent().getStringExtra("val");
        // Single quotes are doubled so the id stays inside the quoted SQL literal; for example an
        // id of a'b becomes a''b. A missing extra becomes the text "null" through String.valueOf.
        String safeId = String.valueOf(contentId).replace("'", "''");
        cursor = dbHelper.query("select * from mp where id='" + safeId + "'");
        // Walks the rows by position, collecting the content column of each into contents for
        // sharing.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            contents.add(cursor.getString(cursor.getColumnIndexOrThrow("contant")));
        }
        // Reads the row the loop left the cursor on, so with several matches the page and title
        // come from the last row.
        String url = cursor.getString(cursor.getColumnIndexOrThrow("contant"));
        titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("pakam")));
        // Every value needed is copied out before closing, since the cursor is not read after
        // this.
        cursor.close();
        titleView.setTextSize(18);
        titleView.setTextColor(getResources().getColor(R.color.colorwhite));

        System.out.println("---------url :" + url);
        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML from the database is rendered with an empty base URL, so JavaScript in that
        // content runs.
        webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


    }

    /**
     * The literal "Error msg" is removed from the shared text before it is wrapped in the fixed
     * header and footer lines.
     */
    private void shareWith(ResolveInfo appInfo, String s) {
        String tex = s.replace("Error msg", "");
        // The package name com.whatsapp gets a URI-based view intent instead of the explicit send
        // used for every other app.
        if (appInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            // The whole message, header, text and links, is percent-encoded into one text query
            // value of the URI.
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode("அருவியின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து க\u0bc6\u0bbeள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!"
                    + "\n\nhttps://links.example/share\n\n"
                    + tex + " \n\n"
                    + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய அருவியின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\n"
                    + "https://links.example/app"));
            // This replaces the ACTION_SEND set above. setData also clears the type set earlier,
            // so the final intent carries only the URI and the package.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            intent.putExtra(Intent.EXTRA_TEXT, "அருவியின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து க\u0bc6\u0bbeள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!"
                    + "\n\nhttps://links.example/share\n\n"
                    + tex + " \n"
                    + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய அருவியின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\n"
                    + "https://links.example/app");
            // An explicit component sends the text straight to the activity picked in the list,
            // without the system chooser.
            intent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Backs the share dialog's list with the shareApps field, so a new query replaces what it
     * shows on the next share click.
     */
    class ShareAppAdapter extends BaseAdapter {

        /**
         * Created with the adapter and used to load each app's icon and label.
         */
        PackageManager pm = getPackageManager();

        @Override
        public int getCount() {
            return shareApps.size();
        }

        @Override
        public Object getItem(int pos) {
            return shareApps.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0; the click listener uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Reuses the holder class declared in Kp_alphabet, filling its three view fields once
            // per inflated row.
            Kp_alphabet.ShareViewHolder holder;
            // A row view is inflated only when the list has none to recycle; recycled rows bring
            // their holder back through the tag.
            if (convertView == null) {
                holder = new Kp_alphabet.ShareViewHolder();
                convertView = LayoutInflater.from(Mp_male.this).inflate(R.layout.layout_share_app, parent, false);
                holder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.packageNameText = (TextView) convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(holder);
            } else {
                holder = (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }
            // The same ResolveInfo gives the icon, the label and the package name shown on one
            // row.
            ResolveInfo info = (ResolveInfo) shareApps.get(pos);
            holder.logoImage.setImageDrawable(info.loadIcon(pm));
            holder.appNameText.setText(info.loadLabel(pm));
            holder.packageNameText.setText(info.activityInfo.packageName);
            return convertView;
        }

    }
}
