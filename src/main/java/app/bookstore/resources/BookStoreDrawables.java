/*
 * Holds drawable resource ids as int constants that screen code reads by name; the class has no
 * methods, instances or state of its own. Every field is static final and set from an int literal,
 * so each is a compile-time constant. The Java compiler copies the value into every class that
 * reads it, so a changed value here does not reach such a class until it is recompiled too.
 * Declaration order plays no part in the values. Through most of the class a value follows where
 * its full name falls in alphabetical order, with the exception noted at brinoria_logo_1.
 */
package app.bookstore.resources;

// Drawable resource ids used by the book store screens.
public abstract class BookStoreDrawables {

    /**
     * Value 2131231675 lies between new_edit_icon (2131231674) and no_internet_connection
     * (2131231676), far from other names beginning with b such as button_round (2131231566), so
     * this id cannot be found or checked from where its name sorts.
     */
    public static final int brinoria_book_store_brinoria_logo_1 = 2131231675;
    public static final int brinoria_book_store_drw_rectangle_popup_bg = 2131231582;
    public static final int brinoria_book_store_view_iconn = 2131231716;
    public static final int brinoria_book_store_whislist_1 = 2131231719;
    /**
     * whislist_0 and whislist_1 differ only in their last character and hold neighbouring values,
     * 2131231718 and 2131231719; nothing in this class maps a 0 or 1 to either of them, so a
     * caller choosing between them has to name both.
     */
    public static final int brinoria_book_store_whislist_0 = 2131231718;
    public static final int brinoria_book_store_spinner_down_arrow = 2131231704;
    /**
     * cart_icon, cart_icon_0, cart_icon_1 and cart_icon_old run from 2131231571 to 2131231574 in
     * name order. new_cart_icon (2131231672) and add_shopping_cart (2131231522) sit elsewhere
     * because their names start differently.
     */
    public static final int brinoria_book_store_cart_icon = 2131231571;
    public static final int brinoria_book_store_favorite_border = 2131231585;
    public static final int brinoria_book_store_check_icon = 2131231575;
    public static final int brinoria_book_store_new_call_icon = 2131231671;
    public static final int brinoria_book_store_new_edit_icon = 2131231674;
    public static final int brinoria_book_store_new_cart_icon = 2131231672;
    public static final int brinoria_book_store_new_delete_icon = 2131231673;
    public static final int brinoria_book_store_cart_icon_1 = 2131231573;
    public static final int brinoria_book_store_cart_icon_0 = 2131231572;
    public static final int brinoria_book_store_proflie_image_back = 2131231687;
    public static final int brinoria_book_store_proflie_image_edit_back = 2131231688;
    public static final int brinoria_book_store_profile_edit_icon = 2131231686;
    public static final int brinoria_book_store_toolbar_back_arrow = 2131231714;
    public static final int brinoria_book_store_delete_iconn = 2131231577;
    public static final int brinoria_book_store_edit_icon12 = 2131231583;
    /**
     * The unpadded frame numbers sort as text, so ids do not rise with the frame number. Frame 1
     * is 2131231524, frames 10 to 19 take 2131231525 to 2131231534, frame 2 is 2131231535, frames
     * 20 to 29 follow, and frame 9 ends the run at 2131231565. Code that steps through frames 1 to
     * 42 must list these names in order rather than add the frame number to a base id.
     */
    public static final int brinoria_book_store_book_loading_1  = 2131231524;
    public static final int brinoria_book_store_book_loading_2  = 2131231535;
    public static final int brinoria_book_store_book_loading_3  = 2131231546;
    public static final int brinoria_book_store_book_loading_4  = 2131231557;
    public static final int brinoria_book_store_book_loading_5  = 2131231561;
    public static final int brinoria_book_store_book_loading_6  = 2131231562;
    public static final int brinoria_book_store_book_loading_7  = 2131231563;
    public static final int brinoria_book_store_book_loading_8  = 2131231564;
    public static final int brinoria_book_store_book_loading_9  = 2131231565;
    public static final int brinoria_book_store_book_loading_10  = 2131231525;
    public static final int brinoria_book_store_book_loading_11  = 2131231526;
    public static final int brinoria_book_store_book_loading_12  = 2131231527;
    public static final int brinoria_book_store_book_loading_13  = 2131231528;
    public static final int brinoria_book_store_book_loading_14  = 2131231529;
    public static final int brinoria_book_store_book_loading_15  = 2131231530;
    public static final int brinoria_book_store_book_loading_16  = 2131231531;
    public static final int brinoria_book_store_book_loading_17  = 2131231532;
    public static final int brinoria_book_store_book_loading_18  = 2131231533;
    public static final int brinoria_book_store_book_loading_19  = 2131231534;
    public static final int brinoria_book_store_book_loading_20  = 2131231536;
    public static final int brinoria_book_store_book_loading_21  = 2131231537;
    public static final int brinoria_book_store_book_loading_22  = 2131231538;
    public static final int brinoria_book_store_book_loading_23  = 2131231539;
    public static final int brinoria_book_store_book_loading_24  = 2131231540;
    public static final int brinoria_book_store_book_loading_25  = 2131231541;
    public static final int brinoria_book_store_book_loading_26  = 2131231542;
    public static final int brinoria_book_store_book_loading_27  = 2131231543;
    public static final int brinoria_book_store_book_loading_28  = 2131231544;
    public static final int brinoria_book_store_book_loading_29  = 2131231545;
    public static final int brinoria_book_store_book_loading_30  = 2131231547;
    public static final int brinoria_book_store_book_loading_31  = 2131231548;
    public static final int brinoria_book_store_book_loading_32  = 2131231549;
    public static final int brinoria_book_store_book_loading_33  = 2131231550;
    public static final int brinoria_book_store_book_loading_34  = 2131231551;
    public static final int brinoria_book_store_book_loading_35  = 2131231552;
    public static final int brinoria_book_store_book_loading_36  = 2131231553;
    public static final int brinoria_book_store_book_loading_37  = 2131231554;
    public static final int brinoria_book_store_book_loading_38  = 2131231555;
    public static final int brinoria_book_store_book_loading_39  = 2131231556;
    /**
     * Frames 40 to 42 (2131231558 to 2131231560) come after frame 4 and before frame 5
     * (2131231561), which is why frames 5 to 9 take the last five values of the run.
     */
    public static final int brinoria_book_store_book_loading_40  = 2131231558;
    public static final int brinoria_book_store_book_loading_41  = 2131231559;
    public static final int brinoria_book_store_book_loading_42  = 2131231560;
    public static final int brinoria_book_store_call_icon  = 2131231567;
    public static final int brinoria_book_store_shopping_cart_checkout = 2131231699;
    public static final int brinoria_book_store_serach_icon = 2131231696;
    /**
     * The six tab ids are declared home, category, author, publish, offer_zone, new_arrivals.
     * Their values run author 2131231705, category, home, new_arrivals, offer_zone, publish
     * 2131231710, following the names alphabetically, so walking these fields in declaration order
     * does not give rising ids.
     */
    public static final int brinoria_book_store_tab_home = 2131231707;
    public static final int brinoria_book_store_tab_category = 2131231706;
    public static final int brinoria_book_store_tab_author = 2131231705;
    public static final int brinoria_book_store_tab_publish = 2131231710;
    public static final int brinoria_book_store_tab_offer_zone = 2131231709;
    public static final int brinoria_book_store_tab_new_arrivals = 2131231708;

