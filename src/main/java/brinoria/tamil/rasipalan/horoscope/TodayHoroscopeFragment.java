/*
 * Loads the current day's horoscope text from a server, shows it in a WebView, and lets the user
 * copy it or send it to another app. onCreateView builds a year/month/day string and calls
 * fetchDescription. That method runs a worker thread that posts a JSON request and stores the
 * reply in the description field. The worker then messages a handler, which renders that field as
 * HTML and shows or hides the copy and share buttons. Both buttons read the same description field
 * later, and the share path fills shareTargets before ShareAppAdapter and the item click handler
 * index into it by position.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.notify.ApiClient;
import app.notify.TextFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page fragment whose state is split across threads: description is written by the fetch worker
 * and read on the main thread by updateUi and the two button listeners.
 */
public class TodayHoroscopeFragment extends Fragment {
    WebView webView;
    TextView messageText;
     FloatingActionButton closeButton;
     /**
      * Stays null until a fetched entry supplies a description; updateUi uses null to choose
      * between showing the content and showing messageText.
      */
     String description=null;
        String selectedDate;
    FloatingActionButton shareButton;
    /**
     * Raw list of ResolveInfo from queryShareTargets, replaced on every share click; the adapter
     * and the item click handler both read it by position, so they must see the same list.
     */
    List shareTargets;
    String shareHeader="";


    LinearLayout addLayout;
    RelativeLayout addLayoutContainer;


    public static Fragment newInstance(){
        return new TodayHoroscopeFragment();
    }

    /**
     * Wires every view and listener, then starts the fetch; the ProgressDialog in fetchDescription
     * is built on getActivity(), so this runs only while the fragment is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.indru, container, false);
        messageText = view.findViewById(R.id.txt_txt);
        webView = view.findViewById(R.id.web);
        closeButton = view.findViewById(R.id.btn_close);
        shareButton = view.findViewById(R.id.fab_share);


        // Returning true from the long-click listener consumes the gesture, so the WebView never
        // starts its own text selection on the horoscope content.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        addLayout = view.findViewById(R.id.add);
        addLayoutContainer = view.findViewById(R.id.add_lay);




        webView.getSettings().setJavaScriptEnabled(true);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: month index 2
        // with day 5 gives year/3/5, and this exact string is sent as getdate.
        selectedDate = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        System.out.println("sdate"+selectedDate);

        // The fetch starts before the WebViewClient below is set; this only works because the page
        // is loaded later, in updateUi, once the worker has finished.
        fetchDescription(selectedDate, getActivity());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true tells the WebView not to load the tapped URL itself, so the page
            // loaded by updateUi stays in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in an external browser instead of the WebView
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // The button shows a bold text label drawn into a bitmap by createTextBitmap, sized from
        // the txt_25 dimension, instead of an icon drawable.
        closeButton.setImageBitmap(createTextBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE));


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // updateUi makes this button visible only when description is non-null; a
                // zero-length description gets the toast in the else branch.
                if(description.length() > 0){
                    Spanned spannedText = Html.fromHtml(description);
                    String plainText = spannedText.toString();
                    // Html.fromHtml strips the markup so the clipboard holds plain text; the
                    // header and the formatted text are separated by one newline.
                    String name = shareHeader + "\n" + TextFormatter.format(0,plainText);

                    // Wraps the formatted text between a fixed Tamil lead-in and a fixed closing
                    // paragraph, each followed by the same link, so the copied text carries both.
                    String shareBody ="\u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/copy\n\n"+name+" \n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\nhttps://link.example/copy";

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's user-visible label; the clipboard
                    // content is shareBody.
                    ClipData clip = ClipData.newPlainText("text label", shareBody);
                    clipboard.setPrimaryClip(clip);
                    HoroscopeUtils.showToast(getActivity(), "தகவல் நகலெடுக்கப்பட்டது");
                }else {
                    HoroscopeUtils.showToast(getActivity(), "தகவல்கள் ஏதும் இல்லை");
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard as the copy button, but here the plain text is passed unformatted to
                // shareToApp, which does its own cleanup and formatting.
                if(description.length() > 0){
                    Spanned spannedText = Html.fromHtml(description);
                    String plainText = spannedText.toString();


                    // Builds a new dialog on every click, using the platform's minimum-width
                    // dialog theme, with the share_dialog layout holding the app list.
                    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                    dialog.setContentView(R.layout.share_dialog);
                    ListView share = dialog.findViewById(R.id.share_list);


                    // Assigned before setAdapter because ShareAppAdapter reads the field directly
                    // in getCount and getView; swapping the order would make the adapter read the
                    // previous click's list.
                    shareTargets = queryShareTargets();

                    // When the check fails, no adapter is set, and the dialog below still opens
                    // with an empty list.
                    if (shareTargets != null) {

                        share.setAdapter(new ShareAppAdapter());
                        share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // position maps directly to the shareTargets index that the
                                // adapter used for that row, so the app the user taps is the app
                                // that receives the text.
                                shareToApp((ResolveInfo) shareTargets.get(position),plainText);

                                dialog.dismiss();

                            }
                        });
                    }
                    dialog.show();
                }else {
                    HoroscopeUtils.showToast(getActivity(), "தகவல்கள் ஏதும் இல்லை");
                }



            }
        });

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs its network call off the main thread and reports back through a handler bound to the
     * caller's looper; it is called from onCreateView, so that looper is the main one and
     * handleMessage runs on the UI thread.
     */
    public void fetchDescription(String selectedDate,Context context) {

        // Shown before the worker starts and dismissed only in updateUi, so each path through the
        // worker must still reach sendEmptyMessage.
        ProgressDialog pr = new ProgressDialog(context);
        pr.setMessage("ஏற்றுகிறது. காத்திருக்கவும் ...");
        pr.show();
        Handler handler = new Handler(Looper.myLooper()) {
            private void updateUi(ProgressDialog p){
                // Any failure from dismiss is swallowed so the view updates below still run.
                try{
                    p.dismiss();
                }catch (Exception ignored){}

                if (description != null) {
                    // Wraps the fetched fragment in a full document whose CSS sets 20px text and
                    // declares a bamini font face read from the app's bundled assets.
                    String html = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body >"+description+"<br></body></html>";
                    // Loads the page as a string with UTF-8 encoding rather than from a URL, so
                    // the WebViewClient above only takes part when a link inside it is tapped.
                    webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
                    closeButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                }

            }
            @Override
            public void handleMessage(Message mesg) {

                // The runnable captures pr so the same dialog created at the start of this call is
                // the one dismissed.
                Runnable r = () -> updateUi(pr);
                // If the fragment has been detached by the time the fetch finishes, the update
                // runs directly on this handler's thread so the progress dialog is still dismissed.
                android.app.Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(r);
                } else {
                    r.run();
                }
            }

        };

