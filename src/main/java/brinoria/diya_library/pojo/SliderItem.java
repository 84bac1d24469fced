package brinoria.diya_library.pojo;

/** One banner of the store home's slider: its image and the link a tap opens. */
public class SliderItem {
    private String imageUrl = "";
    private String imageUrlClick = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlClick() {
        return imageUrlClick;
    }

    public void setImageUrlClick(String imageUrlClick) {
        this.imageUrlClick = imageUrlClick;
    }
}
