/*
 * Handles VIEW intents that carry a URI, then closes without showing any UI of its own. After the
 * fixed scheme-and-host prefix is stripped, a "share:" payload is URL-decoded and placed between
 * two copies of Main_Activity.shareMessage. That text is passed to Share_Activity. A payload
 * containing "pdf_store" sets QuadeVikUtils options, then opens MainProductView and
 * WebDetailsSingle with the remaining text plus "&close=0". Any other launch just finishes.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import quadevik.QuadeVikUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import brinoria.pdf.store.library.MainProductView;
import brinoria.pdf.store.library.WebDetailsSingle;

public class ShareIndex extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //====================handling app launch from outside=======//
        String action = getIntent().getAction();
        String strdata = getIntent().getDataString();
        Uri data = getIntent().getData();

        if (Intent.ACTION_VIEW.equals(action) && strdata != null) {

            String str = "" + data.toString().replaceAll("rasipalangal://rasipalangal_pdf/", "");

            String text = "" + str;

            System.out.println("Main_Indexing1 " + text.substring(0, Math.min(6, text.length())));

            if (text.startsWith("share:")) {
                String messageraw = str.substring(6);
                String message = "";
                // If decoding throws, message stays empty, so the shared text holds only the two
                // shareMessage copies.
                try {
                    message = URLDecoder.decode(messageraw, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                System.out.println("Main_Indexing1 " + message);

                message = Main_Activity.shareMessage + "\n\n" + message + " \n\n " + Main_Activity.shareMessage;
                Intent intent = new Intent(ShareIndex.this, Share_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("message", "" + message);
                intent.putExtra("title", "Rasipalangal");
                startActivity(intent);
                finish();

            } else if (str.contains("pdf_store")) {
                // The color, Tamil locale, campaign and category are set before either library
                // screen starts, so both screens see them.
                QuadeVikUtils.setColorCode(this, "#f96364");
                QuadeVikUtils.setLocale(this, "ta");
                QuadeVikUtils.setCampaign(this, "RASIPALANGAL");
                QuadeVikUtils.setCategoryValue(this, "2");
                Intent i = new Intent(this, MainProductView.class);
                startActivity(i);

                // This screen is started second, so it opens above MainProductView. The rest of
                // the URI, with "&close=0" appended, is its url.
                Intent mainIntent = new Intent(this, WebDetailsSingle.class);
                mainIntent.putExtra("url", str + "&close=0");
                startActivity(mainIntent);
                finish();
            }
        }
        // Reached on every path, so a launch that is not a VIEW intent, or that matches neither
        // branch, closes at once.
        finish();
    }
}
