/*
 * Shows one HTML page from the thaanam table in a WebView, with a bottom banner ad, an exit
 * interstitial loaded only on some visits, and a share dialog that lists apps able to receive
 * plain text. onCreate reads every d_content row into contentList for sharing and shows only the
 * last row in the WebView. The back callback reads exitAd: when it is null the screen closes at
 * once, otherwise a confirm dialog appears and, when the ad shows, the ad listener closes the
 * screen. A counter stored through PrefsHelper under "content_intertial_show" decides when
 * loadExitAd runs.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;

/**
 * Activity for the thaanam content screen; all its fields are set up in onCreate and used by the
 * listeners it registers there.
 */
public class Thaanam extends AppCompatActivity {

    WebView webView;
    DatabaseHelper database;
    Cursor cursor;
    ImageView shareButton;
    ImageView backButton;
    /**
     * Stays null unless loadExitAd ran in onCreate, and the back callback uses that null check to
     * choose between the dialog and an immediate finish.
     */
    private MaxInterstitialAd exitAd;
    LinearLayout adContainer;
    /**
     * Holds each d_content row as a String in query order; the share click casts every entry back
     * to String.
     */
    ArrayList contentList = new ArrayList<Object>();
 /**
  * Stored counter that persists across visits, so the every-fifth-screen count survives the
  * activity being closed.
  */
 PrefsHelper adCounter = new PrefsHelper();
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Constructed enabled (true) and registered in onCreate, so it handles both the system back
     * gesture and the on-screen back image.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (exitAd != null) {
                // Cancel-on-outside-touch is turned off below, so the user has to press one of the
                // two buttons.
                Dialog dialog = new Dialog(Thaanam.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
                Button no_btn = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText1 = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                yes_btn.setText("ஆம்");
                no_btn.setText("இல்லை");
                dialog.show();
                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // When the ad is ready, finish happens in onAdHidden once the ad is
                        // dismissed; otherwise the screen closes here.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                // Declining only closes the dialog and the activity stays open.
                no_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        }
    };

    /**
     * Refilled on every share tap and read by ShareAppAdapter for its count and rows.
     */
    List shareApps;
    PackageManager packageManager;

    /**
     * Resolves an ACTION_SEND intent of type text/plain and returns every matching activity as
     * ResolveInfo; the extra text plays no part in which activities match.
     */
    private List findShareActivities() {

        List shareActivities = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");
        return getPackageManager().queryIntentActivities(shareIntent, 0);

    }

