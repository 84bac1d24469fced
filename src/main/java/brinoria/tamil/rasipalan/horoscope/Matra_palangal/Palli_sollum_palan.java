/*
 * Shows a list of distinct day values read from the psv table and opens Psp_day with the tapped
 * value under the extra "kal". onCreate reads the rows once into days, hands that same list to
 * DayAdapter, and the click listener indexes back into days by list position. Both the system back
 * gesture and the back image close the screen with the same left-to-right slide animation.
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

public class Palli_sollum_palan extends AppCompatActivity {

    /**
     * Shared by reference with DayAdapter, so a row's list position is also its index here, and
     * the click handler relies on that.
     */
    ArrayList days = new ArrayList<>();
    DatabaseHelper dbHelper;
    Cursor cursor;
    ListView listView;
    DayAdapter dayAdapter;
    TextView kilamaiText;
    ImageView backImage;
    ArrayList weekdayNames = new ArrayList<>();
    /**
     * Created enabled, so once registered every back press runs this instead of the default
     * finish, adding the reverse slide animation.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Palli_sollum_palan.this.finish();
            Palli_sollum_palan.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psp2);
        // Passing this as lifecycle owner ties the callback to the activity, so it is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        weekdayNames.add("ஞாயிறு");
        weekdayNames.add("திங்கள்");
        weekdayNames.add("செவ்வாய்");
        weekdayNames.add("புதன்");
        weekdayNames.add("வியாழன்");
        weekdayNames.add("வெள்ளி");
        weekdayNames.add("சனி");

        listView = (ListView) findViewById(R.id.palli_title);
        kilamaiText = findViewById(R.id.kilamaitxt);
        kilamaiText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });


        dbHelper = new DatabaseHelper(Palli_sollum_palan.this);

        // distinct gives one entry per day value even when psv holds several rows for that day.
        cursor = dbHelper.query("select distinct day from psv");
        // Rows are read in cursor order and no sort is applied, so the list order follows the
        // query result. An empty table gives an empty list. Each resume reads them afresh.
        days.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            days.add(cursor.getString(cursor.getColumnIndexOrThrow("day")));
        }
        // The cursor can be closed here because every value has already been copied into days, and
        // the adapter reads only that list.
        cursor.close();
        // The context is used only to get the layout inflater, so the application context serves.
        dayAdapter = new DayAdapter(getApplicationContext(), days);
        listView.setAdapter(dayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes days directly; since the list is not changed after setup,
                // it matches the row that was tapped.
                String kal = (String) days.get(position);
                Intent intent = new Intent(Palli_sollum_palan.this, Psp_day.class);
                intent.putExtra("kal", kal);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders each string in items as one row of the activity_design layout; titleText and
     * imageView hold the views of the row built last.
     */
    public class DayAdapter extends BaseAdapter {
        TextView titleText;
        ArrayList items;
        ImageView imageView;
        Context context;
        ArrayList<Boolean> selections = new ArrayList<>();

        public DayAdapter(Context applicationContext, ArrayList days) {
            items = days;
            context = applicationContext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the string, so callers needing the day value read
            // days instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled view passed in is not reused,
            // so each row gets its own views.
            view = inflater.inflate(R.layout.activity_design, null);
            titleText = (TextView) view.findViewById(R.id.k_patu);
            imageView = (ImageView) view.findViewById(R.id.img);
            // Appending "" turns a null value into the text null rather than passing null to
            // setText.
            titleText.setText(((String) items.get(position)) + "");

            return view;
        }

    }

}
