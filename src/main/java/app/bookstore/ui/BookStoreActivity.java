package app.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

/**
 * The store actions of the book rows on a screen (it is no Activity itself): puts a book into the
 * signed-in user's cart or wishlist, or takes it out of the wishlist, on the server.
 * AddToCartHandler and WishHandler report the reply on the screen's UI thread; a screen that
 * updates its own row hands send() its own handler.
 */
public class BookStoreActivity {

    /** Told after a book went into the cart, once global_cart_count holds the new count. */
    public interface MenuListener {
        void onCartCountChanged();
    }

    final Activity activity;
    final Context context;
    final PrefsHelper prefs = new PrefsHelper();
    final MenuListener menuListener;
    final String logTag = "dragon_test";
    final String className = "BookStoreActivity : ";

    public BookStoreActivity(Activity activity, MenuListener menuListener) {
        this.activity = activity;
        this.context = activity;
        this.menuListener = menuListener;
    }

    public void addToCart(String bookId) {
        send("add_to_cart", bookId, responses -> new AddToCartHandler(this, Looper.myLooper(), responses));
    }

    /** Mode 1 adds the book to the wishlist; any other mode removes it. */
    public void addOrRemoveWish(String bookId, int mode) {
        send(mode == 1 ? "add_wishlist" : "remove_wishlist", bookId,
                responses -> new WishHandler(this, Looper.myLooper(), responses, mode));
    }

    /** Posts {action, user_id, bookid}; the handler made for the reply slot is told when it is in. */
    public void send(String action, String bookId, Function<String[], Handler> handlerFor) {
        BookStoreUtils.createProgressDialog(context, Messages.loadingMessage, false).show();
        String[] responses = {""};
        Handler handler = handlerFor.apply(responses);
        String userId = prefs.getString(context, "books_user_id");
        new Thread(() -> {
            try {
                responses[0] = new ApiClient().post(BookStoreUtils.dataUrl, new JSONObject()
                        .put("action", action).put("user_id", userId).put("bookid", bookId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }).start();
    }
}
