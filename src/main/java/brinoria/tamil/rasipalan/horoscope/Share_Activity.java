/*
 * Shows a dialog-style list of the installed apps that accept a plain-text send, then passes the
 * title and message received in the launching intent's extras to whichever app the user taps.
 * onCreate reads the extras, fills shareTargets from the package manager and binds the list
 * through ShareAppAdapter. A row click hands the matching ResolveInfo to shareToApp, which builds
 * an app-specific intent and then finishes the activity. The adapter and the click listener both
 * index shareTargets by list position, so the row shown and the target launched always agree.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Share_Activity extends AppCompatActivity {
    /**
     * Both strings start empty and keep that value when the launching intent carries no extras;
     * shareTargets is filled once in onCreate and read by both the adapter and the click listener.
     */
    String shareMessage = "", shareTitle = "";
    List shareTargets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so both the framework and
        // AppCompat calls that drop the title bar come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        // Touches outside the dialog-styled window do not close it; only choosing a target
        // finishes the activity.
        setFinishOnTouchOutside(false);

        // Only the "title" and "message" keys are read, and only when extras exist.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareTitle = bundle.getString("title");
            shareMessage = bundle.getString("message");
        }

        ListView image_name_listview = findViewById(R.id.share_list);

        shareTargets = queryShareTargets();
        // The adapter and click listener are attached only when the query returned a list.
        if (shareTargets != null) {
            image_name_listview.setAdapter(new ShareAppAdapter());
            image_name_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes shareTargets directly, in the same order the adapter
                    // displays rows.
                    shareToApp((ResolveInfo) shareTargets.get(i));
                }
            });
        }



    }

    private void shareToApp(ResolveInfo app) {
        if(app.activityInfo.packageName.equals("com.whatsapp")) {
            // Escape characters that would break the whatsapp:// URI query
            shareMessage = shareMessage.replaceAll("%", "%25");
            shareMessage = shareMessage.replaceAll("&", "%26");
            shareMessage = shareMessage.replaceAll("\\+", "%2B");
            shareMessage = shareMessage.replaceAll("#", "%23");

            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.setType("text/*");
            waIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            // The text query parameter holds a fixed prefix line, a link, a blank line and then
            // the escaped message.
            Uri uri = Uri.parse("whatsapp://send?text="+"Samplesoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd " +
                    "\u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd " +
                    "\u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf " +
                    "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 " +
                    "\u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd " +
                    "\u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd" +"!\n"+
                    "https://share.example/app"+"\n\n"+shareMessage);
            waIntent.setAction(Intent.ACTION_VIEW);
            waIntent.setData(uri);
            waIntent.setPackage("com.whatsapp");
            startActivity(waIntent);
        } else if (app.activityInfo.packageName.equals("com.whatsapp.w4b")) {
            // This is the same escaping as the first branch. '%' is replaced before the others so
            // the '%' they introduce is not escaped again: "a&b" becomes "a%26b", whereas
            // replacing '%' last would turn it into "a%2526b".
            shareMessage = shareMessage.replaceAll("%", "%25");
            shareMessage = shareMessage.replaceAll("&", "%26");
            shareMessage = shareMessage.replaceAll("\\+", "%2B");
            shareMessage = shareMessage.replaceAll("#", "%23");

            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.setType("text/*");
            waIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            Uri uri = Uri.parse("whatsapp://send?text="+"Samplesoft \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd " +
                    "\u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd " +
                    "\u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf " +
                    "\u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 " +
                    "\u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd " +
                    "\u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd" +"!\n"+
                    "https://share.example/app"+"\n\n"+shareMessage);
            waIntent.setAction(Intent.ACTION_VIEW);
            waIntent.setData(uri);
            // This branch is identical to the first except for the package it is restricted to.
            waIntent.setPackage("com.whatsapp.w4b");
            startActivity(waIntent);
        } else {
            // For other apps an explicit component is built from the chosen ResolveInfo's package
            // and activity name. The picked activity therefore opens directly, with the unescaped
            // message in EXTRA_TEXT.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }
        // Runs after every branch, so the dialog closes as soon as a target has been launched.
        finish();
    }

    /**
     * Lists the activities that handle ACTION_SEND with the text/plain MIME type, in the order the
     * package manager returns them.
     */
    private List queryShareTargets() {
        List targets = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        // Extras play no part in intent resolution; matching uses only the action and the type.
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        PackageManager pacman = getPackageManager();
        // The result replaces the empty list created above.
        targets = pacman.queryIntentActivities(intent, 0);
        return targets;
    }

    class ShareAppAdapter extends BaseAdapter {
        /**
         * The PackageManager is fetched once per adapter and reused for every row's icon and label
         * lookup.
         */
        PackageManager packageManager = getPackageManager();

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int i) {
            return shareTargets.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A view is inflated only when none is being recycled. A recycled view carries its
            // ViewHolder in its tag, so the three child lookups are skipped.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(Share_Activity.this).inflate(R.layout.layout_share_app,
                        viewGroup, false);

                viewHolder.icon = view.findViewById(R.id.iv_logo);
                viewHolder.appName = view.findViewById(R.id.tv_app_name);
                viewHolder.packageName = view.findViewById(R.id.tv_app_package_name);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();


            ResolveInfo appInfo = (ResolveInfo) shareTargets.get(i);
            // The icon, label and package name are reloaded on every bind, so a recycled row never
            // shows the previous target's data.
            viewHolder.icon.setImageDrawable(appInfo.loadIcon(packageManager));
            viewHolder.appName.setText(appInfo.loadLabel(packageManager));
            viewHolder.packageName.setText(appInfo.activityInfo.packageName);
            return view;
        }
    }

    /**
     * Caches a row's child views so they are looked up only once per inflated row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView appName;
        TextView packageName;
    }
}
