/*
 * Re-exports the shop's drawable ids from the generated R under the same names, so code in the
 * package can refer to one holder class. Each field only copies its R value when the class is
 * initialised.
 */
package app.diya;

/** The shop's drawable resource ids, under the names its code uses (values from the generated R). */
public final class DrawableIds {
    /**
     * Private so the holder is never instantiated; only its static fields are used.
     */
    private DrawableIds() {
    }

    public static final int diya_app_logo = app.diya.R.drawable.diya_app_logo;
    public static final int diya_icon_back_arrow = app.diya.R.drawable.diya_icon_back_arrow;
    public static final int diya_icon_fav = app.diya.R.drawable.diya_icon_fav;
    public static final int diya_icon_loading = app.diya.R.drawable.diya_icon_loading;
    public static final int diya_icon_unfav = app.diya.R.drawable.diya_icon_unfav;
    public static final int diya_image_cart_empty = app.diya.R.drawable.diya_image_cart_empty;
    public static final int diya_image_loading = app.diya.R.drawable.diya_image_loading;
    public static final int diya_image_net_check = app.diya.R.drawable.diya_image_net_check;
    public static final int diya_image_something_wrong = app.diya.R.drawable.diya_image_something_wrong;
}
