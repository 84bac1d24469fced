/*
 * Holds one cart reply as plain fields: the cart's status and cartItem, a list of rows, a list of
 * totals and a list of payment details. String fields start as "", so one that was never set reads
 * empty rather than null. The three lists have no initial value and stay null until set. Amounts
 * and quantities are strings, so any arithmetic needs parsing first, and parsing "" throws
 * NumberFormatException.
 */
package brinoria.diya_library.pojo;

import java.util.List;

/** The cart: its rows, its totals and the payment details of the order it would make. */
public class CartDetailsResponse {
    private String status = "";
    private String cartItem = "";
    /**
     * Holds one entry per product row in the cart; it is null when never set, so check it before
     * iterating.
     */
    private List<CartDetail> cartDetails;
    /**
     * The totals arrive as a list under itemDetails, typed CartTotals, not CartDetail.
     */
    private List<CartTotals> itemDetails;
    /**
     * Holds the payment options and online-payment data, again as a list; it is null until set.
     */
    private List<PaymentDetail> paymentDetails;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCartItem() {
        return cartItem;
    }

    public void setCartItem(String cartItem) {
        this.cartItem = cartItem;
    }

    public List<CartDetail> getCartDetails() {
        return cartDetails;
    }

    public void setCartDetails(List<CartDetail> cartDetails) {
        this.cartDetails = cartDetails;
    }

    public List<CartTotals> getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(List<CartTotals> itemDetails) {
        this.itemDetails = itemDetails;
    }

    public List<PaymentDetail> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(List<PaymentDetail> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public static class CartDetail {
        private String status = "";
        private String id = "";
        private String cartId = "";
        private String title = "";
        private String proAmt = "";
        /**
         * proAmt and totalAmt are both kept as given; nothing here works out one from the other or
         * from qty.
         */
        private String totalAmt = "";
        private String discountPercentage = "";
        private String qty = "";
        private String image = "";
        /**
         * Kept as the raw string; reading it as a yes or no is left to the caller.
         */
        private String is_cod = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProAmt() {
            return proAmt;
        }

        public void setProAmt(String proAmt) {
            this.proAmt = proAmt;
        }

        public String getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(String totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getDiscountPercentage() {
            return discountPercentage;
        }

        public void setDiscountPercentage(String discountPercentage) {
            this.discountPercentage = discountPercentage;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIs_cod() {
            return is_cod;
        }

        public void setIs_cod(String is_cod) {
            this.is_cod = is_cod;
        }
    }

    /**
     * The cart's totals. cod_shipping_amt is held apart from shippingChages, and nothing here adds
     * either one into totalAmt.
     */
    public static class CartTotals {
        private String totalCart = "";
        private String totalQty = "";
        private String proAmt = "";
        private String shippingChages = "";
        private String totalAmt = "";
        private String cod_shipping_amt = "";

        public String getTotalCart() {
            return totalCart;
        }

        public void setTotalCart(String totalCart) {
            this.totalCart = totalCart;
        }

        public String getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(String totalQty) {
            this.totalQty = totalQty;
        }

        public String getProAmt() {
            return proAmt;
        }

        public void setProAmt(String proAmt) {
            this.proAmt = proAmt;
        }

        public String getShippingChages() {
            return shippingChages;
        }

        public void setShippingChages(String shippingChages) {
            this.shippingChages = shippingChages;
        }

        public String getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(String totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getCod_shipping_amt() {
            return cod_shipping_amt;
        }

        public void setCod_shipping_amt(String cod_shipping_amt) {
            this.cod_shipping_amt = cod_shipping_amt;
        }
    }

    /**
     * cod, online and codMessage have setters; the online-payment fields below have getters only.
     */
    public static class PaymentDetail {
        private String cod = "";
        private String online = "";
        private String codMessage = "";
        // The UPI payment of this cart: Paytm merchant id, order id and token, and the result page.
        private String mid = "";
        private String orderId = "";
        private String txnToken = "";
        private String callbackUrl = "";

        /**
         * These four getters have no setters, so the fields change only when the object is filled
         * by reflection; an object built by hand keeps them empty.
         */
        public String getMid() {
            return mid;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTxnToken() {
            return txnToken;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        /**
         * cod and online are returned as raw strings; this class has no rule for which values turn
         * an option on.
         */
        public String getCod() {
            return cod;
        }

        public void setCod(String cod) {
            this.cod = cod;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getCodMessage() {
            return codMessage;
        }

        public void setCodMessage(String codMessage) {
            this.codMessage = codMessage;
        }
    }
}
