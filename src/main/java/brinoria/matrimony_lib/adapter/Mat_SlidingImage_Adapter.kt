/*
 * Pages through a list of image URLs, one zoomable image per page. instantiateItem inflates a
 * page, adds it to the container and returns that same root view as the page key. isViewFromObject
 * matches the key by identity, and destroyItem removes it. While Picasso loads each page's URL, a
 * non-cancelable progress dialog is shown. It is dismissed on success, on error, or when the page
 * leaves the window.
 */
package brinoria.matrimony_lib.adapter

import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.ArrayList

import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_NewZoomableImageView

class Mat_SlidingImage_Adapter(private val _context: Context, private val _images: ArrayList<String>) :
    PagerAdapter() {
    private val _inflater: LayoutInflater
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the page root returned by instantiateItem, so that root must be a
        // LinearLayout or this cast throws.
        container.removeView(`object` as LinearLayout)
    }

    override fun getCount(): Int {
        return _images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // It is inflated with attachToRoot false, so the addView on the next line is the only
        // thing that attaches it.
        val imageLayout: View = _inflater.inflate(R.layout.mat_slidingimages_layout_mat, container, false)
        container.addView(imageLayout)
        val photoView = imageLayout.findViewById<View>(R.id.photo_view) as Mat_NewZoomableImageView
        // Each call opens its own dialog, so pages created together show one dialog each.
        val progressBar = ProgressDialog(container.context)
        progressBar.setCancelable(false)
        progressBar.setMessage(_context.resources.getString(R.string.loading))
        progressBar.show()
        imageLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            // Dismissing here covers a page that is destroyed before its load finishes.
            override fun onViewDetachedFromWindow(v: View) {
                progressBar.dismiss()
            }
        })
        // The progress dialog stays up until the image load finishes either way, or until the
        // page leaves the window
        Picasso.get()
            .load(_images[position])
            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
            .into(photoView, object : Callback {
                override fun onSuccess() {
                    progressBar.dismiss()
                }

                override fun onError(e: Exception) {
                    progressBar.dismiss()
                }
            })
        return imageLayout
    }

    init {
        _inflater = _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
