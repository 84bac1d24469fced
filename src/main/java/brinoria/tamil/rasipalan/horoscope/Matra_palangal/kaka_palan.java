/*
 * Shows the titles stored in the kaka table as a list, each row with an icon, and opens
 * kaka_result with the tapped title passed under the "val" extra. onCreate copies every title row
 * through DatabaseHelper into the shared titles list, closes the cursor, and hands that list plus
 * a fixed array of drawables to the inner adapter. Both the adapter and the click handler index
 * that one list by row position. Back presses and the on-screen arrow both finish the activity
 * with a custom transition.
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

public class kaka_palan extends AppCompatActivity {
    ListView listView;
    KakaAdapter adapter;
    DatabaseHelper dbHelper;
    Cursor cursor;
    ArrayList titles = new ArrayList<>();
    String value;
    ImageView backButton;

    /**
     * Registered in onCreate and enabled from construction, so a back press finishes here with
     * this transition instead of the default one.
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
        setContentView(R.layout.activity_kaka_palan);
        // Icons are chosen by list position, so row i shows images[i]; this order has to line up
        // with the order the query returns titles.
        int[] images = {R.drawable.six,R.drawable.kakamthisai,R.drawable.sagunam};
        getOnBackPressedDispatcher().addCallback(this,backCallback);
        listView=findViewById(R.id.kaka_palan);
        backButton=findViewById(R.id.img_back);


        backButton=findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

            }
        });


        dbHelper=new DatabaseHelper(this);
        // The query has no ORDER BY, so row order, and with it which icon each title gets, follows
        // the order the database yields.
        cursor=dbHelper.query("select title from kaka ");
        value=getIntent().getStringExtra("val");

        // Walks the cursor by absolute position; an empty table leaves titles empty and the list
        // blank.
        for (int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));

        }
        // Safe to close here because the adapter reads only the copied list, never the cursor.
        cursor.close();
        adapter=new KakaAdapter(getApplicationContext(),titles,images);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by this same list, so position maps straight to the title
                // shown in the tapped row.
                String val=(String) titles.get(position);
                Intent intent=  new Intent(kaka_palan.this, kaka_result.class);
                intent.putExtra("val",val);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


    }
    /**
     * titleView and imageView are fields reused on every getView call; each call overwrites them
     * for the row it builds.
     */
    public class KakaAdapter extends BaseAdapter {
        ArrayList titles=new ArrayList<>();
        int[] images;
        Context context;
        TextView titleView;
        ImageView imageView;
        public KakaAdapter(Context context,ArrayList titles,int[] images){
            this.titles=titles;
            this.images=images;
            this.context=context;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused.
            View row=layoutInflater.inflate(R.layout.activity_design3,null);
            titleView=row.findViewById(R.id.k_patu);
            imageView=row.findViewById(R.id.img);
            // Concatenating with an empty string turns a null title into the text "null".
            titleView.setText(""+(String) titles.get(position));
            imageView.setImageResource(images[position]);

            return  row;
        }
    }
}
