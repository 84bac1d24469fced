/*
 * Mirrors the shop's view ids from the generated R, one constant per id under an identical name,
 * for lookups such as findViewById against the shop's layouts. Nothing here is computed: each
 * field only copies its R value, so removing or renaming an id in the layouts breaks the build at
 * its line here.
 */
package app.diya;

/** The shop's id resource ids, under the names its code uses (values from the generated R). */
public final class IdRes {
    /**
     * No instances: the class exists only to hold its static constants.
     */
    private IdRes() {
    }

    /**
     * Fields are kept in alphabetical order of their names. Adding an id means adding a line in
     * its place, with the same name on both sides of the assignment.
     */
    public static final int action_cart = app.diya.R.id.action_cart;
    public static final int action_share = app.diya.R.id.action_share;
    public static final int card_remove = app.diya.R.id.card_remove;
    public static final int card_search = app.diya.R.id.card_search;
    public static final int card_track = app.diya.R.id.card_track;
    public static final int cart_badge = app.diya.R.id.cart_badge;
    public static final int description = app.diya.R.id.description;
    /**
     * The editText ids keep their resource names exactly, including spellings such as editTextTwon
     * and editTextMobilealter, because each must match an R.id entry letter for letter.
     */
    public static final int editTextAddress = app.diya.R.id.editTextAddress;
    public static final int editTextDistrict = app.diya.R.id.editTextDistrict;
    public static final int editTextDoor = app.diya.R.id.editTextDoor;
    public static final int editTextEmail = app.diya.R.id.editTextEmail;
    public static final int editTextMobile = app.diya.R.id.editTextMobile;
    public static final int editTextMobilealter = app.diya.R.id.editTextMobilealter;
    public static final int editTextName = app.diya.R.id.editTextName;
    public static final int editTextPincode = app.diya.R.id.editTextPincode;
    public static final int editTextStreet = app.diya.R.id.editTextStreet;
    public static final int editTextTwon = app.diya.R.id.editTextTwon;
    /**
     * fav_img and fav_img1 are two separate ids, each with its own R entry. Swapping them points
     * code at a different view.
     */
    public static final int fav_img = app.diya.R.id.fav_img;
    public static final int fav_img1 = app.diya.R.id.fav_img1;
    public static final int final_amt_txt = app.diya.R.id.final_amt_txt;
    public static final int icon_back = app.diya.R.id.icon_back;
    public static final int id_no = app.diya.R.id.id_no;
    public static final int imageSlider = app.diya.R.id.imageSlider;
    public static final int image_play = app.diya.R.id.image_play;
    public static final int image_wishlist = app.diya.R.id.image_wishlist;
    /**
     * findViewById with any of these returns null when the current layout has no view with that
     * id. A constant existing here says nothing about which layout holds the view.
     */
    public static final int imageview = app.diya.R.id.imageview;
    public static final int indicator = app.diya.R.id.indicator;
    public static final int iv_auto_image_slider = app.diya.R.id.iv_auto_image_slider;
    public static final int iv_gif_container = app.diya.R.id.iv_gif_container;
    public static final int layout_bottom1 = app.diya.R.id.layout_bottom1;
    public static final int layout_menu = app.diya.R.id.layout_menu;
    public static final int layout_track_id = app.diya.R.id.layout_track_id;
    public static final int layout_warning = app.diya.R.id.layout_warning;
    public static final int list = app.diya.R.id.list;
    public static final int loading = app.diya.R.id.loading;
    public static final int main_img = app.diya.R.id.main_img;
    public static final int offer_txt = app.diya.R.id.offer_txt;
    public static final int pager = app.diya.R.id.pager;
    public static final int parentLayout = app.diya.R.id.parentLayout;
    public static final int progressBar = app.diya.R.id.progressBar;
    public static final int recyclerView = app.diya.R.id.recyclerView;
    public static final int save_txt = app.diya.R.id.save_txt;
    public static final int search_edit = app.diya.R.id.search_edit;
    /**
     * shimmerFrameLayout and shimmer_view_container are distinct ids despite their similar names;
     * each resolves to its own view.
     */
    public static final int shimmerFrameLayout = app.diya.R.id.shimmerFrameLayout;
    public static final int shimmer_view_container = app.diya.R.id.shimmer_view_container;
    public static final int state_spinner = app.diya.R.id.state_spinner;
    public static final int subtags = app.diya.R.id.subtags;
    public static final int swipeRefreshLayout = app.diya.R.id.swipeRefreshLayout;
    public static final int text_add = app.diya.R.id.text_add;
    public static final int text_addtocart = app.diya.R.id.text_addtocart;
    public static final int text_buynow = app.diya.R.id.text_buynow;
    public static final int text_date_time = app.diya.R.id.text_date_time;
    public static final int text_invoice = app.diya.R.id.text_invoice;
    public static final int text_order_id = app.diya.R.id.text_order_id;
    public static final int text_status = app.diya.R.id.text_status;
    public static final int text_track = app.diya.R.id.text_track;
    public static final int text_track_id = app.diya.R.id.text_track_id;
    public static final int title = app.diya.R.id.title;
    public static final int toolbar = app.diya.R.id.toolbar;
    public static final int tot_amt_txt = app.diya.R.id.tot_amt_txt;
    public static final int tv_auto_image_slider = app.diya.R.id.tv_auto_image_slider;
    /**
     * warning_imageView, warning_text and warning_text_click are three separate ids, each resolved
     * on its own.
     */
    public static final int warning_imageView = app.diya.R.id.warning_imageView;
    public static final int warning_text = app.diya.R.id.warning_text;
    public static final int warning_text_click = app.diya.R.id.warning_text_click;
    /**
     * web and webview are likewise two distinct ids, not aliases of one view.
     */
    public static final int web = app.diya.R.id.web;
    public static final int webview = app.diya.R.id.webview;
}
