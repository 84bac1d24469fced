/*
 * Shows one horoscope page: a title built from saved preferences, then body text that comes either
 * from the local rasi_detail table or from a JSON request made on a background thread, rendered in
 * a WebView. The plain-text form of whatever is rendered is kept in plainText, which the share
 * dialog appends to the title and hands to an app the user picks from the installed text-sharing
 * activities. A bottom banner ad loads when the network is up. A counter in preferences decides
 * whether an exit interstitial is loaded on this opening, and the back callback shows a confirm
 * dialog before that ad only when it is ready.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import app.notify.ApiClient;
import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferences drive the page: "title" and "rasi_tit" form the heading, "main_one" chooses the
 * content source and request action, and "main_two" names the rasi.
 */
public class Normal_Content extends FragmentActivity {
    /**
     * Set from queryShareApps each time the share button is pressed; ShareAppAdapter and the item
     * click listener both index into it, so it must be set before the adapter is attached.
     */
    List shareApps;
    /**
     * Static, so the background fetch thread writes them and the UI-thread handler reads them.
     * Only details[0] is ever shown.
     */
    public static String[] details, keyNames;
    /**
     * Holds the tag-free text of the shown content. It stays empty until the content is rendered,
     * so sharing earlier sends only the title.
     */
    String plainText = "";
    PrefsHelper prefs = new PrefsHelper();
    private MaxInterstitialAd exitAd;
    LinearLayout bannerContainer;
    DatabaseHelper dbHelper;
    MaxAdView bannerView;
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_page);

        bannerContainer = (LinearLayout) findViewById(R.id.add);
        webView = (WebView) findViewById(R.id.web);
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed. The back text button below goes through the same dispatcher.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        loadBannerAd();

        // The exit interstitial is loaded on every fifth opening
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // The counter runs 0,1,2,3,4. At 4 it is reset to 0 and the ad is loaded instead of
            // incrementing. Openings without network neither count nor load.
            if (prefs.getInt(this, "content_intertial_show") != 4) prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            else {
                prefs.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            }
        }

        TextView title = findViewById(R.id.tit);
        title.setText(prefs.getString(this, "title") + " - " + prefs.getString(this, "rasi_tit"));

        TextView txt_back = findViewById(R.id.txt_back);
        TextView txt_share = findViewById(R.id.txt_share);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String content = plainText;

                // The title and the content are separated by a blank line. With plainText still
                // empty, the result is the title followed by two newlines.
                String shareContent = title.getText().toString() + "\n\n" + content;
                Dialog dialog = new Dialog(Normal_Content.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView share_list = (ListView) dialog.findViewById(R.id.share_list);
                shareApps = queryShareApps();
                if (shareApps != null) {
                    share_list.setAdapter(new ShareAppAdapter());
                    share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i in the list is the same index in shareApps, because the
                            // adapter draws its rows from that list in order.
                            shareVia(Normal_Content.this, (ResolveInfo) shareApps.get(i), shareContent);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });

        // Only the "rasi_details" mode reads the local database and shows the share button; any
        // other mode fetches from the network.
        if (prefs.getString(this, "main_one").equals("rasi_details")) {
            txt_share.setVisibility(View.VISIBLE);
            dbHelper = new DatabaseHelper(this);
            // sqlEscapeString wraps the rasi name in single quotes and doubles any quote inside
            // it, so the name is compared as one string literal.
            Cursor cursor = dbHelper.query("select rasi_details from rasi_detail where rasi_name=" + DatabaseUtils.sqlEscapeString(prefs.getString(this, "main_two")) + " ");
            // Only the first matching row is read.
            cursor.moveToFirst();

            webView.setLongClickable(false);
            // Returning true consumes the long press, so the WebView shows no text-selection menu.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            // Wraps the stored HTML fragment in a minimal page with a line break above and below.
            // The same column is read again below for the share text.
            String channelSummary = "<!DOCTYPE html> <html><head></head> <body ><br>" + cursor.getString(cursor.getColumnIndexOrThrow("rasi_details")) + "<br></body></html>";
            webView.loadDataWithBaseURL("", channelSummary, "text/html", "utf-8", null);
            // Html.fromHtml drops the tags, so shared text carries no markup.
            plainText = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("rasi_details"))).toString();
            cursor.close();
            // The cursor is closed before the helper, since the cursor depends on its open
            // database.
            dbHelper.close();
        } else loadWebContent();
    }

    OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // exitAd is non-null only when loadExitAd ran during this opening. Unless it is also
            // ready to show, back closes the page straight away.
            if (getExitAd(Normal_Content.this) != null && getExitAd(Normal_Content.this).isReady()) {
                Dialog dialog = new Dialog(Normal_Content.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);

                Button yes = (Button) dialog.findViewById(R.id.yes_btn);
                Button no = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView text = (AppCompatTextView) dialog.findViewById(R.id.editText1);

                yes.setText("ஆம்");
                no.setText("இல்லை");

                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                        // Showing the ad does not close the page here. The listener set in
                        // loadExitAd finishes the activity when the ad is hidden or fails to
                        // display, so "yes" leaves after the ad, while "no" only dismisses the
                        // dialog and stays.
                        getExitAd(Normal_Content.this).showAd();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else finish();
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed to release its resources. bannerView stays null when the page
        // opened offline, hence the check.
        webView.destroy();
        if (bannerView != null) bannerView.destroy();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Called at most once per opening, from onCreate. If loading fails, exitAd stays non-null but
     * never becomes ready, so back falls through to finish().
     */
    public void loadExitAd() {
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
        exitAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
            }
            @Override public void onAdDisplayed(MaxAd ad) {

            }
            @Override public void onAdHidden(MaxAd ad) {
                // Closing the ad closes the page too, completing the exit the user confirmed.
                finish();
            }
            @Override public void onAdClicked(MaxAd ad) {
            }
            @Override public void onAdLoadFailed(String s, MaxError maxError) {
            }
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                finish();
            }
        });
        exitAd.loadAd();
    }

    /**
     * Online, the banner view is created and loaded but added to the container only once an ad
     * arrives. Offline, the container is hidden so it takes no space.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            bannerView = adView;
            // The banner_height dimension is passed as the layout height, the second LayoutParams
            // argument. The width matches the parent.
            int widthPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthPx));
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override public void onAdExpanded(MaxAd ad) {

                }
                @Override public void onAdCollapsed(MaxAd ad) {

                }
                @Override public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Each reload of the banner calls onAdLoaded again. Clearing the container
                    // first stops the same view from being added while it already has a parent.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
                @Override public void onAdDisplayed(MaxAd ad) {

                }
                @Override public void onAdHidden(MaxAd ad) {

                }
                @Override public void onAdClicked(MaxAd ad) {

                }
                @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
                }
                @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
        } else bannerContainer.setVisibility(android.view.View.GONE);
    }

    /**
     * Used for every mode but "rasi_details". It sets up the WebView, then, when online, clears
     * old results, shows the loader and starts a thread whose finish is signalled through a
     * handler.
     */
    public void loadWebContent() {
        WebView web = findViewById(R.id.web);

        web.setLongClickable(false);
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // JavaScript is turned on for this WebView only in this path; the local-database path
        // leaves the default setting.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link the user taps in the content is sent out as a browsable ACTION_VIEW
                // intent. Returning true keeps the WebView itself from navigating away.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        if (HoroscopeUtils.isNetworkAvailable(this)) {
            final AVLoadingIndicatorView loader = findViewById(R.id.avi);
            plainText = "";
            // Cleared too, so a failed fetch shows the offline image rather than an earlier rasi's text.
            details = null;
            loader.show();
            loader.setVisibility(android.view.View.VISIBLE);

            // Bound to the looper of the calling thread, which is the main thread when called from
            // onCreate. The runOnUiThread call in handleMessage therefore runs the render straight
            // away.
            final Handler handler = new Handler(Looper.myLooper()) {

                private void showWebContent(AVLoadingIndicatorView loader, WebView web) {
                    loader.hide();

                    // There are three outcomes. No data (a failed request or parse, or an empty
                    // array) shows the no-internet image. A first detail equal to "Empty" shows
                    // the empty image. Anything else is rendered as HTML with the bamini font
                    // loaded from the asset baamini.ttf.
                    if (details == null || details.length == 0)
                        web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/nointer.png></center></body></html>", "text/html", "utf-8", null);
                    else if (details[0].equals("Empty"))
                        web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/empty.png></center></body></html>", "text/html", "utf-8", null);
                    else {
                        web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>" + details[0] + "<br></body></html>", "text/html", "utf-8", null);
                        // plainText is set only in the success branch, so the image pages leave
                        // nothing to share but the title.
                        plainText = Html.fromHtml(details[0]).toString();
                    }
                }

                @Override
                public void handleMessage(Message msg) {
                    Runnable myRunnable = () -> {
                        showWebContent(loader, web);
                    };
                    runOnUiThread(myRunnable);
                }
            };


            // The network call and JSON parsing run off the main thread. Only the handler message
            // brings control back to the UI.
            new Thread() {

                @Override
                public void run() {
                    JSONArray jRoot;
                    try {
                        System.out.println("feedback_update_thread starts");
                        ApiClient service = new ApiClient();
                        String Ur_value = HoroscopeUtils.rasiUrl;

                        JSONObject obj = new JSONObject();
                        try {
                            // The request body is an object with "action" taken from main_one and
                            // "get_rasi" taken from main_two. Concatenating "" turns each value
                            // into a string.
                            obj.put("action", prefs.getString(Normal_Content.this, "main_one") + "");
                            obj.put("get_rasi", prefs.getString(Normal_Content.this, "main_two") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String str = service.post(Ur_value, obj);
                        System.out.println("response : " + str);

                        try {
                            // The response must be a JSON array of objects, each with "detail" and
                            // "key_name". Both arrays are sized to the array length before the
                            // loop fills them in order. For example, a two-element response gives
                            // details of length 2, and only details[0] is displayed.
                            jRoot = new JSONArray(str);
                            System.out.println("Update===1" + str);
                            keyNames = new String[jRoot.length()];
                            details = new String[jRoot.length()];
                            System.out.println("Date_value:" + String.valueOf(jRoot.length()));

                            for (int i = 0; i < jRoot.length(); i++) {
                                JSONObject jSub = jRoot.getJSONObject(i);
                                details[i] = jSub.getString("detail");
                                keyNames[i] = jSub.getString("key_name");
                                System.out.println("Date_value:" + details[i]);
                            }
                        } catch (JSONException e) {
                        }
                        System.out.println("feedback_update_thread ends");
                    } catch (Exception e) {
                    }
                    // This message is sent even when the request or parsing failed; details is
                    // then still null and the page shows the offline image.
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else
            web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/nointer.png></center></body></html>", "text/html", "utf-8", null);
    }

    /**
     * A static accessor used by the back callback to reach the instance field.
     */
    static MaxInterstitialAd getExitAd(Normal_Content activity) {
        return activity.exitAd;
    }

    /**
     * Asks the PackageManager for every activity that accepts an ACTION_SEND of text/plain. The
     * extra text only shapes the query, and flags 0 applies no filter. The returned list becomes
     * shareApps.
     */
    private List queryShareApps() {
        List apps = new ArrayList<>();
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(sendIntent, 0);
    }


    /**
     * A static bridge, so callers holding the activity can start a share with the app the user
     * picked.
     */
    static void shareVia(Normal_Content activity, ResolveInfo resolveInfo,String shareContent){
        activity.shareToApp(resolveInfo,shareContent);
    }

    /**
     * A static bridge to queryShareApps for callers holding the activity.
     */
    static List getShareApps(Normal_Content activity){
        return activity.queryShareApps();
    }

    private void shareToApp(ResolveInfo app, String shareContent) {
        // Any "Error msg" text is removed from the shared content before it is wrapped in the
        // fixed Tamil header, footer and two links.
        String shareContent1 = shareContent.replace("Error msg", "");
        shareContent = shareContent1.replace("Error msg", "");

        // The package com.whatsapp gets its own send URI with the text embedded. Every other app
        // gets an explicit ACTION_SEND with the text as EXTRA_TEXT.
        if (app.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            String link = "https://app.example/share";
            String links = "https://app.example/get";
            // Uri.encode percent-escapes the whole message, so the newlines and Tamil text survive
            // as a single query parameter.
            Uri webpage = Uri.parse("whatsapp://send?text=" + Uri.encode("வானவில்லின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. " +
                    "இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" +"\n\n" + link +
                    "\n\n" + shareContent +
                    " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய வானவில்லின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" + "\n\n" + links));

            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(webpage);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            String link = "https://app.example/share";

            String links = "https://app.example/get";
            sendIntent.putExtra(Intent.EXTRA_TEXT, "வானவில்லின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. " +
                    "இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" +"\n\n" + link +
                    "\n\n" + shareContent +
                    " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய வானவில்லின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!" + "\n\n" + links);
            // The explicit component opens the exact activity chosen in the dialog, with no system
            // chooser.
            sendIntent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            sendIntent.setType("text/*");
            startActivity(sendIntent);
        }
    }

    /**
     * An inner class, so it reads the activity's shareApps field directly; its row count follows
     * that list's size.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;

        public ShareAppAdapter() {
            packageManager = getPackageManager();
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
            // Every row reports id 0. Clicks are resolved by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder type declared in ST_Activity. A recycled row keeps its holder
            // in the view tag, so findViewById runs only when a row is first inflated.
            ST_Activity.ViewHolder holder;
            if (convertView == null) {
                holder = new ST_Activity.ViewHolder();
                convertView = LayoutInflater.from(Normal_Content.this).inflate(R.layout.layout_share_app, parent, false);
                holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.packageName = (TextView) convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(holder);
            } else {
                holder = (ST_Activity.ViewHolder) convertView.getTag();
            }
            ResolveInfo info = (ResolveInfo) shareApps.get(position);
            // The icon and label are loaded from the PackageManager on every bind. The package
            // name is shown as a third line of the row.
            holder.logo.setImageDrawable(info.loadIcon(packageManager));
            holder.appName.setText(info.loadLabel(packageManager));
            holder.packageName.setText(info.activityInfo.packageName);
            return convertView;
        }
    }
}
