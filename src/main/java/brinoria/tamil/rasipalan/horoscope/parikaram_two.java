/*
 * Shows the sub-entries (title_name2) stored under one remedy title as a numbered list with
 * coloured badges, and opens ST_parikaram for the tapped entry. onCreate reads the "title" extra
 * into selectedTitle, sets up the toolbar, views and inflater, then calls loadTitles. loadTitles
 * queries the parikaram table, fills items and the clr colour indices, and installs the adapter.
 * The inner adapter reads items, clr, colors and selectedTitle from the activity. The back key and
 * the toolbar home icon both close the screen with a slide-right animation.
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

public class parikaram_two extends AppCompatActivity {

    ListView listView;
    DatabaseHelper database;
    /**
     * Holds one HashMap per row with only a "title" key; its index equals both the list position
     * and the clr index.
     */
    ArrayList items;
    int emptyState = 0;
    String[] titles;
    RelativeLayout emptyView;
    ParikaramTwoAdapter adapter;
    LayoutInflater inflater;
    /**
     * The parent title from the launching intent. It is used in the query, shown as the toolbar
     * title, and forwarded as "title" to ST_parikaram.
     */
    String selectedTitle;
    /**
     * Holds 17 colours, but the clr values built here run from 1 to 16, so colors[0] is not used
     * on this screen.
     */
    public String[] colors = {"4dd0e1", "4db6ac", "81c784", "aed581", "ff8a65", "e57373", "f06292", "ba68c8", "9575cd", "7986cb", "64b5f6", "4fc3f7", "d4e157", "ffd54f", "ffb74d", "a1887f", "90a4ae"};
    int[] clr;
    /**
     * Badge-colour counter, reset to 0 at the start of each load.
     */
    int clrco = 0;

    public void loadTitles() {
        // quotes in the title are doubled so it stays a single SQL literal
        Cursor cursor = database.query("select title_name2 from parikaram where  title_name='" + String.valueOf(selectedTitle).replace("'", "''") + "'");


        // With no matching rows, the placeholder is shown and the list hidden; the previous items
        // and adapter stay in place.
        if (cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyState = 1;
        } else {
            emptyState = 0;
            emptyView.setVisibility(View.GONE);

            // items is rebuilt on every load, and each array is sized to the row count so index i
            // lines up with cursor position i.
            items = new ArrayList();

            titles = new String[cursor.getCount()];

            clr = new int[cursor.getCount()];
            clrco = 0;
            // colour index of each row's number badge, cycling through 1..16
            for (int i = 0; i < cursor.getCount(); i++) {
                // The counter is incremented before it is stored and reset after, so values run
                // 1..16 and then start again. The 17th row (i=16) gets 1 and the 32nd gets 16.
                clrco++;
                clr[i] = clrco;

                if (clrco == 16) {
                    clrco = 0;
                    System.out.println("clr---ok ");
                }

                System.out.println("clr--- " + clr[i]);

            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);


                // Each row keeps only its sub-entry name; the parent title lives once in
                // selectedTitle rather than in every row.
                titles[i] = cursor.getString(cursor.getColumnIndexOrThrow("Title_name2"));

                HashMap item = new HashMap();

                item.put("title", titles[i]);
                items.add(item);
            }


            // The adapter is built over the same items list that getView reads by position.
            adapter = new ParikaramTwoAdapter(this, R.layout.notify_item1, items);
            listView.setAdapter(adapter);

        }
        // Reached on both branches, after all names have been copied out.
        cursor.close();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parigaram_view1);
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without a "title" key, selectedTitle stays null. String.valueOf then
        // turns it into the text "null" for the query.
        if (bundle != null) {
            selectedTitle = bundle.getString("title");

        }

        database = new DatabaseHelper(this);

        // This must be set before loadTitles, because the adapter's getView inflates rows through
        // it.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(selectedTitle);
        // -1 as an ARGB int is opaque white.
        toolbar.setTitleTextColor(-1);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        emptyView = (RelativeLayout) findViewById(R.id.txtNoNotification);
        listView = (ListView) findViewById(R.id.listView1);

        loadTitles();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key so the default back handling does not also run.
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

    private class ParikaramTwoAdapter extends ArrayAdapter {
        /**
         * A single field, reassigned on every getView call to the row being bound.
         */
        ViewHolder holder;

        public ParikaramTwoAdapter(Context context, int notify_item, ArrayList items) {
            super(context, notify_item, items);
        }

        class ViewHolder {
            TextView titleView;
            AppCompatCheckBox checkBox;
            TextView numberView;
            CardView cardView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate notify_item1 and cache their views in the tag; recycled rows read
            // the tag back.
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

            GradientDrawable gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.RECTANGLE);
            // Because clr starts at 1 here, the first row's badge is colors[1], "#4db6ac".
            gd1.setColor(Color.parseColor("#" + colors[clr[position]]));

            // The badge shows a 1-based number, so position 0 shows "1".
            holder.numberView.setText("" + (position + 1));
            holder.numberView.setBackground(gd1);
            holder.checkBox.setVisibility(View.GONE);

            Typeface bamini = Typeface.createFromAsset(getAssets(), "baamini.ttf");
            holder.titleView.setText("" + ((HashMap) items.get(position)).get("title"));
            // Set again on every bind so a recycled row sends its current entry. It sends the
            // parent as "title" and the row as "title1"; no transition is overridden, so the
            // default activity animation plays.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parikaram_two.this, ST_parikaram.class);
                    intent.putExtra("title", selectedTitle);
                    intent.putExtra("title1", "" + ((HashMap) items.get(position)).get("title"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


}
