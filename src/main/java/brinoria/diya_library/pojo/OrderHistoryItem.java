/*
 * Holds one order's fields as plain strings behind getters and setters, with no logic tying them
 * together. Each field starts as the empty string, so an item read before any setter runs gives ""
 * rather than null.
 */
package brinoria.diya_library.pojo;

/** One order of the user's order list. */
public class OrderHistoryItem {
    private String status = "";
    private String orderId = "";
    private String trackId = "";
    private String productStatus = "";
    private String orderDate = "";
    private String orderTime = "";
    /**
     * A flag kept as text like every other field here; nothing in this class parses or checks its
     * value.
     */
    private String isDispatch = "";
    private String trackUrl = "";
    private String invoice = "";

    public String getStatus() {
        return status;
    }

    /**
     * Setters store their argument as given with no check, so passing null replaces the empty
     * default and a later getter returns null.
     */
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

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }
}
