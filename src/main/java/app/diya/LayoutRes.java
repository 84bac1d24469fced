/*
 * Mirrors the shop's layout resource ids from the generated R under identical names, for inflating
 * views or calling setContentView. Each field only copies its R value, so deleting a layout file
 * breaks the build at its line here.
 */
package app.diya;

/** The shop's layout resource ids, under the names its code uses (values from the generated R). */
public final class LayoutRes {
    /**
     * Private constructor: only the static ids are used, never an instance.
     */
    private LayoutRes() {
    }

    /**
     * Every name carries the diya_layout_ prefix of its layout file. A new layout needs a matching
     * line with the same name on both sides of the assignment.
     */
    public static final int diya_layout_dialog_search_key = app.diya.R.layout.diya_layout_dialog_search_key;
    public static final int diya_layout_footer_layout = app.diya.R.layout.diya_layout_footer_layout;
    public static final int diya_layout_image_slider_item = app.diya.R.layout.diya_layout_image_slider_item;
    public static final int diya_layout_image_slider_products = app.diya.R.layout.diya_layout_image_slider_products;
    public static final int diya_layout_item_loading = app.diya.R.layout.diya_layout_item_loading;
    public static final int diya_layout_list_item = app.diya.R.layout.diya_layout_list_item;
    public static final int diya_layout_list_item_order = app.diya.R.layout.diya_layout_list_item_order;
    public static final int diya_layout_list_item_search = app.diya.R.layout.diya_layout_list_item_search;
    public static final int diya_layout_myorder = app.diya.R.layout.diya_layout_myorder;
    public static final int diya_layout_product_view = app.diya.R.layout.diya_layout_product_view;
    public static final int diya_layout_search = app.diya.R.layout.diya_layout_search;
    /**
     * diya_layout_slidingimages_zoom and diya_layout_view_all_images are separate layout files,
     * each with its own id.
     */
    public static final int diya_layout_slidingimages_zoom = app.diya.R.layout.diya_layout_slidingimages_zoom;
    public static final int diya_layout_test = app.diya.R.layout.diya_layout_test;
    public static final int diya_layout_user_reg = app.diya.R.layout.diya_layout_user_reg;
    public static final int diya_layout_view_all_images = app.diya.R.layout.diya_layout_view_all_images;
    public static final int diya_layout_web = app.diya.R.layout.diya_layout_web;
}
