/*
 * Mutable holder for one listed post (its title, image URL and numeric id), filled by setters
 * during parsing and read when a row is bound or tapped.
 */
package app.notify;

public class NotifyItem {
    private String title;
    private String imageUrl;
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
