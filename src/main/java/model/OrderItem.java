/*
 * Holds one book of an order as plain String fields. Being Serializable lets it travel inside
 * OrderDetails.order_details when an order is put into a Bundle or Intent.
 */
package model;

import java.io.Serializable;

/** One book of an order. */
public class OrderItem implements Serializable {
    private String id;
    private String title;
    private String thumbnail_image;
    /**
     * Quantity and price are kept as text. Parse them before any calculation, such as quantity
     * times price for a line total.
     */
    private String quantity;
    private String price;
    private String app_url;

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

    public String getThumbnail_image() {
        return thumbnail_image;
    }

    public void setThumbnail_image(String thumbnail_image) {
        this.thumbnail_image = thumbnail_image;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
