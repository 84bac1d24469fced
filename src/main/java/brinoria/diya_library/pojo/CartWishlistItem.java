package brinoria.diya_library.pojo;

/** The reply to a cart or wishlist change: its status and the new cart and wishlist counts. */
public class CartWishlistItem {
    private String status = "";
    private String cartItem = "";
    private String wislistItem = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCartItem() {
        return cartItem;
    }

    public void setCartItem(String cartItem) {
        this.cartItem = cartItem;
    }

    public String getWislistItem() {
        return wislistItem;
    }

    public void setWislistItem(String wislistItem) {
        this.wislistItem = wislistItem;
    }
}
