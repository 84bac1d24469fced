/*
 * Holds a MyPdfListFragment; showBooks registers one as the adapter's payment listener.
 */
package quadevik;

public final class FragmentListener implements PaymentSelectListener {
    public final MyPdfListFragment fragment;

    public FragmentListener(MyPdfListFragment fragment) {
        this.fragment = fragment;
    }

}
