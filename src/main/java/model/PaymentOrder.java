package model;

/** One entry of the payment reply: the Paytm order the SDK is started with. */
public class PaymentOrder {
    public String token;
    public String CALLBACK_URL;
    public String mid;
    public String ORDER_ID;
    public String TXN_AMOUNT;
}
