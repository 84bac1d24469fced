/*
 * Shows the stored mobile number and how many PDFs that number has purchased, then lets the user
 * pick the purchased or all-PDF tab and close. onCreate asks the payment API to check the number,
 * saves the first record's purchased_books string in prefs and counts its comma-separated entries.
 * If the request fails, it counts the value already saved instead. Both buttons write the chosen
 * tab to prefs before finishing, and onResume reapplies the saved language.
 */
package brinoria.pdf.store.library;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quadevik.LayoutIds;
import quadevik.QuadeVikUtils;
import quadevik.PrefsHelper;
import quadevik.StringIds;
import quadevik.ViewIds;

import pdfapi.PaymentApi;
import pdfapi.PdfApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivity extends AppCompatActivity {


    TextView mobile_number, purchasedpdf_count;
    PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_group_pdf);
        mobile_number = findViewById(ViewIds.mobile_number);
        purchasedpdf_count = findViewById(ViewIds.purchasedpdf_count);
        prefs = new PrefsHelper();
        mobile_number.setText(prefs.getString(GroupActivity.this, "mobile_no"));
        // The count stays empty until the request below fills it.
        purchasedpdf_count.setText("");

        PdfApiService apiService = PaymentApi.getApiService();
        QuadeVikUtils.showProgressDialog(GroupActivity.this, getResources().getString(StringIds.loading_page_pdf), Boolean.FALSE).show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "check");
        params.put("mobile", "" + prefs.getString(GroupActivity.this, "mobile_no"));
        params.put("send_otp", "0");

        Call<ArrayList<HashMap<String, Object>>> call1 = apiService.request(params);
        call1.enqueue(new Callback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void onResponse(Call<ArrayList<HashMap<String, Object>>> call, Response<ArrayList<HashMap<String, Object>>> response) {
                ArrayList<HashMap<String, Object>> responsePojo12;
                System.out.println("response  " + response.body());
                if (response.body() != null) {

                    responsePojo12 = response.body();

                    // requireNonNull throws if the first record has no purchased_books. The value
                    // is saved to prefs before it is counted, so onFailure can later count the
                    // last saved value.
                    prefs.putString(GroupActivity.this, "purchased_book", "" + Objects.requireNonNull(responsePojo12.get(0).get("purchased_books")).toString());
                    // The count is the number of comma-separated entries. Example: "12,15,30"
                    // gives 3, while an empty string gives 0 and shows the no-PDF text.
                    int lenght = 0;
                    if (!prefs.getString(GroupActivity.this, "purchased_book").equals("")) {
                        lenght = prefs.getString(GroupActivity.this, "purchased_book").split(",").length;
                    }

                    if (lenght != 0) {
                        purchasedpdf_count.setText(getResources().getString(StringIds.you_pdf) + " " + lenght + " " + getResources().getString(StringIds.you_purchase_pdf));
                    } else {
                        purchasedpdf_count.setText(getResources().getString(StringIds.no_pdf_pdf));

                    }
                    QuadeVikUtils.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HashMap<String, Object>>> call, Throwable t) {
                System.out.println("failure response   " + t.getMessage());

                int lenght = 0;
                // Without a response, the count falls back to the value saved by an earlier
                // successful check, or 0 if none is stored.
                if (!prefs.getString(GroupActivity.this, "purchased_book").equals("")) {
                    lenght = prefs.getString(GroupActivity.this, "purchased_book").split(",").length;
                }
                if (lenght != 0) {
                    purchasedpdf_count.setText(getResources().getString(StringIds.you_pdf) + " " + lenght + " " + getResources().getString(StringIds.you_purchase_pdf));
                } else {
                    purchasedpdf_count.setText(getResources().getString(StringIds.no_pdf_pdf));

                }
                // The dialog is the shared static one created by showProgressDialog in onCreate.
                QuadeVikUtils.progressDialog.dismiss();

            }
        });
        TextView purchasedpdf = findViewById(ViewIds.purchasedpdf);
        TextView allpdf = findViewById(ViewIds.allpdf);
        purchasedpdf.setOnClickListener(v -> {
            // Without a network nothing is saved, and the screen stays open with a toast.
            if (QuadeVikUtils.isNetworkAvailable(GroupActivity.this)) {
                // Saves the load flag and tab index 1 for purchased PDFs before closing; the
                // all-PDF button does the same with index 0.
                prefs.putString(GroupActivity.this, "but_click_load", "onload");
                prefs.putInt(GroupActivity.this, "tabs_pos_but_click", 1);
                finish();
            } else {
                QuadeVikUtils.showToast(GroupActivity.this, getResources().getString(StringIds.no_network_pdf));
            }
        });
        allpdf.setOnClickListener(v -> {
            if (QuadeVikUtils.isNetworkAvailable(GroupActivity.this)) {
                prefs.putString(GroupActivity.this, "but_click_load", "onload");
                prefs.putInt(GroupActivity.this, "tabs_pos_but_click", 0);
                finish();
            } else {
                QuadeVikUtils.showToast(GroupActivity.this, getResources().getString(StringIds.no_network_pdf));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so text follows QuadeVikUtils.language after returning from
        // another screen.
        QuadeVikUtils.setLocale(GroupActivity.this, QuadeVikUtils.language);
    }
}
