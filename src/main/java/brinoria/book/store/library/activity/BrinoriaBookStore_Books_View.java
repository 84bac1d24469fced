/*
 * Shows one book's details and handles adding that book to the cart. onCreate binds the views,
 * fills the cart badge from prefs and calls loadDetails. loadDetails posts the user id to the
 * single-book URL on a background thread and passes the reply to BookDetailsHandler on the calling
 * thread's looper. The cart button reads cartStatus and bookId, which setCartStatus and setBookId
 * change. It opens the cart, sends a guest to sign-in, or calls addToCart, whose reply goes to
 * CartAddHandler. onResume refreshes the badge and reloads the details when
 * BookStoreUtils.cartRefreshRequired has been set elsewhere.
 */
package brinoria.book.store.library.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.ZoomImagePagerAdapter;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import brinoria.book.store.library.custom_views.autoimageslider.SliderView;
import brinoria.book.store.library.custom_views.autoimageslider.SliderViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book's details, for the link stored in pref "app_url" (its part after ".php?"). A signed-in user adds the book to the cart here; anyone else signs in first.
 * Extras: via_deeplink (back opens the main app), callFrom (set when opened from an order: the
 * buy bar stays hidden).
 */
public class BrinoriaBookStore_Books_View extends AppCompatActivity {

