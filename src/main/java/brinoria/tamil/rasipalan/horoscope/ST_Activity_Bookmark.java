/*
 * Shows one row of the local save_noti table, chosen by an id from the launching intent or else
 * the one kept in PrefsHelper, and finishes when no row has that id. The message is loaded as a
 * page when it begins with "http" and is otherwise wrapped in HTML. Link taps go to the static
 * openLink, which routes by URL to store, shop or browser-tab screens. Floating buttons toggle
 * whether the title and message pair is saved, copy a share text, and list ACTION_SEND targets for
 * shareToApp. Every back press passes through backCallback, which, when the exit interstitial from
 * loadExitAd exists, asks for confirmation before finishing.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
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
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import quadevik.QuadeVikUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.diya.DiyaUtils;
import app.diya.DiyaSharedPreference;

import app.notify.TextFormatter;
import app.notify.PrefsHelper;

import app.util.BookStoreUtils;

import java.util.ArrayList;
import java.util.List;

import brinoria.book.store.library.activity.BrinoriaBookStore_Books_View;
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import brinoria.diya_library.activity.DiyaActivitySplashScreen;
import brinoria.pdf.store.library.WebDetailsSingle;

public class ST_Activity_Bookmark extends AppCompatActivity {

    WebView webView;

    /**
     * Its image is a text bitmap from createTextBitmap. It switches between "சேமி" and "நீக்கு" to
     * follow whether the current title and message pair has a row in save_noti.
     */
    FloatingActionButton bookmarkButton;
    /**
     * The private "myDB" database, opened in onCreate and shared by the lookups there and by the
     * bookmark click handler.
     */
    SQLiteDatabase mydatabase;
    /**
     * Receives the banner view only after the banner loads, and is hidden when loadBannerAd finds
     * no network.
     */
    LinearLayout bannerContainer;
    /**
     * Filled from the save_noti row in onCreate. Together they are the key the bookmark button
     * uses to save or delete; message is also the content that is shown, copied and shared.
     */
    String title, message;
    /**
     * noti_id selects the save_noti row. Each value is taken from the intent extras when non-zero
     * and from PrefsHelper otherwise, and only noti_add is written back to PrefsHelper.
     */
    int noti_id, noti_add;
    /**
     * Stays null when onCreate finds no network, and back then finishes without the confirmation
     * dialog.
     */
    private MaxInterstitialAd exitnotiAd;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * A copy of title, shown in the sticky header and used as EXTRA_SUBJECT in shareToApp.
     */
    String msg_title = "";
    /**
     * When an exit interstitial object exists, back asks for confirmation instead of closing.
     * Choosing yes shows the ad when it is ready, and the activity finishes in onAdHidden (or at
     * once, without a ready ad or when it fails to show); choosing no only
     * dismisses the dialog. With no ad object, back finishes at once.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (exitnotiAd != null) {
                // The dialog ignores outside touches, so it closes only through one of its two
                // buttons or a back press on the dialog itself.
                Dialog dialog = new Dialog(ST_Activity_Bookmark.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                dialog.setCanceledOnTouchOutside(false);

                Button yes_btn = dialog.findViewById(R.id.yes_btn);
                Button no_btn = dialog.findViewById(R.id.no_btn);
                AppCompatTextView editText1 = dialog.findViewById(R.id.editText1);
                // The button labels are set here in code, so they replace whatever text the
                // noti_exit_dia layout holds.
                yes_btn.setText("ஆம்");
                no_btn.setText("இல்லை");
                dialog.show();

                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (exitnotiAd.isReady()) {
                            exitnotiAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                no_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay1);
        // The callback is registered with this activity as owner and is enabled from the start. It
        // therefore receives every back press sent to the dispatcher, including the ones the close
        // text and the saved-notice dialog trigger through
        // getOnBackPressedDispatcher().onBackPressed().
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        bookmarkButton = findViewById(R.id.btn_book);
        bookmarkButton.setVisibility(View.VISIBLE);
        // Both CREATE TABLE IF NOT EXISTS statements run before any query, so on a first run the
        // select below finds an empty table rather than a missing one. save_noti has an
        // AUTOINCREMENT id and five VARCHAR columns, of which this screen writes only title and
        // message.
        mydatabase = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS  " + "save_noti" + " (" + "id" + " integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "title" + " VARCHAR," + "message" + " VARCHAR," + "type" + " VARCHAR," + "bm" + " VARCHAR," + "ntype" + " VARCHAR);");

        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");
        webView = findViewById(R.id.web);
        // Returning true consumes the long press, and setLongClickable(false) below turns it off
        // as well. The WebView's own long-press handling, such as text selection, therefore does
        // not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        webView.setLongClickable(false);
        bannerContainer = findViewById(R.id.add);
        // loadBannerAd checks the network itself and hides the container when offline.
        loadBannerAd();
        // Without a network the exit interstitial is never created, so exitnotiAd stays null.
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            loadExitAd();
        }

        // Bundle.getInt returns 0 for a missing key, so a missing extra and an explicit 0 both
        // fall back to PrefsHelper. Example: extras with idd=5 and no Noti_add give noti_id 5 and
        // noti_add from the stored "Noti_add". With no extras at all, both fields keep their
        // default 0 and the query below uses id 0. Rows inserted without an explicit id never get
        // 0, since SQLite starts AUTOINCREMENT keys at 1, so the activity then finishes.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            int noti_id = bundle.getInt("idd");
            int noti_add = bundle.getInt("Noti_add");
            if (noti_id != 0) {
                this.noti_id = noti_id;
            } else {
                this.noti_id = prefs.getInt(getApplicationContext(), "Noti_id");
            }

            if (noti_add != 0) {
                // A non-zero Noti_add is stored so that a later open without that extra reuses it.
                this.noti_add = noti_add;
                prefs.putInt(getApplicationContext(), "Noti_add", this.noti_add);
            } else {
                this.noti_add = prefs.getInt(getApplicationContext(), "Noti_add");
            }
        }

        // noti_id is an int, so the concatenation yields a plain numeric literal such as "where id
        // =5 ".
        Cursor cursor = mydatabase.rawQuery("select * from " + "save_noti" + " where id =" + noti_id + " " + "", null);
        // With no such row (no id given, or the saved entry was removed) there is nothing to show.
        if (!cursor.moveToFirst()) {
            cursor.close();
            finish();
            return;
        }
        System.out.println(noti_id + " ddddd " + cursor.getCount());
        // Both columns exist by the CREATE TABLE above, so getColumnIndexOrThrow finds them; a
        // NULL value comes back as null.
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        msg_title = title;

        // The saved state is judged by content, not by id. The row just read carries this same
        // pair, so the count is at least one whenever title and message are non-null, and "நீக்கு"
        // shows on open. A NULL column would be passed as the text "null" by String.valueOf and
        // would match nothing.
        Cursor cursor2 = mydatabase.rawQuery("select * from save_noti where title =? and message=?", new String[]{String.valueOf(title), String.valueOf(message)});
        cursor2.moveToFirst();

        if (cursor2.getCount() == 0) {
            bookmarkButton.setImageBitmap(createTextBitmap("சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        } else {
            bookmarkButton.setImageBitmap(createTextBitmap("நீக்கு", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        }

        // Each tap counts the matching rows again instead of trusting the label, so the toggle
        // follows the table. Example: with zero rows, a tap inserts one row and shows the notice
        // dialog; the next tap finds that row and deletes every row with this pair.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor chk_BM = mydatabase.rawQuery("select * from save_noti where title =? and message=?", new String[]{String.valueOf(title), String.valueOf(message)});
                chk_BM.moveToFirst();

                if (chk_BM.getCount() == 0) {
                    bookmarkButton.setImageBitmap(createTextBitmap("நீக்கு", getResources().getDimension(R.dimen.txt_25), Color.WHITE));

                    // Only title and message are filled. The new row gets the next AUTOINCREMENT
                    // id and NULL in type, bm and ntype.
                    mydatabase.execSQL("INSERT INTO save_noti" + "(title,message) values (?,?);", new Object[]{String.valueOf(title), String.valueOf(message)});
                    // A full-screen translucent dialog built from nodate_dia. setLayout with
                    // MATCH_PARENT makes its window fill the screen.
                    Dialog no_rem_dia = new Dialog(ST_Activity_Bookmark.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    no_rem_dia.setContentView(R.layout.nodate_dia);
                    no_rem_dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    Button btnSet = (Button) no_rem_dia.findViewById(R.id.btnSet);
                    Button btnok = (Button) no_rem_dia.findViewById(R.id.btnok);
                    TextView txt = (TextView) no_rem_dia.findViewById(R.id.head_txt);
                    TextView editText1 = (TextView) no_rem_dia.findViewById(R.id.editText1);

                    btnSet.setText("வெளியேற");
                    btnok.setText("தொடர");
                    txt.setText("அறிவிப்பு");
                    editText1.setText("இந்த தகவல் சேமிக்கப்பட்டது, சேமித்த தகவல்களை பார்க்க அறிவிப்புகள் பக்கத்தில் உள்ள சேமித்த அறிவிப்புகள் Button-ஐ கிளிக் செய்யவும்.");
                    btnSet.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View view) {

                            no_rem_dia.dismiss();
                            // Goes through the dispatcher rather than finish(), so backCallback
                            // decides, and the exit confirmation appears whenever an ad object
                            // exists.
                            getOnBackPressedDispatcher().onBackPressed();

                        }

                    });

                    btnok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            no_rem_dia.dismiss();
                        }
                    });

                    // Shown only after both button listeners are attached.
                    no_rem_dia.show();

                } else {
                    bookmarkButton.setImageBitmap(createTextBitmap("சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));

                    // The delete matches by pair, so it also removes the row whose id opened this
                    // screen. Opening that id again later finds no row and finishes.
                    mydatabase.execSQL("delete from save_noti where title=? and message=?", new Object[]{String.valueOf(title), String.valueOf(message)});
                    Toast.makeText(ST_Activity_Bookmark.this, "தகவல் நீக்கப்பட்டது", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This listener replaces the one set earlier in onCreate and has the same behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        TextView txt_title = findViewById(R.id.sticky);

        // msg_title was set from the row's title above, so the header shows that title.
        txt_title.setText(msg_title);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for both paths below, the remote page and the wrapped HTML.
        webSettings.setJavaScriptEnabled(true);
        String pishBlock = "";

        // Example: a message starting with "https" has "http" as its first four characters and is
        // loaded as a URL, while "<p>Hi" gives "<p>H" and is wrapped as HTML. Messages shorter
        // than four characters leave pishBlock empty and take the HTML path. The match is
        // case-sensitive, so a message starting "HTTP" is also wrapped.
        String url = message;
        final String frontUrl = "http";
        if (url.length() >= 4) {
            pishBlock = url.substring(0, 4);
        }

        // The wrapper sets 20px text for body and tables and declares a 'bamini' font face from
        // the baamini.ttf asset. It puts a line break before the message, which is inserted as raw
        // HTML.
        String noti_data = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>" + message + "</body></html>";

        if (pishBlock.equals(frontUrl)) {
            webView.loadUrl(message);

        } else {
            // Loads the wrapped HTML as text/html with utf-8 decoding and an empty base URL; the
            // final null leaves no history URL.
            webView.loadDataWithBaseURL("", noti_data, "text/html", "utf-8", null);

        }
        // A page start shows a progress dialog and a page finish dismisses
        // HoroscopeUtils.progressDialog. Exceptions from either are swallowed, so a WebView
        // callback does not end the screen.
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
                    HoroscopeUtils.showProgressDialog(ST_Activity_Bookmark.this, "ஏற்றுகிறது. காத்திருக்கவும் ", Boolean.TRUE).show();
                } catch (Exception ignored) {
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }


            // openLink always returns true, so every link tap is handled outside this WebView and
            // the first loaded page stays on screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(ST_Activity_Bookmark.this, url);
            }

        });
        // The copy button carries "நகல்" drawn as a bitmap, because the FloatingActionButton shows
        // an image rather than text.
        FloatingActionButton totle_btn = findViewById(R.id.btn_close);
        totle_btn.setImageBitmap(createTextBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        totle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied text is the message, turned from HTML into plain text by
                // Html.fromHtml and passed through TextFormatter.format(0, ...), placed between
                // two fixed text blocks. Unlike shareToApp, this path does not remove "Error msg"
                // from the message.
                String txtShare = "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app\n\n" + TextFormatter.format(0, Html.fromHtml(message).toString()) + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app";

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                // "text label" is the clip's description, not part of the pasted text.
                ClipData clip = ClipData.newPlainText("text label", txtShare);
                clipboard.setPrimaryClip(clip);

                HoroscopeUtils.showToast(ST_Activity_Bookmark.this, "தகவல் நகலெடுக்கப்பட்டது");
            }
        });

        TextView close_butt = findViewById(R.id.close_butt);

        close_butt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Takes the same route as the system back button, so the exit confirmation applies
                // here too.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        FloatingActionButton shareButton = findViewById(R.id.fab_share);
        shareButton.setVisibility(View.VISIBLE);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HTML message is reduced to plain text once per tap and captured for the
                // list's click listener.
                final String messageText = Html.fromHtml(message).toString();

                final Dialog dialog = new Dialog(ST_Activity_Bookmark.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.share_dialog);
                ListView shareList = dialog.findViewById(R.id.share_list);
                // The result is stored in the shareApps field because ShareAppAdapter and the
                // click listener both read that field. It must therefore be assigned before the
                // adapter is built.
                shareApps = queryShareApps();

                // queryIntentActivities returns an empty list, not null, when nothing matches, and
                // the dialog then opens with an empty list.
                if (null != shareApps) {
                    ShareAppAdapter adapter = new ShareAppAdapter();
                    shareList.setAdapter(adapter);
                    shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes the same shareApps list the adapter displays. The
                            // dialog closes after the share intent has been started.
                            shareToApp((ResolveInfo) shareApps.get(i), messageText);
                            dialog.dismiss();

                        }
                    });

                }
                dialog.show();
            }
        });
    }

    /**
     * Where a tapped link of a saved or received notification goes: the PDF store, the book store,
     * the shop or a browser tab. Always true, so the WebView never follows a link itself.
     */
    static boolean openLink(AppCompatActivity activity, String url) {
        // Used only by the shop fallback below; the store branch makes its own PrefsHelper.
        PrefsHelper prefs = new PrefsHelper();

        System.out.println("==== tc noti url : "+url);

        // Without a network no route is taken and only a toast appears. True is still returned, so
        // the WebView stays on its page.
        if (!HoroscopeUtils.isNetworkAvailable(activity)) {
            HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
        } else {
            // Routes are tried in order: any URL containing the store host first, then URLs
            // starting with the shop prefix, then everything else to a custom tab. Inside the
            // store route, the pdf_store path goes to WebDetailsSingle and other paths go to the
            // book store screens.
            if (url.contains("shelf.example/")) {
                if (url.contains("shelf.example/pdf_store")) {
                    // Before WebDetailsSingle starts, QuadeVikUtils is given a colour, the "ta"
                    // locale, a campaign name, the parent activity class name and an empty
                    // category. The URL passed on gets "&close=0" appended.
                    QuadeVikUtils.setColorCode(activity, "#f96364");
                    QuadeVikUtils.setLocale(activity, "ta");
                    QuadeVikUtils.setCampaign(activity, "RASIPALANGAL");
                    QuadeVikUtils.setOpenToParentActivity(activity, "brinoria.tamil.rasipalan.horoscope.Main_Activity");
                    QuadeVikUtils.setCategoryValue(activity, "");
                    activity.startActivity(new Intent(activity, WebDetailsSingle.class).putExtra("url", url + "&close=0"));
                } else {
                    if (!url.isEmpty()) {
                        PrefsHelper bookStorePrefs = new PrefsHelper();
                        // The full URL is saved under app_url before any routing below, whichever
                        // screen is chosen.
                        bookStorePrefs.putString(activity, "app_url", url);
                        // Strip the store host so that only the page path and its query remain
                        String path = url.contains("https://www.") ? (url.contains("/shelf/") ? url.replaceAll("https://www.shelf.example/shelf/", "") : url.replaceAll("https://www.shelf.example/", "")) : (url.contains("https://") ? url.replaceAll("https://shelf.example/shelf/", "") : url.replaceAll("shelfapp://shelf.example/", ""));
                        // Example: a stripped path "list.php?a=1&b=2&grid" splits on "&"
                        // into three parts. With more than two parts, the text after
                        // ".php?" ("a=1&b=2&grid") is saved as books_campaign, and the
                        // last part, "grid", picks the list screen. Two parts or fewer, or
                        // an empty path, go to BookStoreUtils.showWebDialog with the full URL.
                        if (!path.isEmpty()) {
                            String[] myList = path.split("\\&");
                            Log.i("dragon_test", "newdata  : " + myList.toString());
                            Log.i("dragon_test", "newdata length : " + myList.length);
                            if (myList.length > 2) {
                                String[] typesLists = path.trim().split("\\.php\\?");
                                bookStorePrefs.putString(activity, "books_campaign", "" + typesLists[1]);
                                // Only the last "&" part is checked. "single" and
                                // "view_order" both open the book view, the latter with
                                // callFrom set to MainIndex; any other ending goes to
                                // showWebDialog.
                                if (myList[myList.length - 1].contains("single")) {
                                    Intent intent = new Intent(activity, BrinoriaBookStore_Books_View.class);
                                    activity.startActivity(intent);
                                } else if (myList[myList.length - 1].contains("grid")) {
                                    Intent intent = new Intent(activity, BrinoriaBookStore_Books_list.class);
                                    // the grid titles itself from books_title, which only in-app taps write
                                    bookStorePrefs.remove(activity, "books_title");
                                    activity.startActivity(intent);
                                } else if (myList[myList.length - 1].contains("view_order")) {
                                    Intent intent = new Intent(activity, BrinoriaBookStore_Books_View.class);
                                    intent.putExtra("callFrom", "MainIndex");
                                    activity.startActivity(intent);
                                } else {
                                    BookStoreUtils.showWebDialog(activity, "", url);
                                }
                            } else {
                                BookStoreUtils.showWebDialog(activity, "", url);
                            }
                        } else {
                            BookStoreUtils.showWebDialog(activity, "", url);
                        }
                    }
                }
            } else if (url.startsWith("https://crafts.example/")) {
                // The bare shop root opens DiyaActivitySplashScreen with activity_from "home"
                // after DiyaUtils.init.
                if (url.equals("https://crafts.example/")) {
                    if (!HoroscopeUtils.isNetworkAvailable(activity)) {
                        HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
                        return true;
                    }

                    DiyaUtils.init(activity);
                    Intent intent = new Intent(activity, DiyaActivitySplashScreen.class);
                    intent.putExtra("activity_from", "home");
                    activity.startActivity(intent);

                } else if (url.contains("single-product.php")) {
                    // Product pages go to DiyaUtils.openProduct with false as the third argument.
                    // Any exception is printed, and the tap otherwise does nothing.
                    if (!HoroscopeUtils.isNetworkAvailable(activity)) {
                        HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
                        return true;
                    }

                    try {
                        DiyaUtils.init(activity);
                        DiyaUtils.openProduct(activity, url, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("index.php")) {
                    // index.php links take the same splash start as the root, after the URL is
                    // stored under deeplink_url in DiyaSharedPreference.
                    if (!HoroscopeUtils.isNetworkAvailable(activity)) {
                        HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
                        return true;
                    }

                    DiyaUtils.init(activity);
                    DiyaSharedPreference dsp = new DiyaSharedPreference();
                    dsp.putString(activity, "deeplink_url", url);
                    Intent intent = new Intent(activity, DiyaActivitySplashScreen.class);
                    intent.putExtra("activity_from", "home");
                    activity.startActivity(intent);
                } else {
                    // Other shop URLs open Webview_Activity_Thara with the app name as title and
                    // the URL as message. fess_title and a zero Main_Daily_Click are written to
                    // PrefsHelper first.
                    if (!HoroscopeUtils.isNetworkAvailable(activity)) {
                        HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
                        return true;
                    }

                    prefs.putString(activity, "fess_title", activity.getString(R.string.diya_app_name));
                    prefs.putInt(activity, "Main_Daily_Click", 0);
                    Intent intent = new Intent(activity, Webview_Activity_Thara.class);
                    intent.putExtra("title", activity.getString(R.string.diya_app_name));
                    intent.putExtra("message", "" + url);
                    activity.startActivity(intent);
                }
            } else {
                // Both branches open a custom tab. A URL with neither "http" nor "www", such as a
                // custom scheme, reaches openCustomTab unchanged.
                if (url.contains("http") || url.contains("www")) {
                    if (!HoroscopeUtils.isNetworkAvailable(activity)) {
                        HoroscopeUtils.showToast(activity, "இணையதள சேவையை சரிபார்க்கவும் ");
                        return true;
                    }

                    // Exceptions from openCustomTab are printed and are not shown to the user.
                    try {
                        HoroscopeUtils.openCustomTab(activity, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        HoroscopeUtils.openCustomTab(activity, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the activity's shareApps field on every call rather than a copy, so it shows the list
     * that the last share tap stored.
     */
    class ShareAppAdapter extends BaseAdapter {
        /**
         * Fetched once per adapter and reused for every icon and label load.
         */
        PackageManager packageManager = getPackageManager();

        public ShareAppAdapter() {
        }

        @Override
        public int getCount() {
            return shareApps.size();
        }

        @Override
        public Object getItem(int i) {
            return shareApps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; the click listener works from the position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ShareAppViewHolder holder;
            // A new row inflates layout_share_app and caches its three views in the tag, and a
            // recycled row reads them back, so findViewById runs once per row view.
            if (view == null) {
                holder = new ShareAppViewHolder();
                view = LayoutInflater.from(ST_Activity_Bookmark.this).inflate(R.layout.layout_share_app, viewGroup, false);
                holder.appIcon = view.findViewById(R.id.iv_logo);
                holder.appName = view.findViewById(R.id.tv_app_name);
                holder.appPackage = view.findViewById(R.id.tv_app_package_name);
                view.setTag(holder);
            } else {
                holder = (ShareAppViewHolder) view.getTag();
            }

            ResolveInfo info = (ResolveInfo) shareApps.get(i);


            // Icon, label and package name come from the ResolveInfo; loadIcon and loadLabel query
            // the PackageManager on each bind.
            holder.appIcon.setImageDrawable(info.loadIcon(packageManager));
            holder.appName.setText(info.loadLabel(packageManager));
            holder.appPackage.setText(info.activityInfo.packageName);

            return view;
        }
    }

    /**
     * Static, so holders keep no reference to the activity.
     */
    static class ShareAppViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appPackage;
    }

    /**
     * Sends txt, wrapped in two fixed text blocks, to the chosen app. The com.whatsapp package
     * gets an ACTION_VIEW send URI, and every other app gets an explicit ACTION_SEND with
     * EXTRA_TEXT.
     */
    private void shareToApp(ResolveInfo app, String txt) {
        Intent intent = new Intent();
        // Every "Error msg" substring is removed before formatting. Example: "Good day Error msg"
        // becomes "Good day " and is then passed to TextFormatter.format(0, ...).
        String saveMsg = TextFormatter.format(0, txt.replace("Error msg", ""));
        if (app.activityInfo.packageName.equals("com.whatsapp")) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
            // Only the message part goes through Uri.encode before it is joined into the URI text.
            Uri uri = Uri.parse("whatsapp://send?text=" + "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app\n\n" + Uri.encode(saveMsg) + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app");
            // setData below clears the type set above and the action becomes ACTION_VIEW, so the
            // intent opens the send URI inside the com.whatsapp package. EXTRA_SUBJECT stays
            // attached.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
            intent.putExtra(Intent.EXTRA_TEXT, "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app\n\n" + saveMsg + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/app");
            // The explicit component targets exactly the activity picked in the list, so no
            // chooser appears.
            intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }
    }

    /**
     * A raw List holding ResolveInfo items. It is assigned on each share tap and read by
     * ShareAppAdapter and by the list click listener, both of which cast each item back.
     */
    List shareApps;

    /**
     * Asks the PackageManager for activities that accept ACTION_SEND with the text/plain type and
     * no extra flags, and returns that list directly. The sample EXTRA_TEXT does not take part in
     * intent matching.
     */
    private List queryShareApps() {
        List mApps = new ArrayList<>();
        Intent share = new Intent(Intent.ACTION_SEND, null);
        share.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        share.setType("text/plain");
        return getPackageManager().queryIntentActivities(share, 0);
    }

    /**
     * Draws text in bold onto a transparent ARGB_8888 bitmap sized to fit it, for use as a
     * FloatingActionButton image. Example: measureText 60, ascent -20 and descent 5 give a 60 by
     * 25 bitmap with the baseline at y 20, so the ascent area starts at the top edge. Width and
     * height are truncated to ints. An empty text gives width 0, which Bitmap.createBitmap
     * rejects, so callers pass non-empty labels.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int color) {
        // Get text dimensions
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The bold typeface is derived from the paint's current typeface.
        textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));

        float baseline = -textPaint.ascent(); // ascent() is negative
        float width = (float) (textPaint.measureText(text) + 0);
        float height = (float) (baseline + textPaint.descent() + 0);


        // Create content Bitmap
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        // The canvas draws straight into the new bitmap, so the returned bitmap already holds the
        // text.
        Canvas canvas = new Canvas(bitmap);

        // Draw bitmap
        canvas.drawText(text, 0, baseline, textPaint);

        return bitmap;
    }

    /**
     * The interstitial is loaded ahead of time. onAdHidden, or onAdDisplayFailed, finishes
     * the activity on the confirmed back-with-ad path.
     */
    public void loadExitAd() {
        // The ad unit id comes from the Noti_Exit_Ins string resource.
        exitnotiAd = new MaxInterstitialAd(getResources().getString(R.string.Noti_Exit_Ins), this);
        exitnotiAd.setListener(new MaxAdListener() {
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
        // Loading starts right away. Because onAdLoaded does nothing, readiness is checked later
        // with isReady in backCallback. A failed load leaves isReady false, so a confirmed back
        // finishes at once.
        exitnotiAd.loadAd();
    }

    /**
     * When online, builds a full-width banner of banner_height pixels and shows it in
     * bannerContainer once it loads. When offline, the container is hidden and no ad view is made.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(ST_Activity_Bookmark.this)) {
            MaxAdView bannerView = new MaxAdView(
                    getResources().getString(R.string.Content_Bottom_Banner),
                    this);

            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

            bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

            bannerView.loadAd();

            bannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing the container first leaves it with one banner across repeated
                    // onAdLoaded calls. It also lets the same view be added again, since a view
                    // that already has a parent cannot be added.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Failures are only logged, and the container stays empty.
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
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
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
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
    public void onResume() {
        super.onResume();
    }


}
