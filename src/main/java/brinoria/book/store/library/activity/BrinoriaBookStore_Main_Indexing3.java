/*
 * Resolves an incoming deep link into a route inside the store. The link comes from the "data_uri"
 * extra or the intent's data Uri. The host prefix is stripped, and a trailing "&close..." segment
 * sets isClosed. The cleaned link is saved as "app_url" and the text after ".php?" as
 * "books_campaign". The last &-segment then picks the book view, the book grid or the main book
 * screen, and this activity finishes itself as it starts the next one.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.notify.PrefsHelper;

import app.util.BookStoreUtils;

public class BrinoriaBookStore_Main_Indexing3 extends AppCompatActivity {
    private PrefsHelper prefs;
    /**
     * Starts at 1 and becomes 0 only when the close segment contains both "close" and "0"; it is
     * passed on as the via_deeplink extra.
     */
    int isClosed = 1;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stays empty when there is neither a "data_uri" extra nor a data Uri, and then none of
        // the routing below runs.
        String datas = "";
        super.onCreate(savedInstanceState);

        prefs = new PrefsHelper();
        BookStoreUtils.loadMetaData(this);

        // Makes sure fav_table exists in the private fav_db database; the handle is closed at once
        // because this screen runs no queries on it.
        SQLiteDatabase sql = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        sql.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        sql.close();
        Bundle str = getIntent().getExtras();
        if (str != null || getIntent().getData() != null) {
            // A data_uri extra wins over the intent's data Uri when both are present.
            if (str != null && str.getString("data_uri") != null) {
                datas = str.getString("data_uri");
            } else if (getIntent().getData() != null) {
                Uri filePath = getIntent().getData();
                datas = filePath.toString();
            }

        }


        if (!datas.isEmpty()) {
            // strip the link prefix, leaving only the query part
            String s = "";
            if (datas.contains("https://www.")) {
                if (datas.contains("/store/")) {
                    s = datas.replaceAll("https://www.shop.example/store/", "");
                } else {
                    s = datas.replaceAll("https://www.shop.example/", "");
                }

            } else if (datas.contains("https://")) {
                s = datas.replaceAll("https://shop.example/store/", "");
            } else {
                s = datas.replaceAll("store://shop.example/", "");
            }
            Log.i("dragon_test", "Main_Index url : " + datas);
            String head = "";

            // a trailing "&close..." parameter decides whether the deep link screen may close
            if (s.contains("&close")) {
                // Continuing the example, the split gives [p.php?c1, c2, single, close=0], so head
                // is "close=0" and isClosed becomes 0.
                String[] dd = s.split("\\&");
                head = dd[dd.length - 1];
                if (head.trim().contains("close") && head.trim().contains("0")) {
                    isClosed = 0;

                }
                // This leaves "p.php?c1&c2&single"; the stored app_url drops the same segment from
                // the full link.
                s = s.replace("&" + head, "");
                Log.i("dragon_test", "Main_Index url : " + datas);
                prefs.putString(this, "app_url", datas.replace("&" + head, ""));
                Log.i("dragon_test", "Main_Index split url : " + prefs.getString(this, "app_url"));
            } else {
                // Without a close segment, the full unstripped link is stored.
                prefs.putString(this, "app_url", datas);
            }
            Log.i("dragon_test", "datas url : " + s);
            Log.i("dragon_test", "datas size : " + s.length());
            // An empty s, such as a link that was only the prefix, falls through to the main book
            // screen.
            if (!s.isEmpty()) {
                String[] newdata = s.split("\\&");
                Log.i("dragon_test", "newdata  : " + newdata.toString());
                Log.i("dragon_test", "newdata length : " + newdata.length);
                for (String i : newdata) {
                    Log.i("dragon_test", "newdata  : " + i);

                }
                // Three or more &-segments are needed for campaign and screen routing.
                // "p.php?c1&c2&single" splits into three, and the campaign becomes "c1&c2&single".
                // The campaign is the text after ".php?"; a path without it gives an empty campaign.
                if (newdata.length > 2) {
                    String[] newdata2 = s.trim().split("\\.php\\?");
                    prefs.putString(this, "books_campaign", newdata2.length > 1 ? newdata2[1] : "");
                    Log.i("almighty", "isClosed : " + isClosed);
                    Log.i("almighty", "position : " + position);

                    // Only the last segment picks the screen, matched with contains in the order
                    // single, grid, view_order.
                    if (newdata[newdata.length - 1].contains("single")) {
                        Intent i = new Intent(this, BrinoriaBookStore_Books_View.class);
                        // !(isClosed != 1) equals isClosed == 1, so the example link with close=0
                        // passes false.
                        i.putExtra("via_deeplink", !(isClosed != 1));
                        finish();
                        startActivityForResult(i, 1001);
                    } else if (newdata[newdata.length - 1].contains("grid")) {
                        Intent i = new Intent(this, BrinoriaBookStore_Books_list.class);
                        // the grid titles itself from books_title, which only in-app taps write
                        prefs.remove(this, "books_title");
                        finish();
                        startActivity(i);
                    } else if (newdata[newdata.length - 1].contains("view_order")) {
                        Intent i = new Intent(this, BrinoriaBookStore_Books_View.class);
                        i.putExtra("via_deeplink", !(isClosed != 1));
                        i.putExtra("callFrom", "MainIndex");
                        finish();
                        startActivityForResult(i, 1001);
                    } else {
                        Intent intent = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                        intent.putExtra("callFrom", "MainIndex");
                        intent.putExtra("via_deeplink", isClosed == 1);
                        // With CLEAR_TOP, an existing main book screen in the task has the
                        // activities above it cleared instead of another copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                    intent.putExtra("callFrom", "MainIndex");
                    intent.putExtra("via_deeplink", isClosed == 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                intent.putExtra("callFrom", "MainIndex");
                intent.putExtra("via_deeplink", isClosed == 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }
        }
    }
}
