/*
 * Menu screen with three tappable entries. The first opens Tharapalngal_kanakida, and the other
 * two open Webview_Activity_Thara with a heading and the URL of a bundled HTML asset. The system
 * back action and the on-screen back image both finish the activity with the same slide-right
 * animation. The back callback is built in the constructor so it already exists when onCreate
 * registers it.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class tharapalan_listview extends AppCompatActivity {

    ImageView backButton;
    RippleView tharapalanRipple1;
    RippleView tharapalanRipple2;
    RippleView tharapalanRipple3;
   /**
    * Created enabled (true), so while it is registered it takes every back press.
    */
   OnBackPressedCallback backCallback;

    public  tharapalan_listview() {
        backCallback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the lifecycle owner ties the callback to the activity, so it is removed
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this,backCallback);
        setContentView(R.layout.tharapalan_layout);

        tharapalanRipple1 = findViewById(R.id.tharapalan1);
        tharapalanRipple2 = findViewById(R.id.tharapalan2);
        tharapalanRipple3 = findViewById(R.id.tharapalan3);
        backButton = (ImageView) findViewById(R.id.img_back);

        // The back image finishes directly rather than going through the dispatcher, repeating the
        // callback's finish and animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        tharapalanRipple1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(tharapalan_listview.this, Tharapalngal_kanakida.class);
                startActivity(intent);
            }
        });

        tharapalanRipple2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(tharapalan_listview.this, Webview_Activity_Thara.class);
                intent.putExtra("title", "தாரா பலன் என்றால் என்ன ?");
                intent.putExtra("message", "file:///android_asset/tharapalan_yandral_yanna.html");
                startActivity(intent);
            }
        });

        tharapalanRipple3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(tharapalan_listview.this, Webview_Activity_Thara.class);
                intent.putExtra("title", "தாரா பலன் அட்டவணை");
                intent.putExtra("message", "file:///android_asset/tharapalan_attavanai.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
