package app.image;

/** A district or city of the astrologer filter: its id, its name and, for a district, its cities as JSON. */
public class RegionItem {
    private final String id;
    private final String title;
    private final String childJson;

    public RegionItem(String id, String title, String childJson) {
        this.id = id;
        this.title = title;
        this.childJson = childJson;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChildJson() {
        return childJson;
    }

    public String getChildrenJson() {
        return childJson;
    }

    /** Pickers list a region by its name. */
    @Override
    public String toString() {
        return title;
    }
}
