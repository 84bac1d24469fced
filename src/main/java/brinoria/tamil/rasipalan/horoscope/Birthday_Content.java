/*
 * Shows the birthday reading for the number saved under the "birth_num" preference. onCreate looks
 * up that number's detail text in the birth_deitail table, wraps it in an HTML page for a WebView,
 * and sets the title from the "title" preference. A share button turns that HTML into plain text
 * and lists the apps that accept text/plain sends; picking one hands the text to shareTo. An
 * AppLovin MAX banner fills the bottom container. On some visits an interstitial is loaded, so the
 * back path can show it before finishing; exitAd is the state that onCreate, loadExitAd and the
 * back callback share.
 */
package brinoria.tamil.rasipalan.horoscope;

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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class Birthday_Content extends FragmentActivity {

    /**
     * Receives the banner only after it loads, and is hidden entirely when there is no network.
     */
    LinearLayout bannerContainer;
    PrefsHelper prefs=new PrefsHelper();
    DatabaseHelper dbHelper;
    /**
     * Kept so onDestroy can destroy the banner; it stays null when loadBanner skipped the banner
     * for lack of network.
     */
    MaxAdView bannerView;
    /**
     * Raw list of ResolveInfo, refilled on each share tap; the adapter and the item click both
     * index into it by position, so they must see the same list.
     */
    List shareTargets;
    /**
     * Stays null unless onCreate reached loadExitAd; the back callback treats null as finish at
     * once.
     */
    private MaxInterstitialAd exitAd;
     /**
      * Registered enabled in onCreate, so it takes every back press, including the one the back
      * text view forwards. With an exit ad present it asks for confirmation first, and declining
      * only dismisses the dialog and keeps the screen open.
      */
     OnBackPressedCallback backCallback =new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if(exitAd!=null){
                final Dialog dialog = new Dialog(Birthday_Content.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                // Window.FEATURE_NO_TITLE is requested before setContentView, as the dialog API
                // requires.
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);
                Button okbtn = (Button) dialog.findViewById(R.id.yes_btn);
                Button cancel = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView txt = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                okbtn.setText("ஆம்");
                cancel.setText("இல்லை");
                dialog.show();
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // If the ad has not finished loading, the screen closes without it;
                        // otherwise finish happens later in the ad listener, when the ad is hidden
                        // or fails to display.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
            }
            else {
                finish();
            }
        }
    };

    /**
     * Builds the shared message as the fixed intro, then the reading, then the fixed closing text,
     * and starts the chosen app with it; summary is the plain text taken from the page HTML.
     */
    private void shareTo(ResolveInfo resolveInfo, String summary) {
        summary = summary.replace("Error msg", "");
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            String shareBody1 =
                    "வானவில்லின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கெ‌ாள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" + "\n" + "https://app.example/share\n" + "\n";

            String shareBody2 = " \n" +
                    "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய வானவில்லின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://app.example/get";
            String shareBody3 = summary;
            String whastapp = shareBody1 + shareBody3 + shareBody2;
            // Uri.encode escapes the whole message, newlines and Tamil text included, so it
            // travels as a single query value.
            Uri sharedImageUri = Uri.parse("whatsapp://send?text=" + Uri.encode(whastapp));
            // Replaces the ACTION_SEND set above, so the intent goes out as a VIEW of the URI,
            // limited to that package.
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.setData(sharedImageUri);
            shareIntent.setPackage("com.whatsapp");
            startActivity(shareIntent);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String shareBody1 = "வானவில்லின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கெ‌ாள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" + "\n" + "https://app.example/share" + "\n" + "\n";
            String shareBody2 = " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய வானவில்லின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://app.example/get";
            String shareBody3 = summary;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody1 + shareBody3 + shareBody2);
            // An explicit component sends the intent straight to the activity the user picked in
            // the list, so no chooser appears.
            shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            shareIntent.setType("text/*");
            startActivity(shareIntent);
        }
    }

    /**
     * Asks the package manager which activities accept an ACTION_SEND of text/plain; the sample
     * extra text plays no part in matching. The list can be empty, and the dialog then shows no
     * rows.
     */
    private List queryShareActivities() {
        List shareApps = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_SEND, null);

        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");

        final PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(intent, 0);
    }


    /**
     * Creates the interstitial and starts loading it. Its listener closes the screen when the ad
     * is dismissed or cannot be shown, which is how the back path finishes after an ad. A failed
     * load leaves exitAd non-null but not ready, so the back path then finishes directly.
     */
    public void loadExitAd() {
        exitAd=new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                finish();
            }
        });
        exitAd.loadAd();
    }
    public void loadBanner() {
        // The ad view is attached only in onAdLoaded, replacing any earlier child, so the
        // container shows nothing until a banner arrives.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
                final MaxAdView adView=new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner),this);
                bannerView = adView;
                // Despite the variable name, this is the fixed banner height from dimens; the view
                // takes that height and the full width.
                int deviceWidth = getResources().getDimensionPixelSize(R.dimen.banner_height);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceWidth);
                adView.setLayoutParams(params);
                adView.loadAd();
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        System.out.println("---Banner onAdLoaded");
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Failures are only logged, and the container keeps whatever it held,
                        // which is nothing at first.
                        System.out.println("---Banner onAdLoadFailed "+adUnitId);
                        System.out.println("---Banner onAdLoadFailed "+error.getCode());
                        System.out.println("---Banner onAdLoadFailed "+error.getMessage());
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
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }
                });
        }
        else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_page);
        bannerContainer=findViewById(R.id.add);
        PrefsHelper prefs=new PrefsHelper();
        TextView title = findViewById(R.id.tit);
        title.setText("" + prefs.getString(Birthday_Content.this,"title"));
        TextView back = findViewById(R.id.txt_back);
        // Registering with this activity as owner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        loadBanner();

        // Load the exit interstitial on every fifth visit
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // Trace from a stored 0: visits store 1, 2, 3 and 4, and the fifth visit sees 4,
            // resets to 0 and loads the ad. Visits without network neither count nor load.
            if (prefs.getInt(this, "content_intertial_show") == 4) {
                prefs.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            }else {
                prefs.putInt(this, "content_intertial_show", prefs.getInt(this, "content_intertial_show") + 1);
            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher so the back text gets the same confirm-and-ad
                // handling as the system back.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        dbHelper =new DatabaseHelper(this);
        // birth_num holds the digit string written by the birthday list screen.
        String qry="select detail from birth_deitail where date='"+prefs.getString(this,"birth_num")+"' ";
        Cursor serachCursor = dbHelper.query(qry);
        // Only the first matching row is read.
        serachCursor.moveToFirst();

        WebView browser = (WebView) findViewById(R.id.web);
        // Disable long-press selection on the content
        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browser.setLongClickable(false);

        // The detail column is inserted as raw HTML between line breaks.
        String html = "<!DOCTYPE html> <html><head> </head> <body ><br>"+serachCursor.getString(serachCursor.getColumnIndexOrThrow("detail"))+"<br></body></html>";
        // The cursor and database are closed once the string is taken; html keeps the content for
        // the share handler.
        serachCursor.close();
        dbHelper.close();
        // Loaded with an explicit utf-8 encoding so the Tamil text displays as stored.
        browser.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        System.out.println("summary"+html);

        TextView share = findViewById(R.id.txt_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml strips the tags and turns the br elements into line breaks, so
                // receiving apps get plain text.
                final String summary = Html.fromHtml(html).toString();
                final Dialog dialog = new Dialog

                        (Birthday_Content.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView sharelist = dialog.findViewById(R.id.share_list);
                // Refreshed on every tap, so the list reflects the apps installed at that moment.
                shareTargets = queryShareActivities();
                if (shareTargets != null) {

                    ShareAppAdapter adapter = new ShareAppAdapter();
                    sharelist.setAdapter(adapter);
                    sharelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position maps straight into shareTargets, the same list the
                            // adapter draws from.
                            shareTo((ResolveInfo) shareTargets.get(position), summary);
                            dialog.dismiss();
                        }
                    });
                }

                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
       super.onStop();
    }

    @Override
    protected void onDestroy() {
        // bannerView is null when there was no network; otherwise the MAX view is destroyed before
        // the activity goes.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Presents shareTargets as rows showing each target's icon, label and package name, recycling
     * rows through a holder stored in the view tag.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;
        public ShareAppAdapter() {
            packageManager=getPackageManager();
        }

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ST_Activity.ViewHolder holder;

            // A row is inflated only when no recycled view is offered; otherwise its cached holder
            // is reused.
            if(view == null) {
                holder = new ST_Activity.ViewHolder();
                view = LayoutInflater.from(Birthday_Content.this).inflate(R.layout.layout_share_app, parent, false);

                holder.imageView = view.findViewById(R.id.iv_logo);
                holder.labelView = view.findViewById(R.id.tv_app_name);
                holder.packageView = view.findViewById(R.id.tv_app_package_name);
                view.setTag(holder);
            } else {
                holder = (ST_Activity.ViewHolder) view.getTag();
            }

            ResolveInfo info = (ResolveInfo) shareTargets.get(position);
            // The icon and label are loaded from the package manager each time a row is bound.
            holder.imageView.setImageDrawable(info.loadIcon(packageManager));
            holder.labelView.setText(info.loadLabel(packageManager));
            holder.packageView.setText(info.activityInfo.packageName);

            return view;
        }
    }


}
