package brinoria.pdf.store.library;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import quadevik.LayoutIds;
import quadevik.PrefsHelper;
import quadevik.ViewIds;

/**
 * Posts a payment form (extras "url" and "post") to the payment page and shows it. When the page
 * it ends on carries STATUS=TXN_SUCCESS, the product (extra "product_id") counts as bought and
 * the store opens its "My PDF" tab.
 */
public class Payment_Webview extends AppCompatActivity {

    private final PrefsHelper prefs = new PrefsHelper();
    private String productId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webview_store_pdf);
        productId = "" + getIntent().getStringExtra("product_id");
        ProgressBar progress = findViewById(ViewIds.progressBar);
        WebView web = findViewById(ViewIds.loadwebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                if (url != null && url.contains("STATUS=TXN_SUCCESS")) {
                    paid();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        String post = "" + getIntent().getStringExtra("post");
        web.postUrl("" + getIntent().getStringExtra("url"), post.getBytes(StandardCharsets.UTF_8));
    }

    void paid() {
        String bought = prefs.getString(this, "purchased_book");
        if (!("," + bought + ",").contains("," + productId + ",")) {
            prefs.putString(this, "purchased_book", bought.isEmpty() ? productId : bought + "," + productId);
        }
        prefs.putString(this, "but_click_load", "onload");
        prefs.putInt(this, "tabs_pos_but_click", 1);
        finish();
    }
}
