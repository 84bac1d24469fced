package listeners;

import java.util.ArrayList;
import java.util.HashMap;

/** The store's home: fills its drawer's "More Information" entries (title, link) once. */
public interface MenuItemsListener {
    void addMoreMenuItems(ArrayList<HashMap<?, ?>> menuItems);
}
