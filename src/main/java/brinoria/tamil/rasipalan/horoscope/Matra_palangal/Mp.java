/*
 * Lists the "pakam" values of the mp table rows whose title equals Macha_palan.selectedTitle,
 * showing each row with an image taken from a three-entry array. titles and ids are parallel lists
 * filled from the same cursor, so a tapped position maps to its row id, which is passed to Mp_male
 * as the "val" extra. The toolbar back button and the system back action both finish the activity
 * with the same reverse slide transition.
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
import androidx.appcompat.widget.Toolbar;

import app.kp.DatabaseHelper;

import java.util.ArrayList;

import brinoria.tamil.rasipalan.horoscope.R;

public class Mp extends AppCompatActivity {
    ListView listView;
    DatabaseHelper dbHelper;
    Cursor cursor;
    String title;
    ArrayList titles = new ArrayList();
    ArrayList ids = new ArrayList();
    Mp.TitleAdapter adapter;
    Toolbar toolbar;
    TextView titleText;
    ImageView backButton, shareButton;
    /**
     * The callback is created enabled and registered in onCreate, so system back plays the same
     * slide_from_left/slide_to_right animation as the toolbar button instead of the default one.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        listView = findViewById(R.id.macha_title);
        backButton = findViewById(R.id.img_back);
        shareButton=findViewById(R.id.share);
        titleText = findViewById(R.id.textview);

        // Row images by list position; getView indexes this array with each row's position.
        int[] images={R.drawable.m_thalai,R.drawable.m_udal,R.drawable.m_kal};

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });

        toolbar = findViewById(R.id.toolbar1);
        // The title comes from a static field on Macha_palan, so it holds whatever value that
        // class last stored there.
        title = Macha_palan.selectedTitle;
        String value = getIntent().getStringExtra("val");
        title = Macha_palan.selectedTitle;
        titleText.setText(title);
        titleText.setTextSize(18);
        titleText.setTextColor(getResources().getColor(R.color.colorwhite));
        dbHelper = new DatabaseHelper(this);
        // The cursor is walked from position 0 to getCount() - 1, adding pakam and id in the same
        // order so that titles[i] and ids[i] always describe one row. It is closed once the values
        // are copied. A query that matches nothing leaves both lists, and the screen, empty.
        cursor = dbHelper.query("select * from mp where title='" + title + "'");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            System.out.println("---------------check pakam :" + cursor.getString(cursor.getColumnIndexOrThrow("pakam")));
            System.out.println("---------------check id :" + cursor.getString(cursor.getColumnIndexOrThrow("id")));
            titles.add(cursor.getString(cursor.getColumnIndexOrThrow("pakam")));
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        }
        cursor.close();

        adapter = new Mp.TitleAdapter(getApplicationContext(), titles,images);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                String selectedFromList = (String) (titles.get(position));
                Intent i = new Intent(Mp.this, Mp_male.class);
                // Only the row's id string is forwarded; Mp_male receives it under "val".
                i.putExtra("val", (String) ids.get(position));
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders each pakam string with its image. getItem and getItemId both return the position
     * itself rather than any row data.
     */
    public class TitleAdapter extends BaseAdapter {
        ArrayList items = new ArrayList();
        ArrayList extras = new ArrayList();
        Context context;
        int[] images;
        TextView nameView;
        ImageView imageView;

        public TitleAdapter(Context context, ArrayList items, int[] images) {
            this.items = items;
            this.images=images;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and convertView is ignored, so no views are
            // recycled; the image is taken from images[position], which has three entries.
            convertView = inflater.inflate(R.layout.activity_design3, null);
            nameView = convertView.findViewById(R.id.k_patu);
            imageView=convertView.findViewById(R.id.img);
            nameView.setText("" + (String) items.get(position));
            imageView.setImageResource(images[position]);
            return convertView;
        }
    }
}
