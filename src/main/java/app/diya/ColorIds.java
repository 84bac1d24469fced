package app.diya;

/** The shop's color resource ids, under the names its code uses (values from the generated R). */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int app_theme_color = app.diya.R.color.app_theme_color;
}