        // Network I/O runs here because Android does not allow it on the main thread.
        Thread workerThread = new Thread() {
            @Override
            public void run() {
                try {

                    System.out.println("feedback_update_thread starts");
                    ApiClient apiClient = new ApiClient();
                    String finalUrl = HoroscopeUtils.koilUrl;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The request body has two fields: action set to indru and getdate set to
                        // the slash-separated date string.
                        jsonObject.put("action", "indru");
                        jsonObject.put("getdate", "" + selectedDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Blocks this worker thread until the reply arrives; the whole body is then
                    // parsed as a JSON array.
                    String getdata = apiClient.post(finalUrl, jsonObject);
                    System.out.println("response : " + getdata);
                    try {
                        JSONArray results = new JSONArray(getdata);

                        System.out.println("Update===1" + getdata);

                        // Each entry overwrites description, so with entries A then B the field
                        // ends as B's text; an empty array or a parse failure leaves it unchanged,
                        // which is null on a first load.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject entry = results.getJSONObject(i);

                            // getString throws when the key is missing, and the catch below ends
                            // the loop, keeping whatever earlier entries assigned.
                            description = entry.getString("description");

                            System.out.println("Date_value:" + description);
                        }


                    } catch (JSONException ignored) {
                    }

                    System.out.println("feedback_update_thread ends");
                } catch (Exception ignored) {
                }
                // Sits outside both try blocks so the UI is told to update after any caught
                // Exception, letting the progress dialog close on failure too.
                handler.sendEmptyMessage(0);
            }
        };
        workerThread.start();
    }

    /**
     * Returns a bitmap sized exactly to the rendered text: width from measureText and height from
     * ascent plus descent, both truncated to int.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int textColor) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));

        // Drawing with the baseline at -ascent puts the tallest glyphs at the top edge; with an
        // ascent of -20 and a descent of 5, the text sits at y=20 in a bitmap 25 pixels high.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    /**
     * Sends the cleaned text to the chosen app, with one package name handled through a URI of its
     * own and every other target through an explicit ACTION_SEND component.
     */
    private void shareToApp(final ResolveInfo app, String info) {
        // Every occurrence of the literal Error msg is removed before formatting, so it never
        // appears in the shared text.
        String infoString = info.replace("Error msg","");
        String newName = TextFormatter.format(0,infoString);
        // Matched by exact package name; for this app the text goes into the query of a send URI
        // instead of EXTRA_TEXT.
        if (app.activityInfo.packageName.equals("com.whatsapp")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");

            // Uri.encode percent-escapes the spaces, newlines and Tamil characters so the whole
            // message survives as one query value.
            String url = "whatsapp://send?text=" + Uri.encode("\u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bbe\u0baf\u0bbf\u0bb2\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + "https://link.example/share "+ "\n\n" + newName + "\n\n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + "https://link.example/share" + "\n\n");
            Uri uri = Uri.parse(url);
            // Replaces the ACTION_SEND set above; the subject extra stays on the intent, and
            // setPackage limits resolution to that one app.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        }
        else {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "ராசிபலன்கள்");
            intent.putExtra(Intent.EXTRA_TEXT, "\u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b85\u0baa\u0bcd\u0bb3\u0bbf\u0b95\u0bc7\u0b9a\u0ba9\u0bcd \u0bb5\u0bbe\u0baf\u0bbf\u0bb2\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b87\u0ba9\u0bcd\u0bb1\u0bc8\u0baf \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0ba4\u0bc1\u0bb2\u0bcd\u0bb2\u0bbf\u0baf\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0bb3\u0bcd\u0bb3 \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + "  https://link.example/share "+ "\n\n" + newName + "\n\n\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb0\u0bbe\u0b9a\u0bbf\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0bbf\u0ba9\u0b9a\u0bb0\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb5\u0bbe\u0bb0\u0bae\u0bcd, \u0bae\u0bbe\u0ba4\u0bae\u0bcd, \u0bb5\u0bb0\u0bc1\u0b9f \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b9a\u0ba9\u0bbf\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0bb0\u0bbe\u0b95\u0bc1-\u0b95\u0bc7\u0ba4\u0bc1 \u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0b9a\u0bcd\u0b9a\u0bbf \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd, \u0baa\u0bbf\u0bb1\u0ba8\u0bcd\u0ba4\u0ba8\u0bbe\u0bb3\u0bcd \u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0b9f\u0bcd\u0baa\u0b9f \u0baa\u0bb2 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95 \u0b85\u0bb1\u0bbf\u0baf \u0bb5\u0bbf\u0ba3\u0bcd\u0bae\u0bc0\u0ba9\u0bbf\u0ba9\u0bcd \u0bb0\u0bbe\u0b9a\u0bbf\u0baa\u0bb2\u0ba9\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd!\n\n" + " https://link.example/share " + "\n\n");
            // An explicit component from the chosen ResolveInfo sends the intent straight to that
            // activity without a second chooser.
            intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            intent.setType("text/*");
            startActivity(intent);
        }

    }

    /**
     * Lists every activity that accepts ACTION_SEND with text/plain, in PackageManager's order,
     * which becomes the row order in the share dialog.
     */
    private List queryShareTargets() {
        final ArrayList shareTargetList = new ArrayList();

        final Intent intent = new Intent(Intent.ACTION_SEND, null);
        // Intent matching uses action, type, data and categories, not extras, so this placeholder
        // text does not change which activities are returned.
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send." );
        intent.setType("text/plain");

        final PackageManager packageManager = getActivity().getPackageManager();
        final List resInfoList = packageManager.queryIntentActivities(intent, 0);

        return resInfoList;
    }

    /**
     * List adapter over the shareTargets field, one row per app with its icon, label and package
     * name.
     */
    class ShareAppAdapter extends BaseAdapter {
        /**
         * Filled when the adapter is built, which happens in the share click handler while the
         * fragment is attached.
         */
        PackageManager packageManager = getActivity().getPackageManager();

        public int getCount() {
            return shareTargets.size();
        }

        public Object getItem(int position) {
            return shareTargets.get(position);
        }

        /**
         * All rows report id 0; the item click handler selects by position, so ids play no part in
         * choosing the target.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder holder;
            // View-holder reuse: a new row is inflated and its three views cached in a tag, while
            // recycled rows read the cached holder back so findViewById runs once per row.
            if(view == null) {
                holder = new brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_app, parent, false);
                holder.icon = (ImageView)view.findViewById(R.id.iv_logo);
                holder.appName = (TextView)view.findViewById(R.id.tv_app_name);
                holder.packageName = (TextView)view.findViewById(R.id.tv_app_package_name);
                view.setTag(holder);
            } else {
                holder = (brinoria.tamil.rasipalan.horoscope.ShareAppViewHolder)view.getTag();
            }

            // Icon and label are loaded through PackageManager on each bind, so they reflect the
            // package's current resources.
            ResolveInfo resInfo = (ResolveInfo)shareTargets.get(position);
            holder.icon.setImageDrawable(resInfo.loadIcon(packageManager));
            holder.appName.setText(resInfo.loadLabel(packageManager));
            holder.packageName.setText(resInfo.activityInfo.packageName);
            return view;
        }
    }
}