    public static final int brinoria_book_store_noti_back = 2131231678;
    /**
     * rectangle, rectangle1 and rectangle2 take 2131231690 to 2131231692. Each suffix adds one
     * only because no other name sorts between them; registration_page_back (2131231693) comes
     * straight after.
     */
    public static final int brinoria_book_store_rectangle = 2131231690;
    public static final int brinoria_book_store_rectangle1 = 2131231691;
    public static final int brinoria_book_store_rectangle2 = 2131231692;

    public static final int brinoria_book_store_profile = 2131231685;

    public static final int brinoria_book_store_welcom = 2131231717;
    public static final int brinoria_book_store_otp_verfication_back = 2131231681;
    public static final int brinoria_book_store_registration_page_back = 2131231693;

    public static final int brinoria_book_store_edittext_bg = 2131231584;
    public static final int brinoria_book_store_dia_back_white = 2131231580;
    /**
     * loading_image_2 (2131231663) and loading_slider (2131231664) follow loading_60 (2131231662)
     * because a letter sorts after any digit, which puts them after the numbered loading frames
     * rather than among them.
     */
    public static final int brinoria_book_store_loading_image_2 = 2131231663;
    public static final int brinoria_book_store_cart_icon_old = 2131231574;
    public static final int brinoria_book_store_book_empty = 2131231523;

    public static final int brinoria_book_store_share_icon = 2131231697;
    public static final int brinoria_book_store_info_icon_2 = 2131231595;
    public static final int brinoria_book_store_read_more_back = 2131231689;

    public static final int brinoria_book_store_move_to = 2131231666;

