/*
 * Describes one profile entry as Gson reads it from JSON. Most fields are nullable strings whose
 * keys come from @SerializedName. Two fields differ: headTitle is non-null with an empty default,
 * and showTitle carries no annotations.
 */
package brinoria.matrimony_lib.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Has only the implicit no-argument constructor, so Gson builds instances with it. The
 * initializers below run before JSON values overwrite them.
 */
class Mat_Get_Filter_Profiles {
    @Expose
    @SerializedName("view_id")
    var viewId: String? = null
    @Expose
    @SerializedName("view_photo")
    var viewPhoto: String? = null
    @Expose
    @SerializedName("view_name")
    var viewName: String? = null
    @Expose
    @SerializedName("user_intrest_request")
    var user_intrest_request: String? = null
    @Expose
    @SerializedName("user_photo_request")
    var user_photo_request: String? = null
    @Expose
    @SerializedName("msg")
    var msg: String? = null
    @Expose
    @SerializedName("customer_care")
    var customer_care: String? = null
    @Expose
    @SerializedName("share_text")
    var shareText: String? = null

    @Expose
    @SerializedName("view_text")
    var viewText: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("viewed")
    var viewed: String? = null

    @Expose
    @SerializedName("district")
    var district: String? = null

    @Expose
    @SerializedName("city")
    var city: String? = null

    @Expose
    @SerializedName("chatlink")
    var chatlink: String? = null

    @Expose
    @SerializedName("fcm")
    var fcm: String? = null

    @Expose
    @SerializedName("fav_notes")
    var favNotes: String? = null

    @Expose
    @SerializedName("ac_status")
    var acStatus: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("isfavorite")
    var isfavorite: String? = null

    @Expose
    @SerializedName("is_premium")
    var isPremium: String? = null

    @Expose
    @SerializedName("blurred_photo")
    var blurred_photo: String? = null

    @Expose
    @SerializedName("is_photo_request")
    var is_photo_request: String? = null

    @Expose
    @SerializedName("photo_show")
    var photoShow: String? = null

    @Expose
    @SerializedName("is_v_address")
    var isvaddress: String? = null

    /**
     * Gson sets fields reflectively, so an explicit JSON null can still land here despite the
     * non-null type. An absent key leaves the empty string.
     */
    @Expose
    @SerializedName("heading_title")
    var headTitle: String = ""

    @Expose
    @SerializedName("isrequest")
    var isrequest: String? = null

    var showTitle: String = ""
}
