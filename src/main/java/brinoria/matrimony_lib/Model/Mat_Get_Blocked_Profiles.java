/*
 * Gson model for one JSON object that shares most keys with Mat_Dash_list. It adds customer_care
 * and fcm and lacks six keys, among them city, district and is_premium. Every field is a String,
 * including is_photo_request, which Mat_Dash_list reads as Integer, so a numeric 1 in the reply
 * arrives here as "1". Field names mix camel case and snake case, while the keys stay fixed by
 * @SerializedName.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Blocked_Profiles {
    @Expose
    @SerializedName("ac_status")
    private String acStatus;
    @Expose
    @SerializedName("blurred_photo")
    private String blurred_photo;
    @Expose
    @SerializedName("chatlink")
    private String chatlink;
    /**
     * The same key also fills a String in Mat_Delete_Request_Option and Mat_Get_Customer_Care.
     */
    @Expose
    @SerializedName("customer_care")
    private String customer_care;
    /**
     * Present in this model only, and read as plain text with no format check.
     */
    @Expose
    @SerializedName("fcm")
    private String fcm;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * A String here, so code moving values between this class and Mat_Dash_list must convert it.
     * Text this field accepts, such as a non-numeric string, would make parsing fail in
     * Mat_Dash_list's Integer field.
     */
    @Expose
    @SerializedName("is_photo_request")
    private String is_photo_request;
    @Expose
    @SerializedName("isfavorite")
    private String isfavorite;
    @Expose
    @SerializedName("isrequest")
    private String isrequest;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("photo_show")
    private String photoShow;
    @Expose
    @SerializedName("share_text")
    private String shareText;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("user_photo_request")
    private String user_photo_request;
    @Expose
    @SerializedName("view_id")
    private String viewId;
    @Expose
    @SerializedName("view_name")
    private String viewName;
    @Expose
    @SerializedName("view_photo")
    private String viewPhoto;
    @Expose
    @SerializedName("view_text")
    private String viewText;

    /**
     * Accessors are plain reads, so a key missing from the JSON makes the matching getter return
     * null.
     */
    public final String getAcStatus() {
        return this.acStatus;
    }

    public final String getBlurred_photo() {
        return this.blurred_photo;
    }

    public final String getChatlink() {
        return this.chatlink;
    }

    public final String getCustomer_care() {
        return this.customer_care;
    }

    public final String getFcm() {
        return this.fcm;
    }

    public final String getId() {
        return this.id;
    }

    public final String getIsfavorite() {
        return this.isfavorite;
    }

    public final String getIsrequest() {
        return this.isrequest;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getPhotoShow() {
        return this.photoShow;
    }

    public final String getShareText() {
        return this.shareText;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUser_photo_request() {
        return this.user_photo_request;
    }

    public final String getViewId() {
        return this.viewId;
    }

    public final String getViewName() {
        return this.viewName;
    }

    public final String getViewPhoto() {
        return this.viewPhoto;
    }

    public final String getViewText() {
        return this.viewText;
    }

    /**
     * Getter for is_photo_request with no get prefix. JavaBeans naming doesn't treat it as a
     * getter, since an is prefix counts only for boolean returns, and its setter is
     * set_photo_request.
     */
    public final String is_photo_request() {
        return this.is_photo_request;
    }

    public final void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public final void setBlurred_photo(String blurred_photo) {
        this.blurred_photo = blurred_photo;
    }

    public final void setChatlink(String chatlink) {
        this.chatlink = chatlink;
    }

    public final void setCustomer_care(String customer_care) {
        this.customer_care = customer_care;
    }

    public final void setFcm(String fcm) {
        this.fcm = fcm;
    }

    /**
     * id and view_id are separate keys, so setting one never changes the other.
     */
    public final void setId(String id) {
        this.id = id;
    }

    public final void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public final void setIsrequest(String isrequest) {
        this.isrequest = isrequest;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setPhotoShow(String photoShow) {
        this.photoShow = photoShow;
    }

    public final void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setUser_photo_request(String user_photo_request) {
        this.user_photo_request = user_photo_request;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public final void setViewPhoto(String viewPhoto) {
        this.viewPhoto = viewPhoto;
    }

    public final void setViewText(String viewText) {
        this.viewText = viewText;
    }

    /**
     * Setter paired with is_photo_request(); it stores the text as given, null included.
     */
    public final void set_photo_request(String is_photo_request) {
        this.is_photo_request = is_photo_request;
    }
}
