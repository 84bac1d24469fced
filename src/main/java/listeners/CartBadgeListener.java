package listeners;

/** The store's home: shows pref "global_cart_count" on its cart badge again. */
public interface CartBadgeListener {
    void updateCartBadge();
}
