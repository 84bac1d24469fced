/*
 * A plain mutable holder for a category's id, title and description, plus a ticked flag that
 * changes only through setSelected.
 */
package app.image;

/** One category checkbox of the astrologer filter and whether it is ticked. */
public class CategoryItem {
    private int id;
    private String title;
    private String description;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A new item reads false here, the Java default for the field.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
