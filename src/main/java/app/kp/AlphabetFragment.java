/*
 * Shows a list of the distinct categories in the kp table of the app's palli.db database and opens
 * the Kp_alphabet screen for the tapped one. onCreateView loads every category name into the
 * categories list, closes the cursor and database, and then attaches the adapter. After that the
 * list is the only data the adapter and the click handler use. One category value is left out by
 * the query and then appended as the last entry, but only when the query returned at least one
 * row.
 */
package app.kp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import brinoria.tamil.rasipalan.horoscope.Matra_palangal.Kp_alphabet;
import brinoria.tamil.rasipalan.horoscope.R;

public class AlphabetFragment extends Fragment {

    View rootView = null;

    ListView listView;
    SQLiteDatabase database;
    Cursor cursor;
    /**
     * Filled in onCreateView and read by position in both the adapter and the click handler, so a
     * list index equals an index into this list.
     */
    ArrayList categories = new ArrayList<>();
    AlphabetAdapter adapter = new AlphabetAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alphabet, container, false);

        // The database is opened by file name in the app's private database storage.
        database = getActivity().openOrCreateDatabase("palli.db", Context.MODE_PRIVATE, null);
        cursor = database.rawQuery("SELECT distinct category FROM kp WHERE not category= 'மற்றவைகள்'", null);

        if (cursor.getCount() != 0) {
            categories.clear();

            // Each row's value is copied out so the cursor and database can be closed before the
            // list is shown.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                categories.add(cursor.getString(cursor.getColumnIndexOrThrow("category")));
            }

            categories.add("மற்றவைகள்");
        }

        cursor.close();
        database.close();

        listView = (ListView) rootView.findViewById(R.id.kanvu_alph_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes categories directly, and both the name and its
                // position go to Kp_alphabet as the val and position extras.
                String category = (String) categories.get(position);

                Intent intent = new Intent(getActivity(), Kp_alphabet.class);
                intent.putExtra("val", category);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        return rootView;
    }

    public class AlphabetAdapter extends BaseAdapter {

        LinearLayout layout;
        TextView textView;

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the category string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kanavu_design_page2, null);

            layout = (LinearLayout) convertView.findViewById(R.id.lay);

            textView = (TextView) convertView.findViewById(R.id.kanavu_txt);
            textView.setText((String) categories.get(position));

            return convertView;
        }
    }
}
