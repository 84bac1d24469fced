/*
 * Shows content passed in the launching intent's "title" and "message" extras in a WebView, with a
 * share button, a bottom banner ad and an optional exit interstitial. onCreate reads the extras
 * and loads the message either as a URL, when it begins with "http" or "file", or wrapped in an
 * HTML page that uses a font from the app's assets. It also wires the toolbar, the WebView client
 * and the share button. Integer flags stored through PrefsHelper decide, on each visit, whether
 * the exit ad is loaded, whether the share button is hidden and how leaving the screen behaves.
 * Back presses and the toolbar up arrow both go through handleExit, and ad objects are released in
 * onDestroy.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.notify.PrefsHelper;
import app.notify.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class Webview_Activity_vasthu extends AppCompatActivity {

    WebView webView;
    /**
     * Resolved share targets (ResolveInfo items), filled by queryShareApps when the share button
     * is tapped; ShareAppAdapter and the item click handler both index into it, so it must be set
     * before the adapter is created.
     */
    List shareApps;
    /**
     * subject starts as "" but is overwritten with the "title" extra whenever extras exist, so it
     * can become null if that extra is absent; it feeds the toolbar title and the share subject.
     */
    String subject = "", title, message;
    /**
     * Replaced by a new instance in onCreate; all reads and writes go through the activity context
     * with string keys.
     */
    PrefsHelper counter = new PrefsHelper();
    private FirebaseAnalytics analytics;
    /**
     * Stays null unless loadExitAd ran in onCreate, and handleExit uses that null check to decide
     * whether to offer the exit ad at all.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Kept only so onDestroy can destroy the banner; the view itself is added to ads_lay only
     * after it loads.
     */
    private MaxAdView bannerAdView;
    LinearLayout ads_lay;
    // Routes system back presses through handleExit()
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override public void handleOnBackPressed() { handleExit(); }
    };
    int defaultValue = 10;

    /**
     * Builds the share text from the plain-text article, removing the literal "Error msg" and
     * passing the rest through TextFormatter.format with 0, then wraps it in a fixed prefix, two
     * share links and a fixed suffix. Both branches use the same surrounding text and differ only
     * in how the intent is addressed.
     */
    private void shareToApp(ResolveInfo appInfo, String body) {
        String article = TextFormatter.format(0, body.replace("Error msg", ""));
        String ref = "https://share.example/app", ref2 = "https://share.example/app-all";
        String packageName = appInfo.activityInfo.packageName;

        // The package name decides the route: com.whatsapp gets a deep-link intent, and every
        // other target gets an explicit ACTION_SEND to the exact activity that was picked.
        if (packageName.equals("com.whatsapp")) {
            // Configure whatsapp share
            String whatsappText = "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + ref +"\n\n"+ article + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + ref2;
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setType("text/*");
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(whatsappText));
            whatsappIntent.setAction(Intent.ACTION_VIEW);
            whatsappIntent.setData(uri);
            whatsappIntent.setPackage("com.whatsapp");
            startActivity(whatsappIntent);
        } else {
            // Configure other intents except whatsapp
            Intent otherAppIntent = new Intent();
            otherAppIntent.setAction(Intent.ACTION_SEND);
            otherAppIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            otherAppIntent.putExtra(Intent.EXTRA_TEXT, "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + ref+"\n\n"+ article + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + ref2);
            // Targeting the chosen activity's package and class opens exactly the app row the user
            // tapped, without showing a system chooser.
            otherAppIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
            otherAppIntent.setType("text/*");
            startActivity(otherAppIntent);
        }
    }

    /**
     * Asks PackageManager for every activity that accepts ACTION_SEND with type text/plain. The
     * placeholder text is only an extra, and extras play no part in intent resolution, so the
     * result is the same list a plain-text share would show.
     */
    private List queryShareApps() {
        List shareAppList = new ArrayList();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND,null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");
        PackageManager packageManager = getPackageManager();
        return packageManager.queryIntentActivities(shareIntent,0);
    }

    /**
     * Feeds the share dialog's ListView from the outer shareApps list, using the view-holder
     * pattern so that recycled rows skip inflation and the findViewById lookups.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;
        public ShareAppAdapter() {
            packageManager  = getPackageManager();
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
            // Each row reports id 0; the click handler uses the position, not the id, to pick the
            // app.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder holder;
            // A null convertView means a fresh row: inflate it and cache its three child views in
            // a holder stored as the tag. A recycled row reuses its holder, and only the bound
            // data changes below.
            if(convertView==null) {
                holder = new brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder();
                convertView = LayoutInflater.from(Webview_Activity_vasthu.this).inflate(R.layout.layout_share_app,parent,false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.packageName = (TextView) convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(holder);
            } else {
                holder = (brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder) convertView.getTag();
            }
            ResolveInfo resolveInfo = (ResolveInfo) shareApps.get(position);
            // Icon and label are loaded through PackageManager for each bind; the package name is
            // shown as a second line under the label.
            holder.icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
            holder.appName.setText(resolveInfo.loadLabel(packageManager));
            holder.packageName.setText(resolveInfo.activityInfo.packageName);
            return convertView;
        }
    }

    /**
     * The order of checks matters. A stored "Main_Daily_Click" of 1 wins: it is reset to 0, the
     * activity finishes and Main_Activity is started. Otherwise a stored "Webview_Activity_add" of
     * 1 is reset and the activity finishes with no ad. Only when neither flag is 1 is the exit
     * interstitial considered. Each flag is cleared as it is used, so it affects a single exit.
     */
    public void handleExit() {
        if (counter.getInt(Webview_Activity_vasthu.this,"Main_Daily_Click") == 1){
            counter.putInt(Webview_Activity_vasthu.this,"Main_Daily_Click",0);
            finish();
            startActivity(new Intent(Webview_Activity_vasthu.this,Main_Activity.class));
        } else if (counter.getInt(Webview_Activity_vasthu.this,"Webview_Activity_add") == 1) {
            counter.putInt(Webview_Activity_vasthu.this,"Webview_Activity_add",0);
            finish();
        }else {
            // interstitialAd exists only on visits where onCreate called loadExitAd. On other
            // visits the activity finishes at once, with no confirmation.
            if (interstitialAd != null) {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Touches outside the dialog do not dismiss it, so the user has to choose one of
                // the two buttons.
                dialog.setCanceledOnTouchOutside(false);

                Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
                Button no_btn = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView tv_msg = (AppCompatTextView) dialog.findViewById(R.id.editText1);

                    yes_btn.setText("ஆம்");
                    no_btn.setText("இல்லை");

                dialog.show();

                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // When the ad is ready, the activity is not finished here; the listener in
                        // loadExitAd finishes it after the ad is hidden or fails to display. If
                        // the ad has not loaded yet, the activity closes straight away.
                        if (interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });

                no_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No" only closes the dialog and keeps the user on this screen.
                        dialog.dismiss();
                    }
                });
            } else { finish(); }
        }
    }

    /**
     * Creates and starts loading the exit interstitial with the ad unit id from resources. The ad
     * is shown only later, from handleExit.
     */
    public void loadExitAd(){

        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins),this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Finishing after the ad closes completes the exit the user confirmed in
                // handleExit's dialog.
                finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                // Finishing here as well means a display failure still exits, instead of leaving
                // the user on the screen after they chose to leave.
                finish();

            }
        });

        interstitialAd.loadAd();
    }

    /**
     * With a network, the banner is built at full width with the height from
     * R.dimen.banner_height. It is placed into ads_lay only once it loads. Without a network the
     * ad container is hidden, so its space collapses.
     */
    public void loadBannerAd() {

        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner),Webview_Activity_vasthu.this);
            bannerAdView = adView;
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                // Clearing ads_lay first keeps exactly one banner in the container if onAdLoaded
                // is called again, for example when the banner refreshes.
                ads_lay.removeAllViews();
            ads_lay.addView(adView);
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
                    System.out.println("---Banner onAdLoadFailed "+adUnitId);
                    System.out.println("---Banner onAdLoadFailed "+error.getCode());
                    System.out.println("---Banner onAdLoadFailed "+error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }
            });

        } else {
            ads_lay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_lay_vasthu);
        analytics = FirebaseAnalytics.getInstance(this);
        counter = new PrefsHelper();
        ads_lay = findViewById(R.id.ads_lay);
        webView = findViewById(R.id.web);

        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle. Because the callback is created enabled, every back press goes to handleExit
        // instead of simply finishing the activity.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        loadBannerAd();


        // Load the exit interstitial on every fifth visit
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // Visit counter for the exit ad. Starting from a stored 0, visits store 1, 2, 3 and 4.
            // On the next visit the stored 4 is reset to 0 and the ad is loaded, so the ad loads
            // on every fifth visit that has a network. Visits without a network leave the counter
            // unchanged.
            int intCount = counter.getInt(Webview_Activity_vasthu.this,"content_intertial_show");

            if (intCount == 4) {
                counter.putInt(Webview_Activity_vasthu.this,"content_intertial_show",0);
                loadExitAd();
            } else {
                counter.putInt(Webview_Activity_vasthu.this,"content_intertial_show",++intCount);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            message = extras.getString("message");
            subject = title;
        }

        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitle(subject);
        getSupportActionBar().setTitle(subject);

        AppBarLayout pst_appbar = (AppBarLayout) findViewById(R.id.appbar);



        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The message is inserted into the body without escaping, so HTML in it is rendered as
        // markup. The @font-face rule points at baamini.ttf in the app's assets.
        String mime = "<!DOCTYPE html> " +
                "<html>" +
                "<head>" +
                "<style>  " +
                "table" +
                " {" +
                " <font face='bamini' >" +
                " }" +
                "</style>" +
                "<style> " +
                "@font-face {" +
                " font-family:'bamini';" +
                " src: url('file:///android_asset/baamini.ttf')" +
                " } </style> " +
                "</head> " +
                "<body>" +
                "<br>" +message+
                "</body>" +
                "</html>";


        // Remote or local URLs are loaded directly, anything else is shown as HTML
        if(message!=null && message.length()>4){
            // The four-character prefix check routes http and https URLs, and file URLs, to
            // loadUrl. A message of four characters or fewer, or null, always takes the HTML path,
            // so a bare "http" is rendered as text.
            String sub = message.substring(0, 4);

            if (sub.equals("http")) {
                webView.loadUrl(message);
            }else if (sub.equals("file")){
                webView.loadUrl(message);
            }else{
                webView.loadDataWithBaseURL("", mime, "text/html", "utf-8", null);
            }
        }else{
            webView.loadDataWithBaseURL("", mime, "text/html", "utf-8", null);
        }


        // This client is attached after loading has been started above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Dismisses the shared progress dialog that HoroscopeUtils holds; the catch
                    // ignores the failure when no dialog is currently held.
                    HoroscopeUtils.progressDialog.dismiss();
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // A loading dialog is shown at the start of every page load, including
                    // redirects and link navigations inside the WebView.
                    HoroscopeUtils.showProgressDialog(Webview_Activity_vasthu.this, "ஏற்றுகிறது. காத்திருக்கவும் ", true).show();
                } catch (Exception e) {

                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error : " + errorCode);
                System.out.println("web error : " + description);
                System.out.println("web error : " + failingUrl);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hit = view.getHitTestResult();
                // A null or UNKNOWN_TYPE hit-test result means the navigation did not come from a
                // tap on a link, such as a redirect or a script-driven load. If such a URL starts
                // with "http", returning false lets the WebView load it in place. Everything else,
                // including tapped links and non-http schemes, is handed to another app.
                if ((hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) && url.startsWith("http")) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    // An ACTION_VIEW intent in the BROWSABLE category lets the system open the URL
                    // in a browser or a matching app. Returning true keeps the WebView from
                    // navigating itself, even when no app can handle the URL.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });

        FloatingActionButton pageFab = (FloatingActionButton) findViewById(R.id.fab_share);
        // A stored "share_show" of 1 hides the share button for this visit only, because the flag
        // is reset to 0 straight away.
        if (counter.getInt(Webview_Activity_vasthu.this,"share_show") == 1) {
            counter.putInt(Webview_Activity_vasthu.this,"share_show",0);
            pageFab.setVisibility(View.GONE);
        }

        pageFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The message is turned into plain text by Html.fromHtml, so tags do not appear in
                // the shared text.
                final String article = Html.fromHtml(message).toString();
                final Dialog dialog = new Dialog(Webview_Activity_vasthu.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView lstView_share = (ListView) dialog.findViewById(R.id.share_list);
            // The target list is queried again on each tap, so apps installed or removed while the
            // screen is open are reflected.
            shareApps = queryShareApps();
                if (shareApps != null) {
                    lstView_share.setAdapter(new ShareAppAdapter());
                    lstView_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       // The position selects the same ResolveInfo that the adapter showed in that
                       // row.
                       shareToApp((ResolveInfo) shareApps.get(position), article);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same exit logic as the back button, and the event is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            handleExit();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen_view event on every resume, including a return from a share target or from
        // the ad, with a fixed screen name and this class's simple name.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TC_Common_webview");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are optional, since the banner is created only with a network and the
        // interstitial only on the counter's fifth visit, so each is destroyed only if it was
        // created.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
