/*
 * Shows a full-screen search page that looks up rows of the local SQLite table kp as the user
 * types on a custom on-screen keyboard, and lists the matching palan text. The edit field's
 * TextWatcher calls showResults for each non-empty text. showResults queries, refills the palans
 * list that PalanAdapter shares by reference, and notifies the adapter. Back presses, from the
 * hardware key or the back image, go through one callback that hides the custom keyboard first and
 * otherwise finishes. The database opened in onCreate is closed in onDestroy.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import app.kp.DatabaseHelper;
import app.notify.PrefsHelper;

import java.util.ArrayList;

import brinoria.tamil.rasipalan.horoscope.R;

public class SearchActivity extends AppCompatActivity {

    AppCompatEditText searchEdit;
    TextView emptyText;
    ImageView backImage;
    AppCompatButton clearButton;
    SQLiteDatabase database;
    ListView listView;
    CustomKeyboard keyboard;
    Cursor cursor;
    DatabaseHelper helper;

    PrefsHelper prefs = new PrefsHelper();
    PalanAdapter adapter;

    /**
     * PalanAdapter keeps this same list object, so clearing and adding here changes what the list
     * view shows once notifyDataSetChanged runs.
     */
    ArrayList palans = new ArrayList<>();
    ArrayList alphabetList = new ArrayList<>();
    ArrayList typeList = new ArrayList<>();
    String allTypeName;
    String searchText = "";
    /**
     * Read from the preference key textSearch in onCreate; showResults runs its query only when
     * this is 0.
     */
    int textSearchMode;

    PrefsHelper settings = new PrefsHelper();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tamil_keyboard);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        keyboard = new CustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);


        keyboard.registerEditText(R.id.clearable_edit);

        this.searchEdit = (AppCompatEditText) findViewById(R.id.clearable_edit);
        clearButton = findViewById(R.id.clr_but);

        this.emptyText = (TextView) findViewById(R.id.textSearch1);
        backImage = (ImageView)findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });


        this.listView = (ListView) findViewById(R.id.list);
        textSearchMode =  prefs.getInt(getApplicationContext(), "textSearch");

        helper = new DatabaseHelper(this);
        // The database is opened directly by file name in the app's private storage, not through
        // helper.
        database = (SQLiteDatabase) openOrCreateDatabase("palli.db", Context.MODE_PRIVATE, null);

        adapter = new PalanAdapter(this,palans);
        listView.setAdapter(adapter);

        allTypeName = prefs.getString(getApplicationContext(), "allTypeName");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        emptyText.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                searchText = searchEdit.getText().toString();
                // A single character is enough to start a query; an empty field hides both the
                // list and the empty message instead of querying.
                if (searchEdit.getText().toString().length() >= 1) {
                    showResults(searchEdit.getText().toString());
                } else {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


    }

    static ArrayList<String> results = new ArrayList<String>();

    public void showResults(String query) {
        if (textSearchMode == 0) {
            // The search text is passed as a bound argument, not concatenated into the SQL
            String pattern = "%" + query + "%";
            // Both placeholders get the same pattern, so the query "ab" becomes "%ab%" and matches
            // rows whose palan or alphabet contains ab anywhere.
            cursor = (Cursor) database.rawQuery("select * from kp where palan like ? or alphabet like ?", new String[]{pattern, pattern});
        }

        System.out.println("show1:" + query.replace("'", "''"));

        // With no rows, palans keeps the previous search's items, but the list is hidden and the
        // empty message shown in its place.
        if (cursor.getCount() != 0) {
            results.clear();
            palans.clear();
            alphabetList.clear();
            typeList.clear();
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // Each row is read by position, and only the palan column is collected for display.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                palans.add(cursor.getString(cursor.getColumnIndexOrThrow("palan")));
            }

            // Needed because the adapter reads the shared list lazily; without it the view would
            // show stale rows.
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        // The cursor is closed after every search, so each call to showResults depends on a fresh
        // query.
        cursor.close();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null check covers a destroy that happens before the database was assigned.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Builds one text row per string in the list it was given; the first assignment in the
     * constructor is replaced by categoryList, so the adapter and activity share one list.
     */
    public class PalanAdapter extends BaseAdapter {
        Context context;
        ArrayList items;

        public PalanAdapter(Activity localActivity, ArrayList categoryList) {
            this.items =  new ArrayList();
            this.context = localActivity;
            this.items = categoryList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.fragment_customlist, null, true);
            TextView txt = (TextView) rowView.findViewById(R.id.txt);
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            RelativeLayout crl = (RelativeLayout) rowView.findViewById(R.id.crl);

            // The empty-string prefix makes a null item show as the text null.
            txt.setText("" + (String) items.get(position));

            return rowView;
        }
    }

    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Back first dismisses the custom keyboard; only a second press with it hidden
            // finishes the activity.
            if (keyboard.isCustomKeyboardVisible())
                keyboard.hideCustomKeyboard();
            else {
                finish();
            }
        }
    };

}
