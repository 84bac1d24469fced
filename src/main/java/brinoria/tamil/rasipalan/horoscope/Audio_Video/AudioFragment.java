/*
 * Shows a paged, pull-to-refresh list of audio tracks fetched from a JSON endpoint and starts
 * playback when a row is tapped. FirstPageTask posts the current lastId and replaces the shared
 * audioList with the parsed items. When more than seven items arrive, it installs
 * EndlessScrollListener with a progress footer, and scrolling to the end then runs NextPageTask,
 * which posts the last item's id and appends what comes back. The fields lastId, loadedCount,
 * lastRequestCount, sizeBeforeLoad and endReached carry the paging state between these steps; the
 * refresh listener and reloadList reset them. audioList, adapter and playingId are static, so once
 * the view exists updatePlayingId can mark the playing row from outside.
 */
package brinoria.tamil.rasipalan.horoscope.Audio_Video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.notify.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioFragment extends Fragment {
    ListView listView;
    /**
     * Static so code outside the fragment can read it; each element is a HashMap of string fields
     * built by the two tasks, and onCreateView replaces it with a new list every time the view is
     * created.
     */
    public static ArrayList audioList;
    public static AudioAdapter adapter;
    /**
     * Id of the last parsed item, sent as lastid in every request; reset to empty before a
     * first-page load.
     */
    String lastId = "";
    /**
     * Sum of items counted from loaded pages; while it is 0, EndlessScrollListener requests
     * nothing.
     */
    int loadedCount;
    /**
     * Value of loadedCount when the last scroll-triggered request was made, so each growth of
     * loadedCount allows one request.
     */
    int lastRequestCount;
    int spareCounter = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to 1 when the last parsed response contains status:No Data once quotes are stripped; it
     * keeps its old value when a response fails to parse.
     */
    int noDataFlag = 0;
    /**
     * sizeBeforeLoad is recorded when a next page is requested and sizeAfterLoad once it is
     * handled; equal sizes mean the page added nothing.
     */
    int sizeBeforeLoad = 0, sizeAfterLoad = 0;
    View footerView;
    /**
     * Id of the row drawn with the running animation; reloadList and the clear mode of
     * updatePlayingId reset it to 0.
     */
    public static int playingId;
    /**
     * Filled lazily by AudioAdapter.getView; the local variable of the same name in onCreateView
     * does not set it.
     */
    LayoutInflater layoutInflater;
RelativeLayout empty_lay;
    ImageView empty_img;
    TextView empty_txt;
    /**
     * Set to 1 once a next page adds no items. The scroll listener then stops starting
     * NextPageTask until a refresh or reload resets it. Set to 2 when a next page fails, until
     * the user scrolls again.
     */
    int endReached=0;

    // mode 0 marks the given id as playing, any other mode clears it
    public static void updatePlayingId(int id, int mode) {
        if (mode == 0) {
            playingId = id;
        } else {
            playingId = 0;
        }
        // Redraws the rows so only the matching one animates; adapter is null until onCreateView
        // has run, so a call before that throws NullPointerException.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_audio, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // A new list and adapter replace the static ones on every view creation, so anything still
        // holding the previous ones no longer updates this ListView.
        audioList = new ArrayList();
        adapter = new AudioAdapter(getActivity(), audioList);
        empty_lay=(RelativeLayout)view.findViewById(R.id.empty_lay);
        empty_img=(ImageView) view.findViewById(R.id.empty_imgg);
        empty_txt=  (TextView) view.findViewById(R.id.empty_txttt);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_dark, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and kept apart, so it can be added and removed as the list
        // footer while more pages load.
        footerView = layoutInflater.inflate(R.layout.progress_bar_footer, null, false);
        listView.setAdapter(adapter);

        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Pull-to-refresh empties the list at once, resets the paging state and endReached, then
        // fetches the first page again with an empty lastId.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastId = "";
                loadedCount = 0;
                lastRequestCount = 0;
                audioList.clear();
                listView.removeFooterView(footerView);
                // Notifying here makes the old rows disappear while the request runs.
                adapter.notifyDataSetChanged();

                lastId = "";
                loadedCount = 0;
                lastRequestCount = 0;
                swipeRefreshLayout.setRefreshing(true);
                empty_lay.setVisibility(View.GONE);
                endReached=0;
                try {
                    new FirstPageTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        try{
            // Initial load; an exception while starting the task is printed and does not stop view
            // creation.
            reloadList();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Does the same reset as pull-to-refresh but also clears playingId; the adapter is notified
     * only when FirstPageTask finishes.
     */
    public void reloadList() {
        lastId = "";
        loadedCount = 0;
        lastRequestCount = 0;
        playingId = 0;
        audioList.clear();
        listView.removeFooterView(footerView);
        swipeRefreshLayout.setRefreshing(true);
        empty_lay.setVisibility(View.GONE);
        endReached=0;
        try {
            new FirstPageTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AudioAdapter extends BaseAdapter {
        private Context context;
        ArrayList items;

        public AudioAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // items is the list handed in by onCreateView, the same object as audioList, so
            // changes to audioList show after notifyDataSetChanged.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (layoutInflater == null)
                layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused, so every view below is set again for the new position,
            // including the click listener.
            if (view == null)
                view = layoutInflater.inflate(R.layout.audio_item, null);
            TextView tit_txt = (TextView) view.findViewById(R.id.tit_txt);
            TextView dec_txt = (TextView) view.findViewById(R.id.dec_txt);
            TextView lenght_txt = (TextView) view.findViewById(R.id.lenght_txt);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageView img_loading = (ImageView) view.findViewById(R.id.img_loading);
            ImageView img_loading1 = (ImageView) view.findViewById(R.id.img_loading1);
            LinearLayout click_lay = (LinearLayout) view.findViewById(R.id.click_lay);


            // Each map must hold title, description and duration, or toString throws
            // NullPointerException; the maps built by both tasks hold all three.
            tit_txt.setText("" + ((HashMap) items.get(position)).get("title").toString());
            dec_txt.setText("" + ((HashMap) items.get(position)).get("description").toString());
            lenght_txt.setText("" + ((HashMap) items.get(position)).get("duration").toString());


            // The id string must parse as an int, or NumberFormatException is thrown; only the row
            // whose id equals playingId shows the animated indicator.
            if(playingId==Integer.parseInt(((HashMap) items.get(position)).get("id").toString())) {
                img_loading1.setVisibility(View.GONE);
                img_loading.setVisibility(View.VISIBLE);
                // The cast requires the drawable of img_loading to be an AnimationDrawable.
                AnimationDrawable print_val_loadinsArray = (AnimationDrawable) img_loading.getDrawable();
                print_val_loadinsArray.start();

            }else{
                img_loading1.setVisibility(View.VISIBLE);
                img_loading.setVisibility(View.GONE);
            }

            // Strings of five characters or fewer, such as an empty one or abcde, fall back to the
            // default image; longer ones go to Glide, which shows the same default while loading
            // and on error.
            if (((HashMap) items.get(position)).get("image").toString().length() > 5) {

                RequestBuilder fficon = Glide.with(this.context).load(((HashMap) items.get(position)).get("image").toString()).centerCrop().placeholder(R.drawable.audio_empty).error(R.drawable.audio_empty);
                fficon.into(image);

            } else {

                image.setImageResource(R.drawable.audio_empty);

            }

            click_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // If the tapped track is already playing or paused, only the player dialog
                    // opens. When playing, the id is compared as text with PlayServices.currentId;
                    // when paused, it is compared as an int with Main_AV.pausedId.
                    if (Main_AV.service.isPlaying()) {

                        if (PlayServices.currentId.equals("" + ((HashMap) items.get(position)).get("id").toString())) {

                            Main_AV.playDialog.show();

                        } else {
                            // A different track starts only when the network is available;
                            // otherwise a toast appears and playback is left as it is.
                            if (HoroscopeUtils.isNetworkAvailable(getActivity())) {

                                // The tapped map is handed to the service, playback is started and
                                // the player dialog is shown, in that order; the other two
                                // branches use the same steps.
                                Main_AV.service.setCurrentItem((HashMap) items.get(position));
                                Main_AV.service.playCurrent();
                                Main_AV.playDialog.show();

                            } else {

                                HoroscopeUtils.showToast(getActivity(), "இணையதள சேவையை சரிபார்க்கவும் ");

                            }

                        }

                    } else if (Main_AV.isRunning) {
                        if (Main_AV.pausedId == Integer.parseInt(((HashMap) items.get(position)).get("id").toString())) {

                            Main_AV.playDialog.show();

                        } else {
                            if (HoroscopeUtils.isNetworkAvailable(getActivity())) {

                                Main_AV.service.setCurrentItem((HashMap) items.get(position));
                                Main_AV.service.playCurrent();
                                Main_AV.playDialog.show();

                            } else {

                                HoroscopeUtils.showToast(getActivity(), "இணையதள சேவையை சரிபார்க்கவும் ");

                            }

                        }
                    } else {
                        // With nothing playing and isRunning false, the tapped item is always
                        // started when online.
                        if (HoroscopeUtils.isNetworkAvailable(getActivity())) {

                            Main_AV.service.setCurrentItem((HashMap) items.get(position));
                            Main_AV.service.playCurrent();
                            Main_AV.playDialog.show();

                        } else {

                            HoroscopeUtils.showToast(getActivity(), "இணையதள சேவையை சரிபார்க்கவும் ");

                        }

                    }
                }
            });


            return view;
        }
    }

    /**
     * Loads the first page and replaces the list contents; reloadList and pull-to-refresh start
     * it.
     */
    private class FirstPageTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient();
            JSONObject requestBody = new JSONObject();

            try {
                // After a reset lastId is empty, so this request sends an empty lastid.
                requestBody.put("lastid", "" + lastId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = "";
            response = apiClient.postJson("https://audio.example/soundcloud/soundcload_json_new.php", requestBody);
            System.out.println("response : " + response);
            Log.i("EVENT", "response : " + response);
            // Concatenation turns a null response into the text null, so onPostExecute never
            // receives null; new JSONArray then throws and jsonArray stays null.
            return "" + response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            System.out.println(" date_load : Update===" + o);

            JSONArray jsonArray = null;
            if (o != null) {
                try {
                    jsonArray = new JSONArray(o.toString());
                    // The list is cleared only after the response parses as an array, so a failed
                    // parse leaves the list as it was.
                    audioList.clear();
                    if (jsonArray.length() > 0) {
                        JSONObject json;

                        // Example: a body of [{"status":"No Data"}] becomes [{status:No Data}]
                        // once quotes are stripped, so it matches and no items are added.
                        if (o.toString().replaceAll("\"", "").contains("status:No Data")) {
                            noDataFlag = 1;
                        } else {
                            noDataFlag = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                json = jsonArray.getJSONObject(i);
                                HashMap<String, String> m_data = new HashMap<String, String>();
                                // getString throws JSONException for a missing key, which ends the
                                // loop; items added before that stay in the list.
                                m_data.put("id", json.getString("id"));
                                m_data.put("title", json.getString("title"));
                                m_data.put("image", json.getString("image"));
                                m_data.put("url", json.getString("url"));
                                m_data.put("length", json.getString("length"));
                                m_data.put("type", json.getString("type"));
                                m_data.put("pubDate", json.getString("pubDate"));
                                m_data.put("duration", json.getString("duration"));
                                m_data.put("summary", json.getString("summary"));
                                m_data.put("subtitle", json.getString("subtitle"));
                                m_data.put("description", json.getString("description"));
                                m_data.put("link", json.getString("link"));
                                m_data.put("author", json.getString("author"));
                                m_data.put("isplay", "" + 0);


                                audioList.add(m_data);

                                if (Main_AV.service != null) {
                                    // Each item also goes to Main_AV.service when it is set, in
                                    // the same order as the list.
                                    Main_AV.service.addToPlaylist(m_data);

                                }
                                // Overwritten for each item, so it ends as the id of the last one
                                // parsed.
                                lastId = json.getString("id");
                            }
                        }
                    }

                } catch (JSONException e) {
                    System.out.println("EXJSONException===" + e);
                }
            }
            try {
                // Any exception from dismissing the shared dialog is caught and printed.
                HoroscopeUtils.progressDialog.dismiss();

            } catch (Exception e) {

                e.printStackTrace();
            }
            sizeAfterLoad = audioList.size();
            adapter.notifyDataSetChanged();

            // The footer is removed first and added back below only when paging continues, so
            // these steps leave at most one copy.
            listView.removeFooterView(footerView);
            swipeRefreshLayout.setRefreshing(false);
            if (noDataFlag == 0) {
                // Paging starts only when the first page has more than seven items. With ten
                // items, loadedCount becomes 10, the footer shows and EndlessScrollListener
                // replaces any earlier scroll listener. With seven or fewer, an earlier listener
                // stays set but does nothing while loadedCount is 0.
                if (audioList.size() > 7) {
                    if (jsonArray != null) {
                        loadedCount = loadedCount + jsonArray.length();
                    }
                    adapter.notifyDataSetChanged();
                    listView.addFooterView(footerView);
                    listView.setOnScrollListener(new EndlessScrollListener());
                } else {
                    if (audioList != null) {
                        if (Main_AV.service != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            // For an empty list, network availability picks between the no-audio image and text
            // and the check-connection image and text, and the ListView is hidden.
            if (audioList.size() == 0) {
                empty_lay.setVisibility(View.VISIBLE);

                if (HoroscopeUtils.isNetworkAvailable(getActivity())) {
                    empty_img.setImageResource(R.drawable.music_not_fount);
                    empty_txt.setText("ஆடியோ தகவல் ஏதும் இல்லை");
                } else {
                    empty_img.setImageResource(R.drawable.no_data_icon);
                    empty_txt.setText("இணைய சேவையை சரிபார்க்கவும்...");

                }


                listView.setVisibility(View.GONE);
            } else {
                empty_lay.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Fetches the page after lastId and appends it; only EndlessScrollListener starts it.
     */
    private class NextPageTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient();
            JSONObject requestBody = new JSONObject();

            try {
                // lastId now holds the id of the last item in the list.
                requestBody.put("lastid", "" + lastId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = "";
            response = apiClient.postJson("https://audio.example/soundcloud/soundcload_json_new.php", requestBody);
            return "" + response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            System.out.println("load_filtter_below : Update===" + o);

            // Stays null when the response does not parse; the endReached check below relies on
            // this.
            JSONArray jsonArray = null;
            if (o != null) {
                try {
                    // Unlike on the first page, the list is not cleared here, so new items are
                    // appended.
                    jsonArray = new JSONArray(o.toString());
                    if (jsonArray.length() > 0) {
                        JSONObject json;
                        json = jsonArray.getJSONObject(0);


                        if (o.toString().replaceAll("\"", "").contains("status:No Data")) {
                            noDataFlag = 1;
                        } else {
                            noDataFlag = 0;
                            // Same field mapping as in FirstPageTask; a missing key stops the loop
                            // and keeps the items added before it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                json = jsonArray.getJSONObject(i);
                                HashMap<String, String> m_data = new HashMap<String, String>();

                                m_data.put("id", json.getString("id"));
                                m_data.put("title", json.getString("title"));
                                m_data.put("image", json.getString("image"));
                                m_data.put("url", json.getString("url"));
                                m_data.put("length", json.getString("length"));
                                m_data.put("type", json.getString("type"));
                                m_data.put("pubDate", json.getString("pubDate"));
                                m_data.put("duration", json.getString("duration"));
                                m_data.put("summary", json.getString("summary"));
                                m_data.put("subtitle", json.getString("subtitle"));
                                m_data.put("description", json.getString("description"));
                                m_data.put("link", json.getString("link"));
                                m_data.put("author", json.getString("author"));
                                m_data.put("isplay", "" + 0);

                                audioList.add(m_data);

                                if (Main_AV.service != null) {
                                    Main_AV.service.addToPlaylist(m_data);
                                }

                                lastId = json.getString("id");

                            }
                        }

                    }

                } catch (JSONException e) {
                    System.out.println("EXJSONException===" + e);
                }
            }

            sizeAfterLoad = audioList.size();

            listView.removeFooterView(footerView);
            swipeRefreshLayout.setRefreshing(false);
            // While noDataFlag is 1, loadedCount is left unchanged.
            if (noDataFlag == 0) {


                adapter.notifyDataSetChanged();
                if (jsonArray != null) {
                    loadedCount = loadedCount + jsonArray.length();
                    // The footer and listener come back only when exactly five items arrive. After
                    // 5 items, loadedCount grows by 5 and the footer returns. After 3, loadedCount
                    // still grows by 3, but the footer stays removed while the listener set
                    // earlier remains.
                    if (jsonArray.length() == 5) {
                        listView.setOnScrollListener(new EndlessScrollListener());
                        listView.addFooterView(footerView);
                    }
                }
            }
            // If a failed load added nothing, the user's next scroll to the end asks again; if a
            // parsed load added nothing, further scroll-triggered requests stop.
            if (jsonArray == null) {
                endReached = 2;
            } else if (sizeBeforeLoad == sizeAfterLoad) {
                endReached = 1;
            }
        }
    }

    // Loads the next page once the list is scrolled to its end
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a scroll the user starts re-arms a failed load, not the relayout that follows it.
            if (endReached == 2 && scrollState != SCROLL_STATE_IDLE) {
                // Resetting lastRequestCount lets the loadedCount check in onScroll pass again.
                endReached = 0;
                lastRequestCount = 0;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A request needs loadedCount above the value it had at the last request, so each
            // growth allows one request.
            if (loadedCount != 0) {
                if (loadedCount > lastRequestCount) {
                    // True when the last item is visible: with 10 items and 4 visible, this holds
                    // when the first visible item is 6.
                    if (firstVisibleItem == (totalItemCount - visibleItemCount)) {
                        // Recorded before endReached is checked, so a blocked request is not
                        // retried until loadedCount grows or lastRequestCount is reset.
                        lastRequestCount = loadedCount;

                        if(endReached==0){
                            try {
                                new NextPageTask().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // Recorded after execute returns but before onPostExecute runs, since both
                        // happen on the main thread; it is recorded even when endReached blocks
                        // the request.
                        sizeBeforeLoad = audioList.size();
                    }
                }
            }
        }
    }
}
