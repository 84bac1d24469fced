/*
 * Gson model for one entry of the list getFiledValues reads from masters.php, mixing strings with
 * a primitive int id and a primitive boolean. Primitives can't hold null, so a missing id reads as
 * 0 and a missing ispreference as false, and neither can be told apart from those real values. The
 * string fields stay null instead.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Filed_Values {
    @Expose
    @SerializedName("display")
    private String display;
    @Expose
    @SerializedName("english")
    private String english;
    /**
     * Gson fills this int from a JSON number or numeric string, and a fractional or non-numeric
     * value throws during parsing. A value of 0 may mean the key was absent.
     */
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * The key ispreference has no underscore, and the accessors are isPreference() and
     * setPreference() rather than getIsPreference().
     */
    @Expose
    @SerializedName("ispreference")
    private boolean isPreference;
    @Expose
    @SerializedName("need_verification")
    private String needVerification;
    @Expose
    @SerializedName("position")
    private String position;
    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * english and tamil are separate keys read independently, and nothing here picks between them
     * or falls back when one is null.
     */
    @Expose
    @SerializedName("tamil")
    private String tamil;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public final String getDisplay() {
        return this.display;
    }

    public final String getEnglish() {
        return this.english;
    }

    public final int getId() {
        return this.id;
    }

    public final String getNeedVerification() {
        return this.needVerification;
    }

    public final String getPosition() {
        return this.position;
    }

    public final String getResult() {
        return this.result;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTamil() {
        return this.tamil;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final boolean isPreference() {
        return this.isPreference;
    }

    public final void setDisplay(String display) {
        this.display = display;
    }

    public final void setEnglish(String english) {
        this.english = english;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setNeedVerification(String needVerification) {
        this.needVerification = needVerification;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final void setPreference(boolean isPreference) {
        this.isPreference = isPreference;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTamil(String tamil) {
        this.tamil = tamil;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
