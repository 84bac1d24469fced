/*
 * Shows a full-screen, swipeable image gallery. onCreate reads a comma-separated URL list and a
 * start index from PrefsHelper under the keys Preview_progi writes before opening this screen.
 * SliderPagerAdapter then loads one Zoomimage page per URL with Glide, a CirclePageIndicator
 * follows the pager, and onResume logs a screen_view analytics event each time the screen comes to
 * the front.
 */
package brinoria.tamil.rasipalan.horoscope.progithar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.notify.PrefsHelper;

import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.matrimony_lib.viewpagerindicator.CirclePageIndicator;

public class Activity_slider extends AppCompatActivity {
    ViewPager pager;
    String[] imageUrls;
    PrefsHelper prefs;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        prefs = new PrefsHelper();
        analytics = FirebaseAnalytics.getInstance(this);
        pager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // split drops trailing empty strings, so a value made only of commas, such as ",,", yields
        // length 0 and falls into the branch below.
        imageUrls = prefs.getString(this,"imageurl").split(",");
        if(imageUrls.length == 0){
            imageUrls = new String[]{"nooo"};
        }
        pager.setAdapter(new SliderPagerAdapter(this,imageUrls));
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setViewPager(pager);
        // The radius is 5 dp converted by hand: at density 2.0 the dots get a 10 px radius.
        mIndicator.setRadius(5 * density);
        // ViewPager clamps an index outside 0 to count - 1, so a stale position cannot point past
        // the last page.
        pager.setCurrentItem(prefs.getInt(this,"image_poss_val"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle b = new Bundle();
        b.putString("screen_name", "TC_IMAGE_SLIDER");
        b.putString("screen_class", this.getClass().getSimpleName());
        analytics.logEvent("screen_view", b);
    }

    public class SliderPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private String[] urls;
        /**
         * Holds only the view of the page instantiated most recently; each instantiateItem call
         * overwrites it.
         */
        Zoomimage imageView ;

        public SliderPagerAdapter(Context context, String[] urls) {
            this.context = context;
            this.urls = urls;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the inflated layout itself, so it can be
            // removed directly here.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = inflater.inflate(R.layout.slidingimages_layout1, container, false);
            imageView   = (Zoomimage) layout.findViewById(R.id.image);
            // loading_slider shows while the image loads and stays on screen if the load fails.
            com.bumptech.glide.Glide.with(context).load(urls[position]).placeholder(R.drawable.loading_slider).error(R.drawable.loading_slider).into(imageView);
            // ViewPager lays children out by page position, so inserting at index 0 does not
            // change which page shows.
            container.addView(layout, 0);
            return layout;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
