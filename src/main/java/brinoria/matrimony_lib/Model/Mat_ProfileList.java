/*
 * Holds one item of a JSON response as read by Gson: each field is filled from the key named in
 * its @SerializedName, and the getters and setters only read and write those fields with no checks
 * or conversion. Every field carries @Expose, so the class still maps fully if the Gson instance
 * is built with excludeFieldsWithoutExposeAnnotation. A key missing from the JSON leaves its field
 * null, so callers must check each getter result before use.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson builds instances through the implicit no-argument
 * constructor and fills the private fields by reflection.
 */
public final class Mat_ProfileList {
   @Expose
   @SerializedName("ac_status")
   private String acStatus;
   @Expose
   @SerializedName("action")
   private String action;
   /**
    * The only numeric field; it is a boxed Integer, so a missing or JSON null value stays null
    * rather than 0, and unboxing it into an int without a check throws NullPointerException.
    */
   @Expose
   @SerializedName("btn_show")
   private Integer btnShow;
   @Expose
   @SerializedName("chatlink")
   private String chatlink;
   @Expose
   @SerializedName("fcm")
   private String fcm;
   @Expose
   @SerializedName("id")
   private String id;
   /**
    * isfavorite and isrequest are typed String, so Gson's string adapter also accepts a JSON
    * number or boolean here and stores its text form, such as "true" or "1", which callers must
    * compare as strings.
    */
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
   @SerializedName("share_text")
   private String shareText;
   @Expose
   @SerializedName("status")
   private String status;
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

   public final String getAcStatus() {
      return this.acStatus;
   }

   public final String getAction() {
      return this.action;
   }

   /**
    * Returns null when btn_show was absent or null in the response.
    */
   public final Integer getBtnShow() {
      return this.btnShow;
   }

   public final String getChatlink() {
      return this.chatlink;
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

   public final String getShareText() {
      return this.shareText;
   }

   public final String getStatus() {
      return this.status;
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

   public final void setAcStatus(String acStatus) {
      this.acStatus = acStatus;
   }

   public final void setAction(String action) {
      this.action = action;
   }

   /**
    * A null set here is left out when Gson serializes the object, unless that Gson has
    * serializeNulls enabled.
    */
   public final void setBtnShow(Integer btnShow) {
      this.btnShow = btnShow;
   }

   public final void setChatlink(String chatlink) {
      this.chatlink = chatlink;
   }

   public final void setFcm(String fcm) {
      this.fcm = fcm;
   }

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

   public final void setShareText(String shareText) {
      this.shareText = shareText;
   }

   public final void setStatus(String status) {
      this.status = status;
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
}
