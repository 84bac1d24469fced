package brinoria.book.store.library.activity;

import android.content.Intent;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.BookStoreActivity;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A two-column grid of the books behind the link in pref "app_url" (its part after ".php?" in
 * "books_campaign"), paged by the count of books shown so far (n). Each row has a wishlist heart
 * and a cart icon. The short member names are the ones its handler and runnable classes use.
 */
public class BrinoriaBookStore_Books_list extends AppCompatActivity {

    PrefsHelper a = new PrefsHelper();
    SQLiteDatabase r;
    /** Books loaded so far: the next page's last_id. */
    String n = "0";
    ArrayList<HashMap<String, String>> o = new ArrayList<>();
    RecyclerView.Adapter q;
    RecyclerView s;
    /** The loader layout and its animation. */
    View c;
    AnimationDrawable d;
    SwipeRefreshLayout z;
    TextView emptyText;
    TextView cartCountText;
    String K = "dragon_test";
    String N = "Books_list Exception : ";
    /** 1 while a next page is on its way. */
    int E;
    int G, H, I;
    GridLayoutManager F;
    /** true while a page is loading. */
    boolean J;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_books_list);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setTitle(a.getString(this, "books_title"));
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        r = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        r.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        s = findViewById(IdRes.recyclerView);
        F = new GridLayoutManager(this, 2);
        s.setLayoutManager(F);
        q = new g_2(this, o);
        s.setAdapter(q);
        c = findViewById(IdRes.progress_lay);
        d = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        z = findViewById(IdRes.swipe_refresh);
        emptyText = findViewById(IdRes.empty_txttt);
        cartCountText = findViewById(IdRes.cart_count);
        findViewById(IdRes.cart_lay).setOnClickListener(v -> startActivity(new Intent(this, BrinoriaBookStore_Cart_list.class)));
        z.setOnRefreshListener(() -> {
            z.setRefreshing(false);
            if (!J) {
                o.clear();
                q.notifyDataSetChanged();
                n = "0";
                F();
            }
        });
        I();
        F();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BookStoreUtils.cartCountRefreshRequired) {
            BookStoreUtils.cartCountRefreshRequired = false;
            I();
        }
    }

    @Override
    protected void onDestroy() {
        // A page still loading reads the guests' wishlist from r when it arrives.
        if (r != null && !J) {
            r.close();
        }
        super.onDestroy();
    }

    /** Loads the page after the n books shown. */
    void F() {
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            J(true);
            E = 0;
            return;
        }
        H(false);
        J = true;
        z.setEnabled(false);
        c.setVisibility(View.VISIBLE);
        d.start();
        final String[] results = new String[1];
        final BrinoriaBookStore_Books_list$c handler = new BrinoriaBookStore_Books_list$c(this, Looper.myLooper(), results);
        final String url = BookStoreUtils.gridSingleUrl + "?" + a.getString(this, "books_campaign");
        final String userId = a.getString(this, "books_user_id");
        final String lastId = n;
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("user_id", userId);
                body.put("last_id", lastId);
                results[0] = new ApiClient().post(url, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }).start();
    }

    /** Shows or hides "no books". */
    void H(boolean show) {
        emptyText.setText(Messages.noBooksFound);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows pref "global_cart_count" on the cart badge. */
    void I() {
        String count = a.getString(this, "global_cart_count");
        cartCountText.setText(count);
        cartCountText.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides "no internet". */
    void J(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    boolean signedIn() {
        return a.getString(this, "books_reg_status").equals("Registration complete");
    }

    static class g_2 extends RecyclerView.Adapter<g_2.h_2> {
        final BrinoriaBookStore_Books_list this$0;
        final ArrayList a;

        g_2(BrinoriaBookStore_Books_list activity, ArrayList rows) {
            this$0 = activity;
            a = rows;
        }

        @NonNull
        @Override
        public h_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new h_2(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.brinoria_book_store_module_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull h_2 holder, int position) {
            HashMap<String, String> book = row(position);
            holder.title.setText(book.get("title"));
            holder.price.setText("\u20B9" + book.get("discount_am"));
            Glide.with(this$0).load(book.get("thumbnail_image"))
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.image);
            holder.a.setImageResource("1".equals(book.get("wishlist"))
                    ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
            holder.b.setImageResource("1".equals(book.get("in_cart"))
                    ? BookStoreDrawables.brinoria_book_store_shopping_cart_checkout : BookStoreDrawables.brinoria_book_store_cart_icon);
            holder.itemView.setOnClickListener(v -> {
                HashMap<String, String> tapped = row(holder.getAdapterPosition());
                this$0.a.putString(this$0, "books_title", tapped.get("title"));
                BookStoreUtils.handleBooksUri(this$0, tapped.get("app_url"));
            });
            holder.a.setOnClickListener(v -> toggleWish(holder, holder.getAdapterPosition()));
            holder.b.setOnClickListener(v -> addToCart(holder, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return a.size();
        }

        @SuppressWarnings("unchecked")
        HashMap<String, String> row(int position) {
            return (HashMap<String, String>) a.get(position);
        }

        /** Guests keep their wishlist in fav_table; a signed-in user's is on the server. */
        void toggleWish(h_2 holder, int position) {
            HashMap<String, String> book = row(position);
            int adding = "1".equals(book.get("wishlist")) ? 0 : 1;
            if (!this$0.signedIn()) {
                if (adding == 1) {
                    this$0.r.execSQL("insert into fav_table(bookid) values(?)", new Object[]{book.get("bookid")});
                } else {
                    this$0.r.execSQL("delete from fav_table where bookid = ?", new Object[]{book.get("bookid")});
                }
                book.put("wishlist", "" + adding);
                holder.a.setImageResource(adding == 1
                        ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
                BookStoreUtils.showToast(this$0, adding == 1 ? Messages.wishlistAdded : Messages.wishlistRemoved);
                return;
            }
            if (!BookStoreUtils.isNetworkAvailable(this$0)) {
                BookStoreUtils.showToast(this$0, Messages.noInternet);
                return;
            }
            new BookStoreActivity(this$0, null).send(adding == 1 ? "add_wishlist" : "remove_wishlist", book.get("bookid"),
                    results -> new BrinoriaBookStore_Books_list$g_2$f(this, Looper.myLooper(), results, adding, holder, position));
        }

        /** A book already in the cart opens the cart; adding needs an account. */
        void addToCart(h_2 holder, int position) {
            HashMap<String, String> book = row(position);
            if ("1".equals(book.get("in_cart"))) {
                this$0.startActivity(new Intent(this$0, BrinoriaBookStore_Cart_list.class));
            } else if (!this$0.signedIn()) {
                Intent intent = new Intent(this$0, BrinoriaBookStore_Main_num_reg.class);
                intent.putExtra("action", "add_to_cart");
                intent.putExtra("book_id", book.get("bookid"));
                this$0.startActivity(intent);
            } else if (!BookStoreUtils.isNetworkAvailable(this$0)) {
                BookStoreUtils.showToast(this$0, Messages.noInternet);
            } else {
                new BookStoreActivity(this$0, null).send("add_to_cart", book.get("bookid"),
                        results -> new BrinoriaBookStore_Books_list$g_2$d(this, Looper.myLooper(), results, position, holder));
            }
        }

        static class h_2 extends RecyclerView.ViewHolder {
            /** The wishlist heart. */
            final ImageView a;
            /** The cart icon. */
            final ImageView b;
            final ImageView image;
            final TextView title;
            final TextView price;

            h_2(View itemView) {
                super(itemView);
                a = itemView.findViewById(IdRes.wish_img);
                b = itemView.findViewById(IdRes.cart_img);
                image = itemView.findViewById(IdRes.main_imgg);
                title = itemView.findViewById(IdRes.title_txt);
                price = itemView.findViewById(IdRes.discount_am);
            }
        }
    }
}
