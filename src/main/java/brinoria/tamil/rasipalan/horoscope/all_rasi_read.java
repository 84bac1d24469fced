/*
 * Shows a full rasi page from a remote URL in a WebView, choosing today's or tomorrow's version
 * from the Rasi_day extra. It adds a bottom banner ad and an exit interstitial that is loaded on
 * one launch in five. Loading feedback comes from two places. An indicator is hidden once progress
 * reaches 100, and each page start opens a progress dialog that a background thread closes after a
 * fixed wait. Navigations from the page never load inside the WebView; they go to other apps
 * through a VIEW intent. The system back key and the back text both end in one callback, which
 * asks for confirmation when an exit ad exists.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import app.notify.PrefsHelper;

public class all_rasi_read extends FragmentActivity {

    WebView webView;
    AVLoadingIndicatorView loadingIndicator;
    TextView backText;
    PrefsHelper prefs = new PrefsHelper();
    LinearLayout adsLayout;
    String url = "";
    private MaxInterstitialAd exitAd;
    private MaxAdView bannerAdView;
    /**
     * The one-element array lets the anonymous Runnable reassign the current dialog; each page
     * start replaces the slot with a new dialog.
     */
    final ProgressDialog[] progressDialogs = {null};

    /**
     * Closing the shown ad or failing to display it finishes the activity, while a failed load
     * only leaves the ad never ready.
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
     * Without network, the container is hidden and bannerAdView stays null for onDestroy.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            final MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            bannerAdView = adView;
            int aHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);

            FrameLayout.LayoutParams hidingParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, aHeight);
            adView.setLayoutParams(hidingParams);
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
                    // Clearing first keeps the container to one child, because re-adding a view
                    // that already has a parent would throw.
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
     * An existing exit ad leads to a yes/no dialog; otherwise the activity finishes. Unlike the
     * other web screen, no preference flags are checked here.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (exitAd != null) {

                final Dialog dialog = new Dialog(all_rasi_read.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button yesbutton = (Button) dialog.findViewById(R.id.yes_btn);
                Button nobutton = (Button) dialog.findViewById(R.id.no_btn);
                yesbutton.setText("ஆம்");
                nobutton.setText("இல்லை");
                dialog.show();
                yesbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // An ad that is not loaded yet means finishing at once; a shown ad
                        // finishes the activity from onAdHidden instead.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });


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
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_rasi_read);
        getOnBackPressedDispatcher().addCallback(this,backCallback);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Any value other than TodayRasi selects the tomorrow query. Both branches append
            // their parameters straight onto rasiFullViewUrl, with no separator added here.
            String first = bundle.getString("Rasi_day");
            if (first.equals("TodayRasi")) {
                url = HoroscopeUtils.rasiFullViewUrl + "from=rasipalan";

            } else {
                url = HoroscopeUtils.rasiFullViewUrl + "type=tomorrow&from=rasipalan";

            }
        }
        backText =  findViewById(R.id.txt_back);
        adsLayout = (LinearLayout) findViewById(R.id.add);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        loadingIndicator = findViewById(R.id.avi);
        loadBannerAd();
        // With network, a stored count of 4 resets to 0 and loads the exit ad, and other values
        // are incremented, so counting from 0 gives one ad-loading launch in five. Without
        // network, the count does not change.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            if (prefs.getInt(this, "content_intertial_show") == 4) {
                prefs.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            }
        }

        // The indicator is only ever hidden, never shown again, so it covers the first page load
        // only.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);

        // Consuming long clicks suppresses the WebView's default long-press behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the dispatcher gives the back text the same exit path as the
                // system back key.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    if (!HoroscopeUtils.isPackageInstalled(all_rasi_read.this,"com.whatsapp")) {
                        HoroscopeUtils.showToast(all_rasi_read.this ,"Please Install Whatsapp...");
                    }
                    e.printStackTrace();

                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted already runs on the UI thread, so runOnUiThread executes the block
                // immediately.
                all_rasi_read.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Capturing the dialog in a local means the timer thread closes this
                            // page's dialog, even after a later page start has replaced
                            // progressDialogs[0].
                            final ProgressDialog startedDialog = progressDialogs[0] = new ProgressDialog(all_rasi_read.this);
                            progressDialogs[0].setMessage("ஏற்றுகிறது. காத்திருக்கவும்");
                            progressDialogs[0].setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // While the activity is finishing, show is skipped, but the dialog is
                            // still created and its timer still runs.
                            if (!all_rasi_read.this.isFinishing()) {
                                progressDialogs[0].show();
                            }
                            progressDialogs[0].setCancelable(false);

                            // Closes the loading dialog after a fixed delay
                            Thread thread = new Thread(new Runnable() {

                                public void run() {
                                    try {

                                        // The wait is 4500 ms whatever the page's actual progress,
                                        // since onPageFinished does nothing here.
                                        Thread.sleep(4500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    startedDialog.dismiss();
                                }
                            });

                            thread.start();

                        } catch (Exception e) {

                        }
                    }
                });


                super.onPageStarted(view, url, favicon);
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
     * Releases the WebView and both ad objects; either ad may be null when the network was down or
     * the counter did not reach 4.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (exitAd != null) {
            exitAd.destroy();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
