/*
 * Three consecutive int constants, 2131689491 to 2131689493, one per menu name in name order, none
 * sharing a value.
 */
package app.bookstore.resources;

public abstract class MenuIds {
    public static final int brinoria_book_store_activity_main_drawer_lib = 2131689491;
    public static final int brinoria_book_store_qty_count_popmenu = 2131689492;
    public static final int brinoria_book_store_toolbar_menu = 2131689493;
}
