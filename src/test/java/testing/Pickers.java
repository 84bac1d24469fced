package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import app.dialog.ListPickerDialog;

/** Picks an entry of the search-list picker dialog the way a user taps it. */
public final class Pickers {

    private Pickers() {
    }

    public static void pick(String name) {
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ListPickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = findList((ViewGroup) picker.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findList((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
