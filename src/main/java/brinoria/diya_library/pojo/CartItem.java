/*
 * A flat holder for one product row: identity, wishlist and cart markers, prices, shipping, weight
 * and text, all strings that start as "". The same type serves several lists, so a field that a
 * reply leaves out stays empty rather than null. Amounts must be parsed before any arithmetic.
 */
package brinoria.diya_library.pojo;

/** One product row of a product, search or wishlist list (the server's JSON, all values strings). */
public class CartItem {
    private String status = "";
    private String id = "";
    private String card_id = "";
    /**
     * These are raw strings; which value means "in the list" is decided by the code that reads
     * them, not here.
     */
    private String wishlist_in = "";
    private String cart_list_in = "";
    /**
     * discountAmt and discountPercentage are held side by side; nothing here checks that they
     * agree with proAmt and totalAmt.
     */
    private String discountAmt = "";
    private String discountPercentage = "";
    private String discription = "";
    private String image = "";
    private String proAmt = "";
    /**
     * Like the other fields, this is a string and is "" when unset; parsing it as a number without
     * a check throws NumberFormatException.
     */
    private String qty = "";
    private String shippingAmt = "";
    /**
     * shippingAmt and shippingCharges are separate fields, and nothing in this class links them.
     */
    private String shippingCharges = "";
    private String subtags = "";
    private String title = "";
    private String totalAmt = "";
    /**
     * weight is kept as the text given, with no unit attached here.
     */
    private String weight = "";
    private String cartItem = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getWishlist_in() {
        return wishlist_in;
    }

    public void setWishlist_in(String wishlist_in) {
        this.wishlist_in = wishlist_in;
    }

    public String getCart_list_in() {
        return cart_list_in;
    }

    public void setCart_list_in(String cart_list_in) {
        this.cart_list_in = cart_list_in;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProAmt() {
        return proAmt;
    }

    public void setProAmt(String proAmt) {
        this.proAmt = proAmt;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getShippingAmt() {
        return shippingAmt;
    }

    public void setShippingAmt(String shippingAmt) {
        this.shippingAmt = shippingAmt;
    }

    public String getShippingCharges() {
        return shippingCharges;
    }

    public void setShippingCharges(String shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public String getSubtags() {
        return subtags;
    }

    public void setSubtags(String subtags) {
        this.subtags = subtags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCartItem() {
        return cartItem;
    }

    /**
     * Every accessor here is a plain getter or setter with no validation, so a setter accepts null
     * and the getter then returns null despite the "" default.
     */
    public void setCartItem(String cartItem) {
        this.cartItem = cartItem;
    }
}
