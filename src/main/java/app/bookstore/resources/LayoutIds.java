/*
 * Holds seventy int constants, one per layout name, which other code reads through static access.
 * The class is abstract, so it can't be created with new. Each field is static final and set from
 * a literal, which makes it a compile-time constant. Java copies the number into every class that
 * reads it, so a changed value reaches those classes only once they are recompiled.
 */
package app.bookstore.resources;

public abstract class LayoutIds {
    /**
     * Values rise by exactly one per field in name order. They run from 2131558781 here to
     * 2131558850 for brinoria_book_store_whish_list_item_2, which makes 70 distinct fields. No two
     * share a value, so any of them can serve as a switch case label without clashing.
     */
    public static final int brinoria_book_layout_payment_choose_dialog = 2131558781;
    /**
     * Each value equals 2131558781 plus the field's zero-based position in the list, so this
     * second field is 2131558781 + 1 = 2131558782.
     */
    public static final int brinoria_book_layout_payment_list_item = 2131558782;
    public static final int brinoria_book_store_activity_address_view = 2131558783;
    public static final int brinoria_book_store_activity_books_list = 2131558784;
    public static final int brinoria_book_store_activity_books_view = 2131558785;
    /**
     * A name ending in _2 comes right after its plain form, so books_view holds 2131558785 and
     * books_view_2 holds 2131558786; the suffix opens no separate range.
     */
    public static final int brinoria_book_store_activity_books_view_2 = 2131558786;
    public static final int brinoria_book_store_activity_cart_list = 2131558787;
    public static final int brinoria_book_store_activity_check_out = 2131558788;
    public static final int brinoria_book_store_activity_main_book = 2131558789;
    public static final int brinoria_book_store_activity_main_home_book = 2131558790;
    public static final int brinoria_book_store_activity_mobile_number_register_lay = 2131558791;
    public static final int brinoria_book_store_activity_my_order_list = 2131558792;
    public static final int brinoria_book_store_activity_my_order_view_page = 2131558793;
    public static final int brinoria_book_store_activity_numregbooks = 2131558794;
    public static final int brinoria_book_store_activity_online_payment = 2131558795;
    public static final int brinoria_book_store_activity_otp_lay = 2131558796;
    public static final int brinoria_book_store_activity_otpbooks = 2131558797;
    /**
     * The product_track trio takes three consecutive values, 2131558798, 2131558799 and
     * 2131558800, in the order plain name, _2, _3.
     */
    public static final int brinoria_book_store_activity_product_track = 2131558798;
    public static final int brinoria_book_store_activity_product_track_2 = 2131558799;
    public static final int brinoria_book_store_activity_product_track_3 = 2131558800;
    /**
     * Two trios sit back to back here: profile through profile_3 use 2131558801 to 2131558803, and
     * profile_book through profile_book_3 continue from 2131558804 to 2131558806.
     */
    public static final int brinoria_book_store_activity_profile = 2131558801;
    public static final int brinoria_book_store_activity_profile_2 = 2131558802;
    public static final int brinoria_book_store_activity_profile_3 = 2131558803;
    public static final int brinoria_book_store_activity_profile_book = 2131558804;
    public static final int brinoria_book_store_activity_profile_book_2 = 2131558805;
    public static final int brinoria_book_store_activity_profile_book_3 = 2131558806;
    public static final int brinoria_book_store_alert_dia_lay = 2131558807;
    public static final int brinoria_book_store_app_bar_main_lib = 2131558808;
    public static final int brinoria_book_store_book_search_activity_lay = 2131558809;
    public static final int brinoria_book_store_call_dia_lay = 2131558810;
    public static final int brinoria_book_store_cart_icon_lay = 2131558811;
    public static final int brinoria_book_store_cart_list_item = 2131558812;
    public static final int brinoria_book_store_cart_price_details_lay = 2131558813;
    public static final int brinoria_book_store_cate_list_item = 2131558814;
    /**
     * A trailing 1 with no underscore also sorts straight after the plain name, giving
     * cate_list_item 2131558814 and this field 2131558815; module_list_item1 further down does the
     * same.
     */
    public static final int brinoria_book_store_cate_list_item1 = 2131558815;
    /**
     * Position 35 counted from zero gives 2131558781 + 35 = 2131558816, a quick check that the run
     * of values is still unbroken here.
     */
    public static final int brinoria_book_store_category_fragment_lay = 2131558816;
    public static final int brinoria_book_store_change_address_dia_lay = 2131558817;
    public static final int brinoria_book_store_home_fragment_lay = 2131558818;
    public static final int brinoria_book_store_image_slider_layout_item = 2131558819;
    public static final int brinoria_book_store_item_timeline = 2131558820;
    public static final int brinoria_book_store_module_layout = 2131558821;
    public static final int brinoria_book_store_module_list_item = 2131558822;
    public static final int brinoria_book_store_module_list_item1 = 2131558823;
    /**
     * The four my_order item fields fill 2131558824 to 2131558827 in name order, so child_item and
     * list_item come before the two parent_item fields.
     */
    public static final int brinoria_book_store_my_order_child_item = 2131558824;
    public static final int brinoria_book_store_my_order_list_item = 2131558825;
    public static final int brinoria_book_store_my_order_parent_item = 2131558826;
    public static final int brinoria_book_store_my_order_parent_item_2 = 2131558827;
    public static final int brinoria_book_store_nav_header_main = 2131558828;
    public static final int brinoria_book_store_notes_listbooks = 2131558829;
    public static final int brinoria_book_store_offer_layout = 2131558830;
    public static final int brinoria_book_store_offer_list_item = 2131558831;
    public static final int brinoria_book_store_order_conform_dia_lay = 2131558832;
    public static final int brinoria_book_store_profile_photo_change_dia_lay = 2131558833;
    public static final int brinoria_book_store_pub_list_item = 2131558834;
    public static final int brinoria_book_store_publisher_layout = 2131558835;
    /**
     * Position 55 counted from zero gives 2131558781 + 55 = 2131558836.
     */
    public static final int brinoria_book_store_search_dialog_compat_lib = 2131558836;
    public static final int brinoria_book_store_simple_list_item_1 = 2131558837;
    public static final int brinoria_book_store_single_product_ad = 2131558838;
    public static final int brinoria_book_store_slide_menu_dia_lay = 2131558839;
    public static final int brinoria_book_store_slide_menu_dynamic_buttons = 2131558840;
    public static final int brinoria_book_store_slide_menu_item = 2131558841;
    public static final int brinoria_book_store_slider_layout = 2131558842;
    public static final int brinoria_book_store_slider_layout_2 = 2131558843;
    public static final int brinoria_book_store_slidingimages_layout = 2131558844;
    public static final int brinoria_book_store_slidingimages_layout_2 = 2131558845;
    public static final int brinoria_book_store_view_sample_dia_lay = 2131558846;
    public static final int brinoria_book_store_view_sample_image_adpter_lay = 2131558847;
    public static final int brinoria_book_store_webview = 2131558848;
    public static final int brinoria_book_store_whish_list_item = 2131558849;
    /**
     * This is the highest value here, so a field added after it would take 2131558851, and the
     * range in the comment above would then need widening to stay true. An int can reach
     * 2147483647, which leaves 15924797 steps of room. Layout values stay below the menu values,
     * which start at 2131689491, and below the string values, which start at 2131951801, so no id
     * is shared across the three classes.
     */
    public static final int brinoria_book_store_whish_list_item_2 = 2131558850;
}
