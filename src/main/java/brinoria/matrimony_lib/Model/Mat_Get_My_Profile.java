/*
 * Holds the decoded reply of a profile request. Gson maps top-level keys to status, message and
 * verification strings, one int, and six arrays. Each array becomes a list of its own static
 * nested type. GovtProof, Idproof, Jathakam and Profile read the same three keys (img, imgstatus,
 * verified) but remain distinct classes, so a list of one cannot be assigned to another.
 * Preference carries caste and district preference strings, and Query carries the profile text
 * fields. A field whose key is missing stays null, except photoShow, which stays 0.
 */
package brinoria.matrimony_lib.Model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_My_Profile {

    /**
     * Kept as the raw string from the reply. Any verified or not-verified test has to compare this
     * text.
     */
    @SerializedName("email_verify")
    @Expose
    private String emailVerify;

    /**
     * Each list field here is null rather than empty when its key is missing, while an empty JSON
     * array yields an empty list. Callers have to handle both cases.
     */
    @SerializedName("govt_proof")
    @Expose
    private List<GovtProof> govtProof;

    @SerializedName("idproof")
    @Expose
    private List<Idproof> idproof;

    @SerializedName("jathakam")
    @Expose
    private List<Jathakam> jathakam;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Primitive int: a non-numeric value makes the whole parse fail, and a missing key reads as 0.
     */
    @SerializedName("photo_show")
    @Expose
    private int photoShow;

    @SerializedName("preference")
    @Expose
    private List<Preference> preference;

    @SerializedName("profile")
    @Expose
    private List<Profile> profile;

    /**
     * Unlike most neighbours, the Java name mirrors the JSON key. Only the annotation value
     * matters to Gson, so either naming style binds the same way.
     */
    @SerializedName("profile_status")
    @Expose
    private String profile_status;

    @SerializedName("querys")
    @Expose
    private List<Query> querys;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * These two strings arrive alongside the profile data in the same reply and are null when the
     * server omits them.
     */
    @SerializedName("customer_care")
    @Expose
    private String customer_care;

    @SerializedName("customer_msg")
    @Expose
    private String customer_msg;

    public String getEmailVerify() {
        return emailVerify;
    }

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    /**
     * Like the other list getters, this hands back the stored reference, not a copy.
     */
    public List<GovtProof> getGovtProof() {
        return govtProof;
    }

    public void setGovtProof(List<GovtProof> govtProof) {
        this.govtProof = govtProof;
    }

    public List<Idproof> getIdproof() {
        return idproof;
    }

    public void setIdproof(List<Idproof> idproof) {
        this.idproof = idproof;
    }

    public List<Jathakam> getJathakam() {
        return jathakam;
    }

    public void setJathakam(List<Jathakam> jathakam) {
        this.jathakam = jathakam;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPhotoShow() {
        return photoShow;
    }

    public void setPhotoShow(int photoShow) {
        this.photoShow = photoShow;
    }

    public List<Preference> getPreference() {
        return preference;
    }

    public void setPreference(List<Preference> preference) {
        this.preference = preference;
    }

    /**
     * Returns the whole list of Profile entries, not a single profile. Reading element 0 needs
     * both a null check and a size check, or it throws on an absent or empty "profile" array.
     */
    public List<Profile> getProfile() {
        return profile;
    }

    public void setProfile(List<Profile> profile) {
        this.profile = profile;
    }

    public String getProfile_status() {
        return profile_status;
    }

    public void setProfile_status(String profile_status) {
        this.profile_status = profile_status;
    }

    public List<Query> getQuerys() {
        return querys;
    }

    public void setQuerys(List<Query> querys) {
        this.querys = querys;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomer_care() {
        return customer_care;
    }

    public void setCustomer_care(String customer_care) {
        this.customer_care = customer_care;
    }

    public String getCustomer_msg() {
        return customer_msg;
    }

    public void setCustomer_msg(String customer_msg) {
        this.customer_msg = customer_msg;
    }

    /**
     * Element type of the "govt_proof" array. All three fields are strings, so the verified flag
     * and image status come as text and must be compared as such.
     */
    public static final class GovtProof {

        @SerializedName("img")
        @Expose
        private String img;

        @SerializedName("imgstatus")
        @Expose
        private String imgstatus;

        @SerializedName("verified")
        @Expose
        private String verified;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgstatus() {
            return imgstatus;
        }

        public void setImgstatus(String imgstatus) {
            this.imgstatus = imgstatus;
        }

        public String getVerified() {
            return verified;
        }

        public void setVerified(String verified) {
            this.verified = verified;
        }
    }

    /**
     * Same three keys as GovtProof, bound to its own class. Gson chooses this type from the
     * generic parameter of the idproof list.
     */
    public static final class Idproof {

        @SerializedName("img")
        @Expose
        private String img;

        @SerializedName("imgstatus")
        @Expose
        private String imgstatus;

        @SerializedName("verified")
        @Expose
        private String verified;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgstatus() {
            return imgstatus;
        }

        public void setImgstatus(String imgstatus) {
            this.imgstatus = imgstatus;
        }

        public String getVerified() {
            return verified;
        }

        public void setVerified(String verified) {
            this.verified = verified;
        }
    }

    /**
     * Element type of the "jathakam" array, with the same img, imgstatus and verified keys as the
     * other proof types.
     */
    public static final class Jathakam {

        @SerializedName("img")
        @Expose
        private String img;

        @SerializedName("imgstatus")
        @Expose
        private String imgstatus;

        @SerializedName("verified")
        @Expose
        private String verified;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgstatus() {
            return imgstatus;
        }

        public void setImgstatus(String imgstatus) {
            this.imgstatus = imgstatus;
        }

        public String getVerified() {
            return verified;
        }

        public void setVerified(String verified) {
            this.verified = verified;
        }
    }

    /**
     * Element type of the "preference" array. Each entry holds the caste and district preference
     * as single strings, stored exactly as the server sends them.
     */
    public static final class Preference {

        @SerializedName("caste_preference")
        @Expose
        private String caste_preference;

        @SerializedName("district_preference")
        @Expose
        private String district_preference;

        public String getCaste_preference() {
            return caste_preference;
        }

        public void setCaste_preference(String caste_preference) {
            this.caste_preference = caste_preference;
        }

        public String getDistrict_preference() {
            return district_preference;
        }

        public void setDistrict_preference(String district_preference) {
            this.district_preference = district_preference;
        }
    }

    /**
     * Element type of the "profile" array, shaped like the proof types. A reply can carry several
     * entries, each with its own image and status strings.
     */
    public static final class Profile {

        @SerializedName("img")
        @Expose
        private String img;

        @SerializedName("imgstatus")
        @Expose
        private String imgstatus;

        @SerializedName("verified")
        @Expose
        private String verified;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgstatus() {
            return imgstatus;
        }

        public void setImgstatus(String imgstatus) {
            this.imgstatus = imgstatus;
        }

        public String getVerified() {
            return verified;
        }

        public void setVerified(String verified) {
            this.verified = verified;
        }
    }

    /**
     * Binds the same JSON keys as Mat_Get_Mobile_Number.Query. The two are separate types, so an
     * instance of one cannot be passed where the other is expected.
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

        @SerializedName("profile_other")
        @Expose
        private String profile_other;

        @SerializedName("profile_call_timing")
        @Expose
        private String profile_call_timing;

        /**
         * These accessors come before the profile_division and profile_other_one fields they use.
         * Declaration order does not affect binding.
         */
        public String getProfile_other() {
            return profile_other;
        }

        public void setProfile_other(String profile_other) {
            this.profile_other = profile_other;
        }

        public String getProfile_division() {
            return profile_division;
        }

        public void setProfile_division(String profile_division) {
            this.profile_division = profile_division;
        }

        public String getProfile_other_one() {
            return profile_other_one;
        }

        public void setProfile_other_one(String profile_other_one) {
            this.profile_other_one = profile_other_one;
        }

        public String getProfile_call_timing() {
            return profile_call_timing;
        }

        public void setProfile_call_timing(String profile_call_timing) {
            this.profile_call_timing = profile_call_timing;
        }

        @SerializedName("profile_division")
        @Expose
        private String profile_division;

        @SerializedName("profile_other_one")
        @Expose
        private String profile_other_one;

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
