/*
 * Shows one entry from the local kaka table, chosen by the title passed in the "val" intent extra.
 * Every matching row's content is collected for sharing, and the last row's HTML is rendered in a
 * WebView. Back presses, from the system or the header arrow, go through one dispatcher callback.
 * When an exit interstitial exists, that callback asks for confirmation and shows the ad before
 * closing; the ad is loaded only on some visits, using a counter kept in preferences. The share
 * icon opens a dialog of apps that accept plain text, and a bottom banner is shown when a network
 * is available.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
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

public class kaka_result extends AppCompatActivity {
  /**
   * Plain HTML content of every row found for the title, in cursor order; the share handler
   * flattens and concatenates all of them.
   */
  ArrayList<String> contents=new ArrayList<>();


  WebView webView;
  ImageView back, share;
  TextView headertext;

  PrefsHelper prfs;
  DatabaseHelper db;
  Cursor cursor;
  /**
   * Stays null unless loadExitAd ran during onCreate, and the back callback uses that null check
   * to decide between the dialog and an immediate finish.
   */
  private MaxInterstitialAd mInterstitialAdExit;

  String title;
  LinearLayout adslay;
  /**
   * Reassigned on each tap of the share icon; ShareAdapter and the item click handler both read
   * the current list through this field.
   */
  List<ResolveInfo> shareApps;
  PackageManager packageManager;

  @Override

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prfs = new PrefsHelper();
    // Registered with this activity as the lifecycle owner and enabled from the start, so it takes
    // every back press while the activity is started.
    OnBackPressedCallback callback = new OnBackPressedCallback(true)
    {
      @Override
      public void handleOnBackPressed()
      {
        // Handle the back button event
        if (mInterstitialAdExit != null)
        {
          final Dialog dialog = new Dialog(kaka_result.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.noti_exit_dia);
          dialog.setCanceledOnTouchOutside(false);


            Button yes_btn = (Button)dialog.findViewById(R.id.yes_btn);
            Button no_btn = (Button)dialog.findViewById(R.id.no_btn);
            AppCompatTextView editText1 = (AppCompatTextView) dialog.findViewById(R.id.editText1);


          // Button texts are set in code, so the dialog layout's own labels are replaced on each
          // show.
          yes_btn.setText("ஆம்");
          no_btn.setText("இல்லை");

          dialog.show();
          yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              // The ad may still be loading or may have failed; in that case "yes" closes the
              // screen at once. When the ad does show, the listener set in loadExitAd finishes the
              // activity after the ad is hidden or fails to display.
              if (mInterstitialAdExit.isReady()) {
                mInterstitialAdExit.showAd();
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

        } else
        {
          finish();
        }

      }

    };
    getOnBackPressedDispatcher().addCallback(kaka_result.this,callback);
    setContentView(R.layout.activity_kaka_result);

    webView = (WebView) findViewById(R.id.kaka_wv);
    headertext = (TextView) findViewById(R.id.textview);

    back = (ImageView) findViewById(R.id.img_back);
    adslay = (LinearLayout) findViewById(R.id.ads_lay);


    showBannerAd();
    // The counter is read and written only when a network is available, so offline visits neither
    // advance it nor load the ad.
    if (HoroscopeUtils.isNetworkAvailable(kaka_result.this)) {
      // load the exit interstitial on every fifth visit
      if(prfs.getInt(kaka_result.this,"content_intertial_show")==4){
        prfs.putInt(kaka_result.this,"content_intertial_show",0);
        loadExitAd();
      }else{

        prfs.putInt(kaka_result.this,"content_intertial_show",prfs.getInt(kaka_result.this,"content_intertial_show")+1);

      }



    }
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routes the header arrow through the same dispatcher, so it behaves exactly like the
        // system back button.
        getOnBackPressedDispatcher().onBackPressed();
      }
    });

    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        return true;
      }
    });

    packageManager = getPackageManager();


    share = (ImageView)findViewById(R.id.share);

    share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {


        String textContent="";
        for(int i=0;i<contents.size();i++){

          // Html.fromHtml drops the markup, so only the visible text of each row is shared. Rows
          // are joined with no separator between them.
          String content = (String) Html.fromHtml(contents.get(i)).toString();

          textContent += content;
        }

        String shareText=""+textContent;
        final Dialog shareDialog = new Dialog(kaka_result.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        shareDialog.setContentView(R.layout.share_dialog);

        ListView packageList = (ListView) shareDialog.findViewById(R.id.share_list);
        shareApps = queryShareIntents();
        // When no app matches, the list is empty and the dialog still opens with no rows.
        if (shareApps != null) {

          packageList.setAdapter(new ShareAdapter());

          packageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

              // The row position is used directly as an index into shareApps, which matches
              // because ShareAdapter builds its rows from that same list.
              share(shareApps.get(i),shareText);


              shareDialog.dismiss();

            }
          });

        }



        shareDialog.show();
      }
    });


    db = new DatabaseHelper(this);
    title = (String) getIntent().getStringExtra("val");
    headertext.setText(title);
    headertext.setTextSize(18);
    headertext.setTextColor(getResources().getColor(R.color.colorwhite));
    // Single quotes in the title are doubled so the value can sit inside the quoted SQL literal. A
    // title of "a'b" becomes 'a''b' in the query.
    cursor = db.query("select * from kaka where title='" + String.valueOf(title).replace("'", "''") + "'");
    // Rows are read by absolute position from 0 to getCount() - 1, so contents keeps the rows in
    // cursor order.
    for (int i = 0; i < cursor.getCount(); i++) {
      cursor.moveToPosition(i);
      contents.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
    }

    // the cursor stays on the last row read above
    String url = cursor.getString(cursor.getColumnIndexOrThrow("content"));
    System.out.println("---------url :"+url);
    cursor.close();
    db.close();
    webView.getSettings().setJavaScriptEnabled(true);
    // JavaScript is enabled just before the load, and the content is given as an HTML string with
    // an empty base URL.
    webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
    // Applied right after the content view is set, so the slide animation covers this screen's
    // entry.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

  }

  @Override

  public void onResume() {

    super.onResume();

  }

  @Override
  protected void onStop() {
    super.onStop();
  }


  /**
   * Inner class, so it reads the outer activity's shareApps at call time. Each row shows the app's
   * icon, label and package name.
   */
  class ShareAdapter extends BaseAdapter {
    PackageManager packageManager;

    public ShareAdapter() {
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
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      ShareViewHolder viewHolder;
      // A recycled row already carries its ShareViewHolder as its tag, so findViewById runs only
      // when a new row is inflated.
      if (null == view) {
        viewHolder = new ShareViewHolder();
        view = LayoutInflater.from(kaka_result.this).inflate(R.layout.layout_share_app, parent, false);
        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_logo);
        viewHolder.appName = (TextView) view.findViewById(R.id.tv_app_name);
        viewHolder.packageName = (TextView) view.findViewById(R.id.tv_app_package_name);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ShareViewHolder) view.getTag();
      }
      ResolveInfo launchable = shareApps.get(position);

      // The icon and label are loaded through the adapter's own PackageManager on every bind,
      // including for recycled rows.
      Drawable icon = launchable.loadIcon(packageManager);
      viewHolder.icon.setImageDrawable(icon);

      viewHolder.appName.setText(launchable.loadLabel(packageManager));
      viewHolder.packageName.setText(launchable.activityInfo.packageName);
      return view;
    }


  }

  static class ShareViewHolder {
    // Holds the views of one row in the share list
    ImageView icon;
    TextView appName;
    TextView packageName;

  }


  /**
   * Builds the message from the same fixed text blocks and links around the flattened content for
   * both branches. The com.whatsapp package is opened through its send URI, and any other app
   * through an explicit send intent.
   */
  private void share(ResolveInfo launchable, String shareText) {

    // Any occurrence of the literal "Error msg" is removed from the shared content before it is
    // placed in the message.
    String shareText1 = shareText.replace("Error msg", "");

    if (launchable.activityInfo.packageName.equals("com.whatsapp")) {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType("text/*");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
      // Uri.encode is applied only to the content part. The fixed text around it is concatenated
      // raw into the URI string.
      shareText1 = Uri.encode(shareText1);

      Uri uri = Uri.parse("whatsapp" + "://send?text=" + "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n"
              + "\n" + "https://share.example/app" + "\n\n" + shareText1 + " \n" + "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n" + "\n" + "https://share.example/download");

      // The action set above is replaced here, so the com.whatsapp activity is opened through
      // ACTION_VIEW with the send URI as its data.
      sendIntent.setAction(Intent.ACTION_VIEW);
      sendIntent.setData(uri);
      sendIntent.setPackage("com.whatsapp");
      startActivity(sendIntent);
    } else {
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);

      shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
      shareIntent.putExtra(Intent.EXTRA_TEXT,
              "\u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n"
                      + "\n" + "https://share.example/app" + "\n\n" + shareText1 + " \n\n" + "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bae\u0bbe\u0ba4\u0bbf\u0bb0\u0bbf\u0baf\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n" + "\n" + "https://share.example/download");

      // Targets the exact activity the user picked, using the package and class name from its
      // ResolveInfo, so no system chooser appears.
      shareIntent.setComponent(new ComponentName(
              launchable.activityInfo.packageName, launchable.activityInfo.name));
      shareIntent.setType("text/*");
      startActivity(shareIntent);
    }
  }


  /**
   * Asks the PackageManager for every activity that handles ACTION_SEND with type text/plain,
   * using no flags. The list it returns is what the share dialog shows.
   */
  private List<ResolveInfo> queryShareIntents() {
    final List<ResolveInfo> result = new ArrayList<ResolveInfo>();
    // share intent used to find the apps that accept plain text
    Intent intent = new Intent(Intent.ACTION_SEND, null);

    intent
            .putExtra(Intent.EXTRA_TEXT, "This is my text to send.");

    intent.setType("text/plain");

    return getPackageManager().queryIntentActivities(intent, 0);
  }

  public void loadExitAd() {

    // A new interstitial object is made on each call. The back handler shows the exit dialog for
    // any non-null instance.
    mInterstitialAdExit = new MaxInterstitialAd(getResources().getString(R.string.Cat_Exit_Ins), kaka_result.this);

    // Both finishing callbacks close the screen once the interstitial ends or cannot be shown. A
    // failed load does nothing, so the instance stays non-null and a later "yes" finishes
    // directly, because isReady is false.
    mInterstitialAdExit.setListener(new MaxAdListener() {
      @Override
      public void onAdLoaded(MaxAd ad) {

      }

      @Override
      public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        finish();
      }

      @Override
      public void onAdDisplayed(MaxAd ad) {

      }

      @Override
      public void onAdClicked(MaxAd ad) {

      }

      @Override
      public void onAdHidden(MaxAd ad) {
        finish();
      }

      @Override
      public void onAdLoadFailed(String adUnitId, MaxError error) {

      }
    });

    mInterstitialAdExit.loadAd();
  }

  public void showBannerAd() {
    if (HoroscopeUtils.isNetworkAvailable(kaka_result.this)) {
      // The banner is built only when a network is available. Otherwise the ad container is
      // hidden, so it takes no space.
      final MaxAdView bannerView = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), kaka_result.this);
      int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
      bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
      bannerView.loadAd();
      bannerView.setListener(new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
          System.out.println("---Banner onAdLoaded");

          // The container is cleared before adding the banner, so repeated load callbacks leave
          // exactly one banner view in it.
          adslay.removeAllViews();
          adslay.addView(bannerView);

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
          // Load failures are only printed, and the container stays in the layout without a
          // banner.
          System.out.println("---Banner onAdLoadFailed " + adUnitId);
          System.out.println("---Banner onAdLoadFailed " + error.getCode());
          System.out.println("---Banner onAdLoadFailed " + error.getMessage());
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {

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
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }
      });
    } else {
      adslay.setVisibility(View.GONE);
    }
  }

}
