/*
 * Holds one order as scalar strings for ids, status, date, time and links, plus four lists:
 * products, the shipping address, the payment totals and the tracking steps. Each nested class is
 * a plain string holder that fills one of those lists. String fields start as "" and the four
 * lists start as null, so a caller must check a list before reading it. Nothing here parses dates,
 * amounts or flags; that is left to the code that reads them.
 */
package brinoria.diya_library.pojo;

import java.util.List;

/** One order with its products, address, totals and tracking steps. */
public class OrderDetails {
    private String status = "";
    private String orderId = "";
    /**
     * trackId is held apart from trackUrl; this class derives neither one from the other.
     */
    private String trackId = "";
    private String productStatus = "";
    /**
     * Date and time come as two strings, while each tracking step has a single combined
     * orderDateTime instead.
     */
    private String orderDate = "";
    private String orderTime = "";
    /**
     * cod_cancel and invoice are raw strings; whether an order can be cancelled or has an invoice
     * is decided by the code that reads them.
     */
    private String cod_cancel = "";
    private String invoice = "";
    /**
     * isDispatch and trackUrl appear both on the order and on each OrderTrack, and this class does
     * not keep the two copies in step.
     */
    private String isDispatch = "";
    private String trackUrl = "";
    /**
     * This is null until set. The getters return the list itself, so a caller that changes it
     * changes this order.
     */
    private List<OrderProduct> productDetails;
    /**
     * The address arrives as a list of ShippingAddress under userDetails.
     */
    private List<ShippingAddress> userDetails;
    /**
     * The totals come as a list of OrderPayment, which has the same fields as the cart's
     * CartTotals except cod_shipping_amt.
     */
    private List<OrderPayment> paymentDetails;
    /**
     * The tracking steps stay in the order the list holds them; nothing here sorts them.
     */
    private List<OrderTrack> trackDetails;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getCod_cancel() {
        return cod_cancel;
    }

    public void setCod_cancel(String cod_cancel) {
        this.cod_cancel = cod_cancel;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(String isDispatch) {
        this.isDispatch = isDispatch;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public List<OrderProduct> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(List<OrderProduct> productDetails) {
        this.productDetails = productDetails;
    }

    public List<ShippingAddress> getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(List<ShippingAddress> userDetails) {
        this.userDetails = userDetails;
    }

    public List<OrderPayment> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(List<OrderPayment> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public List<OrderTrack> getTrackDetails() {
        return trackDetails;
    }

    public void setTrackDetails(List<OrderTrack> trackDetails) {
        this.trackDetails = trackDetails;
    }

    /**
     * One product line of the order; productAmt and productQty are strings, and this class does
     * not multiply them into a line total.
     */
    public static class OrderProduct {
        private String proId = "";
        private String productName = "";
        private String productAmt = "";
        private String productQty = "";
        private String productImage = "";

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductAmt() {
            return productAmt;
        }

        public void setProductAmt(String productAmt) {
            this.productAmt = productAmt;
        }

        public String getProductQty() {
            return productQty;
        }

        public void setProductQty(String productQty) {
            this.productQty = productQty;
        }

        /**
         * productImage is kept as the string given; loading it is left to the caller.
         */
        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }
    }

    /**
     * Holds the delivery address as a single address string plus state, pincode, name and mobile,
     * unlike the separate parts that DiyaMyAccount joins for display.
     */
    public static class ShippingAddress {
        private String name = "";
        private String address = "";
        private String stateName = "";
        private String mobile = "";
        private String pincode = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPincode() {
            return pincode;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }
    }

    /**
     * The order's totals; totalAmt is stored as given, not summed from proAmt and shippingChages.
     */
    public static class OrderPayment {
        private String totalCart = "";
        private String totalQty = "";
        private String proAmt = "";
        private String shippingChages = "";
        private String totalAmt = "";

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
    }

    /**
     * One tracking step: a title, a status string and orderDateTime, plus its own isDispatch flag
     * and trackUrl.
     */
    public static class OrderTrack {
        private String title = "";
        private String status = "";
        private String orderDateTime = "";
        private String isDispatch = "";
        private String trackUrl = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrderDateTime() {
            return orderDateTime;
        }

        public void setOrderDateTime(String orderDateTime) {
            this.orderDateTime = orderDateTime;
        }

        public String getIsDispatch() {
            return isDispatch;
        }

        public void setIsDispatch(String isDispatch) {
            this.isDispatch = isDispatch;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        /**
         * Like every setter here, this stores the value without checks, so null is accepted and
         * replaces the "" default.
         */
        public void setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
        }
    }
}
