/*
 * Applies a quantity picked from the popup to the cart row's item map, updating price and
 * quantity, shows it on the row and sends an add_to_cart request with the new quantity.
 */
package brinoria.book.store.library.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.HashMap;

class QtyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final QtyClickListener outer;

    QtyMenuItemClickListener(QtyClickListener outer) {
        this.outer = outer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The menu title is the quantity, and price becomes unitprice times it: for unitprice
        // "120" and title "3", price is "360". A title other than 1 to 5 leaves price unchanged,
        // and a non-integer unitprice throws NumberFormatException.
        if (menuItem.getTitle().equals("1")) {
            ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("price", "" + Integer.parseInt(((HashMap) this.outer.adapter.items.get(this.outer.position)).get("unitprice").toString()));
        } else if (menuItem.getTitle().equals("2")) {
            ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("price", "" + (Integer.parseInt(((HashMap) this.outer.adapter.items.get(this.outer.position)).get("unitprice").toString()) * 2));
        } else if (menuItem.getTitle().equals("3")) {
            ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("price", "" + (Integer.parseInt(((HashMap) this.outer.adapter.items.get(this.outer.position)).get("unitprice").toString()) * 3));
        } else if (menuItem.getTitle().equals("4")) {
            ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("price", "" + (Integer.parseInt(((HashMap) this.outer.adapter.items.get(this.outer.position)).get("unitprice").toString()) * 4));
        } else if (menuItem.getTitle().equals("5")) {
            ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("price", "" + (Integer.parseInt(((HashMap) this.outer.adapter.items.get(this.outer.position)).get("unitprice").toString()) * 5));
        }
        ((HashMap) this.outer.adapter.items.get(this.outer.position)).put("quantity", "" + menuItem.getTitle());
        this.outer.holder.quantityView.setText("" + ((HashMap) this.outer.adapter.items.get(this.outer.position)).get("quantity").toString());
        // The request carries the saved books_user_id, the row's item_id and the chosen quantity
        // as strings.
        this.outer.adapter.cartList.sendCartRequest("add_to_cart", "" + this.outer.adapter.cartList.prefs.getString(this.outer.adapter.context, "books_user_id"), "" + ((HashMap) this.outer.adapter.items.get(this.outer.position)).get("item_id").toString(), "" + menuItem.getTitle());
        // Returning true marks the menu click as handled.
        return true;
    }
}
