/*
 * Shows a list of notices fetched as a JSON array from a remote endpoint and lets the user open
 * one in a web view screen. Loading starts from onCreateView when the network is up, from a swipe
 * refresh, or from the scroll listener once the last row is fully on screen. Both loader tasks
 * send lastId, append the parsed rows to items and notify the adapter. totalCount and
 * previousCount together limit the scroll listener to one page request per batch received.
 */
package app.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.Webview_Activity_vasthu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private List items = new ArrayList();
    private ColorPalette palette = ColorPalette.DEFAULT;
    private ListView listView;
    private NotificationAdapter adapter;
    RelativeLayout emptyLayout;
    ProgressBar footerProgress;
    SwipeRefreshLayout refreshLayout;

    /**
     * lastId is the id of the most recently parsed row and is sent as last_id; totalCount sums the
     * rows received; previousCount is totalCount as of the last load-more trigger.
     */
    int lastId, totalCount, previousCount;
    PrefsHelper prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_oldnoti1, container, false);
        prefs = new PrefsHelper();
        Toolbar toolbar=(Toolbar)rootView.findViewById(R.id.app_bar);
        toolbar.setVisibility(View.GONE);
        emptyLayout = rootView.findViewById(R.id.empty_lay);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        listView = rootView.findViewById(R.id.list);
        // The adapter is given the items list itself, so after an append notifyDataSetChanged is
        // enough to redraw.
        adapter = new NotificationAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        ImageView im=(ImageView)rootView.findViewById(R.id.imgg);
        TextView  tv=(TextView) rootView.findViewById(R.id.txtt);
        im.setImageResource(R.drawable.no_data_icon);
        tv.setText("இணையதள சேவையை சரிபார்க்கவும் ");

        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Only visibility depends on the network check here; when offline nothing loads until the
        // user swipes to refresh.
        if (HoroscopeUtils.isNetworkAvailable(getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Posted so that setRefreshing and the load run from the UI message queue after
            // onCreateView has returned the view.
            refreshLayout.post( new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing( true );
                    loadData();
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // A swipe calls loadData with the current lastId, so its results are appended to the
        // existing rows; the list is not cleared.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });


        // Created once, added as the list footer while a LoadMoreTask runs, and removed by that
        // task when it finishes.
        footerProgress = new ProgressBar(getContext());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No action required here.
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Trace: a first batch of 10 rows leaves totalCount 10 and previousCount 0, so
                // when the last row is fully visible previousCount becomes 10 and one LoadMoreTask
                // starts. Later scroll events fail 10 > 10 until that task adds rows, and an empty
                // batch leaves totalCount at 10, which stops paging. Lists of 5 rows or fewer
                // never page.
                if (items.size() > 5) {
                    if (totalCount != 0) {
                        if (totalCount > previousCount) {
                            // Load the next page once the last row is fully visible.
                            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                                    listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                                // Set before the task starts, so scroll events fired while it runs
                                // do not start a second request.
                                previousCount = totalCount;
                                listView.addFooterView(footerProgress);
                                new LoadMoreTask().execute();
                            }
                        }
                    }
                }
            }
        });


        return rootView;
    }

    /**
     * The visibility switch follows the network check, but the task is started either way.
     */
    public void loadData() {
        if (HoroscopeUtils.isNetworkAvailable(getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        new LoadNotificationsTask().execute();
    }

    /**
     * Binds each NotifyItem to a row with a numbered badge and its title; a tap opens
     * Webview_Activity_vasthu for that row.
     */
    public class NotificationAdapter extends BaseAdapter{
        private Activity activity;
        private LayoutInflater inflater;
        private List items;
        private int selectedPosition = -1;

        public NotificationAdapter(Activity activity, List items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView is reused, so its click listener and views are reset on each call
         * for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.notify_item1_vasthu, null);
            LinearLayout contentLayout= (LinearLayout)convertView.findViewById(R.id.content_lay);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the fragment's list, the same object this adapter holds, at the
                        // position captured when the row was bound; any exception is printed and
                        // the tap is ignored.
                        NotifyItem item= (NotifyItem) getItems(NotificationFragment.this).get(position);

                        Intent intent= new Intent(getActivity(), Webview_Activity_vasthu.class);

                        intent.putExtra("title", ""+item.getTitle());
                        // The message extra carries the item's imageUrl, which the loaders fill
                        // from the description field of the response.
                        intent.putExtra("message", ""+item.getImageUrl());
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            TextView textView = (TextView)convertView.findViewById(R.id.textView1);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.cunt);
            // The badge text is position + 1, so the first row reads 1; its colour comes from
            // pickColor on each bind.
            int color = getPalette(NotificationFragment.this).pickColor();
            String name = ""+(position+1);
            Drawable drawable = TextDrawableFactory.builder().build(name, color,15);
            imageView.setImageDrawable(drawable);
            textView.setTag(position);
            final NotifyItem holder = (NotifyItem) items.get(position);
            textView.setText(holder.getTitle());
            // Replaces the position tag set above, leaving the item id as a string.
            textView.setTag("" + holder.getId());
            selectedPosition = position;

            return convertView;
        }


    }
    /**
     * Fetches the batch after lastId: the request runs in doInBackground off the UI thread, and
     * parsing runs in onPostExecute on it.
     */
    private class LoadNotificationsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            String url = "https://api.example/admin/vasthu/getdata.php";

            ApiClient apiClient = new ApiClient();
            JSONObject object = new JSONObject();
            try {
                // lastId is 0 until a row has been parsed and is sent as text, for example last_id
                // "0" on the first request.
                object.put("last_id",""+lastId);
                object.put("action","getdata");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Concatenating with the empty string turns a null reply into the text null, which
            // fails to parse as an array and falls into the catch in onPostExecute.
            return ""+apiClient.sendRequest(url,object);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            System.out.println(" date_load : Update===" + result);
            try {
                JSONArray c = new JSONArray(""+result);
                System.out.println("c===" + result);

                // totalCount grows by the full array length before any row is read; a row missing
                // title, description or id stops the loop with earlier rows kept. Example: 10
                // entries whose fourth lacks id add 10 to totalCount but only 3 rows.
                totalCount += c.length();
                for (int i = 0; i < c.length(); i++) {
                    JSONObject object = c.getJSONObject(i);
                    NotifyItem item = new NotifyItem();
                    item.setTitle(object.getString("title"));
                    item.setImageUrl(object.getString("description"));
                    item.setId(object.getInt("id"));
                    // Entries are read in array order, so lastId ends as the id of the last entry
                    // parsed, not necessarily the largest.
                    lastId=object.getInt("id");
                    getItems(NotificationFragment.this).add(item);
                }

            } catch (JSONException ex) {

            }

            // Reached after a parse failure too, since the catch swallows it, so the refresh
            // indicator is cleared.
            getAdapter(NotificationFragment.this).notifyDataSetChanged();
            refreshLayout.setRefreshing( false );

        }
    }

    /**
     * Sends the same request and parses the same way as LoadNotificationsTask, then also removes
     * the footer spinner that onScroll added.
     */
    private class LoadMoreTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            String url = "https://api.example/admin/vasthu/getdata.php";
            ApiClient apiClient = new ApiClient();
            JSONObject object = new JSONObject();
            try {
                object.put("last_id",""+lastId);
                object.put("action","getdata");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ""+apiClient.sendRequest(url,object);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            System.out.println(" date_load : Update===" + result);
            try {

                JSONArray c = new JSONArray(""+result);
                System.out.println("c===" + result);

                totalCount += c.length();
                for (int i = 0; i < c.length(); i++) {
                    JSONObject object = c.getJSONObject(i);
                    NotifyItem item = new NotifyItem();
                    item.setTitle(object.getString("title"));
                    item.setImageUrl(object.getString("description"));
                    item.setId(object.getInt("id"));
                    lastId=object.getInt("id");

                    getItems(NotificationFragment.this).add(item);
                }

            } catch (JSONException ex) {
            }
            getAdapter(NotificationFragment.this).notifyDataSetChanged();
            refreshLayout.setRefreshing( false );

            getListView(NotificationFragment.this).removeFooterView(footerProgress);
        }



    }

    /**
     * These static accessors let the inner adapter and tasks reach the fragment's private fields.
     */
    static NotificationAdapter getAdapter(NotificationFragment notificationFragment) {
        return notificationFragment.adapter;
    }

    static ListView getListView(NotificationFragment notificationFragment) {
        return notificationFragment.listView;
    }

    static ColorPalette getPalette(NotificationFragment notificationFragment) {
        return notificationFragment.palette;
    }

    static List getItems(NotificationFragment notificationFragment) {
        return notificationFragment.items;
    }
}
