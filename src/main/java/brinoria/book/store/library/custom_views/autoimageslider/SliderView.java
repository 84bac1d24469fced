package brinoria.book.store.library.custom_views.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import indicator.SliderIndicatorAnimations;

/**
 * An image pager that can move on by itself: every scroll time it shows the next page (direction
 * 0 forward, otherwise back), wrapping around at the ends while the infinite adapter is enabled.
 */
public class SliderView extends ViewPager {

    private int scrollTimeInSec = 2;
    private int autoCycleDirection = 0;
    private boolean autoCycle;
    private boolean infiniteAdapterEnabled = true;
    private SliderIndicatorAnimations indicatorAnimation = SliderIndicatorAnimations.NONE;
    private SliderTransformAnimations transformAnimation = SliderTransformAnimations.SIMPLETRANSFORMATION;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle || getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            int count = getAdapter().getCount();
            int next = getCurrentItem() + (autoCycleDirection == 0 ? 1 : -1);
            if (next >= count || next < 0) {
                if (!infiniteAdapterEnabled) {
                    return;
                }
                next = (next + count) % count;
            }
            setCurrentItem(next, true);
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        setAdapter(adapter);
    }

    public void setIndicatorAnimation(SliderIndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderTransformAnimations animation) {
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            removeCallbacks(cycle);
        }
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        autoCycle = true;
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void setInfiniteAdapterEnabled(boolean enabled) {
        infiniteAdapterEnabled = enabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
