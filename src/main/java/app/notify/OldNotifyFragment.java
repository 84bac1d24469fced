/*
 * Shows a paged list of older posts fetched from a server. The first load and pull-to-refresh call
 * loadNotifications, and scrolling to the bottom calls loadMoreNotifications with a footer
 * spinner. Both post the current lastUid on a worker thread, parse the JSON array into
 * NotifyItems, advance lastUid and totalCount, and send the page through a Handler to the UI
 * thread. There the page is appended to items and NotifyAdapter is notified. Tapping a card opens
 * old_Activity with that item's id, title and image URL when a network is available.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.old_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldNotifyFragment extends Fragment {

    private ListView listView;
    private NotifyAdapter adapter;

    /**
     * Backing list for NotifyAdapter; pages are only ever appended, inside the handlers'
     * handleMessage.
     */
    private List<NotifyItem> items = new ArrayList<NotifyItem>();
    /**
     * Holds the totalCount value at which the last load-more was triggered, so a further load
     * starts only after a page has raised totalCount above it.
     */
    int pageMark=0;
    PrefsHelper helper = new PrefsHelper();
    /**
     * Running number of entries received across all responses; it stays 0 until a non-empty page
     * arrives.
     */
    int totalCount=0;
    ProgressBar footerProgress;
    SwipeRefreshLayout swipeRefresh;

    /**
     * uid of the last entry parsed, sent as the uid parameter so each request continues after it;
     * 0 for the first request.
     */
    int lastUid=0;


    public OldNotifyFragment() { super();}
    public static Fragment newInstance() {
        return new OldNotifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_oldnoti, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        listView = rootView.findViewById(R.id.list);

        adapter = new NotifyAdapter();
        listView.setAdapter(adapter);


        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Posted so it runs once the view is attached and laid out, letting the spinner show while
        // the first page loads.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadNotifications();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetch fresh notification data from server
                loadNotifications();
            }
        });

        // Created once and reused: it is added as a footer when a load-more starts and removed
        // when that page arrives.
        footerProgress = new ProgressBar(getActivity());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No action needed here
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: the first page returns 20, so totalCount is 20 and pageMark is 0.
                // Reaching the bottom sets pageMark to 20 and loads more. A second page of 20
                // makes totalCount 40 > 20, so the next bottom reach loads again. An empty page
                // leaves totalCount equal to pageMark, which stops further loads.
                if (totalCount!=0) {
                    if (totalCount > pageMark) {
                        // True only when the last adapter row is visible and its bottom edge lies
                        // within the list's height, i.e. the list is scrolled fully down.
                        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                            pageMark = totalCount; // Update the page mark
                            // Fetch more data here and add it to your list

                           listView.addFooterView(footerProgress);
                            loadMoreNotifications();

                        }
                    }
                }
            }
        });

        return rootView;
    }


    /**
     * Fetches the page after lastUid on a worker thread, then appends it to items and stops the
     * refresh spinner on the UI thread.
     */
    public void loadNotifications() {
        // Bound to the calling thread's looper, which is the UI thread when called from the view
        // callbacks. Nothing is updated if the fragment has been detached by then.
        final Handler epispode_handler = new Handler(Looper.myLooper()) {
            // Stops the pull-to-refresh spinner that the initial post or a swipe turned on.
            private void updateUi() {
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);

            }
            @Override
            public void handleMessage(Message message) {
                // The page parsed off the UI thread joins the adapter's list here, on the UI thread.
                items.addAll((List<NotifyItem>) message.obj);
                Runnable runnable = ( ) -> updateUi();
                if (getActivity() != null) {
                    requireActivity().runOnUiThread(runnable);
                }
            }
        };
        Thread t = new Thread() {
            @Override
            public void run() {
                // Starts empty so that, if the request or parsing throws, whatever was parsed so
                // far is still sent and the spinner is still cleared.
                List<NotifyItem> page = new ArrayList<NotifyItem>();
                try {
                    System.out.println("feedback_update_thread starts");
                    ApiClient api = new ApiClient();
                    JSONObject postDataParams = new JSONObject();
                    try {
                        // lastUid is not reset here, so a swipe refresh asks for entries after the
                        // last loaded one and appends them rather than reloading from the start.
                        postDataParams.put("uid", lastUid+"");
                        postDataParams.put("app", "tc");
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    String response = api.post("https://www.server.example/oldpost/getpost.php", postDataParams);
                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        System.out.println("Update===" + response );
                        // Counts every entry in the response; the scroll listener compares this
                        // against pageMark.
                        totalCount = totalCount + jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotifyItem item =  new NotifyItem();
                            String title ="";
                            try {
                                // Titles arrive URL-encoded; for example "a%20b" or "a+b" decodes
                                // to "a b". If decoding fails, the title stays empty.
                                title = URLDecoder.decode(jsonObject.getString("title"), "UTF-8");
                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
                            }
                            item.setTitle(title);
                            item.setImageUrl(jsonObject.getString("imgurl"));
                            item.setId(jsonObject.getInt("uid"));
                            // Overwritten for each entry, so after the loop it holds the uid of
                            // the array's last element, in the order the server returned them.
                            lastUid=jsonObject.getInt("uid");
                            page.add(item);
                        }


                    }catch (JSONException e2) {
                    }
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }
                // Hands the page to the handler as the message object; handleMessage casts it back
                // to List<NotifyItem>.
                epispode_handler.obtainMessage(0, page).sendToTarget();
            }
        };
        t.start();
    }

    /**
     * Sends the same request and parses the same way as loadNotifications. The difference is that
     * its UI step removes the footer spinner instead of the refresh spinner.
     */
    public void loadMoreNotifications() {
        final Handler epispode_handler = new Handler(Looper.myLooper()) {
            private void updateUi() {
               // Removes the footer added by the scroll listener, so a later bottom reach can add
               // it again.
               listView.removeFooterView(footerProgress);
                adapter.notifyDataSetChanged();

            }
            @Override
            public void handleMessage(Message message) {
                // The page parsed off the UI thread joins the adapter's list here, on the UI thread.
                items.addAll((List<NotifyItem>) message.obj);
                Runnable runnable = ( ) -> updateUi();
                if (getActivity() != null) {
                    requireActivity().runOnUiThread(runnable);
                }
            }
        };
        Thread t = new Thread() {
            @Override
            public void run() {
                List<NotifyItem> page = new ArrayList<NotifyItem>();
                try {
                    System.out.println("feedback_update_thread starts");
                    ApiClient api = new ApiClient();
                    JSONObject postDataParams = new JSONObject();
                    try {
                        postDataParams.put("uid", lastUid+"");
                    postDataParams.put("app", "tc");
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    String response = api.post("https://www.server.example/oldpost/getpost.php", postDataParams);
                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        System.out.println("Update===" + response );
                        totalCount = totalCount + jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotifyItem item = new NotifyItem();
                            String title ="";
                            try {
                                title = URLDecoder.decode(jsonObject.getString("title"), "UTF-8");
                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
                            }
                            item.setTitle(title);
                            item.setImageUrl(jsonObject.getString("imgurl"));
                            item.setId(jsonObject.getInt("uid"));
                            lastUid=jsonObject.getInt("uid");
                            page.add(item);
                        }


                    }catch (JSONException e2) {
                    }
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }
                epispode_handler.obtainMessage(0, page).sendToTarget();
            }
        };
        t.start();
    }

    /**
     * Binds items directly, so getCount reflects every page appended so far.
     */
    public class NotifyAdapter extends BaseAdapter {

        // Last position bound in getView
        private int selectedPosition = ListView.INVALID_POSITION;

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position serves as the id; the post's uid is carried separately in the item
            // and in the title tag.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fetched on the first bind and reused for every later row.
            if (inflater == null) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            int thisPosition = position;                 // <-- capture

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notify_item2, null);
            }
            CardView cvOrder = convertView.findViewById(R.id.cv_note);

            // A new listener is set on each bind, replacing the one left from the row's previous
            // position when convertView is reused.
            cvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network the activity is not opened and a fixed message is shown as
                    // a toast instead.
                    if (HoroscopeUtils.isNetworkAvailable(getActivity())) {
                        try {
                            // Looked up at click time with the position captured when this row was
                            // last bound.
                            NotifyItem clickedItem = items.get(thisPosition);

                            Intent intent = new Intent(getActivity(), old_Activity.class);
                            intent.putExtra("idd", clickedItem.getId());
                            intent.putExtra("title", clickedItem.getTitle());
                            intent.putExtra("image_url",clickedItem.getImageUrl());
                            startActivity(intent);
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                    } else {
                        HoroscopeUtils.showToast(getActivity(), "\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baa\u0bcd\u0baa\u0bc8 \u0b9a\u0bb0\u0bbf\u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd");
                    }
                }
            });




            ImageView image_icon = (ImageView) convertView.findViewById(R.id.cunt);
            TextView titleView = (TextView) convertView.findViewById(R.id.textView1);
            NotifyItem item = items.get(position);
            // Loads the image asynchronously into the reused view, showing the logo while loading
            // and if the load fails.
            Glide.with(getActivity()).load(item.getImageUrl()).centerCrop().placeholder(R.drawable.rasi_logo).error(R.drawable.rasi_logo).into(image_icon);
            titleView.setText(item.getTitle());
            // The uid is stored as a string tag on the title view alongside its text.
            titleView.setTag(item.getId()+"");
            selectedPosition = position;

            return convertView;
        }
    }


}
