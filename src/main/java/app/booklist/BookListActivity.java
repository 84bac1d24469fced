/*
 * Shows one list tab whose kind, listType, comes from the Fragment arguments and is sent as "link"
 * in each post to BookStoreUtils.homeUrl. onCreateView finds the views, makes sure fav_table
 * exists for BookAdapter's guest wishlist, wires swipe-to-refresh to clear the rows and start
 * again from "0", and runs the first load. load posts link, last_id and user_id on a background
 * thread, puts the reply in a one-slot array and signals ListLoadHandler on the calling thread's
 * looper. The loading flag, the disabled refresh and the running spinner mark a request in flight.
 */
package app.booklist;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.BookAdapter;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.CategoryAdapter;
import app.bookstore.ui.CategoryListAdapter;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;

import listeners.CartBadgeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list tab of the store's home (a Fragment, whatever its name): categories, new arrivals,
 * offers, authors or publishers, by listType, paged by the count of rows shown (lastId).
 */
public class BookListActivity extends Fragment {

    Activity hostActivity;
    Context context;
    String listType;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    BookAdapter bookAdapter;
    CategoryListAdapter categoryListAdapter;
    /**
     * Raw list shared with whichever adapter shows the rows; a refresh clears it in place.
     */
    ArrayList items = new ArrayList();
    /**
     * Sent as last_id; "0" asks for the first page, and a refresh resets it to that.
     */
    String lastId = "0";
    PrefsHelper prefs = new PrefsHelper();
    SQLiteDatabase database;
    /** Passes a cart change on to the home's cart badge. */
    BookAdapter.CartListener cartListener = () -> {
        if (hostActivity instanceof CartBadgeListener) {
            ((CartBadgeListener) hostActivity).updateCartBadge();
        }
    };
    String tag = "dragon_test";
    String logPrefix = "BookListActivity Exception : ";
    View progressLayout;
    AnimationDrawable progressAnimation;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    /**
     * Set true by load; the refresh listener checks it, so a pull during a request does not clear
     * items while that request is running.
     */
    boolean loading;
    int visibleItemCount, totalItemCount, pastVisibleItems, loadMoreState;

    /**
     * listType goes into the arguments Bundle, which Android keeps when it recreates the Fragment,
     * and onCreateView reads it back with requireArguments.
     */
    public static BookListActivity newInstance(String listType) {
        BookListActivity fragment = new BookListActivity();
        Bundle args = new Bundle();
        args.putString("listType", listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.brinoria_book_store_category_fragment_lay, container, false);
        hostActivity = requireActivity();
        context = hostActivity;
        listType = requireArguments().getString("listType");
        // onCreateView can run again for the same Fragment instance when its view is rebuilt, so
        // an open database is reused rather than opened a second time.
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase("fav_db", Context.MODE_PRIVATE, null);
        }
        // "if not exists" makes this a no-op after the first run; BookAdapter's guest wishlist
        // inserts and deletes depend on this table.
        database.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        recyclerView = view.findViewById(IdRes.recyclerView);
        progressLayout = view.findViewById(IdRes.progress_lay);
        // The img_loading image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        progressAnimation = (AnimationDrawable) ((ImageView) view.findViewById(IdRes.img_loading)).getDrawable();
        refreshLayout = view.findViewById(IdRes.swipe_refresh);
        emptyText = view.findViewById(IdRes.empty_txttt);
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe layout's own spinner is hidden at once; progressLayout shows the load
            // instead.
            refreshLayout.setRefreshing(false);
            if (!loading) {
                items.clear();
                lastId = "0";
                load();
            }
        });
        load();
        return view;
    }

    /** The next page, after the rows shown; ScrollListener asks for it at the list's end. */
    void loadMore() {
        load();
    }

    void load() {
        showErrorView(false);
        // When offline no request is made and loading stays false, so a later pull can try again.
        if (!BookStoreUtils.isNetworkAvailable(context)) {
            showNoInternetView(true);
            return;
        }
        loading = true;
        refreshLayout.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.start();
        // A lambda may only capture effectively final locals, so the background thread hands the
        // reply over through this one-element array.
        final String[] responses = new String[1];
        // The handler is bound to the looper of the thread calling load, the UI thread for both
        // onCreateView and the refresh listener, so the reply is handled where views may be
        // touched.
        final ListLoadHandler handler = new ListLoadHandler(this, Looper.myLooper(), responses);
        final String userId = prefs.getString(context, "books_user_id");
        // lastId is copied before the thread starts, so the request keeps the value it had at this
        // moment.
        final String from = lastId;
        new Thread(() -> {
            try {
                responses[0] = new ApiClient().post(BookStoreUtils.homeUrl, new JSONObject()
                        .put("link", listType).put("last_id", from).put("user_id", userId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message is sent whether or not the post ran; after a JSONException, responses[0]
            // is still null.
            handler.sendEmptyMessage(0);
        }).start();
    }

    void showErrorView(boolean show) {
        // showErrorView and showNoInternetView share emptyText, so whichever ran last decides its
        // text.
        emptyText.setText(Messages.noBooksFound);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showNoInternetView(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
