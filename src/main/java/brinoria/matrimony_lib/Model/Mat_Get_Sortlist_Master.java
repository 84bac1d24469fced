/*
 * Holds one entry of a sort list decoded by Gson: identifiers, English and Tamil labels, display
 * and position strings, a verification flag, and the view type, title and selection state. The
 * view type tells title rows from option rows, and the selection flag marks the option in use.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Sortlist_Master {

    @SerializedName("display")
    @Expose
    private String display;

    @SerializedName("english")
    @Expose
    private String english;

    /**
     * Each value here, including id and position, is kept as a string. Ordering by position needs
     * numeric parsing, since "10" sorts before "9" as text.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A string flag, compared as text by callers, and null when absent.
     */
    @SerializedName("need_verification")
    @Expose
    private String needVerification;

    @SerializedName("position")
    @Expose
    private String position;

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("tamil")
    @Expose
    private String tamil;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /** "1" a section title, "2" an option of the sort sheet. */
    @SerializedName("view_type")
    @Expose
    private String viewType;

    @SerializedName("title")
    @Expose
    private String title;

    /** Whether the option is the sort order in use. */
    @SerializedName("is_selected")
    @Expose
    private boolean isSelected;

    /**
     * viewType, title and isSelected have getters but no setters. Within this class only Gson
     * deserialization gives them values.
     */
    public String getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A primitive boolean, so an entry whose reply lacks "is_selected" reads as not selected.
     */
    public boolean isIsSelected() {
        return isSelected;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNeedVerification() {
        return needVerification;
    }

    public void setNeedVerification(String needVerification) {
        this.needVerification = needVerification;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTamil() {
        return tamil;
    }

    public void setTamil(String tamil) {
        this.tamil = tamil;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
