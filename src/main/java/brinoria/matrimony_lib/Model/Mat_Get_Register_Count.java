/*
 * Holds a small decoded reply with a count, a message and a status, all as strings filled by Gson
 * from the annotated keys. Missing keys stay null.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Register_Count {

    /**
     * The count is text. Numeric use needs parsing, which throws on null or non-numeric values.
     */
    @SerializedName("count")
    @Expose
    private String count;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("status")
    @Expose
    private String status;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
