/*
 * Shows one horoscope category in two swipeable tabs, each a web view filled from a network
 * request, with a share picker, a bottom banner and an exit interstitial that is loaded now and
 * then. onCreate reads the category and sign from stored preferences and picks the pair of tab
 * titles. It then wires the share and back controls and attaches TabPagerAdapter. When the network
 * is available, each PageFragment posts a request on a background thread, then renders its own
 * entry from the static details array on the UI thread. The static tabTitles, details and keyNames
 * arrays are the state the activity shares with its static nested fragments. System back presses
 * and the back label both go through showExitDialog.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.notify.ApiClient;
import app.notify.PrefsHelper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contet_Activity extends FragmentActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    public static String[] tabTitles;
    /**
     * Value of the "page" intent extra; "two" opens the second tab and anything else the first. It
     * is compared without a null check at the end of onCreate, so the extra must be supplied.
     */
    String pageKey;
    /**
     * Index of the selected tab, kept current by the tab listener. The share button uses it to
     * pick an entry from details, and showExitDialog uses it to choose between leaving and
     * returning to tab 0.
     */
    int currentTab = 0;
    /**
     * Header text exactly as displayed, the "title" and "rasi_tit" preferences joined by " - ";
     * shareVia sends it as the subject.
     */
    String title = "";
    /**
     * Entry last picked for sharing. It starts empty, so a share made before any data arrives
     * carries only the header text and two line breaks.
     */
    String currentDetail = "";
    String viaFrom = "";
    List shareActivities;
    /**
     * Being enabled from construction, this callback takes every system back press once registered
     * in onCreate and sends it to showExitDialog.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Handle the back button event
            showExitDialog();
        }
    };
    /**
     * One entry per tab, in response order. The literal "Empty" marks a tab with no content. Each
     * fetch replaces the whole array, so fragments that fetch concurrently overwrite one another's
     * result with their own.
     */
    public static String[] details;
    /**
     * Filled in step with details from each item's "key_name", using the same index.
     */
    public static String[] keyNames;
    static PrefsHelper prefs = new PrefsHelper();
    int limit = 10;
    /**
     * Set only when loadExitAd ran for this instance; showExitDialog asks for confirmation only
     * when it is non-null.
     */
    private MaxInterstitialAd exitAd;
    LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);
        bannerContainer = findViewById(R.id.add);

        getOnBackPressedDispatcher().addCallback(this, backCallback);
        loadBannerAd();

        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // Counts networked openings of this screen and loads the exit ad on every fifth.
            // Starting from 0, four openings raise the count to 4; the fifth finds 4, resets it to
            // 0 and loads. Offline openings leave the count unchanged.
            if (prefs.getInt(Contet_Activity.this, "content_intertial_show") == 4) {
                prefs.putInt(Contet_Activity.this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefs.putInt(Contet_Activity.this, "content_intertial_show", prefs.getInt(Contet_Activity.this, "content_intertial_show") + 1);
            }
        }

        // The "main_one" preference selects the tab title pair: "daily" and "monthly" have their
        // own pairs, and any other value gets the yearly pair.
        if (prefs.getString(this, "main_one").equals("daily")) {
            tabTitles = new String[]{"இன்று", "நாளை"};
        } else if (prefs.getString(this, "main_one").equals("monthly")) {
            tabTitles = new String[]{"தமிழ் மாதம்", "ஆங்கில மாதம்"};
        } else {
            tabTitles = new String[]{"தமிழ் வருடம்", "ஆங்கில வருடம்"};
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageKey = bundle.getString("page");
            viaFrom = bundle.getString("via_from");
        }

        // Empties the shared arrays on every opening. If a later fetch then fails before assigning
        // new arrays, the pages show the no-internet image instead of entries left from an earlier
        // screen.
        details = new String[]{};
        keyNames = new String[]{};

        TextView title = findViewById(R.id.tit);
        System.out.println("_____nnnnnn" + viaFrom);
        title.setText(prefs.getString(this, "title") + " - " + prefs.getString(this, "rasi_tit"));
        // Stores the displayed header in the field; the local TextView of the same name shadows it
        // inside the rest of onCreate.
        this.title = title.getText().toString();


        TextView back_txt = findViewById(R.id.txt_back);
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }

        });

        TextView txt_share = findViewById(R.id.txt_share);
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Share_Message = "";
                // The bounds check keeps the last picked entry when the current tab has no entry
                // yet. For example, with two entries and currentTab 1, 2 - 1 >= 1 holds and
                // details[1] is used.
                if (details.length - 1 >= currentTab) {
                    currentDetail = details[currentTab];
                    System.out.println("======message : " + currentDetail);
                }
                // HTML entries are reduced to plain text and placed under the header. An "Empty"
                // entry leaves the message blank.
                if (!currentDetail.equals("Empty")) {
                    Spanned convDes = Html.fromHtml(currentDetail);
                    String destxt = convDes.toString();
                    Share_Message = title.getText().toString() + "\n\n" + destxt;
                }
                String text = Share_Message;
                Dialog shareDialog = new Dialog(Contet_Activity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                shareDialog.setContentView(R.layout.share_dialog);
                ListView share_list = shareDialog.findViewById(R.id.share_list);
                // Queried again on each tap, so the list reflects the apps installed at that
                // moment. The adapter reads the same shareActivities field.
                shareActivities = queryShareTargets();
                if (shareActivities != null) {
                    ShareAppAdapter shareAppAdapter = new ShareAppAdapter();
                    share_list.setAdapter(shareAppAdapter);
                    share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions match the adapter's, since both index the same list.
                            ResolveInfo info = (ResolveInfo) shareActivities.get(position);
                            shareVia(info, text);
                            shareDialog.dismiss();
                        }
                    });
                }
                shareDialog.show();
            }
        });

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new TabPagerAdapter());

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs take their titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Selected and unselected text get the same color, so the tab indicator alone shows the
        // selection.
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Selecting tab 1 here also fires onTabSelected through the ViewPager link, which updates
        // currentTab.
        if (pageKey.equals("two")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Strips every "Error msg" substring, then wraps the message between fixed text lines and
     * sends it either through a view URI to one specific package or as a SEND intent to the chosen
     * activity.
     */
    private void shareVia(ResolveInfo info, String message) {
        message = message.replace("Error msg", "");
        // For this one package, the text goes in the query of a send URI instead of an extra.
        if (info.activityInfo.packageName.equals("com.whatsapp")) {

            Intent sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            Uri uri = Uri.parse("whatsapp://send?text=" + "\u0b9a\u0bc1\u0b9f\u0bb0\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://app.example/share\n\n" + message + " \n" +
                    "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0b9a\u0bc1\u0b9f\u0bb0\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" +
                    "https://app.example/get");
            // setAction replaces the SEND action set above, and setData clears the type set
            // earlier. The intent therefore opens the URI with VIEW, restricted to that package.
            sendIntent.setAction("android.intent.action.VIEW");
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

        } else {
            // Other targets receive the text in EXTRA_TEXT. The explicit component taken from the
            // ResolveInfo skips the system chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\u0b9a\u0bc1\u0b9f\u0bb0\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://app.example/share\n\n" + message + " \n" +
                    "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0b9a\u0bc1\u0b9f\u0bb0\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" +
                    "https://app.example/get");
            shareIntent.setComponent(new ComponentName(
                    info.activityInfo.packageName, info.activityInfo.name));
            shareIntent.setType("text/*");
            startActivity(shareIntent);
        }
    }

    /**
     * Lists every activity that accepts a SEND of text/plain, in the order PackageManager returns
     * them. The extra text plays no part in matching, and an empty list gives an empty picker.
     */
    private List queryShareTargets() {
        List targets = new ArrayList<>();

        String text = "This is my text to send.";
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);

        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        targets = getPackageManager().queryIntentActivities(sendIntent, 0);
        return targets;
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter() {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's
            // fragment reaches the resumed state.
            super(getSupportFragmentManager(), 1
            );
        }

        @Override
        public Fragment getItem(int position) {
            // Page numbers are 1-based. Position 0 gives page 1, which reads details[0].
            return PageFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Follows the tab title pair chosen in onCreate, so the pager always has two pages
            // here.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Each instance fetches the whole set of entries itself and then renders only the entry at its
     * own page index.
     */
    public static class PageFragment extends Fragment {

        WebView web;
        private int pageIndex;

        public static PageFragment newInstance(int page) {
            Bundle arguments = new Bundle();
            arguments.putInt("ARG_PAGE", page);
            PageFragment pageFragment = new PageFragment();
            pageFragment.setArguments(arguments);
            return pageFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read from arguments rather than a constructor, so the value survives when the system
            // recreates the fragment.
            pageIndex = getArguments().getInt("ARG_PAGE");
        }

        public PageFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(
                    R.layout.fragment_page, container, false);

            web = view.findViewById(R.id.web);
            web.setLongClickable(false);

            // Returning true consumes the long press, which stops text selection in the web view.
            web.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            web.getSettings().setJavaScriptEnabled(true);

            web.setWebViewClient(new WebViewClient() {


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

                // Every link the page tries to follow opens in an outside browsable activity.
                // Returning true keeps the web view on the rendered entry.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent openUrl = new Intent();

                    openUrl.setAction(Intent.ACTION_VIEW);

                    openUrl.addCategory(Intent.CATEGORY_BROWSABLE);

                    openUrl.setData(Uri.parse(url));

                    startActivity(openUrl);

                    return true;

                }

            });
            Context context = requireContext();
            if (HoroscopeUtils.isNetworkAvailable(context)) {
                AVLoadingIndicatorView indicator = view.findViewById(R.id.avi);
                // Built during onCreateView on the main thread, so messages from the fetch thread
                // are handled on that thread.
                Handler mHandler = new Handler(Looper.myLooper()) {

                    // Hides the spinner, then picks one of three pages. With no entries at all it
                    // shows the no-internet image; with an "Empty" entry it shows the empty image;
                    // otherwise it wraps the entry in a page that uses the bundled font at 20px.
                    public void updateView(AVLoadingIndicatorView loadingView) {

                        loadingView.hide();
                        System.out.println("Date_value: g" + (pageIndex - 1));
                        if (details.length == 0) {
                            System.out.println("checking dagta " + "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/nointer.png></center></body></html>");

                            web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/nointer.png></center></body></html>", "text/html", "utf-8", null);
                        } else {
                            // An index past the end, for example pageIndex 2 when the response
                            // held one item, or a null entry left by a parse that stopped midway,
                            // is caught here and leaves the page blank.
                            try {

                                if (details[pageIndex - 1].equals("Empty")) {
                                    System.out.println("====hh summary :1 " + details[pageIndex - 1]);

                                    web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/empty.png></center></body></html>", "text/html", "utf-8", null);

                                } else {
                                    String summary = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>" + details[pageIndex - 1] + "<br></body></html>";
                                    System.out.println("====hh summary : " + summary);
                                    web.loadDataWithBaseURL("", summary, "text/html", "utf-8", null);
                                }
                            } catch (Exception ignored) {

                            }
                        }

                    }

                    @Override
                    public void handleMessage(Message msg) {

                        // The update is posted to the activity's UI thread while the fragment is
                        // attached.
                        Runnable runnable = () -> updateView(indicator);
                        // If the fragment has been detached by the time the fetch finishes, the
                        // update runs directly on this handler's thread.
                        android.app.Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(runnable);
                        } else {
                            runnable.run();
                        }
                    }
                };

                // Does the blocking request off the main thread. It posts the "main_one" category
                // as "action" and the "main_two" sign as "get_rasi".
                new Thread() {
                    public void run() {

                        try {
                            System.out.println("feedback_update_thread starts");
                            ApiClient httpCon = new ApiClient();
                            String url = HoroscopeUtils.rasiUrl;
                            JSONObject data = new JSONObject();
                            try {
                                data.put("action", "" + prefs.getString(getActivity(), "main_one"));
                                data.put("get_rasi", "" + prefs.getString(getActivity(), "main_two"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String jsonString = httpCon.post(url, data);
                            System.out.println("response : " + jsonString);
                            try {
                                // The response must be a JSON array of objects that each carry
                                // "detail" and "key_name". Any other shape throws here and leaves
                                // the earlier arrays in place.
                                JSONArray jsonArray = new JSONArray(jsonString);
                                System.out.println("Update===1" + jsonString);

                                // Iterate through the JSONArray
                                keyNames = new String[jsonArray.length()];
                                // Both arrays are allocated before the loop. If a later item lacks
                                // a key, the rest of the slots stay null.
                                details = new String[jsonArray.length()];
                                System.out.println("Date_value:" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Get the JSONObject at index i
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Extract information from the JSONObject
                                    details[i] = jsonObject.getString("detail");
                                    keyNames[i] = jsonObject.getString("key_name");
                                    System.out.println("Date_value:" + details[i]);
                                }
                            } catch (JSONException ignored) {
                            }
                            System.out.println("feedback_update_thread ends");
                        } catch (Exception ignored) {

                        }
                        // Sent whether the request succeeded or failed, so the spinner always
                        // stops and the page always renders from whatever details holds.
                        mHandler.sendEmptyMessage(0);
                    }
                }.start();

            } else {
                // When offline, no request is made and the no-internet image appears at once; the
                // spinner is left as the layout defines it.
                web.loadDataWithBaseURL("", "<!DOCTYPE html> <html><body><center><img align=middle src=file:///android_asset/nointer.png></center></body></html>", "text/html", "utf-8", null);

            }
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the web view along with the fragment.
            web.destroy();
        }
    }

    /**
     * Creates the interstitial and starts loading it without showing it. showExitDialog shows it
     * once the user confirms leaving.
     */
    public void loadExitAd() {
        // Create the interstitial ad instance.
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);

        // Set the ad listener.
        exitAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            // Closing a shown ad ends the activity, so the user lands where confirming the exit
            // would have taken them.
            @Override
            public void onAdHidden(MaxAd ad) {
                // Handle ad hidden event
                finish();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A failed display also ends the activity, so the exit is never blocked by the ad.
                finish();

            }
        });
        // Start loading the ad now.
        exitAd.loadAd();
    }


    /**
     * Caches a share row's views on the row itself, so recycled rows skip the view lookups.
     */
    static class ShareViewHolder {
        TextView appName;
        TextView appPackageName;
        ImageView icon;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On the first tab it clears the "via" preference and then either asks for confirmation, when
     * an exit ad exists, or finishes at once. On any other tab it only switches back to tab 0, so
     * a back press from tab 1 takes two presses to leave.
     */
    public void showExitDialog() {

        if (currentTab == 0) {
            prefs.putString(this, "via", "");
            if (exitAd != null) {
                Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // Touching outside does not close the dialog; only the two buttons do.
                dialog.setCanceledOnTouchOutside(false);
                Button yesButton = dialog.findViewById(R.id.yes_btn);
                Button noButton = dialog.findViewById(R.id.no_btn);
                yesButton.setText("ஆம்");
                noButton.setText("இல்லை");
                dialog.show();
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // If the ad has not finished loading by the time the user confirms, the
                        // activity finishes without it.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        } else {
            // The tab listener sets currentTab back to 0, so the next back press takes the leaving
            // branch.
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Requests a full-width banner at the dimension's height. The view is added to the container
     * only after it loads, and the container is hidden when offline.
     */
    public void loadBannerAd() {

        if (HoroscopeUtils.isNetworkAvailable(this)) {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            final int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first keeps a single banner in the container if the load callback
                    // fires more than once.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    System.out.println("---Banner onAdLoadFailed " + s);
                    System.out.println("---Banner onAdLoadFailed " + maxError.getCode());
                    System.out.println("---Banner onAdLoadFailed " + maxError.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                    // defines adViews expanded state
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    // defines adViews collapsed state
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Shows icon, label and package name for each entry of shareActivities, the same list that the
     * item click handler indexes.
     */
    class ShareAppAdapter extends BaseAdapter {

        PackageManager packageManager = getPackageManager();

        @Override
        public int getCount() {
            return shareActivities.size();
        }

        @Override
        public Object getItem(int position) {
            return shareActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder shareViewHolder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                shareViewHolder = new ShareViewHolder();
                convertView = LayoutInflater.from(Contet_Activity.this).inflate(R.layout.layout_share_app, parent, false);
                shareViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_logo);
                shareViewHolder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
                shareViewHolder.appPackageName = (TextView) convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(shareViewHolder);
            } else {
                shareViewHolder = (ShareViewHolder) convertView.getTag();
            }
            ResolveInfo info = (ResolveInfo) shareActivities.get(position);
            shareViewHolder.icon.setImageDrawable(info.loadIcon(packageManager));
            shareViewHolder.appName.setText(info.loadLabel(packageManager));
            shareViewHolder.appPackageName.setText(info.activityInfo.packageName);
            return convertView;
        }
    }
}
