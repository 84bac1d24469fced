package brinoria.tamil.rasipalan.horoscope;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows one star's page from the app's assets. Star_Details sends the asset file name under
 * "star_type" and the star's Tamil name under "star_title".
 */
public class Star_detail_view extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_rasi_read);
        findViewById(R.id.add).setVisibility(View.GONE);

        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("star_title"));
        findViewById(R.id.txt_back).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        });

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("star_type"));
    }
}
