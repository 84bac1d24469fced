/*
 * Shows a screen of stored HTML text, shares that text, and runs ads around it. onCreate reads
 * every `content` row of table manai_sa into `contents` and renders the last row in the WebView.
 * The share button joins all rows as plain text and lists the activities that accept a text/plain
 * ACTION_SEND in a dialog; shareToApp then sends the text to the chosen one. When the network is
 * up, a bottom banner is loaded and a preference counter decides whether loadExitAd runs. Back,
 * from the system or the header icon, goes through backCallback, which asks for confirmation only
 * when `exitAd` exists.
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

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

public class Manaiyadi extends AppCompatActivity {
    WebView webView;
    ImageView shareButton;
    ImageView backButton;
    DatabaseHelper dbHelper;
    Cursor cursor;
    /**
     * Raw HTML of each row of manai_sa, in cursor order; filled once in onCreate and read by the
     * share button.
     */
    ArrayList<String> contents = new ArrayList<String>();
    /**
     * Stays null unless loadExitAd ran in this onCreate, which needs both network access and the
     * counter branch; backCallback uses null to skip the confirmation dialog.
     */
    private MaxInterstitialAd exitAd;
    LinearLayout adContainer;
    /**
     * ResolveInfo entries from queryShareApps, replaced on each share tap; ShareAppAdapter and the
     * item click listener both index this same list, so a row position maps to the app that was
     * shown.
     */
    List shareApps;
    PackageManager packageManager;
    PrefsHelper prefHelper = new PrefsHelper();

    /**
     * Registered in onCreate, so both system back and the header back icon end here.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Without an exit ad the activity finishes at once; with one, the user must confirm
            // first.
            if (exitAd != null) {

                final Dialog dialog = new Dialog(Manaiyadi.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Outside taps do not close the dialog, so it ends only through one of its two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);

                Button yesButton = (Button) dialog.findViewById(R.id.yes_btn);
                Button noButton = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                yesButton.setText("ஆம்");
                noButton.setText("இல்லை");

                dialog.show();

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When the interstitial is ready, the activity closes from onAdHidden, after
                        // the user dismisses it; otherwise it finishes here.
                        dialog.dismiss();

                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }

                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Declining only closes the dialog and the activity stays open.
                        dialog.dismiss();

                    }
                });
            } else {
                finish();
            }
        }
    };
    /**
     * Sends `content` to one resolved app, wrapped in fixed text before and after it, with two
     * separate paths depending on the package.
     */
    private void shareToApp(ResolveInfo resolveInfo, String content) {
        // Every occurrence of the literal "Error msg" is removed from the shared text before it is
        // wrapped.
        content=content.replace("Error msg","");

        // For the hard-coded package, the text goes in a URI instead of EXTRA_TEXT.
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");

            String shareText = "மாதிரி ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து க\u0bc6\u0bbeள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://goo.gl/UVXDZg\n\n" +
                    content+" \n" +
                    "\n" +
                    "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய மாதிரி ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://goo.gl/YoyCBZ";
            // The VIEW action replaces the SEND action set above; setData on the next lines also
            // clears the type set earlier, so this intent is resolved by its URI and package
            // alone.
            intent.setAction("android.intent.action.VIEW");
            // Uri.encode escapes spaces, newlines and non-ASCII letters so the whole message fits
            // in the query parameter.
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(shareText));
            intent.setData(uri);
            intent.setPackage("com.whatsapp");
            startActivity(intent);

        } else {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");

            String shareText = "மாதிரி ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து க\u0bc6\u0bbeள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://goo.gl/UVXDZg\n\n" +
                    content+" \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய மாதிரி ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://goo.gl/YoyCBZ";
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            // The explicit component sends the text straight to the activity the user picked, with
            // no system chooser.
            intent.setComponent(new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }
    }
    /**
     * Returns every activity that can handle a text/plain ACTION_SEND, with no query flags; the
     * list order is the order of rows in the share dialog.
     */
    private List queryShareApps() {
        List shareApps = new ArrayList();

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        // The extra does not take part in intent matching; only the action and the type decide
        // which activities are returned.
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * Creates the exit interstitial and starts loading it; nothing happens on load or load
     * failure, so the back path checks isReady when the user confirms.
     */
    public void loadExitAd() {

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

               // When back shows the ad, the activity is finished here, once the ad has
               // been closed.
               finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, @NonNull MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, @NonNull MaxError error) {
                // If the ad cannot be shown after the user confirmed exit, the activity still
                // closes.
                finish();
            }
        });

        exitAd.loadAd();
    }

    /**
     * Sets up the ads, the share and back handlers, then loads the content rows and renders the
     * last one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manaiyadi);

        webView = (WebView) findViewById(R.id.m_adi);
        shareButton = (ImageView) findViewById(R.id.share);
        backButton = (ImageView) findViewById(R.id.img_back);
        adContainer = findViewById(R.id.ads_lay);

        // Tied to this activity's lifecycle, so the callback stops receiving back events once the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        if (HoroscopeUtils.isNetworkAvailable(Manaiyadi.this)) {


            MaxAdView bannerView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), Manaiyadi.this);

            int _bannerHeight = (int) getResources().getDimensionPixelSize(R.dimen.banner_height);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    _bannerHeight
            );

            bannerView.setLayoutParams(params);

            bannerView.loadAd();

            bannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");

                    // The same banner view can report onAdLoaded again when its ad refreshes;
                    // removing the container's children first keeps it from being added twice.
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
                public void onAdLoadFailed(String adUnitId, @NonNull MaxError error) {

                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, @NonNull MaxError error) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }
            });

            // The exit interstitial is loaded on every fifth opening; the counter is kept in preferences
            if(prefHelper.getInt(this,"content_intertial_show")==4){

                // Example: opens that read 0, 1, 2 and 3 store 1 to 4; the open that reads 4
                // stores 0 and loads the ad, so the cycle starts over.
                prefHelper.putInt(this,"content_intertial_show",0);

                loadExitAd();

            }else{

                prefHelper.putInt(this,"content_intertial_show",prefHelper.getInt(this,"content_intertial_show")+1);

            }



        } else {

            // Offline, the banner area is hidden and the interstitial counter does not move.
            adContainer.setVisibility(View.GONE);
        }

        packageManager = getPackageManager();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each row's HTML is turned into plain text by Html.fromHtml and appended in
                // order, with no separator added between rows.
                String sharing_content = "";

                for (int i = 0;i<contents.size();i++){
                    sharing_content+= Html.fromHtml(contents.get(i)).toString();
                }

                // A final copy is needed so the anonymous item listener below can capture the
                // text.
                final String finalSharing_content = "" +sharing_content;

                final Dialog dialog = new Dialog(Manaiyadi.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);

                ListView list = (ListView) dialog.findViewById(R.id.share_list);

                // The list is queried again on each tap, so apps installed or removed since the
                // last tap show up.
                shareApps = queryShareApps();

                if(shareApps != null){

                    ShareAppAdapter shareAppAdapter = new ShareAppAdapter();

                    list.setAdapter(shareAppAdapter);

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The position indexes the same shareApps list that the adapter
                            // displays.
                            shareToApp((ResolveInfo) shareApps.get(position), finalSharing_content);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });

        backButton = (ImageView) findViewById(R.id.img_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calling the dispatcher instead of finish makes the icon follow the same
                // confirmation path as system back.
                getOnBackPressedDispatcher().onBackPressed();

            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning true consumes the long press, so the WebView's own long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });

        dbHelper = new DatabaseHelper(this);

        cursor = dbHelper.query("select content from manai_sa");

        // Each row is visited by absolute position, so after the loop the cursor sits on the last
        // row.
        for (int i =0;i<cursor.getCount();i++) {

            cursor.moveToPosition(i);

            contents.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        }

        // Reads the row the cursor was left on, which is the last row, so only that row is
        // rendered even though every row goes into the shared text.
        String s = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        System.out.println("---------url :" + s);
        cursor.close();

        // JavaScript is enabled so any scripts inside the stored HTML run in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        webView.loadDataWithBaseURL("", s, mimeType, encoding, "");
        // Sets the slide animation for the transition into this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Renders one row per shared app, reading the outer `shareApps` field, so that field must be
     * set before the adapter is attached.
     */
    class ShareAppAdapter extends BaseAdapter {

        PackageManager packageManager = getPackageManager();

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Kp_alphabet.ShareViewHolder holder;

            // A recycled row keeps its holder in the view tag, so the layout is inflated and its
            // child views looked up only for new rows.
            if (convertView == null) {

                holder = new Kp_alphabet.ShareViewHolder();

                convertView = LayoutInflater.from(Manaiyadi.this).inflate(R.layout.layout_share_app, parent, false);

                holder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);

                holder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);

                holder.packageNameText = (TextView) convertView.findViewById(R.id.tv_app_package_name);

                convertView.setTag(holder);

            } else {

                holder = (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }

            ResolveInfo info = (ResolveInfo) shareApps.get(position);

            // Icon, label and package name are loaded from the package manager each time a row is
            // bound.
            holder.logoImage.setImageDrawable(info.loadIcon(packageManager));
            holder.appNameText.setText(info.loadLabel(packageManager));
            holder.packageNameText.setText(info.activityInfo.packageName);

            return convertView;
        }
    }
}
