/*
 * Holds one order for the orders screens: a flat set of text fields for the order, its payment,
 * dispatch, tracking, invoice and recipient, plus two lists, one of status steps and one of
 * ordered items. Every field, amount included, is a String, so any arithmetic or comparison must
 * parse it first. The class and both element types are Serializable, so a whole order, lists
 * included, can be written into a Bundle or Intent and rebuilt on the other side.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/** One order of the signed-in user, as the orders list gets it from the server. */
public class OrderDetails implements Serializable {
    private String order_id;
    /**
     * A String, not a number. Compute with it only after parsing, and expect parsing to fail on
     * text that is not a number.
     */
    private String amounttopay;
    private String paymethod;
    private String status;
    private String dispatch_number;
    private String status_remarks;
    private String order_at;
    private String sequenceid;
    private String track_url;
    private String addressDetails;
    private String name;
    private String mobileNumber;
    private String invoice_link;
    /**
     * Holds the order's status steps in the order the list has them. The setter keeps the list it
     * is given, without copying it, and the getter hands back that same list, so a change made
     * through either one is seen by every holder of this order.
     */
    private ArrayList<TimelineEntry> status_timeline;
    /**
     * Holds the books of the order. The list is shared rather than copied, in the same way as
     * status_timeline. It may be null if it was never set, so check before iterating.
     */
    private ArrayList<OrderItem> order_details;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAmounttopay() {
        return amounttopay;
    }

    public void setAmounttopay(String amounttopay) {
        this.amounttopay = amounttopay;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDispatch_number() {
        return dispatch_number;
    }

    public void setDispatch_number(String dispatch_number) {
        this.dispatch_number = dispatch_number;
    }

    public String getStatus_remarks() {
        return status_remarks;
    }

    public void setStatus_remarks(String status_remarks) {
        this.status_remarks = status_remarks;
    }

    public String getOrder_at() {
        return order_at;
    }

    public void setOrder_at(String order_at) {
        this.order_at = order_at;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public void setSequenceid(String sequenceid) {
        this.sequenceid = sequenceid;
    }

    public String getTrack_url() {
        return track_url;
    }

    public void setTrack_url(String track_url) {
        this.track_url = track_url;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getInvoice_link() {
        return invoice_link;
    }

    public void setInvoice_link(String invoice_link) {
        this.invoice_link = invoice_link;
    }

    public ArrayList<TimelineEntry> getStatus_timeline() {
        return status_timeline;
    }

    public void setStatus_timeline(ArrayList<TimelineEntry> status_timeline) {
        this.status_timeline = status_timeline;
    }

    public ArrayList<OrderItem> getOrder_details() {
        return order_details;
    }

    public void setOrder_details(ArrayList<OrderItem> order_details) {
        this.order_details = order_details;
    }
}
