/*
 * Shows one level of a book category tree as a single-column list built from a JSON array saved in
 * preferences under "subcat", with the screen title read from "books_title". onCreate parses the
 * array into string maps, and SubcatAdapter holds that same list and renders each row's name with
 * an arrow icon. When the network is up, a tap on a row's icon, button or card saves the row's
 * name as the next title. It then either passes the row's app_url to
 * BookStoreUtils.handleBooksUri, or saves the row's sub_cat text as the new "subcat" and opens
 * another instance of this activity, which reads both preferences back.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;
import app.notify.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrinoriaBookStore_Subcat_List extends AppCompatActivity {

    PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the framework call and the AppCompat call ask for no title bar; window features
        // have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(LayoutIds.brinoria_book_store_notes_listbooks);
        prefs = new PrefsHelper();
        TextView titlee = findViewById(IdRes.tit_txt);
        recyclerView = findViewById(IdRes.list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object as categories, which its field initializer creates
        // before onCreate runs, so rows added below appear after notifyDataSetChanged.
        adapter = new SubcatAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        titlee.setText("" +  prefs.getString(BrinoriaBookStore_Subcat_List.this, "books_title"));

        // If nothing is stored and getString returns null, the "" prefix makes resp the text
        // "null", which is not a JSON array, so the constructor throws and the list stays empty.
        String resp =  "" + prefs.getString(BrinoriaBookStore_Subcat_List.this, "subcat");
        try {
            JSONArray jsonArray = new JSONArray(resp);
            // The catch wraps the whole loop, so an element missing any of the five keys read here
            // stops parsing at that element; rows added before it stay in categories.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", jsonObject.getString("id"));
                map.put("cname", jsonObject.getString("cname"));
                map.put("parent", jsonObject.getString("parent"));
                map.put("position", jsonObject.getString("position"));
                // sub_cat is not read from the JSON: every row gets Messages.subCatFlag, and since
                // a string contains itself, bindItem's check matches for these rows and taps go to
                // handleBooksUri.
                map.put("sub_cat", Messages.subCatFlag);
                map.put("app_url", jsonObject.getString("app_url"));
                categories.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("EVENT", "response : " + e);
        }
    }
    RecyclerView recyclerView;
    /**
     * Raw list of HashMap<String, String> rows, one per category element, that the adapter reads
     * from directly.
     */
    ArrayList categories = new ArrayList<>();
    SubcatAdapter adapter;

    public class SubcatAdapter extends RecyclerView.Adapter {

        Context context;
        private ArrayList items;

        PrefsHelper prefs = new PrefsHelper();
        /**
         * onCreate passes the activity itself, and the click handlers rely on an Activity context
         * to call startActivity without FLAG_ACTIVITY_NEW_TASK.
         */
        public SubcatAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself; parent is still
            // passed so the layout's own size parameters are applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.brinoria_book_store_cate_list_item1, parent, false);
            CategoryViewHolder viewHolder = new CategoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CategoryViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView does not
            // hand one row's holder to another position; onCreateViewHolder ignores viewType and
            // inflates the same layout each time.
            return position;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            Button button;
            CardView card;
            ImageView icon;
            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                button = itemView.findViewById(IdRes.cat_but);
                icon = itemView.findViewById(IdRes.iconn);
                card = itemView.findViewById(IdRes.cat_cardd);
            }
        }

        /**
         * position is captured as final by the three click listeners, which look the row up in
         * items when tapped rather than when bound.
         */
        public void bindItem(final CategoryViewHolder holder, final int position) {
            holder.button.setText("" + ((HashMap) items.get(position)).get("cname").toString());
            // A left arrow marks rows whose sub_cat contains the flag, which open a book link; a
            // down arrow marks rows that open a nested list.
            if (((HashMap) items.get(position)).get("sub_cat").toString().contains(Messages.subCatFlag)) {
                holder.icon.setImageResource(BookStoreDrawables.brinoria_book_store_leftt_arrow_icon);
            } else {
                holder.icon.setImageResource(BookStoreDrawables.brinoria_book_store_down_arrow_icon);
            }

            // The icon, button and card handlers below are identical, so a change to tap behaviour
            // has to be made in all three.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BookStoreUtils.isNetworkAvailable(context)) {
                        if (((HashMap) items.get(position)).get("sub_cat").toString().contains(Messages.subCatFlag)) {


                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());

                            BookStoreUtils.handleBooksUri(context,
                                    "" + ((HashMap) items.get(position)).get("app_url").toString());

                         }else {
                            // Both preferences are written before startActivity because the new
                            // instance reads "books_title" and "subcat" in its onCreate; the
                            // Intent carries no extras.
                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());
                            prefs.putString(context, "subcat", "" + ((HashMap) items.get(position)).get("sub_cat").toString());
                            Intent intent = new Intent(context, BrinoriaBookStore_Subcat_List.class);

                            context.startActivity(intent);
                        }
                    } else {
                        // With no network nothing is saved and no screen opens; the user only sees
                        // a toast.
                        BookStoreUtils.showToast(context, Messages.noInternet);
                    }

                }
            });
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BookStoreUtils.isNetworkAvailable(context)) {
                        if (((HashMap) items.get(position)).get("sub_cat").toString().contains(Messages.subCatFlag)) {


                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());
                            BookStoreUtils.handleBooksUri(context,
                                    "" + ((HashMap) items.get(position)).get("app_url").toString());

                        }else {
                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());
                            prefs.putString(context, "subcat", "" + ((HashMap) items.get(position)).get("sub_cat").toString());
                            Intent intent = new Intent(context, BrinoriaBookStore_Subcat_List.class);

                            context.startActivity(intent);
                        }
                    } else {
                        BookStoreUtils.showToast(context, Messages.noInternet);
                    }

                }
            });
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (BookStoreUtils.isNetworkAvailable(context)) {
                        if (((HashMap) items.get(position)).get("sub_cat").toString().contains(Messages.subCatFlag)) {

                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());
                            BookStoreUtils.handleBooksUri(context,
                                    "" + ((HashMap) items.get(position)).get("app_url").toString());
                        }else {

                            prefs.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("cname").toString());
                            prefs.putString(context, "subcat", "" + ((HashMap) items.get(position)).get("sub_cat").toString());


                            Intent intent = new Intent(context, BrinoriaBookStore_Subcat_List.class);

                            context.startActivity(intent);

                        }
                    } else {
                        BookStoreUtils.showToast(context, Messages.noInternet);
                    }
                }
            });
        }
    }



}
