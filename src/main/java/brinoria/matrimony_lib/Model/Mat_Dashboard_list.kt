/*
 * Holds one dashboard response as Gson maps it from JSON: section title, layout and status texts,
 * plus a list of Mat_Get_Match_Profiles entries.
 */
package brinoria.matrimony_lib.Model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor. list stays empty rather
 * than null when its key is absent.
 */
data class Mat_Dashboard_list(
    @SerializedName("fragmentid")
    var fragmentid: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("view_type")
    var viewType: String? = null,

    @SerializedName("grid_type")
    var gridType: String? = null,

    @SerializedName(("status"))
    var status: String? = null,

    @SerializedName(("ac_status"))
    var acStatus: String? = null,

    @SerializedName(("msg"))
    var msg: String? = null,

    @SerializedName(("go_to"))
    var goTo: String? = null,

    @SerializedName(("customer_care"))
    var customerCare: String? = null,

    @SerializedName(("list"))
    var list: List<Mat_Get_Match_Profiles> = arrayListOf(),
) {
}
