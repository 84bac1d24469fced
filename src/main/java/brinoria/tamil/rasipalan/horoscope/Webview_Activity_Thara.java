/*
 * Shows one piece of content passed in the launching intent in a WebView, with a bottom banner ad
 * and, on some launches, an interstitial offered on exit. onCreate loads the banner when the
 * network is up and advances a counter in preferences. It loads the exit interstitial only when
 * that counter has reached 4, then reads title and message from the extras. A message starting
 * with http or file is opened as a URL; any other text is wrapped in an HTML page that uses a
 * bundled font. Back presses and the toolbar home button both call handleExit. That method checks
 * two preference flags before it returns to Main_Activity, just finishes, or asks for confirmation
 * and shows the interstitial.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import com.google.firebase.analytics.FirebaseAnalytics;

import app.notify.PrefsHelper;

public class Webview_Activity_Thara extends AppCompatActivity {
    LinearLayout adsLayout;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Stays null unless onCreate loaded it on the launch where the counter reset; handleExit
     * treats null as meaning no exit prompt.
     */
    private MaxInterstitialAd exitAd;
    private MaxAdView bannerAdView;
    private FirebaseAnalytics analytics;
    String title, message;
    /**
     * Stays empty when the intent carries no extras, so the toolbar then shows an empty title.
     */
    String toolbarTitle = "";
    WebView webView;

    /**
     * The Main_Daily_Click flag is checked first, then Webview_Activity_add. Each flag is set back
     * to 0 before finishing, so the next exit from this screen takes the normal path. The exit ad
     * matters only when neither flag is 1.
     */
    public void handleExit() {
        if (prefs.getInt(this, "Main_Daily_Click") == 1) {
            prefs.putInt(this,"Main_Daily_Click",0);
            finish();
            // In this case the user is taken to Main_Activity instead of whatever screen lies
            // beneath this one.
            startActivity(new Intent(this, Main_Activity.class));
        } else if (prefs.getInt(this, "Webview_Activity_add") == 1) {
            prefs.putInt(this,"Webview_Activity_add",0);
            finish();
        } else {
            // An existing interstitial, loaded or still loading, leads to a confirmation dialog;
            // without one, the activity simply finishes.
            if (exitAd != null) {

                final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Only the two buttons close the dialog; a touch outside it does not.
                dialog.setCanceledOnTouchOutside(false);
                Button yesbutton = (Button) dialog.findViewById(R.id.yes_btn);
                Button nobutton = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText1 = dialog.findViewById(R.id.editText1);
                yesbutton.setText("ஆம்");
                nobutton.setText("இல்லை");
                dialog.show();
                yesbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // If the ad has not finished loading, confirming still exits at once.
                        // Otherwise the activity finishes later, from the listener's onAdHidden or
                        // onAdDisplayFailed.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });


                // Declining only closes the dialog, and the user stays on the page.
                nobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Creates the interstitial with the ad unit id from resources and starts loading it
     * immediately. The listener finishes the activity when a shown ad is closed or fails to
     * display, which completes the exit chosen in handleExit.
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
                finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            // A failed load leaves exitAd non-null but never ready, so the dialog's confirm button
            // falls through to finish.
            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                finish();

            }
        });
        exitAd.loadAd();
    }

    /**
     * Without network, no banner is created and the container is hidden, so bannerAdView stays
     * null for onDestroy.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            final MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            bannerAdView = adView;
            // The banner height is the banner_height dimension in pixels, and its width fills the
            // parent.
            int aHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);

            FrameLayout.LayoutParams hidingParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, aHeight);
            adView.setLayoutParams(hidingParams);
            // The banner enters adsLayout only in onAdLoaded, so until a load succeeds the
            // container shows only what its layout already holds.
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing the container first keeps it to one child, because adding a view
                    // that already has a parent would throw on a later onAdLoaded.
                    adsLayout.removeAllViews();
                    adsLayout.addView(adView);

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
                public void onAdLoadFailed(String s, MaxError maxError) {
                    System.out.println("---Banner onAdLoadFailed " + s);
                    System.out.println("---Banner onAdLoadFailed " + maxError.getCode());
                    System.out.println("---Banner onAdLoadFailed " + maxError.getMessage());


                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

                }
            });
        } else {
            adsLayout.setVisibility(View.GONE);
        }

    }



    /**
     * Enabled from creation, so every system back press goes to handleExit instead of closing the
     * screen directly.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleExit();
        }
    };
    int adCounter = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_lay_thara);
        analytics = FirebaseAnalytics.getInstance(this);
        prefs = new PrefsHelper();
        adsLayout = (LinearLayout)findViewById(R.id.ads_lay);
        webView = (WebView) findViewById(R.id.web);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this,backCallback);
        loadBannerAd();
        // With network, a stored count of 4 is reset to 0 and the exit ad is loaded; any other
        // value is incremented. Counting up from 0, values 0, 1, 2 and 3 are incremented and 4
        // triggers the ad, so one launch in five loads it. Without network, the count is left
        // unchanged.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            if (prefs.getInt(this, "content_intertial_show") == 4) {
                prefs.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            }
        }



        // Without extras, title and message stay null, and a null message still takes the HTML
        // path below.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            toolbarTitle = title;
        }

        // Consuming long clicks suppresses the WebView's default long-press behaviour, such as
        // text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        myToolbar.setTitle(toolbarTitle);
        getSupportActionBar().setTitle(toolbarTitle);
        final AppBarLayout appBar = findViewById(R.id.appbar);
        webView.getSettings().setJavaScriptEnabled(true);
        // The message goes unescaped into the body after a line break, with the font face declared
        // from the app's assets. A null message shows there as the text null.
        String text = "<!DOCTYPE html> <html><head><style>  table { <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body><br>" + message + "</body></html>";
        String mimeType = "text/html";
        String encoding = "utf-8";
        // A message longer than 4 characters that starts with http or file is loaded as a URL. A
        // message of exactly "http", a shorter one, or one with any other start is shown through
        // the HTML wrapper.
        if (message != null) {
            if (message.length() > 4) {
                String subfile = message.substring(0, 4);
                if (subfile.equals("http")) {
                    webView.loadUrl(message);
                } else {
                    if (subfile.equals("file")) {
                        webView.loadUrl(message);
                    } else {
                        webView.loadDataWithBaseURL("", text, mimeType, encoding, null);
                    }
                }
            } else {
                webView.loadDataWithBaseURL("", text, mimeType, encoding, null);
            }

        } else {
            webView.loadDataWithBaseURL("", text, mimeType, encoding, null);
        }


        // Each page start shows the shared progress dialog from HoroscopeUtils, and each page
        // finish dismisses it. Both calls sit in try blocks so that a dialog failure never
        // interrupts page loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    HoroscopeUtils.progressDialog.dismiss();
                } catch (Exception e) {

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    HoroscopeUtils.showProgressDialog(Webview_Activity_Thara.this, "ஏற்றுகிறது. காத்திருக்கவும் ", true).show();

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
                // Loads that begin with http and have no hit-test result, or an unknown hit type,
                // stay in the WebView and return false. Tapped links and other schemes are sent to
                // another app through a browsable VIEW intent, and returning true stops the
                // WebView from loading them.
                WebView.HitTestResult hit = view.getHitTestResult();
                if ((hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) && url.startsWith("http")) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button takes the same exit path as the back key.
        if (id == android.R.id.home) {
            handleExit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs a screen view on every resume, so coming back from another app counts as another view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        params.putString("screen_name", "TC_Common_webview");
        params.putString("screen_class", this.getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases both ad objects; either one may be null when the network was down or the counter
     * did not trigger.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (exitAd != null) {
            exitAd.destroy();
        }
        super.onDestroy();
    }
}
