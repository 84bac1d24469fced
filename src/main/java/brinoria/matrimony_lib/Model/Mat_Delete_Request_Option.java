/*
 * Gson model of four string fields filled from JSON keys of the same names, where absent keys
 * leave null.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Delete_Request_Option {
    @Expose
    @SerializedName("customer_care")
    private String customer_care;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * request_button is read as a string, so a JSON boolean or number there is stored as its text.
     */
    @Expose
    @SerializedName("request_button")
    private String request_button;
    @Expose
    @SerializedName("status")
    private String status;

    public final String getCustomer_care() {
        return this.customer_care;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getRequest_button() {
        return this.request_button;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setCustomer_care(String customer_care) {
        this.customer_care = customer_care;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setRequest_button(String request_button) {
        this.request_button = request_button;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
