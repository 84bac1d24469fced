/*
 * Shows a paged, filterable list of profiles loaded from a remote API, with district and city
 * filters picked from list dialogs. onCreateView wires the views and calls resetList, which runs
 * UserListLoadTask for page 0. That task fills profiles, the list ProfileAdapter draws, and when a
 * page has more than four rows it installs ScrollLoadListener, which runs MoreUsersLoadTask to
 * append the next page when the list bottom shows. The filter values live in fields and are
 * mirrored as one map in the shared static progithar_main.itemList, which onResume and
 * applyFilters read back. DistrictLoadTask fetches districts, with their cities as embedded JSON,
 * when a picker needs them.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ListPickerDialog;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.picker.OnItemSelectListener;
import app.picker.PickerDialog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.progithar.Preview_progi;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileListFragment extends Fragment {
    /**
     * pageIndex is sent as the "load" field and goes up by one after each successful page.
     * totalCount adds up the rows of pages that counted as full, and lastRequestedCount holds the
     * totalCount at the last scroll-triggered request, so that a request fires once each time
     * totalCount grows.
     */
    int pageIndex = 0, totalCount, lastRequestedCount, unusedCounter = 0;
    /**
     * Set to 1 when a response reads as "status:No Data" once quotes are stripped. While it is 1,
     * pageIndex does not advance and the adapter is not notified.
     */
    int noDataFlag = 0;

    ArrayList<HashMap<String, Object>> profiles;
    ProfileAdapter adapter;
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    LayoutInflater inflater;
    View progressFooter, loadMoreFooter;

    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyText;
    AppCompatEditText districtInput, talukInput;

    /**
     * Values sent as request fields. district and city hold the ids kept in the inputs' tags, not
     * the text shown to the user.
     */
    String districtFilter = "", cityFilter = "", categoryFilter = "", genderFilter = "", educationFilter = "",
            experienceFilter = "";

    /**
     * previousListSize is taken when a scroll load fires and newListSize after that page is
     * appended. If they are equal the page added nothing, and the end-of-list footer is shown.
     */
    int previousListSize = 0, newListSize = 0;
    /**
     * 1 stops ScrollLoadListener from starting MoreUsersLoadTask. The refresh, onResume and
     * applyFilters paths set it back to 0.
     */
    int endReached = 0;
    String emptyMessage = "";

    /**
     * 0 after a district input click and 1 after a city input click. DistrictLoadTask reads it
     * once districts arrive to decide which picker to open.
     */
    int filterTarget = 0;
    PrefsHelper prefs;
    /**
     * districts holds one RegionItem per district, with that district's city JSON as the third
     * value. talukList is rebuilt from that JSON each time the city picker opens.
     */
    ArrayList<RegionItem> districts = new ArrayList<>(), talukList = new ArrayList<>();
    /**
     * Read from preferences key "progithar_type" and sent as the "type" field of each list
     * request.
     */
    String pageType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progi_post_list, container, false);
        prefs = new PrefsHelper();
        emptyLayout = view.findViewById(R.id.empty_lay);
        emptyImage = view.findViewById(R.id.empty_imgg);
        emptyText = view.findViewById(R.id.empty_txttt);
        districtInput = view.findViewById(R.id.district_spinner);
        talukInput = view.findViewById(R.id.taluk_spinner);
        districtInput.setVisibility(View.VISIBLE);
        talukInput.setVisibility(View.VISIBLE);

        listView = view.findViewById(R.id.list);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        profiles = new ArrayList<>();
        // The adapter wraps this same profiles list, so clearing or adding rows followed by
        // notifyDataSetChanged is enough to redraw the list.
        adapter = new ProfileAdapter(getActivity(), profiles);

        pageType = prefs.getString(getActivity(), "progithar_type");
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_dark, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Both footers are inflated with no parent and added to or removed from the list as the
        // loading state changes. progressFooter shows while more pages may follow, and
        // loadMoreFooter marks that the end was reached.
        progressFooter = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.progress_bar_footer, null, false);
        loadMoreFooter = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.footer_layout, null, false);

        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The empty message depends on whether the stored registration status for the current
        // type, under the key "progithar_reg_comp_status" plus the type, matches the completed
        // value. Only three type values are handled; for any other type emptyMessage stays "".
        if (prefs.getString(getActivity(), "progithar_reg_comp_status" + prefs.getString(getActivity(), "progithar_type")).equals("Registration complete")) {
            if (prefs.getString(getActivity(), "progithar_type").equals("ஐயர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " விவரங்கள் ஏதும் இல்லை.";
            } else if (prefs.getString(getActivity(), "progithar_type").equals("ஜோதிடர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " விவரங்கள் ஏதும் இல்லை.";
            } else if (prefs.getString(getActivity(), "progithar_type").equals("வாஸ்து நிபுணர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " விவரங்கள் ஏதும் இல்லை.";
            }
        } else {
            // When registration is not complete, each type gets a longer message written as
            // escaped text, still prefixed with the "fess_title" preference.
            if (prefs.getString(getActivity(), "progithar_type").equals("ஐயர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " \u0bb5\u0bbf\u0bb5\u0bb0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b8f\u0ba4\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8. \u0ba8\u0bc0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0baa\u0bc1\u0bb0\u0bcb\u0b95\u0bbf\u0ba4\u0bb0\u0bcd \u0b8e\u0ba9\u0bbf\u0bb2\u0bcd, \u0bae\u0bc7\u0bb2\u0bc7 \u0b89\u0bb3\u0bcd\u0bb3  + \u0baa\u0b9f\u0bcd\u0b9f\u0ba9\u0bc8 \u0b95\u0bbf\u0bb3\u0bbf\u0b95\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0ba4\u0bc1 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0baa\u0ba4\u0bbf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd.";
            } else if (prefs.getString(getActivity(), "progithar_type").equals("ஜோதிடர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " \u0bb5\u0bbf\u0bb5\u0bb0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b8f\u0ba4\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8. \u0ba8\u0bc0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b9c\u0bcb\u0ba4\u0bbf\u0b9f\u0bb0\u0bcd \u0b8e\u0ba9\u0bbf\u0bb2\u0bcd, \u0bae\u0bc7\u0bb2\u0bc7 \u0b89\u0bb3\u0bcd\u0bb3  + \u0baa\u0b9f\u0bcd\u0b9f\u0ba9\u0bc8 \u0b95\u0bbf\u0bb3\u0bbf\u0b95\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0ba4\u0bc1 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0baa\u0ba4\u0bbf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd.";
            } else if (prefs.getString(getActivity(), "progithar_type").equals("வாஸ்து நிபுணர்")) {
                emptyMessage = prefs.getString(getActivity(), "fess_title") + " \u0bb5\u0bbf\u0bb5\u0bb0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b8f\u0ba4\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8. \u0ba8\u0bc0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bb5\u0bbe\u0bb8\u0bcd\u0ba4\u0bc1 \u0ba8\u0bbf\u0baa\u0bc1\u0ba3\u0bb0\u0bcd \u0b8e\u0ba9\u0bbf\u0bb2\u0bcd, \u0bae\u0bc7\u0bb2\u0bc7 \u0b89\u0bb3\u0bcd\u0bb3  + \u0baa\u0b9f\u0bcd\u0b9f\u0ba9\u0bc8 \u0b95\u0bbf\u0bb3\u0bbf\u0b95\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0ba4\u0bc1 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0baa\u0ba4\u0bbf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd.";
            }
        }

        // Pull-to-refresh drops every filter, including the shared itemList record and the text
        // and tags of both inputs, then reloads page 0 with no filters.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                totalCount = 0;
                lastRequestedCount = 0;
                profiles.clear();
                listView.removeFooterView(progressFooter);
                listView.removeFooterView(loadMoreFooter);
                listView.removeFooterView(loadMoreFooter);
                adapter.notifyDataSetChanged();
                // Clearing the shared record means onResume and applyFilters later see no stored
                // filter, and an empty result shows the general message instead of the filtered
                // one.
                progithar_main.itemList.clear();
                districtFilter = "";
                cityFilter = "";
                categoryFilter = "";
                genderFilter = "";
                educationFilter = "";
                experienceFilter = "";
                districtInput.setText("");
                districtInput.setTag("");
                talukInput.setText("");
                talukInput.setTag("");
                pageIndex = 0;
                totalCount = 0;
                lastRequestedCount = 0;
                // The spinner stays on until UserListLoadTask.onPostExecute turns it off.
                swipeRefresh.setRefreshing(true);
                emptyLayout.setVisibility(View.GONE);
                // Reset so that scrolling can load pages again after an earlier end-of-list.
                endReached = 0;
                new UserListLoadTask().execute();
            }
        });

        // Before opening the district picker, checks the network. The picker opens at once only
        // when both districts and talukList are filled. talukList is filled only by
        // showTalukPicker, so until the city picker has been used, each district click fetches
        // districts again.
        districtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterTarget = 0;
                if (!HoroscopeUtils.isNetworkAvailable(getActivity())) {
                    HoroscopeUtils.showToast(getActivity(), "இணையதள சேவையை சரிபார்க்கவும் ");
                } else {
                    if (districts.size() != 0 && talukList.size() != 0) {
                        showDistrictPicker();
                    } else {
                        new DistrictLoadTask().execute();
                    }
                }

            }
        });

        // Opening the city picker needs a district to be chosen first, checked by the district
        // input having text. With districts already loaded the picker opens at once. Otherwise
        // DistrictLoadTask runs and, since filterTarget is 1, opens the city picker when it
        // finishes.
        talukInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterTarget = 1;
                if (!HoroscopeUtils.isNetworkAvailable(getActivity())) {
                    HoroscopeUtils.showToast(getActivity(), "இணையதள சேவையை சரிபார்க்கவும் ");
                } else {
                    if (districtInput.getText().toString().length() != 0) {
                        if (districts.size() != 0) {
                            showTalukPicker();
                        } else {
                            new DistrictLoadTask().execute();
                        }
                    } else {
                        HoroscopeUtils.showToast(getActivity(), "மாவட்டம் தேர்வு செய்க");
                    }
                }

            }
        });

        // First load, with no filters and an empty shared record.
        resetList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when progithar_main.selectedTab is not 0, and sets it back to 0 so the
        // reload runs once for each change. The list and paging state are cleared first.
        if (progithar_main.selectedTab != 0) {
            progithar_main.selectedTab = 0;
            pageIndex = 0;
            totalCount = 0;
            lastRequestedCount = 0;
            profiles.clear();
            listView.removeFooterView(progressFooter);
            listView.removeFooterView(loadMoreFooter);
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(true);
            emptyLayout.setVisibility(View.GONE);
            endReached = 0;

            // Filters are rebuilt from the first shared record. That map must hold every key read
            // below, because toString is called on each value.
            if (progithar_main.itemList.size() != 0) {
                districtFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("district").toString();
                cityFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("city").toString();
                categoryFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("cate").toString();
                genderFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("gender").toString();
                educationFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("education").toString();
                experienceFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString();

                districtInput.setText("" + ((HashMap) progithar_main.itemList.get(0)).get("district_txt").toString());
                districtInput.setTag("" + ((HashMap) progithar_main.itemList.get(0)).get("district").toString());
                talukInput.setText("" + ((HashMap) progithar_main.itemList.get(0)).get("city_txt").toString());
                talukInput.setTag("" + ((HashMap) progithar_main.itemList.get(0)).get("city").toString());
            } else {
                districtFilter = "";
                cityFilter = "";
                categoryFilter = "";
                // With no stored record, gender is sent as "0" here, while refresh and resetList
                // send "".
                genderFilter = "0";
                educationFilter = "";
                experienceFilter = "";

                districtInput.setText("");
                districtInput.setTag("");
                talukInput.setText("");
                talukInput.setTag("");
            }
            System.out.println("filter_val - district_txt : " + districtFilter);
            System.out.println("filter_val - taluk_txt : " + cityFilter);
            System.out.println("filter_val - cate : " + categoryFilter);
            System.out.println("filter_val - gender : " + genderFilter);
            System.out.println("filter_val - education : " + educationFilter);
            System.out.println("filter_val - exp_minValue : " + experienceFilter);
            new UserListLoadTask().execute();
        }
    }


    /**
     * Finds the district whose id equals the district input's tag and turns its city JSON
     * (city_id, city_name) into talukList, using the name for both title and third value. If no
     * district matches, talukList keeps its earlier contents. The picker opens only when talukList
     * is not empty.
     */
    public void showTalukPicker() {

        for (int i = 0; i < districts.size(); i++) {
            if (districts.get(i).getId().equals("" + districtInput.getTag().toString())) {
                try {
                    talukList.clear();

                    // If parsing fails partway, talukList keeps the cities parsed before the bad
                    // entry and the stack trace is printed.
                    JSONArray journal_array = new JSONArray(districts.get(i).getChildrenJson());
                    for (int j = 0; j < journal_array.length(); j++) {
                        JSONObject obj = (JSONObject) journal_array.getJSONObject(j);
                        RegionItem regionItem = new RegionItem(obj.getString("city_id"), obj.getString("city_name"), obj.getString("city_name"));
                        talukList.add(regionItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        if (!talukList.isEmpty()) {
            new ListPickerDialog(getActivity(), "நகரத்தை தேர்வு செய்க ", "நகரத்தை தேட", null, talukList, new OnItemSelectListener<RegionItem>() {
                @Override
                public void onItemSelected(PickerDialog dialog, RegionItem item, int position) {
                    selectTaluk(dialog, item, position);
                }

                // The title goes into the input's text and the id into its tag. applyFilters later
                // sends the tag as the city filter.
                public void selectTaluk(PickerDialog dialog, RegionItem item, int position) {
                    talukInput.setText("" + item.getTitle());
                    talukInput.setTag("" + item.getId());
                    dialog.dismiss();
                    applyFilters();
                }
            }).show();
        }
    }

    /**
     * Writes the current inputs into the shared filter record, resets paging, and reloads page 0.
     * When no record exists yet, the new one gets "" for category, gender, education and
     * experience. Otherwise the old record is replaced and those four carry over from the current
     * fields. Example: district tag "12" with an empty city input gives districtFilter "12" and
     * cityFilter "".
     */
    public void applyFilters(){

        if (progithar_main.itemList.size() == 0) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // An input counts as set only when its trimmed text is not empty. Its tag, not its
            // text, becomes the id value.
            if (districtInput.getText().toString().trim().length() != 0) {
                item.put("district_txt", "" + districtInput.getText().toString());
                item.put("district", "" + districtInput.getTag().toString());
            } else {
                item.put("district", "");
                item.put("district_txt", "");
            }
            if (talukInput.getText().toString().trim().length() != 0) {
                item.put("city_txt", "" + talukInput.getText().toString());
                item.put("city", "" + talukInput.getTag().toString());
            } else {
                item.put("city", "");
                item.put("city_txt", "");
            }
            item.put("cate", "");
            item.put("gender", "");
            item.put("education", "");
            item.put("exp_minValue", "");
            progithar_main.itemList.add(item);
        } else {
            // Cleared first so that itemList always holds exactly one record after this branch.
            progithar_main.itemList.clear();
            HashMap<String, Object> item = new HashMap<String, Object>();
            if (districtInput.getText().toString().trim().length() != 0) {
                item.put("district_txt", "" + districtInput.getText().toString());
                item.put("district", "" + districtInput.getTag().toString());
                districtFilter = "" + districtInput.getTag().toString();
            } else {
                item.put("district", "");
                item.put("district_txt", "");
                districtFilter = "";
            }
            if (talukInput.getText().toString().trim().length() != 0) {
                item.put("city_txt", "" + talukInput.getText().toString());
                item.put("city", "" + talukInput.getTag().toString());
                cityFilter = "" + talukInput.getTag().toString();
            } else {
                item.put("city", "");
                item.put("city_txt", "");
                cityFilter = "";
            }
            item.put("cate", categoryFilter);
            item.put("gender", genderFilter);
            item.put("education", educationFilter);
            item.put("exp_minValue", experienceFilter);
            progithar_main.itemList.add(item);
        }

        // Same reset as the refresh path, so the new filter starts from page 0 with an empty list.
        pageIndex = 0;
        totalCount = 0;
        lastRequestedCount = 0;
        profiles.clear();
        listView.removeFooterView(progressFooter);
        listView.removeFooterView(loadMoreFooter);
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(true);
        emptyLayout.setVisibility(View.GONE);
        endReached = 0;

        // Both branches above leave one record in itemList, so the filter fields are reloaded from
        // it and match what was just stored.
        if (progithar_main.itemList.size() != 0) {
            districtFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("district").toString();
            cityFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("city").toString();
            categoryFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("cate").toString();
            genderFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("gender").toString();
            educationFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("education").toString();
            experienceFilter = "" + ((HashMap) progithar_main.itemList.get(0)).get("exp_minValue").toString();
        } else {
            districtFilter = "";
            cityFilter = "";
            categoryFilter = "";
            genderFilter = "0";
            educationFilter = "";
            experienceFilter = "";
        }
        System.out.println("filter_val - district_txt : " + districtFilter);
        System.out.println("filter_val - taluk_txt : " + cityFilter);
        System.out.println("filter_val - cate : " + categoryFilter);
        System.out.println("filter_val - gender : " + genderFilter);
        System.out.println("filter_val - education : " + educationFilter);
        System.out.println("filter_val - exp_minValue : " + experienceFilter);
        new UserListLoadTask().execute();
    }

    /**
     * Opens the district picker only when districts are loaded. A selection sets the district text
     * and tag, then applies the filters at once.
     */
    public void showDistrictPicker() {
        if (!districts.isEmpty()) {
            OnItemSelectListener<RegionItem> onItemSelectListener = new OnItemSelectListener<RegionItem>() {
                @Override
                public void onItemSelected(PickerDialog dialog, RegionItem item, int position) {
                    selectDistrict(dialog, item, position);
                }

                public void selectDistrict(PickerDialog dialog, RegionItem item, int position) {
                    districtInput.setText("" + item.getTitle());
                    districtInput.setTag("" + item.getId());
                    // The city is cleared because cities belong to the old district, and a stale
                    // city id would otherwise be sent with the new district.
                    talukInput.setText("");
                    talukInput.setTag("");
                    dialog.dismiss();
                    applyFilters();
                }
            };
            ListPickerDialog dialog = new ListPickerDialog(getActivity(), "மாவட்டத்தை தேர்வு செய்க ",
                    "மாவட்டத்தை தேட", null, districts, onItemSelectListener);
            dialog.show();
        }
    }

    /**
     * Clears the paging state, every filter and the shared record, hides the empty layout, and
     * loads page 0.
     */
    public void resetList() {
        pageIndex = 0;
        totalCount = 0;
        lastRequestedCount = 0;
        progithar_main.itemList.clear();
        districtFilter = "";
        cityFilter = "";
        categoryFilter = "";
        genderFilter = "";
        educationFilter = "";
        experienceFilter = "";
        profiles.clear();
        listView.removeFooterView(progressFooter);
        listView.removeFooterView(loadMoreFooter);
        listView.removeFooterView(loadMoreFooter);
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(true);
        emptyLayout.setVisibility(View.GONE);

        new UserListLoadTask().execute();
    }

    /**
     * Loads one page and replaces profiles with it. Used for the first page after reset, refresh,
     * resume or a filter change.
     */
    private class UserListLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a blocking progress dialog through HoroscopeUtils. onPostExecute dismisses it
            // through the static HoroscopeUtils.progressDialog.
            HoroscopeUtils.showProgressDialog(getActivity(), "ஏற்றுகிறது. காத்திருக்கவும் ", false).show();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiClient httpHandler = new ApiClient();
            String apiUrl = HoroscopeUtils.calendarApiUrl;

            ArrayList<HashMap<String, Object>> forms = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> fields = new HashMap<String, Object>();
            // The filter fields are read on the worker thread when the request is built, so the
            // request uses whatever values they hold at that moment.
            fields.put("load", "" + pageIndex);
            fields.put("district", "" + districtFilter);
            fields.put("city", "" + cityFilter);
            fields.put("gender", "" + genderFilter);
            fields.put("is_education", "" + educationFilter);
            fields.put("category", "" + categoryFilter);
            fields.put("experience", experienceFilter);
            fields.put("action", "get_user_details");
            fields.put("type", "" + pageType);
            forms.add(fields);

            // Prefixing with "" turns a null response into the text "null". The JSONArray parse in
            // onPostExecute rejects that, and the failed path runs.
            String response = httpHandler.postRequest(apiUrl, forms);
            Log.i("EVENT", "response : " + response);

            return "" + response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println(" date_load : Update===" + result);

            JSONArray jsonArray = null;
            boolean failed = false;

            try {
                // profiles is cleared only after the response parses as an array. On a parse
                // error, whatever rows it already held stay.
                jsonArray = new JSONArray(result);
                profiles.clear();
                if (jsonArray.length() > 0) {
                    // After quotes are stripped, a body like {"status":"No Data"} reads as
                    // status:No Data, so a matching no-data object is not parsed as a profile row.
                    if ((result.replaceAll("\"", "").contains("status:No Data"))) {
                        noDataFlag = 1;

                    } else {
                        noDataFlag = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            // getString throws if a key is missing. The whole response then counts
                            // as failed, but rows added before that entry stay in profiles.
                            item.put("userid", jsonObject.getString("userid"));
                            item.put("name", jsonObject.getString("name"));
                            item.put("type", jsonObject.getString("type"));
                            item.put("category", jsonObject.getString("category"));
                            item.put("gender", jsonObject.getString("gender"));
                            item.put("address", jsonObject.getString("address"));
                            item.put("district", jsonObject.getString("district"));
                            item.put("city", jsonObject.getString("city"));
                            item.put("mobileno", jsonObject.getString("mobileno"));
                            item.put("email", jsonObject.getString("email"));
                            item.put("is_education", jsonObject.getString("is_education"));
                            item.put("education", jsonObject.getString("education"));
                            item.put("experience", jsonObject.getString("experience"));
                            item.put("other_details", jsonObject.getString("other_details"));
                            item.put("photo", jsonObject.getString("photo"));
                            item.put("district_name", jsonObject.getString("district_name"));
                            item.put("city_name", jsonObject.getString("city_name"));
                            item.put("category_name", jsonObject.getString("category_name"));
                            profiles.add(item);
                        }

                    }
                }
            } catch (JSONException e) {
                System.out.println("EXJSONException===" + e);
                failed = true;
            }

            try {
                // Any exception while dismissing the dialog is printed and ignored, so the list
                // still updates.
                HoroscopeUtils.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            listView.removeFooterView(progressFooter);
            swipeRefresh.setRefreshing(false);

            // On success the page number advances. More than four rows counts as a full page, so
            // its rows go into totalCount, the progress footer is added and scroll loading is
            // armed. Example: 5 rows gives pageIndex 1 and totalCount 5. With 3 rows only the
            // adapter is refreshed, and no further page is requested.
            if (noDataFlag == 0 && !failed) {
                pageIndex++;
                if (profiles.size() > 4) {
                    if (jsonArray != null) {
                        totalCount = totalCount + jsonArray.length();
                    }

                    adapter.notifyDataSetChanged();
                    // The end footer is removed before the progress footer is added, so only one
                    // footer shows.
                    listView.removeFooterView(loadMoreFooter);
                    listView.addFooterView(progressFooter);
                    listView.setOnScrollListener(new ScrollLoadListener());
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
            // With no rows, the empty layout's text depends on whether a filter record exists and
            // on whether the request failed or the network is down.
            if (profiles.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (progithar_main.itemList.size() == 0) {

                    if (!failed && HoroscopeUtils.isNetworkAvailable(getActivity())) {
                        emptyImage.setImageResource(R.drawable.search_empty_state);
                        emptyText.setText("" + emptyMessage);
                    } else {
                        emptyImage.setImageResource(R.drawable.no_data_icon);
                        emptyText.setText("இணைய சேவையை சரிபார்க்கவும்...");
                    }
                } else {
                    if (!failed && HoroscopeUtils.isNetworkAvailable(getActivity())) {
                        emptyImage.setImageResource(R.drawable.search_empty_state);
                        emptyText.setText("தேர்வு செய்யப்பட்ட பகுதியில் விவரங்கள் ஏதும் இல்லை");
                    } else {
                        emptyImage.setImageResource(R.drawable.no_data_icon);
                        emptyText.setText("இணைய சேவையை சரிபார்க்கவும்...");
                    }
                }
                // The list is hidden so only the empty layout shows. The other branch restores it
                // once rows exist.
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the next page to profiles without a dialog. ScrollLoadListener starts it.
     */
    private class MoreUsersLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiClient httpHandler = new ApiClient();
            String apiUrl = HoroscopeUtils.calendarApiUrl;

            ArrayList<HashMap<String, Object>> forms = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> fields = new HashMap<String, Object>();
            // Same request as the first page, with pageIndex already advanced to the next page.
            fields.put("load", "" + pageIndex);
            fields.put("district", "" + districtFilter);
            fields.put("city", "" + cityFilter);
            fields.put("gender", "" + genderFilter);
            fields.put("is_education", "" + educationFilter);
            fields.put("category", "" + categoryFilter);
            fields.put("experience", experienceFilter);
            fields.put("action", "get_user_details");
            fields.put("type", "" + pageType);
            forms.add(fields);
            String response = httpHandler.postRequest(apiUrl, forms);

            return "" + response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            System.out.println("load_filtter_below : Update===" + result);

            JSONArray jsonArray = null;
            boolean failed = false;
            try {
                jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    if ((result.replaceAll("\"", "").contains("status:No Data"))) {
                        noDataFlag = 1;
                    } else {
                        noDataFlag = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("userid", jsonObject1.getString("userid"));
                            item.put("name", jsonObject1.getString("name"));
                            item.put("type", jsonObject1.getString("type"));
                            item.put("category", jsonObject1.getString("category"));
                            item.put("gender", jsonObject1.getString("gender"));
                            item.put("address", jsonObject1.getString("address"));
                            item.put("district", jsonObject1.getString("district"));
                            item.put("city", jsonObject1.getString("city"));
                            item.put("mobileno", jsonObject1.getString("mobileno"));
                            item.put("email", jsonObject1.getString("email"));
                            item.put("is_education", jsonObject1.getString("is_education"));
                            item.put("education", jsonObject1.getString("education"));
                            item.put("experience", jsonObject1.getString("experience"));
                            item.put("other_details", jsonObject1.getString("other_details"));
                            item.put("photo", jsonObject1.getString("photo"));
                            item.put("district_name", jsonObject1.getString("district_name"));
                            item.put("city_name", jsonObject1.getString("city_name"));
                            item.put("category_name", jsonObject1.getString("category_name"));
                            profiles.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                System.out.println("EXJSONException===" + e);
                failed = true;
                // A parse failure gives a network message as a toast instead of the empty layout,
                // because earlier rows are still on screen.
                HoroscopeUtils.showToast(getActivity(), "இணைய சேவையை சரிபார்க்கவும்...");
            }

            // Compared with previousListSize, which the scroll listener recorded before this
            // request started.
            newListSize = profiles.size();

            listView.removeFooterView(progressFooter);
            swipeRefresh.setRefreshing(false);

            // No new rows since the last request: show the end-of-list footer
            if (profiles.size() > 4) {
                // The end is detected only once the list has more than four rows. Setting
                // endReached to 1 stops any further scroll loads.
                if (!failed && previousListSize == newListSize) {
                    endReached = 1;
                    listView.addFooterView(loadMoreFooter);
                }
            }
            // On success the page and total counts advance. Exactly five rows counts as a full
            // page here, so the progress footer comes back and scroll loading is armed again.
            // Example: totalCount 5 plus 5 new rows gives 10, which is above lastRequestedCount 5,
            // so the next bottom scroll fires again.
            if (noDataFlag == 0 && !failed) {
                pageIndex++;
                adapter.notifyDataSetChanged();
                if (jsonArray != null) {
                    totalCount = totalCount + jsonArray.length();

                    if (jsonArray.length() == 5) {
                        // A new listener replaces the old one. The listener keeps its state in the
                        // fragment's fields, so nothing is lost by replacing it.
                        listView.setOnScrollListener(new ScrollLoadListener());
                        listView.removeFooterView(loadMoreFooter);
                        listView.addFooterView(progressFooter);
                    }
                }
            }
        }
    }

    /**
     * Binds each profile map to a row view and opens the profile preview on tap.
     */
    public class ProfileAdapter extends BaseAdapter {
        private Context context;
        ArrayList<HashMap<String, Object>> items;

        public ProfileAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The fragment's inflater field is filled from the adapter's context the first time a
            // row is drawn.
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // The layout is picked from the row's "type" value only when a new view is created.
            // Recycled views are reused as they are.
            if (view == null) {
                if (items.get(i).get("type").toString().equals("ஜோதிடர்")) {
                    view = inflater.inflate(R.layout.progi_list_item1, null);
                } else if (items.get(i).get("type").toString().equals("ஐயர்")) {
                    view = inflater.inflate(R.layout.progi_list_item2, null);
                } else {
                    view = inflater.inflate(R.layout.progi_list_item, null);
                }
            }
            TextView name_txt = (TextView) view.findViewById(R.id.name_txt);
            TextView phone_txt = (TextView) view.findViewById(R.id.phone_txt);
            TextView exp_txt = (TextView) view.findViewById(R.id.exp_txt);
            TextView city_txt = (TextView) view.findViewById(R.id.city_txt);
            TextView district_txt = (TextView) view.findViewById(R.id.district_txt);
            // The img and main_lay ids come from a different R class than the other ids in this
            // row.
            ImageView img = (ImageView) view.findViewById(brinoria.matrimony_lib.R.id.img);
            LinearLayout img_lay = (LinearLayout) view.findViewById(R.id.img_lay);
            LinearLayout main_lay = (LinearLayout) view.findViewById(brinoria.matrimony_lib.R.id.main_lay);
            TextView more_txt = (TextView) view.findViewById(R.id.more_txt);
            TextView more_line = (TextView) view.findViewById(R.id.more_line);

            // A photo value of five characters or fewer, such as "" or "null", shows the
            // placeholder without a Glide request. Longer values are loaded by Glide, with the
            // same placeholder used while loading and on error.
            if (items.get(i).get("photo").toString().length() > 5) {
                Glide.with(context).load(items.get(i).get("photo").toString()).placeholder(R.drawable.progithar_empty).error(R.drawable.progithar_empty).into(img);
            } else {
                img.setImageResource(R.drawable.progithar_empty);
            }

            // The theme color is applied on every bind, so recycled rows pick up the current
            // color.
            img_lay.setBackgroundColor(HoroscopeUtils.getThemeColor(getActivity()));
            main_lay.setBackgroundColor(HoroscopeUtils.getThemeColor(getActivity()));
            more_line.setBackgroundColor(HoroscopeUtils.getThemeColor(getActivity()));
            more_line.setVisibility(View.GONE);
            more_txt.setTextColor(HoroscopeUtils.getThemeColor(getActivity()));

            name_txt.setText("" + items.get(i).get("name").toString());
            phone_txt.setText("" + items.get(i).get("mobileno").toString());
            exp_txt.setText(items.get(i).get("experience").toString() + " வருடம்");
            city_txt.setText("" + items.get(i).get("city_name").toString());
            district_txt.setText("" + items.get(i).get("district_name").toString());

            // The selected userid is passed to Preview_progi through the "item_type_id"
            // preference, not through the Intent. Without a network connection a toast is shown
            // instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HoroscopeUtils.isNetworkAvailable(context)) {
                        prefs.putString(context, "item_type_id", items.get(i).get("userid").toString());
                        Intent l = new Intent(context, Preview_progi.class);
                        startActivity(l);
                    } else {
                        HoroscopeUtils.showToast(context, "இணைய சேவையை சரிபார்க்கவும்...");
                    }
                }
            });
            return view;
        }
    }

    /**
     * Installed after a full page loads. It requests the next page when the bottom of the list
     * comes into view.
     */
    public class ScrollLoadListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Request the next page once the end of the list is visible
            if (totalCount != 0 && totalCount > lastRequestedCount) {

                // True when the last item is visible. Footers count in totalItemCount. Example: 5
                // rows plus the progress footer gives 6 items, so with 4 visible it fires when the
                // first visible item is 2.
                if (firstVisibleItem == (totalItemCount - visibleItemCount)) {
                    // Set before the task starts, so the many onScroll callbacks that follow do
                    // not send the same request again until totalCount grows.
                    lastRequestedCount = totalCount;
                    if (endReached == 0) {
                        new MoreUsersLoadTask().execute();
                    }
                    // Recorded when the load fires, before the async task appends rows, so
                    // MoreUsersLoadTask can tell whether its page added anything.
                    previousListSize = profiles.size();
                }
            }
        }
    }

    /**
     * Fetches every district with its cities, then opens the picker that filterTarget asks for, or
     * shows a network toast if nothing loaded.
     */
    private class DistrictLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HoroscopeUtils.showProgressDialog(getActivity(), "ஏற்றுகிறது. காத்திருக்கவும் ", false).show();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiClient httpHandler = new ApiClient();
            String apiUrl = HoroscopeUtils.calendarApiUrl;

            ArrayList<HashMap<String, Object>> forms = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("action", "get_district");
            forms.add(fields);
            String response = httpHandler.postRequest(apiUrl, forms);

            return "" + response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // districts is cleared before parsing, so a parse error leaves only the districts
                // read before the bad entry.
                districts.clear();
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The district's "city" value is kept as a string. showTalukPicker later
                    // parses it as a JSON array of city_id and city_name objects.
                    RegionItem regionItem = new RegionItem(jsonObject.getString("district_id"), jsonObject.getString("district_name"), jsonObject.getString("city"));
                    districts.add(regionItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                HoroscopeUtils.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0 means the district input started the load and 1 means the city input did. An empty
            // result gives a toast instead of a picker.
            if (filterTarget == 0) {
                if (districts.size() != 0) {
                    showDistrictPicker();
                } else {
                    HoroscopeUtils.showToast(getActivity(), "இணைய சேவையை சரிபார்க்கவும்...");
                }

            } else {
                if (districts.size() != 0) {
                    showTalukPicker();
                } else {
                    HoroscopeUtils.showToast(getActivity(), "இணைய சேவையை சரிபார்க்கவும்...");
                }

            }


        }
    }
}
