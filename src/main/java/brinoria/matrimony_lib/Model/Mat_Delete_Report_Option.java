/*
 * Gson model with an Integer id, an options string and a status string, each read from the key
 * named in its annotation.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Delete_Report_Option {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("options")
    private String options;
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Takes a primitive int and boxes it, so this setter can't restore null, although getId()
     * returns null when the JSON had no id.
     */
    public final void setId(int id) {
        this.id = Integer.valueOf(id);
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getOptions() {
        return this.options;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setOptions(String options) {
        this.options = options;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
