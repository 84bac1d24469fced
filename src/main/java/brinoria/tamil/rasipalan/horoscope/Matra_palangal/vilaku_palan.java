/*
 * Shows a list of titles read from the vilaku table and opens vilaku_result for the tapped title,
 * passing it in the val extra. onCreate copies every title into the items list, then closes the
 * cursor and the helper, so the list and PalanTitleAdapter work only on plain strings afterwards.
 * The adapter and the click handler read the same list, so a row's position maps directly to its
 * title.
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

public class vilaku_palan extends AppCompatActivity {

    ListView palanList;
    ImageView backButton;
    PalanTitleAdapter adapter;
    /**
     * Shared with PalanTitleAdapter by reference and filled once in onCreate, before the adapter
     * is created.
     */
    ArrayList items = new ArrayList();
    DatabaseHelper dbHelper;
    Cursor cursor;
    String selectedValue;

    OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        setContentView(R.layout.activity_vilaku_palan);
        palanList = (ListView) findViewById(R.id.v_palan);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The on-screen arrow uses slide_in_right and slide_out_right, while system back
                // uses slide_from_left and slide_to_right.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        dbHelper = new DatabaseHelper(this);

        cursor = dbHelper.query("select title from vilaku ");
        selectedValue = getIntent().getStringExtra("val");

        // Walks every row by position; an empty table gives zero iterations and an empty list.
        // getColumnIndexOrThrow throws if the query result has no title column.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            items.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // Closing here is possible because every title has already been copied into items as a
        // string.
        cursor.close();
        dbHelper.close();


        adapter = new PalanTitleAdapter(getApplicationContext(), items);
        palanList.setAdapter(adapter);
        palanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the title from items rather than from the adapter, since the adapter's
                // getItem returns the position, not the string.
                String title = (String) items.get(position);
                Intent intent = new Intent(vilaku_palan.this, vilaku_result.class);
                intent.putExtra("val", title);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public class PalanTitleAdapter extends BaseAdapter {
        Context context;
        ArrayList items = new ArrayList();
        TextView textView;
        ImageView imageView;


        public PalanTitleAdapter(Context applicationContext, ArrayList items) {
            this.items = items;
            context = applicationContext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; code that needs the title reads items directly, as the
            // click handler does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call. The textView and imageView fields are overwritten
            // each time, so they only point at the most recently built row.
            View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_design5, null);

            textView = rootView.findViewById(R.id.k_patu);
            imageView = rootView.findViewById(R.id.img);

            // Concatenating with an empty string turns the stored object into its text form before
            // it is shown.
            textView.setText("" + items.get(position));

            return rootView;
        }

    }

}
