/*
 * Holds one product as thirteen string fields with plain accessors; ProductDetail inherits them
 * all unchanged. Every field defaults to "", so a product filled only in part still returns empty
 * strings rather than null for the rest.
 */
package brinoria.diya_library.pojo;

/** One product with its details, as a product page shows it. */
public class ProductItem {
    private String status = "";
    private String id = "";
    private String title = "";
    private String discription = "";
    /**
     * Amounts and the discount are kept as text, and this class does no arithmetic on them, so any
     * sum or comparison needs the caller to parse them first.
     */
    private String proAmt = "";
    private String totalAmt = "";
    private String discountPercentage = "";
    /**
     * These two are strings like the rest; the class reads no meaning into their values.
     */
    private String wishlistIn = "";
    private String cartListIn = "";
    private String image = "";
    private String video_url = "";
    private String deep_link = "";
    /**
     * Held as one string; nothing here splits it into separate tags.
     */
    private String subtags = "";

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscription() {
        return discription;
    }

    /**
     * The accessor pair keeps the field's spelling, giving the bean property name discription.
     */
    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getProAmt() {
        return proAmt;
    }

    public void setProAmt(String proAmt) {
        this.proAmt = proAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getWishlistIn() {
        return wishlistIn;
    }

    public void setWishlistIn(String wishlistIn) {
        this.wishlistIn = wishlistIn;
    }

    public String getCartListIn() {
        return cartListIn;
    }

    public void setCartListIn(String cartListIn) {
        this.cartListIn = cartListIn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getSubtags() {
        return subtags;
    }

    public void setSubtags(String subtags) {
        this.subtags = subtags;
    }
}
