/*
 * Shows today's star-sign readings in a WebView loaded from the natchatraFullViewUrl endpoint,
 * with a bottom banner ad and an exit interstitial. onCreate wires the views, registers the back
 * handler and loads the banner. When a network is available it also loads the exit interstitial
 * once every five opens, counted in the content_intertial_show preference. The WebView client
 * shows the shared progress dialog from HoroscopeUtils on each page start and dismisses it on
 * finish, and hands every link to an external app. Back presses ask for confirmation only when an
 * interstitial was created; the handler then shows the ad if it is ready and finishes the activity
 * once the ad closes.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import app.notify.PrefsHelper;

public class inraiya_nat_palan extends FragmentActivity {
    LinearLayout adContainer;

    WebView webView;
    AVLoadingIndicatorView avi;
    TextView txt_back, title;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Stays null unless onCreate's counter reaches the load threshold; the back handler branches
     * on that null.
     */
    private MaxInterstitialAd exitInterstitialAd;
    /**
     * Kept so onDestroy can destroy the banner; it stays null when there was no network.
     */
    private MaxAdView bannerAdView;

    /**
     * Creates the exit interstitial with the ad unit from string resources and starts loading it.
     * Both hiding after display and a failure to display finish the activity, so it closes once
     * the ad is dealt with. A failed load does nothing here, which leaves isReady false, so the
     * yes button then finishes directly.
     */
    public void loadExitInterstitialAd() {
        exitInterstitialAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
        exitInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                finish();
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                finish();

            }
        });
        exitInterstitialAd.loadAd();
    }

    /**
     * Enabled from creation, so it replaces the default back behaviour for the activity's
     * lifetime. With no interstitial it finishes at once; otherwise it shows a yes/no confirmation
     * dialog that touching outside cannot dismiss.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (getExitInterstitialAd(inraiya_nat_palan.this) != null) {
                final Dialog dialog = new Dialog(inraiya_nat_palan.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button yes_btn = dialog.findViewById(R.id.yes_btn);
                Button no_btn = dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText = dialog.findViewById(R.id.editText1);
                // The buttons are labelled in Tamil for yes and no.
                yes_btn.setText("ஆம்");
                no_btn.setText("இல்லை");
                dialog.show();

                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // If the ad has loaded, showing it defers finish to onAdHidden or
                        // onAdDisplayFailed; otherwise the activity closes right away.
                        if (getExitInterstitialAd(inraiya_nat_palan.this).isReady()) {
                            getExitInterstitialAd(inraiya_nat_palan.this).showAd();
                        } else {
                            finish();
                        }
                    }
                });
                no_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing only the dialog keeps the user on the page; the callback
                        // stays enabled, so the next back press asks again.
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        }
    };

    /**
     * Static accessor used from the anonymous callbacks; it returns the field as it is at call
     * time, which may be null.
     */
    static MaxInterstitialAd getExitInterstitialAd(inraiya_nat_palan act) {
        return act.exitInterstitialAd;
    }

    /**
     * Builds the banner only when a network is available; otherwise it hides the container. The
     * width fills the parent and the height comes from the banner_height dimension.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            bannerAdView = adView;
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            adView.loadAd();

            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(@NonNull MaxAd maxAd) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first keeps a repeated onAdLoaded for the same view from adding it
                    // twice, which would throw because the view already has a parent.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }

                @Override
                public void onAdDisplayed(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdHidden(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

                    // Logs only the failing unit id, error code and message; the container stays
                    // empty.
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());

                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {

                }

                @Override
                public void onAdExpanded(@NonNull MaxAd ad) {
                    // Banner ad is expanded
                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd ad) {
                    // Banner ad is collapsed
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_rasi_read);
        {
            txt_back = findViewById(R.id.txt_back);
            adContainer = findViewById(R.id.add);

            webView = findViewById(R.id.webView);

            title = findViewById(R.id.title);
            title.setText("இன்றைய நட்சத்திர பலன்கள்");

            // JavaScript is enabled so the loaded page's scripts run.
            webView.getSettings().setJavaScriptEnabled(true);
            avi = findViewById(R.id.avi);

            // Registered with this activity as lifecycle owner, so the callback is active only
            // while the activity is at least started.
            getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

            loadBannerAd();
            // The counter moves only when a network is available; offline opens neither count nor
            // load. At 4 the counter resets to 0 and the ad loads, otherwise it increments.
            // Starting from 0, for example, the fifth networked open loads the ad.
            if (HoroscopeUtils.isNetworkAvailable(inraiya_nat_palan.this)) {
                if (prefs.getInt(inraiya_nat_palan.this, "content_intertial_show") == 4) {
                    prefs.putInt(inraiya_nat_palan.this, "content_intertial_show", 0);
                    loadExitInterstitialAd();
                } else {
                    prefs.putInt(inraiya_nat_palan.this, "content_intertial_show", prefs.getInt(inraiya_nat_palan.this, "content_intertial_show") + 1);
                }
            }

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The loading indicator is hidden once progress reaches 100 and is not shown
                    // again for later pages.
                    if (newProgress == 100) {
                        avi.setVisibility(View.GONE);
                    }
                }
            });
            webView.loadUrl(HoroscopeUtils.natchatraFullViewUrl + "from=natchatram");
            // Consuming every long click blocks the WebView's default long-press behaviour, such
            // as text selection.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            txt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the on-screen back text through the dispatcher so it follows the same
                    // confirmation path as the system back action.
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The try covers a null field or a dialog that can no longer be dismissed;
                    // failures are only printed.
                    try {
                        HoroscopeUtils.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each page start replaces the shared dialog, dismissing one from an
                    // earlier start that has not finished.
                    try {
                        if (HoroscopeUtils.progressDialog != null) {
                            HoroscopeUtils.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The dialog is not cancelable, so the user waits until onPageFinished
                        // dismisses it.
                        HoroscopeUtils.progressDialog = HoroscopeUtils.showProgressDialog(inraiya_nat_palan.this, "ஏற்றுகிறது. காத்திருக்கவும்  ...", false);
                        HoroscopeUtils.progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onPageStarted(view, url, favicon);
                }

                // Empty override, so load errors show no message to the user.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is opened outside the WebView
                    System.out.println("urlcheck" + url);
                    // Returning true in every case stops the WebView from loading the link itself,
                    // even when no app takes it. If starting the activity fails, a toast asking to
                    // install a specific messaging app appears only when that package is absent.
                    try {
                        Intent in = new Intent();
                        in.setAction("android.intent.action.VIEW");
                        in.addCategory("android.intent.category.BROWSABLE");
                        in.setData(Uri.parse(url));
                        startActivity(in);
                    } catch (Exception i) {

                        if (!HoroscopeUtils.isPackageInstalled(inraiya_nat_palan.this, "com.whatsapp")) {
                            HoroscopeUtils.showToast(inraiya_nat_palan.this, "Please Install Whatsapp...");
                        }
                        i.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView and ads once the activity is destroyed.
        webView.destroy();
        // The null checks cover opens where no network meant no banner and the counter meant no
        // interstitial.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (exitInterstitialAd != null) {
            exitInterstitialAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
