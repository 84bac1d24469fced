/*
 * Builds the store's home tab as a vertical stack of blocks inside the blocks layout, from replies
 * to home.php with link=home. onCreateView wires the retry button and swipe-to-refresh to reload,
 * then calls loadHomeData. loadHomeData posts link, last_id and user_id on a background thread,
 * puts the reply in a one-slot array and signals ResponseHandler on the caller's looper. Each add*
 * method inflates one block and appends it: image sliders through ImageSliderAdapter, and titled
 * horizontal rows through addRow, backed by book, category, offer or publisher adapters fed by
 * rows(). SideMenu and CartCounter pass menu items and badge updates to the host only when it
 * implements the matching listener.
 */
package app.booklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import adapter.BookAdapter;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.BookListAdapter;
import app.bookstore.ui.CategoryAdapter2;
import app.bookstore.ui.ImageSliderAdapter;
import app.bookstore.ui.OfferAdapter;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;
import brinoria.book.store.library.custom_views.BrinoriaBookStore_ScrollViewExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import listeners.CartBadgeListener;
import listeners.MenuItemsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's home tab: the blocks of home.php (link=home), paged by lastId as the scroll view
 * reaches its end; FirstLoadTask builds them through the add* methods.
 */
public class HomeFragment extends Fragment {

    /** Hands the side menu on to the host's drawer. */
    class SideMenu {
        /**
         * Does nothing when the host does not implement MenuItemsListener.
         */
        void setItems(ArrayList items) {
            if (activity instanceof MenuItemsListener) {
                ((MenuItemsListener) activity).addMoreMenuItems(items);
            }
        }
    }

    /** Shows the stored cart count on the host's badge. */
    class CartCounter {
        void update() {
            // Without CartBadgeListener on the host, a cart change shows no badge update.
            if (activity instanceof CartBadgeListener) {
                ((CartBadgeListener) activity).updateCartBadge();
            }
        }
    }

