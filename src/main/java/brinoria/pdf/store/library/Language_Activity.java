/*
 * Lets the user pick a PDF language from a list fetched from the server. onCreate wires the views,
 * reads the optional from extra and calls loadLanguages when a network is present. loadLanguages
 * shows a progress dialog and requests the language action. It then either fills the list and
 * shows submit, or switches to an error panel whose retry text calls loadLanguages again. Submit
 * either copies the pending language choice into the active prefs keys and closes, or opens
 * MainProductView, and onResume reapplies the saved locale.
 */
package brinoria.pdf.store.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quadevik.LayoutIds;
import quadevik.QuadeVikUtils;
import quadevik.PrefsHelper;
import quadevik.StringIds;
import quadevik.ViewIds;

import pdfapi.PaymentApi;
import pdfapi.PdfApiService;

import pdfadapter.PdfLanguageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Language_Activity extends AppCompatActivity {
    PdfApiService api;
    LinearLayout contentLayout;
    RelativeLayout noInternetLayout;
    ListView languageList;
    PrefsHelper prefs;
    Button submitButton;
    TextView retryText, messageView;
    /**
     * The raw list of server records, handed to the adapter; each successful response is appended
     * to it.
     */
    ArrayList languages = new ArrayList();

    PdfLanguageAdapter adapter;
    /**
     * Non-empty when an extra named from was passed; it selects the return-to-caller path on
     * submit.
     */
    String fromSource = "";


    private void loadLanguages() {
        // Hides the list and the submit button and shows the content area, so only the progress
        // dialog is visible until the response arrives.
        submitButton.setVisibility(View.GONE);
        languageList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "language");
        QuadeVikUtils.showProgressDialog(Language_Activity.this, getResources().getString(StringIds.loading_page_pdf), Boolean.FALSE).show();
        Call<ArrayList<HashMap<String, Object>>> call = api.request(params);
        call.enqueue(new Callback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void onResponse(Call<ArrayList<HashMap<String, Object>>> call, Response<ArrayList<HashMap<String, Object>>> response) {
                if (response.body() != null) {
                    // The static dialog is dismissed only when it exists and is showing.
                    if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing()) {
                        QuadeVikUtils.progressDialog.dismiss();
                    }
                    // Records are appended, and a new adapter is set on each successful load.
                    languages.addAll(response.body());
                    adapter = new PdfLanguageAdapter(Language_Activity.this, languages);
                    languageList.setAdapter(adapter);
                    submitButton.setVisibility(View.VISIBLE);
                    languageList.setVisibility(View.VISIBLE);
                } else {
                    if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing()) {
                        QuadeVikUtils.progressDialog.dismiss();
                    }
                    // A null body is reported as no data when the network is up and as no network
                    // otherwise; both cases show the error panel with its retry text.
                    if (QuadeVikUtils.isNetworkAvailable(Language_Activity.this)) {
                        messageView.setText("No Data Found");
                        contentLayout.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    } else {
                        QuadeVikUtils.showToast(Language_Activity.this, getResources().getString(StringIds.no_network_text_pdf));
                        contentLayout.setVisibility(View.GONE);
                        messageView.setText(getResources().getString(StringIds.no_network_text_pdf));
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HashMap<String, Object>>> call, Throwable t) {
                if (QuadeVikUtils.progressDialog != null && QuadeVikUtils.progressDialog.isShowing()) {
                    QuadeVikUtils.progressDialog.dismiss();
                }
                // Same split as for a null body, but with a try-later message when the network is
                // up.
                if (QuadeVikUtils.isNetworkAvailable(Language_Activity.this)) {
                    messageView.setText("Please Try Again Later...");
                    contentLayout.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                } else {
                    QuadeVikUtils.showToast(Language_Activity.this, getResources().getString(StringIds.no_network_text_pdf));
                    contentLayout.setVisibility(View.GONE);
                    messageView.setText(getResources().getString(StringIds.no_network_text_pdf));
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.languageselection_layout_pdf);
        prefs = new PrefsHelper();
        api = PaymentApi.getApiService();
        languageList = findViewById(ViewIds.language_listview);
        languageList.setDivider(null);
        retryText = findViewById(ViewIds.txt_retry);
        submitButton = findViewById(ViewIds.submit_language);
        contentLayout = findViewById(ViewIds.lang_lay);
        noInternetLayout = findViewById(ViewIds.check_internet);
        messageView = findViewById(ViewIds.in_txt);
        Bundle activityIntent = getIntent().getExtras();
        // getExtras returns null when no extras were sent; the resulting exception is caught and
        // fromSource becomes empty.
        try {
            fromSource = activityIntent.getString("from");
        } catch (Exception e) {
            fromSource = "";
        }
        if (QuadeVikUtils.isNetworkAvailable(Language_Activity.this)) {
            loadLanguages();
        } else {
            QuadeVikUtils.showToast(Language_Activity.this, getResources().getString(StringIds.no_network_text_pdf));
            contentLayout.setVisibility(View.GONE);
            messageView.setText(getResources().getString(StringIds.no_network_text_pdf));
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(v -> {
            if (QuadeVikUtils.isNetworkAvailable(Language_Activity.this)) {
                // When opened with a from extra, the values under Language1 and Language_id1 are
                // copied into Language and Language_id, lang_set_load is set, and the screen
                // closes back to its caller.
                if (fromSource != null && !fromSource.equals("")) {
                    prefs.putString(Language_Activity.this, "lang_set_load", "onload");
                    prefs.putString(Language_Activity.this, "Language", "" + prefs.getString(Language_Activity.this, "Language1"));
                    prefs.putString(Language_Activity.this, "Language_id", "" + prefs.getString(Language_Activity.this, "Language_id1"));
                    finish();
                } else {
                    // Otherwise view_pdf is cleared and MainProductView is opened in place of this
                    // screen.
                    prefs.putString(Language_Activity.this, "view_pdf", "");
                    startActivity(new Intent(Language_Activity.this, MainProductView.class));
                    finish();
                }
            } else {
                QuadeVikUtils.showToast(Language_Activity.this, getResources().getString(StringIds.no_network_text_pdf));
            }
        });
        // Retry repeats the network check, so an offline tap keeps the error panel and only shows
        // a toast.
        retryText.setOnClickListener(v -> {
            if (QuadeVikUtils.isNetworkAvailable(Language_Activity.this)) {
                loadLanguages();
            } else {
                QuadeVikUtils.showToast(Language_Activity.this, getResources().getString(StringIds.no_network_text_pdf));
                contentLayout.setVisibility(View.GONE);
                messageView.setText(getResources().getString(StringIds.no_network_text_pdf));
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so text follows QuadeVikUtils.language.
        QuadeVikUtils.setLocale(Language_Activity.this, QuadeVikUtils.language);
    }
}
