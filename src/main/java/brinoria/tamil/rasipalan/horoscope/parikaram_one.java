/*
 * Lists the distinct remedy titles from the parikaram table as a numbered list with coloured
 * badges, and opens parikaram_two for the tapped title. onCreate binds the toolbar, empty view and
 * list, and sets up the inflater before it calls loadTitles. loadTitles fills the items list, the
 * clr badge-colour indices and the adapter from one cursor. The inner adapter reads items, clr and
 * colors straight from the activity, so loadTitles must have filled them before any row is drawn.
 * The back key and the toolbar home icon both close the screen with the same slide-right
 * animation.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.notify.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class parikaram_one extends AppCompatActivity {

    ListView listView;
    DatabaseHelper database;
    /**
     * Holds one HashMap per row, with "idd" for title_id and "title" for title_name. The adapter
     * reads only "title", by position, so the list's order must match clr and the list rows.
     */
    ArrayList items;
    /**
     * Set to 1 after a load that found no rows and to 0 after one that found rows.
     */
    int emptyState = 0;
    String[] titles;
    RelativeLayout emptyView;
    ParikaramOneAdapter adapter;
    LayoutInflater inflater;
    /**
     * Holds 17 hex RGB strings without the leading '#', indexed 0..16 by the clr values; getView
     * adds the '#' before calling Color.parseColor.
     */
    public String[] colors = {"4dd0e1", "4db6ac", "81c784", "aed581", "ff8a65", "e57373", "f06292", "ba68c8", "9575cd", "7986cb", "64b5f6", "4fc3f7", "d4e157", "ffd54f", "ffb74d", "a1887f", "90a4ae"};
    int[] clr;
    int[] titleIds;
    /**
     * Running badge-colour counter. loadTitles does not reset it, so a second call would continue
     * the cycle from where the last one stopped.
     */
    int clrco = 0;

    public void loadTitles() {
        // Distinct (title_id, title_name) pairs ordered by title_id. List position i is the i-th
        // pair in that order, so one title_id stored with two names would give two rows.
        Cursor cursor = database.query("select distinct title_id,title_name from parikaram order by title_id ");

        // With no rows, the placeholder is shown and the list hidden; the arrays and the adapter
        // are left untouched, which means null on the first load.
        if (cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyState = 1;
        } else {
            emptyState = 0;
            emptyView.setVisibility(View.GONE);

            // Each array is sized to the row count, so index i matches cursor position i and list
            // position i.
            items = new ArrayList();
            titleIds = new int[cursor.getCount()];
            titles = new String[cursor.getCount()];
            clr = new int[cursor.getCount()];
            // colour index of each row's number badge
            for (int i = 1; i < cursor.getCount(); i++) {
                // The loop starts at 1, so clr[0] stays 0 and the first row uses colors[0]. Later
                // rows get 1..16 repeating, because the counter drops to 0 at 16 before it is
                // incremented. With 18 rows, clr is 0,1,2,…,16,1, which always stays within the 17
                // colours.
                if (clrco == 16) {
                    clrco = 0;
                    System.out.println("clr---ok ");
                }

                clrco++;
                clr[i] = clrco;

                System.out.println("clr--- " + clr[i]);

            }

            for (int i = 0; i < cursor.getCount(); i++) {
                // moveToPosition jumps straight to row i. Columns are found by name, so the select
                // order does not matter, and getColumnIndexOrThrow throws if a name is absent.
                cursor.moveToPosition(i);

                titleIds[i] = cursor.getInt(cursor.getColumnIndexOrThrow("title_id"));
                titles[i] = cursor.getString(cursor.getColumnIndexOrThrow("title_name"));

                HashMap item = new HashMap();
                item.put("idd", titleIds[i]);
                item.put("title", titles[i]);
                items.add(item);
            }


            // The adapter is built over the same items list that getView later reads through
            // items.get(position).
            adapter = new ParikaramOneAdapter(parikaram_one.this, R.layout.notify_item1, items);
            listView.setAdapter(adapter);

        }
        // Reached on both branches, after every value has been copied out of the cursor.
        cursor.close();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parigaram_view1);
        database = new DatabaseHelper(this);
        // This must be assigned before loadTitles, because the adapter's getView inflates rows
        // through this field.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("பரிகாரங்கள்");
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
        toolbar.setTitleTextColor(-1);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        emptyView = (RelativeLayout) findViewById(R.id.txtNoNotification);
        listView = (ListView) findViewById(R.id.listView1);

        loadTitles();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key so the default back handling does not also run; the
            // animation matches the toolbar home case.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the navigation icon set on the toolbar in onCreate.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private class ParikaramOneAdapter extends ArrayAdapter {
        /**
         * A single field, reassigned on every getView call; it refers only to the row currently
         * being bound.
         */
        ViewHolder holder;



        public ParikaramOneAdapter(Context context, int notify_item1, ArrayList items) {
            super(context, notify_item1, items);
        }

        class ViewHolder {
            TextView titleView;
            AppCompatCheckBox checkBox;
            TextView numberView;
            CardView cardView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates notify_item1 and caches its child views in the tag. A recycled
            // row reads that tag back instead of looking its views up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notify_item1, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textView1);
                holder.numberView = (TextView) convertView.findViewById(R.id.cunt);
                holder.checkBox = convertView.findViewById(R.id.checkk);

                holder.cardView = convertView.findViewById(R.id.cv_note);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new rectangle is built for every bind and coloured from colors[clr[position]]. For
            // example, position 0 has clr 0 and gets "#4dd0e1".
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.RECTANGLE);
            gd1.setColor(Color.parseColor("#" + colors[clr[position]]));

            // The badge shows a 1-based number, so position 4 shows "5".
            holder.numberView.setText("" + (position + 1));
            holder.numberView.setBackground(gd1);
            // The shared row layout has a checkbox; it is hidden on every bind because this list
            // has no selection.
            holder.checkBox.setVisibility(View.GONE);

            Typeface bamini = Typeface.createFromAsset(getAssets(), "baamini.ttf");
            holder.titleView.setText("" + ((HashMap) items.get(position)).get("title"));
            // The listener is set again on every bind, so a recycled row opens the title at its
            // current position. The title is passed exactly as loaded, because parikaram_two
            // matches it against title_name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parikaram_one.this, parikaram_two.class);
                    intent.putExtra("title", "" + ((HashMap) items.get(position)).get("title"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
            return convertView;
        }
    }


}
