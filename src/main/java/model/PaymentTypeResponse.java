package model;

/** One entry of the get_payment_type reply: status "success" and the payment flow type. */
public class PaymentTypeResponse {
    private String status;
    private String type;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