    /**
     * The two-digit, zero-padded numbers keep text order equal to numeric order, so in the values
     * shown frame n is 2131231603 plus n minus 1. For example, loading_37 is 2131231603 + 36 =
     * 2131231639. This holds only while no other name sorts inside the run.
     */
    public static final int brinoria_book_store_loading_01 = 2131231603;
    public static final int brinoria_book_store_loading_02 = 2131231604;
    public static final int brinoria_book_store_loading_03 = 2131231605;
    public static final int brinoria_book_store_loading_04 = 2131231606;
    public static final int brinoria_book_store_loading_05 = 2131231607;
    public static final int brinoria_book_store_loading_06 = 2131231608;
    public static final int brinoria_book_store_loading_07 = 2131231609;
    public static final int brinoria_book_store_loading_08 = 2131231610;
    public static final int brinoria_book_store_loading_09 = 2131231611;
    public static final int brinoria_book_store_loading_10 = 2131231612;
    public static final int brinoria_book_store_loading_11 = 2131231613;
    public static final int brinoria_book_store_loading_12 = 2131231614;
    public static final int brinoria_book_store_loading_13 = 2131231615;
    public static final int brinoria_book_store_loading_14 = 2131231616;
    public static final int brinoria_book_store_loading_15 = 2131231617;
    public static final int brinoria_book_store_loading_16 = 2131231618;
    public static final int brinoria_book_store_loading_17 = 2131231619;
    public static final int brinoria_book_store_loading_18 = 2131231620;
    public static final int brinoria_book_store_loading_19 = 2131231621;
    public static final int brinoria_book_store_loading_20 = 2131231622;
    public static final int brinoria_book_store_loading_21 = 2131231623;
    public static final int brinoria_book_store_loading_22 = 2131231624;
    public static final int brinoria_book_store_loading_23 = 2131231625;
    public static final int brinoria_book_store_loading_24 = 2131231626;
    public static final int brinoria_book_store_loading_25 = 2131231627;
    public static final int brinoria_book_store_loading_26 = 2131231628;
    public static final int brinoria_book_store_loading_27 = 2131231629;
    public static final int brinoria_book_store_loading_28 = 2131231630;
    public static final int brinoria_book_store_loading_29 = 2131231631;
    public static final int brinoria_book_store_loading_30 = 2131231632;
    public static final int brinoria_book_store_loading_31 = 2131231633;
    public static final int brinoria_book_store_loading_32 = 2131231634;
    public static final int brinoria_book_store_loading_33 = 2131231635;
    public static final int brinoria_book_store_loading_34 = 2131231636;
    public static final int brinoria_book_store_loading_35 = 2131231637;
    public static final int brinoria_book_store_loading_36 = 2131231638;
    public static final int brinoria_book_store_loading_37 = 2131231639;
    public static final int brinoria_book_store_loading_38 = 2131231640;
    public static final int brinoria_book_store_loading_39 = 2131231641;
    public static final int brinoria_book_store_loading_40 = 2131231642;
    public static final int brinoria_book_store_loading_41 = 2131231643;
    public static final int brinoria_book_store_loading_42 = 2131231644;
    public static final int brinoria_book_store_loading_43 = 2131231645;
    public static final int brinoria_book_store_loading_44 = 2131231646;
    public static final int brinoria_book_store_loading_45 = 2131231647;
    public static final int brinoria_book_store_loading_46 = 2131231648;
    public static final int brinoria_book_store_loading_47 = 2131231649;
    public static final int brinoria_book_store_loading_48 = 2131231650;
    public static final int brinoria_book_store_loading_49 = 2131231651;
    public static final int brinoria_book_store_loading_50 = 2131231652;
    public static final int brinoria_book_store_loading_51 = 2131231653;
    public static final int brinoria_book_store_loading_52 = 2131231654;
    public static final int brinoria_book_store_loading_53 = 2131231655;
    public static final int brinoria_book_store_loading_54 = 2131231656;
    public static final int brinoria_book_store_loading_55 = 2131231657;
    public static final int brinoria_book_store_loading_56 = 2131231658;
    public static final int brinoria_book_store_loading_57 = 2131231659;
    public static final int brinoria_book_store_loading_58 = 2131231660;
    public static final int brinoria_book_store_loading_59 = 2131231661;
    public static final int brinoria_book_store_loading_60 = 2131231662;

    public static final int brinoria_book_store_key = 2131231601;

    public static final int brinoria_book_store_my_order = 2131231667;
    /**
     * xml_loading holds 2131231720, the highest value in the class, since x sorts after every
     * other first letter used in these names.
     */
    public static final int brinoria_book_store_xml_loading = 2131231720;
    public static final int brinoria_book_store_slide_logout = 2131231702;
    public static final int brinoria_book_store_slide_info_icon = 2131231701;
    public static final int brinoria_book_store_slide_whishlist = 2131231703;
    public static final int brinoria_book_store_slide_checkout = 2131231700;

    public static final int brinoria_book_store_no_internet_connection = 2131231676;

