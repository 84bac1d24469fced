/*
 * Holds the decoded reply for payment details: button text and URL, a payment link, a share
 * message, a status and a text message, all as strings. Gson fills the fields from the annotated
 * keys. Any key the server omits leaves its field null.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Payment_Details {

    @SerializedName("button_name")
    @Expose
    private String button_name;

    @SerializedName("button_url")
    @Expose
    private String button_url;

    /**
     * Stored exactly as received. Nothing here checks that the value is a well-formed link before
     * a caller opens or shares it.
     */
    @SerializedName("paylink")
    @Expose
    private String paylink;

    @SerializedName("share_message")
    @Expose
    private String share_message;

    /**
     * Status arrives as text, so callers test it by string comparison, and it is null when the key
     * is missing.
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("textmsg")
    @Expose
    private String textmsg;

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getButton_url() {
        return button_url;
    }

    public void setButton_url(String button_url) {
        this.button_url = button_url;
    }

    public String getPaylink() {
        return paylink;
    }

    public void setPaylink(String paylink) {
        this.paylink = paylink;
    }

    public String getShare_message() {
        return share_message;
    }

    public void setShare_message(String share_message) {
        this.share_message = share_message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTextmsg() {
        return textmsg;
    }

    public void setTextmsg(String textmsg) {
        this.textmsg = textmsg;
    }
}
