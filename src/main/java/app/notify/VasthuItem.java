package app.notify;

/** One vasthu day in the vasthu days list: its date line and its auspicious time line. */
public class VasthuItem {
    private final String titleText;
    private final String detailText;

    /** The last two values are not shown by the list; its one caller passes them empty. */
    public VasthuItem(String titleText, String detailText, String unusedFirst, String unusedSecond) {
        this.titleText = titleText;
        this.detailText = detailText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getDetailText() {
        return detailText;
    }
}
