/*
 * Shows a grid of the distinct alphabet values in the kp table of palli.db and opens the
 * Kp_category screen for the tapped one. onCreateView copies every value into the alphabets list,
 * closes the cursor and database, and then attaches the adapter. The grid and the click handler
 * read only that list, by position. Unlike the list fragment, this query excludes nothing and no
 * entry is appended.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import brinoria.tamil.rasipalan.horoscope.Matra_palangal.Kp_category;
import brinoria.tamil.rasipalan.horoscope.R;

public class CategoryFragment extends Fragment {

    View rootView = null;

    GridView gridView;
    SQLiteDatabase database;
    Cursor cursor;
    /**
     * Shared by the adapter and the click handler; it is cleared and refilled only when the query
     * returns rows.
     */
    ArrayList alphabets = new ArrayList<>();
    CategoryAdapter adapter = new CategoryAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);

        database = getActivity().openOrCreateDatabase("palli.db", Context.MODE_PRIVATE, null);
        cursor = database.rawQuery("select DISTINCT alphabet from kp", null);

        if (cursor.getCount() != 0) {
            alphabets.clear();

            // Rows are copied in cursor order, so grid position i shows the i-th value returned by
            // the query.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                alphabets.add(cursor.getString(cursor.getColumnIndexOrThrow("alphabet")));
            }
        }
        cursor.close();
        database.close();

        gridView = (GridView) rootView.findViewById(R.id.kanvu_alph_list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped value is passed, as the val extra; no position is sent.
                String category = (String) alphabets.get(position);

                Intent intent = new Intent(getActivity(), Kp_category.class);
                intent.putExtra("val", category);
                startActivity(intent);
            }
        });

        return rootView;
    }

    public class CategoryAdapter extends BaseAdapter {

        LinearLayout layout;
        TextView textView;

        @Override
        public int getCount() {
            return alphabets.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the alphabet value.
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
            convertView = inflater.inflate(R.layout.kanavu_design_page, null);

            layout = (LinearLayout) convertView.findViewById(R.id.lay);

            textView = (TextView) convertView.findViewById(R.id.kanavu_txt);
            textView.setText((String) alphabets.get(position));

            return convertView;
        }
    }
}