    TextView titleText, discountText, discountAmountText, bookAmountText, publisherText, authorText,
            pagesText, widthText, heightText, thicknessText, weightText, editionText, publishedYearText,
            contactText, readMoreText, cartButton, cartCountText, noDataText;
    View discountLayout, publisherLayout, authorLayout, pagesLayout, widthLayout, heightLayout,
            thicknessLayout, weightLayout, editionLayout, publishedYearLayout, sampleImagesLayout,
            actionLayout, progressLayout;
    WebView descriptionWebView;
    NestedScrollView scrollView;
    SliderView imageSlider;
    AnimationDrawable progressAnimation;
    /**
     * Starts as an empty array, so opening the samples before any details arrive gives a pager
     * with zero pages instead of a null array.
     */
    String[] sampleImages = new String[0];
    String discountAmount = "";
    String bookAmount = "";
    String bookId = "";
    /**
     * Empty until setCartStatus is called; onCartClick treats only "0" as not in the cart, so both
     * this empty start value and "1" open the cart.
     */
    String cartStatus = "";
    String tag = "dragon_test";
    String logPrefix = "Books_View Exception : ";
    /**
     * True whenever the callFrom extra is present, whatever its text.
     */
    boolean hideActionLayout;
    boolean viaDeeplink;
    PrefsHelper sharedPreference = new PrefsHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_books_view);
        viaDeeplink = getIntent().getBooleanExtra("via_deeplink", false);
        hideActionLayout = getIntent().getStringExtra("callFrom") != null;
        // A link from outside the store may open this screen first; the sign-in that its add to
        // cart starts reads the guests' wishlist table, which the store's entries create.
        SQLiteDatabase favDb = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        favDb.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        favDb.close();

        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        titleText = findViewById(IdRes.title_txt);
        discountText = findViewById(IdRes.discount_txt);
        discountAmountText = findViewById(IdRes.discount_am);
        bookAmountText = findViewById(IdRes.book_amount);
        publisherText = findViewById(IdRes.publisher_txt);
        authorText = findViewById(IdRes.author_txt);
        pagesText = findViewById(IdRes.pages_txt);
        widthText = findViewById(IdRes.width_txt);
        heightText = findViewById(IdRes.height_txt);
        thicknessText = findViewById(IdRes.thickness_txt);
        weightText = findViewById(IdRes.weight_txt);
        editionText = findViewById(IdRes.edition_txt);
        publishedYearText = findViewById(IdRes.published_txt);
        contactText = findViewById(IdRes.contact_txt);
        readMoreText = findViewById(IdRes.read_more_txt);
        cartButton = findViewById(IdRes.cart_but);
        cartCountText = findViewById(IdRes.cart_count);
        noDataText = findViewById(IdRes.empty_txttt);
        discountLayout = findViewById(IdRes.discount_lay);
        publisherLayout = findViewById(IdRes.publisher_lay);
        authorLayout = findViewById(IdRes.author_lay);
        pagesLayout = findViewById(IdRes.pages_lay);
        widthLayout = findViewById(IdRes.width_lay);
        heightLayout = findViewById(IdRes.height_lay);
        thicknessLayout = findViewById(IdRes.thickness_lay);
        weightLayout = findViewById(IdRes.weight_lay);
        editionLayout = findViewById(IdRes.edition_lay);
        publishedYearLayout = findViewById(IdRes.published_lay);
        sampleImagesLayout = findViewById(IdRes.view_sample_txt);
        actionLayout = findViewById(IdRes.bottom_lay);
        progressLayout = findViewById(IdRes.progress_lay);
        descriptionWebView = findViewById(IdRes.webView);
        scrollView = findViewById(IdRes.scroll_veiw);
        imageSlider = findViewById(IdRes.imageSlider);
        // The loading image's drawable must be an AnimationDrawable or this cast throws;
        // loadDetails starts the animation.
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();

        cartButton.setOnClickListener(v -> onCartClick());
        sampleImagesLayout.setOnClickListener(v -> showSamples());
        findViewById(IdRes.cart_lay).setOnClickListener(v -> openCart());
        // The badge shows the last stored count at once, before the network load returns.
        updateCartCount();
        loadDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cart change made on another screen shows here on return.
        if (BookStoreUtils.cartRefreshRequired) {
            // Cleared before updateCartCount runs, so that call only refreshes the badge and does
            // not switch the button to GO TO CART.
            BookStoreUtils.cartRefreshRequired = false;
            updateCartCount();
            // the book's button follows its in_cart again, after a sign-in's add or a removal;
            // not while a load is still out (onCreate's, on the first resume)
            if (progressLayout.getVisibility() != View.VISIBLE) {
                loadDetails();
            }
        }
    }

    private void loadDetails() {
        // With no network nothing is requested and the progress layout stays hidden, so onResume's
        // visibility check will still allow a later reload.
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            BookStoreUtils.showToast(this, Messages.noInternet);
            showNoData(true);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.start();
        // A one-slot array lets the background thread hand its response to the handler; the slot
        // stays null when building the body throws.
        final String[] responses = new String[1];
        // Looper.myLooper() is the caller's looper, here the main thread's, so the handler's
        // message is processed on that thread.
        final BookDetailsHandler handler = new BookDetailsHandler(this, Looper.myLooper(), responses);
        // The link's part after ".php?": handleBooksUri stores it as books_campaign, while
        // handleDeepLink (an order's book) stores only app_url.
        String appUrl = sharedPreference.getString(this, "app_url");
        // ".php?" is five characters, hence the +5: for "a/book.php?id=7" the query is "id=7" and
        // the request goes to gridSingleUrl + "?id=7".
        String query = appUrl.contains(".php?") ? appUrl.substring(appUrl.indexOf(".php?") + 5)
                : sharedPreference.getString(this, "books_campaign");
        final String url = BookStoreUtils.gridSingleUrl + "?" + query;
        final String userId = sharedPreference.getString(this, "books_user_id");
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("user_id", userId);
                responses[0] = new ApiClient().post(url, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even after a JSONException, so the handler runs every time and then sees a null
            // response.
            handler.sendEmptyMessage(0);
        }).start();
    }

    private void onCartClick() {
        if (!"0".equals(cartStatus)) {
            openCart();
        } else if (!sharedPreference.getString(this, "books_reg_status").equals("Registration complete")) {
            // Adding to the cart needs an account: the sign-in screens add the book afterwards.
            Intent intent = new Intent(this, BrinoriaBookStore_Main_num_reg.class);
            intent.putExtra("action", "add_to_cart");
            intent.putExtra("book_id", bookId);
            startActivity(intent);
        } else if (!BookStoreUtils.isNetworkAvailable(this)) {
            BookStoreUtils.showToast(this, Messages.noInternet);
        } else {
            // The 1 is handed unchanged to CartAddHandler as its showCartToast value.
            addToCart(1);
        }
    }

    private void addToCart(int showCartToast) {
        BookStoreUtils.createProgressDialog(this, Messages.loadingMessage, false).show();
        final String[] responses = new String[1];
        final CartAddHandler handler = new CartAddHandler(this, Looper.myLooper(), responses, showCartToast);
        final String userId = sharedPreference.getString(this, "books_user_id");
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("action", "add_to_cart");
                body.put("user_id", userId);
                // bookId is whatever setBookId last stored, and stays empty until that call.
                body.put("bookid", bookId);
                responses[0] = new ApiClient().post(BookStoreUtils.dataUrl, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }).start();
    }

    /** The sample pages, one zoomable page each. */
    private void showSamples() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutIds.brinoria_book_store_view_sample_dia_lay);
        ViewPager pager = dialog.findViewById(IdRes.view_pager);
        // Each open builds a new adapter from the sampleImages array held at that moment.
        pager.setAdapter(new ZoomImagePagerAdapter(this, sampleImages));
        dialog.findViewById(IdRes.cancle_img).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void openCart() {
        startActivity(new Intent(this, BrinoriaBookStore_Cart_list.class));
    }

    /**
     * Both shows and hides the no-data text, and the message is set again on each call.
     */
    void showNoData(boolean show) {
        noDataText.setText(Messages.noBooksFound);
        noDataText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setBookId(String bookId) {
        // addToCart sends this id, and onCartClick passes it to the sign-in screen.
        this.bookId = bookId;
    }

    void setCartStatus(String status) {
        // onCartClick reads this value to choose between opening the cart and adding the book.
        cartStatus = status;
    }

    /** Shows pref "global_cart_count" on the cart badge; a book added turns the button to GO TO CART. */
    void updateCartCount() {
        String count = sharedPreference.getString(this, "global_cart_count");
        cartCountText.setText(count);
        // Hidden when the stored count is empty or "0": "3" shows the badge and "0" hides it.
        cartCountText.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
        // set by a successful add (CartAddResultTask); onResume clears it before its own call
        if (BookStoreUtils.cartRefreshRequired) {
            setCartStatus("1");
            cartButton.setText("GO TO CART");
        }
    }

    @Override
    public void onBackPressed() {
        // Only when opened through a deep link and BookStoreUtils names a book activity class is
        // that screen started before this one finishes; in every other case back only finishes.
        if (viaDeeplink && BookStoreUtils.getBookActivityClass(this) != null) {
            startActivity(new Intent(this, BookStoreUtils.getBookActivityClass(this)));
        }
        finish();
    }

    /** The book's images, one page each. */
    class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.ImageHolder> {
        private final Context context;
        private final String[] images;

        ImageSliderAdapter(Context context, String[] images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent) {
            ImageView image = new ImageView(parent.getContext());
            // Each page is a bare ImageView filling the slider, created in code, not inflated.
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new ImageHolder(image);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            // The URL is trimmed before loading, so surrounding spaces in an entry do not reach
            // Glide; the placeholder shows until the image arrives.
            Glide.with(context).load(images[position].trim())
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider)
                    .into((ImageView) holder.itemView);
        }

        @Override
        public int getCount() {
            // One page per entry, so an empty array gives no pages.
            return images.length;
        }

        class ImageHolder extends SliderViewAdapter.ViewHolder {
            ImageHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
