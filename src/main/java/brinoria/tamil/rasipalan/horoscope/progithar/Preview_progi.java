/*
 * Shows a detail screen for one item whose id, type and title come from PrefsHelper: a pager with
 * two profile images and a WebView that loads the item's details page tinted with the theme color.
 * Tapping an image stores the URL list and the tapped position in prefs and opens Activity_slider,
 * which reads them back. The share menu action draws mainLayout into a JPEG under the app's files
 * directory, exposes it through FileProvider and sends it with text chosen by progithar_type plus
 * the shareUrl built in onCreate. A HoroscopeUtils progress dialog covers page loading and
 * sharing.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import app.notify.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;

import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.matrimony_lib.viewpagerindicator.CirclePageIndicator;

public class Preview_progi extends AppCompatActivity {
    LinearLayout mainLayout;
    ViewPager pager ;
    String imageUrlList;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Filled in onCreate; share text built before that would carry an empty link.
     */
    String shareUrl = "";
    WebView webView;


    public void share(){
        shareAsImage(mainLayout);
    }
    public void shareAsImage(final LinearLayout layout) {
        HoroscopeUtils.showProgressDialog(this,"ஏற்றுகிறது. காத்திருக்கவும்  ...",false).show();
        // Runs on the UI thread about 10 ms later, after the current event has finished.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Create a bitmap at the size of the layout
                final Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(),layout.getHeight(),
                        Bitmap.Config.ARGB_8888);

                // Create a canvas to draw the layout on
                final Canvas canvas = new Canvas(bitmap);

                // Draw the layout on to the canvas
                layout.draw(canvas);

                // Save the bitmap to the app's files directory

                String pathOfBmp = Preview_progi.this.getFilesDir().toString();
                File newdir = new File(pathOfBmp + "/Example/Tamil Calendar");
                newdir.mkdirs();

                // A fixed file name, so each share replaces the previous image.
                File file = new File(newdir, "Image-progi.jpg");
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 90; the format stores no alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                    if (file.exists()) {
                        // The authority is the package name, so the manifest's FileProvider must
                        // use that authority and a path covering this directory, or getUriForFile
                        // throws into the catch below.
                        Uri path = FileProvider.getUriForFile(Preview_progi.this, getPackageName() , file);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Example ராசிபலன்கள்");
                        String stype = "",link = "";
                        // Subject phrase and download link come from an exact match on
                        // progithar_type; any other value leaves both empty in the text.
                        if (prefs.getString(Preview_progi.this,"progithar_type").equals("ஐயர்")) {
                            stype = "ஐயர் / புரோகிதர் பற்றிய";
                            link = "http://bit.ly/2uATF7K";
                        } else if (prefs.getString(Preview_progi.this,"progithar_type").equals("ஜோதிடர்")) {
                            stype = "ஜோதிடர் பற்றிய";
                            link = "http://bit.ly/2vwQEp3";
                        } else if(prefs.getString(Preview_progi.this,"progithar_type").equals("வாஸ்து நிபுணர்")){
                            stype = "வாஸ்து நிபுணர் பற்றிய";
                            link = "http://bit.ly/2URdhPm";
                        }
                        intent.putExtra(Intent.EXTRA_TEXT,"Example ராசிபலன்கள் வழியாக பகிரப்பட்ட "+ stype +" தகவல். ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய :  " + link +"\n\nமேலும் விவரங்களுக்கு : " + shareUrl);
                        startActivity(Intent.createChooser(intent, "Share"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("gggggg"+e.getMessage());
                }

                // Runs after the catch as well, so the dialog is dismissed even when writing or
                // sending fails.
                HoroscopeUtils.progressDialog.dismiss();
            }
        }, 10);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rental_preview);
        AppBarLayout app_bar_lay = findViewById(R.id.app_bar_lay);
        Toolbar mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        System.out.println("-----progithar_type : "+prefs.getString(getApplicationContext(), "progithar_type"));
        // If the lookup returns null, concatenation shows the text "null" as the title instead of
        // failing.
        mToolbar.setTitle(""+prefs.getString(Preview_progi.this, "fess_title"));
        getSupportActionBar().setTitle(""+prefs.getString(Preview_progi.this, "fess_title"));

        mainLayout = (LinearLayout) findViewById(R.id.main_lay);

        webView = (WebView) findViewById(R.id.web);

        webView.getSettings().setJavaScriptEnabled(true);

        pager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // Two pages from the same item id, one under profilePicUrl and one under
        // otherProfilePicUrl, both with a .webp suffix.
        String[] imageUrls = {HoroscopeUtils.profilePicUrl +prefs.getString(Preview_progi.this, "item_type_id")+".webp",HoroscopeUtils.otherProfilePicUrl +prefs.getString(Preview_progi.this, "item_type_id")+".webp"};
        // The same two URLs joined by a comma, the form Activity_slider splits back into pages.
        imageUrlList = HoroscopeUtils.profilePicUrl +prefs.getString(Preview_progi.this, "item_type_id")+".webp,"+HoroscopeUtils.otherProfilePicUrl +prefs.getString(Preview_progi.this, "item_type_id")+".webp";
        pager.setAdapter(new SharePagerAdapter(this,imageUrls));

        final float density = getResources().getDisplayMetrics().density;

        mIndicator.setViewPager(pager);
        mIndicator.setRadius(5 * density);

        int themeColor = HoroscopeUtils.getThemeColor(Preview_progi.this);
        // Keeps only the RGB bits as six uppercase hex digits: 0xFF3F51B5 gives "#3F51B5", and
        // substring(1) drops the "#" for the color query parameter.
        String hexColor = String.format("#%06X", (0xFFFFFF & themeColor));

        shareUrl = HoroscopeUtils.shareViewUrl +prefs.getString(Preview_progi.this, "item_type_id")+"&color="+hexColor.substring(1);
        webView.loadUrl(HoroscopeUtils.viewDetailsUrl +prefs.getString(Preview_progi.this, "item_type_id")+"&color="+hexColor.substring(1));

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View buttonView) {
                // Consuming the long press stops the WebView's own long-press handling, such as
                // text selection.
                return true;
            }
        });

        try {
            // The dialog shown here is dismissed in onPageFinished; any failure to show it is
            // ignored.
            HoroscopeUtils.showProgressDialog(this, "ஏற்றுகிறது. காத்திருக்கவும் ",false).show();
        }catch (Exception e){}


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Every link tapped inside the page opens in a custom tab, and returning true
                    // keeps the WebView on the details page.
                    HoroscopeUtils.openCustomTab(Preview_progi.this,url);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    HoroscopeUtils.progressDialog.dismiss();
                }catch (Exception e){}
                super.onPageFinished(view, url);
            }
        });

    }

    public class SharePagerAdapter extends PagerAdapter {
        private Context context;
        private String[] urls;
        private LayoutInflater inflater;

        public SharePagerAdapter(Context context, String[] urls) {
            this.context = context;
            this.urls = urls;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.slidingimages_layout, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the network first, then requires a non-trivial URL list before
                    // opening the gallery.
                    if(HoroscopeUtils.isNetworkAvailable(context)){
                        if(imageUrlList.length()>5){
                            // Writes the keys Activity_slider reads in its onCreate; the captured
                            // position makes it open on the tapped image.
                            prefs.putString(Preview_progi.this,"imageurl",imageUrlList);
                            prefs.putInt(Preview_progi.this,"image_poss_val",position);
                            Intent ss = new Intent(Preview_progi.this, Activity_slider.class);
                            startActivity(ss);
                        }else {
                            HoroscopeUtils.showToast(Preview_progi.this,"புகைப்படம் ஏதும் இல்லை");
                        }

                    }else {
                        HoroscopeUtils.showToast(Preview_progi.this,"இணையதள சேவையை சரிபார்க்கவும் ");
                    }

                }
            });
            if(prefs.getInt(Preview_progi.this,"activity_value") == 1){
                com.bumptech.glide.Glide.with(context).load(urls[position]).placeholder(R.drawable.progithar_empty).error(R.drawable.progithar_empty).into(imageView);
            }else {
                com.bumptech.glide.Glide.with(context).load(urls[position]).placeholder(R.drawable.progithar_empty).error(R.drawable.progithar_empty).into(imageView);
            }
            // ViewPager places pages by position, so the child index given here has no visible
            // effect.
            container.addView(view, 0);
            return view ;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes at once instead of passing the key on to the default handling.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and share are checked separately, and both then fall through to the superclass
        // result.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        if (item.getItemId() == R.id.action_share) {
            share();
        }
        return super.onOptionsItemSelected(item);
    }
}
