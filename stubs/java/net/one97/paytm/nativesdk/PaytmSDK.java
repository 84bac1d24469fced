/*
 * Stand-in for the Paytm payment SDK, which is not served here: only the members that the
 * app calls. It takes no payment: every payment it is asked for ends unpaid, unless a test has
 * called answerPaidForTests() just before.
 */
package net.one97.paytm.nativesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import net.one97.paytm.nativesdk.app.CardProcessTransactionListener;
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel;
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo;

public class PaytmSDK extends BasePaytmSDK {

    private static boolean answerPaid;

    private final String mid;
    private final String orderId;
    private final double amount;
    private final CardProcessTransactionListener listener;

    private PaytmSDK(Builder builder) {
        mid = builder.mid;
        orderId = builder.orderId;
        amount = builder.amount;
        listener = builder.listener;
    }

    /** Called once by the Application; a new process starts with no paid answer pending. */
    public static void init(Context context) {
        answerPaid = false;
    }

    /**
     * For tests only: the next payment that either Paytm stand-in is asked for answers paid.
     * Nothing in the app calls this.
     */
    public static synchronized void answerPaidForTests() {
        answerPaid = true;
    }

    /** Whether the payment asked for now is paid; true once after answerPaidForTests(). */
    private static synchronized boolean takePaidAnswer() {
        boolean paid = answerPaid;
        answerPaid = false;
        return paid;
    }

    /**
     * The fields of the result of the payment asked for now (paid once after answerPaidForTests()).
     * An unpaid one carries STATUS=TXN_FAILURE and no transaction or bank id. A paid one's
     * CHECKSUMHASH is the stand-in's TransactionChecksum of "MID|ORDERID|TXNAMOUNT|TXNID|STATUS".
     */
    public static Map<String, String> transactionFields(String mid, String orderId, String amount) {
        boolean paid = takePaidAnswer();
        Map<String, String> fields = new LinkedHashMap<>();
        String txnId = paid ? UUID.randomUUID().toString().replace("-", "") : "";
        String status = paid ? "TXN_SUCCESS" : "TXN_FAILURE";
        fields.put("STATUS", status);
        fields.put("CHECKSUMHASH", paid ? TransactionChecksum.sign(mid, orderId, amount, txnId, status) : "");
        fields.put("ORDERID", orderId);
        fields.put("TXNAMOUNT", amount);
        fields.put("MID", mid);
        fields.put("TXNID", txnId);
        fields.put("RESPCODE", paid ? "01" : "");
        fields.put("BANKTXNID", paid ? Integer.toUnsignedString(txnId.hashCode()) : "");
        fields.put("CURRENCY", "INR");
        fields.put("RESPMSG", paid ? "Txn Success" : "Payment not taken");
        fields.put("TXNDATE", paid ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()) : "");
        return fields;
    }

    /**
     * For tests only: what a UPI app that a test installed answers to the app's upi://pay link (the
     * extras Status, txnId and txnRef, and all of them in the response text). Paid once after
     * answerPaidForTests(): its transaction id is then the TransactionChecksum of the link's order (tr),
     * amount (am) and TXN_SUCCESS, and the approval is kept for the payee (TransactionChecksum.takeUpiReference).
     */
    public static Intent upiAppAnswerForTests(Uri link) {
        String orderId = link.getQueryParameter("tr");
        String amount = link.getQueryParameter("am");
        boolean paid = takePaidAnswer();
        String txnId = paid ? TransactionChecksum.approveUpi(orderId, amount) : "";
        String status = paid ? "SUCCESS" : "FAILURE";
        return new Intent().putExtra("Status", status).putExtra("txnRef", orderId).putExtra("txnId", txnId)
                .putExtra("response", "txnId=" + txnId + "&responseCode=" + (paid ? "00" : "ZA") + "&Status=" + status
                        + "&txnRef=" + orderId);
    }

    /**
     * Pays through the chosen UPI app. No app is opened and nothing is paid here: the listener
     * gets the transaction's result on the main thread, as from the real app.
     */
    public void startTransaction(Context context, UpiIntentRequestModel request) {
        Map<String, String> fields = transactionFields(mid, orderId, String.format(Locale.US, "%.2f", amount));
        // The callers read txnInfo through Gson and find the fields one level down, under
        // "nameValuePairs".
        JSONObject txnInfo = new JSONObject();
        try {
            txnInfo.put("nameValuePairs", new JSONObject(fields));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onTransactionResponse(new TransactionInfo(txnInfo)));
    }

    public static class Builder {
        private final String mid;
        private final String orderId;
        private final double amount;
        private final CardProcessTransactionListener listener;

        public Builder(Context context, String mid, String orderId, String txnToken, double amount,
                CardProcessTransactionListener listener) {
            this.mid = mid;
            this.orderId = orderId;
            this.amount = amount;
            this.listener = listener;
        }

        public PaytmSDK build() {
            return new PaytmSDK(this);
        }
    }
}
