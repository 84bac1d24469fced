/*
 * Shows a list of the distinct titles stored in the "mp" table, each with an icon, and opens a
 * detail screen for the row the user taps. onCreate reads the titles into the shared titles list,
 * and both PalanListAdapter and the click listener read that list by position. The first row opens
 * Mp_male, and every other row opens Mp with its title. Before either screen starts, the tapped
 * title is stored in the static selectedTitle. The back arrow and the system back gesture both
 * close the screen with the same reverse slide animation.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.kp.DatabaseHelper;
import brinoria.tamil.rasipalan.horoscope.R;

public class Macha_palan extends AppCompatActivity {

    DatabaseHelper dbHelper;
    ListView titleList;
    ImageView backButton;
    ArrayList spareList = new ArrayList();
    Cursor cursor;
    ArrayList titles=new ArrayList();
    PalanListAdapter adapter;
    /**
     * Static, so the last tapped title stays readable after this activity instance is finished.
     */
    public static String selectedTitle;
    /**
     * Registered in onCreate with this activity as lifecycle owner, so it only intercepts back
     * presses while the activity is active.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macha_palan);
        // Indexed by list position in getView, so row 0 gets the first image, row 1 the second,
        // and so on.
        int[] icons = {R.drawable.msas, R.drawable.male, R.drawable.female,};
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        titleList=(ListView)findViewById(R.id.macha_title);
        backButton=(ImageView)findViewById(R.id.img_back);

        backButton=(ImageView)findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

       dbHelper=new DatabaseHelper(Macha_palan.this);


        // "distinct" keeps one row per title even when the table holds several rows sharing a
        // title.
        cursor=dbHelper.query("select distinct title from mp");


        // Copies each result row's title in cursor order. An empty table leaves titles empty and
        // the list blank. getColumnIndexOrThrow throws if the result has no "title" column.
        for (int i = 0;i<cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // Closed right after copying, since only the titles list is used from here on.
        cursor.close();

        adapter=new PalanListAdapter(getApplicationContext(),titles,icons);
        titleList.setAdapter(adapter);

        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 passes the fixed extra "1" to Mp_male instead of its title. Any other row
                // passes its own title to Mp. For example, tapping row 2 sends titles.get(2).
                if (position==0)
                {
                    String val=(String)titles.get(position);
                    Intent intent=new Intent(Macha_palan.this,Mp_male.class);
                    intent.putExtra("val","1");
                    selectedTitle=val;
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
                else {
                    String val=(String)titles.get(position);
                    Intent intent;
                    intent=new Intent(Macha_palan.this, Mp.class);
                    intent.putExtra("val",val);
                    selectedTitle=val;
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }

            }
        });

    }

    public class PalanListAdapter extends BaseAdapter {

        ArrayList titles = new ArrayList();
        int[] images;
        TextView titleView;
        ImageView imageView;
        Context context;

        public PalanListAdapter(Context context,  ArrayList title, int[] images) {

            this.titles =title;
            this.images = images;
            this.context=context;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the title, which is why the click listener reads
            // titles directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row view on every call and ignores convertView, so each row is built
            // from scratch.
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.activity_design3,null);


            titleView=(TextView)convertView.findViewById(R.id.k_patu);
            imageView=(ImageView)convertView.findViewById(R.id.img);
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null to setText.
            titleView.setText("" +(String)titles.get(position));

            imageView.setImageResource(images[position]);


            return convertView;

        }

    }

    @Override
    public void onResume() {
        // Only calls the superclass, adding no refresh, so titles are loaded once per onCreate.
        super.onResume();
    }
}
