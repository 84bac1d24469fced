/*
 * Shows a screen where the user picks a birth star and a second star from two spinners, then sees
 * which of the nine tharas the pair falls on, with a title and a description. The two spinner
 * listeners turn both choices into indices into natchathiram_list and pass them to
 * calculateResult. That method counts round the 27-star cycle, reduces the count to 1–9 and looks
 * up the text through getRasiName and getPalanDescription. onCreate also loads a bundled HTML page
 * into the WebView and calls showStarInfo, which reads today's row from the stars table and builds
 * one sentence through getStarInfo and getTimePeriod.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import app.notify.DatabaseHelper;
import app.notify.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tharapalngal_kanakida extends AppCompatActivity {
    AppCompatSpinner janma_spino, indriya_spino;
    TextView txt_title, txt_discription, star_txt;
    WebView web_view;
    ImageView img_back;
    /**
     * Index 0 holds the placeholder prompt and indices 1 to 27 hold the stars in cycle order;
     * calculateResult depends on these positions, so inserting or reordering entries shifts every
     * result.
     */
    ArrayList natchathiram_list = new ArrayList();

    /**
     * Each holds the other spinner's star position as last found by a listener's scan, where 0 is
     * the placeholder.
     */
    int indriya_natchathiram = 0, janma_natchathiram = 0;
    PrefsHelper pref;
    DatabaseHelper dbhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tharapalngal_kanakida);
        pref = new PrefsHelper();

        // Both listeners compare the selected item against this placeholder string to detect that
        // nothing has been chosen yet.
        natchathiram_list.add("தேர்ந்தெடுக்கவும்");
        natchathiram_list.add("அசுவினி");
        natchathiram_list.add("பரணி");
        natchathiram_list.add("கார்த்திகை");
        natchathiram_list.add("ரோகிணி");
        natchathiram_list.add("மிருகசீரிடம்");
        natchathiram_list.add("திருவாதிரை");
        natchathiram_list.add("புனர்பூசம்");
        natchathiram_list.add("பூசம்");
        natchathiram_list.add("ஆயில்யம்");
        natchathiram_list.add("மகம்");
        natchathiram_list.add("பூரம்");
        natchathiram_list.add("உத்திரம்");
        natchathiram_list.add("அஸ்தம்");
        natchathiram_list.add("சித்திரை");
        natchathiram_list.add("சுவாதி");
        natchathiram_list.add("விசாகம்");
        natchathiram_list.add("அனுஷம்");
        natchathiram_list.add("கேட்டை");
        natchathiram_list.add("மூலம்");
        natchathiram_list.add("பூராடம்");
        natchathiram_list.add("உத்திராடம்");
        natchathiram_list.add("திருவோணம்");
        natchathiram_list.add("அவிட்டம்");
        natchathiram_list.add("சதயம்");
        natchathiram_list.add("பூரட்டாதி");
        natchathiram_list.add("உத்திரட்டாதி");
        natchathiram_list.add("ரேவதி");

        dbhelper = new DatabaseHelper(Tharapalngal_kanakida.this);

        janma_spino = (AppCompatSpinner) findViewById(R.id.janma_natchathiram);
        indriya_spino = (AppCompatSpinner) findViewById(R.id.indriya_natchathiram);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_discription = (TextView) findViewById(R.id.txt_discription);
        star_txt = (TextView) findViewById(R.id.star_txt);

        web_view = (WebView) findViewById(R.id.web_view);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        web_view.loadUrl("file:///android_asset/tharapalan_attavanai.html");

        // Returning true consumes the long press, so the WebView starts no selection or context
        // action from it.
        web_view.setOnLongClickListener(view -> {
                        return true;
        });

        // The two spinners share one backing list but get separate adapters, so their positions
        // line up with the same indices.
        ArrayAdapter adapter = new ArrayAdapter(Tharapalngal_kanakida.this, R.layout.spinner_tharapalan, natchathiram_list);
        janma_spino.setAdapter(adapter);
        ArrayAdapter indriya_adapter = new ArrayAdapter(Tharapalngal_kanakida.this, R.layout.spinner_tharapalan, natchathiram_list);
        indriya_spino.setAdapter(indriya_adapter);
        janma_spino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This spinner's position i is used directly as the birth star index, while the
                // other spinner's index is found by scanning the list.
                if(!janma_spino.getSelectedItem().equals("தேர்ந்தெடுக்கவும்")) {
                    if(!indriya_spino.getSelectedItem().equals("தேர்ந்தெடுக்கவும்")) {
                        indriya_natchathiram = 0;
                        // Counts the entries before the first match, which equals the other
                        // spinner's position; for example, the fourth star yields 4.
                        for (Object temp : natchathiram_list) {
                            if (temp.equals(indriya_spino.getSelectedItem().toString())) {
                                break;
                            }
                            indriya_natchathiram++;
                        }
                        calculateResult(i, indriya_natchathiram);
                    }else {
                        txt_title.setText("");
                        txt_discription.setText("");
                    }
                }else {
                    // Clearing the birth star also resets the other spinner to the placeholder, so
                    // no stale result stays on screen.
                    indriya_spino.setSelection(0);
                    txt_title.setText("");
                    txt_discription.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        indriya_spino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(!indriya_spino.getSelectedItem().equals("தேர்ந்தெடுக்கவும்")) {
                    if(!janma_spino.getSelectedItem().equals("தேர்ந்தெடுக்கவும்")) {
                        janma_natchathiram = 0;
                        for (Object temp : natchathiram_list) {
                            if (temp.equals(janma_spino.getSelectedItem().toString())) {
                                break;
                            }
                            janma_natchathiram++;
                        }
                        calculateResult(janma_natchathiram, i);

                    }else {
                        // Picking this star before a birth star is refused: a toast asks for the
                        // birth star first, and the spinner goes back to the placeholder.
                        HoroscopeUtils.showToast(Tharapalngal_kanakida.this, "ஜென்ம நட்சத்திரத்தை தேர்வு செய்க ");

                        indriya_spino.setSelection(0);
                        txt_title.setText("");
                        txt_discription.setText("");
                    }
                }else {
                    txt_title.setText("");
                    txt_discription.setText("");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        showStarInfo();

    }

    // Counts the stars from the birth star to today's star (wrapping over the 27 stars) and maps it onto the 9 tharas
    private void calculateResult(int my_natch, int today_natch) {

        System.out.println("######======= my_natch " + my_natch);
        System.out.println("######======= today_natch " + today_natch);

        int temp_result = 0;
        int kanakida_result=0;
        // In the forward case both ends are counted, so birth 3 and today 12 give 12 - 3 + 1 = 10,
        // which then reduces to 1.
        if (my_natch < today_natch) {
            temp_result = (today_natch - my_natch) + 1;
            if (temp_result<=9){
                kanakida_result=temp_result;
            }else if (temp_result > 9) {
                // A multiple of 9 reduces to 0, which is mapped to 9 to keep the result in 1 to 9;
                // for example, 18 becomes 9.
                kanakida_result = positiveMod(temp_result, 9);
                if (kanakida_result==0){
                    kanakida_result=9;
                }
            } else {
                kanakida_result = 0;
            }
            System.out.println("######=======-- FinalResult=" + kanakida_result);
        } else if (my_natch > today_natch) {
            // In the wrap-around case, 28 - my_natch counts from the birth star to the last of the
            // 27 stars inclusive, and today_natch adds the stars counted from the start. Birth 25
            // and today 2 give 3 + 2 = 5, that is 25, 26, 27, 1, 2.
            temp_result = ((28 - my_natch) + today_natch);
            if (temp_result<=9){
                kanakida_result=temp_result;
            }else if (temp_result > 9) {
                kanakida_result = positiveMod(temp_result, 9);
                if (kanakida_result==0){
                    kanakida_result=9;
                }
            } else {
                kanakida_result = 0;
            }

            System.out.println("######=======-- temp_result" + temp_result);
            System.out.println("######=======-- FinalResult= " + kanakida_result);

        } else if (my_natch == today_natch) {
            // The same star on both sides is the first position of the cycle.
            kanakida_result = 1;
            System.out.println("######=======-- FinalResult=" + kanakida_result);

        } else {
            kanakida_result = 0;
        }
        // The number is passed as text to the switch lookups, and a value that no case matches
        // comes back unchanged.
        txt_title.setText("" + getRasiName(""+kanakida_result));
        txt_discription.setText("" + getPalanDescription(""+kanakida_result));


    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up by the
     * divisor to land in 0 to divisor - 1.
     */
    private int positiveMod(int dividend, int divisor) {
        int result = dividend % divisor;
        return result < 0 ? result + divisor : result;
    }

    /**
     * Maps "1" to "9" onto the numbered thara titles; any other input is returned as given.
     */
    private String getRasiName(String res) {

        switch (res) {
            case "1":
                res = "1) ஜென்ம தாரை";
                break;
            case "2":
                res = "2) சம்பத்து தாரை";
                break;
            case "3":
                res = "3) விபத்து தாரை";
                break;
            case "4":
                res = "4) சேமத் தாரை";
                break;
            case "5":
                res = "5) பிரத்தயக்கு தாரை";
                break;
            case "6":
                res = "6) சாதக தாரை";
                break;
            case "7":
                res = "7) வதை தாரை";
                break;
            case "8":
                res = "8) மைத்திர தாரை";
                break;
            case "9":
                res = "9) பரம மைத்திர தாரை";
                break;

        }
        return res;
    }
    /**
     * Uses the same keys as getRasiName and returns the matching description line, or the input
     * unchanged when no key matches.
     */
    private String getPalanDescription(String res) {

        switch (res) {
            case "1":
                res = "மனக்குழப்பம் மற்றும் பதற்றத்தை தரும்.";
                break;
            case "2":
                res = "பொருள்வரவு, காரிய சித்தி, சுபகாரியம் தொடர்பான செயல்களை மேற்கொள்ளலாம்.";
                break;
            case "3":
                res = "கோபத்தால் காரிய இழப்பு, வாய்ப்புகள் தவறுதல் போன்றவை உண்டாகும்.";
                break;
            case "4":
                res = "ஆரோக்கியம் மற்றும் மகிழ்ச்சியான நாள்.";
                break;
            case "5":
                res = "சிக்கல்கள், கவனச்சிதறல், வீண் அலைச்சல் போன்றவை உண்டாகும்.";
                break;
            case "6":
                res = "எண்ணம் ஈடேறுதல், முயற்சிகள் பலிதமாகுதல் மற்றும் செயல்களுக்கு சாதகமான வாய்ப்புகள் ஏற்படும்.";
                break;
            case "7":
                res = "உடலில் சோர்வு, மனதில் இனம் புரியாத கவலைகள், பணிகளில் நாட்டமில்லாமல் இருப்பது போன்றவை உண்டாகும்.";
                break;
            case "8":
                res = "தெய்வகாரியம் செய்தல், புதிய முயற்சி, புதிய செயல்கள் செய்யலாம்.";
                break;
            case "9":
                res = "அனைத்து சுபச்செயல்களுக்கும் உகந்தது.";
                break;

        }
        return res;
    }

    /**
     * Reads the first row of stars whose date column equals str_date, which must be in the
     * dd-MM-yyyy form that getTodayDate builds; when no row exists it returns an empty string.
     * Time1 and Time2 are the times up to which Nat1 and Nat2 hold, and "-" means there is no
     * change.
     */
    public static String getStarInfo(DatabaseHelper dbhelper, String str_date) {
        String str = "";
        Cursor getTime = dbhelper.query("select * from stars where date = '" + str_date + "'");

        if (getTime.getCount() != 0) {
            getTime.moveToFirst();
            String str_time1 = getTime.getString(getTime.getColumnIndexOrThrow("Time1"));
            String str_time2 = getTime.getString(getTime.getColumnIndexOrThrow("Time2"));
            String str_star1 = getTime.getString(getTime.getColumnIndexOrThrow("Nat1"));
            String str_star2 = getTime.getString(getTime.getColumnIndexOrThrow("Nat2"));
            String str_star3 = getTime.getString(getTime.getColumnIndexOrThrow("Nat3"));

            // Displayed times use a dot instead of a colon and drop the AM/PM suffix, because
            // getTimePeriod supplies a day-part word instead; for example, "10:45 AM" becomes
            // "10.45". The original colon form is still what gets passed to getTimePeriod for
            // parsing.
            String str_dot_time1 = str_time1.replaceAll(":", "\\.");
            String str_dot_time2 = str_time2.replaceAll(":", "\\.");

            // A "-" in Time1 means the first star lasts the whole day, so only Nat1 is named.
            if (str_time1.equals("-")) {
                str = "இன்று முழுவதும் " + str_star1;
            } else if (!str_time2.equals("-")) {
                str = "இன்று " + getTimePeriod(str_date, str_time1) + " " + str_dot_time1.replaceAll(" AM", "").replaceAll(" PM", "") + " வரை " + str_star1 + " பின்பு " + getTimePeriod(str_date,str_time2) + " "+ str_dot_time2.replaceAll(" AM", "").replaceAll(" PM", "") + " வரை " + str_star2 + " பின்பு " + str_star3;
            } else {
                str = "இன்று " + getTimePeriod(str_date, str_time1) + " " + str_dot_time1.replaceAll(" AM", "").replaceAll(" PM", "") + " வரை " + str_star1 + " பின்பு " + str_star2;
            }
        }
        // The cursor is closed on both paths, including when the query found no row.
        getTime.close();
        return str;
    }

    /**
     * Returns the day-part word for a 12-hour time on a dd-MM-yyyy date by checking the windows
     * 00:00–06:00, 06:00–12:00, 12:00–15:00, 15:00–19:00 and 19:00–23:59 in that order. Both
     * bounds are inclusive, so a time on a shared boundary such as 06:00 takes the earlier window.
     * When no window matches, it returns an empty string.
     */
    public static String getTimePeriod(String date_passed,String time_passed) {
        String time_period="";
        Date time_out=parseTime(time_passed);
        int day=Integer.parseInt(date_passed.split("-")[0]);
        int month=Integer.parseInt(date_passed.split("-")[1]);
        int year=Integer.parseInt(date_passed.split("-")[2]);
        // Reformatting to 24-hour form turns "02:30 PM" into "14:30", giving hour 14 and minute
        // 30. Both formats use the default time zone, so the hour survives the round trip.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String current_time_in_24hr = sdf.format(time_out);
        int hour = Integer.parseInt(current_time_in_24hr.split(":")[0]);
        int minute = Integer.parseInt(current_time_in_24hr.split(":")[1]);

        Calendar curTime= Calendar. getInstance();
        // Calendar months are zero-based, hence month - 1.
        curTime.set(year, month-1, day, hour, minute, 0);

        Calendar start_time = Calendar.getInstance();
        Calendar end_time;
        start_time.set(year,month-1,day,0,0,0);
        end_time = Calendar.getInstance();;
        end_time.set(year,month-1,day,6,0,0);
        if(start_time.compareTo(curTime) <= 0 && end_time.compareTo(curTime) >= 0){
            return "அதிகாலை";		}
        start_time = Calendar.getInstance();
        start_time.set(year,month-1,day,6,0,0);
        end_time = Calendar.getInstance();;
        end_time.set(year,month-1,day,12,0,0);
        if(start_time.compareTo(curTime) <= 0 && end_time.compareTo(curTime) >= 0){

            return "காலை";
        }

        start_time = Calendar.getInstance();
        start_time.set(year,month-1,day,12,0,0);
        end_time = Calendar.getInstance();
        end_time.set(year,month-1,day,15,0,0);
        if(start_time.compareTo(curTime) <= 0 && end_time.compareTo(curTime) >= 0){
        return "பிற்பகல்";
        }     start_time = Calendar.getInstance();
        start_time.set(year,month-1,day,15,0,0);
        end_time = Calendar.getInstance();
        end_time.set(year,month-1,day,19,0,0);
        if(start_time.compareTo(curTime) <= 0 && end_time.compareTo(curTime) >= 0){
        return "மாலை";
        }     start_time = Calendar.getInstance();
        start_time.set(year,month-1,day,19,0,0);
        end_time = Calendar.getInstance();
        end_time.set(year,month-1,day,23,59,0);
        if(start_time.compareTo(curTime) <= 0 && end_time.compareTo(curTime) >= 0){

        return "இரவு";}

        return time_period;

    }
    /**
     * Locale.US fixes which AM/PM markers the parser accepts, whatever the device language. Text
     * that fails to parse becomes the epoch instead of throwing.
     */
    private static Date parseTime(String date) {
        SimpleDateFormat inputParser = new SimpleDateFormat("hh:mm aa", Locale.US);
        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    public void showStarInfo() {
            star_txt.setText("" + getStarInfo(dbhelper, getTodayDate()));

    }

    /**
     * Builds today's date as day, month and year joined by hyphens, in the order that
     * getTimePeriod splits and that the stars table is queried by. Calendar.MONTH is zero-based,
     * so 1 is added.
     */
    public String getTodayDate() {

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String str_day = "" + calendar.get(Calendar.DATE);
        str_day = HoroscopeUtils.padWithZero(str_day);
        String str_month = "" + (month + 1);
        str_month = HoroscopeUtils.padWithZero(str_month);
        return (str_day + "-" + str_month + "-" + year);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
