package brinoria.book.store.library.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.ApiClient;
import app.util.BookStoreUtils;
import app.util.Messages;

/**
 * The store's older online payment: the checkout's pay link (extra "paytm_url") answers with the
 * order to pay (ORDER_ID, its amount "pay" and the page "responceurl" that takes the payment);
 * PAY opens that page for the order.
 */
public class BrinoriaBookStore_OnlinePaymentActivity extends AppCompatActivity {
    /** ORDER_ID, responceurl and pay of the order, set by the reply. */
    String orderId = "", responseUrl = "", payAmount = "";
    /** The amount, and the PAY button. */
    TextView amountText, payButton;
    /** The order's details, shown once the reply has come. */
    View orderView;
    /** The loading image and its animation. */
    View loadingImage;
    AnimationDrawable loadingAnimation;
    View errorView;
    TextView errorText;
    String logTag = "dragon_test";
    String logPrefix = "OnlinePaymentActivity Handler Response : ";

    /** Shows or hides the error view in place of the order. */
    void showError(boolean show) {
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            errorText.setText(BookStoreUtils.isNetworkAvailable(this) ? Messages.genericError : Messages.noInternet);
            orderView.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_online_payment);
        amountText = findViewById(IdRes.amount_txt);
        payButton = findViewById(IdRes.order_but);
        orderView = findViewById(IdRes.list);
        loadingImage = findViewById(IdRes.img_loading);
        loadingAnimation = (AnimationDrawable) ((ImageView) loadingImage).getDrawable();
        errorView = findViewById(IdRes.empty_lay);
        errorText = findViewById(IdRes.empty_txttt);
        payButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, BrinoriaBookStore_Payment_Webview.class);
            intent.putExtra("url", responseUrl);
            intent.putExtra("post", "ORDER_ID=" + orderId);
            startActivity(intent);
            finish();
        });
        loadingAnimation.start();
        String url = "" + getIntent().getStringExtra("paytm_url");
        String[] results = {""};
        Handler handler = new BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler(this, Looper.myLooper(), results);
        new Thread(() -> {
            try {
                results[0] = new ApiClient().post(url, new JSONObject());
            } catch (Exception e) {
                Log.i(logTag, logPrefix + "=== upi_process ===" + e);
            }
            handler.sendEmptyMessage(0);
        }).start();
    }
}
