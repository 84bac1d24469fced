package app.diya;

/** The shop's anim resource ids, under the names its code uses (values from the generated R). */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int blink = app.diya.R.anim.blink;
}
