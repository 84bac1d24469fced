/*
 * Lists nine birthday numbers as buttons. Tapping one saves its digit under the "birth_num"
 * preference and opens Birthday_Content, which reads that preference to pick the reading. The
 * activity itself is the click listener for all nine buttons, and onClick maps each view id to its
 * digit. The title comes from the "title" preference, and both the system back and the back text
 * close the screen with a right slide.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import app.notify.PrefsHelper;

public class Birthday_palan extends FragmentActivity implements View.OnClickListener {
    TextView txt_title;
    /**
     * Defaults to "no". It is replaced by the "page" extra when the launching intent carries
     * extras, and becomes null if those extras lack that key.
     */
    String page = "no";
    /**
     * Finishes before overriding the transition, so the exit uses the right-slide pair instead of
     * the default animation.
     */
    OnBackPressedCallback backCallback =new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

        }
    };
    PrefsHelper prefs=new PrefsHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_palan);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        txt_title=(TextView)findViewById(R.id.title);
        txt_title.setText(""+prefs.getString(Birthday_palan.this,"title"));

        TextView txt_back = findViewById(R.id.txt_back);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

            }
        });
        Bundle b = getIntent().getExtras();

        if (b != null) {

            page = b.getString("page");
        }

        RippleView btnbirth_1 = (RippleView) findViewById(R.id.birth_1);
        RippleView btnbirth_2 = (RippleView) findViewById(R.id.birth_2);
        RippleView btnbirth_3 = (RippleView) findViewById(R.id.birth_3);
        RippleView btnbirth_4 = (RippleView) findViewById(R.id.birth_4);
        RippleView btnbirth_5 = (RippleView) findViewById(R.id.birth_5);
        RippleView btnbirth_6 = (RippleView) findViewById(R.id.birth_6);
        RippleView btnbirth_7 = (RippleView) findViewById(R.id.birth_7);
        RippleView btnbirth_8 = (RippleView) findViewById(R.id.birth_8);
        RippleView btnbirth_9 = (RippleView) findViewById(R.id.birth_9);

        btnbirth_1.setOnClickListener(this);
        btnbirth_2.setOnClickListener(this);
        btnbirth_3.setOnClickListener(this);
        btnbirth_4.setOnClickListener(this);
        btnbirth_5.setOnClickListener(this);
        btnbirth_6.setOnClickListener(this);
        btnbirth_7.setOnClickListener(this);
        btnbirth_8.setOnClickListener(this);
        btnbirth_9.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * The digit is written before startActivity because the next screen reads it in its own
     * onCreate; each tap overwrites the previous value.
     */
    public void openBirthdayContent(String ID)
    {
        prefs.putString(this,"birth_num",""+ID);
        Intent intent=new Intent(Birthday_palan.this,Birthday_Content.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
    }
    @Override
    public void onClick(View view) {
        // Ids other than the nine buttons fall through with no action.
        switch (view.getId()) {
            case R.id.birth_1:
                openBirthdayContent("1");
                break;
            case R.id.birth_2:
                openBirthdayContent("2");
                break;
            case R.id.birth_3:
                openBirthdayContent("3");
                break;
            case R.id.birth_4:
                openBirthdayContent("4");
                break;
            case R.id.birth_5:
                openBirthdayContent("5");
                break;
            case R.id.birth_6:
                openBirthdayContent("6");
                break;
            case R.id.birth_7:
                openBirthdayContent("7");
                break;
            case R.id.birth_8:
                openBirthdayContent("8");
                break;
            case R.id.birth_9:
                openBirthdayContent("9");
                break;
        }
    }

}
