/*
 * Holds one profile or message entry that Gson decodes from a JSON response. Each exposed field
 * maps to a snake_case key and is kept as a nullable string, so callers compare string values
 * rather than typed flags. Three fields carry no annotations and sit beside the decoded data:
 * viewType, showTitle and childList, the last letting one entry hold others of the same type.
 */
package brinoria.matrimony_lib.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Mat_Get_Match_Profiles {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("chatlink")
    var chatlink: String? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("view_id")
    var viewId: String? = null

    @Expose
    @SerializedName("view_text")
    var viewText: String? = null

    @Expose
    @SerializedName("view_name")
    var viewName: String? = null

    @Expose
    @SerializedName("view_photo")
    var viewPhoto: String? = null

    @Expose
    @SerializedName("go_to")
    var goTo: String? = null

    @Expose
    @SerializedName("viewed")
    var viewed: String? = null

    @Expose
    @SerializedName("is_v_address")
    var isvaddress: String? = null

    @Expose
    @SerializedName("user_intrest_request")
    var userIntrestRequest: String? = null

    @Expose
    @SerializedName("is_premium")
    var isPremium: String? = null

    @Expose
    @SerializedName("customer_care")
    var customer_care: String? = null

    @Expose
    @SerializedName("photo_show")
    var photoShow: String? = null

    @Expose
    @SerializedName("fav_notes")
    var favNotes: String? = null

    @Expose
    @SerializedName("is_photo_request")
    var is_photo_request: String? = null

    @Expose
    @SerializedName("user_photo_request")
    var user_photo_request: String? = null

    @Expose
    @SerializedName("ac_status")
    var acStatus: String? = null

    @Expose
    @SerializedName("isfavorite")
    var isfavorite: String? = null

    @Expose
    @SerializedName("isrequest")
    var isrequest: String? = null

    @Expose
    @SerializedName("city")
    var city: String? = null

    @Expose
    @SerializedName("district")
    var district: String? = null
    var viewType: Int = 0
    /**
     * Starts as an empty string, and that stays when the key is absent because Gson builds this
     * class through its no-argument constructor.
     */
    @Expose
    @SerializedName("heading_title")
    var headTitle: String = ""
    var showTitle: String = ""

    @Expose
    @SerializedName("blurred_photo")
    var blurred_photo: String? = null

    var childList: MutableList<Mat_Get_Match_Profiles> = mutableListOf()
}
