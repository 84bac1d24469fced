/*
 * Pages through a String array of image URLs in a ViewPager. Each URL is shown in a
 * BrinoriaBookStore_TouchImageView loaded by Glide behind an animated placeholder. Pages are
 * inflated on demand, added to the container, and removed again in destroyItem.
 */
package app.bookstore.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import brinoria.book.store.library.custom_views.BrinoriaBookStore_TouchImageView;

public class ZoomImagePagerAdapter extends PagerAdapter {
    /**
     * One page per entry; the array must be non-null since getCount reads its length.
     */
    String[] imageUrls;
    Context context;

    public ZoomImagePagerAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;

        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = LayoutInflater.from(context).inflate(LayoutIds.brinoria_book_store_view_sample_image_adpter_lay, view, false);
        BrinoriaBookStore_TouchImageView imageView = imageLayout.findViewById(IdRes.image);

        ImageView loadImageView = new ImageView(context);
        loadImageView.setImageResource(BookStoreDrawables.brinoria_book_store_loading_slider);
        // The throwaway ImageView only yields the started AnimationDrawable that Glide shows while
        // loading and on error.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadImageView.getDrawable();
        loadingAnimation.start();

        com.bumptech.glide.Glide.with(context).load(imageUrls[position]).placeholder(loadingAnimation).error(loadingAnimation)
                .skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
