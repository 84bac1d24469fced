/*
 * Exposes the book store's colour resource ids from the host app's R.color as constants, so book
 * store code reads them from one class in app.bookstore.resources.
 */
package app.bookstore.resources;

import brinoria.tamil.rasipalan.horoscope.R;

// Colour resource ids used by the book store screens.
public abstract class ColorIds {
    /**
     * Each value is the R.color id of the same name, an id to resolve through the resources, not
     * an ARGB colour itself.
     */
    public static final int brinoria_book_store_app_txt_color = R.color.brinoria_book_store_app_txt_color;
    public static final int brinoria_book_store_colorNavText1 = R.color.brinoria_book_store_colorNavText1;
    public static final int brinoria_book_store_colorPrimary = R.color.brinoria_book_store_colorPrimary;
    public static final int brinoria_book_store_colorPrimaryDark = R.color.brinoria_book_store_colorPrimaryDark;
    public static final int brinoria_book_store_green = R.color.brinoria_book_store_green;
    public static final int brinoria_book_store_red = R.color.brinoria_book_store_red;
    public static final int brinoria_book_store_tabUnselectedIconColor = R.color.brinoria_book_store_tabUnselectedIconColor;
    public static final int brinoria_book_store_tab_ripple_color = R.color.brinoria_book_store_tab_ripple_color;
}
