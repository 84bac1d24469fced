/*
 * Opens the payment page by POSTing the form string from extra "post" to the address in extra
 * "url", in a WebView with JavaScript on. A loading view is shown while each page loads, and the
 * toolbar's up arrow closes the screen.
 */
package brinoria.book.store.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.nio.charset.StandardCharsets;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;

/**
 * The payment result page: posts the payment's form (extra "post") to the store's page (extra
 * "url"), which records the order, and shows what it answers.
 */
public class BrinoriaBookStore_Payment_Webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_webview);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(BookStoreDrawables.brinoria_book_store_new_back_arrow);
        ((TextView) findViewById(IdRes.title)).setText("Payment");
        View loading = findViewById(IdRes.img_loading);
        WebView web = findViewById(IdRes.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // The loading view is shown when a page starts and hidden when it finishes, so it tracks
        // each navigation inside the WebView.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });
        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // reference, so the post body is always a string.
        String post = "" + getIntent().getStringExtra("post");
        // postUrl sends the bytes as a form POST body; a value such as ORDER_ID=123 arrives as one
        // form field.
        web.postUrl("" + getIntent().getStringExtra("url"), post.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow set in onCreate; super is still called for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
