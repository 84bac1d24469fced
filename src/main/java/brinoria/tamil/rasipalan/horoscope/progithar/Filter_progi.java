/*
 * Lets the user choose filter criteria and stores them as a single map in the shared static list
 * progithar_main.itemList before closing. onCreate reads any map already at index 0 of that list
 * to preselect the district, city, gender, education, experience and category controls, then
 * starts FetchCategoriesTask, whose reply builds one checkbox per category. District and city
 * choices come from FetchDistrictsTask, which fills districtSource and then opens the picker named
 * by pickerTarget; each district carries the JSON of its cities, which showCityPicker parses into
 * citySource. The set button writes the map back, and the menu's remove action clears the list and
 * calls resetFilters to blank every control.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import app.notify.ApiClient;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.image.CategoryItem;
import app.image.RegionItem;
import app.dialog.ListPickerDialog;
import app.picker.OnItemSelectListener;
import app.picker.PickerDialog;

import com.google.android.flexbox.FlexboxLayout;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter_progi extends AppCompatActivity {
    /**
     * The listeners in onCreate uncheck the other buttons of each group when one is checked; a
     * group with nothing checked is saved as an empty value.
     */
    AppCompatRadioButton maleRadio, femaleRadio, educationRadio1, educationRadio2, experienceRadio1, experienceRadio2, experienceRadio3, experienceRadio4;
    TextView categoryLabel;

    /**
     * Shown or hidden as a whole depending on the type read from preferences.
     */
    LinearLayout categoryLayout;

    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can find and hide the remove-filter
     * item.
     */
    Menu optionsMenu;
    FlexboxLayout categoryContainer;
    AppCompatEditText districtInput, cityInput;
    PrefsHelper preferences;
    Toolbar toolbar;
    /**
     * One entry per category checkbox, in the same order, so a checkbox's tag (its index) selects
     * its entry; the set button reads the selected flags from here, not from the checkboxes.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    /**
     * Tells FetchDistrictsTask which picker to open once loading ends: 0 for district, any other
     * value for city.
     */
    int pickerTarget = 0;
    /**
     * districtSource is filled from the district reply; citySource is rebuilt from the chosen
     * district's child JSON each time showCityPicker finds a matching district.
     */
    ArrayList<RegionItem> districtSource = new ArrayList<>(), citySource = new ArrayList<>();
    /**
     * Last raw category reply; resetFilters reuses it to rebuild the checkboxes without another
     * request. Holds null when the request returned null.
     */
    String categoryJson = "";



    /**
     * Rebuilds the category checkboxes from a JSON array of objects with category_id and category
     * fields, preselecting those whose id appears in the stored filter's cate value.
     */
    public void addCategoryCheckboxes(String jsonArray) {
        // Both are cleared together so the index tags start at 0 and line up with categories.
        categoryContainer.removeAllViews();
        categories.clear();
        try {
            JSONArray json_arr = new JSONArray(jsonArray);
            for (int i = 0; i < json_arr.length(); i++) {
                JSONObject object = json_arr.getJSONObject(i);

                final AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                // category_id must be an integer string, since it is parsed here and below and
                // only JSONException is caught.
                checkBox.setId(Integer.parseInt(object.getString("category_id")));
                // The tag is the row index i, which the listener turns back into an index into
                // categories.
                checkBox.setTag("" + i);
                checkBox.setText("" + object.getString("category"));


                CategoryItem category = new CategoryItem();
                category.setTitle("" + object.getString("category"));
                category.setDescription("");
                category.setId(Integer.parseInt(object.getString("category_id")));
                // isCategorySelected reads index 0 of the shared list, so it is called only when a
                // stored filter exists.
                if (progithar_main.itemList.size() != 0) {

                    category.setSelected(isCategorySelected(object.getString("category_id")));

                    // The box is checked before its listener is attached, so this does not fire
                    // onCheckedChanged; that is why the selected flag is set directly on the
                    // CategoryItem above.
                    checkBox.setChecked(isCategorySelected(object.getString("category_id")));

                } else {
                    category.setSelected(false);
                }
                categories.add(category);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HoroscopeUtils.hideKeyboard(Filter_progi.this, buttonView);
                        // Keeps the model in step with the box; the set button later builds the
                        // cate string from these flags.
                        categories.get(Integer.parseInt(checkBox.getTag().toString())).setSelected(isChecked);

                    }
                });
                categoryContainer.addView(checkBox);

            }
        } catch (JSONException e) {
            // On a parse error the loop stops, leaving the checkboxes and categories built so far.
            e.printStackTrace();
            System.out.println("JSONException === // "+e);
        }
    }
    /**
     * Same build as addCategoryCheckboxes, but it never checks a box or sets a selected flag, so
     * each CategoryItem keeps the selected value it starts with; resetFilters uses it when reusing
     * the cached reply.
     */
    public void addCategoryCheckboxesUnchecked(String jsonArray) {
        categoryContainer.removeAllViews();
        categories.clear();
        try {
            JSONArray json_arr = new JSONArray(jsonArray);
            for (int i = 0; i < json_arr.length(); i++) {
                JSONObject object = json_arr.getJSONObject(i);

                final AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                checkBox.setId(Integer.parseInt(object.getString("category_id")));
                checkBox.setTag("" + i);
                checkBox.setText("" + object.getString("category"));


                CategoryItem category = new CategoryItem();
                category.setTitle("" + object.getString("category"));
                category.setDescription("");
                category.setId(Integer.parseInt(object.getString("category_id")));

                categories.add(category);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HoroscopeUtils.hideKeyboard(Filter_progi.this, buttonView);
                        categories.get(Integer.parseInt(checkBox.getTag().toString())).setSelected(isChecked);

                    }
                });
                categoryContainer.addView(checkBox);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("JSONException === // "+e);
        }
    }

    /**
     * Splits the stored cate value on commas and compares each piece as an exact string, so for a
     * stored "4,9" the id "4" matches but "14" does not.
     */
    public boolean isCategorySelected(String cateSelected) {

        // Expects the list to be non-empty and its first element to be a map holding a cate key.
        String selectedCategories = ((HashMap) progithar_main.itemList.get(0)).get("cate").toString();
        String[] saSelectedCategories = selectedCategories.split("\\,");

        for (int i = 0; i < saSelectedCategories.length; i++) {
            if (saSelectedCategories[i].equals("" + cateSelected)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when no districts are loaded; the click handlers fetch first through
     * FetchDistrictsTask.
     */
    public void showDistrictPicker() {
        if (!districtSource.isEmpty()) {
            // The picker is given districtSource itself, so the chosen item is one of its
            // RegionItem entries, cast back in the listener.
            new ListPickerDialog(this, "மாவட்டத்தை தேர்வு செய்க ", "மாவட்டத்தை தேட", null, districtSource, new OnItemSelectListener() {
                @Override
                public void onItemSelected(PickerDialog dialog, Object item, int position) {
                    onDistrictPicked(dialog, (RegionItem) item, position);
                }

                public void onDistrictPicked(PickerDialog dialog, RegionItem item, int position) {

                    districtInput.setText("" + item.getTitle());
                    // The id goes in the tag while the title is shown; showCityPicker and the set
                    // button read the id from the tag.
                    districtInput.setTag("" + item.getId());
                    // A new district invalidates the chosen city, so both its text and its id are
                    // cleared.
                    cityInput.setText("");
                    cityInput.setTag("");
                    dialog.dismiss();
                    HoroscopeUtils.hideKeyboard(Filter_progi.this, districtInput);
                }
            }).show();
        }
    }

    /**
     * Finds the district whose id equals districtInput's tag, parses its child JSON of city_id and
     * city_name objects into citySource, then opens the picker.
     */
    public void showCityPicker() {
        for (int i = 0; i < districtSource.size(); i++) {
            // citySource is cleared only when a matching district is found; if none matches, the
            // previous city list is shown.
            if (districtSource.get(i).getId().equals("" + districtInput.getTag().toString())) {
                try {
                    citySource.clear();
                    JSONArray array = new JSONArray(districtSource.get(i).getChildJson());

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        // city_name is passed as both the second and the third constructor
                        // argument.
                        RegionItem tq_info = new RegionItem(object.getString("city_id"), object.getString("city_name"), object.getString("city_name"));
                        citySource.add(tq_info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // With no cities, whether none parsed or the district had none, no dialog opens and no
        // message is shown.
        if (!citySource.isEmpty()) {
            new ListPickerDialog(this, "நகரத்தை தேர்வு செய்க ", "நகரத்தை தேட", null, citySource, new OnItemSelectListener() {
                @Override
                public void onItemSelected(PickerDialog dialog, Object item, int position) {
                    onCityPicked(dialog, (RegionItem) item, position);
                }

                public void onCityPicked(PickerDialog dialog, RegionItem item, int position) {

                    cityInput.setText("" + item.getTitle());
                    cityInput.setTag("" + item.getId());
                    dialog.dismiss();
                    HoroscopeUtils.hideKeyboard(Filter_progi.this, cityInput);
                }
            }).show();
        }
    }

    /**
     * Blanks every text field, tag and radio button, then rebuilds the category checkboxes with
     * nothing checked.
     */
    public void resetFilters() {
        districtInput.setText("");
        districtInput.setTag("");
        cityInput.setText("");
        cityInput.setTag("");
        experienceRadio1.setChecked(false);
        experienceRadio2.setChecked(false);
        experienceRadio3.setChecked(false);
        experienceRadio4.setChecked(false);
        maleRadio.setChecked(false);
        femaleRadio.setChecked(false);
        educationRadio1.setChecked(false);
        educationRadio2.setChecked(false);
        // A cached response longer than five characters counts as a usable category list; a
        // failed (null) reply does not.
        if (categoryJson != null && categoryJson.length() > 5) {
            // Reuses the cached reply, avoiding another request.
            addCategoryCheckboxesUnchecked(categoryJson);
        } else {
            // Without a usable cache the categories are fetched again, unless the type is the one
            // whose category section is hidden.
            if (!preferences.getString(Filter_progi.this, "progithar_type").equals("வாஸ்து நிபுணர்")) {
                categoryLayout.setVisibility(View.VISIBLE);
                // The type preference string is sent as the category type; the reply replaces
                // categoryJson and rebuilds the boxes.
                new FetchCategoriesTask().execute("" + preferences.getString(this, "progithar_type"));
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preferences must exist before any getString below; the type string read from it decides
        // the labels and whether the category section appears.
        setContentView(R.layout.progi_filtter_layout);
        preferences = new PrefsHelper();
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("வடிகட்டல்");
        getSupportActionBar().setTitle("வடிகட்டல்");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        categoryContainer = findViewById(R.id.cate_lay);
        maleRadio = findViewById(R.id.gendar1);
        femaleRadio = findViewById(R.id.gendar2);
        educationRadio1 = findViewById(R.id.yes_no1);
        educationRadio2 = findViewById(R.id.yes_no2);
        experienceRadio1 = findViewById(R.id.exp1);
        experienceRadio2 = findViewById(R.id.exp2);
        experienceRadio3 = findViewById(R.id.exp3);
        experienceRadio4 = findViewById(R.id.exp4);
        categoryLayout = findViewById(R.id.cat_layy);
        districtInput = findViewById(R.id.district_spinner);
        cityInput = findViewById(R.id.taluk_spinner);
        categoryLabel = findViewById(R.id.cate_txt);
        final Button setBtn = findViewById(R.id.set_btn);
        TextView educationTextView = (TextView) findViewById(R.id.edu_txt);
        // Only three type values change the education label; any other value keeps the layout's
        // text.
        if (preferences.getString(this, "progithar_type").equals("ஐயர்")) {
            educationTextView.setText("புரோகிதர் கல்வி");

        } else if (preferences.getString(this, "progithar_type").equals("ஜோதிடர்")) {
            educationTextView.setText("ஜோதிட கல்வி");

        } else if (preferences.getString(this, "progithar_type").equals("வாஸ்து நிபுணர்")) {
            educationTextView.setText("வாஸ்து நிபுணர் கல்வி");

        }
        // Restores controls from the stored filter map and expects every key the set button
        // writes; district and city are restored only when their text is non-empty.
        if (progithar_main.itemList.size() != 0) {
            if (((HashMap) progithar_main.itemList.get(0)).get("district_txt").toString().length() != 0)

            {
                districtInput.setText("" + ((HashMap) progithar_main.itemList.get(0)).get("district_txt").toString());
                districtInput.setTag("" + ((HashMap) progithar_main.itemList.get(0)).get("district").toString());

            }
            if (((HashMap) progithar_main.itemList.get(0)).get("city_txt").toString().length() != 0)

            {
                cityInput.setText("" + ((HashMap) progithar_main.itemList.get(0)).get("city_txt").toString());
                cityInput.setTag("" + ((HashMap) progithar_main.itemList.get(0)).get("city").toString());

            }
            // Stored gender, education and experience values map back to one checked button each;
            // any other value, including empty, leaves the whole group unchecked. For example
            // exp_minValue "3-5" checks only experienceRadio3.
            if (((HashMap) progithar_main.itemList.get(0)).get("gender").toString().equals("ஆண்"))

            {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else if (((HashMap) progithar_main.itemList.get(0)).get("gender").toString().equals("பெண்"))

            {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);

            } else {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(false);
            }
            if (((HashMap) progithar_main.itemList.get(0)).get("education").toString().equals("1"))

            {
                educationRadio1.setChecked(true);
                educationRadio2.setChecked(false);
            } else if (((HashMap) progithar_main.itemList.get(0)).get("education").toString().equals("2"))

            {
                educationRadio1.setChecked(false);
                educationRadio2.setChecked(true);

            } else {
                educationRadio1.setChecked(false);
                educationRadio2.setChecked(false);
            }
            // An empty exp_minValue skips the comparisons and clears all four experience buttons.
            if (((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString().length() != 0) {
                if (((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString().equals("equal-1"))

                {
                    experienceRadio1.setChecked(true);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(false);
                } else if (((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString().equals("2-3"))

                {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(true);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(false);
                } else if (((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString().equals("3-5"))

                {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(true);
                    experienceRadio4.setChecked(false);
                } else if (((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString().equals("above-5"))

                {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(true);
                } else {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(false);
                }
            } else {
                experienceRadio1.setChecked(false);
                experienceRadio2.setChecked(false);
                experienceRadio3.setChecked(false);
                experienceRadio4.setChecked(false);
            }

        }

        // Each listener acts only on a check, unchecking the group's other buttons. Those unchecks
        // reach the other listeners with isChecked false, which they ignore, and setChecked(true)
        // on a button already checked does not notify again, so the calls do not loop.
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    maleRadio.setChecked(true);
                    femaleRadio.setChecked(false);
                }
            }
        });
        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    femaleRadio.setChecked(true);
                    maleRadio.setChecked(false);
                }
            }
        });
        experienceRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    experienceRadio1.setChecked(true);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(false);
                }
            }
        });
        experienceRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(true);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(false);
                }
            }
        });
        experienceRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(true);
                    experienceRadio4.setChecked(false);
                }
            }
        });
        experienceRadio4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    experienceRadio1.setChecked(false);
                    experienceRadio2.setChecked(false);
                    experienceRadio3.setChecked(false);
                    experienceRadio4.setChecked(true);
                }
            }
        });
        educationRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    educationRadio1.setChecked(true);
                    educationRadio2.setChecked(false);
                }
            }
        });
        educationRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    educationRadio2.setChecked(true);
                    educationRadio1.setChecked(false);
                }
            }
        });

        // Only this type renames the category heading.
        if (preferences.getString(this, "progithar_type").equals("ஐயர்")) {
            categoryLabel.setText("பூஜை வகைகள்");
        }


        // Fetches districts when either list is empty, otherwise opens the picker from memory.
        districtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before any fetch so that its onPostExecute opens the district picker.
                pickerTarget = 0;
                if (HoroscopeUtils.isNetworkAvailable(Filter_progi.this)) {
                    // citySource fills only in showCityPicker, so district taps fetch again until
                    // a city list has been built.
                    if (districtSource.size() == 0 || citySource.size() == 0) {
                        new FetchDistrictsTask().execute();
                    } else {
                        showDistrictPicker();
                    }
                } else {
                    HoroscopeUtils.showToast(Filter_progi.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });

        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells a fetch started here to open the city picker when done.
                pickerTarget = 1;
                if (HoroscopeUtils.isNetworkAvailable(Filter_progi.this)) {
                    // A city can be chosen only after a district, since the city list comes from
                    // the chosen district's JSON.
                    if (districtInput.getText().toString().length() != 0) {
                        if (districtSource.size() == 0) {
                            new FetchDistrictsTask().execute();
                        } else {
                            showCityPicker();
                        }
                    } else {
                        HoroscopeUtils.showToast(Filter_progi.this, "மாவட்டத்தை தேர்வு செய்க");
                    }
                } else {
                    HoroscopeUtils.showToast(Filter_progi.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });


        // Saving is refused without network; a toast is shown and the activity stays open.
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(Filter_progi.this)) {
                // The list then holds only the map built below, replacing any earlier filter.
                progithar_main.itemList.clear();
                HashMap<String, String> item = new HashMap();

                // The tag is read only when the text is non-empty; the pickers, the restore in
                // onCreate and resetFilters set text and tag together.
                if (districtInput.getText().toString().trim().length() != 0) {
                    item.put("district_txt", "" + districtInput.getText().toString());
                    item.put("district", "" + districtInput.getTag().toString());
                    System.out.println("filter_val : district_txt - " + districtInput.getText().toString());
                    System.out.println("filter_val : district - " + districtInput.getTag().toString());

                } else {
                    item.put("district", "");
                    item.put("district_txt", "");
                    System.out.println("filter_val : district_txt - ");
                    System.out.println("filter_val : district - ");
                }
                if (cityInput.getText().toString().trim().length() != 0) {
                    item.put("city_txt", "" + cityInput.getText().toString());
                    item.put("city", "" + cityInput.getTag().toString());
                    System.out.println("filter_val : taluk_txt - " + cityInput.getText().toString());
                    System.out.println("filter_val : taluk - " + cityInput.getTag().toString());

                } else {
                    item.put("city", "");
                    item.put("city_txt", "");
                    System.out.println("filter_val : taluk_txt - ");
                    System.out.println("filter_val : taluk - ");
                }
                // Joins the ids of selected categories with commas, e.g. selected ids 4 and 9 give
                // "4,9" and none give "", the format isCategorySelected splits.
                String sel_cate = "";
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).isSelected()) {
                        if (sel_cate.length() > 0) {
                            sel_cate = sel_cate + "," + categories.get(i).getId();
                        } else {
                            sel_cate = "" + categories.get(i).getId();
                        }
                    }
                }
                // Stored even when empty, because isCategorySelected reads this key whenever a
                // filter is stored.
                item.put("cate", "" + sel_cate);

                // The values written here are the same strings onCreate compares when restoring.
                if (maleRadio.isChecked()) {
                    item.put("gender", "ஆண்");

                } else if (femaleRadio.isChecked()) {
                    item.put("gender", "பெண்");

                } else {
                    item.put("gender", "");

                }
                if (educationRadio1.isChecked()) {
                    item.put("education", "1");

                } else if (educationRadio2.isChecked()) {
                    item.put("education", "2");

                } else {
                    item.put("education", "");

                }
                if (experienceRadio1.isChecked()) {
                    item.put("exp_minValue", "equal-1");

                } else if (experienceRadio2.isChecked()) {
                    item.put("exp_minValue", "2-3");

                } else if (experienceRadio3.isChecked()) {
                    item.put("exp_minValue", "3-5");

                } else if (experienceRadio4.isChecked()) {
                    item.put("exp_minValue", "above-5");

                } else {
                    item.put("exp_minValue", "");

                }


                // The map becomes index 0, where onCreate, isCategorySelected and
                // onCreateOptionsMenu look for it.
                progithar_main.itemList.add(item);
                progithar_main.selectedTab = 1;
                finish();
            } else {
                    HoroscopeUtils.showToast(Filter_progi.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        });
        // Initial category load; the type with no category section hides it and skips the request.
        if (!preferences.getString(this, "progithar_type").equals("வாஸ்து நிபுணர்")) {
            categoryLayout.setVisibility(View.VISIBLE);
            new FetchCategoriesTask().execute("" + preferences.getString(this, "progithar_type"));
        } else {
            categoryLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash_menu, menu);
        this.optionsMenu = menu;

        // The remove-filter item is visible only while a filter is stored.
        MenuItem remove_btn = menu.findItem(R.id.action_dash);
        remove_btn.setIcon(R.drawable.filter_remove);
        if (progithar_main.itemList.size() != 0) {
            remove_btn.setVisible(true);
        } else {
            remove_btn.setVisible(false);
        }
        return super.onCreateOptionsMenu(this.optionsMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no return here, so the action_dash check below still runs, and the superclass
        // then handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Clears the stored filter and blanks the form but keeps the activity open; selectedTab is
        // set as on save.
        if (item.getItemId() == R.id.action_dash) {
            MenuItem remove_btn = this.optionsMenu.findItem(R.id.action_dash);
            remove_btn.setIcon(R.drawable.filter_remove);
            remove_btn.setVisible(false);
            // Cleared before resetFilters so that, if categories are fetched again,
            // addCategoryCheckboxes finds no stored filter and leaves every box unchecked.
            progithar_main.itemList.clear();
            resetFilters();
            progithar_main.selectedTab = 1;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads all districts, each with its city JSON, in one request, then opens the picker chosen
     * by pickerTarget.
     */
    private class FetchDistrictsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HoroscopeUtils.showProgressDialog(Filter_progi.this, "ஏற்றுகிறது. காத்திருக்கவும் ", false).show();
        }

        @Override
        protected String doInBackground(String... results) {
            ApiClient apiClient = new ApiClient();
            ArrayList<HashMap<String, String>> params = new ArrayList<>();
            HashMap<String, String> item = new HashMap<>();
            item.put("action", "get_district");
            params.add(item);
            // Prefixing "" turns a null reply into the text "null", which fails to parse below and
            // leaves districtSource empty.
            return "" + apiClient.post(HoroscopeUtils.calendarApiUrl, params);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                // Cleared before parsing, so a failed reply leaves no districts and leads to the
                // toast below.
                districtSource.clear();
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // The city field holds each district's city JSON, which showCityPicker parses
                    // later.
                    RegionItem regionItem = new RegionItem(object.getString("district_id"), object.getString("district_name"), object.getString("city"));
                    districtSource.add(regionItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress dialog is a static field in HoroscopeUtils; any exception while
            // dismissing it is printed and otherwise ignored.
            try {
                HoroscopeUtils.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no district parsed, the user is told and can tap again to retry.
            if (pickerTarget == 0) {
                if (districtSource.size() != 0) {
                    showDistrictPicker();
                } else {

                    // With no district parsed, the user is told and can tap again to retry.
                    HoroscopeUtils.showToast(Filter_progi.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            } else {
                // Any pickerTarget other than 0 opens the city picker, which only needs the
                // districts to be loaded.
                if (districtSource.size() != 0) {
                    showCityPicker();
                } else {
                    HoroscopeUtils.showToast(Filter_progi.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }
            }
        }
    }

    /**
     * Requests the categories for the type passed as the first execute argument and rebuilds the
     * checkboxes from the reply.
     */
    public class FetchCategoriesTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HoroscopeUtils.showProgressDialog(Filter_progi.this, "ஏற்றுகிறது. காத்திருக்கவும் ", false).show();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiClient apiClient = new ApiClient();
            ArrayList<HashMap<String, String>> apiPlaytime_list = new ArrayList<>();
            HashMap<String, String> apiPlaytime_item = new HashMap<>();
            apiPlaytime_item.put("action", "get_category");
            // execute must receive at least one argument, which is sent as the type.
            apiPlaytime_item.put("type", strings[0]);
            apiPlaytime_list.add(apiPlaytime_item);
            String response = apiClient.post(HoroscopeUtils.calendarApiUrl, apiPlaytime_list);
            System.out.println(strings[0]+"response : " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Cached even when null, so resetFilters can tell a failed reply from a usable one.
            categoryJson = result;
            // A non-null reply that is not a JSON array still reaches addCategoryCheckboxes, which
            // catches the parse error and leaves the section empty.
            if (result != null) {
                System.out.println("Update===" + categoryJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addCategoryCheckboxes(categoryJson);

                    }
                });
            }
            // Dismissed the same way as in FetchDistrictsTask, after the checkboxes are requested.
            try {
                HoroscopeUtils.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
