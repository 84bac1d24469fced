/*
 * Shows one post, fetched from a server by id, in a WebView, and lets the user save or remove it
 * in a local SQLite table, copy it to the clipboard, or send it to an app picked from a list. It
 * also shows a banner ad and, on some openings, an exit interstitial. onCreate reads the intent
 * extras and starts loadPost on a background thread, then opens the database and wires the
 * buttons. loadPost writes the shared message field and hands control back to the UI thread, which
 * renders the post and refreshes the save-button label. The save, copy and share handlers read
 * message and bookmark when they are tapped, so they act on whatever the last fetch or
 * notification row left there. The back callback chooses between an exit dialog with an
 * interstitial and closing at once.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.notify.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields that the UI thread and the fetch thread both use; message holds the post's
 * HTML body and stays null until a fetch or a matching notification row fills it.
 */
public class old_Activity extends AppCompatActivity {
    /**
     * Stores the int preferences this screen uses as flags and counters: show_dia_one, Noti_add
     * and content_intertial_show.
     */
    PrefsHelper settings = new PrefsHelper();
    WebView webView;
    /**
     * Replaced by bookmark in onCreate; loadPost's render step uses it as half of the save_noti
     * lookup key, and shareWith sends it as the share subject.
     */
    String title = "";

    /**
     * Opened in onCreate after loadPost has started; the render step that queries it can only run
     * after onCreate returns, so by then it is assigned.
     */
    SQLiteDatabase database;
    /**
     * Table name joined directly into SQL strings, both in CREATE TABLE and in the notification
     * lookup and update.
     */
    String notiTable = "noti_cal";
    String message = null;
    /**
     * Post title, taken from the "title" extra or, when a notification row matches, from that
     * row's bm column; together with message it keys rows in save_noti.
     */
    String bookmark;
    /**
     * Row id that onCreate looks up in notiTable; a match marks that row closed and supplies
     * bookmark and message.
     */
    int notificationId;
    LinearLayout adContainer;
    /**
     * Its image is a text bitmap that switches between two labels, depending on whether save_noti
     * holds a row matching bookmark and message.
     */
    FloatingActionButton saveButton;

    /**
     * Raw list of ResolveInfo, refilled on each share tap; ShareAppAdapter and the item-click
     * handler both index into it by the same position.
     */
    List shareApps;
    /**
     * Non-null only when onCreate called loadExitAd; the back callback takes null to mean no exit
     * ad on this visit.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Taken from a non-zero Noti_add extra, which is also persisted, or else from the stored
     * preference.
     */
    int notiAdd;
    int limit = 10;

