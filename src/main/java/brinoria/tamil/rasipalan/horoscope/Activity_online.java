/*
 * Shows a web page, whose address comes from the "My_url" intent extra, in a WebView with
 * JavaScript on, under a bottom banner ad and with an optional exit interstitial. Leaving the
 * screen goes through WebView history first. After that, a confirm dialog offers the interstitial
 * if one is loaded; otherwise the activity finishes. The page can ask to close through the
 * "Android" JavaScript bridge, which follows the same dialog-or-finish rule. A counter kept in
 * prefs decides on which opening the interstitial is loaded, and hiding the ad resets it. A
 * loading spinner is shown on each page start and cleared after a fixed delay or when the activity
 * pauses or is destroyed.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.notify.PrefsHelper;

public class Activity_online extends AppCompatActivity {

    /**
     * Stays null until onCreate looks it up, which happens after the back callback is registered,
     * so the callback checks for null.
     */
    WebView webView = null;
    /**
     * Holds the one current loading dialog; each page start replaces it and onPause and onDestroy
     * cancel it.
     */
    final ProgressDialog[] progressDialogs = new ProgressDialog[1];
    /**
     * Stores the "content_intertial_show" opening counter that gates the interstitial.
     */
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Null unless loadInterstitialAd ran in onCreate, so callers test for null before isReady.
     */
    private MaxInterstitialAd interstitialAd;
    LinearLayout adContainer;
    MaxAdView bannerAdView;
    /**
     * Runs on every back press. It steps back in the page first, then offers the exit ad, then
     * finishes.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        private static void dismissDialog(Dialog dialog2, View view) {
            dialog2.dismiss();
        }

        @Override
        public void handleOnBackPressed() {
            // WebView history is used up before any exit handling, so back inside the site never
            // closes the screen.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else if (getInterstitialAd(Activity_online.this) != null && getInterstitialAd(Activity_online.this).isReady()) {
                // The confirm dialog is only built when an interstitial is loaded and ready;
                // touches outside it are ignored so the user must pick a button.
                final Dialog dialog = new Dialog(Activity_online.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button yes = dialog.findViewById(R.id.yes_btn);
                Button no = dialog.findViewById(R.id.no_btn);
                AppCompatTextView msg = dialog.findViewById(R.id.editText1);
                yes.setText("ஆம்");
                no.setText("இல்லை");
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Showing the ad does not finish the activity here; the listener in
                        // loadInterstitialAd finishes it when the ad is hidden or fails to
                        // display.
                        Activity_online.getInterstitialAd(Activity_online.this).showAd();
                        dialog.dismiss();
                    }
                });
                // "No" only closes the dialog and leaves the user on the current page.
                no.setOnClickListener(v -> dismissDialog(dialog, v));


            } else {
                // No history and no ready ad, so back leaves at once.
                finish();
            }
        }
    };

    /**
     * Returns the field as is, which may be null or an ad that is still loading.
     */
    static MaxInterstitialAd getInterstitialAd(Activity_online activity_online) {
        return activity_online.interstitialAd;
    }

    /**
     * Creates and starts loading the exit interstitial for the Cat_Exit_Ins unit. Loading is
     * asynchronous, so isReady stays false until the ad arrives, and a back press before then
     * finishes directly.
     */
    public void loadInterstitialAd() {
        String my_str = getResources().getString(R.string.Cat_Exit_Ins);
        interstitialAd = new MaxInterstitialAd(my_str, this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Resets the counter so the next four openings only count up before an ad is
                // loaded again.
                prefs.putInt(Activity_online.this, "content_intertial_show", 0);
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
                // A failed display still ends the activity, because the user had already chosen to
                // leave.
                finish();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Loads the bottom banner only when a network is available. Otherwise the container is hidden
     * so it takes no space.
     */
    public void loadBannerAd() {

        if (HoroscopeUtils.isNetworkAvailable(Activity_online.this)) {
            // A one-element array lets the anonymous listener reach the same view it was created
            // for.
            MaxAdView[] adView = {new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this)};
            bannerAdView = adView[0];
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView[0].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

            //adContainer is your ad view container
            adView[0].loadAd();
            adView[0].setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // The container is emptied first, so a repeated load never adds a second copy
                    // of the banner.
                    adContainer.removeAllViews();
                    adContainer.addView(adView[0]);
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

    /**
     * adContainer must be looked up before loadBannerAd, because both the listener and the
     * no-network branch use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        adContainer = findViewById(R.id.ads_lay);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        loadBannerAd();
        System.out.println("avaesvfdv" + prefs.getInt(this, "content_intertial_show"));

        if (HoroscopeUtils.isNetworkAvailable(Activity_online.this)) {
            // Counter example starting from 0: openings one to four raise it to 4, and the fifth
            // opening loads the interstitial instead of counting. It stays at 4, so an ad is
            // loaded again each time, until onAdHidden resets it. Without a network the counter
            // does not move.
            if (prefs.getInt(this, "content_intertial_show") == 4) {
                loadInterstitialAd();
            } else {
                prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            }
        }

        // Defaults to an empty address when the activity was started with no extras.
        String link = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link = extras.getString("My_url");

        } else {
            link = "";
        }
        webView = findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsBridge to the page's scripts as the global object "Android".
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        webView.loadUrl(link);
        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any dialog still open from an earlier page start is dismissed first, so spinners
                // never stack.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialogs[0] != null) {
                                progressDialogs[0].dismiss();
                            }
                            progressDialogs[0] = new ProgressDialog(Activity_online.this);
                            // The timer thread captures this particular dialog, so it closes the
                            // dialog from its own page start and not a newer one.
                            final ProgressDialog startedDialog = progressDialogs[0];
                            progressDialogs[0].setMessage("ஏற்றுகிறது. காத்திருக்கவும்");
                            progressDialogs[0].setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // Showing a dialog on a finishing activity would fail, so it is only
                            // shown while the activity is alive.
                            if (!isFinishing()) {
                                progressDialogs[0].show();
                            }
                            progressDialogs[0].setCancelable(false);

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The spinner is cleared after 4.5 seconds whether or not
                                        // the page has finished loading; onPageFinished does
                                        // nothing.
                                        Thread.sleep(4500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startedDialog.dismiss();
                                }
                            }).start();
                        } catch (Exception e) {

                        }

                    }
                });
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the portal load inside this WebView; every other link is handed to
                // HoroscopeUtils.openCustomTab.
                if (url.contains("https://portal.example/") || url.contains("https://www.portal.example/")) {
                    view.loadUrl(url);
                } else {
                    HoroscopeUtils.openCustomTab(Activity_online.this, url);
                }

                // Returning true tells the WebView not to load the URL itself, since both branches
                // have already dealt with it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
    }

    /**
     * Receives calls from page JavaScript. Those calls do not arrive on the UI thread, so UI work
     * is posted with runOnUiThread.
     */
    class JsBridge {
        Context context;

        JsBridge(Activity_online activity) {
            context = activity;
        }

        /**
         * Despite its name, this shows no toast. It logs the text, and only the word "close", in
         * any letter case, triggers exit handling.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            Log.e("showToast", "" + toast);
            if (toast.toLowerCase().equals("close")) {
                runOnUiThread(() -> {
                    // The exit confirmation appears once an interstitial is ready; otherwise the
                    // page closes the activity directly.
                    if (getInterstitialAd(Activity_online.this) != null && getInterstitialAd(Activity_online.this).isReady()) {
                        final Dialog dialog = new Dialog(Activity_online.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.noti_exit_dia);
                        dialog.setCanceledOnTouchOutside(false);
                        Button yes = dialog.findViewById(R.id.yes_btn);
                        Button no = dialog.findViewById(R.id.no_btn);
                        AppCompatTextView msg = dialog.findViewById(R.id.editText1);
                        yes.setText("ஆம்");
                        no.setText("இல்லை");
                        dialog.show();
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This dialog is dismissed before the ad is shown; as with the
                                // back path, finishing is left to the ad listener.
                                dialog.dismiss();
                                Activity_online.getInterstitialAd(Activity_online.this).showAd();
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                    } else {
                        finish();
                    }
                });
            }
        }
    }


    /**
     * Cancels a spinner that is still showing and releases the banner view, so neither outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialogs[0] != null && progressDialogs[0].isShowing()) {
            progressDialogs[0].cancel();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * Defers fully to the default handling; back presses are handled by backCallback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner is cancelled whenever the screen leaves the foreground, so it is not left
        // open across pause.
        if (progressDialogs[0] != null && progressDialogs[0].isShowing()) {
            progressDialogs[0].cancel();
        }
    }
}
