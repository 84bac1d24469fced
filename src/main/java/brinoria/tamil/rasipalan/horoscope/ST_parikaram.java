/*
 * Shows the HTML text stored for one title in the parikaram table inside a WebView, and adds copy,
 * share and back controls around it. onCreate reads the title from the launching intent, queries
 * its details column once, renders it, and keeps it in the details field. Both the clipboard text
 * and the share text are built from that field. A share tap fills shareTargets, which
 * ShareAppAdapter and the list's item click then read by position. A bottom banner ad and, on some
 * online visits, an exit interstitial run alongside; the back callback shows a confirmation dialog
 * and then the interstitial before finishing.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ST_parikaram extends AppCompatActivity {

    WebView webView;
    /**
     * Copied from titleName in onCreate; shown as the header text and sent as EXTRA_SUBJECT by
     * both share branches.
     */
    String shareSubject = "";
    /**
     * Filled from the launch extras "title" and "title1"; details holds the HTML read from the
     * database and is reused by the copy and share buttons.
     */
    String pageTitle, titleName, details;
    /**
     * Table name spliced into the first CREATE statement in onCreate.
     */
    String calendarTable = "noti_cal";
    /**
     * Raw list of ResolveInfo entries, refilled on each share tap; the adapter and item click
     * index into it, so it must be set before the adapter is attached.
     */
    List shareTargets;
    /**
     * Stays null unless loadExitAd ran during this visit; the back callback treats null as finish
     * at once, with no dialog.
     */
    private MaxInterstitialAd exitAd;
    /**
     * Held only so onDestroy can destroy the banner.
     */
    private MaxAdView bannerAdView;
    LinearLayout bannerContainer;
    SQLiteDatabase database;
    FloatingActionButton bookButton;
    DatabaseHelper dbHelper;
    /**
     * Backs the visit counter stored under content_intertial_show, which decides when the exit ad
     * is loaded.
     */
    PrefsHelper prefsHelper = new PrefsHelper();
    int threshold = 10;

    /**
     * Enabled from creation, so every back press, including the header close control, lands here
     * instead of the default finish.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (exitAd != null) {
                // Dialog theme with no title bar; the noti_exit_dia layout must contain yes_btn,
                // no_btn and editText1, otherwise the lookups return null and the setText calls
                // below throw.
                final Dialog dialog = new Dialog(ST_parikaram.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);

                // Tapping outside does not close the dialog; only the two buttons do.
                dialog.setCanceledOnTouchOutside(false);
                Button okBtn = (Button) dialog.findViewById(R.id.yes_btn);
                Button cancelBtn = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView exit_txt = (AppCompatTextView) dialog.findViewById(R.id.editText1);

                // Button labels are set in code, replacing whatever text the layout holds.
                okBtn.setText("ஆம்");

                cancelBtn.setText("இல்லை");

                dialog.show();

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        dialog.dismiss();
                        // The dialog is dismissed before the ad shows. finish() comes later, from
                        // the ad's onAdHidden, or at once if the ad is not ready.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });

                // Cancel only closes the dialog and the activity stays open; the callback remains
                // enabled, so the next back press asks again.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        dialog.dismiss();
                    }
                });
            } else {
                // No exit ad was loaded for this visit, so back closes the screen at once.
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can't be requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.st_lay1);

        dbHelper = new DatabaseHelper(this);

        bookButton = findViewById(R.id.btn_book);
        // The book button from the shared layout is hidden on this screen.
        bookButton.setVisibility(View.GONE);

        // Binding the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Private database opened here and closed in onDestroy.
        this.database = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        // IF NOT EXISTS turns these three statements into no-ops once the tables exist, so
        // changing a column list here does not alter a table already on the device.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS " + this.calendarTable + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        this.database.execSQL("CREATE TABLE IF NOT EXISTS  save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");
        this.database.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");

        webView = findViewById(R.id.web);
        // Consuming long clicks and disabling them keeps long presses from starting text selection
        // or a context menu in the page.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);

        bannerContainer = findViewById(R.id.add);

        loadBannerAd();

        // Offline visits neither move the counter nor load an exit ad.
        if (HoroscopeUtils.isNetworkAvailable(ST_parikaram.this)) {
            // Values below 4 are incremented, and a visit that finds 4 resets the counter to 0 and
            // loads the ad. Starting from 0, visits one to four raise it to 4, and the fifth
            // online visit loads the interstitial.
            if (prefsHelper.getInt(this, "content_intertial_show") == 4) {
                prefsHelper.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefsHelper.putInt(this, "content_intertial_show", prefsHelper.getInt(this, "content_intertial_show") + 1);
            }
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras both titles stay null; String.valueOf below then turns a null titleName
        // into the text "null" for the lookup.
        if (extras != null) {
            pageTitle = extras.getString("title");
            titleName = extras.getString("title1");
        }

        shareSubject = titleName;


        // Replaces the listener set earlier with one of the same behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        Typeface baamini_font = Typeface.createFromAsset(getAssets(), "baamini.ttf");
        android.widget.TextView mtitle = findViewById(R.id.sticky);
        mtitle.setText(shareSubject);
        // JavaScript is enabled for the HTML taken from the database.
        webView.getSettings().setJavaScriptEnabled(true);

        // Quotes in the title are doubled so they stay inside the SQL literal
        Cursor c = dbHelper.query("select details from parikaram where  Title_name2='" + String.valueOf(titleName).replace("'", "''") + "'");

        // Only the first matching row is read, and getColumnIndexOrThrow throws if the result has
        // no details column.
        c.moveToFirst();
        details = c.getString(c.getColumnIndexOrThrow("details"));
        c.close();

        // Wraps the stored fragment in a minimal page, with a line break before it, so the WebView
        // gets a full document.
        String mailData = "<!DOCTYPE html> <html><head> </head> <body ><br>" + details + "</body></html>";

        // Loaded with an empty base URL and no history URL, as HTML decoded as UTF-8, so non-ASCII
        // text renders correctly.
        webView.loadDataWithBaseURL("", mailData, "text/html", "utf-8", null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Each link tapped in the page goes to an external ACTION_VIEW intent with the
                // browsable category. Returning true stops the WebView from navigating itself, so
                // the view keeps showing the stored text.
                Intent in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.setData(Uri.parse(url));
                startActivity(in);
                return true;
            }

            // Load errors are ignored, leaving whatever the WebView has drawn.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });



        // The layout's btn_close button serves as the copy button; its icon is text drawn by
        // createTextBitmap at the txt_25 size in white.
        FloatingActionButton copyButton = findViewById(R.id.btn_close);
        copyButton.setImageBitmap(createTextBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clipboard text is a fixed lead-in, then the plain text of details, then a
                // fixed closing line; Html.fromHtml drops the tags, so only readable text is
                // copied.
                String copyText = "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/today\n\n"
                        + Html.fromHtml(details).toString()
                        + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/app";
                System.out.println("---gg result : " + copyText);
                // Setting the primary clip replaces whatever the clipboard held; the label is
                // metadata and is not part of the pasted text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label", copyText);
                clipboard.setPrimaryClip(clip);
                HoroscopeUtils.showToast(ST_parikaram.this, "தகவல் நகலெடுக்கப்பட்டது");

            }
        });

        TextView tVBack = findViewById(R.id.close_butt);
        // The header close control goes through the dispatcher, so it runs backPressedCallback and
        // gets the same dialog and exit ad as the system back button.
        tVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        FloatingActionButton shareButton = findViewById(R.id.fab_share);

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from details on each tap, so the shared text matches the text on screen.
                final String text = Html.fromHtml(details).toString();
                final Dialog dialog = new Dialog(ST_parikaram.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView share_list = dialog.findViewById(R.id.share_list);
                // Share targets are queried afresh each time the dialog opens, so apps installed
                // in the meantime show up.
                shareTargets = queryShareTargets();
                // When the list is null, the dialog still opens, with an empty list.
                if (shareTargets != null) {
                    share_list.setAdapter(new ShareAppAdapter());
                    share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            // Positions line up with shareTargets because the adapter returns its
                            // entries in the same order.
                            shareToApp((ResolveInfo) shareTargets.get(pos), text);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });


    }

    // Share the text with the chosen app; WhatsApp gets it through its send URI
    private void shareToApp(ResolveInfo packInfo, String text) {
        // Removes every occurrence of the literal text Error msg before the text is wrapped.
        text = text.replace("Error msg", "");
        // Matched by exact package name; any other package takes the explicit-component branch.
        if (packInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            Uri screenshotUri = Uri.parse("whatsapp://send?text=\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/today\n\n"
                    + text
                    + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/app");
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(screenshotUri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            // Explicit intent aimed at the activity chosen from the ResolveInfo, carrying the same
            // lead-in, text and closing line as EXTRA_TEXT.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            i.putExtra(Intent.EXTRA_TEXT, "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/today\n\n"
                    + text
                    + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://links.example/app");
            i.setComponent(new ComponentName(packInfo.activityInfo.packageName, packInfo.activityInfo.name));
            // The component is explicit, so resolution does not depend on this wildcard type.
            i.setType("text/*");
            startActivity(i);
        }
    }

    /**
     * Asks the package manager for every activity that accepts ACTION_SEND with text/plain, using
     * no flags; the sample EXTRA_TEXT does not affect matching.
     */
    private List queryShareTargets() {
        List shareTargets = new ArrayList();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");
        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    /**
     * Caches a row's three child views on the row through setTag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appPackage;

        ViewHolder() {
        }
    }

    /**
     * Reads shareTargets directly, so getCount needs a non-null list; the share click attaches the
     * adapter only after its null check.
     */
    class ShareAppAdapter extends BaseAdapter {
        /**
         * Taken once when the adapter is built, which happens once per dialog.
         */
        PackageManager packageManager = ST_parikaram.this.getPackageManager();

        public ShareAppAdapter() {
        }

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int i) {
            return shareTargets.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means a new row is inflated and a holder attached to it; otherwise the
            // holder stored in the tag is reused.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(ST_parikaram.this).inflate(R.layout.layout_share_app, viewGroup, false);
                viewHolder.appIcon = view.findViewById(R.id.iv_logo);
                viewHolder.appName = view.findViewById(R.id.tv_app_name);
                viewHolder.appPackage = view.findViewById(R.id.tv_app_package_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ResolveInfo resolveInfo = (ResolveInfo) shareTargets.get(i);
            // Icon and label are loaded through the package manager each time a row is bound; the
            // third field shows the package name.
            viewHolder.appIcon.setImageDrawable(resolveInfo.loadIcon(this.packageManager));
            viewHolder.appName.setText(resolveInfo.loadLabel(packageManager));
            viewHolder.appPackage.setText(resolveInfo.activityInfo.packageName);
            return view;
        }
    }

    /**
     * Draws a string into a bitmap exactly as big as its text, used here as a button icon.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        // Bold is derived from the paint's current typeface.
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
        // Ascent is negative above the baseline, so negating it gives the distance from the top to
        // the baseline. With an ascent of -20 and a descent of 5, the bitmap is 25 high and the
        // text is drawn at y 20.
        float baseline = -paint.ascent();
        float width = paint.measureText(text) + 0.0f;
        float height = baseline + paint.descent() + 0.0f;
        // The casts truncate, so a measured width of 40.7 becomes 40. Empty text gives width 0,
        // which Bitmap.createBitmap rejects, so callers must pass non-empty text.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0f, baseline, paint);
        return bitmap;
    }

    public void loadExitAd() {

        // The ad unit id comes from string resources, and the ad is tied to this activity.
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);

        exitAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            // Finishing here completes the exit flow that the yes button started, once the user
            // closes the ad.
            @Override
            public void onAdHidden(MaxAd ad) {
                finish();
            }

            // After a load failure exitAd stays set but is never ready, so the yes button finishes
            // directly.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            // If the ad fails to show, the activity still closes, so choosing to exit always ends
            // the screen.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                finish();
            }
        });

        // Load the ad
        exitAd.loadAd();
    }

    public void loadBannerAd() {

        // Offline, no banner is created and its container is hidden.
        if (HoroscopeUtils.isNetworkAvailable(ST_parikaram.this)) {
            MaxAdView bannerAd = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), ST_parikaram.this);
            // Kept in the field only so onDestroy can release it.
            bannerAdView = bannerAd;
            // Height comes from the banner_height dimension; the width fills the parent.
            int bannerHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
            bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
            bannerAd.loadAd();

            // Set listener to handle ad events
            bannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Replace the container's content with the banner
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerAd);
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
                    // Failures are only printed, and the container keeps whatever it held before.
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the database handle opened in onCreate, then the ad objects, before the
        // superclass teardown runs.
        if (database != null) {
            database.close();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (exitAd != null) {
            exitAd.destroy();
        }
        super.onDestroy();
    }


}
