/*
 * Lists the horoscope texts stored for one alphabet value, which the launching intent passes as
 * "val". onCreate reads the matching rows' "palan" column from the local database into palanList,
 * and the ListView shows them. Tapping a row opens a full-screen dialog whose ViewPager pages over
 * that same list, with arrows, a page counter, copy to clipboard and share. palanList is the data
 * every adapter and handler reads, while shareApps is re-queried before each share dialog and read
 * by ShareAppAdapter and the click handlers. Ads run alongside: a bottom banner when online, and a
 * periodically loaded interstitial that the back handler offers before closing.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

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

public class Kp_category extends AppCompatActivity {

    /**
     * Opened in onCreate and used only there for the one query; res holds its cursor until every
     * row is copied out.
     */
    DatabaseHelper db;
    Cursor res;
    /**
     * Raw "val" extra; it is both the header text and the value matched against the alphabet
     * column.
     */
    String kp_alpha;
    TextView Alphabet;
    ListView listView;
    ViewPager pager;
    TextView page_val_txt;
    ImageView img_share, img_copy, image_left_arrow, image_right_arrow, dia_share,
            dia_close;
    AlphabetAdapter alphabetAdapter;
    LinearLayout ads_lay;
    Toolbar toolbar;
    /**
     * Filled once in onCreate and then shared by reference with AlphabetAdapter,
     * DialogPagerAdapter and the copy and share handlers, so an index into any of them is an index
     * into this list.
     */
    ArrayList<String> palanList = new ArrayList<String>();
    /**
     * Backs the "color" and "sharePos" values written on each page scroll; prefs_content_ads below
     * keeps the interstitial visit counter.
     */
    PrefsHelper myPrefs = new PrefsHelper();
    /**
     * Replaced by queryShareTargets each time a share dialog opens; ShareAppAdapter and the item
     * click handler both read it, so rows and clicks line up with the latest query.
     */
    List<ResolveInfo> shareApps;
    ImageView img_back;
    PrefsHelper prefs_content_ads = new PrefsHelper();
    /**
     * Set only by showExitAd, which onCreate calls on the ad-loading visit; while it is null, back
     * finishes directly.
     */
    private MaxInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kp_category);
        db = new DatabaseHelper(Kp_category.this);

        img_share = findViewById(R.id.share);

        img_back = findViewById(R.id.img_back);


        Alphabet = findViewById(R.id.textview);
        ads_lay = findViewById(R.id.ads_lay);


        // Registered with this activity as owner, so back presses, including those from the back
        // image below, go through backCallback instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        LoadBannerAD();

        // The interstitial is loaded on every fifth visit
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // Counter cycle: a stored 0 is read and becomes 1, then 2, 3, 4; the visit that reads
            // 4 stores 0 again and loads the ad, so stored values stay within 0 to 4. Offline
            // visits neither count nor load.
            int ads_show = prefs_content_ads.getInt(Kp_category.this, "content_intertial_show");
            if (ads_show == 4) {
                prefs_content_ads.putInt(Kp_category.this, "content_intertial_show", 0);

                showExitAd();


            } else {
                ads_show++;
                prefs_content_ads.putInt(Kp_category.this, "content_intertial_show", ads_show);

            }
        }
        // Routes through the dispatcher rather than calling finish(), so the same exit dialog
        // applies.
        img_back.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        img_share.setOnClickListener(arg0 -> {
            // Joins every entry as plain text, with HTML tags stripped by Html.fromHtml and a
            // blank line after each; entries "<b>A</b>" and "B" give "A\n\nB\n\n". The dialog's
            // share path sends the raw entry instead.
            String share_content = "";

            for (int i = 0; i < palanList.size(); i++) {


                share_content = share_content + Html.fromHtml(palanList.get(i)).toString() + "\n\n";
            }
            String final_share_content = "";
            final_share_content = final_share_content + share_content;

            Dialog share_dialog = new Dialog(Kp_category.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            share_dialog.setContentView(R.layout.share_dialog);
            final String finalShare_content = final_share_content;
            ListView mList = share_dialog.findViewById(R.id.share_list);

            // Must be assigned before the adapter is built, because ShareAppAdapter reads this
            // field rather than taking the list as an argument.
            shareApps = queryShareTargets();
            if (shareApps != null) {
                ShareAppAdapter adapter = new ShareAppAdapter();

                mList.setAdapter(adapter);

                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes shareApps, the same list the adapter drew the tapped
                        // row from.
                        shareTo(shareApps.get(position), finalShare_content);
                        share_dialog.dismiss();
                    }
                });
            }

            share_dialog.show();
        });

        listView = findViewById(R.id.kp_ca);
        // May be null when the extra is absent; String.valueOf in the query then turns it into the
        // text "null".
        kp_alpha = getIntent().getStringExtra("val");

        Alphabet.setText(kp_alpha);
        Alphabet.setTextSize(18);
        Alphabet.setTextColor(getResources().getColor(R.color.colorwhite));
        toolbar = findViewById(R.id.toolbar1);

        // Single quotes are doubled so a value containing an apostrophe stays inside the SQL
        // string literal; for example O'K becomes 'O''K'.
        res = db.query("select * from kp where alphabet='" + String.valueOf(kp_alpha).replace("'", "''") + "'");

        Log.e("st66", String.valueOf(res.getCount()));
        // Copies the "palan" column of each row in cursor order; getColumnIndexOrThrow throws if
        // the result has no such column. The cursor is closed right after, so nothing later
        // depends on it.
        for (int i = 0; i < res.getCount(); i++) {
            res.moveToPosition(i);
            palanList.add(res.getString(res.getColumnIndexOrThrow("palan")));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        res.close();


        // Receives palanList itself, not a copy, so the list and the dialog pager show the same
        // entries in the same order.
        alphabetAdapter = new AlphabetAdapter(getApplicationContext(), palanList);
        listView.setAdapter(alphabetAdapter);
    }


    /**
     * Builds one row per entry of the list it is given; a tap on a row opens showPalanDialog at
     * that row's index.
     */
    public class AlphabetAdapter extends BaseAdapter {
        Context context;

        ArrayList<String> palanList = new ArrayList<String>();
        /**
         * Overwritten on every getView call, so these only ever point at the most recently built
         * row.
         */
        TextView txt_kp;
        RelativeLayout txt_lay;

        public AlphabetAdapter(Context context, ArrayList<String> palanList) {
            this.palanList = palanList;
            this.context = context;

        }

        @Override
        public int getCount() {
            return palanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the entry; code that needs the text reads palanList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = mInflater.inflate(R.layout.activity_alpha_design, null);

            txt_kp = mView.findViewById(R.id.txt1);
            txt_lay = mView.findViewById(R.id.txt_lay);

            // String concatenation turns a null entry into the text "null" rather than throwing.
            txt_kp.setText("" + palanList.get(position));


            txt_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the final parameter captured per row, so each row opens the
                    // dialog at its own entry.
                    showPalanDialog(position);


                }
            });
            return mView;
        }
    }

    /**
     * Opens a full-screen, touch-cancellable dialog paging through palanList, starting at
     * position. It stores pager, page_val_txt and the arrow and share images in activity fields,
     * so each call repoints them at the newest dialog's views, and the listeners read them through
     * those fields.
     */
    public void showPalanDialog(int position) {
        final Dialog dialog_news_settings = new Dialog(Kp_category.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog_news_settings.setContentView(R.layout.dialog_view);
        dialog_news_settings.setCancelable(true);
        dialog_news_settings.setCanceledOnTouchOutside(true);

        dialog_news_settings.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        pager = dialog_news_settings.findViewById(R.id.dialog_txt);
        DialogPagerAdapter pager_adapter = new DialogPagerAdapter();
        pager.setAdapter(pager_adapter);

        // Jumps to the tapped entry before the page listener is attached further down.
        pager.setCurrentItem(position);

        page_val_txt = dialog_news_settings.findViewById(R.id.counttxt1);


        image_right_arrow = dialog_news_settings.findViewById(R.id.rightbut);
        image_left_arrow = dialog_news_settings.findViewById(R.id.leftbut);

        img_copy = dialog_news_settings.findViewById(R.id.copy);

        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Reads the page on screen at click time, not the position the dialog opened with.
                int pos = pager.getCurrentItem();


                String copy_value = "";
                // Wraps the raw entry between a fixed Tamil header carrying the share link and a
                // fixed Tamil footer carrying the download link, with blank lines between the
                // parts.
                copy_value = copy_value + "\nவிண்மீனின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                        "\n" +
                        "https://app.example/share\n\n"
                        + palanList.get(pos);

                copy_value = copy_value + "\n\nஅனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய விண்மீனின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                        "\n" +
                        "https://app.example/download";

                ClipboardManager clipboard = (ClipboardManager)
                        Kp_category.this.getSystemService(Context.CLIPBOARD_SERVICE);

                // Replaces the whole primary clip; the label is metadata and is not part of the
                // copied text.
                ClipData clip = ClipData.newPlainText("text label", copy_value);
                clipboard.setPrimaryClip(clip);
                HoroscopeUtils.showToast(Kp_category.this, "தகவல் நகலெடுக்கப்பட்டது");

            }
        });

        image_left_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Steps one page back; the scroll listener hides this arrow on the first page.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


            }
        });
        image_right_arrow.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                pager.setCurrentItem(pager.getCurrentItem() + 1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


            }
        });

        // onPageSelected and onPageScrollStateChanged do nothing, so the counter, the stored
        // values and the arrow states are all refreshed from onPageScrolled.
        pager.addOnPageChangeListener(new ViewPager
                .OnPageChangeListener() {

            // Writes the counter as one-based text, so with 5 entries and position = 4 it reads "5/5". It
            // stores "color" as the zero-based index 4 and "sharePos" as the one-based 5.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                page_val_txt.setText((position + 1) + "/" + palanList.size());
                myPrefs.putInt(getApplicationContext(), "color", position);
                System.out.println("-------------------- dialog_txt" + myPrefs.getInt(getApplicationContext(), "color"));
                int pos = position + 1;
                myPrefs.putInt(getApplicationContext(), "sharePos", pos);


                // A single entry hides both arrows. The first-page test reads the pager's current
                // item, while the last-page test compares position.
                if (palanList.size() == 1) {

                    image_left_arrow.setVisibility(View.INVISIBLE);
                    image_right_arrow.setVisibility(View.INVISIBLE);
                } else if (pager.getCurrentItem() == 0) {

                    image_right_arrow.setVisibility(View.VISIBLE);
                    image_left_arrow.setVisibility(View.INVISIBLE);

                } else if ((palanList.size() - 1) == position) {
                    image_right_arrow.setVisibility(View.INVISIBLE);
                    image_left_arrow.setVisibility(View.VISIBLE);

                } else {
                    // Worked case: with 3 entries at position 1, neither end matches, so both
                    // arrows show.
                    image_right_arrow.setVisibility(View.VISIBLE);
                    image_left_arrow.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        dia_share = dialog_news_settings.findViewById(R.id.dialog_share);

        dia_close = dialog_news_settings.findViewById(R.id.dialog_close);


        dia_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares only the page on screen, as the raw entry with any markup, unlike the
                // list-wide share that strips HTML.
                int position = pager.getCurrentItem();
                String share_news = "";
                share_news = share_news + palanList.get(position);
                final String finalShare_news = "" + share_news;

                Dialog share_dialog = new Dialog(Kp_category.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                share_dialog.setContentView(R.layout.share_dialog);

                ListView mList = share_dialog.findViewById(R.id.share_list);

                shareApps = queryShareTargets();
                if (shareApps != null) {
                    ShareAppAdapter adapter = new ShareAppAdapter();

                    mList.setAdapter(adapter);

                    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Here position is the tapped share row, shadowing the outer page
                            // index already copied into finalShare_news.
                            shareTo(shareApps.get(position), finalShare_news);
                            share_dialog.dismiss();
                        }
                    });
                }

                share_dialog.show();
            }
        });

        dia_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only this button or a cancel closes the pager dialog; share dialogs opened from
                // it are separate dialogs.
                dialog_news_settings.dismiss();
            }
        });
        dialog_news_settings.show();
    }

    /**
     * Lists shareApps rows with icon, label and package name, reusing rows through the view holder
     * stored in each row's tag.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;

        public ShareAppAdapter() {
            packageManager = getPackageManager();
        }

        @Override
        public int getCount() {
            // Reads the activity field at call time, so it tracks whichever list queryShareTargets
            // last returned.
            return shareApps.size();
        }

        @Override
        public Object getItem(int position) {
            return shareApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            Kp_alphabet.ShareViewHolder viewHolder = null;
            // A new row gets its holder filled once and saved as the tag; a recycled row takes its
            // holder back from the tag and skips the findViewById calls.
            if (convertView == null) {
                viewHolder = new Kp_alphabet.ShareViewHolder();
                view = LayoutInflater.from(Kp_category.this).inflate(R.layout.layout_share_app, parent, false);

                viewHolder.logoImage = view.findViewById(R.id.iv_logo);
                viewHolder.appNameText = view.findViewById(R.id.tv_app_name);
                viewHolder.packageNameText = view.findViewById(R.id.tv_app_package_name);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }
            ResolveInfo info = shareApps.get(position);
            // Icon and label are loaded through the PackageManager captured in the constructor.
            viewHolder.logoImage.setImageDrawable(info.loadIcon(packageManager));
            viewHolder.appNameText.setText(info.loadLabel(packageManager));
            viewHolder.packageNameText.setText(info.activityInfo.packageName);
            return view;
        }
    }

    /**
     * Sends text to the chosen app after removing every "Error msg" substring. Both branches put
     * the same Tamil header with the share link before the text and the Tamil footer with the
     * download link after it; for WhatsApp the footer follows one extra blank line.
     */
    private void shareTo(ResolveInfo resolveInfo, String shareImageStr) {


        String final_str = shareImageStr.replace("Error msg", "");
        // WhatsApp is matched by exact package name; every other app takes the explicit-component
        // path.
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent i = new Intent();

            i.setAction(Intent.ACTION_SEND);
            i.setType("text/*");
            i.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");

            final_str = "விண்மீனின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/share\n" +
                    "\n" + final_str +
                    " \n" +
                    "\n" +
                    "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய விண்மீனின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/download";

            i.setAction(Intent.ACTION_VIEW);
            Uri imageUri = Uri.parse("whatsapp://send?text=" + Uri.encode(final_str));
            i.setData(imageUri);
            i.setPackage("com.whatsapp");
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");


            final_str = "விண்மீனின் ராசிபலன்கள் அப்ளிகேசன் வழியாக பகிரப்பட்டது. இன்றைய ராசிபலன்களை துல்லியமாக அறிந்து கொள்ள ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/share\n" +
                    "\n" + final_str +
                    " \n" +
                    "அனைத்து ராசிகளுக்கான தினசரி பலன்கள், வாரம், மாதம், வருட பலன்கள், சனிப்பெயர்ச்சி பலன்கள், குருப்பெயர்ச்சி பலன்கள், ராகு-கேது பெயர்ச்சி பலன்கள், பிறந்தநாள் பலன்கள் உட்பட பல தகவல்களை இலவசமாக அறிய விண்மீனின் ராசிபலன்கள் செயலியை தரவிறக்கம் செய்யுங்கள்!\n" +
                    "\n" +
                    "https://app.example/download";


            i.putExtra(Intent.EXTRA_TEXT, final_str);

            // Targets the exact activity the user picked, using its package and class name from
            // the ResolveInfo.
            i.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            i.setType("text/*");
            startActivity(i);
        }

    }


    /**
     * Asks the PackageManager for activities that accept ACTION_SEND with type text/plain, passing
     * no flags. The extra text plays no part in matching, since intent resolution does not look at
     * extras, and the list keeps the order the PackageManager returns.
     */
    private List<ResolveInfo> queryShareTargets() {
        List<ResolveInfo> targets = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        // The text to send
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        // Set the MIME type
        intent.setType("text/plain");
        // Get list of activities that can handle the intent

        targets = getPackageManager().queryIntentActivities(intent, 0);
        return targets;
    }


    /**
     * Each page is keyed by its own inflated view: instantiateItem returns the view it adds,
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public class DialogPagerAdapter extends PagerAdapter {

        /**
         * Points at the text of the most recently instantiated page only.
         */
        TextView page_txt;

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check against the view returned by instantiateItem.
            return view == o;
        }


        @Override
        public int getCount() {
            // Page count follows palanList, the same list behind the ListView.
            return palanList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) Kp_category.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the view can be added explicitly below and returned as the
            // page key.
            View view = inflater.inflate(R.layout.dia_viewpager_design, container, false);

            page_txt = view.findViewById(R.id.dia_view_txt);
            page_txt.setText(palanList.get(position));

            container.addView(view);

            return view;
        }
    }


    /**
     * Exits through a confirm dialog once showExitAd has created an interstitial: "yes" shows the
     * ad if it is ready, with onAdHidden calling finish(), and otherwise finishes at once, while
     * "no" just closes the dialog and stays. With no
     * interstitial, back finishes at once.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (interstitialAd != null) {


                final Dialog dialog = new Dialog(Kp_category.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Outside taps do not dismiss this dialog, so the user has to pick one of the
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                final Button yes_btn = dialog.findViewById(R.id.yes_btn);
                final Button no_btn = dialog.findViewById(R.id.no_btn);
                final AppCompatTextView editText1 = dialog.findViewById(R.id.editText1);


                // The Tamil button labels are set in code over whatever the layout holds.
                yes_btn.setText("ஆம்");
                no_btn.setText("இல்லை");


                dialog.show();

                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // isReady is false while the ad is still loading or after a failed load,
                        // since onAdLoadFailed does nothing; the activity then closes without
                        // showing an ad.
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
                        dialog.dismiss();

                    }
                });
            } else {
                finish();

            }
        }
    };

    /**
     * Creates the interstitial from the Cat_Exit_Ins string resource and starts loading it at once
     * from onCreate, so it has the whole visit to become ready before back is pressed. Hiding the
     * ad and failing to display it both finish the activity, so once showAd is called either
     * outcome ends the screen.
     */
    public void showExitAd() {
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Finishing here completes the exit that the back handler's "yes" button began.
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

        interstitialAd.loadAd();
    }

    /**
     * When online, builds a full-width banner whose height comes from the banner_height dimension,
     * and ads_lay receives it only after it loads. Offline, the ad slot is hidden entirely.
     */
    public void LoadBannerAD() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            int inHeight = this.getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, inHeight));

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
                    // Clearing first means that if onAdLoaded fires again, the same adView has
                    // lost its parent before it is re-added, rather than being added while still
                    // attached, which addView rejects.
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
                    // Failure only logs the ad unit, code and message; the slot is left as it is.
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
        } else {
            ads_lay.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
