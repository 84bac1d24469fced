/*
 * Shows a titled dialog with a search box over a list of items, each displayed by its toString.
 * The constructor lays out the views and fills the list from a copy of items; each text change
 * rebuilds that copy from the full list, keeping only the items whose lower-cased text contains
 * the trimmed, lower-cased query. A tap hands the listener the dialog, the tapped item and that
 * item's index in the full list.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.picker.OnItemSelectListener;
import app.picker.PickerDialog;

/**
 * A titled list of items (shown by their toString) with a search box that narrows it to the items
 * containing the typed text. A tap hands the item and its position in the full list to the
 * listener, which closes the dialog.
 */
public class ListPickerDialog<T> extends Dialog implements PickerDialog {

    public ListPickerDialog(Context context, String title, String searchHint, String emptyText,
                            ArrayList<T> items, OnItemSelectListener<T> listener) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint(searchHint);
        TextView empty = new TextView(context);
        empty.setText(emptyText);
        ListView list = new ListView(context);
        // The ListView shows the empty TextView only while its adapter holds no items, so
        // emptyText appears when the filter matches nothing.
        list.setEmptyView(empty);
        layout.addView(search);
        layout.addView(empty);
        layout.addView(list);
        setContentView(layout);

        // Filtering rewrites only this copy; items stays whole for later queries and for the index
        // lookup on tap.
        ArrayList<T> shown = new ArrayList<>(items);
        ArrayAdapter<T> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                listener.onItemSelected(this, shown.get(position), items.indexOf(shown.get(position))));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or blank query matches every item, since contains("") is always true,
                // which restores the full list.
                String query = s.toString().trim().toLowerCase(Locale.ROOT);
                shown.clear();
                for (T item : items) {
                    if (item.toString().toLowerCase(Locale.ROOT).contains(query)) {
                        shown.add(item);
                    }
                }
                // ArrayAdapter uses the list it was given, so shown changed in place and the
                // adapter only has to be told to redraw.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
