/*
 * Fills the navigation drawer list with HashMap items, each shown by its "title". Tapping a row
 * opens the item's "link" in a full-screen dialog holding a WebView, then closes the drawer. The
 * dialog shows a looping loading image until the page reports full progress, then hides it.
 */
package app.bookstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SlideMenuAdapter extends RecyclerView.Adapter {
    private ArrayList items;
    Context context;
    PrefsHelper bookHelper = new PrefsHelper();
    /**
     * Both drawer views come from the caller; the click handler closes drawerContainer within
     * drawerLayout after opening the dialog.
     */
    DrawerLayout drawerLayout;
    LinearLayout drawerContainer;

    public SlideMenuAdapter(Context context, ArrayList items, DrawerLayout drawerLayout, LinearLayout drawerContainer) {
        this.items = items;
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.drawerContainer = drawerContainer;
    }

    public class SlideMenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public SlideMenuViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(IdRes.slide_menu_txt);
        }
    }

    @Override
    public SlideMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View slideMenuView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_slide_menu_item, parent, false);
        return new SlideMenuViewHolder(slideMenuView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlideMenuViewHolder menuHolder = (SlideMenuViewHolder) holder;
        int listPosition = position;

        bindItem(menuHolder, listPosition);
    }

    private void showUrlDialog(String appurl) {

        // A translucent full-screen theme without a title bar lets the dialog cover the whole
        // screen.
        final Dialog dialog_lay = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_lay.setContentView(LayoutIds.brinoria_book_store_slide_menu_dia_lay);

        final ImageView imgLoading = dialog_lay.findViewById(IdRes.img_loading);
        final WebView webView = dialog_lay.findViewById(IdRes.webView);
        imgLoading.setVisibility(View.VISIBLE);

        // The drawable on img_loading must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) imgLoading.getDrawable();
        animation.start();

        // Set before loadUrl so progress from the first load is observed. At 100 the spinner is
        // hidden and its animation stopped; earlier values leave it running.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    imgLoading.setVisibility(View.GONE);
                    animation.stop();
                }
            }
        });

        webView.loadUrl(appurl);


        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consume long clicks on the page.
                return true;
            }
        });
        dialog_lay.show();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(SlideMenuViewHolder holder, int listPosition) {
        TextView textView = holder.titleText;
        // String concatenation turns a missing "title" into the text "null" instead of throwing.
        textView.setText("" + ((HashMap) items.get(listPosition)).get("title"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "link" likewise becomes the string "null", which is passed to loadUrl.
                // The dialog opens before the drawer starts closing.
                showUrlDialog("" + ((HashMap) items.get(listPosition)).get("link"));
                drawerLayout.closeDrawer(drawerContainer);
            }
        });
    }
}
