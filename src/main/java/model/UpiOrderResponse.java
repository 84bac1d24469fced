package model;

/** One entry of the book store's upi_pay reply: the Paytm order its checkout pays, and the page the result goes to. */
public class UpiOrderResponse {
    public String status;
    public String responceurl;
    public String mid;
    public String ORDER_ID;
    public String token;
    public String pay;
}
