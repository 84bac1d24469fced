/*
 * Describes one fragment or screen configuration as Gson reads it from JSON: title, status flags,
 * photo and payment messages, button fields, and a nested gender-keyed message block. Most values
 * are nullable strings, while fragmentid is an Int. The count value is kept private and reached
 * only through explicit getter and setter functions.
 */
package brinoria.matrimony_lib.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Mat_Get_Fragments {
    @Expose
    @SerializedName("ftitle")
    var ftitle: String? = null

    @Expose
    @SerializedName("incomplete_message")
    var incompletemessage: MaleFemaleContent? = null

    /**
     * Declared as a nested rather than inner class, so it holds no outer reference. That lets Gson
     * build it on its own with its no-argument constructor when reading incomplete_message.
     */
    class MaleFemaleContent {
        @Expose
        @SerializedName("no_gender")
        var noGenderText: String? = null

        @Expose
        @SerializedName("male")
        var maleText: String? = null

        @Expose
        @SerializedName("female")
        var femaleText: String? = null

        @Expose
        @SerializedName("numbers")
        var callNumbersText: String? = null
    }

    @Expose
    @SerializedName("fstatus")
    var fstatus: String? = null

    @Expose
    @SerializedName("view_photo")
    var load_view_photo: String? = null

    @Expose
    @SerializedName("plan_available")
    var plan_available: String? = null

    @Expose
    @SerializedName("payment_message")
    var payment_message: String? = null

    @Expose
    @SerializedName("own_photo")
    var ownPhoto: String? = null

    @Expose
    @SerializedName("own_photo_msg")
    var own_photo_msg: String? = null

    @Expose
    @SerializedName("own_photo_image")
    var own_photo_image: String? = null

    @Expose
    @SerializedName("confirm_photo")
    var confirmPhoto: String? = null

    @Expose
    @SerializedName("confirm_photo_female")
    var confirmPhotoFemale: String? = null

    @Expose
    @SerializedName("profiles_viewed_by_me")
    var profilesViewedByme: String? = null

    @Expose
    @SerializedName("customer_care")
    var customerCare: String? = null

    @Expose
    @SerializedName("free_count")
    var freeCount: String? = null

    @Expose
    @SerializedName("live_plan")
    var livePlan: String? = null

    /**
     * Private, so Kotlin generates no getCount accessor that would clash with the explicit
     * function below. Gson still fills it by reflection from the count key.
     */
    @Expose
    @SerializedName(("count"))
    private var count: String? = null

    /**
     * Typed Any? although the field is String?, so callers must cast. getCountString returns the same
     * value typed as String?.
     */
    fun getCount(): Any? {
        return count
    }

    /**
     * Accepts null, which clears the stored count.
     */
    fun setCount(count: String?) {
        this.count = count
    }

    /**
     * Unlike setCount, accepts only non-null text, so it cannot clear the value.
     */
    fun setCountString(count: String) {
        this.count = count
    }

    @Expose
    @SerializedName(("is_partner_preferance_show"))
    var ispartner: String? = null
    @Expose
    @SerializedName(("share_profile_text"))
    var shareProfileText: String? = null
    @Expose
    @SerializedName(("education_group_id"))
    var educationGroupId: String? = null

    @Expose
    @SerializedName(("ac_status"))
    var acStatus: String? = null
    @Expose
    @SerializedName(("kyc_mandatory"))
    var kyc_mandatory: String? = null
    /**
     * Typed Int, matching fragmentid in Mat_Dashboard_list; a non-numeric JSON value makes Gson
     * fail the parse.
     */
    @Expose
    @SerializedName(("fragmentid"))
    var fragmentid: Int? = null

    @Expose
    @SerializedName(("insert_query_string"))
    var insertQueryString: String? = null

    @Expose
    @SerializedName(("button_name"))
    var button_name: String? = null

    @Expose
    @SerializedName(("button_url"))
    var button_url: String? = null

    @Expose
    @SerializedName(("testmonial_link"))
    var testmonial: String? = null

    fun getCountString() = count

}
