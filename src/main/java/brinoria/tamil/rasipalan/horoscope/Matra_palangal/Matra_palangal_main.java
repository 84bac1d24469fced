/*
 * Shows a two-column grid of eight menu tiles and opens a different screen for each tile. Each
 * tile's title, drawable and routing key sit at the same index in menuTitles, the image array and
 * menuKeys, so the three must stay in the same order. When a tile is tapped, its index is saved
 * under the "main_pos" preference and the key at that index picks the activity to start. onCreate
 * also creates the local "myDB" database with its noti_cal table. On a launch where the
 * "db_move26" preference is empty, it calls dbHelper.createDatabase and openDatabase once and then
 * sets that flag so later launches skip the step.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.PrefsHelper;
import app.kp.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

import brinoria.tamil.rasipalan.horoscope.R;

public class Matra_palangal_main extends AppCompatActivity {
    /**
     * A single static helper shared by every instance of this activity; it is always called with
     * the application context to read and write the "db_move26" and "main_pos" values.
     */
    static PrefsHelper prefs = new PrefsHelper();
    ArrayList menuTitles = new ArrayList();
    /**
     * Routing keys by tile index: index 0 is "kp", 1 is "palii_vilum_palan", and so on up to 7,
     * "manai". A key that matches no branch of the click handlers makes the tap do nothing.
     */
    ArrayList menuKeys = new ArrayList(Arrays.asList( "kp", "palii_vilum_palan", "pallai_sollum_palankal", "machham", "vilakku", "kakam_palangal", "thaanam", "manai"));
    ArrayList tempList = new ArrayList();
    int index = 0;
    ImageView backButton;
    RecyclerView recyclerView;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    String notiTable = "noti_cal";
    int flag = 0;
Dialog dialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrapalan_main__activitys);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();

            }
        });

        // Mode 0 is Context.MODE_PRIVATE. The handle is kept in a field so onDestroy can close it.
        database = openOrCreateDatabase("myDB", 0, null);
        // IF NOT EXISTS lets every onCreate run this statement without error once the table is
        // there; isshow defaults to 0 when an insert leaves it out.
        String sqlStr = "CREATE TABLE IF NOT EXISTS " + notiTable + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);";
        database.execSQL(sqlStr);
        dbHelper = new DatabaseHelper(this);
        // Any non-empty stored value means the one-time setup already ran; only an empty value
        // leads into the else branch.
        if (!prefs.getString(getApplicationContext(), "db_move26").equals("")) {
            System.out.println("elseeeeee  88888");
        } else {
            // Only an Error is caught, and it is rethrown as a new Error. The activity then fails
            // to start and the flag below is never written, so the next launch tries the setup
            // again.
            try {
                dbHelper.createDatabase();
                System.out.println("createDataBase");
            } catch (Error e) {
                System.out.println(e + "Unable to create database");
                throw new Error("Unable to create database");
            }
            dbHelper.openDatabase();
            System.out.println("openDataBase");
            // The flag is written only after both createDatabase and openDatabase have returned,
            // which marks the setup as done for later launches.
            prefs.putString(getApplicationContext(), "db_move26", "yes");
            System.out.println("elseeeeee   7777");
        }

        // Display titles in tile order, matching menuKeys index for index; for example, index 1
        // gets the second title and routes to "palii_vilum_palan". An embedded "\n" breaks the
        // title onto two lines inside the tile.
        menuTitles.add("கனவு பலன்கள்");
        menuTitles.add("பல்லி விழும்\nபலன்கள்");
        menuTitles.add("பல்லி சொல்லும் பலன்கள்");
        menuTitles.add("மச்ச பலன்கள்");
        menuTitles.add("விளக்கு ஏற்றும்\nபலன்கள்");
        menuTitles.add("காகம் கரையும்\n பலன்கள்");
        menuTitles.add("தான பலன்கள்");
        menuTitles.add("மனையடி சாஸ்திர\nபலன்கள்");

        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 2 lays the eight tiles out as four rows of two.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2); // 2 columns
        recyclerView.setLayoutManager(layoutManager);

        // Drawables in the same order as the titles. bindItem reads images[position] for every
        // position up to titles.size() - 1, so this array needs at least as many entries as
        // menuTitles.
        MenuAdapter adapter = new MenuAdapter(menuTitles, new int[]{
                R.drawable.first, R.drawable.second, R.drawable.third, R.drawable.fourth,
                R.drawable.fifth, R.drawable.six, R.drawable.seventh, R.drawable.eight
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate ended before database was assigned.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Binds each title/drawable pair to a tile; the tile count comes from the titles list alone.
     */
    private class MenuAdapter extends RecyclerView.Adapter {
        ArrayList titles = new ArrayList();
        int[] images;

        public MenuAdapter(ArrayList titles, int[] images) {
            this.titles = titles;
            this.images = images;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the tile layout parameters
            // from the grid while leaving it to RecyclerView to attach the view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_customlist2, parent, false);
            return new MenuViewHolder(view);
        }

        /**
         * The position is captured as final inside both listeners, so each click handler routes by
         * the index the holder was bound with. The title and the image get the same handler, so
         * tapping either one navigates.
         */
        public void bindItem(MenuViewHolder menuViewHolder, final int position) {
            menuViewHolder.getTitleView().setText((CharSequence) titles.get(position));
            menuViewHolder.getImageView().setImageResource(images[position]);

            menuViewHolder.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tempList.clear();
                    // Saves the tapped index persistently before any activity is launched.
                    prefs.putInt(getApplicationContext(), "main_pos", position);
                    // Compares the key at this index against each known key in turn; for example,
                    // position 3 gives "machham", which starts Macha_palan. Every branch plays the
                    // slide_in_left/slide_out_left transition right after startActivity.
                    if ((((String) menuKeys.get(position)).equals("kp"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, kanavu_fragment.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("pallai_sollum_palankal"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Palli_sollum_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("machham"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Macha_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("palii_vilum_palan"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Palli_vilum.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("kakam_palangal"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, kaka_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("manai"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Manaiyadi.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("thaanam"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Thaanam.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("vilakku"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, vilaku_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                }
            });
            // Same routing as the title listener, written out a second time; any change to the
            // key-to-screen mapping has to be made in both blocks.
            menuViewHolder.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tempList.clear();
                    prefs.putInt(getApplicationContext(), "main_pos", position);
                    if ((((String) menuKeys.get(position)).equals("kp"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, kanavu_fragment.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("pallai_sollum_palankal"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Palli_sollum_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("machham"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Macha_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("palii_vilum_palan"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Palli_vilum.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("kakam_palangal"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, kaka_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("manai"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Manaiyadi.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("thaanam"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, Thaanam.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if ((((String) menuKeys.get(position)).equals("vilakku"))) {
                        Intent intent = new Intent(Matra_palangal_main.this, vilaku_palan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                }
            });
        }
        //Here we simply return the size of our tiles titles list

        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns MenuViewHolder.
            bindItem((MenuViewHolder) holder, position);
        }
    }


    //Here we're implementing our holder class and extending from view holder
    private class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView imageView;

        /**
         * Looks up both child views once per holder, so rebinding a recycled tile does not search
         * the layout again.
         */
        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.k_patu);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
