/*
 * Stand-in for the Paytm payment SDK, which is not served here: a transaction's result.
 */
package net.one97.paytm.nativesdk.transcation.model;

import org.json.JSONObject;

public class TransactionInfo {
    private final JSONObject txnInfo;

    public TransactionInfo(JSONObject txnInfo) {
        this.txnInfo = txnInfo;
    }

    public JSONObject getTxnInfo() {
        return txnInfo;
    }
}
