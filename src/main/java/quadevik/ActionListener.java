package quadevik;

/**
 * A two-string callback. MyPdfListFragment implements it with an empty body.
 */
public interface ActionListener {
    public abstract void onItemSelected2(String first, String second);
}
