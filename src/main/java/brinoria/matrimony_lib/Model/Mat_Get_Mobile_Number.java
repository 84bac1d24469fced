/*
 * Holds the decoded JSON reply of one server call. Gson fills each private field from the JSON key
 * named in its @SerializedName annotation, and callers read the values back through the getters.
 * Plain strings carry the status, messages, OTP and user details. The "querys" array becomes a
 * list of the nested Query records. Nothing is computed or checked here: a key missing from the
 * reply leaves its field at the Java default, which is null for the strings and the list and 0 for
 * the int.
 */
package brinoria.matrimony_lib.Model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_Mobile_Number {

    /**
     * Gson binds JSON to fields, not to accessors. The keys in these annotations must match the
     * server's keys exactly, case included. Renaming a Java field or getter does not change how
     * the reply is parsed.
     */
    @SerializedName("ac_status")
    @Expose
    private String acStatus;

    @SerializedName("delete_msg")
    @Expose
    private String deleteMsg;

    @SerializedName("insert_query_string")
    @Expose
    private String insertQueryString;

    @SerializedName("is_delete")
    @Expose
    private String isDelete;


    /**
     * These accessors sit above the field they read. Member order does not matter in Java, and
     * Gson sets the private field by reflection wherever it is declared.
     */
    public String getCustomer_care() {
        return customer_care;
    }

    public void setCustomer_care(String customer_care) {
        this.customer_care = customer_care;
    }

    @SerializedName("customer_care")
    @Expose
    private String customer_care;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("otp")
    @Expose
    private String otp;

    /**
     * Declared as a primitive int, so a non-numeric value under this key makes Gson throw while
     * parsing the whole reply. An absent key leaves 0, which cannot be told apart from an explicit
     * 0 sent by the server.
     */
    @SerializedName("photo_show")
    @Expose
    private int photoShow;

    @SerializedName("profile_status")
    @Expose
    private String profileStatus;

    /**
     * Null when the reply has no "querys" key and empty for an empty JSON array. A caller that
     * iterates without a null check fails with NullPointerException on the first kind of reply.
     */
    @SerializedName("querys")
    @Expose
    private List<Query> querys;

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("user_name")
    @Expose
    private String userName;

    public String getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    /**
     * Despite its name, this returns the raw string as received, not a boolean. Callers compare
     * the text themselves, and it is null when the key is absent.
     */
    public String isDelete() {
        return isDelete;
    }

    /**
     * Writes the same field that isDelete() reads, so the pair round-trips the raw string.
     */
    public void setDelete(String delete) {
        isDelete = delete;
    }

    public String getDeleteMsg() {
        return deleteMsg;
    }

    public void setDeleteMsg(String deleteMsg) {
        this.deleteMsg = deleteMsg;
    }

    public String getInsertQueryString() {
        return insertQueryString;
    }

    public void setInsertQueryString(String insertQueryString) {
        this.insertQueryString = insertQueryString;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getPhotoShow() {
        return photoShow;
    }

    public void setPhotoShow(int photoShow) {
        this.photoShow = photoShow;
    }

    public String getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(String profileStatus) {
        this.profileStatus = profileStatus;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are visible
     * through this object.
     */
    public List<Query> getQuerys() {
        return querys;
    }

    public void setQuerys(List<Query> querys) {
        this.querys = querys;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Element type of the "querys" array. Gson picks it from the generic parameter of the querys
     * field. It is static, so Gson can create it without an enclosing instance. Every field is a
     * string that is left null when its key is missing.
     */
    public static final class Query {

        @SerializedName("district")
        @Expose
        private String district;

        @SerializedName("profile_extra")
        @Expose
        private String profileExtra;

        @SerializedName("profile_four")
        @Expose
        private String profileFour;

        @SerializedName("profile_one")
        @Expose
        private String profileOne;

        @SerializedName("profile_three")
        @Expose
        private String profileThree;

        @SerializedName("profile_two")
        @Expose
        private String profileTwo;

        @SerializedName("profile_call_timing")
        @Expose
        private String profile_call_timing;

        /**
         * These accessors precede the profile_other, profile_other_one and profile_division
         * fields. Their placement has no effect on binding, since Gson works on the fields by
         * reflection.
         */
        public String getProfile_other() {
            return profile_other;
        }

        public void setProfile_other(String profile_other) {
            this.profile_other = profile_other;
        }

        public String getProfile_other_one() {
            return profile_other_one;
        }

        public void setProfile_other_one(String profile_other_one) {
            this.profile_other_one = profile_other_one;
        }

        public String getProfile_division() {
            return profile_division;
        }

        public void setProfile_division(String profile_division) {
            this.profile_division = profile_division;
        }

        public String getProfile_call_timing() {
            return profile_call_timing;
        }

        public void setProfile_call_timing(String profile_call_timing) {
            this.profile_call_timing = profile_call_timing;
        }
        @SerializedName("profile_other")
        @Expose
        private String profile_other;

        @SerializedName("profile_other_one")
        @Expose
        private String profile_other_one;

        @SerializedName("profile_division")
        @Expose
        private String profile_division;

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getProfileExtra() {
            return profileExtra;
        }

        public void setProfileExtra(String profileExtra) {
            this.profileExtra = profileExtra;
        }

        public String getProfileFour() {
            return profileFour;
        }

        public void setProfileFour(String profileFour) {
            this.profileFour = profileFour;
        }

        public String getProfileOne() {
            return profileOne;
        }

        public void setProfileOne(String profileOne) {
            this.profileOne = profileOne;
        }

        public String getProfileThree() {
            return profileThree;
        }

        public void setProfileThree(String profileThree) {
            this.profileThree = profileThree;
        }

        public String getProfileTwo() {
            return profileTwo;
        }

        public void setProfileTwo(String profileTwo) {
            this.profileTwo = profileTwo;
        }
    }
}
