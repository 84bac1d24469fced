/*
 * Gson model of three strings read from customer_care, customer_msg and status. The Java names are
 * camel case but @SerializedName keeps the snake-case keys, so renaming a field doesn't break
 * parsing, while editing an annotation does.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Customer_Care {
    @Expose
    @SerializedName("customer_care")
    private String customerCare;
    @Expose
    @SerializedName("customer_msg")
    private String customerMsg;
    @Expose
    @SerializedName("status")
    private String status;

    public final String getCustomerCare() {
        return this.customerCare;
    }

    public final String getCustomerMsg() {
        return this.customerMsg;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setCustomerCare(String customerCare) {
        this.customerCare = customerCare;
    }

    public final void setCustomerMsg(String customerMsg) {
        this.customerMsg = customerMsg;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
