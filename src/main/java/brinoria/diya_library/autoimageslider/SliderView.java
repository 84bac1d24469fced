/*
 * Wraps a ViewPager that it creates itself and feeds from a SliderViewAdapter through the private
 * Pages bridge. Auto-turning is the turn Runnable on a main-thread Handler: startAutoCycle posts
 * it, and each run posts itself again only while autoCycle is true. The adapter's
 * notifyDataSetChanged reaches refresh(), which makes the pager rebuild every page.
 */
package brinoria.diya_library.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * An image slider: a ViewPager over a SliderViewAdapter that can turn its pages by itself, wrapping
 * around at the ends while the infinite adapter is enabled. The book store's and the matrimony
 * profile's sliders are this one.
 */
public class SliderView extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> sliderAdapter;
    /**
     * 1 turns backward; any other value, including the default 0, turns forward.
     */
    private int direction;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean infiniteAdapterEnabled = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = sliderAdapter == null ? 0 : sliderAdapter.getCount();
            int next = pager.getCurrentItem() + (direction == 1 ? -1 : 1);
            // With fewer than two pages there is nothing to turn to, but the loop keeps polling
            // while autoCycle is on, in case pages arrive.
            if (count < 2) {
                if (autoCycle) {
                    handler.postDelayed(this, scrollTimeInSec * 1000L);
                }
                return;
            }
            // Without wrapping, reaching either end stops the loop, because this returns before
            // posting again; startAutoCycle starts it again.
            if (!infiniteAdapterEnabled && (next < 0 || next >= count)) {
                return;
            }
            // With three pages, going forward from page 2 gives next 3, and (3 + 3) % 3 wraps to
            // page 0; going backward from page 0 gives next -1, and (-1 + 3) % 3 gives page 2.
            pager.setCurrentItem((next + count) % count, true);
            if (autoCycle) {
                handler.postDelayed(this, scrollTimeInSec * 1000L);
            }
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager gets a fresh id because a ViewPager saves and restores its state under its id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(@NonNull SliderViewAdapter<?> adapter) {
        sliderAdapter = adapter;
        adapter.attach(this);
        pager.setAdapter(new Pages(adapter));
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        pager.setPageTransformer(false, null);
    }

    /** 0 turns the pages forward, 1 backward. */
    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            handler.removeCallbacks(turn);
        }
    }

    public void startAutoCycle() {
        handler.removeCallbacks(turn);
        // Any pending turn is removed first, so repeated calls do not stack two loops. This posts
        // one turn even when autoCycle is false, and that turn then does not post again.
        handler.postDelayed(turn, scrollTimeInSec * 1000L);
    }

    public void setInfiniteAdapterEnabled(boolean enabled) {
        infiniteAdapterEnabled = enabled;
    }

    /** The page shown now. */
    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position);
    }

    void refresh() {
        PagerAdapter pages = pager.getAdapter();
        if (pages != null) {
            pages.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so that no turn runs after the view leaves the window.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private static final class Pages extends PagerAdapter {
        private final SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        Pages(SliderViewAdapter<?> adapter) {
            this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // which is how refresh() shows new items.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new holder and nothing is recycled; the holder's itemView is the
            // key that isViewFromObject matches.
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(container);
            adapter.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
