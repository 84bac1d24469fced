/*
 * Shows the rows of the save_noti table in the app's private SQLite database as a list, newest
 * first, and lets the user open one row or delete some or all of them. onCreate opens the database
 * and sets up the toolbar and banner. onResume calls loadNotifications, which rebuilds the item
 * maps, the checkedStates array and the adapter. Selection state is shared by the toolbar
 * navigation, the back key, the menu handlers and the row listeners: selectionMode decides whether
 * a row tap opens a detail screen or toggles a check box, and selectionQuery collects " or id='N'"
 * pieces that confirmDelete turns into a DELETE statement. Every handler that changes mode also
 * toggles the delete, select-all, select-none and refresh menu items, so the menu captured in
 * onCreateOptionsMenu must exist before any of them runs.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Noti_Bookmark extends AppCompatActivity {

    /**
     * Row ids of save_noti in the same newest-first order as the list, so ids[i] belongs to list
     * position i; the select-all action builds its query from this array.
     */
    int[] ids;
    /**
     * titles and messages are filled per cursor row by loadNotifications, indexed like ids.
     */
    String[] titles, messages, extras;
    int[] counters;
    int sequence;
    ListView listView;
    /**
     * Backing list of the adapter: one HashMap per row with keys "idd" (Integer id), "title" and
     * "message".
     */
    ArrayList items;
    /**
     * One checked flag per list position, read by getView for every row; it is replaced by a new
     * array whenever the selection mode changes, and its length must match items or getView
     * indexes past its end.
     */
    boolean[] checkedStates;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Captured in onCreateOptionsMenu and null before that; every handler that toggles menu items
     * reads it directly or through getMenu.
     */
    private Menu menu = null;
    /**
     * Concatenation of " or id='N'" pieces, one per selected row; the empty string means nothing
     * is selected, and the delete action then does nothing.
     */
    String selectionQuery = "";
    /**
     * While true, rows show check boxes, a row tap toggles selection instead of opening the row,
     * and onResume skips reloading so the checks survive.
     */
    Boolean selectionMode = false;
    /**
     * Set only by a long press; together with selectedPosition it makes the rebuild loops check
     * just that one position.
     */
    Boolean singleSelect = false;
    int selectedPosition = 0;
    /**
     * Set by the select-all action; it makes the delete action pass mode 1 to confirmDelete, which
     * clears the whole table.
     */
    Boolean deleteAll = false;
    /**
     * 1 when the last loadNotifications found no rows, 0 otherwise; the refresh action does
     * nothing while it is 1.
     */
    int emptyState = 0;
    SQLiteDatabase db;
    LayoutInflater inflater;
    Toolbar toolbar;
    /**
     * Container for the banner ad; it is hidden when there are no rows or no network.
     */
    LinearLayout add;
    NotificationAdapter adapter;
    RelativeLayout txtNoNotification;
    /**
     * Kept so onDestroy can destroy the banner that loadBannerAd created.
     */
    MaxAdView bannerView;

    /**
     * Sets up the screen once; the list itself is filled later by onResume through
     * loadNotifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.noti_view);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Both tables are created if absent, so the queries below do not fail on a first run with
        // an empty database.
        db = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS  save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("சேமித்த அறிவிப்புகள்");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The navigation icon has two roles: in selection mode it only leaves selection mode and
        // clears every check; otherwise it closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode)
                {
                    MenuItem menuItem = getMenu(Noti_Bookmark.this).findItem(R.id.action_delete);
                    MenuItem menuItemRefresh = getMenu(Noti_Bookmark.this).findItem(R.id.action_refresh);
                    MenuItem menuItemAll = getMenu(Noti_Bookmark.this).findItem(R.id.action_all);
                    MenuItem menuItemNo = getMenu(Noti_Bookmark.this).findItem(R.id.action_no);
                    menuItem.setVisible(false);
                    menuItemAll.setVisible(false);
                    menuItemNo.setVisible(false);
                    menuItemRefresh.setVisible(true);
                    // Hides the up arrow again, undoing what entering selection mode showed.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);

                    selectionQuery = "";
                    selectionMode = false;
                    singleSelect = false;
                    selectedPosition = 0;

                    deleteAll = false;
                    // A fresh array is all false, so the loop below only repeats that;
                    // notifyDataSetChanged then redraws every row with its box unchecked and
                    // hidden.
                    checkedStates = new boolean[items.size()];

                    for (int pos = 0; pos < items.size(); pos++) {
                        checkedStates[pos] = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    // Resets the stored list position to 0, so the next visit to this screen
                    // starts at the top instead of at the last opened row.
                    prefs.putInt(Noti_Bookmark.this, "poooos", 0);
                }
            }
        });
        txtNoNotification = (RelativeLayout) findViewById(R.id.txtNoNotification);
        add = (LinearLayout) findViewById(R.id.add);
        listView = (ListView) findViewById(R.id.listView1);
        // The rows are only counted here to decide whether the banner is needed; an empty table
        // hides its container and skips the ad request.
        Cursor c = db.rawQuery("select * from save_noti order by id desc ",null);
        int count = c.getCount();
        c.close();
        if(count==0){
            add.setVisibility(View.GONE);
        }else {
            loadBannerAd();
        }
    }
    /**
     * Requests a banner only when the network is available; the view is placed into the add
     * container only once onAdLoaded fires, and a failed load is only logged, leaving the
     * container as it was.
     */
    public void loadBannerAd() {
        if (HoroscopeUtils.isNetworkAvailable(this)) {

            String ad_id = getResources().getString(R.string.Content_Bottom_Banner);
            MaxAdView adView = new MaxAdView(ad_id, this);
            bannerView = adView;

            int widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
            // Width fills the parent and height comes from the banner_height dimension, converted
            // to pixels.
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

            adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
            adView.loadAd();

            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    System.out.println("---Banner onAdLoaded");
                    // Clearing first keeps a later successful load from stacking a second banner
                    // in the container.
                    add.removeAllViews();
                    add.addView(adView);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError
                        error) {
                    System.out.println("---Banner onAdLoadFailed " + adUnitId);
                    System.out.println("---Banner onAdLoadFailed " + error.getCode());
                    System.out.println("---Banner onAdLoadFailed " + error.getMessage());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                }
            });

        } else {
            // Without a network no request is made and the container is hidden, so no empty space
            // is left.
            add.setVisibility(View.GONE);
        }
    }
    /**
     * Reads all save_noti rows newest first and either shows the empty-state view or rebuilds the
     * arrays, the item maps, a fresh all-false checkedStates and a new adapter, then scrolls to
     * the position stored under "poooos".
     */
    public void loadNotifications() {
        Cursor cursor = db.rawQuery("select * from save_noti order by id desc ", null);

        // Empty table: the list and banner are hidden, and emptyState = 1 makes the refresh action
        // do nothing.
        if (cursor.getCount() == 0) {
            txtNoNotification.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            emptyState = 1;
        } else {
            emptyState = 0;
            txtNoNotification.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // With rows present, the banner container is shown again only when the network is up.
            if (HoroscopeUtils.isNetworkAvailable(Noti_Bookmark.this)) {
                add.setVisibility(View.VISIBLE);
            } else add.setVisibility(View.GONE);

            items = new ArrayList<>();
            ids = new int[cursor.getCount()];
            titles = new String[cursor.getCount()];
            messages = new String[cursor.getCount()];
            extras = new String[cursor.getCount()];
            counters = new int[cursor.getCount()];


            // The loop starts at y = 1, so counters[0] stays 0. sequence is a field that keeps its
            // value across reloads, and at y == 17 it is set to 0 before the increment. On a first
            // load of 3 rows this gives counters = [0, 1, 2]; with 20 rows counters[17] becomes 1.
            for (int y = 1; y < cursor.getCount(); y++) {
                if (y == 17) {
                    sequence = 0;
                    System.out.println("clr---ok ");
                }
                sequence = (int) ++sequence;
                counters[y] = sequence;
                System.out.println("clr--- " + counters[y]);

            }
            // moveToPosition(x) keeps array index, cursor row and list position equal, which the
            // row listeners rely on when they look up items.get(position).
            for (int x = 0; x < cursor.getCount(); x++) {
                cursor.moveToPosition(x);
                ids[x] = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                titles[x] = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                messages[x] = cursor.getString(cursor.getColumnIndexOrThrow("message"));

                // These keys are what the adapter and the row listeners read back: "title" for the
                // row text, "idd" for selection and opening, "message" when a row is opened.
                HashMap hm = new HashMap();
                hm.put("idd", ids[x]);
                hm.put("title", titles[x]);
                hm.put("message", messages[x]);
                items.add(hm);
            }
            // Starts with nothing checked, sized to items, because getView indexes this array by
            // list position.
            checkedStates = new boolean[items.size()];
            adapter = new NotificationAdapter(this, R.layout.notify_item1, items);
            listView.setAdapter(adapter);


            // Restores the position saved when a row was opened, so returning from the detail
            // screen lands on that row; leaving this screen stores 0 there.
            listView.setSelection(prefs.getInt(getApplicationContext(), "poooos"));
        }
        cursor.close();
    }
    /**
     * Shows a full-screen yes/no dialog. mode 0 deletes the rows named in query, and any other
     * mode deletes every row. On yes it also restores the normal menu, clears all selection state
     * and reloads the list. On no it only closes the dialog.
     */
    public void confirmDelete(final String query, final int mode) {

        final Dialog alert = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alert.setContentView(R.layout.nodate_dia);
        alert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button yesButton = (Button) alert.findViewById(R.id.btnSet);
        Button noButton = (Button) alert.findViewById(R.id.btnok);
        TextView head_txt = (TextView)   alert.findViewById(R.id.head_txt);
        TextView textView   = (TextView)   alert.findViewById(R.id.editText1);
        yesButton.setText("ஆம்");
        noButton.setText("இல்லை");

        head_txt.setVisibility(View.GONE);
        // mode selects the prompt text: the single-selection prompt for 0, the delete-all prompt
        // otherwise.
        if (mode == 0) {
            textView.setText("தேர்வு செய்யப்பட்ட அறிவிப்பை  நீக்க வேண்டுமா?");
        } else {
            textView.setText("அனைத்து அறிவிப்புகளையும் நீக்க வேண்டுமா?");
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the preference whose key is "imgURL" followed by the whole query string.
                prefs.remove(Noti_Bookmark.this, "imgURL"+ query);
                if (mode == 0) {
                    // query always begins with " or ", and substring(4) drops those four
                    // characters. For example " or id='12' or id='7'" becomes "delete from
                    // save_noti where id='12' or id='7'".
                    db.execSQL("delete from save_noti where " + query.substring(4));
                } else {
                    // Mode 1 ignores query and empties the table.
                    db.execSQL("delete from save_noti ");
                }

                MenuItem menuItem = getMenu(Noti_Bookmark.this).findItem(R.id.action_delete);
                MenuItem menuItemRefresh = getMenu(Noti_Bookmark.this).findItem(R.id.action_refresh);
                MenuItem menuItemNo = getMenu(Noti_Bookmark.this).findItem(R.id.action_no);
                MenuItem menuItemAll = getMenu(Noti_Bookmark.this).findItem(R.id.action_all);
                menuItem.setVisible(false);
                menuItemNo.setVisible(false);
                menuItemAll.setVisible(false);
                menuItemRefresh.setVisible(true);

                // Unlike leaving selection mode through navigation or back, the up arrow stays
                // shown after a delete.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                getSupportActionBar().setDisplayShowHomeEnabled(true);
                selectionQuery = "";
                selectionMode = false;
                singleSelect = false;
                deleteAll = false;
                selectedPosition = 0;
                // Reloading builds new arrays and a new adapter, so the deleted rows disappear and
                // checkedStates again matches the new row count.
                loadNotifications();
                alert.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();

    }
    /**
     * Static accessor for the captured menu, used from the anonymous listeners; it returns null
     * until onCreateOptionsMenu has run.
     */
    static Menu getMenu(Noti_Bookmark noti_bookmark) {
        return noti_bookmark.menu;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu for the many handlers that later toggle its items.
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Inflates notify_item1 rows from the items maps and checkedStates. It attaches new click,
     * check box and long-press listeners on every bind, each capturing that bind's position.
     */
    private class NotificationAdapter extends ArrayAdapter {
        // holder of the row bound last; the row click checks its check box visibility
        ViewHolder holder;


        public NotificationAdapter(Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);

        }

        /**
         * Reuses convertView and its tagged ViewHolder when given one, then sets every
         * per-position value so a recycled row shows nothing from its earlier position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notify_item1, null);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.textView1);
                holder.dateTimeLayout = (LinearLayout) convertView.findViewById(R.id.date_time_lay);
                holder.countView = (TextView) convertView.findViewById(R.id.cunt);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.checkk);
                holder.cardView = (CardView) convertView.findViewById(R.id.cv_note);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Shows a 1-based count: position 0 displays "1".
            holder.countView.setText("" + (position + 1));
            if (!selectionMode) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Always set from the array, so a recycled row never keeps the checked state of the
            // row it showed before.
            holder.checkBox.setChecked(checkedStates[position]);
            holder.titleView.setText("" + ((HashMap) items.get(position)).get("title"));


            holder.dateTimeLayout.setVisibility(View.GONE);
                // Tapping the box itself (only visible in selection mode) shows delete and
                // select-all, hides refresh, and adds or removes this row's piece of
                // selectionQuery to match the new check.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAll = false;
                        MenuItem menuItem = getMenu(Noti_Bookmark.this).findItem(R.id.action_delete);
                        MenuItem menuItemRefresh = getMenu(Noti_Bookmark.this).findItem(R.id.action_refresh);
                        MenuItem menuItemAll = getMenu(Noti_Bookmark.this).findItem(R.id.action_all);
                        MenuItem menuItemNo = getMenu(Noti_Bookmark.this).findItem(R.id.action_no);

                        menuItem.setVisible(true);
                        menuItemNo.setVisible(false);
                        menuItemAll.setVisible(true);
                        menuItemRefresh.setVisible(false);

                        CheckBox checkBox = (CheckBox) v;
                        if (checkBox.isChecked()) {
                            checkedStates[position] = true;
                            // For a row with id 12 this appends " or id='12'".
                            selectionQuery += (" or id='" + ((HashMap) items.get(position)).get("idd") + "'");
                        } else {
                            checkedStates[position] = false;
                            // Removes exactly the piece appended for this id; with id 12, " or
                            // id='3' or id='12'" becomes " or id='3'".
                            selectionQuery = selectionQuery.replace((" or id='" + ((HashMap) items.get(position)).get("idd") + "'"), "");
                        }
                    }
                });
                // A row tap toggles the row's check box when boxes are visible; otherwise it opens
                // the row's detail screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAll = false;
                        if (holder.checkBox.getVisibility() == View.VISIBLE) {

                            MenuItem menuItem = getMenu(Noti_Bookmark.this).findItem(R.id.action_delete);
                            MenuItem menuItemRefresh = getMenu(Noti_Bookmark.this).findItem(R.id.action_refresh);
                            MenuItem menuItemAll = getMenu(Noti_Bookmark.this).findItem(R.id.action_all);
                            MenuItem menuItemNo = getMenu(Noti_Bookmark.this).findItem(R.id.action_no);

                            menuItem.setVisible(true);
                            menuItemNo.setVisible(false);
                            menuItemAll.setVisible(true);


                            menuItemRefresh.setVisible(false);
                            // The box is looked up from the tapped row view itself, so it is this
                            // row's box that changes, and the array and query are kept in step
                            // with it.
                            AppCompatCheckBox checkBox = v.findViewById(R.id.checkk);
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(true);
                                checkedStates[position] = true;
                                selectionQuery += (" or id='" + ((HashMap) items.get(position)).get("idd") + "'");
                            } else {
                                checkBox.setChecked(false);
                                checkedStates[position] = false;
                                selectionQuery = selectionQuery.replace((" or id='" + ((HashMap) items.get(position)).get("idd") + "'"), "");
                            }

                        } else {

                            // Saves this position so loadNotifications can scroll back to it after
                            // the detail screen closes.
                            prefs.putInt(Noti_Bookmark.this, "poooos", position);
                            String msg = (String) ((HashMap) items.get(position)).get("message");
                            // The row id is passed both in preferences under "Noti_id" and as the
                            // "idd" intent extra, with "Noti_add" set to 0 in both places.
                            prefs.putInt(Noti_Bookmark.this, "Noti_add", 0);
                            Intent intent = new Intent(Noti_Bookmark.this, ST_Activity_Bookmark.class);
                             prefs.putInt(Noti_Bookmark.this,"Noti_id", (Integer) ((HashMap) items.get(position)).get("idd"));
                            intent.putExtra("idd", ((Integer) ((HashMap) items.get(position)).get("idd")).intValue());
                            intent.putExtra("Noti_add", 0);

                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }

                    }
                });
                // A long press enters selection mode with only this row checked, and it shows the
                // delete and select-all items and the up arrow.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MenuItem menuItem = getMenu(Noti_Bookmark.this).findItem(R.id.action_delete);
                        MenuItem menuItemRefresh = getMenu(Noti_Bookmark.this).findItem(R.id.action_refresh);
                        MenuItem menuItemAll = getMenu(Noti_Bookmark.this).findItem(R.id.action_all);
                        MenuItem menuItemNo = getMenu(Noti_Bookmark.this).findItem(R.id.action_no);

                        menuItem.setVisible(true);
                        menuItemAll.setVisible(true);

                        menuItemRefresh.setVisible(false);
                        menuItemNo.setVisible(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                        // Replaces any earlier pieces, so the query holds only the long-pressed
                        // row, matching the single check shown below.
                        selectionQuery = (" or id='" + ((HashMap) items.get(position)).get("idd") + "'");
                       selectionMode = true;
                        singleSelect = true;
                        deleteAll = false;
                        selectedPosition = position;
                        checkedStates[position] = true;

                        // selectionMode was just set to true, so this branch always runs.
                        // singleSelect is true, so only selectedPosition is checked: a long press
                        // on position 2 of 4 rows gives [false, false, true, false].
                        if (selectionMode) {
                            checkedStates = new boolean[items.size()];
                            for (int pos = 0; pos < items.size(); pos++) {
                                if (singleSelect)
                                    checkedStates[pos] = (selectedPosition == pos);
                                else
                                    checkedStates[pos] = deleteAll;
                            }
                        } else {
                            checkedStates = new boolean[items.size()];
                        }
                        adapter.notifyDataSetChanged();
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });


            return convertView;
        }


        /**
         * Caches one row's child views in the row's tag so getView skips findViewById on recycled
         * rows.
         */
        private class ViewHolder {
            TextView titleView;
            TextView countView;
            AppCompatCheckBox checkBox;
            CardView cardView;
            LinearLayout dateTimeLayout;
        }
    }
    /**
     * The back key behaves like the navigation icon: in selection mode it only clears the
     * selection, otherwise it closes the screen and resets the stored list position.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (selectionMode) {
                    MenuItem menuItem = menu.findItem(R.id.action_delete);
                    MenuItem menuItemRefresh = menu.findItem(R.id.action_refresh);
                    MenuItem menuItemAll = menu.findItem(R.id.action_all);
                    MenuItem menuItemNo = menu.findItem(R.id.action_no);

                    menuItem.setVisible(false);
                    menuItemAll.setVisible(false);
                    menuItemNo.setVisible(false);

                    menuItemRefresh.setVisible(true);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);

                    selectionQuery = "";
                    selectionMode = false;
                    singleSelect = false;
                    selectedPosition = 0;

                    deleteAll = false;
                    // A new array is all false, so every row redraws unchecked with its box
                    // hidden.
                    checkedStates = new boolean[items.size()];

                    for (int pos = 0; pos < items.size(); pos++) {
                        checkedStates[pos] = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    prefs.putInt(Noti_Bookmark.this, "poooos", 0);
                }
                // Returning true consumes the back press, so the default back handling never also
                // finishes the activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the delete, select-all, select-none, refresh and home items. Each mode change also
     * sets which of the four custom items are visible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_delete:

                // With no row selected nothing happens; deleteAll picks mode 1 (whole table) over
                // mode 0 (the listed ids).
                if (!selectionQuery.equals("")) {
                    if (deleteAll)
                        confirmDelete(selectionQuery, 1);
                    else
                        confirmDelete(selectionQuery, 0);

                }
                return true;

            // Selects every row. The query lists each id, so ids [9, 7, 4] give " or id='9' or
            // id='7' or id='4'"; deleteAll = true makes the delete action clear the whole table.
            case R.id.action_all:
                MenuItem menuItem = menu.findItem(R.id.action_delete);
                MenuItem menuItemRefresh = menu.findItem(R.id.action_refresh);
                MenuItem menuItemAll = menu.findItem(R.id.action_all);
                MenuItem menuItemNo = menu.findItem(R.id.action_no);

                menuItem.setVisible(true);
                // After select-all, the select-none item replaces select-all.
                menuItemNo.setVisible(true);
                menuItemAll.setVisible(false);

                menuItemRefresh.setVisible(false);
                selectionQuery = "";
                for (int pos = 0; pos < ids.length; pos++) {
                    selectionQuery += (" or id='" + ids[pos] + "'");
                }
                selectionMode =true;
                deleteAll = true;
                singleSelect = false;
                checkedStates = new boolean[items.size()];

                for (int pos = 0; pos < items.size(); pos++) {
                    checkedStates[pos] = true;
                }
                adapter.notifyDataSetChanged();
                return true;

            // Stays in selection mode but clears the query, deleteAll and every check; select-all
            // is offered again.
            case R.id.action_no:
                MenuItem menuItem2 = menu.findItem(R.id.action_delete);
                MenuItem menuItemRefresh2 = menu.findItem(R.id.action_refresh);
                MenuItem menuItemNO = menu.findItem(R.id.action_no);
                MenuItem menuItemALL = menu.findItem(R.id.action_all);

                menuItem2.setVisible(true);
                menuItemALL.setVisible(true);
                menuItemNO.setVisible(false);

                menuItemRefresh2.setVisible(false);
                selectionQuery = "";
                selectionMode =true;
                singleSelect = false;
                deleteAll = false;
                checkedStates = new boolean[items.size()];

                for (int pos = 0; pos < items.size(); pos++) {
                    checkedStates[pos] = false;
                }
                adapter.notifyDataSetChanged();
                return true;
            // Refresh enters multi-select mode with boxes shown, as long as the last load found
            // rows.
            case R.id.action_refresh:
                if (emptyState == 0) {

                    item.setVisible(false);
                    MenuItem menuItem1 = menu.findItem(R.id.action_delete);
                    MenuItem menuItemA = menu.findItem(R.id.action_all);
                    MenuItem menuItemN = menu.findItem(R.id.action_no);

                    menuItem1.setVisible(true);
                    menuItemA.setVisible(true);
                    menuItemN.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    selectionQuery = "";
                    selectionMode = true;
                    singleSelect = false;
                    selectedPosition = 0;

                    // selectionMode is true and singleSelect false here, so each flag copies
                    // deleteAll.
                    if (selectionMode) {
                        checkedStates = new boolean[items.size()];
                        for (int pos = 0; pos < items.size(); pos++) {
                            if (singleSelect)
                                checkedStates[pos] = (selectedPosition == pos);
                            else
                                checkedStates[pos] = deleteAll;
                        }
                    } else {
                        checkedStates = new boolean[items.size()];
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            // The home item leaves selection mode like the back key, but here the up arrow stays
            // shown; outside selection mode it closes the screen without resetting the stored list
            // position.
            case android.R.id.home:
                if (selectionMode) {
                    MenuItem menuItem3 = menu.findItem(R.id.action_delete);
                    MenuItem menuItemRefresh3 = menu.findItem(R.id.action_refresh);
                    MenuItem menuItemAll3 = menu.findItem(R.id.action_all);
                    MenuItem menuItemNo3 = menu.findItem(R.id.action_no);

                    menuItem3.setVisible(false);
                    menuItemAll3.setVisible(false);
                    menuItemNo3.setVisible(false);

                    menuItemRefresh3.setVisible(true);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                    selectionQuery = "";
                    selectionMode = false;
                    singleSelect = false;
                    selectedPosition = 0;

                    deleteAll = false;
                    // selectionMode was just set to false, so only the else branch runs, leaving
                    // every flag false.
                    if (selectionMode) {
                        checkedStates = new boolean[items.size()];
                        for (int pos = 0; pos < items.size(); pos++) {
                            if (singleSelect)
                                checkedStates[pos] = (selectedPosition == pos);
                            else
                                checkedStates[pos] = deleteAll;
                        }
                    } else {
                        checkedStates = new boolean[items.size()];
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Reloading on each resume shows rows changed elsewhere, such as after the detail screen. It
     * is skipped in selection mode so the current checks and query are not lost.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!selectionMode)
            loadNotifications();

    }
    /**
     * Closes the database opened in onCreate and releases the banner, if one was created, before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (db != null)
            db.close();
        if (bannerView != null)
            bannerView.destroy();
        super.onDestroy();
    }
    /**
     * Hex color strings written without a leading '#'.
     */
    public String[] colors = {
            "4dd0e1", "4db6ac", "81c784", "aed581", "ff8a65", "e57373",
            "f06292", "ba68c8", "9575cd", "7986cb", "64b5f6", "4fc3f7", "d4e157", "ffd54f", "ffb74d", "a1887f", "90a4ae"
    };
}
