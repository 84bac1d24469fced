/*
 * Holds the decoded reply that starts a payment: amount, order id, plan id and name, user id,
 * token, SDK choice, URLs and an Integer gateway id. Gson fills the fields from the annotated
 * keys. The getters and setters pass values through unchanged, so any parsing of amount or
 * validation of URLs happens in the caller.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Payment_Inisiat {

    /**
     * The amount is a string. Arithmetic needs explicit parsing, which fails on non-numeric text.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    /**
     * Boxed Integer, so it is null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("paytm_id")
    @Expose
    private Integer paytmId;

    /**
     * The key is upper case. Gson matches names case-sensitively, so a reply sending "order_id"
     * would leave this field null.
     */
    @SerializedName("ORDER_ID")
    @Expose
    private String orderid;

    /**
     * These accessors come before the response_url field. Placement has no effect on Gson binding.
     */
    public String getResponse_url() {
        return response_url;
    }

    public void setResponse_url(String response_url) {
        this.response_url = response_url;
    }

    @SerializedName("response_url")
    @Expose
    private String response_url;

    @SerializedName("payment_sdk")
    @Expose
    private String paymentsdk;

    @SerializedName("payurls")
    @Expose
    private String payurls;

    @SerializedName("planid")
    @Expose
    private String planid;

    @SerializedName("planname")
    @Expose
    private String planname;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("userid")
    @Expose
    private String userid;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getPaytmId() {
        return paytmId;
    }

    public void setPaytmId(Integer paytmId) {
        this.paytmId = paytmId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPaymentsdk() {
        return paymentsdk;
    }

    public void setPaymentsdk(String paymentsdk) {
        this.paymentsdk = paymentsdk;
    }

    public String getPayurls() {
        return payurls;
    }

    public void setPayurls(String payurls) {
        this.payurls = payurls;
    }

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
