/*
 * Shows every row of the palli_vilum database table, each with three text columns, and lets the
 * user share the rows as text through an app picked from a dialog. onCreate copies each row into
 * three index-aligned lists, which both the list adapter and the share handler read. When the
 * network is available it also requests a bottom banner and, on every fifth such visit, preloads
 * an exit interstitial. The back callback depends on that interstitial: if one was created, a
 * yes/no dialog decides whether to leave, and the activity finishes either at once or when the ad
 * closes or fails to show.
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

import app.kp.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

public class Palli_vilum extends AppCompatActivity {

    ListView listView;
    ImageView share, imgBack;
    TextView pakam, left, right;
    /**
     * pakamList, leftList and rightList are parallel: index i in each holds a column of the same
     * table row, and the adapter and share text both rely on them having equal length.
     */
    ArrayList pakamList = new ArrayList();
    ArrayList leftList = new ArrayList();
    ArrayList rightList = new ArrayList();
    /**
     * Holds the share-capable activities found for the dialog that is open; ShareAppAdapter and
     * the item click listener read this field at call time rather than taking a copy.
     */
    List shareApps;
    Cursor cursor;
    DatabaseHelper dbHelper;
    PAKAM_ADAPTER adapter;
    /**
     * Stays null unless loadExitAd ran during this onCreate, so a null value means back leaves
     * without the confirmation dialog.
     */
    private MaxInterstitialAd exitAd;
    LinearLayout ads_lay;
    PrefsHelper prefsHelper = new PrefsHelper();
    /**
     * Registered with the dispatcher in onCreate, so both the system back gesture and the toolbar
     * back image end up here.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (exitAd != null) {
                final Dialog d = new Dialog(Palli_vilum.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                d.requestWindowFeature(1);
                d.setContentView(R.layout.noti_exit_dia);
                d.setCanceledOnTouchOutside(false);
                Button yes = d.findViewById(R.id.yes_btn);
                Button no = d.findViewById(R.id.no_btn);
                AppCompatTextView txt = d.findViewById(R.id.editText1);
                yes.setText("\u0b86\u0bae\u0bcd");
                no.setText("\u0b87\u0bb2\u0bcd\u0bb2\u0bc8");
                d.show();

                // Finishing is left to the interstitial listener when the ad is shown, because
                // onAdHidden and onAdDisplayFailed both call finish.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        // When the interstitial is ready, the finish happens when it is closed.
                        // Otherwise the activity finishes here.
                        if (exitAd.isReady()) {
                            exitAd.showAd();
                        } else {
                            finish();
                        }

                    }
                });
                // Declining only closes the dialog; the activity stays open and the callback
                // remains enabled for the next back press.
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
            } else {
                // No interstitial was created for this visit, so back exits immediately.
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palli_vilum);
        listView = (ListView) findViewById(R.id.palli_vilum);
        share = (ImageView) findViewById(R.id.share);
        pakam = (TextView) findViewById(R.id.pakam1);

        ads_lay = findViewById(R.id.ads_lay);
        // Adding the callback with this activity as lifecycle owner ties it to the activity and
        // removes it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(Palli_vilum.this, callback);
        loadBannerAd();
        // The exit interstitial is loaded on every fifth visit
        if (HoroscopeUtils.isNetworkAvailable(Palli_vilum.this)) {
            // The counter only moves while online, so offline visits neither count nor load an ad.
            // Tracing from 0: visits that read 0, 1, 2 and 3 store 1 through 4, and the next visit
            // reads 4, stores 0 and loads the interstitial.
            if (prefsHelper.getInt(Palli_vilum.this, "content_intertial_show") == 4) {
                prefsHelper.putInt(Palli_vilum.this, "content_intertial_show", 0);
                loadExitAd();
            } else {
                prefsHelper.putInt(Palli_vilum.this, "content_intertial_show", prefsHelper.getInt(Palli_vilum.this, "content_intertial_show") + 1);
            }
        }
        pakam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        left = (TextView) findViewById(R.id.left1);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        right = (TextView) findViewById(R.id.right1);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header text and a link come first; the loop below appends one block per row.
                String share = "ExampleSoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" +
                        " https://short.example/app-share\n\n" +
                        "\u0baa\u0bb2\u0bcd\u0bb2\u0bbf \u0bb5\u0bbf\u0bb4\u0bc1\u0bae\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd\n\n\u0baa\u0bbe\u0b95\u0bae\u0bcd-\u0bb5\u0bb2\u0baa\u0bcd\u0baa\u0b95\u0bcd\u0b95\u0bae\u0bcd-\u0b87\u0b9f\u0baa\u0bcd\u0baa\u0b95\u0bcd\u0b95\u0bae\u0bcd\n\n";
                // Each row becomes "pakam-left-right" passed through Html.fromHtml, which removes
                // HTML markup from stored values before toString, then a blank line follows. With
                // two rows the body ends in two such blocks.
                for (int i = 0; i < pakamList.size(); i++) {
                    share = share + Html.fromHtml((String) pakamList.get(i) + "-" + (String) leftList.get(i) + "-" + (String) rightList.get(i)).toString() + "\n\n";
                }


                String text = "" + share;

                Dialog dialog = new Dialog(Palli_vilum.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

                dialog.setContentView(R.layout.share_dialog);

                ListView lv = (ListView) dialog.findViewById(R.id.share_list);
                // Queried each time the share icon is tapped, so apps installed or removed
                // meanwhile are reflected.
                shareApps = queryShareApps();
                if (shareApps != null) {
                    ShareAppAdapter adapter = new ShareAppAdapter();
                    lv.setAdapter(adapter);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The clicked position indexes the same shareApps list the adapter
                            // displayed, so the ResolveInfo passed on is the row the user saw.
                            shareWith((ResolveInfo) shareApps.get(position), text);
                            dialog.dismiss();
                        }

                    });
                }
                dialog.show();
            }
        });
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the dispatcher rather than calling finish, so the exit-ad dialog
                // in the callback still applies.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        dbHelper = new DatabaseHelper(this);
        // Loads the whole table; row order is whatever the query returns, and the same order is
        // used for display and sharing.
        cursor = dbHelper.query("select * from palli_vilum");

        // getColumnIndexOrThrow throws IllegalArgumentException if any of the three columns is
        // absent, which aborts onCreate.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            pakamList.add(cursor.getString(cursor.getColumnIndexOrThrow("pakam")));
            leftList.add(cursor.getString(cursor.getColumnIndexOrThrow("left")));
            rightList.add(cursor.getString(cursor.getColumnIndexOrThrow("right")));
        }
        // The cursor is closed once its values are copied into the lists, so nothing later reads
        // from it.
        cursor.close();
        // The adapter receives the three list objects themselves, so it reads whatever those lists
        // hold when it draws rows.
        adapter = new PAKAM_ADAPTER(getApplicationContext(), pakamList, leftList, rightList);
        listView.setAdapter(adapter);


    }

    /**
     * Sends the text either as a view intent to the package com.whatsapp or as an explicit
     * ACTION_SEND to the chosen activity, each with its own fixed wrapper text.
     */
    private void shareWith(ResolveInfo shareApp, String text) {
        // Every occurrence of the literal marker "Error msg" is removed before either branch uses
        // the text.
        text = text.replace("Error msg", "");
        if (shareApp.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            // The text is URI-encoded because it is placed inside the query of a send URI below,
            // where raw spaces, newlines and ampersands would break the query.
            text = Uri.encode(text);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd");
            String whatsappLink = "whatsapp://send?text=" + text + " \n\n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd," +
                    " \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd," +
                    " \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf ExampleSoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://short.example/app-download";

            Uri uri = Uri.parse(whatsappLink);
            // The action is switched from ACTION_SEND to ACTION_VIEW so the intent opens the
            // parsed URI instead of carrying an extra.
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);

            // Restricting the intent to this package means only that app can receive it;
            // startActivity throws ActivityNotFoundException if none matches.
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd");
            // Built as header, link, the supplied row text, then a closing paragraph and a
            // download link; here the text is sent unencoded as EXTRA_TEXT.
            String shareBody = "ExampleSoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" +
                    "\n\nhttps://short.example/app-share\n\n" + text +
                    " \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf ExampleSoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!" +
                    "\n\nhttps://short.example/app-download";
            // An explicit component targets the exact activity picked in the dialog, so no system
            // chooser appears.
            shareIntent.setComponent(new ComponentName(shareApp.activityInfo.packageName, shareApp.activityInfo.name));
            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            startActivity(shareIntent);
        }
    }

    /**
     * Asks the PackageManager for every activity that accepts ACTION_SEND with type text/plain;
     * the EXTRA_TEXT placed here plays no part in that match.
     */
    private List queryShareApps() {

        List<ResolveInfo> shareApps = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");

        shareIntent.setType("text/plain");
        final PackageManager packageManager = getPackageManager();
        shareApps = packageManager.queryIntentActivities(shareIntent, 0);
        return shareApps;
    }


    /**
     * Lists the activities in shareApps for the share dialog, showing each one's icon, label and
     * package name.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;

        public ShareAppAdapter() {
            packageManager = getPackageManager();
        }

        public int getCount() {
            // Reads the outer shareApps field, so that field must be set before the adapter is
            // attached, as the share click handler does.
            return shareApps.size();
        }

        public Object getItem(int arg0) {
            return shareApps.get(arg0);
        }

        /**
         * Every row reports id 0, so callers must use the position, as the item click listener
         * does.
         */
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows use the ShareViewHolder type from Kp_alphabet; only its three fields assigned
            // below are relied on.
            Kp_alphabet.ShareViewHolder holder = null;
            if (convertView == null) {
                holder = new Kp_alphabet.ShareViewHolder();
                convertView = LayoutInflater.from(Palli_vilum.this).inflate(
                        R.layout.layout_share_app, parent, false);
                holder.logoImage = (ImageView) convertView
                        .findViewById(R.id.iv_logo);

                holder.appNameText = (TextView) convertView
                        .findViewById(R.id.tv_app_name);
                holder.packageNameText = (TextView) convertView
                        .findViewById(R.id.tv_app_package_name);
                // The holder is stored as the view's tag so a recycled convertView skips the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (Kp_alphabet.ShareViewHolder) convertView.getTag();
            }
            // Icon and label are loaded through the PackageManager on every bind, including for
            // recycled rows.
            ResolveInfo app = (ResolveInfo) shareApps.get(position);
            holder.logoImage.setImageDrawable(app.loadIcon(packageManager));
            holder.appNameText.setText(app.loadLabel(packageManager));
            holder.packageNameText.setText(app.activityInfo.packageName);

            return convertView;
        }

    }


    /**
     * Creates the exit interstitial and starts loading it at once; until loading finishes, isReady
     * is false and the back dialog's yes button finishes directly.
     */
    public void loadExitAd() {
        // The ad unit id comes from the string resource Cat_Exit_Ins.
        exitAd = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), this);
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

            // Closing the shown ad completes the exit the user confirmed in the back dialog.
            @Override
            public void onAdHidden(MaxAd maxAd) {
                Palli_vilum.this.finish();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            // If the ad cannot be displayed the user still leaves, instead of staying on this
            // screen after choosing yes.
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Palli_vilum.this.finish();
            }
        });
        exitAd.loadAd();
    }


    /**
     * Requests a banner sized to R.dimen.banner_height when online; offline, the banner container
     * is hidden and no ad view is created.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(Palli_vilum.this)) {

            final MaxAdView adView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), Palli_vilum.this);

            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
            adView.loadAd();

            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing the container first means a repeat onAdLoaded for the same view
                    // does not try to add a view that already has this parent.
                    ads_lay.removeAllViews();
                    ads_lay.addView(adView);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Load failures are only printed; the container keeps whatever it held before,
                    // which is nothing if no load has succeeded.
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
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                }
            });

        } else {
            // GONE also removes the container's space from the layout, so the list can use that
            // height.
            ads_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the three parallel lists into three TextViews per row, one row per entry of pakamList.
     */
    public class PAKAM_ADAPTER extends BaseAdapter {
        Context context;
        ArrayList pakamList = new ArrayList<>();
        ArrayList leftList = new ArrayList();
        ArrayList rightList;
        TextView txt1, txt2, txt3;

        public PAKAM_ADAPTER(Context applicationContext, ArrayList pakamList, ArrayList leftList, ArrayList rightList) {
            super();

            // These fields are replaced with the lists passed in, so the empty lists created by
            // the field initializers are dropped.
            this.pakamList = pakamList;
            this.leftList = leftList;
            this.rightList = rightList;
            this.context = applicationContext;

        }

        @Override
        public int getCount() {
            // The count comes from pakamList only; leftList and rightList must hold at least as
            // many entries or getView throws IndexOutOfBoundsException.
            return pakamList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than row data, so getItem(3) yields the Integer
            // 3.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated from activity_design2 on every call, and the txt1 to txt3
            // fields are overwritten each time, so they only refer to the last row bound.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_design2, null);
            txt1 = (TextView) view.findViewById(R.id.txt1);
            txt2 = (TextView) view.findViewById(R.id.txt2);
            txt3 = (TextView) view.findViewById(R.id.txt3);

            // Concatenating with "" turns a null column value into the text "null" instead of
            // throwing.
            txt1.setText("" + (String) pakamList.get(position));
            txt2.setText("" + (String) leftList.get(position));
            txt3.setText("" + (String) rightList.get(position));
            return view;

        }
    }
}
