/*
 * Shows one lamp-related entry, chosen by the title passed in the "val" extra: it reads the
 * matching rows from the vilaku table, renders the last row's HTML in a WebView and keeps every
 * row's HTML for sharing. The share button turns those rows into plain text and lists the apps
 * that accept plain-text sends; picking one calls sendShareIntent. A bottom banner loads whenever
 * the network is up. With network, every fifth opening also loads an exit interstitial, and the
 * back callback then asks for confirmation and may show that ad before finishing.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class vilaku_result extends AppCompatActivity {
    WebView webView;
    /**
     * Holds the persisted count, under the key "content_intertial_show", that onCreate uses to
     * load the exit ad only on some openings.
     */
    PrefsHelper interstitialCounter = new PrefsHelper();

    DatabaseHelper dbHelper;
    String title;
    TextView titleView;
    Cursor cursor;
    /**
     * One HTML string per matching database row, in cursor order; filled once in onCreate and read
     * by the share button.
     */
    ArrayList<String> contentList = new ArrayList<>();
    /**
     * Reassigned on each share-button press; both ShareAppAdapter and the item-click listener
     * index this field, so row i in the list is the app launched on tap.
     */
    List shareApps;

    PackageManager packageManager;

    ImageView shareButton;
    ImageView backButton;
    Toolbar toolbar;

    LinearLayout adContainer;
    /**
     * Stays null unless onCreate reached the fifth-opening branch; the back callback uses null to
     * mean exit without any prompt.
     */
    private MaxInterstitialAd exitAd;

    /**
     * Registered as enabled in onCreate, so it takes over system back and the toolbar back button,
     * which dispatches to the same path.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // A non-null exitAd only means loading was started; readiness is checked again when
            // the user confirms.
            if (exitAd != null) {
                Dialog dialog = new Dialog(vilaku_result.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Only the two buttons close the dialog, so an outside tap cannot leave it
                // half-handled.
                dialog.setCanceledOnTouchOutside(false);

                Button bt_yes = dialog.findViewById(R.id.yes_btn);
                Button bt_no = dialog.findViewById(R.id.no_btn);
                AppCompatTextView contentText = dialog.findViewById(R.id.editText1);

                bt_yes.setText("ஆம்");
                bt_no.setText("இல்லை");
                dialog.show();

                bt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // If the ad failed to load or is still loading, the activity finishes at
                        // once; otherwise the ad listener's onAdHidden or onAdDisplayFailed
                        // finishes it.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                bt_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing only keeps the user on this screen; the ad stays loaded for a
                        // later back press.
                        dialog.dismiss();
                    }
                });

            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vilaku_result);
        // Passing this activity as owner ties the callback to its lifecycle, so it is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        webView = findViewById(R.id.vilaku_wv);
        toolbar = findViewById(R.id.toolbar1);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.img_back);
        adContainer = findViewById(R.id.ads_lay);

        loadBannerAd();
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // With network the counter runs 0, 1, 2, 3, then at 4 it resets to 0 and the ad loads,
            // so one opening in five prepares the exit ad. Without network the counter is left
            // unchanged.
            if (interstitialCounter.getInt(vilaku_result.this, "content_intertial_show") == 4) {
                interstitialCounter.putInt(vilaku_result.this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                interstitialCounter.putInt(vilaku_result.this, "content_intertial_show", interstitialCounter.getInt(vilaku_result.this, "content_intertial_show") + 1);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((vilaku_result) vilaku_result.this).getOnBackPressedDispatcher().onBackPressed();
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default selection or
                // context menu does not appear.
                return true;
            }
        });
        titleView = findViewById(R.id.textview);
        packageManager = getPackageManager();
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String shareText = "";
                String in = "";
                // Each row's HTML is converted to plain text and appended in row order with no
                // separator added; two rows "<b>A</b>" and "<i>B</i>" give "AB".
                for (int i = 0; i < contentList.size(); i++) {
                    Spanned sp = Html.fromHtml(contentList.get(i));
                    in += sp.toString();
                }
                final String s = shareText + in;
                final Dialog shareDialog = new Dialog(vilaku_result.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                shareDialog.setContentView(R.layout.share_dialog);
                ListView lv = shareDialog.findViewById(R.id.share_list);
                shareApps = queryShareTargets();
                // When no list is returned the dialog still opens, but with an empty ListView.
                if (shareApps != null) {
                    lv.setAdapter(new ShareAppAdapter());
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The captured plain text s is what is shared, not the rendered page.
                            sendShareIntent((ResolveInfo) shareApps.get(i), s);
                            shareDialog.dismiss();
                        }
                    });
                }
                shareDialog.show();
            }
        });
        dbHelper = new DatabaseHelper(this);
        title = getIntent().getStringExtra("val");
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(getResources().getColor(R.color.colorwhite));
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so a
        // title O'Neil becomes 'O''Neil'. String.valueOf turns a missing extra into the text
        // "null", which is then matched literally.
        String query = "select * from vilaku where title=" + DatabaseUtils.sqlEscapeString(String.valueOf(title));
        cursor = dbHelper.query(query);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // getColumnIndexOrThrow throws if the table has no content column rather than
            // returning -1.
            contentList.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));

        }
        // After the loop the cursor rests on the last row, so the page shows only the final row's
        // content, while sharing uses all rows.
        String url = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // Closed here because the cursor field is not used again after onCreate.
        cursor.close();
        System.out.println("---------url :" + url);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    class ShareAppAdapter extends BaseAdapter {
        /**
         * Cached once per adapter so every row's icon and label lookups reuse the same
         * PackageManager.
         */
        PackageManager pManager = vilaku_result.this.getPackageManager();

        public ShareAppAdapter() {
        }

        @Override
        public int getCount() {
            return shareApps.size();
        }

        @Override
        public Object getItem(int position) {
            return shareApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position only; the click listener uses the position, not this
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Kp_alphabet.ShareViewHolder holder;
            View rowView;
            // A new row is inflated and its three views are stored in a holder tag; recycled rows
            // reuse that tag, so the lookups run only once per row view.
            if (convertView == null) {
                holder = new Kp_alphabet.ShareViewHolder();
                LayoutInflater vi = LayoutInflater.from(vilaku_result.this);
                rowView = vi.inflate(R.layout.layout_share_app, parent, false);
                holder.logoImage = (ImageView) rowView.findViewById(R.id.iv_logo);
                holder.appNameText = (TextView) rowView.findViewById(R.id.tv_app_name);
                holder.packageNameText = (TextView) rowView.findViewById(R.id.tv_app_package_name);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (Kp_alphabet.ShareViewHolder) rowView.getTag();
            }
            ResolveInfo appInfo = (ResolveInfo) shareApps.get(position);
            // loadIcon and loadLabel read from the package manager on each bind, including for
            // recycled rows.
            holder.logoImage.setImageDrawable(appInfo.loadIcon(pManager));
            holder.appNameText.setText(appInfo.loadLabel(pManager));
            holder.packageNameText.setText(appInfo.activityInfo.packageName);
            return rowView;
        }
    }

    private void sendShareIntent(ResolveInfo resolveInfo, String cat) {
        // Removes every literal "Error msg" from the body before any header or footer text is
        // added.
        String shareBody = cat.replace("Error msg", "");
        final String link = "https://goo.gl/UVXDZg";
        final String footerLink = "https://goo.gl/YoyCBZ";
        final String name = "ராசிபலன்கள்";
        // The package matched here gets a different path: a view intent with the text in a URI
        // query rather than an explicit send to the chosen activity.
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendWhatsApp = new Intent();
            sendWhatsApp.setAction(Intent.ACTION_SEND);
            sendWhatsApp.setType("text/*");
            sendWhatsApp.putExtra(Intent.EXTRA_SUBJECT, name);
            // The body is percent-encoded before it goes into the query parameter, so characters
            // such as & or # in the content do not end the text value early.
            shareBody = Uri.encode(shareBody);
            Uri uri = Uri.parse("whatsapp://send?text=" + "எடுத்துக்காட்டு நிறுவனத்தின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" + "\n\n" + link + "\n\n" + shareBody + " \n\nஅனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய எடுத்துக்காட்டு நிறுவனத்தின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" + "\n\n" + footerLink);
            // Replaces the ACTION_SEND set above; what gets launched is a view intent on the send
            // URI, limited to that package by setPackage.
            sendWhatsApp.setAction(Intent.ACTION_VIEW);
            sendWhatsApp.setData(uri);
            sendWhatsApp.setPackage("com.whatsapp");
            startActivity(sendWhatsApp);
        } else {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name);
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "எடுத்துக்காட்டு நிறுவனத்தின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!"
                            + "\n\n" + link + "\n\n" + shareBody + " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய எடுத்துக்காட்டு நிறுவனத்தின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" + "\n\n" + footerLink);
            // An explicit component opens exactly the activity the user picked, with no system
            // chooser.
            sharingIntent.setComponent(new ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name));
            sharingIntent.setType("text/*");
            startActivity(sharingIntent);
        }
    }

    private List queryShareTargets() {
        // This empty list is never returned; the method returns the package manager's result
        // directly.
        List<ResolveInfo> shareApps = new ArrayList();
        Intent txtIntent = new Intent(Intent.ACTION_SEND, null);
        txtIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        txtIntent.setType("text/plain");
        Intent saveIntent = txtIntent;
        // Flags of 0 apply no extra filter, so every activity that declares a matching text/plain
        // send filter is listed, in the order the package manager gives.
        return getPackageManager().queryIntentActivities(saveIntent, 0);
    }

    public void loadExitAd() {
        //exit
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
        exitAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Closing the ad ends the activity, so after confirming exit the user never comes
                // back to this screen.
                finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Finishing here as well means a confirmed exit leaves the screen even when the ad
                // cannot be shown.
                finish();
            }
        });
        exitAd.loadAd();
    }

    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView banner = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // The listener is attached just after loadAd starts. The banner is placed only when
            // onAdLoaded fires, so until then adContainer keeps whatever it held.
            banner.loadAd();
            banner.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first means a later successful load replaces the container's
                    // content instead of stacking banners.
                    adContainer.removeAllViews();
                    adContainer.addView(banner);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // Load failures are only printed; the container keeps its current state and no
                    // retry is started.
                    System.out.println("---Banner onAdLoadFailed " + s);
                    System.out.println("---Banner onAdLoadFailed " + maxError.getCode());
                    System.out.println("---Banner onAdLoadFailed " + maxError.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                }
            });
        } else {
            // Without network the banner is never created and its space is removed from the
            // layout.
            adContainer.setVisibility(View.GONE);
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
}
