/*
 * Holds one JSON object as Gson reads it. Each private field is filled from the key named in its
 * @SerializedName, so a Java field name can change freely but the annotation string must match the
 * server key exactly. @Expose on every field keeps all of them included even when Gson is set to
 * skip unannotated fields. Keys missing from the reply leave fields null, and there are no checks
 * or defaults, so callers must test for null before use.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mat_Dash_list {

    /**
     * Read from ac_status, a different key from status, which fills the separate status field
     * further down.
     */
    @SerializedName("ac_status")
    @Expose
    private String acStatus;
    @SerializedName("blurred_photo")
    @Expose
    private String blurredPhoto;
    @SerializedName("chatlink")
    @Expose
    private String chatlink;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("district")
    @Expose
    private String district;
    @SerializedName("fav_notes")
    @Expose
    private String favNotes;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("intest_photo_quert_check")
    @Expose
    private String intestPhotoQuertCheck;
    /**
     * Integer, unlike most fields here: Gson accepts a JSON number or a numeric string such as
     * "1", but a non-numeric string makes parsing fail. An absent key gives null, which throws
     * NullPointerException if unboxed to int.
     */
    @SerializedName("is_photo_request")
    @Expose
    private Integer isPhotoRequest;
    /**
     * Integer with the same parsing rules as isPhotoRequest. A test such as getIsPremium() == 1
     * unboxes the value and throws NullPointerException when the key was missing, so check for
     * null first.
     */
    @SerializedName("is_premium")
    @Expose
    private Integer isPremium;
    /**
     * String even though it holds a flag-like value: Gson stores a JSON number or boolean here as
     * text, so 1 reads as "1" and true as "true". Compare it with string equality.
     */
    @SerializedName("isfavorite")
    @Expose
    private String isfavorite;
    @SerializedName("isrequest")
    @Expose
    private String isrequest;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("photo_show")
    @Expose
    private String photoShow;
    @SerializedName("share_text")
    @Expose
    private String shareText;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("user_intrest_request")
    @Expose
    private String userIntrestRequest;
    @SerializedName("user_photo_request")
    @Expose
    private String userPhotoRequest;
    /**
     * view_id and id are separate keys read independently, and nothing here links or checks them.
     */
    @SerializedName("view_id")
    @Expose
    private String viewId;
    @SerializedName("view_name")
    @Expose
    private String viewName;
    @SerializedName("view_photo")
    @Expose
    private String viewPhoto;
    @SerializedName("view_text")
    @Expose
    private String viewText;

    /**
     * The plain accessors below neither copy, validate nor trim, and setters accept null.
     */
    public String getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public String getBlurredPhoto() {
        return blurredPhoto;
    }

    public void setBlurredPhoto(String blurredPhoto) {
        this.blurredPhoto = blurredPhoto;
    }

    public String getChatlink() {
        return chatlink;
    }

    public void setChatlink(String chatlink) {
        this.chatlink = chatlink;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFavNotes() {
        return favNotes;
    }

    public void setFavNotes(String favNotes) {
        this.favNotes = favNotes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntestPhotoQuertCheck() {
        return intestPhotoQuertCheck;
    }

    public void setIntestPhotoQuertCheck(String intestPhotoQuertCheck) {
        this.intestPhotoQuertCheck = intestPhotoQuertCheck;
    }

    public Integer getIsPhotoRequest() {
        return isPhotoRequest;
    }

    public void setIsPhotoRequest(Integer isPhotoRequest) {
        this.isPhotoRequest = isPhotoRequest;
    }

    /**
     * Returns null rather than 0 when the key was missing.
     */
    public Integer getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(Integer isPremium) {
        this.isPremium = isPremium;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getIsrequest() {
        return isrequest;
    }

    public void setIsrequest(String isrequest) {
        this.isrequest = isrequest;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPhotoShow() {
        return photoShow;
    }

    public void setPhotoShow(String photoShow) {
        this.photoShow = photoShow;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserIntrestRequest() {
        return userIntrestRequest;
    }

    public void setUserIntrestRequest(String userIntrestRequest) {
        this.userIntrestRequest = userIntrestRequest;
    }

    public String getUserPhotoRequest() {
        return userPhotoRequest;
    }

    public void setUserPhotoRequest(String userPhotoRequest) {
        this.userPhotoRequest = userPhotoRequest;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewPhoto() {
        return viewPhoto;
    }

    public void setViewPhoto(String viewPhoto) {
        this.viewPhoto = viewPhoto;
    }

    public String getViewText() {
        return viewText;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

}
