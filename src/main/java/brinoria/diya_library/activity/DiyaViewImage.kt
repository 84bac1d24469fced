/*
 * Shows a full-screen, swipeable gallery of images and YouTube thumbnails whose URLs and starting
 * index arrive as intent extras. onCreate reads the extras, builds the inner ImagePagerAdapter
 * over the URL array, attaches the circle indicator and moves to the start page. A page-change
 * listener keeps the toolbar title in "n of total" form. Each page is inflated on demand by the
 * adapter: plain URLs load straight into a TouchImageView, while YouTube embed links load their
 * thumbnail and show a play button that opens the video.
 */
package brinoria.diya_library.activity

import android.content.Context
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import app.diya.DiyaConstants
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import brinoria.matrimony_lib.viewpagerindicator.CirclePageIndicator
import brinoria.diya_library.viewpagerindicator.TouchImageView

class DiyaViewImage : AppCompatActivity() {
    lateinit var mPager: ViewPager

    private var hasHttpUrl = 0
    /**
     * Filled from the "image_url_array" extra; the adapter and the title text both read it with
     * !!, so the extra must be present.
     */
    var imageUrls: Array<String>? = arrayOf()
    private var currentPosition: Int = 0
    lateinit var toolbar: Toolbar
    // Set to 1 once the first scroll callback has shown the page title
    var pageScrolled: Int = 0
    lateinit var indicator: CirclePageIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_view_all_images)
        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        // Together with onOptionsItemSelected, this makes the toolbar's Up arrow act as Back.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        if (intent != null) {
            // Zero-based index of the page to open first, defaulting to the first image.
            currentPosition = intent.getIntExtra("image_url_pos", 0)
            imageUrls = intent.getStringArrayExtra("image_url_array")
            println("====image_url pos : $currentPosition")
            println("====image_url : " + imageUrls!!.size)
        }

        for (i in imageUrls!!) {
            println("====image_string : " + imageUrls!![0])
            if (imageUrls!![0].startsWith("http")) {
                hasHttpUrl = 1
            }
        }

        mPager = findViewById(IdRes.pager)
        indicator = findViewById(IdRes.indicator)
        val density = resources.displayMetrics.density
        // Radius is given in pixels, so 5 is scaled to 5dp; at density 2.0 this is 10px.
        indicator.setRadius(5 * density)
        mPager.setAdapter(ImagePagerAdapter(this, imageUrls))

        // The indicator is bound after the adapter is set, so it can read the page count.
        indicator.setViewPager(mPager)
        mPager.setCurrentItem(currentPosition)


        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            // Here state is the selected page index; for 4 URLs, index 1 gives the title "2 of 4".
            override fun onPageSelected(state: Int) {
                if (pageScrolled == 0) {
                    return
                }
                toolbar.setTitle(
                    (state + 1).toString() + " of " + imageUrls!!.size
                )
                supportActionBar!!.setTitle(
                    (state + 1).toString() + " of " + imageUrls!!.size
                )
                println("====s1 $state")
            }

            // Only the first call does any work: it flags pageScrolled and titles the current
            // position, and later titles come from onPageSelected.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                if (pageScrolled != 0) {
                    return
                }
                pageScrolled = 1
                toolbar.setTitle((position + 1).toString() + " of " + imageUrls!!.size)
                supportActionBar!!.setTitle(
                    (position + 1).toString() + " of " + imageUrls!!.size
                )
                println("====s2 $position")
            }
        })
    }

    /**
     * The home item is handled by going back, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Inner class so it can start activities through the outer DiyaViewImage and read its
     * imageUrls.
     */
    internal inner class ImagePagerAdapter(private val context: Context, private val urls: Array<String>?) :
        PagerAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return urls!!.size
        }

        /**
         * Each page view doubles as its key object, which isViewFromObject and destroyItem rely
         * on.
         */
        override fun instantiateItem(view: ViewGroup, i: Int): Any {
            val layoutImageSlide = inflater.inflate(
                LayoutRes.diya_layout_slidingimages_zoom,
                view,
                false
            )
            val imageView = layoutImageSlide.findViewById<TouchImageView>(IdRes.imageview)
            val imageViewPlay = layoutImageSlide.findViewById<ImageView>(IdRes.image_play)
            // URLs are trimmed of leading and trailing spaces and control characters before the
            // prefix test; the same test is repeated for the play button and its click.
            if (urls!![i].trim { it <= ' ' }.startsWith("https://www.youtube.com/")) {
                // YouTube embed links show the video's thumbnail
                val imageStrn =
                    ("http://img.youtube.com/vi/" + urls[i].trim { it <= ' ' }
                        .substring(urls[i].trim { it <= ' ' }
                            .indexOf("embed/")).trim { it <= ' ' }
                        .replace("embed/".toRegex(), "") + "/hqdefault.jpg")
                // The touch view is disabled for video thumbnails and enabled for plain images.
                imageView.setEnabled(false)
                // The app logo stands in while loading and when the load fails; results are kept
                // in both the memory and disk caches.
                Glide.with(this@DiyaViewImage)
                    .load(imageStrn)
                    .placeholder(DrawableIds.diya_app_logo)
                    .error(DrawableIds.diya_app_logo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            } else {
                imageView.setEnabled(true)
                Glide.with(this@DiyaViewImage)
                    .load(urls[i])
                    .placeholder(DrawableIds.diya_app_logo)
                    .error(DrawableIds.diya_app_logo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            }

            if (urls[i].trim { it <= ' ' }.startsWith("https://www.youtube.com/")) {
                imageViewPlay.visibility = View.VISIBLE
            } else {
                imageViewPlay.visibility = View.GONE
            }


            // The click runs only with a network connection; otherwise a centred toast shows the
            // NET_CHECK message.
            imageViewPlay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (DiyaUtils.isNetworkAvailable(this@ImagePagerAdapter.context)) {
                        if (urls[i].trim { it <= ' ' }.startsWith("https://www.youtube.com/")) {
                            val url = ("http://www.youtube.com/watch?v="
                                    + urls[i].trim { it <= ' ' }
                                .substring(
                                    urls[i].trim { it <= ' ' }
                                        .indexOf("embed/")
                                ).trim { it <= ' ' }
                                .replace("embed/".toRegex(), "")
                                    )
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            this@DiyaViewImage.startActivity(intent)
                        } else {
                            // Opens a new gallery at page i with the same URL array, using the
                            // same extras onCreate reads.
                            val intent = Intent(
                                this@ImagePagerAdapter.context,
                                DiyaViewImage::class.java
                            )
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("image_url_pos", i)
                            intent.putExtra("image_url_array", this@DiyaViewImage.imageUrls)
                            this@DiyaViewImage.startActivity(intent)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(
                            this@ImagePagerAdapter.context,
                            DiyaConstants.NET_CHECK
                        )
                    }
                }
            })
            // The page must be added to the container here, as well as returned, for the pager to
            // display it.
            view.addView(layoutImageSlide, 0)
            return layoutImageSlide
        }

        /**
         * Identity check works because instantiateItem returns the inflated view itself.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
        /**
         * No adapter state is saved, so nothing is handed back to restoreState.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem added for this position.
            container.removeView(`object` as View)
        }
    }
}
