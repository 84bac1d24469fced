/*
 * Carries the tab, underline, icon and price views plus a WebDetails. On each click, it passes
 * them with the clicked view to the static WebDetails.selectPaymentOption. The arrays are kept by
 * reference, so changes made to their elements after construction reach later clicks.
 */
package quadevik;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brinoria.pdf.store.library.WebDetails;

public final class ProductClickListener implements View.OnClickListener {
    public final View[] tabs;
    public final View[] underlines;
    public final WebDetails details;
    public final ImageView[] icons;
    public final ImageView favIcon;
    public final ImageView[] checkIcons;
    public final TextView priceText;

    public ProductClickListener(View[] tabs, View[] underlines, WebDetails details, ImageView[] icons, ImageView favIcon, ImageView[] checkIcons, TextView priceText) {
        this.tabs = tabs;
        this.underlines = underlines;
        this.details = details;
        this.icons = icons;
        this.favIcon = favIcon;
        this.checkIcons = checkIcons;
        this.priceText = priceText;
    }

    @Override
    public final void onClick(View view) {
        WebDetails.selectPaymentOption(tabs, underlines, details, icons, favIcon, checkIcons, priceText, view);
    }
}
