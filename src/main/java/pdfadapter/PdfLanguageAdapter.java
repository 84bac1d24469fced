/*
 * Binds each language map to a row and highlights the row whose id matches the saved pref
 * Language_id1. Each tap writes prefs and then calls notifyDataSetChanged, so every visible row is
 * bound again and the highlight moves to the tapped row.
 */
package pdfadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import quadevik.LayoutIds;
import quadevik.PrefsHelper;
import quadevik.ViewIds;

/**
 * The rows of the "language" reply ({id, language}). A tap marks the row and stores the choice as
 * Language1 / Language_id1; before any language was ever chosen it becomes the store's language
 * (Language / Language_id) at once.
 */
public class PdfLanguageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is a raw list. Every element must be a Map, because getView casts each one.
     */
    private final ArrayList rows;
    private final PrefsHelper prefs = new PrefsHelper();

    public PdfLanguageAdapter(Context context, ArrayList rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its text, background and click handler set again below, so it never
        // keeps the highlight or the choice of the row it showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutIds.language_layout_pdf, parent, false);
        Map<?, ?> row = (Map<?, ?>) rows.get(position);
        // Prefixing with "" turns a missing key into the text "null" rather than throwing.
        String id = "" + row.get("id");
        String name = "" + row.get("language");
        TextView text = view.findViewById(ViewIds.txt_language);
        text.setText(name);
        boolean chosen = id.equals(prefs.getString(context, "Language_id1"));
        view.setBackgroundColor(chosen ? Color.parseColor("#FFC8E6C9") : Color.TRANSPARENT);
        view.setOnClickListener(v -> {
            prefs.putString(context, "Language1", name);
            prefs.putString(context, "Language_id1", id);
            // This runs only when Language_id holds the empty string. A Language_id that is
            // already set is left as it is, and only the "1" prefs change.
            if (prefs.getString(context, "Language_id").equals("")) {
                prefs.putString(context, "Language", name);
                prefs.putString(context, "Language_id", id);
            }
            notifyDataSetChanged();
        });
        return view;
    }
}
