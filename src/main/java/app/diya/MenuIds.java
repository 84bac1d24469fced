package app.diya;

/** The shop's menu resource ids, under the names its code uses (values from the generated R). */
public final class MenuIds {
    private MenuIds() {
    }

    public static final int diya_toolmenu_product = app.diya.R.menu.diya_toolmenu_product;
}