    /**
     * postId is the "idd" int extra turned into text, so a missing extra gives "0".
     */
    String postId, imageUrl;
    /**
     * Enabled from construction, so it handles every back press, including those the close button
     * and the saved-dialog exit button send through the dispatcher.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // An exit ad object means this visit loaded one, so the user confirms before it is
            // shown; without one the screen closes at once.
            if (interstitialAd != null) {
                Dialog dialog = new Dialog(old_Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.noti_exit_dia);
                // An outside tap does not close the dialog; the yes and no buttons decide the
                // outcome.
                dialog.setCanceledOnTouchOutside(false);
                Button yes = dialog.findViewById(R.id.yes_btn);
                Button no = (Button) dialog.findViewById(R.id.no_btn);
                AppCompatTextView et = (AppCompatTextView) dialog.findViewById(R.id.editText1);
                // The button labels are set in code, so they override whatever the layout holds.
                yes.setText("ஆம்");
                no.setText("இல்லை");
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With the ad ready, the screen closes from onAdHidden in loadExitAd,
                        // after the ad is dismissed; otherwise it closes at once.
                        if (interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        } else {
                            finish();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the dialog closes; the screen stays open and the ad stays loaded
                        // for a later back press.
                        dialog.dismiss();

                    }
                });
            } else {
                finish();
            }
        }
    };

    /**
     * Builds the share text around the post text and sends it in one of two ways: one package gets
     * an ACTION_VIEW intent whose URI carries the text, and every other app gets ACTION_SEND with
     * EXTRA_TEXT, sent straight to the chosen activity.
     */
    private void shareWith(ResolveInfo ri, String shareText) {

        String des = shareText;
        // Removes the literal marker "Error msg" from the text before TextFormatter.format runs on
        // it with mode 0.
        des = des.replace("Error msg", "");
        des = TextFormatter.format(0, des);

        System.out.println("lkjklljklkkkk" + des);
        // The package is compared by exact name, taken from the ResolveInfo the user tapped.
        if (ri.activityInfo.packageName.equals("com.whatsapp")) {
            Intent send = new Intent();

            send.setAction(Intent.ACTION_SEND);
            send.setType("text/*");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            // Only des passes through Uri.encode, because it goes inside the URI's query string;
            // the fixed intro and outro texts around it are joined as they are.
            Uri uri = Uri.parse("whatsapp://send?text=\u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://goo.gl/UVXDZg" +"\n\n"+Uri.encode(des)+" \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" +"\n\nhttps://goo.gl/YoyCBZ");
            send.setAction(Intent.ACTION_VIEW);
            send.setData(uri);
            send.setPackage("com.whatsapp");
            startActivity(send);

        } else {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, "\u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://goo.gl/UVXDZg" +"\n\n"+des+" \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" +"\n\nhttps://goo.gl/YoyCBZ");

            // An explicit component sends the intent straight to the tapped activity, with no
            // system chooser.
            share.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            share.setType("text/*");
            startActivity(share);

        }
    }


    // Apps that can receive plain text through ACTION_SEND
    private List queryShareApps() {
        // The empty ArrayList is replaced by the PackageManager result; only the action and the
        // text/plain type affect matching, not the extra.
        List shareApps = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        PackageManager pm = getPackageManager();
        shareApps = pm.queryIntentActivities(intent, 0);
        return shareApps;
    }

    /**
     * Renders bold text into a bitmap that is just big enough for it. For example, if ascent()
     * returns -40 and descent() returns 10, the baseline is 40 and the height is 50. Empty text
     * measures 0 wide, and Bitmap.createBitmap rejects a zero width.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int textColor) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Derives a bold variant of the paint's current typeface, so the label keeps the default
        // family.
        Typeface ty = Typeface.create(textPaint.getTypeface(), Typeface.BOLD);
        textPaint.setTypeface(ty);
        float baseline = -textPaint.ascent(); // ascent() is negative

        // The int casts drop fractions, so a measured width of 123.7 gives a 123-pixel bitmap.
        int width = (int) (textPaint.measureText(text) + 0.0f);
        int height = (int) (baseline + textPaint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Drawing at x 0 and y baseline puts the tallest glyph parts against the top edge and the
        // descenders against the bottom.
        canvas.drawText(text, 0, baseline, textPaint);

        return image;

    }

    /**
     * Creates the exit interstitial from the Cat_Exit_Ins string resource and starts loading it.
     * The listener closes the screen once the ad is hidden or fails to display, so showing the ad
     * takes the place of an immediate finish.
     */
    public void loadExitAd() {


        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), old_Activity.this);
        interstitialAd.setListener(new MaxAdListener() {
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

        // Loading is asynchronous, so isReady is false until it completes.
        interstitialAd.loadAd();
    }

    /**
     * Shows a progress dialog and posts a JSON body {"uid": did} from a background thread. It
     * stores the "des" field of the response in message, then signals a Handler that renders the
     * post on the UI thread.
     */
    public void loadPost(final String did) {

        final ProgressDialog pDialog = new ProgressDialog(old_Activity.this);
        pDialog.setMessage("ஏற்றுகிறது. காத்திருக்கவும் ...");
        pDialog.show();
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage already runs there and runOnUiThread executes the action
        // immediately.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("onPostExecute");
                        try {
                            // Any exception from dismissing is swallowed, so rendering still goes
                            // ahead.
                            pDialog.dismiss();
                        } catch (Exception e) {
                        }
                        // When the fetch failed or returned no items, message keeps its earlier
                        // value; if that is null, nothing is rendered and only the progress dialog
                        // closes.
                        if (message != null) {
                            // Wraps the body in a page that declares a font face from the app's
                            // assets at a 20px base size; the three line breaks push the text
                            // below the top of the view.
                            String text = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br><br><br>" + message + "</body></html>";
                            webView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
                            saveButton.setVisibility(View.VISIBLE);
                            Cursor cursor = null;
                            try {
                                // Re-checks the saved state now that message holds the fetched
                                // body, since onCreate computed the label before the fetch
                                // finished.
                                cursor = database.rawQuery("select * from save_noti where  title = ? and message = ?", new String[]{String.valueOf(title), String.valueOf(message)});
                                if (cursor.getCount() == 0) {
                                    saveButton.setImageBitmap(createTextBitmap("சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
                                } else {
                                    saveButton.setImageBitmap(createTextBitmap("நீக்கு", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The cursor is closed in finally, so it is released even when the
                                // query or the label update throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                };
                runOnUiThread(action);
            }
        };
        Thread background = new Thread() {
            @Override
            public void run() {

                try {
                    System.out.println("feedback_update_thread starts");
                    ApiClient appConfig = new ApiClient();
                    final JSONObject requestBody = new JSONObject();
                    try {
                        // Appending "" turns did into a String for the "uid" field.
                        requestBody.put("uid", did + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any exception from the request itself is swallowed by the outer catch, and
                    // control still reaches the handler signal below.
                    String response = appConfig.post("https://www.horoscope-service.example/oldpost/getsinglepost.php", requestBody);
                    System.out.println("response : " + response);
                    try {
                        // Expects a top-level JSON array, and each element's des overwrites
                        // message, so the last one wins: [{"des":"a"},{"des":"b"}] leaves "b". An
                        // empty array leaves message unchanged. An element without des throws,
                        // which stops the loop with the earlier value kept.
                        JSONArray array = new JSONArray(response);
                        System.out.println("Update===" + response);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            message = jsonObject.getString("des");
                        }

                    } catch (JSONException je) {

                    }
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {

                }
                // Sent after success and after any caught failure alike, so the progress dialog is
                // always dismissed on the UI thread.
                handler.sendEmptyMessage(0);

            }

        };

        background.start();

    }

    /**
     * When online, creates a banner from the Content_Bottom_Banner unit, at the banner_height
     * dimension and full width; the listener puts it into the container only once it has loaded.
     * When offline, the container is hidden.
     */
    public void loadBanner() {
        if (HoroscopeUtils.isNetworkAvailable(old_Activity.this)) {
            final MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), this);
            int height_ = getResources().getDimensionPixelSize(R.dimen.banner_height);

            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int heightPx = height_;

            adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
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
                    // Clearing first ensures the container holds only this banner when it loads
                    // again.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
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
                    // Failures are only logged; the container keeps whatever it already showed.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay1);
        // Registering with this activity as lifecycle owner ties the back callback to the screen's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this,backCallback);

        // Runs only while show_dia_one reads 0: it seeds Noti_add with 1 and then sets the flag,
        // so later openings skip it.
        if (settings.getInt(getApplicationContext(), "show_dia_one") == 0) {
            settings.putInt(getApplicationContext(), "Noti_add", 1);

            settings.putInt(getApplicationContext(), "show_dia_one",1);
        }
        // Without extras no fetch starts, and postId and imageUrl stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getInt("idd") + "";
            int noti_add = extras.getInt("Noti_add");
            bookmark = extras.getString("title");
            imageUrl = extras.getString("image_url");
            // A non-zero Noti_add extra wins and is persisted; zero, which is also what a missing
            // extra gives, falls back to the stored value.
            if (noti_add != 0) {
                notiAdd = noti_add;
                settings.putInt(getApplicationContext(), "Noti_add", notiAdd);
            } else {
                notiAdd = settings.getInt(getApplicationContext(), "Noti_add");
            }
            // Started before the views and database below are set up; its render step waits on the
            // main looper until onCreate has returned.
            loadPost(postId);
        }

        saveButton = (FloatingActionButton) findViewById(R.id.btn_book);
        saveButton.setVisibility(View.VISIBLE);
        database = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS keeps existing rows, so each opening only creates a table
        // that is missing.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + notiTable + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS  save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");
        webView = (WebView) findViewById(R.id.web);
        // A listener that returns true consumes long presses, so no selection or context action
        // starts on the page.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        adContainer = (LinearLayout) findViewById(R.id.add);

        loadBanner();
        // The exit ad is loaded on every fifth opening of this screen
        if (HoroscopeUtils.isNetworkAvailable(this)) {
            // The counter runs 0, 1, 2, 3, 4 across online openings; the opening that finds 4
            // resets it to 0 and loads the ad. Offline openings neither count nor load.
            if (settings.getInt(this, "content_intertial_show") == 4) {
                settings.putInt(this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                settings.putInt(this, "content_intertial_show", settings.getInt(this, "content_intertial_show") + 1);
            }
        }


        // The id is joined into the SQL as a number; only an exact single match marks the row
        // closed and takes its title and message over the extras.
        Cursor push = database.rawQuery("select * from " + notiTable + " where id =" + notificationId + " ", null);
        push.moveToFirst();
        if (push.getCount() == 1) {
            database.execSQL("update " + notiTable + " set isclose='1' where id='" + notificationId + "'");
            bookmark = push.getString(push.getColumnIndexOrThrow("bm"));
            message = push.getString(push.getColumnIndexOrThrow("message"));
        }
        // title follows bookmark, so a notification row's bm value also becomes the sticky header
        // and the share subject.
        title = bookmark;
        // String.valueOf keeps a missing title or message as the text "null"
        Cursor cursor = database.rawQuery("select * from save_noti where title = ? and message = ?", new String[]{String.valueOf(bookmark), String.valueOf(message)});
        // At this point message is usually still null unless a notification row supplied it;
        // loadPost's render step recomputes the label after the fetch.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            saveButton.setImageBitmap(createTextBitmap("சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        } else {
            saveButton.setImageBitmap(createTextBitmap("நீக்கு", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        }
        System.out.println("ddddd" + cursor.getCount());
        // Re-queries at tap time, then toggles: no match means insert and show the remove label, a
        // match means delete and show the save label.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor cursor = database.rawQuery("select * from save_noti where title = ? and message = ?", new String[]{String.valueOf(bookmark), String.valueOf(message)});
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    saveButton.setImageBitmap(createTextBitmap("நீக்கு", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
                    // Only title and message are written; the type, bm and ntype columns stay
                    // null.
                    database.execSQL("INSERT INTO save_noti(title,message) values (?,?);", new Object[]{String.valueOf(bookmark), String.valueOf(message)});
                    final Dialog done = new Dialog(old_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    done.setContentView(R.layout.nodate_dia);
                    done.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    final Button cancel = (Button) done.findViewById(R.id.btnSet);
                    Button otherDate = (Button) done.findViewById(R.id.btnok);
                    TextView h_txt = (TextView) done.findViewById(R.id.head_txt);
                    TextView et = (TextView) done.findViewById(R.id.editText1);
                    cancel.setText("வெளியேற");
                    otherDate.setText("தொடர");
                    h_txt.setText("அறிவிப்பு");
                    et.setText("இந்த தகவல் சேமிக்கப்பட்டது, " + "சேமித்த தகவல்களை பார்க்க முகப்பு பக்கத்தில் உள்ள சேமித்த அறிவிப்புகள் Button-ஐ கிளிக் செய்யவும்.");
                    // Closes the dialog, then sends a back press through the dispatcher, so
                    // backCallback decides between the exit dialog and finishing.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            done.dismiss();
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                    });
                    // Only closes the dialog, so the user stays on the post.
                    otherDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            done.dismiss();
                        }
                    });
                    done.show();

                } else {
                    saveButton.setImageBitmap(createTextBitmap("சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
                    // The delete matches on both values, so it removes every duplicate row with
                    // that title and message.
                    database.execSQL("delete from save_noti where title = ? and message = ?", new Object[]{String.valueOf(bookmark), String.valueOf(message)});
                    Toast.makeText(old_Activity.this, "தகவல் நீக்கப்பட்டது", Toast.LENGTH_SHORT).show();
                }
            }


        });


        // A view holds one long-click listener, so this one replaces the one set earlier with the
        // same behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        TextView sticky = (TextView) findViewById(R.id.sticky);
        // TextView treats a null title as empty text.
        sticky.setText(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Load errors get no handling here, so the page keeps whatever it last showed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            // Every navigation request, including taps on links in the post, goes to an outside
            // app through a browsable ACTION_VIEW intent; returning true keeps the WebView on the
            // post.
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent viewIntent =
                        new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                viewIntent.setData(Uri.parse(url));
                startActivity(viewIntent);
                return true;
            }


        });

        FloatingActionButton copy = (FloatingActionButton) findViewById(R.id.btn_close);
        // The button's image is the rendered label text rather than an icon.
        copy.setImageBitmap(createTextBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text uses the same intro and outro texts as shareWith, around the
                // post text stripped of HTML.
                // Before the post has loaded, or after its fetch failed, there is no text to copy.
                if (message == null) return;
                String sharetext = "\u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://goo.gl/UVXDZg" + "\n\n" + TextFormatter.format(0, Html.fromHtml(message).toString()) + " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0b8e\u0b95\u0bcd\u0bb8\u0bbe\u0bae\u0bcd\u0baa\u0bbf\u0bb3\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" + "\n\nhttps://goo.gl/YoyCBZ";
                // setPrimaryClip replaces whatever the clipboard held before.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label", sharetext);
                clipboard.setPrimaryClip(clip);
                HoroscopeUtils.showToast(old_Activity.this, "தகவல் நகலெடுக்கப்பட்டது");

            }
        });

        TextView close_butt = (TextView) findViewById(R.id.close_butt);
        close_butt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same dispatcher as the system back key, so the exit-ad logic
                // applies here too.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        FloatingActionButton fabbb = (FloatingActionButton) findViewById(R.id.fab_share);

        fabbb.setVisibility(View.VISIBLE);
        fabbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken when the button is tapped, from whatever message holds at that
                // moment; until the post has loaded there is nothing to share.
                if (message == null) return;
                // HTML tags are stripped once, at tap time, and the result is passed to shareWith
                // for whichever app is picked.
                String sharetext = Html.fromHtml(message).toString();
                final Dialog done = new Dialog(old_Activity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                done.setContentView(R.layout.share_dialog);
                ListView listView = done.findViewById(R.id.share_list);
                // The app list is queried again on each tap, so apps installed or removed since
                // the last tap appear or disappear.
                shareApps = queryShareApps();
                if (shareApps != null) {
                    listView.setAdapter(new ShareAppAdapter());
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // The tapped position indexes the same shareApps list the adapter
                            // displays.
                            shareWith((ResolveInfo) shareApps.get(i), sharetext);
                            done.dismiss();
                        }
                    });
                }

                done.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Reads the outer shareApps field live on each call, so it shows whatever list the latest
     * share tap stored there.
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
        public Object getItem(int i) {
            return shareApps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses recycled rows through the holder kept in the view tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ShareAppViewHolder viewHolder = null;
            View view = convertview;
            if (view == null) {
                viewHolder = new ShareAppViewHolder();
                view = LayoutInflater.from(old_Activity.this).inflate(R.layout.layout_share_app, viewGroup, false);
                viewHolder.icon = (ImageView) view.findViewById(R.id.iv_logo);
                viewHolder.appName = (TextView) view.findViewById(R.id.tv_app_name);
                viewHolder.packageName = (TextView) view.findViewById(R.id.tv_app_package_name);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ShareAppViewHolder) view.getTag();
            }
            ResolveInfo info = (ResolveInfo) shareApps.get(i);
            // Icon and label are loaded through PackageManager on each bind, and the package name
            // is shown under the app's label.
            viewHolder.icon.setImageDrawable(info.loadIcon(packageManager));
            viewHolder.appName.setText(info.loadLabel(packageManager));
            viewHolder.packageName.setText(info.activityInfo.packageName);


            return view;
        }
    }

}
