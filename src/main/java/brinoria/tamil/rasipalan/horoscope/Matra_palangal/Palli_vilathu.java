/*
 * Lists left and right text pairs from palli_vilum for the pakam value passed in the "kal" extra.
 * onCreate runs one query, copies both columns into two parallel lists row by row, and PairAdapter
 * shows entry i of each list side by side in row i.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.kp.DatabaseHelper;
import brinoria.tamil.rasipalan.horoscope.R;

public class Palli_vilathu extends AppCompatActivity {

    ArrayList lefts = new ArrayList<>();
    ArrayList rights = new ArrayList<>();
    DatabaseHelper dbHelper;
    Cursor cursor;
    ListView listView;
    PairAdapter adapter;
    /**
     * Null when the starting intent carries no "kal" extra.
     */
    String pakam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palli_vilathu);

        listView = (ListView) findViewById(R.id.palli_vilathu);
        dbHelper = new DatabaseHelper(Palli_vilathu.this);
        Intent in = getIntent();
        pakam = in.getStringExtra("kal");

        // Escape single quotes so the value cannot break out of the SQL literal
        String safePakam = pakam == null ? null : pakam.replace("'", "''");
        // A null pakam is written as the bare text null inside the quotes, so only rows whose
        // pakam is that text match. Example: a value it's is sent as it''s.
        cursor = dbHelper.query("select * from palli_vilum where pakam='"+safePakam+"'");
        // Logs the matched row count at error level under the tag sss before the rows are read.
        Log.e("sss", String.valueOf(cursor.getCount()));
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Both lists gain one item per row in the same loop, so they stay the same length and
            // index i in each belongs to the same row.
            lefts.add(cursor.getString(cursor.getColumnIndexOrThrow("left")));
            rights.add(cursor.getString(cursor.getColumnIndexOrThrow("right")));
        }
        cursor.close();
        adapter = new PairAdapter(getApplicationContext(), lefts, rights);
        listView.setAdapter(adapter);
    }

    public class PairAdapter extends BaseAdapter {

        TextView leftText, rightText;
        /**
         * The empty list given to leftItems is replaced by the constructor argument.
         */
        ArrayList leftItems = new ArrayList<>(), rightItems;
        Context context;

        public PairAdapter(Context applicationContext, ArrayList leftList, ArrayList rightList) {
            leftItems = leftList;
            rightItems = rightList;
            context = applicationContext;
        }


        @Override
        public int getCount() {
            // Only the left list is counted; getView relies on rightItems being at least as long,
            // which the parallel filling in onCreate gives.
            return leftItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh activity_psp_day row holding txt1 and txt2, ignoring the
            // recycled view passed in.
            view = inflater.inflate(R.layout.activity_psp_day, null);
            leftText = (TextView) view.findViewById(R.id.txt1);
            rightText = (TextView) view.findViewById(R.id.txt2);

            leftText.setText(((String) leftItems.get(position)) + "");
            // Concatenating "" shows a null column value as the text null.
            rightText.setText(((String) rightItems.get(position)) + "");


            return view;
        }

    }
}
