/*
 * Shows the notifications stored in a local SQLite table, newest first, and lets the user pick
 * some or all of them and delete them. A row tap marks it opened and starts ST_Activity; a long
 * press or the refresh menu item enters selection mode. Selection lives in shared fields:
 * selectionMode, singleSelect and selectAll, a checkedStates array parallel to the list, and
 * selectedIds, a chain of " or id='N'" fragments. The delete dialog turns selectedIds into a WHERE
 * clause. loadNotifications rebuilds the list and adapter in onResume and after each delete. The
 * saved list position lives in the "poooos" preference.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * Every menu lookup here uses the menu field, so handlers that call findItem need
 * onCreateOptionsMenu to have run. The list, adapter and checkedStates must also have been built
 * by loadNotifications first.
 */
public class Noti_Fragment extends AppCompatActivity {
    SQLiteDatabase database;
    MaxAdView bannerView;
    Toolbar toolbar;
    LinearLayout adContainer;

    /**
     * Preference store for the saved scroll position ("poooos"), the opened row id ("Noti_id") and
     * the "Noti_add" flag read outside this class.
     */
    PrefsHelper prefs = new PrefsHelper();

    /**
     * Table created in onCreate and read, updated and deleted throughout; the delete statements
     * use it to build their SQL.
     */
    String tableName = "noti_cal";
    ListView listView;
    RelativeLayout emptyView;
    /**
     * One HashMap per row, keyed "idd", "title", "isclose", "msgTime", "message", "bm", "msgType",
     * "ntype" and "urll"; the adapter reads rows only through these keys.
     */
    ArrayList notifications;
    LayoutInflater inflater;
    NotificationAdapter adapter;
    /**
     * Parallel arrays filled in cursor order, so index i in each matches notifications.get(i).
     */
    String[] dateTimes,titles, messages, types  ,ntypes,urls,bms;
    int[] ids,closeFlags;
    /**
     * Filled by the counting loop in loadNotifications, one slot per row.
     */
    int[] rowCounts;
    int[] rowNumbers;
    /**
     * One entry per list position; getView reads it to set each checkbox, so it must be at least
     * as long as notifications whenever the adapter draws.
     */
    boolean[] checkedStates;
    /**
     * Null until the options menu is inflated.
     */
    private Menu menu = null;
    /**
     * Holds a leading " or " before each fragment, e.g. " or id='5' or id='3'", so the delete
     * dialog can drop the first four characters to get a valid WHERE clause.
     */
    String selectedIds = "";
    /**
     * singleSelect with lastPosition means only that row is checked; selectAll means every row is
     * checked and delete clears the whole table.
     */
    Boolean selectionMode = false, singleSelect = false, selectAll = false;
    /**
     * isEmpty is 1 when the last load found no rows and 0 otherwise; the refresh item only enters
     * selection mode when it is 0.
     */
    int lastPosition = 0,isEmpty =0, counter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.noti_view);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Initialize database
        database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // The column names here must match the getColumnIndexOrThrow keys in loadNotifications, or
        // that call throws.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");


        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("அறிவிப்புகள்");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The toolbar arrow either leaves selection mode, restoring the menu and clearing every
        // selection field, or closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    MenuItem deleteItem = menu.findItem(R.id.action_delete);
                    MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                    MenuItem allItem = menu.findItem(R.id.action_all);
                    MenuItem noItem = menu.findItem(R.id.action_no);
                    deleteItem.setVisible(false);
                    allItem.setVisible(false);
                    noItem.setVisible(false);
                    refreshItem.setVisible(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    selectedIds = "";
                    selectionMode = false;
                    singleSelect = false;
                    lastPosition = 0;
                    selectAll = false;
                    // selectionMode was just set false, so only the else branch runs and
                    // checkedStates becomes a fresh all-false array sized to the list.
                    if (selectionMode) {
                        checkedStates = new boolean[notifications.size()];
                        for (int i = 0; i < notifications.size(); i++) {
                            if (singleSelect) {
                                checkedStates[i] = (lastPosition == i);
                            } else {
                                checkedStates[i] = selectAll;
                            }
                        }
                    } else {
                        checkedStates = new boolean[notifications.size()];
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The saved list position is reset to 0, so the next visit opens at the top.
                    finish();
                    prefs.putInt(Noti_Fragment.this, "poooos", 0);
                }
            }
        });

        // Starts out of selection mode; onResume only reloads the list when this is false.
        selectionMode = false;


        emptyView = findViewById(R.id.txtNoNotification);
        adContainer = findViewById(R.id.add);

        // Initialize views
        listView = findViewById(R.id.listView1);


        // Only the row count is used here, to decide whether a banner is wanted; the list itself
        // is filled by loadNotifications from onResume, which runs after onCreate.
        Cursor cursor = database.rawQuery("select * from " + tableName + " order by id desc ", null);

        if (cursor.getCount() == 0) {
            adContainer.setVisibility(View.GONE);
        } else {
            // Show banner ad
            showBannerAd();
        }
        cursor.close();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuu) {
        // Store menu reference and inflate menu
        menu = menuu;
        // The inflated menu must contain action_refresh, action_delete, action_all and action_no,
        // since every handler looks them up and calls setVisible with no null check.
        getMenuInflater().inflate(R.menu.toolbar, menuu);
        return super.onCreateOptionsMenu(menuu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so while selecting, the first press only clears the selection
        // and a second press closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSelectionOrFinish();
            return true; // Event consumed
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The refresh item is reused as the entry to selection mode: it hides itself and shows
        // delete and select-all.
        if (itemId == R.id.action_refresh) {
            System.out.println("----jj  action_refresh  chk_val : " + selectionMode);
            if (isEmpty == 0) {
                item.setVisible(false);
                MenuItem deleteItem = menu.findItem(R.id.action_delete);
                MenuItem allItem = menu.findItem(R.id.action_all);
                MenuItem noItem = menu.findItem(R.id.action_no);

                deleteItem.setVisible(true);
                allItem.setVisible(true);
                noItem.setVisible(false);

                selectedIds = "";
                selectionMode = true;
                singleSelect = false;
                lastPosition = 0;

                // selectionMode is true and singleSelect false here, so each row takes the current
                // selectAll value.
                if (selectionMode) {
                    checkedStates = new boolean[notifications.size()];
                    for (int i = 0; i < notifications.size(); i++) {
                        if (singleSelect) {
                            checkedStates[i] = (lastPosition == i);
                        } else {
                            checkedStates[i] = selectAll;
                        }
                    }
                } else {
                    checkedStates = new boolean[notifications.size()];
                }
                adapter.notifyDataSetChanged();
            }
            return true;
        } else if (itemId == R.id.action_delete) {
            System.out.println("----jj  action_delete : " + selectedIds);
            // Delete the checked data
            if (!(selectedIds.equals(""))) {
                // With selectAll set, mode 1 deletes every row; otherwise mode 0 deletes only the
                // ids chained in selectedIds.
                if (selectAll) {
                    showDeleteDialog(selectedIds, 1);
                } else {
                    showDeleteDialog(selectedIds, 0);
                }
            }
            return true;
        } else if (itemId == R.id.action_all) {
            System.out.println("----jj  action_all");

            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            MenuItem refreshItem = menu.findItem(R.id.action_refresh);
            MenuItem allItem = menu.findItem(R.id.action_all);
            MenuItem noItem = menu.findItem(R.id.action_no);

            deleteItem.setVisible(true);
            noItem.setVisible(true);
            allItem.setVisible(false);
            refreshItem.setVisible(false);

            selectedIds = "";
            // Rebuilt from the ids array of the last load, so three rows with ids 9, 7 and 4 give
            // " or id='9' or id='7' or id='4'".
            for (int i = 0; i < ids.length; i++) {
                selectedIds = selectedIds + " or id='" + ids[i] + "'";
            }
            selectionMode = true;
            singleSelect = false;
            selectAll = true;
            checkedStates = new boolean[notifications.size()];
            for (int i = 0; i < notifications.size(); i++) {
                checkedStates[i] = true;
            }
            adapter.notifyDataSetChanged();
            return true;
        } else if (itemId == R.id.action_no) {
            System.out.println("----jj  action_no : ");
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            MenuItem refreshItem = menu.findItem(R.id.action_refresh);
            MenuItem noItem = menu.findItem(R.id.action_no);
            MenuItem allItem = menu.findItem(R.id.action_all);

            deleteItem.setVisible(true);
            allItem.setVisible(true);
            noItem.setVisible(false);
            refreshItem.setVisible(false);
            selectedIds = "";
            selectAll = false;
            selectionMode = true;
            singleSelect = false;
            checkedStates = new boolean[notifications.size()];
            for (int i = 0; i < notifications.size(); i++) {
                checkedStates[i] = false;
            }
            adapter.notifyDataSetChanged();
            return true;
        } else if (itemId == android.R.id.home) {
            System.out.println("----jj  home : ");
            if (selectionMode) {
                MenuItem deleteItem = menu.findItem(R.id.action_delete);
                MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                MenuItem allItem = menu.findItem(R.id.action_all);
                MenuItem noItem = menu.findItem(R.id.action_no);
                deleteItem.setVisible(false);
                allItem.setVisible(false);
                noItem.setVisible(false);
                refreshItem.setVisible(true);
                selectedIds = "";
                selectionMode = false;
                singleSelect = false;
                lastPosition = 0;
                selectAll = false;
                // As in the toolbar handler, selectionMode is already false, so checkedStates is
                // simply replaced by an all-false array.
                if (selectionMode) {
                    checkedStates = new boolean[notifications.size()];
                    for (int i = 0; i < notifications.size(); i++) {
                        if (singleSelect) {
                            checkedStates[i] = (lastPosition == i);
                        } else {
                            checkedStates[i] = selectAll;
                        }
                    }
                } else {
                    checkedStates = new boolean[notifications.size()];
                }
                adapter.notifyDataSetChanged();
            } else {
                exitSelectionOrFinish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles exiting selection mode or finishing activity based on current state
     */
    public void exitSelectionOrFinish() {
        // Unlike the toolbar handler, this path leaves the up arrow flags as they are and, when
        // finishing, adds a slide-out animation.
        if (selectionMode) {
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            MenuItem refreshItem = menu.findItem(R.id.action_refresh);
            MenuItem allItem = menu.findItem(R.id.action_all);
            MenuItem noItem = menu.findItem(R.id.action_no);
            deleteItem.setVisible(false);
            allItem.setVisible(false);
            noItem.setVisible(false);
            refreshItem.setVisible(true);
            selectedIds = "";
            selectionMode = false;
            singleSelect = false;
            lastPosition = 0;
            selectAll = false;
            checkedStates = new boolean[notifications.size()];
            for (int i = 0; i < notifications.size(); i++) {
                checkedStates[i] = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            prefs.putInt(Noti_Fragment.this, "poooos", 0);

        }
    }

    /**
     * Formats time string (HH:MM) to 12-hour format with AM/PM
     */
    public String formatTime(String time) {
        // Expects "H:MM" or "HH:MM"; a string with no colon makes parts[1] throw, and a
        // non-numeric hour makes parseInt throw.
        String[] parts = time.split(":");

        int hour = Integer.parseInt(parts[0]);
        String minute = parts[1];

        String period = "AM";

        // Worked cases: "14:05" becomes hour 2 PM, "12:15" becomes hour 0 PM, and "00:30" stays
        // hour 0 AM.
        if (hour >= 12) {
            period = "PM";
            hour = hour - 12;
        }

        // Hour 0 from either branch shows as 12, so "12:15" gives "12:15 PM" and "00:30" gives
        // "12:30 AM".
        if (hour == 0) {
            hour = 12;
        }

        String finalHour = String.valueOf(hour);

        // Pads single-digit hours, so hour 2 gives "02" and "14:05" ends as "02:05 PM".
        if (finalHour.length() == 1) {
            finalHour = "0" + finalHour;
        }

        return finalHour + ":" + minute + " " + period;
    }

    /**
     * Shows dialog for deleting notifications with confirmation
     */
    public void showDeleteDialog(final String selection,final int mode) {
        // A full-screen translucent dialog whose layout is stretched to match the window in both
        // directions (-1 is MATCH_PARENT).
        final Dialog dialog = new Dialog(Noti_Fragment.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.nodate_dia);
        dialog.getWindow().setLayout(-1, -1);
        Button okButton = (Button) dialog.findViewById(R.id.btnSet);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnok);
        TextView titleText = (TextView) dialog.findViewById(R.id.head_txt);
        TextView messageText = (TextView) dialog.findViewById(R.id.editText1);
        okButton.setText("ஆம்");
        cancelButton.setText("இல்லை");
        titleText.setVisibility(View.GONE);

        if (mode == 0) {
            messageText.setText("தேர்வு செய்யப்பட்ட அறிவிப்பை  நீக்க வேண்டுமா?");
        } else {
            messageText.setText("அனைத்து அறிவிப்புகளையும் நீக்க வேண்டுமா?");
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the preference whose key is "imgURL" joined to the whole selection
                // string.
                prefs.remove(Noti_Fragment.this, "imgURL" + selection);
                if (mode == 0) {
                    // substring(4) drops the leading " or ", so " or id='5' or id='3'" becomes the
                    // clause "id='5' or id='3'".
                    database.execSQL("delete from " + tableName + " where " + selection.substring(4));
                } else {
                    // Mode 1 ignores selection and empties the table.
                    database.execSQL("delete from " + tableName + " ");
                }
                MenuItem deleteItem = menu.findItem(R.id.action_delete);
                MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                MenuItem noItem = menu.findItem(R.id.action_no);
                MenuItem allItem = menu.findItem(R.id.action_all);
                deleteItem.setVisible(false);
                allItem.setVisible(false);
                noItem.setVisible(false);
                refreshItem.setVisible(true);
                selectedIds = "";
                selectionMode = false;
                singleSelect = false;
                selectAll = false;
                lastPosition = 0;
                // Reloading rebuilds the arrays, the adapter and checkedStates from what is left;
                // if no rows remain, the empty view is shown instead.
                loadNotifications();

                dialog.dismiss();


            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipping the reload while selecting keeps checkedStates and selectedIds, which a rebuilt
        // adapter would discard, for example when returning from another screen.
        if (!selectionMode) {
            loadNotifications();
        }
    }

    /**
     * Loads notifications from database and displays in list view
     */
    public void loadNotifications() {
        // Newest first, so position 0 is the highest id.
        Cursor cursor = database.rawQuery("select * from " + tableName + " order by id desc ", null);

        // On an empty table only the views and isEmpty change; the arrays, notifications and
        // adapter from any earlier load are left in place.
        if (cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            isEmpty = 1;
        } else {
            isEmpty = 0;
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The ad container is shown only while a network is available.
            if (HoroscopeUtils.isNetworkAvailable(Noti_Fragment.this)) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }

            notifications = new ArrayList();
            ids = new int[cursor.getCount()];
            closeFlags = new int[cursor.getCount()];
            titles = new String[cursor.getCount()];
            messages = new String[cursor.getCount()];
            types = new String[cursor.getCount()];
            dateTimes = new String[cursor.getCount()];
            bms=new String[cursor.getCount()];
            urls=new String[cursor.getCount()];
            ntypes=new String[cursor.getCount()];
            rowCounts = new int[cursor.getCount()];
            rowNumbers = new int[cursor.getCount()];

            // Starts at 1, so rowNumbers[0] stays 0; counter is a field and carries on from its
            // previous value, and at index 17 it restarts, making rowNumbers[17] equal 1.
            for (int i = 1; i < cursor.getCount(); i++) {
                if (i == 17) {
                    counter = 0;
                    System.out.println("clr---ok ");
                }

                counter += 1;
                rowNumbers[i] = counter;
                System.out.println("clr--- " + rowNumbers[i]);
            }

            // moveToPosition is used in place of moveToNext, so each index lines up with cursor
            // row i.
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                titles[i] = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                messages[i] = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                types[i] = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                closeFlags[i] = cursor.getInt(cursor.getColumnIndexOrThrow("isclose"));
                bms[i] = cursor.getString(cursor.getColumnIndexOrThrow("bm"));
                urls[i] = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                ntypes[i] = cursor.getString(cursor.getColumnIndexOrThrow("ntype"));
                // Date and time are joined with a comma; getView splits on it, so a date
                // containing a comma would shift the time part.
                dateTimes[i] = cursor.getString(cursor.getColumnIndexOrThrow("date")) + "," + cursor.getString(cursor.getColumnIndexOrThrow("time"));
                // The map repeats the array values so the adapter can reach each row's fields
                // through notifications.
                HashMap map = new HashMap();
                map.put("idd", ids[i]);
                map.put("title", titles[i]);
                map.put("isclose", closeFlags[i]);
                map.put("msgTime", dateTimes[i]);
                map.put("message", messages[i]);
                map.put("bm", bms[i]);
                map.put("msgType", types[i]);
                map.put("ntype", ntypes[i]);
                map.put("urll", urls[i]);
                notifications.add(map);
            }
            // A fresh all-false array and a new adapter on every load, so earlier checks never
            // carry over.
            checkedStates = new boolean[notifications.size()];
            adapter = new NotificationAdapter(Noti_Fragment.this, R.layout.notify_item1, notifications);
            listView.setAdapter(adapter);
            // Restores the position saved when a row was last opened; finishing the screen stores
            // 0.
            listView.setSelection(prefs.getInt(getApplicationContext(), "poooos"));

        }
        cursor.close();
    }

    /**
     * Binds each row map to a card and handles taps, checkbox clicks and long presses, changing
     * the activity's selection fields and menu directly.
     */
    private class NotificationAdapter extends ArrayAdapter {
        /**
         * Constructor for ArrayAdapter
         *
         * @param context Context
         * @param resource Layout resource ID
         * @param objects List of items to display
         */
        public NotificationAdapter(Context context, int resource, ArrayList objects) {
            super(context, resource, objects);
        }

        /**
         * ViewHolder pattern for efficient ListView rendering
         */
        private class ViewHolder {
            TextView titleText, timeText, dateText, countText;
            AppCompatCheckBox checkBox;
            CardView cardView;
            LinearLayout dateTimeLayout;
        }

        /**
         * One holder field shared by every row: each getView call overwrites it, and listeners
         * read it when they fire.
         */
        NotificationAdapter.ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Inflates the row once and caches its views in the tag; recycled views reuse them
            // through getTag.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.notify_item1, null);
                holder = new NotificationAdapter.ViewHolder();

                holder.titleText = itemView.findViewById(R.id.textView1);
                holder.dateText = itemView.findViewById(R.id.date_txt);
                holder.countText = itemView.findViewById(R.id.cunt);
                holder.checkBox = itemView.findViewById(R.id.checkk);
                holder.cardView = itemView.findViewById(R.id.cv_note);
                holder.dateTimeLayout = itemView.findViewById(R.id.date_time_lay);
                holder.dateTimeLayout.setVisibility(View.VISIBLE);
                holder.timeText = itemView.findViewById(R.id.time_txt);
                itemView.setTag(holder);
            } else {
                holder = (NotificationAdapter.ViewHolder) itemView.getTag();
            }

            // Set item count number
            holder.countText.setText("" + (position + 1));

            // Set checkbox visibility based on selection mode
            if (!selectionMode) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Set on every bind, so a recycled view never shows another row's check.
            holder.checkBox.setChecked(checkedStates[position]);

            // The row's visible heading comes from the "bm" column, not "title".
            holder.titleText.setText("" + ((HashMap) notifications.get(position)).get("bm"));

            // Index 0 is the date and index 1 the time, which formatTime turns into 12-hour form.
            String dateTimeString = ((HashMap) notifications.get(position)).get("msgTime").toString();
            String[] dateTimeParts = dateTimeString.split(",");
            String formattedTime = String.valueOf(formatTime(dateTimeParts[1]));

            holder.timeText.setText("" + formattedTime);
            holder.dateText.setText("" + dateTimeParts[0]);

            // A direct checkbox click toggles that row's fragment in selectedIds and clears
            // selectAll, so a later delete uses mode 0.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAll = false;
                    MenuItem deleteItem = menu.findItem(R.id.action_delete);
                    MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                    MenuItem allItem = menu.findItem(R.id.action_all);
                    MenuItem noItem = menu.findItem(R.id.action_no);
                    deleteItem.setVisible(true);
                    noItem.setVisible(false);
                    allItem.setVisible(true);
                    refreshItem.setVisible(false);
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        checkedStates[position] = true;
                        // Appending keeps the leading " or " on every fragment that the delete
                        // dialog's substring(4) relies on.
                        selectedIds += " or id='" + ((HashMap) notifications.get(position)).get("idd") + "'";
                    } else {
                        checkedStates[position] = false;
                        // The closing quote in the fragment keeps id 5 from matching inside id 50;
                        // replace removes every copy of the fragment.
                        selectedIds = selectedIds.replace(" or id='" + ((HashMap) notifications.get(position)).get("idd") + "'", "");
                    }

                }
            });

            // Change card color based on close status
            if (((Integer) ((HashMap) notifications.get(position)).get("isclose")).intValue() == 1) {
                // isclose is set to 1 when a row is opened, so opened rows are white and the rest
                // get the #B2DFDB tint.
                holder.cardView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.cardView.setBackgroundColor(Color.parseColor("#B2DFDB"));
            }

            // Set click listener for item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAll = false;
                    // Checkbox visibility, set in getView from selectionMode, decides whether a
                    // tap toggles selection or opens the notification.
                    if (holder.checkBox.getVisibility() == View.VISIBLE) {
                        MenuItem deleteItem = menu.findItem(R.id.action_delete);
                        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                        MenuItem allItem = menu.findItem(R.id.action_all);
                        MenuItem noItem = menu.findItem(R.id.action_no);
                        deleteItem.setVisible(true);
                        noItem.setVisible(false);
                        allItem.setVisible(true);
                        refreshItem.setVisible(false);

                        // Looks up the checkbox in the tapped row view, so the toggle acts on the
                        // right row.
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkk);
                        if (!checkBox.isChecked()) {
                            checkBox.setChecked(true);
                            checkedStates[position] = true;
                            selectedIds += " or id='" + ((HashMap) notifications.get(position)).get("idd") + "'";
                        } else {
                            checkBox.setChecked(false);
                            checkedStates[position] = false;
                            selectedIds = selectedIds.replace(" or id='" + ((HashMap) notifications.get(position)).get("idd") + "'", "");
                        }
                    } else {
                        // The saved position lets loadNotifications scroll back to this row on
                        // return.
                        prefs.putInt(Noti_Fragment.this, "poooos", position);

                        // Mark notification as read
                        database.execSQL("update " + tableName + " set isclose='" + 1 + "' where id='" + ((HashMap) notifications.get(position)).get("idd") + "'");

                        // Check if notification has email
                        String message = (String) ((HashMap) notifications.get(position)).get("message");
                        // Both outcomes store this row's id in "Noti_id", pass it as the "idd"
                        // extra with "Noti_add" 0, and open ST_Activity with a slide-in animation.
                        if (message.contains("&email=" + "")) {
                            prefs.putInt(Noti_Fragment.this, "Noti_add", 0);
                            Intent i = new Intent(Noti_Fragment.this, ST_Activity.class);
                            prefs.putInt(Noti_Fragment.this, "Noti_id", ((Integer) ((HashMap) notifications.get(position)).get("idd")).intValue());
                            i.putExtra("idd", ((Integer) ((HashMap) notifications.get(position)).get("idd")).intValue());
                            i.putExtra("Noti_add", 0);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            prefs.putInt(Noti_Fragment.this, "Noti_add", 0);
                            Intent i = new Intent(Noti_Fragment.this, ST_Activity.class);
                            prefs.putInt(Noti_Fragment.this, "Noti_id", ((Integer) ((HashMap) notifications.get(position)).get("idd")).intValue());
                            i.putExtra("idd", ((Integer) ((HashMap) notifications.get(position)).get("idd")).intValue());
                            i.putExtra("Noti_add", 0);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }
                }
            });

            // Set long click listener to enter selection mode
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MenuItem deleteItem = menu.findItem(R.id.action_delete);
                    MenuItem refreshItem = menu.findItem(R.id.action_refresh);
                    MenuItem allItem = menu.findItem(R.id.action_all);
                    MenuItem noItem = menu.findItem(R.id.action_no);
                    deleteItem.setVisible(true);
                    allItem.setVisible(true);
                    refreshItem.setVisible(false);
                    noItem.setVisible(false);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                    // Replaces any earlier selection, so a long press always starts with just this
                    // row chosen.
                    selectedIds = " or id='" + ((HashMap) notifications.get(position)).get("idd") + "'";
                    selectionMode = true;
                    singleSelect = true;
                    selectAll = false;
                    lastPosition = position;
                    checkedStates[lastPosition] = true;
                    // selectionMode and singleSelect are true, so the rebuilt array checks only
                    // lastPosition; the single write just above is replaced.
                    if (selectionMode) {
                        checkedStates = new boolean[notifications.size()];
                        for (int i = 0; i < notifications.size(); i++) {
                            if (singleSelect) {
                                checkedStates[i] = (lastPosition == i);
                            } else {
                                checkedStates[i] = selectAll;
                            }
                        }
                    } else {
                        checkedStates = new boolean[notifications.size()];
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            return itemView;
        }
    }




    @Override
    protected void onDestroy() {
        // The database is closed before super.onDestroy; the banner is destroyed only if
        // showBannerAd created one.
        database.close();
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    public void showBannerAd() {
        // Without a network no ad view is made and the container is hidden.
        if (HoroscopeUtils.isNetworkAvailable(Noti_Fragment.this)) {
            // The ad unit id comes from a string resource; the view is kept in bannerView so
            // onDestroy can release it.
            final MaxAdView banner = new MaxAdView(getResources().getString(R.string.Content_Bottom_Banner), Noti_Fragment.this);
            bannerView = banner;
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            // The banner is not added to the layout yet; it appears only once onAdLoaded runs.
            banner.loadAd();
            banner.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {

                    System.out.println("---Banner onAdLoaded");
                    // Clears any earlier children so the container holds only this banner.
                    adContainer.removeAllViews();
                    adContainer.addView(banner);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // A failed load is only logged, and the container keeps whatever visibility it
                    // had.
                    System.out.println("---Banner onAdLoadFailed " + s);
                    System.out.println("---Banner onAdLoadFailed " + maxError.getCode());
                    System.out.println("---Banner onAdLoadFailed " + maxError.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                }
            });
        } else {
            // Hides the container so an empty ad space takes no room.
            adContainer.setVisibility(View.GONE);

        }

    }

    /**
     * Seventeen six-digit hex color strings, written without a leading '#'.
     */
    public String[] colorPalette = {
            "4fc3f7", "4dd0e1", "4db6ac", "81c784", "aed581",
            "e57373", "f06292", "ba68c8", "9575cd", "7986cb",
            "64b5f6", "ff8a65", "d4e157", "ffd54f", "ffb74d",
            "a1887f", "90a4ae"
    };
}