    /**
     * table_back (2131231711) sorts before tag_off (2131231712) and tag_off1 (2131231713) because
     * b precedes g, which puts it between tab_publish and the tag pair.
     */
    public static final int brinoria_book_store_table_back = 2131231711;
    public static final int brinoria_book_store_share_icon_thick = 2131231698;
    public static final int brinoria_book_store_button_round = 2131231566;
    /**
     * Each of three payment icons has a second form with an _2 suffix one value above the first:
     * netbank 2131231668 and 2131231669, cardpay 2131231569 and 2131231570, other_pay 2131231679
     * and 2131231680. gpay (2131231587) and phonepe (2131231682) have no such partner here.
     */
    public static final int brinoria_book_store_netbank = 2131231668;
    public static final int brinoria_book_store_phonepe = 2131231682;
    public static final int brinoria_book_store_user_prof = 2131231715;
    public static final int brinoria_book_store_gpay = 2131231587;
    public static final int brinoria_book_store_other_pay = 2131231679;
    public static final int brinoria_book_store_cardpay = 2131231569;
    public static final int brinoria_book_store_other_pay_2 = 2131231680;
    public static final int brinoria_book_store_cardpay_2 = 2131231570;
    public static final int brinoria_book_store_netbank_2 = 2131231669;
    public static final int brinoria_book_store_no_orders_icon = 2131231677;
    public static final int brinoria_book_store_tag_off = 2131231712;
    public static final int brinoria_book_store_tag_off1= 2131231713;
    public static final int brinoria_book_store_pnr_tracker = 2131231683;
    public static final int brinoria_book_store_courier_tracker = 2131231576;
    public static final int brinoria_book_store_postal_tracker = 2131231684;
    public static final int brinoria_book_store_cancel_icon = 2131231568;
    public static final int brinoria_book_store_leftt_arrow_icon = 2131231602;
    public static final int brinoria_book_store_down_arrow_icon = 2131231581;
    public static final int brinoria_book_store_female_profile_image = 2131231586;
    public static final int brinoria_book_store_male_profile_image = 2131231665;
    public static final int brinoria_book_store_loading_slider= 2131231664;
    /**
     * select_check and select_payment (2131231694, 2131231695) pair with deselect_check and
     * deselect_payment (2131231578, 2131231579). Both pairs happen to be 116 apart, but that gap
     * comes from the names sorting between them, and nothing in this class fixes it.
     */
    public static final int brinoria_book_store_select_check= 2131231694;
    public static final int brinoria_book_store_deselect_check= 2131231578;
    public static final int brinoria_book_store_select_payment= 2131231695;
    public static final int brinoria_book_store_deselect_payment= 2131231579;
    public static final int brinoria_book_store_new_back_arrow= 2131231670;
    /**
     * The five issue_ ids run from 2131231596 to 2131231600 alphabetically: network_not_found,
     * no_cart, no_search_result, no_wishlist, then server_not_respond, which differs from their
     * declaration order.
     */
    public static final int brinoria_book_store_issue_network_not_found= 2131231596;
    public static final int brinoria_book_store_issue_no_wishlist= 2131231599;
    public static final int brinoria_book_store_issue_server_not_respond= 2131231600;
    public static final int brinoria_book_store_issue_no_search_result= 2131231598;
    public static final int brinoria_book_store_issue_no_cart= 2131231597;
    /**
     * ic_marker (2131231592) is one below ic_marker_active and two below ic_marker_inactive,
     * because a name that is a prefix of a longer one sorts first. For the same reason
     * ic_add_black_24dp1 is one above ic_add_black_24dp.
     */
    public static final int brinoria_book_store_ic_marker_active= 2131231593;
    public static final int brinoria_book_store_ic_marker_inactive= 2131231594;
    public static final int brinoria_book_store_ic_marker= 2131231592;
    public static final int brinoria_book_store_ic_baseline_search_24= 2131231591;
    public static final int brinoria_book_store_ic_add_black_24dp= 2131231589;
    public static final int brinoria_book_store_ic_add_black_24dp1= 2131231590;
    public static final int brinoria_book_store_ic_account_circle_black_24dp= 2131231588;
    /**
     * add_shopping_cart holds 2131231522, the lowest value among names that contain store_.
     * book_empty (2131231523) comes next and book_loading_1 (2131231524) after it.
     */
    public static final int brinoria_book_store_add_shopping_cart = 2131231522;
    /**
     * Names without the store_ segment sort ahead of every brinoria_book_store_ name, so these three
     * hold the lowest ids, 2131231520 to 2131231522. The constants together span 2131231520 to
     * 2131231720, which is 201 values for 201 names. Adding, removing or renaming a drawable whose
     * name sorts inside this range shifts the ids of the names after it, and the literals here
     * must then be updated to match.
     */
    public static final int brinoria_book_shape_oval = 2131231521;
    /**
     * icon_check sorts before shape_oval, so it holds 2131231520, the lowest value in the class,
     * one below shape_oval.
     */
    public static final int brinoria_book_icon_check = 2131231520;
}
