package listeners;

/** The store's home: scrolls its tab strip and opens the categories tab (tab 1). */
public interface TabScrollListener {
    void scrollTabs();
}
