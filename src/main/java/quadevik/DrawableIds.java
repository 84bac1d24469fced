/*
 * Constants only, with no methods. In this document, MyPdfListFragment reads
 * quadevik_no_internet_pdf for its empty-state image when the device is offline.
 */
package quadevik;

/**
 * Drawable resource IDs written as fixed numbers, as in
 * setImageResource(DrawableIds.quadevik_no_internet_pdf). They do not follow the build's R class.
 * If resources are added or removed, an ID can point to another drawable or none, and a missing
 * one throws Resources.NotFoundException. Entries are in name order, which here is also ascending
 * value order.
 */
public abstract class DrawableIds {

    public static final int add_new1_pdf = 2131230854;
    /**
     * bg4_pdf through bg9_pdf are six consecutive values, 2131230999 to 2131231004.
     */
    public static final int bg4_pdf = 2131230999;
    public static final int bg5_pdf = 2131231000;
    public static final int bg6_pdf = 2131231001;
    public static final int bg7_pdf = 2131231002;
    public static final int bg8_pdf = 2131231003;
    public static final int bg9_pdf = 2131231004;
    /**
     * bg_temp_4_pdf, at 2131231008, is four above bg9_pdf and so sits outside that consecutive
     * run.
     */
    public static final int bg_temp_4_pdf = 2131231008;
    public static final int cardpay = 2131231027;
    public static final int contect_pdf = 2131231055;
    /**
     * deselect_check and deselect_payment are one apart, as are select_check and select_payment
     * further down at 2131231837 and 2131231838.
     */
    public static final int deselect_check = 2131231064;
    public static final int deselect_payment = 2131231065;
    public static final int fav_iconn_pdf = 2131231162;
    public static final int filter_add_pdf = 2131231167;
    public static final int gpay = 2131231174;
    public static final int ic_close_button_pdf = 2131231197;
    public static final int ic_close_pdf = 2131231199;
    public static final int ic_launcher_background_pdf = 2131231213;
    public static final int ic_phone1_pdf = 2131231233;
    public static final int netbank = 2131231516;
    public static final int nit_round = 2131231519;
    public static final int brinoria_logo_1 = 2131231721;
    public static final int brinoria_logo_pdf = 2131231724;
    /**
     * brinoria_pdf_icon_check through brinoria_pdf_store_brinoria_logo run consecutively from
     * 2131231725 to 2131231729, directly after brinoria_logo_pdf at 2131231724.
     */
    public static final int brinoria_pdf_icon_check = 2131231725;
    public static final int brinoria_pdf_image_cashless_payment = 2131231726;
    public static final int brinoria_pdf_image_credit_card = 2131231727;
    public static final int brinoria_pdf_shape_oval = 2131231728;
    public static final int brinoria_pdf_store_brinoria_logo = 2131231729;
    public static final int nodate_dia2_pdf1 = 2131231731;
    public static final int nodate_dia2_pdf2 = 2131231732;
    public static final int other_pay = 2131231752;
    public static final int paytm = 2131231755;
    public static final int pdf_back = 2131231762;
    public static final int pdf_store_empty_pdf = 2131231763;
    public static final int pdf_store_help_pdf = 2131231764;
    /**
     * quadevik_call_pdf through quadevik_purchase_pdf run from 2131231765 to 2131231769. The
     * middle one, quadevik_no_internet_pdf at 2131231767, is the image MyPdfListFragment sets on
     * its empty state.
     */
    public static final int quadevik_call_pdf = 2131231765;
    public static final int quadevik_mobile_pdf = 2131231766;
    public static final int quadevik_no_internet_pdf = 2131231767;
    public static final int quadevik_otp_pdf = 2131231768;
    public static final int quadevik_purchase_pdf = 2131231769;
    public static final int phonepe = 2131231771;
    public static final int pv_invisible_image = 2131231791;
    public static final int search_empty_state_pdf = 2131231835;
    public static final int select_check = 2131231837;
    public static final int select_payment = 2131231838;
    public static final int spinner_bgpdf_pdf = 2131231855;
    public static final int tcnew_contect_pdf = 2131231870;
    /**
     * The four tcnew_ entries are consecutive, from 2131231870 to 2131231873.
     */
    public static final int tcnew_language = 2131231871;
    public static final int tcnew_pdf_store_help_pdf = 2131231872;
    public static final int tcnew_share = 2131231873;
    public static final int toolbar_background_pdf = 2131231884;
    public static final int translater_pdf = 2131231888;
    /**
     * transparent_color has the largest value, 2131231889, and closes the ascending list, so a new
     * ID above it belongs after this line.
     */
    public static final int transparent_color = 2131231889;

}
