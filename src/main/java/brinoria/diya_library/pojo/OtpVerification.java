/*
 * Carries the status, mobile number, user id and OTP of one reply as strings, each defaulting to
 * "" so a getter returns null only after a setter has stored null.
 */
package brinoria.diya_library.pojo;

/** The reply to a mobile number check: the OTP was sent to this number. */
public class OtpVerification {
    private String status = "";
    private String mobile = "";
    private String user_id = "";
    private String otp = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOtp() {
        return otp;
    }

    /**
     * Stored as given, with no length or format check.
     */
    public void setOtp(String otp) {
        this.otp = otp;
    }
}
