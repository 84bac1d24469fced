/*
 * Holds one decoded reply describing an extra service. It carries action names, a web link, an
 * icon, a count, a title, a status and a message as strings, plus two Integer fields. Gson fills
 * the fields from the annotated keys, and the getters and setters only read and write them.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Other_Service {

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("add_action")
    @Expose
    private String add_action;

    @SerializedName("web_link")
    @Expose
    private String web_link;

    @SerializedName("icon")
    @Expose
    private String icon;

    /**
     * Numeric-looking values arrive as strings here. Using count as a number needs parsing, which
     * throws NumberFormatException on non-numeric text and on null.
     */
    @SerializedName("count")
    @Expose
    private String count;

    @SerializedName("customer_care")
    @Expose
    private String customer_care;

    @SerializedName("ftitle")
    @Expose
    private String ftitle;

    /**
     * Boxed Integer rather than int, so a missing key gives null. Auto-unboxing that null into an
     * int throws NullPointerException. The Java name drops the underscores of the key; only the
     * annotation has to match.
     */
    @SerializedName("load_other_caste")
    @Expose
    private Integer loadothercaste;

    /**
     * Also a boxed Integer: null when absent, so compare it with equals or null-check before
     * unboxing.
     */
    @SerializedName("fragmentid")
    @Expose
    private Integer fragmentid;

    @SerializedName("fstatus")
    @Expose
    private String fstatus;

    @SerializedName("msg")
    @Expose
    private String msg;

    public String getAdd_action() {
        return add_action;
    }

    public void setAdd_action(String add_action) {
        this.add_action = add_action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCustomer_care() {
        return customer_care;
    }

    public void setCustomer_care(String customer_care) {
        this.customer_care = customer_care;
    }

    public String getFtitle() {
        return ftitle;
    }

    public void setFtitle(String ftitle) {
        this.ftitle = ftitle;
    }

    public Integer getLoadothercaste() {
        return loadothercaste;
    }

    public void setLoadothercaste(Integer loadothercaste) {
        this.loadothercaste = loadothercaste;
    }

    public Integer getFragmentid() {
        return fragmentid;
    }

    public void setFragmentid(Integer fragmentid) {
        this.fragmentid = fragmentid;
    }

    public String getFstatus() {
        return fstatus;
    }

    public void setFstatus(String fstatus) {
        this.fstatus = fstatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
