/*
 * Shows a list of dates and times for a year picked from a spinner, read from a local database.
 * onCreateView inflates the layout and hides the toolbar. It fills the spinner with the years from
 * HoroscopeUtils.getYears and preselects the current calendar year when that year is listed. Each
 * selection joins main_table with vasthu for that year and turns every row into a VasthuItem with
 * a date line and a time line. It then hands the list to a new VasthuAdapter, which inflates one
 * vasthu_item row per position.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;
import app.notify.VasthuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VasthuFragment extends Fragment {

    PrefsHelper prefs;
    DatabaseHelper database;
    AppBarLayout appBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_vasthu, container, false);
        // The database helper must exist before the spinner adapter below asks it for the years.
        prefs=new PrefsHelper();
        database=new DatabaseHelper(getActivity());

        final Toolbar myToolbar =  view.findViewById(R.id.app_bar);
        myToolbar.setVisibility(View.GONE);
        appBar = view.findViewById(R.id.app_bar_lay);

        final AppCompatSpinner spiny = view.findViewById(R.id.spin_year);

        spiny.setVisibility(View.VISIBLE);

        // Spinner entries are the year strings in the order getYears returns them, and the loop
        // below matches indexes against that same order.
        spiny.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, HoroscopeUtils.getYears(database)));

        Calendar calendar = Calendar.getInstance();

        // Compares each year string with the current year turned into text. The first match is
        // selected; if none matches, the spinner keeps its default first position.
        for (int i = 0; i < HoroscopeUtils.getYears(database).length; i++) {
            if (HoroscopeUtils.getYears(database)[i].equals(calendar.get(Calendar.YEAR) + "")) {
                spiny.setSelection(i);
                break;
            }
        }

        final ListView listView = view.findViewById(R.id.listt);
        // One list is shared by every selection callback; it is cleared and refilled each time
        // rather than replaced.
        final List items = new ArrayList();

        // An Android spinner reports its initial selection to this listener once it is laid out,
        // so the list fills for the preselected year without a user tap.
        spiny.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Joins each main_table row to the vasthu rows whose day equals its date, keeping
                // only rows whose year equals the selected spinner text, which is placed into the
                // query string.
                Cursor cursor = database.query("SELECT a.day,a.month,a.tam_month,tam_day,date,weekday,b.neram,time from main_table a,vasthu b where a.date = b.day AND b.year= '" + spiny.getSelectedItem().toString() + "'");
                items.clear();
                // With no rows, the list stays empty after the clear, so the adapter shows no
                // entries.
                if (cursor.getCount() != 0) {
                    System.out.println("" + cursor.getCount());
                    for (int g = 0; g < cursor.getCount(); g++) {
                        cursor.moveToPosition(g);
                        int monthColumn = cursor.getColumnIndexOrThrow("month");
                        int dayColumn = cursor.getColumnIndexOrThrow("day");
                        int weekdayColumn = cursor.getColumnIndexOrThrow("weekday");
                        int tamilMonthColumn = cursor.getColumnIndexOrThrow("tam_month");
                        int tamilDayColumn = cursor.getColumnIndexOrThrow("tam_day");
                        // The title is month name, day, weekday name, Tamil month name and Tamil
                        // day, joined by spaces and dashes. The detail is neram and time separated
                        // by a space. The last two VasthuItem arguments are passed empty.
                        items.add(new VasthuItem(HoroscopeUtils.getGregorianMonthName(cursor.getString(monthColumn)) + " " + cursor.getString(dayColumn) + " - " + HoroscopeUtils.getWeekdayName(cursor.getString(weekdayColumn)) + " - " + HoroscopeUtils.getTamilMonthName(cursor.getString(tamilMonthColumn)) + " " + cursor.getString(tamilDayColumn),cursor.getString(cursor.getColumnIndexOrThrow("neram")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("time")),"",""));
                    }
                }
                cursor.close();
                // A new adapter is attached on every selection so the ListView redraws from the
                // refilled list.
                VasthuAdapter adapter = new VasthuAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;


    }

    /**
     * getView casts each element to VasthuItem, so the list passed in must hold only that type.
     */
    public  class VasthuAdapter extends BaseAdapter
    {
        private final Activity activity;
        private final List items;

        public VasthuAdapter(Activity activity, List items)
        {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }


        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // Inflates a new row on every call without reusing convertView, so each visible row
            // gets its own view.
            View vi = activity.getLayoutInflater().inflate(R.layout.vasthu_item, null, true);

            final TextView text1 =vi.findViewById(R.id.text1);
            final TextView text2 =vi.findViewById(R.id.text2);


            VasthuItem key = (VasthuItem) items.get(position);
            // String concatenation turns a null title or detail into the text null instead of
            // passing null to setText.
            text1.setText("" + key.getTitleText());
            text2.setText("" + key.getDetailText());


            return vi;
        }
    }




}
