/*
 * Wraps a reply's status string and a list of nested UserProfile records, each a flat set of
 * string fields with plain accessors. The strings default to "" but the list does not, so callers
 * must handle a null list as well as an empty one. A status field appears both on the response and
 * on every profile, and the two are independent.
 */
package brinoria.diya_library.pojo;

import java.util.List;

/** The reply to an OTP check: "correct" and the user's profile and address. */
public class UserProfileResponse {
    private String status = "";
    /**
     * No default: this stays null until setUserDtails runs, unlike the string fields around it.
     */
    private List<UserProfile> userDtails;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference change this
     * response.
     */
    public List<UserProfile> getUserDtails() {
        return userDtails;
    }

    public void setUserDtails(List<UserProfile> userDtails) {
        this.userDtails = userDtails;
    }

    /**
     * Static, so a profile can be built and held without any enclosing response object.
     */
    public static class UserProfile {
        private String status = "";
        private String id = "";
        private String user_id = "";
        private String user_status = "";
        private String name = "";
        /**
         * Two mobile fields sit side by side; the class keeps them separate and never copies one
         * into the other.
         */
        private String loginMobile = "";
        private String mobile = "";
        private String email = "";
        /**
         * The single address string and the parts below it (door number, street, town, district,
         * pincode) are stored apart, and nothing here builds one from the others.
         */
        private String address = "";
        private String pincode = "";
        private String door_number = "";
        private String street = "";
        private String town_city = "";
        private String district = "";
        /**
         * The same id and name pair that StateItem holds, here as mutable strings defaulting to
         * "".
         */
        private String state_id = "";
        private String state_name = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLoginMobile() {
            return loginMobile;
        }

        public void setLoginMobile(String loginMobile) {
            this.loginMobile = loginMobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPincode() {
            return pincode;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }

        public String getDoor_number() {
            return door_number;
        }

        public void setDoor_number(String door_number) {
            this.door_number = door_number;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getTown_city() {
            return town_city;
        }

        public void setTown_city(String town_city) {
            this.town_city = town_city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getState_id() {
            return state_id;
        }

        /**
         * No check ties the id to the name; setting one leaves the other as it was.
         */
        public void setState_id(String state_id) {
            this.state_id = state_id;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }
    }
}
