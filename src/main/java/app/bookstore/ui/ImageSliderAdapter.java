/*
 * Feeds a ViewPager with slider images taken from HashMap items. Each page inflates a layout and
 * loads the item's "image_url" with Glide behind an animated placeholder. A tap stores the item's
 * "title" under "books_title" and opens its "app_url" through BookStoreUtils.handleBooksUri. Pages
 * are added to and removed from the container directly, and the page view itself serves as the
 * page key.
 */
package app.bookstore.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageSliderAdapter extends PagerAdapter {
    private ArrayList images;

    ImageView currentImage;
    private Context context;
    private LayoutInflater inflater;

    public ImageSliderAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(LayoutIds.brinoria_book_store_slidingimages_layout, view, false);
        currentImage = imageLayout.findViewById(IdRes.image);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(BookStoreDrawables.brinoria_book_store_loading_slider);
        // The ImageView exists only to obtain the started AnimationDrawable used as both
        // placeholder and error image; the cast holds only while that drawable is an
        // AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();

        com.bumptech.glide.Glide.with(context).load("" + ((HashMap) images.get(position)).get("image_url").toString()).placeholder(animation).error(animation)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(currentImage);

        currentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper bookHelper = new PrefsHelper();
                bookHelper.putString(context, "books_title", "" + ((HashMap) images.get(position)).get("title").toString());
                BookStoreUtils.handleBooksUri(context, "" + ((HashMap) images.get(position)).get("app_url").toString());
            }
        });

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the inflated layout itself, so equality of the view and the key
        // is the match.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved, and restoreState ignores its input, so the pager keeps no page state
     * across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