    private void sendToApp(ResolveInfo resInfo, String text) {
        // Removes every literal "Error msg" from the text before it is wrapped.
        text = text.replace("Error msg", "");
        if (resInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent tosend = new Intent();
            tosend.setAction(Intent.ACTION_SEND);
            tosend.setType("text/*");
            tosend.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            // Percent-encodes the content so characters such as & or newlines don't break the
            // query; for example "a&b" becomes "a%26b".
            text = Uri.encode(text);

            Uri whatsappUri = Uri.parse("whatsapp://send?text=" + "எடுத்துக்காட்டின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://share.example/app\n\n" + text + " \n\nஅனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய எடுத்துக்காட்டின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://share.example/download");
            tosend.setAction(Intent.ACTION_VIEW);
            tosend.setData(whatsappUri);
            tosend.setPackage("com.whatsapp");
            startActivity(tosend);
        } else {
            Intent tosend = new Intent();
            tosend.setAction(Intent.ACTION_SEND);
            tosend.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            tosend.putExtra(Intent.EXTRA_TEXT, "எடுத்துக்காட்டின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://share.example/app\n\n" + text + " \nஅனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய எடுத்துக்காட்டின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://share.example/download");
            // An explicit component sends the intent straight to the activity picked in the list,
            // so no system chooser appears.
            tosend.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            tosend.setType("text/*");
            startActivity(tosend);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thaanam);
        // Start index for the row loop below, so reading begins at the first row.
        final int finalElapsed = 0;
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        webView = (WebView) findViewById(R.id.thaanam);
        shareButton = (ImageView) findViewById(R.id.share);

        backButton = (ImageView) findViewById(R.id.img_back);

// Must be found before loadBannerAd, which either fills this container or hides it.
adContainer=(LinearLayout)findViewById(R.id.ads_lay);
        loadBannerAd();

        // every fifth content screen loads the exit interstitial
        if(HoroscopeUtils.isNetworkAvailable(this)){
       // With the network up, stored values 0, 1, 2 and 3 are only incremented; the visit that
       // reads 4 resets the counter to 0 and loads the ad. Visits made offline leave the counter
       // unchanged.
       if(adCounter.getInt(this,"content_intertial_show")==4){
           adCounter.putInt(this,"content_intertial_show",0);
           loadExitAd();
       }else{
           adCounter.putInt(this,"content_intertial_show",adCounter.getInt(this,"content_intertial_show")+1);
       }
            }


        packageManager = getPackageManager();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts each row from HTML to plain text and joins them with no separator
                // between rows.
                String text = "";

                for (int i = 0; i < contentList.size(); i++) {
                    text = text + Html.fromHtml((String) contentList.get(i)).toString();
                }
                // A final copy is needed so the item-click listener created below can capture it.
                final String finalText = text;


                text = text+"";
                final Dialog dialog = new Dialog(Thaanam.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);

                ListView share_list = (ListView) dialog.findViewById(R.id.share_list);
                shareApps = findShareActivities();

                // When no app matches, the dialog still appears with an empty list.
                if (shareApps != null) {

                    share_list.setAdapter(new ShareAppAdapter());
                    share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            sendToApp((ResolveInfo) shareApps.get(position), finalText);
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
                // Goes through the dispatcher so this button and system back both run
                // backPressedCallback.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Returning true consumes the long press, so the WebView's default long-press handling,
        // such as text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;

            }
        });

        database = new DatabaseHelper(this);
        // Reads d_content from every row; the result order is the order used for sharing.
        cursor = database.query("select d_content from thaanam");

        for (int s = finalElapsed; s < cursor.getCount(); s++
        ) {
            cursor.moveToPosition(s);
            String loclist = cursor.getString(cursor.getColumnIndexOrThrow("d_content"));

            contentList.add(loclist);
        }

        // After the loop the cursor sits on the last row, so only that row's HTML is displayed
        // while sharing joins all rows. With three rows, the WebView shows row 3 and the share
        // text is rows 1+2+3.
        String FlimURL = cursor.getString(cursor.getColumnIndexOrThrow("d_content"));
        System.out.println("---------url :" + FlimURL);
        // The cursor and database are used only in this block, so both are closed here.
        cursor.close();
        database.close();


        webView.getSettings().setJavaScriptEnabled(true);
        // Loads the HTML string directly, with an empty base URL and empty history URL.
        webView.loadDataWithBaseURL("", FlimURL, "text/html", "UTF-8", "");


        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    /**
     * Adapts shareApps for the share ListView, showing each app's icon, label and package name.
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
            // Every row reports id 0; the click listener uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses Kp_alphabet.ShareViewHolder through the view tag, so a recycled row skips
            // inflation and findViewById.
            Kp_alphabet.ShareViewHolder shareViewHolder;

            if (convertView == null) {

                shareViewHolder = new Kp_alphabet.ShareViewHolder();
                convertView = LayoutInflater.from(Thaanam.this).inflate(R.layout.layout_share_app, parent, false);
                shareViewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
                shareViewHolder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
                shareViewHolder.packageNameText = (TextView) convertView.findViewById(R.id.tv_app_package_name);

                convertView.setTag(shareViewHolder);
            } else {
                shareViewHolder = (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }

            ResolveInfo itemAtPosition = (ResolveInfo) shareApps.get(position);
            // The icon and label are loaded from the PackageManager on every getView call,
            // including for recycled rows.
            Drawable appIcon = itemAtPosition.loadIcon(packageManager);
            CharSequence appName = itemAtPosition.loadLabel(packageManager);

            shareViewHolder.logoImage.setImageDrawable(appIcon);
            shareViewHolder.appNameText.setText(appName);
            shareViewHolder.packageNameText.setText(itemAtPosition.activityInfo.packageName);

            return convertView;
        }
    }

    /**
     * Creates the exit interstitial from the Cat_Exit_Ins string resource and starts loading it;
     * the back dialog checks isReady before showing it.
     */
    public void loadExitAd() {

        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
        exitAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
               // The exit path closes the activity here after the ad is dismissed.
               finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure also closes the screen, so confirming exit ends the activity
                // whether the ad shows or not.
                finish();
            }
        });
        exitAd.loadAd();
    }

    /**
     * When online, builds a full-width banner whose height comes from banner_height and places it
     * in adContainer once it loads; when offline, it hides the container.
     */
    public void loadBannerAd() {

        if(HoroscopeUtils.isNetworkAvailable(this)){

            MaxAdView adView = new MaxAdView( getResources().getString(R.string.Content_Bottom_Banner), this );
            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );

            adView.setLayoutParams( new FrameLayout.LayoutParams( width, heightPx ) );


            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final MaxAd maxAd) {

                    System.out.println("---Banner onAdLoaded");

                    // Clearing the container first means each load replaces the banner instead of
                    // stacking another view.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                }


                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                    System.out.println("---Banner onAdLoadFailed "+adUnitId);
                    System.out.println("---Banner onAdLoadFailed "+error.getCode());
                    System.out.println("---Banner onAdLoadFailed "+error.getMessage());

                }

                @Override
                public void onAdClicked(final MaxAd maxAd) { }

                @Override
                public void onAdDisplayed(final MaxAd maxAd) { }

                @Override
                public void onAdHidden(final MaxAd maxAd) { }

                @Override
                public void onAdExpanded(final MaxAd maxAd) { }

                @Override
                public void onAdCollapsed(final MaxAd maxAd) { }

                @Override
                public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) { }


            });

        } else {
            // Offline, the container is set to GONE so it takes no space in the layout.
            adContainer.setVisibility(View.GONE);
        }


    }

}
