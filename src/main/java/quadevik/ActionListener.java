/*
 * Two-string callback; MyPdfListFragment implements it with an empty body.
 */
package quadevik;

public interface ActionListener {
    public abstract void onAction(String first, String second);
}
