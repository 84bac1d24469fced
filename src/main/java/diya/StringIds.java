package diya;

/** The shop's string resource ids, under the names its code uses (values from the generated R). */
public final class StringIds {
    private StringIds() {
    }

    public static final int diya_app_name = diya.R.string.diya_app_name;
}
