/*
 * Shows one product, fetched by the id in the intent extra "product_id", and lets the user add it
 * to the cart, buy it or share it. onCreate binds the views and, when online, calls loadProduct,
 * which posts "get_single_product" with ids read from DiyaSharedPreference. On a "Success" reply
 * it fills the prices, description WebView, wishlist icons, cart label and image slider from the
 * first list element. The Add to cart and Buy now clicks set reloadOnResume, so onResume fetches
 * the product again after the user returns. addToCart stores the cart count that updateCartBadge
 * later shows in the toolbar badge.
 */
package brinoria.diya_library.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import td.ApiClient
import td.ApiService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.diya.AnimIds
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import app.diya.MenuIds
import diya.StringIds
import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.autoimageslider.SliderAnimations
import brinoria.diya_library.autoimageslider.SliderView
import brinoria.diya_library.autoimageslider.SliderViewAdapter
import brinoria.diya_library.pojo.CartWishlistItem
import brinoria.diya_library.pojo.ProductDetail
import brinoria.diya_library.pojo.SliderItem
import brinoria.diya_library.register.DiyaActivityMobileVerify
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiyaProductFullView : AppCompatActivity() {
    /**
     * Set in onCreateOptionsMenu and onPrepareOptionsMenu, and null until then; onResume refreshes
     * the badge only once it is non-null.
     */
    private var menu: Menu? = null
    /**
     * Replaced by a new adapter on each successful load, so slides from an earlier response are
     * not kept.
     */
    private var sliderAdapter: ProductImageAdapter? = null
    lateinit var iconBack: ImageView
    lateinit var loading: ImageView
    lateinit var layoutMenu: RelativeLayout
    lateinit var layoutWarning: RelativeLayout
    lateinit var parentLayout: RelativeLayout
    lateinit var warningTextClick: TextView
    lateinit var warningText: TextView
    lateinit var warningImageView: ImageView
    lateinit var webview: WebView
    lateinit var shimmerFrameLayout: ShimmerFrameLayout
    lateinit var textCartItemCount: TextView
    /**
     * 1 means "fetch the product again on the next onResume". The two purchase clicks set it, and
     * onResume sets it back to 0 before reloading.
     */
    private var reloadOnResume = 0
    lateinit var layoutBottom1: RelativeLayout
    private lateinit var toolbar: Toolbar
    /**
     * Its like and unlike drawables are swapped on each load to match the product's wishlistIn
     * flag.
     */
    var wishlistButton: LikeButton? = null
    lateinit var textAddToCart: TextView
    lateinit var textBuyNow: TextView
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var subtags: TextView
    lateinit var totAmtTxt: TextView
    lateinit var saveTxt: TextView
    lateinit var finalAmtTxt: TextView
    lateinit var offerTxt: TextView
    private lateinit var apiService: ApiService
    var imageSlider: SliderView? = null
    val sharedPreference = DiyaSharedPreference()
    /**
     * Holds the rows of the latest "Success" reply and is empty until the first one arrives. The
     * purchase clicks and share() read only index 0.
     */
    val productList = ArrayList<ProductDetail>()

    /**
     * Read from the intent in onCreate. If the extra is absent this is null, and the "" +
     * concatenation in loadProduct then sends the text "null" as pro_id.
     */
    private var productId: String? = ""
    /**
     * Built on each load as the product's image field plus, optionally, a YouTube embed URL,
     * joined by commas.
     */
    var imageUrl = ""
    /**
     * The comma-split slide URLs, in slider order, so a slide's adapter position is also its index
     * here when it is passed to DiyaViewImage.
     */
    var imageUrls: Array<String> = arrayOf()

    /**
     * Posts an "add_card" request for quantity 1 behind a non-cancelable progress dialog, and
     * stores the returned cart count under USER_CART_COUNT. Mode 1 (Add to cart) stays on the
     * page, relabels textView and offers a snackbar link to the cart. Any other mode (2 from Buy
     * now) opens DiyaMyCard at once. Every outcome, success, error status, null body or failure,
     * dismisses the dialog.
     */
    private fun addToCart(mode: Int, context: Context, textView: TextView, proId: String) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Adding...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val params: MutableMap<String, String?> = HashMap()
        params["action"] = "add_card"
        params["pro_id"] = "" + proId
        params["mobileno"] = "" + sharedPreference.getString(context, "USER_MOBILE")
        params["user_id"] = "" + sharedPreference.getString(context, "USER_ID")
        params["lang_id"] = "" + sharedPreference.getString(context, "USER_LANGUAGE")
        params["qty"] = "1"
        println("==pro_id $proId")
        println("==mobileno " + sharedPreference.getString(context, "USER_MOBILE"))

        // Retrofit's enqueue runs the request off the main thread and delivers both callbacks on
        // the main thread, so they can touch views directly.
        apiService.addToCart(params).enqueue(object : Callback<List<CartWishlistItem>> {
            override fun onResponse(
                call: Call<List<CartWishlistItem>>,
                response: Response<List<CartWishlistItem>>
            ) {
                // Only the first list element is read; its status must be exactly "Success".
                if (response.body() != null) {
                    if (response.body()!![0].status == "Success") {
                        // This stored count is what updateCartBadge shows when the menu is next
                        // prepared or the activity resumes.
                        sharedPreference.putInt(
                            context,
                            "USER_CART_COUNT",
                            response.body()!![0].cartItem.toInt()
                        )
                        // The label "Go to cart" is also state: both click handlers compare
                        // against it and open the cart instead of adding again.
                        if (mode == 1) {
                            textView.setText("Go to cart")

                            // The snackbar action checks the network again when it is tapped, not
                            // when the snackbar is shown.
                            val snackbar =
                                Snackbar.make(parentLayout, "Added to Cart", Snackbar.LENGTH_LONG)
                                    .setAction(
                                        "Go to Cart"
                                    ) {
                                        if (DiyaUtils.isNetworkAvailable(context)) {
                                            startActivity(
                                                Intent(
                                                    context,
                                                    DiyaMyCard::class.java
                                                )
                                            )
                                        } else {
                                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                                        }
                                    }
                            snackbar.setActionTextColor(Color.RED)

                            snackbar.show()

                        } else {
                            // Buy now path: once the item is added, the user goes straight to the
                            // cart.
                            val intent = Intent(this@DiyaProductFullView, DiyaMyCard::class.java)
                            startActivity(intent)
                        }
                    } else {
                        // A reply whose status is not "Success" gets the same generic message as a
                        // missing body.
                        DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                    }
                } else {
                    DiyaUtils.showCenteredToast(context,DiyaConstants.RESPONSE_MSG)
                }
                // Reached on every onResponse path, so the dialog never stays up after a reply.
                progressDialog.dismiss()
            }

            // On transport failure, such as no connection or a parse error, the dialog is
            // dismissed and the generic response message is shown.
            override fun onFailure(call: Call<List<CartWishlistItem>>, t: Throwable) {
                println("==error " + t.message)
                progressDialog.dismiss()
                call.cancel()
                DiyaUtils.showCenteredToast(context,DiyaConstants.RESPONSE_MSG)
            }
        })
    }

    /**
     * Fetches the product and switches between the shimmer, the content (layoutMenu) and the
     * warning layout. A "Success" reply populates every view. A reply with another status shows
     * the warning layout with whatever image and texts it already holds. A null or empty body, or
     * a failure, shows the "something wrong" image with an "Exit" action.
     */
    private fun loadProduct(context: Context) {
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.visibility = View.VISIBLE
        val params: MutableMap<String, String?> = HashMap()
        params["action"] = "get_single_product"
        params["pro_id"] = "" + productId
        params["mobileno"] = "" + sharedPreference.getString(context, "USER_MOBILE")
        params["from_app"] = "" + sharedPreference.getString(context, "USER_APP")
        params["lang"] = "" + sharedPreference.getString(context, "USER_LANGUAGE")
        params["user_id"] = "" + sharedPreference.getString(context, "USER_ID")
        println("== diya product_id $productId")
        apiService.getSingleProduct(params).enqueue(object : Callback<List<ProductDetail>> {
            override fun onResponse(
                call: Call<List<ProductDetail>>,
                response: Response<List<ProductDetail>>
            ) {
                // isNullOrEmpty guards every body()!![0] below against a null body and an empty
                // list.
                if (!response.body().isNullOrEmpty()) {
                    if (response.body()!![0].status == "Success") {
                        // Clear before addAll, so productList always mirrors only the latest
                        // reply.
                        productList.clear()
                        productList.addAll(response.body()!!)
                        // trim { it <= ' ' } strips spaces and control characters, so " 0 " hides
                        // the offer badge while "15" shows "15% offer".
                        if (response.body()!![0].discountPercentage.trim { it <= ' ' } == "0") {
                            offerTxt.visibility = View.GONE
                        } else {
                            offerTxt.text = response.body()!![0].discountPercentage + "% offer"
                            offerTxt.visibility = View.VISIBLE
                        }
                        // The prices are compared as text, not as numbers. proAmt "500" with
                        // totalAmt "350" shows the struck-out price and the saving, while "350"
                        // and "350" hide both.
                        if (response.body()!![0].totalAmt.trim { it <= ' ' } == response.body()!![0].proAmt.trim { it <= ' ' }) {
                            totAmtTxt.visibility = View.GONE
                            saveTxt.visibility = View.GONE
                        } else {
                            totAmtTxt.visibility = View.VISIBLE
                            saveTxt.visibility = View.VISIBLE
                        }
                        title.text = "" + response.body()!![0].title
                        // This sets the offer text even when the badge was hidden above;
                        // visibility alone decides whether it is seen.
                        offerTxt.text = response.body()!![0].discountPercentage + "% offer"
                        // Html.fromHtml turns the description HTML into styled text for the
                        // TextView, and the same raw HTML goes into the WebView below.
                        description.text =
                            Html.fromHtml("" + response.body()!![0].discription)
                        // Final price shown with a rupee sign, e.g. totalAmt "350" becomes "₹350".
                        finalAmtTxt.text = "₹" + response.body()!![0].totalAmt
                        totAmtTxt.text = Html.fromHtml(
                            "<strike> ₹" + response.body()!![0].proAmt + "</strike>"
                        )
                        // Saving is list price minus final price as decimals, e.g. proAmt "500"
                        // and totalAmt "350" give "Save ₹150". This is computed even when the save
                        // line is hidden.
                        saveTxt.text = DiyaUtils.saveText(response.body()!![0].proAmt, response.body()!![0].totalAmt)
                        // disable long click
                        webview.setOnLongClickListener { true }

                        // enable javascript
                        val webSettings = webview.settings
                        webSettings.javaScriptEnabled = true


                        // apply the dark mode setting to the webview
                        if (DiyaUtils.isConfigModeChanged(this@DiyaProductFullView)) {
                            // On API 29+ this first tries algorithmic darkening. If that call
                            // throws, it falls back to FORCE_DARK, but only where the WebView
                            // reports support. Older APIs use only FORCE_DARK.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(
                                        webSettings,
                                        WebSettingsCompat.FORCE_DARK_ON
                                    )
                                }
                            } else {
                                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(
                                    webSettings, WebSettingsCompat.FORCE_DARK_ON
                                )
                            }

                        } else {
                            // Mirror of the branch above, switching darkening off. A reload after
                            // the mode changes therefore undoes an earlier darkening.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, false)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(
                                        webSettings,
                                        WebSettingsCompat.FORCE_DARK_OFF
                                    )
                                }
                            } else {
                                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(
                                    webSettings, WebSettingsCompat.FORCE_DARK_OFF
                                )
                            }

                        }
                        // load html content
                        val productHtml = "" +
                                "<!DOCTYPE html>" +
                                " <html>" +
                                "<head><style> body { font-size:15px; } table { font-size:20px; <font face='bamini' > }</style><style> " +
                                "@font-face { font-family:'bamini';" +
                                " src: url('file:///android_asset/baamini.ttf') }" +
                                " </style> </head> " +
                                "<body >" +
                                "<br>" + response.body()!![0].discription +
                                "</body></html>"
                        // The page is built from a string rather than a URL: the raw description
                        // follows a line break, with UTF-8 encoding and no history URL.
                        webview.loadDataWithBaseURL("", productHtml, "text/html", "utf-8", null)

                        // This client shows the loading image while the page loads and opens
                        // tapped links outside the WebView instead of inside it.
                        webview.webViewClient = ProductWebViewClient(this@DiyaProductFullView, loading)
                        // When wishlistIn is "1", the like drawable is diya_icon_fav and the
                        // unlike drawable is diya_icon_unfav. Any other value swaps the pair.
                        if (response.body()!![0].wishlistIn == "1") {
                            wishlistButton!!.setLikeDrawableRes(DrawableIds.diya_icon_fav)
                            wishlistButton!!.setUnlikeDrawableRes(DrawableIds.diya_icon_unfav)
                        } else {
                            wishlistButton!!.setLikeDrawableRes(DrawableIds.diya_icon_unfav)
                            wishlistButton!!.setUnlikeDrawableRes(DrawableIds.diya_icon_fav)
                        }
                        // cartListIn "1" sets the label that makes both purchase buttons open the
                        // cart instead of adding.
                        if (response.body()!![0].cartListIn == "1") {
                            textAddToCart.text = "Go to cart"
                        } else {
                            textAddToCart.text = "Add to cart"
                        }
                        // Reassigned rather than appended on each load, so a reload does not stack
                        // URLs from earlier replies.
                        imageUrl = response.body()!![0].image

                        if (response.body()!![0].video_url.trim { it <= ' ' }.isNotEmpty()) {
                            if (response.body()!![0].video_url.trim { it <= ' ' }.startsWith(
                                    "https://www.youtube.com/embed/"
                                )
                            ) {
                                println("== diya video url " + response.body()!![0].video_url)
                                imageUrl += "," + response.body()!![0].video_url
                            }
                        }
                        println("== diya video url $imageUrl")
                        // dropLastWhile removes only trailing empty pieces: "a.jpg,b.jpg," gives
                        // two entries, while an empty piece in the middle stays and becomes its
                        // own slide.
                        imageUrls =
                            imageUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // A reload shows the slides afresh rather than adding them again.
                        sliderAdapter = ProductImageAdapter(this@DiyaProductFullView)
                        for (i in imageUrls) {
                            println("=== result image $i")
                            val sliderItem =
                                SliderItem()
                            sliderItem.imageUrl = i
                            sliderAdapter!!.addItem(sliderItem)
                        }
                        // The slider auto-advances every 3 seconds with direction 0 and a simple
                        // transform animation.
                        imageSlider!!.setSliderAdapter(sliderAdapter!!)
                        imageSlider!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                        imageSlider!!.setAutoCycleDirection(0)
                        imageSlider!!.setScrollTimeInSec(3)
                        imageSlider!!.setAutoCycle(true)
                        imageSlider!!.startAutoCycle()

                        // The content appears only after every view above has been filled.
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility = View.GONE
                        layoutMenu.visibility = View.VISIBLE

                    } else {
                        // The warning texts are left as they are. On a first load they are the
                        // layout defaults with the cart-empty image set in onCreate, so the click
                        // handler treats the action as "Exit".
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility = View.GONE
                        layoutMenu.visibility = View.GONE
                        layoutWarning.visibility = View.VISIBLE
                    }
                } else {
                    // A null or empty body sets "Exit", so the warning action leaves the page
                    // instead of retrying.
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.visibility = View.GONE
                    layoutMenu.visibility = View.GONE
                    layoutWarning.visibility = View.VISIBLE
                    warningImageView.setImageResource(DrawableIds.diya_image_something_wrong)
                    warningText.text = DiyaConstants.RESPONSE_MSG
                    warningTextClick.text = "Exit"
                }
            }

            // Treated like an empty body. call.cancel() on an already finished call has no further
            // effect.
            override fun onFailure(call: Call<List<ProductDetail>>, t: Throwable) {
                call.cancel()
                shimmerFrameLayout.stopShimmer()
                shimmerFrameLayout.visibility = View.GONE
                layoutMenu.visibility = View.GONE
                layoutWarning.visibility = View.VISIBLE
                warningImageView.setImageResource(DrawableIds.diya_image_something_wrong)
                warningText.text = DiyaConstants.RESPONSE_MSG
                warningTextClick.text = "Exit"
            }
        })
    }

    //share content
    private fun share() {
        // Sharing needs a loaded product, so it does nothing until one is in productList.
        if (productList.isEmpty()) return
        // This dialog is later dismissed through DiyaUtils.getProgressDialog(), not through this
        // local reference.
        val dialog = DiyaUtils.createProgressDialog(this, "Sharing...", false)
        dialog!!.show()

        // A one-element array lets the completion lambda store the text. It stays "" if
        // productList is empty when the link arrives.
        val share = Array(1) { "" }
        val lang = sharedPreference.getString(this, "USER_LANGUAGE").trim { it <= ' ' }

        // Appends language and source to the product's deep link, e.g.
        // "<deep_link>&lang=ta&c=<source>_product_share", where <source> is the
        // "app_source_name_diya_store" meta value.
        val link = productList[0].deep_link +
                "&lang=" + lang + "&c=" + DiyaUtils.getMetaValue(
            this,
            "app_source_name_diya_store"
        ) +
                "_product_share"

        // The package name (apn) and dynamic-link page prefix are read with DiyaUtils.getMetaValue
        // under their own keys.
        val apn = DiyaUtils.getMetaValue(this, "apn_for_diya_store")

        val pageLink = DiyaUtils.getMetaValue(this, "page_link_for_diya_store")
        // Uri.encode escapes the inner link's & and = characters, so its parameters are not read
        // as parameters of the outer dynamic link.
        val dynamicLink = "$pageLink?apn=$apn&link=${Uri.encode(link)}"

        // Building the short link is asynchronous. Passing the activity to both listeners means
        // the Tasks API drops them when the activity stops.
        val shareLinkText =
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(dynamicLink))
                .buildShortDynamicLink()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val shortLink = task.result.shortLink
                        val flowchartLink = task.result.previewLink

                        // The share text is the app share content, then the product title, "Rs."
                        // and total, then the short link, separated by blank lines.
                        if (shortLink.toString().isNotEmpty()) {
                            if (productList.size != 0) {
                                share[0] = DiyaUtils.getShareContent(this) +
                                        "\n\n" + productList[0].title +
                                        "\nRs." + productList[0].totalAmt +
                                        "\n\nFor more details click this link : " + shortLink
                            }


                            val doalog = DiyaUtils.getProgressDialog()
                            doalog!!.dismiss()

                            // The share dialog is first prepared by showShareDialog, then fetched
                            // with getDialog() and shown.
                            DiyaUtils.showShareDialog(this, share[0])

                            val shareDialog = DiyaUtils.getDialog()
                            shareDialog!!.show()

                        }

                    } else {
                        // An unsuccessful task only closes the progress dialog and shows no
                        // message.
                        val doalog = DiyaUtils.getProgressDialog()
                        doalog!!.dismiss()
                    }
                }
                .addOnFailureListener(this) { e ->
                    val doalog = DiyaUtils.getProgressDialog()
                    // When the task fails, the Tasks API runs both the failure listener and the
                    // complete listener, so this dismissal and the one in the else branch above
                    // both happen.
                    doalog!!.dismiss()
                    println("---Error : " + e.message)
                }


    }

    /**
     * Slider adapter as an inner class, so it can reach the activity's imageUrls, parentLayout and
     * startActivity. Items are only appended; each addItem refreshes the slider.
     */
    inner class ProductImageAdapter(private val context: Context) :
        SliderViewAdapter<ProductImageAdapter.ImageViewHolder>() {
        private val items: MutableList<SliderItem> = ArrayList()

        fun addItem(diyaSliderItem: SliderItem) {
            items.add(diyaSliderItem)
            notifyDataSetChanged()
        }

        /**
         * Inflated without a parent, so the view is not attached here; the slider attaches it
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup): ImageViewHolder {
            @SuppressLint("InflateParams") val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.diya_layout_image_slider_products, null)
            return ImageViewHolder(view)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(
            viewHolder: ImageViewHolder?,
            position: Int
        ) {
            val diyaSliderItem = items[position]
            viewHolder!!.titleView.textSize = 16f
            viewHolder.titleView.setTextColor(Color.WHITE)
            if (diyaSliderItem.imageUrl.trim { it <= ' ' }
                    .startsWith("https://www.youtube.com/embed/")) {
                val id = diyaSliderItem.imageUrl.trim { it <= ' ' }
                    .substring(diyaSliderItem.imageUrl.trim { it <= ' ' }.indexOf("embed/") + 6)
                Glide.with(viewHolder.itemView)
                    .load("http://img.youtube.com/vi/" + id.replace("embed/", "") + "/hqdefault.jpg")
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(viewHolder.image)
            } else {
                Glide.with(viewHolder.itemView)
                    .load(diyaSliderItem.imageUrl)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(viewHolder.image)
            }

            if (diyaSliderItem.imageUrl.trim { it <= ' ' }
                    .startsWith("https://www.youtube.com/embed/")) {
                viewHolder.playIcon.visibility = View.VISIBLE
            } else {
                viewHolder.playIcon.visibility = View.GONE
            }

            // Tapping a video slide opens youtube.com/watch?v=<id> with ACTION_VIEW. Tapping an
            // image opens DiyaViewImage with the full URL array and this slide's position.
            // Offline, neither happens and a snackbar appears instead.
            viewHolder.itemView.setOnClickListener {
                if (DiyaUtils.isNetworkAvailable(context)) {
                    if (diyaSliderItem.imageUrl.trim { it <= ' ' }
                            .startsWith("https://www.youtube.com/embed/")) {
                        val url = diyaSliderItem.imageUrl.trim { it <= ' ' }
                            .substring(diyaSliderItem.imageUrl.trim { it <= ' ' }.indexOf("embed/") + 6)
                        val youtube_url =
                            Uri.parse("http://www.youtube.com/watch?v=" + url.replace("embed/", ""))
                        val intent = Intent(Intent.ACTION_VIEW, youtube_url)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, DiyaViewImage::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("image_url_pos", position)
                        intent.putExtra("image_url_array", imageUrls)
                        startActivity(intent)
                    }
                } else {
                    val snackbar =
                        Snackbar.make(
                            parentLayout,
                            DiyaConstants.NET_CHECK,
                            Snackbar.LENGTH_LONG
                        )
                    snackbar.show()
                }
            }
        }

        /**
         * Looks up the slide's four views once per holder so that binding does not search the
         * layout again.
         */
        inner class ImageViewHolder(itemView: View) :
            SliderViewAdapter.ViewHolder(itemView) {
            val image: ImageView
            val titleView: TextView
            val gifContainer: ImageView
            val playIcon: ImageView

            init {
                playIcon = itemView.findViewById(IdRes.image_play)
                image = itemView.findViewById(IdRes.iv_auto_image_slider)
                gifContainer = itemView.findViewById(IdRes.iv_gif_container)
                titleView = itemView.findViewById(IdRes.tv_auto_image_slider)
            }
        }
    }

    /**
     * Reads USER_CART_COUNT: 0 hides the badge and stops its blink; any other value shows the
     * number with the blink animation. It needs textCartItemCount, which is bound only in
     * onCreateOptionsMenu.
     */
    private fun updateCartBadge(menu: Menu) {
        println("== diya cart count1 " + sharedPreference.getInt(textCartItemCount.context, "USER_CART_COUNT"))
        println("== diya wishlist count1 " + sharedPreference.getInt(textCartItemCount.context, "USER_WISHLIST_COUNT"))
        if (sharedPreference.getInt(textCartItemCount.context, "USER_CART_COUNT") == 0) {
            textCartItemCount.clearAnimation()
            textCartItemCount.visibility = View.GONE
        } else {
            textCartItemCount.visibility = View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(this, AnimIds.blink)
            textCartItemCount.startAnimation(animation)
            textCartItemCount.text = "" + sharedPreference.getInt(
                textCartItemCount.context,
                "USER_CART_COUNT"
            )
        }
    }

    /**
     * Views are bound and apiService and productId are set before loadProduct runs, since its
     * callbacks and parameters use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_product_view)

        webview = findViewById(IdRes.webview)
        layoutBottom1 = findViewById(IdRes.layout_bottom1)
        textAddToCart = findViewById(IdRes.text_addtocart)
        textBuyNow = findViewById(IdRes.text_buynow)
        title = findViewById(IdRes.title)
        totAmtTxt = findViewById(IdRes.tot_amt_txt)
        saveTxt = findViewById(IdRes.save_txt)
        finalAmtTxt = findViewById(IdRes.final_amt_txt)
        offerTxt = findViewById(IdRes.offer_txt)
        subtags = findViewById(IdRes.subtags)
        description = findViewById(IdRes.description)
        subtags = findViewById(IdRes.subtags)
        loading = findViewById(IdRes.loading)
        layoutMenu = findViewById(IdRes.layout_menu)
        parentLayout = findViewById(IdRes.parentLayout)
        wishlistButton = findViewById(IdRes.image_wishlist)
        // The second bottom layout stays hidden on this page.
        layoutBottom1.visibility = View.GONE

        apiService = ApiClient.getClient().create(ApiService::class.java)

        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "My Cart"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)
        // This later assignment replaces "My Cart", so the toolbar shows the app name.
        supportActionBar!!.title = "" + getString(StringIds.diya_app_name)

        layoutWarning = findViewById(IdRes.layout_warning)
        warningTextClick = findViewById(IdRes.warning_text_click)
        warningText = findViewById(IdRes.warning_text)
        warningImageView = findViewById(IdRes.warning_imageView)
        // This image appears only when a reply arrives with a status other than "Success"; the
        // error paths replace it.
        warningImageView.setImageResource(DrawableIds.diya_image_cart_empty)
        // The action text decides the behaviour: "Retry", set when offline at start, reloads if
        // the network is back; any other text leaves the page.
        warningTextClick.setOnClickListener {
            if (warningTextClick.text == "Retry") {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    layoutWarning.visibility = View.GONE
                    loadProduct(this)
                } else {
                    DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
                }
            } else {
                onBackPressed()
            }
        }

        shimmerFrameLayout = findViewById(IdRes.shimmerFrameLayout)
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.visibility = View.VISIBLE
        layoutMenu.visibility = View.GONE

        // Hidden until the WebView starts loading a page; ProductWebViewClient toggles it after
        // that.
        loading.visibility = View.GONE
        Glide.with(this@DiyaProductFullView)
            .load(DrawableIds.diya_icon_loading)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(loading)

        if (intent != null) {
            productId = intent.getStringExtra("product_id")
        }
        iconBack = findViewById(IdRes.icon_back)
        iconBack.setOnClickListener { onBackPressed() }
        // Registered users (USER_REG_STATUS "SUCCESS") either open the cart or add the product.
        // Others have the product id saved under USER_ADD_TO_CART_ID and are sent to mobile
        // verification with click_from "my_cart". The reload flag is set first, on every path.
        textAddToCart.setOnClickListener {
            reloadOnResume = 1
            if (sharedPreference.getString(this, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this@DiyaProductFullView)) {
                    if (textAddToCart.text == "Go to cart") {
                        startActivity(
                            Intent(
                                this@DiyaProductFullView,
                                DiyaMyCard::class.java
                            )
                        )
                    } else {
                        addToCart(
                            1,
                            this@DiyaProductFullView,
                            textAddToCart,
                            productList[0].id
                        )
                    }
                } else {
                    DiyaUtils.showCenteredToast(this@DiyaProductFullView, DiyaConstants.NET_CHECK)
                }
            } else {
                if (DiyaUtils.isNetworkAvailable(this@DiyaProductFullView)) {
                    sharedPreference.putString(
                        this@DiyaProductFullView,
                        "USER_ADD_TO_CART_ID", productList[0].id
                    )
                    val verifyIntent = Intent(
                        this@DiyaProductFullView,
                        DiyaActivityMobileVerify::class.java
                    )
                    verifyIntent.putExtra("click_from", "my_cart")
                    startActivity(verifyIntent)
                } else {
                    DiyaUtils.showCenteredToast(this@DiyaProductFullView,DiyaConstants.NET_CHECK)
                }
            }
        }

        // Same flow as Add to cart but with mode 2. It also reads textAddToCart's label, so a
        // product already in the cart opens the cart.
        textBuyNow.setOnClickListener {
            reloadOnResume = 1
            if (sharedPreference.getString(this, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this@DiyaProductFullView)) {
                    if (textAddToCart.text == "Go to cart") {
                        startActivity(
                            Intent(
                                this@DiyaProductFullView,
                                DiyaMyCard::class.java
                            )
                        )
                    } else {
                        addToCart(
                            2,
                            this@DiyaProductFullView,
                            textAddToCart,
                            productList[0].id
                        )
                    }
                } else {
                    DiyaUtils.showCenteredToast(this@DiyaProductFullView,DiyaConstants.NET_CHECK)
                }
            } else {
                if (DiyaUtils.isNetworkAvailable(this@DiyaProductFullView)) {
                    sharedPreference.putString(
                        this@DiyaProductFullView,
                        "USER_ADD_TO_CART_ID", productList[0].id
                    )
                    val verifyIntent = Intent(
                        this@DiyaProductFullView,
                        DiyaActivityMobileVerify::class.java
                    )
                    verifyIntent.putExtra("click_from", "my_cart")
                    startActivity(verifyIntent)
                } else {
                    DiyaUtils.showCenteredToast(this@DiyaProductFullView,DiyaConstants.NET_CHECK)
                }
            }
        }

        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)

        imageSlider = findViewById(IdRes.imageSlider)
        // Starts empty; loadProduct installs a filled adapter on success.
        sliderAdapter = ProductImageAdapter(this)

        // Offline at start: the warning shows the network image with "Retry", which the warning
        // click handler uses to reload.
        if (DiyaUtils.isNetworkAvailable(this)) {
            layoutMenu.visibility = View.GONE
            layoutWarning.visibility = View.GONE
            loadProduct(this)
        } else {
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.visibility = View.GONE
            layoutMenu.visibility = View.GONE
            layoutWarning.visibility = View.VISIBLE
            warningImageView.setImageResource(DrawableIds.diya_image_net_check)
            warningText.text = DiyaConstants.NET_CHECK
            warningTextClick.text = "Retry"
        }
    }

    /**
     * Binds textCartItemCount from the cart item's action view, which the action view itself must
     * provide. The share item is shown; the cart item is hidden, but its action view is still
     * wired.
     */
    override fun onCreateOptionsMenu(_menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.diya_toolmenu_product, _menu)
        menu = _menu

        _menu.findItem(IdRes.action_share).isVisible = true

        val item = _menu.findItem(IdRes.action_cart)
        item.isVisible = false
        val actionView = item.actionView!!
        textCartItemCount = actionView.findViewById<View>(IdRes.cart_badge) as TextView
        val animation: Animation = AnimationUtils.loadAnimation(this, AnimIds.blink)
        textCartItemCount.startAnimation(animation)
        // A custom action view does not raise menu clicks by itself, so its taps are forwarded to
        // onOptionsItemSelected.
        actionView.setOnClickListener { onOptionsItemSelected(item) }

        return super.onCreateOptionsMenu(_menu)
    }

    /**
     * The checks are separate ifs: home goes back, cart opens verification or DiyaMyCard depending
     * on registration, and share calls share(). Offline, the cart branch shows RESPONSE_MSG.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (menuItem.itemId == IdRes.action_cart) {
            if (sharedPreference.getString(this@DiyaProductFullView, "USER_REG_STATUS") != "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this@DiyaProductFullView)) {
                    val verifyIntent =
                        Intent(
                            this@DiyaProductFullView,
                            DiyaActivityMobileVerify::class.java
                        )
                    verifyIntent.putExtra("click_from", "my_cart")
                    startActivity(verifyIntent)
                } else {
                    DiyaUtils.showCenteredToast(this, DiyaConstants.RESPONSE_MSG)
                }
            } else {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    startActivity(Intent(this, DiyaMyCard::class.java))
                } else {
                    DiyaUtils.showCenteredToast(this, DiyaConstants.RESPONSE_MSG)
                }
            }
        }
        if (menuItem.itemId == IdRes.action_share) {
            share()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * This runs each time the menu is prepared, so the badge follows USER_CART_COUNT after an
     * invalidation.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        updateCartBadge(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The badge is refreshed once the menu exists. A reload happens only when a purchase click set
     * the flag. Being offline shows a toast on every resume, even with no reload pending.
     */
    override fun onResume() {
        super.onResume()
        if (menu != null) {
            updateCartBadge(menu!!)
        }
        if (DiyaUtils.isNetworkAvailable(this)) {
            if (reloadOnResume == 1) {
                reloadOnResume = 0
                loadProduct(this)
            }
        } else {
            DiyaUtils.showCenteredToast(this,DiyaConstants.NET_CHECK)
        }
    }
}
