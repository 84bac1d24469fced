/*
 * Shows the link carried by the launching intent, either inside a WebView or, for hosts outside a
 * fixed allow-list, in a custom tab through HoroscopeUtils. The same host check in isAppUrl
 * decides both the first load and every later navigation from shouldOverrideUrlLoading. A shared
 * progress dialog from HoroscopeUtils is shown when a page starts and dismissed when it finishes.
 * The back key always leaves for Main_Activity rather than stepping back through web history.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import brinoria.tamil.rasipalan.horoscope.R;

public class Preview_progi1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_lay2);
        WebView web = findViewById(R.id.web);
        Intent intent = getIntent();
        String action = intent.getAction();
        String data = intent.getDataString();
        Uri datal = intent.getData();

        // The intent's data URI is the only source of the page to show; the other intent values
        // read above are not used afterwards.
        String startUrl = datal.toString();
        if (isAppUrl(startUrl)) {
            web.getSettings().setJavaScriptEnabled(true);
            web.loadUrl(startUrl);
        } else {
            try {
                HoroscopeUtils.openCustomTab(Preview_progi1.this, startUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These settings and the clients below are applied after the first loadUrl call above, so
        // they govern navigations made from the page.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        // Returning true consumes every long press, so the WebView never opens its own
        // text-selection or link menu.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // safe deactivate context menu
                return true;
            }
        });

        web.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                try {

                    // The progress dialog is a static member of HoroscopeUtils; any exception,
                    // such as no dialog having been shown yet, is swallowed so page completion is
                    // never interrupted.
                    HoroscopeUtils.progressDialog.dismiss();

                } catch (Exception e) {

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are ignored
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {

                    // A fresh dialog is built and shown for each page start, including each
                    // redirect and each link that stays in the WebView.
                    HoroscopeUtils.showProgressDialog(Preview_progi1.this, "ஏற்றுகிறது. காத்திருக்கவும் ", true).show();


                } catch (Exception e) {

                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Allowed hosts load in this same view and all other URLs leave the app for a
                // custom tab; returning true in both cases means the WebView never follows a link
                // by itself.
                if (isAppUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        HoroscopeUtils.openCustomTab(Preview_progi1.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Accepts a URL only when its scheme is https (in any letter case) and its host equals one of
     * three names exactly, ignoring case. A null URL, a URL with no host, an http URL or another
     * subdomain of those hosts all give false.
     */
    private static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("appvendor.example")
                || host.equalsIgnoreCase("www.appvendor.example")
                || host.equalsIgnoreCase("datebook.example"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishing before starting the main screen removes this page from the back stack,
                // so back never returns here.
                Intent intent = new Intent(Preview_progi1.this, Main_Activity.class);
                finish();
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
