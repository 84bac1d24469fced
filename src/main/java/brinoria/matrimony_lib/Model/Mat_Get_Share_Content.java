/*
 * Holds a decoded reply with a share message and a status string. Gson fills both, and each is
 * null when its key is absent.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Share_Content {

    @SerializedName("share_msg")
    @Expose
    private String share_msg;

    @SerializedName("status")
    @Expose
    private String status;

    public String getShare_msg() {
        return share_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