    Activity activity;
    Context context;
    /**
     * Sent as last_id; "0" asks for the first page, and reload resets it.
     */
    String lastId = "0";
    /**
     * Reset to 0 by reload, together with lastId.
     */
    int currentId;
    String TAG = "dragon_test";
    String errorTag = "HomeFragment Exception : ";
    /**
     * Cleared by reload, so a reload does not collect the same menu items twice.
     */
    ArrayList sideMenuItems = new ArrayList();
    SideMenu sideMenuAdapter = new SideMenu();
    PrefsHelper prefs = new PrefsHelper();
    CartCounter cartCounter = new CartCounter();
    BrinoriaBookStore_ScrollViewExt scrollView;
    LinearLayout blocks;
    View progressBar;
    AnimationDrawable loader;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    View retryButton;
    /**
     * Set true by loadHomeData; a swipe refresh is ignored while it is true.
     */
    boolean isLoading;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.brinoria_book_store_home_fragment_lay, container, false);
        activity = requireActivity();
        context = activity;
        scrollView = view.findViewById(IdRes.scroll_veiw);
        blocks = view.findViewById(IdRes.home_blocks);
        progressBar = view.findViewById(IdRes.progress_lay);
        loader = (AnimationDrawable) ((ImageView) view.findViewById(IdRes.img_loading)).getDrawable();
        refreshLayout = view.findViewById(IdRes.swipe_refresh);
        emptyText = view.findViewById(IdRes.empty_txttt);
        retryButton = view.findViewById(IdRes.retry_but);
        // Retry starts from the first page, dropping every block already shown.
        retryButton.setOnClickListener(v -> reload());
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once; progressBar and loader show the request
            // instead.
            refreshLayout.setRefreshing(false);
            if (!isLoading) {
                reload();
            }
        });
        loadHomeData();
        return view;
    }

    /** Starts again from the first page. */
    void reload() {
        // Old blocks are removed first, so the new first page is not stacked under the previous
        // one.
        blocks.removeAllViews();
        sideMenuItems.clear();
        lastId = "0";
        currentId = 0;
        loadHomeData();
    }

    /** Asks for the blocks after lastId; ResponseHandler hands the reply to FirstLoadTask. */
    void loadHomeData() {
        showRetry(false);
        showNoData(false);
        // When offline, showNoData shows the no-internet text with the retry button and no request
        // is made.
        if (!BookStoreUtils.isNetworkAvailable(context)) {
            showNoData(true);
            return;
        }
        isLoading = true;
        refreshLayout.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        loader.start();
        // A lambda may only capture effectively final locals, so the reply comes back through this
        // one-element array.
        final String[] responses = new String[1];
        final ResponseHandler handler = new ResponseHandler(this, Looper.myLooper(), responses);
        final String userId = prefs.getString(context, "books_user_id");
        // lastId is copied before the thread starts, so the request keeps the page it was asked
        // for.
        final String from = lastId;
        new Thread(() -> {
            try {
                responses[0] = new ApiClient().post(BookStoreUtils.homeUrl, new JSONObject()
                        .put("link", "home").put("last_id", from).put("user_id", userId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message is sent even after a JSONException, in which case responses[0] is still
            // null.
            handler.sendEmptyMessage(0);
        }).start();
    }

    void showRetry(boolean show) {
        // showRetry and showNoData share emptyText and retryButton; loadHomeData hides both, and
        // the later call decides the text, which then stays hidden.
        emptyText.setText(Messages.serverNotRes);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showNoData(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void addSlider(String content) throws JSONException {
        // Inflating against blocks without attaching gives the slider blocks' layout params;
        // addView then appends it after the blocks already shown.
        View slider = LayoutInflater.from(context).inflate(LayoutIds.brinoria_book_store_slider_layout, blocks, false);
        ((ViewPager) slider.findViewById(IdRes.view_pager)).setAdapter(new ImageSliderAdapter(context, rows(content)));
        blocks.addView(slider);
    }

    void addModule(String title, String appUrl, String content) throws JSONException {
        // The BookAdapter's cart callback is cartCounter::update, so adding a book from a home row
        // refreshes the host's badge.
        addRow(title, appUrl, new BookAdapter(context, rows(content), cartCounter::update));
    }

    /** One product's banner, shown as a one-page slider. */
    void addSingleProductAd(String content) throws JSONException {
        // The banner rows go through the same ViewPager block as a slider.
        addSlider(content);
    }

    void addCategorySlider(String type, String title, String typeid, String content) throws JSONException {
        // Category rows get an empty appUrl, so their title does not respond to taps.
        addRow(title, "", new CategoryAdapter2(context, title, rows(content)));
    }

    void addOfferZone(String appUrl, String title, String offerImg, String content) throws JSONException {
        addRow(title, appUrl, new OfferAdapter(context, rows(content)));
    }

    void addPublisherSlider(String type, String title, String typeid, String content) throws JSONException {
        addRow(title, "", new BookListAdapter(context, type, rows(content)));
    }

    /** A titled horizontal row; a title with a link opens it. */
    void addRow(String title, String appUrl, RecyclerView.Adapter adapter) {
        View module = LayoutInflater.from(context).inflate(LayoutIds.brinoria_book_store_module_layout, blocks, false);
        TextView titleText = module.findViewById(IdRes.title_txt);
        titleText.setText(title);
        if (appUrl.length() != 0) {
            titleText.setOnClickListener(v -> {
                // The title is stored under "books_title" before the link is followed, as a book
                // tap in BookAdapter does.
                prefs.putString(context, "books_title", title);
                BookStoreUtils.handleBooksUri(context, appUrl);
            });
        }
        RecyclerView list = module.findViewById(IdRes.recyclerView);
        // Each block gets its own horizontal LinearLayoutManager; a layout manager cannot be
        // shared between RecyclerViews.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        blocks.addView(module);
    }

    /** A block's content (JSON text of an array of objects) as one map of strings per object. */
    static ArrayList rows(String content) throws JSONException {
        ArrayList rows = new ArrayList();
        // Text that is not a JSON array throws JSONException here, and every add* method passes it
        // on to its caller.
        JSONArray array = new JSONArray(content);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns non-string values into text, so a number 1 becomes "1", the form
                // BookAdapter's "1".equals checks compare against.
                map.put(key, object.getString(key));
            }
            rows.add(map);
        }
        // An empty array gives an empty list, so the block is added but shows no items.
        return rows;
    }
}
