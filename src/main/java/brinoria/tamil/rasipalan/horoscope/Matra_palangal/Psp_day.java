/*
 * Shows the rows of the psv table whose day column equals the "kal" intent extra, as a list of
 * thisai and palan pairs, along with a bottom banner ad, a share dialog and an exit interstitial.
 * onCreate reads the rows into two index-aligned lists, which both PalanAdapter and the share
 * handler read. Network availability decides whether the banner is requested and whether the visit
 * counter in preferences advances. On the counter's reset visit, loadExitAd sets exitAd, and
 * backCallback checks that field to choose between a confirm dialog with the ad and finishing at
 * once. The share button fills shareApps from the package manager before ShareAppAdapter and the
 * item click listener index into it, and shareVia sends the text to the picked app.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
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

import app.notify.PrefsHelper;
import app.kp.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

public class Psp_day extends AppCompatActivity {
    /**
     * thisaiList and palanList are filled in the same loop iteration in onCreate, so index i of
     * one always belongs with index i of the other; the adapter and the share text both rely on
     * that pairing.
     */
    LinearLayout adsLayout;DatabaseHelper db;Cursor c;PalanAdapter adapter;
TextView text1,text2,text3;ListView lv;ImageView btn_share,imgback;
ArrayList palanList=new ArrayList();ArrayList thisaiList=new ArrayList();String day;
PrefsHelper prefHelper = new PrefsHelper();
    /**
     * Stays null unless loadExitAd ran during this onCreate; backCallback treats null as no exit
     * ad for this visit and finishes directly.
     */
    private MaxInterstitialAd exitAd;

    /**
     * Both the hidden and display-failed callbacks finish the activity, so after the user confirms
     * exit the screen closes whether the ad is shown and dismissed or fails to show. A failed load
     * only leaves isReady false, which the back handler checks instead.
     */
    public void loadExitAd() {
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), Psp_day.this);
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
                finish();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                finish();
            }
        });
        exitAd.loadAd();
    }

    /**
     * Filled when the share dialog opens and read by ShareAppAdapter and the item click listener,
     * so list positions map straight to entries of this list.
     */
    List shareApps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palli_sollum_palan);

        lv=(ListView)findViewById(R.id.palli_title);
        text1 = (TextView)findViewById(R.id.titles1);
        text2 = (TextView)findViewById(R.id.thisaitxt1);
        adsLayout = (LinearLayout)findViewById(R.id.ads_lay);
        // Registered for this activity's lifecycle; the back arrow below routes through the same
        // dispatcher, so both paths reach backCallback.
        getOnBackPressedDispatcher().addCallback(this,backCallback);

        loadBannerAd();
        // The exit interstitial is loaded on every fifth visit
        if(HoroscopeUtils.isNetworkAvailable(this)){
            // Trace: stored values 0, 1, 2 and 3 are rewritten as 1, 2, 3 and 4, and the visit
            // that reads 4 writes 0 and loads the ad. The counter is left untouched when there is
            // no network, so offline visits don't count.
            int i = prefHelper.getInt(this, "content_intertial_show");
            if (i == 4) {
                prefHelper.putInt(this,"content_intertial_show", 0);
                loadExitAd();
            } else {
                int k = prefHelper.getInt(this,"content_intertial_show");
                prefHelper.putInt(this,"content_intertial_show",k +1);
            }
        }


        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        text3 = (TextView)findViewById(R.id.palantxt1);

        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        btn_share=(ImageView)findViewById(R.id.share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The header comes first, then one "thisai-palan" entry per row with a blank line
              // after each; Html.fromHtml turns any markup in the stored text into plain
              // characters.
              String  shareText=     "ஆரோராவின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்! https://app-link.example/share\n" +"\n" +"பல்லி சொல்லும் பலன்கள்"+"\n" + "\n" +"திசைகள்-பலன்கள்"+"\n" + "\n";
                for (int i=0;i<thisaiList.size();i++){
                    String palan=  Html.fromHtml(thisaiList.get(i)+"-"+ palanList.get(i)).toString()+"\n"+"\n";
                    shareText +=palan;
                }
                shareText = "" + shareText;
                final Dialog  shareDia  = new Dialog(Psp_day.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                shareDia.setContentView(R.layout.share_dialog);
                ListView shareList  = (ListView)shareDia.findViewById(R.id.share_list);
                // Must be assigned before the adapter is set, because ShareAppAdapter reads this
                // field when it builds rows; if it is null, no adapter is attached and the dialog
                // opens with an empty list.
                shareApps = findShareActivities();
                if (shareApps != null) {
                    shareList.setAdapter(new ShareAppAdapter());
                    // Copied into a final local because the anonymous listener can only capture
                    // effectively final variables.
                    final String finalShareText = shareText;
                    shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The click position i indexes the same list the adapter displays; the
                            // dialog closes after the share intent is started.
                            shareVia((ResolveInfo) shareApps.get(i), finalShareText);
                            shareDia.dismiss();
                        }
                    });
                }
                shareDia.show();
            }
        });
        imgback=(ImageView)findViewById(R.id.img_back);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        db=new DatabaseHelper(this);
        // A missing extra gives null, which the query below turns into the text null inside
        // quotes, so it then matches only rows whose day is the string null.
        day=getIntent().getStringExtra("kal");
        text1.setText(day);
        text1.setTextSize(18);
        text1.setTextColor(getResources().getColor(R.color.colorwhite));
        // Quotes are doubled so the day value cannot break out of the SQL literal
        c=db.query("select * from psv where day='"+(day == null ? null : day.replace("'", "''"))+"'");
        // Each row is copied out by position, so the cursor and database can be closed right after
        // and the lists outlive them.
        for (int i=0;i<c.getCount();i++){
            c.moveToPosition(i);
            thisaiList.add(c.getString(c.getColumnIndexOrThrow("thisai")));
            palanList.add(c.getString(c.getColumnIndexOrThrow("palan")));
        }
        c.close();
        db.close();
        adapter=new PalanAdapter(getApplicationContext(),thisaiList,palanList);
        lv.setAdapter(adapter);
        // Applies the slide animations for this activity's entry transition.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Feeds the two parallel lists to the ListView. The count comes from thisaiList, so palanList
     * must be at least as long, which the paired adds in onCreate ensure.
     */
    public class PalanAdapter extends BaseAdapter {
        ArrayList thisaiList=new ArrayList(),palanList=new ArrayList();Context context;TextView txt1,txt2;
        public PalanAdapter(Context context, ArrayList thisaiList, ArrayList palanList){
            this.thisaiList=thisaiList;
            this.palanList=palanList;
            this.context=context;
        }

        @Override
        public int getCount() {
            return thisaiList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and its two text views are filled from the
            // lists at index i; the "" prefix turns each element, null included, into a string.
            View row = inflater.inflate(R.layout.activity_psp_day, null);

            txt1=(TextView)row.findViewById(R.id.txt1);
            txt2=(TextView)row.findViewById(R.id.txt2);

            txt1.setText(""+thisaiList.get(i));
            txt2.setText(""+palanList.get(i));

            return row;
        }
    }

    /**
     * Without a network the banner area is hidden and no ad is requested.
     */
    public void loadBannerAd() {

        if(HoroscopeUtils.isNetworkAvailable(Psp_day.this)){

            MaxAdView adView;
            adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), Psp_day.this);
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // The ad view is attached only after a successful load; clearing first keeps a
                    // single banner in the layout if the load callback fires again.
                    adsLayout.removeAllViews();
                    adsLayout.addView(adView);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Load failures are only logged; the banner area stays as laid out.
                    System.out.println("---Banner onAdLoadFailed "+adUnitId);
                    System.out.println("---Banner onAdLoadFailed "+error.getCode());
                    System.out.println("---Banner onAdLoadFailed "+error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }
            });

        } else {
            adsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Enabled from construction, so it intercepts every back press for this activity.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (exitAd!=null){

                final Dialog dialog = new Dialog(Psp_day.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

                dialog              .requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog              .setContentView(R.layout.noti_exit_dia);
                // Touches outside don't dismiss the dialog, so the user must answer yes or no.
                dialog              .setCanceledOnTouchOutside(false);

                Button yes_btn    = (Button)dialog.findViewById(R.id.yes_btn);
                Button no_btn     = (Button)dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText = dialog.findViewById(R.id.editText1);

                yes_btn     .setText("ஆம்");
                no_btn      .setText("இல்லை");

                dialog  .show();
                yes_btn .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog  .dismiss();
                        // When the ad is ready, the activity closes later from the ad listener's
                        // hidden or display-failed callbacks; otherwise it closes here.
                        if (exitAd.isReady()) {
                            exitAd  .showAd();
                        } else {
                            finish();
                        }
                    }
                });

                no_btn  .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining only closes the dialog and keeps the user on this screen.
                        dialog    .dismiss();
                    }
                });

            }else {
                finish();
            }


        }
    };
    private void shareVia(ResolveInfo shareApp, String shareText) {
        String defaultshareText="";
        // Every "Error msg" substring is removed before the text is sent.
        defaultshareText=shareText.replace("Error msg","");
        // Matches only this exact package name; every other app takes the explicit-component
        // branch.
        if (shareApp.activityInfo.packageName.equals("com.whatsapp")){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String url="";
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");

            url= "whatsapp://send?text="+Uri.encode(defaultshareText)+ " \n\n"+"அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய ஆரோராவின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://app-link.example/download";

            // The action is switched to ACTION_VIEW, so the intent opens the whatsapp send URI in
            // that package, with the text carried in the URI query rather than in an extra.
            sendIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

        }else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "ஆரோராவின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\nhttps://app-link.example/share" + "\n\n" + defaultshareText + " \n" + "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய ஆரோராவின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n\n" + "https://app-link.example/download");
            // The explicit component sends the intent straight to the activity the user picked,
            // without a system chooser; the shared text is the row text wrapped between the share
            // header and the download promotion.
            sendIntent.setComponent(new ComponentName(shareApp.activityInfo.packageName, shareApp.activityInfo.name));
            sendIntent.setType("text/*");
            startActivity(sendIntent);
        }

    }

    /**
     * Returns the activities that accept ACTION_SEND with text/plain; the extra text does not
     * affect the result, since intent resolution matches on action, type, data and categories.
     */
    private List findShareActivities() {
        List<ResolveInfo> activities = new ArrayList();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");
        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    /**
     * Lists each resolved share target with its icon, label and package name.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager = getPackageManager();

        ShareAppAdapter() {
        }

        public int getCount() {
            // Read from the outer field on each call, so the adapter reflects whatever list was
            // assigned when the dialog opened.
            return shareApps.size();
        }

        public Object getItem(int position) {
            return shareApps.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from the position, not the id.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Kp_alphabet.ShareViewHolder shareViewHolder;


            // Recycled rows carry their holder in the view tag, so the three view lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                 shareViewHolder= new Kp_alphabet.ShareViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(Psp_day.this);
                convertView = layoutInflater.inflate(R.layout.layout_share_app, parent, false);
                shareViewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
                shareViewHolder.appNameText= (TextView) convertView.findViewById(R.id.tv_app_name);
                shareViewHolder.packageNameText = (TextView) convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(shareViewHolder);
            } else {
                shareViewHolder= (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }

            ResolveInfo resolveInfo = (ResolveInfo) shareApps.get(position);

            // loadIcon and loadLabel query the package manager each time a row is bound.
            shareViewHolder.logoImage.setImageDrawable(resolveInfo.loadIcon(packageManager));
            shareViewHolder.appNameText.setText(resolveInfo.loadLabel(packageManager));
            shareViewHolder.packageNameText.setText(resolveInfo.activityInfo.packageName);
            return convertView;
        }
    }
}
