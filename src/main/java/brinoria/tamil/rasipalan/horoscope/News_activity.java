/*
 * Shows one remote web page in a WebView with JavaScript turned on, and hides a loading indicator
 * once the page reports full progress. The back callback closes the activity, and long presses on
 * the page are consumed so no default long-press action runs.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.wang.avi.AVLoadingIndicatorView;

import app.notify.PrefsHelper;

public class News_activity extends FragmentActivity {
    WebView webView;
    LinearLayout adLayout;
    PrefsHelper newsHelper = new PrefsHelper();
    PrefsHelper newsTracker = new PrefsHelper();

    /**
     * Enabled from the start, so back always closes the screen instead of stepping through the
     * WebView's page history.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };
    AVLoadingIndicatorView loadingIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        adLayout = findViewById(R.id.add);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        loadingIndicator = findViewById(R.id.avi);

        // The indicator is hidden only when progress reaches exactly 100. Partial loads leave it
        // showing, and nothing here makes it visible again on later navigations.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });

        // Loading starts after the chrome client is installed, so the first progress updates reach
        // the indicator.
        webView.loadUrl("https://app-portal.example/news/");

        // Swallow long clicks so no context menu appears on the page
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
