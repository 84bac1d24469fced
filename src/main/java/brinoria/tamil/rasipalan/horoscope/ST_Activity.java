package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import app.notify.PrefsHelper;
import app.notify.TextFormatter;

/**
 * Shows one received notification (a row of myDB's noti_cal) and marks it read. The extras are
 * "idd" (the row id; 0 falls back to the last opened id in prefs "Noti_id"), "Noti_add", and, from
 * a notification tap, "title" and "message", which stand in when the row does not exist. The user
 * can save it to save_noti or remove it again, copy its text and share it (Bamini-typed text is
 * turned into Unicode Tamil first, as the other notification screens do).
 */
public class ST_Activity extends AppCompatActivity {

    /** Views of one row of the share-app list; the two readings screens name the fields differently. */
    static class ViewHolder {
        ImageView logo, imageView;
        TextView appName, packageName, labelView, packageView;
    }

    PrefsHelper prefs = new PrefsHelper();
    SQLiteDatabase database;
    String title = "", message = "";
    FloatingActionButton bookmarkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay1);
        database = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS noti_cal (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");

        Intent intent = getIntent();
        int id = intent.getIntExtra("idd", 0);
        if (id == 0) {
            id = prefs.getInt(this, "Noti_id");
        }
        if (intent.getIntExtra("Noti_add", 0) != 0) {
            prefs.putInt(this, "Noti_add", intent.getIntExtra("Noti_add", 0));
        }
        if (intent.getStringExtra("title") != null) {
            title = intent.getStringExtra("title");
        }
        if (intent.getStringExtra("message") != null) {
            message = intent.getStringExtra("message");
        }
        Cursor row = database.rawQuery("select bm, message from noti_cal where id=?", new String[]{String.valueOf(id)});
        if (row.moveToFirst()) {
            title = row.getString(0) == null ? "" : row.getString(0);
            message = row.getString(1) == null ? "" : row.getString(1);
            ContentValues read = new ContentValues();
            read.put("isclose", 1);
            database.update("noti_cal", read, "id=?", new String[]{String.valueOf(id)});
        }
        row.close();

        ((TextView) findViewById(R.id.sticky)).setText(title);
        WebView webView = findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return ST_Activity_Bookmark.openLink(ST_Activity.this, url);
            }
        });
        if (message.startsWith("http")) {
            webView.loadUrl(message);
        } else {
            webView.loadDataWithBaseURL("", "<!DOCTYPE html> <html><head><style> body { font-size:20px; }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>" + message + "</body></html>", "text/html", "utf-8", null);
        }

        bookmarkButton = findViewById(R.id.btn_book);
        showSaved(isSaved());
        bookmarkButton.setOnClickListener(view -> {
            if (isSaved()) {
                database.execSQL("delete from save_noti where title=? and message=?", new Object[]{title, message});
                HoroscopeUtils.showToast(this, "தகவல் நீக்கப்பட்டது");
            } else {
                database.execSQL("INSERT INTO save_noti (title,message) values (?,?);", new Object[]{title, message});
                HoroscopeUtils.showToast(this, "தகவல் சேமிக்கப்பட்டது");
            }
            showSaved(isSaved());
        });

        FloatingActionButton copyButton = findViewById(R.id.btn_close);
        copyButton.setImageBitmap(ST_parikaram.createTextBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
        copyButton.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text label", title + "\n\n" + TextFormatter.format(0, Html.fromHtml(message).toString())));
            HoroscopeUtils.showToast(this, "தகவல் நகலெடுக்கப்பட்டது");
        });
        findViewById(R.id.fab_share).setOnClickListener(view -> showShareDialog());
        findViewById(R.id.close_butt).setOnClickListener(view -> finish());
    }

    private boolean isSaved() {
        Cursor saved = database.rawQuery("select id from save_noti where title=? and message=?", new String[]{title, message});
        boolean found = saved.getCount() > 0;
        saved.close();
        return found;
    }

    private void showSaved(boolean saved) {
        bookmarkButton.setImageBitmap(ST_parikaram.createTextBitmap(saved ? "நீக்கு" : "சேமி", getResources().getDimension(R.dimen.txt_25), Color.WHITE));
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    private void showShareDialog() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(send, 0);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.share_dialog);
        ListView list = dialog.findViewById(R.id.share_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                apps.stream().map(app -> app.loadLabel(getPackageManager()).toString()).toArray(String[]::new)));
        list.setOnItemClickListener((parent, view, position, rowId) -> {
            ResolveInfo app = apps.get(position);
            startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setClassName(app.activityInfo.packageName, app.activityInfo.name)
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + "\n\n" + TextFormatter.format(0, Html.fromHtml(message).toString())));
            dialog.dismiss();
        });
        dialog.show();
    }
}
