/*
 * Shows one product and lets the user add it to the cart, buy it, share it or add it to the
 * wishlist. onCreate binds the views and reads the product id and origin from the intent.
 * loadProduct then fetches the product and fills the prices, the description WebView, the wishlist
 * icons, the cart label and the image/video slider. The fetched list's first element feeds the
 * cart, buy and share actions, so those rely on a load having succeeded. addToCart writes the
 * returned cart count to shared preferences, which updateCartBadge reads for the toolbar badge.
 * The cart buttons set the companion's reloadOnResume flag, which makes onResume fetch the product
 * again.
 */
package brinoria.diya_library.activity

import android.annotation.SuppressLint
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import app.diya.AnimIds
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import app.diya.MenuIds
import diya.StringIds

import td.ApiClient
import td.ApiService

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.autoimageslider.SliderView
import brinoria.diya_library.autoimageslider.SliderViewAdapter
import brinoria.diya_library.autoimageslider.SliderAnimations
import brinoria.diya_library.pojo.CartWishlistItem
import brinoria.diya_library.pojo.ProductItem
import brinoria.diya_library.pojo.SliderItem
import brinoria.diya_library.register.DiyaActivityMobileVerify
import com.facebook.shimmer.ShimmerFrameLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All views are bound once in onCreate. The warning layout serves as the offline screen, the error
 * screen and the failed-status screen, and the text of its action decides whether a tap retries or
 * leaves.
 */
class DiyaProductView : AppCompatActivity() {


    lateinit var parentLayout: RelativeLayout
    lateinit var addToCartText: TextView
    lateinit var buyNowText: TextView
    lateinit var titleText: TextView
    lateinit var totAmtText: TextView
    lateinit var saveText: TextView
    lateinit var finalAmtText: TextView
    lateinit var offerText: TextView
    lateinit var subtagsText: TextView
    lateinit var descriptionText: TextView
    lateinit var webview: WebView
    lateinit var iconBack: ImageView
    /**
     * Assigned in onCreate and dereferenced with !! in loadProduct. Its like and unlike drawables
     * are swapped according to the server's wishlist flag rather than set once.
     */
    var wishlistButton: LikeButton? = null
    lateinit var loadingView: ImageView
    lateinit var layoutMenu: RelativeLayout
    lateinit var layoutWarning: RelativeLayout
    lateinit var warningText: TextView
    /**
     * Set in onCreate before its click listener is attached, because that listener compares this
     * view's text with "Retry".
     */
    lateinit  var warningImageView: ImageView
    lateinit  var warningTextClick: TextView

    /**
     * Placeholder animation shown while a product request is pending. Each outcome of loadProduct
     * stops it and hides it.
     */
    lateinit var shimmerFrameLayout: ShimmerFrameLayout

    /**
     * Wrapper over shared preferences. Every read and write passes a context and a key string.
     */
    val diyaSharedPreference = DiyaSharedPreference()

    /**
     * Created in onCreate before the first loadProduct call. addToCart and loadProduct dereference
     * it with !!, so neither may run before onCreate.
     */
    private var api: ApiService? = null

    var imageSlider: SliderView? = null
    /**
     * Replaced by a fresh adapter on every successful load.
     */
    private var sliderAdapter: SliderAdapter? = null
    private var toolbar: Toolbar? = null

    /**
     * Assigned only in onCreateOptionsMenu, in the same call that sets optionsMenu. Callers that
     * check optionsMenu for null therefore also know the badge exists.
     */
    private var cartBadge: TextView? = null
    var optionsMenu: Menu? = null

    /**
     * Empty until loadProduct succeeds. shareProduct returns at once while it is empty.
     */
    val productList = ArrayList<ProductItem>()

    /**
     * Filled from the "activity_from" extra. The value "deeplink" makes onBackPressed open a main
     * page instead of only finishing.
     */
    private var activityFrom: String? = ""


    /**
     * Filled from the "product_id" extra. If the extra is absent this becomes null, and the "" +
     * concatenation in loadProduct then sends the text "null".
     */
    private var productId: String? = ""
    /**
     * Comma-separated slide URLs: the product's image list, with a YouTube embed URL appended when
     * one is present.
     */
    var imageLink: String = ""

    /**
     * Builds a long dynamic link that wraps the product's deep link, asks Firebase to shorten it,
     * and shares a message that ends with the short link. The progress dialog shown here is closed
     * through DiyaUtils.getProgressDialog() in every outcome: success, an unsuccessful task, or a
     * failure.
     */
    private fun shareProduct() {
        if (productList.isEmpty()) return

        val dialog = DiyaUtils.createProgressDialog(this, "Sharing...", false)
        dialog!!.show()

        // One-slot holder that the completion callback writes and then hands to the share dialog.
        val shareContent = arrayOf("")  // To hold the share content

        val prefs = diyaSharedPreference
        // Trimmed so that stray spaces in the stored language are not copied into the lang
        // parameter.
        val lang = prefs.getString(this, "USER_LANGUAGE").trim()

        // Build the deep link
        val productDeepLink = productList[0].deep_link + "&lang=" + lang
        // Campaign value for the c parameter. For example, a meta value "store" gives
        // "store_product_share".
        val refValue = DiyaUtils.getMetaValue(
            this, "app_source_name_diya_store"
        ) + "_product_share"
        // Parameters are joined with &, so the server's deep_link must already contain a query
        // part.
        val deepLink = productDeepLink + "&c=" + refValue

        val apn = DiyaUtils.getMetaValue(this, "apn_for_diya_store")
        val dynamicLinkUrl = DiyaUtils.getMetaValue(this, "page_link_for_diya_store")

        // The deep link is percent-encoded so that its own & and = characters stay inside the link
        // parameter instead of being read as parameters of the outer dynamic-link URL.
        val dynamicLink =
            "$dynamicLinkUrl" + "?apn=" + apn + "&link=" + Uri.encode(deepLink)

        // Generate the short dynamic link
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(Uri.parse(dynamicLink))
            .buildShortDynamicLink()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // The short link returned by Firebase for the long link.
                    val shortLink = task.result.shortLink

                    task.result.previewLink

                    // Check if shortLink is valid before continuing
                    if ("${shortLink}".isNotEmpty()) {
                        if (productList.size != 0) {
                            // For example, a title "Lamp" and totalAmt "350" give the share
                            // content, a blank line, "Lamp", "Rs.350", a blank line, then "For
                            // more details click this link : " followed by the short link.
                            val shareMessage =
                                DiyaUtils.getShareContent(this) + "\n\n" + productList[0].title +
                                        "\nRs." + productList[0].totalAmt + "\n\nFor more details click this link : " + shortLink

                            shareContent[0] = shareMessage
                        }

                        val progressDialog = DiyaUtils.getProgressDialog()
                        // The dialog is dismissed before the share dialog opens, so the two never
                        // overlap.
                        progressDialog!!.dismiss()

                        // showShareDialog receives the message first, and the dialog it prepares
                        // is then fetched and shown. The two calls must stay in this order.
                        DiyaUtils.showShareDialog(this, shareContent[0])

                        val dialog = DiyaUtils.getDialog()
                        dialog!!.show()
                    }
                } else {
                    // An unsuccessful task only closes the progress dialog and shows no message.
                    val progressDialog = DiyaUtils.getProgressDialog()
                    progressDialog!!.dismiss()
                }
            }
            .addOnFailureListener(this) { e ->
                val progressDialog = DiyaUtils.getProgressDialog()
                // A failed task reaches both the complete listener's else branch and this
                // listener, so dismiss runs twice.
                progressDialog!!.dismiss()
                println("---Error : ${e.message}")

            }


    }


    /**
     * Sends an add_card request for one unit of the given product. mode 1 keeps the user on this
     * screen, relabels textView and shows a snackbar. Any other mode opens the cart after the add.
     * The progress dialog is dismissed in every response branch and on failure.
     */
    private fun addToCart(mode: Int, context: Context, textView: TextView, id: String) {
        // Declared before the callback so that both onResponse and onFailure can dismiss the same
        // dialog.
        lateinit var dialog: ProgressDialog
        val prefs = diyaSharedPreference

        dialog = ProgressDialog(context)
        dialog.setMessage("Adding...")
        dialog.setCancelable(false)
        dialog.show()
        // Each value is prefixed with "" so that preference values become plain text entries in
        // the form map.
        val params: MutableMap<String?, String?> = HashMap()
        params["action"] = "add_card"
        params["pro_id"] = "" + id
        params["mobileno"] = "" + prefs.getString(context,"USER_MOBILE")
        params["user_id"] = "" + prefs.getString(context,"USER_ID")
        params["lang_id"] = "" + prefs.getString(context,"USER_LANGUAGE")
        params["qty"] = "1"

        println("==pro_id $id")
        println("==mobileno ${prefs.getString(context,"USER_MOBILE")}")
        // Runs asynchronously. On Android, Retrofit delivers these callbacks on the main thread,
        // so they can touch views directly.
        api!!.addCartItem(params).enqueue(object : Callback<List<CartWishlistItem>> {
            override fun onResponse(
                call: Call<List<CartWishlistItem>>,
                response: Response<List<CartWishlistItem>>
            ) {
                if (response.body() != null) {
                    // Only the first element's status is checked.
                    if (response.body()!![0].status == "Success") {
                        val cartItem = response.body()!![0].cartItem
                        // cartItem is parsed with toInt, so it must be whole-number text. The
                        // stored count is what updateCartBadge shows.
                        prefs.putInt(context,"USER_CART_COUNT",cartItem.toInt())

                        if (mode == 1) {
                            // After this relabel, both the cart button and the buy button open the
                            // cart instead of adding again, because both compare against this
                            // exact text.
                            textView.text = "Go to cart"

                            // Refreshes the badge right away when the menu exists; otherwise
                            // onPrepareOptionsMenu picks the new count up later.
                            if (optionsMenu != null) updateCartBadge(optionsMenu!!)
                            DiyaMainPage.cartRequested = 1

                            // The snackbar action checks the network again at tap time, because
                            // the tap may come long after the add.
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
                                            DiyaUtils.showCenteredToast(
                                                context,
                                                DiyaConstants.NET_CHECK
                                            )
                                        }
                                    }

                            snackbar.setActionTextColor(Color.RED)
                            val snackbarView = snackbar.view
                            val params = snackbarView.layoutParams as FrameLayout.LayoutParams
                            // Moves the snackbar to the vertical centre of its parent instead of
                            // the default bottom edge.
                            params.gravity = Gravity.CENTER_VERTICAL
                            snackbarView.layoutParams = params
                            snackbar.show()

                        } else {
                            // Buy-now path (mode 2): the item has been added, so the cart opens
                            // directly.
                            val intent = Intent(this@DiyaProductView, DiyaMyCard::class.java)
                            startActivity(intent)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                    }
                } else {
                    // A null body gets the same toast as a failed status.
                    DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                }

                // Runs after any of the branches above, so the dialog closes whether the add
                // worked or not.
                dialog.dismiss()
            }

            override fun onFailure(call: Call<List<CartWishlistItem>>, t: Throwable) {
                println("==error " + t.message)
                dialog.dismiss()
                // Cancels the call before the toast. The product and cart label are left
                // unchanged.
                call.cancel()
                DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
            }
        })
    }


    /**
     * Requests get_single_product for productId and ends in one of three states. A Success status
     * fills every view and shows the menu bar. Any other status shows the warning layout with its
     * existing texts. A null or empty body, or a failed call, shows the error image with "Exit".
     */
    @SuppressLint("SetJavaScriptEnabled", "NotifyDataSetChanged")
    private fun loadProduct(context: Context) {
        // Restarted here because Retry and onResume also call this method after the shimmer has
        // been hidden.
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.visibility = View.VISIBLE
        val prefs = diyaSharedPreference



        val params: MutableMap<String?, String?> = HashMap()
        params["action"] = "get_single_product"
        params["pro_id"] = "" + productId
        params["mobileno"] = "" + prefs.getString(context,"USER_MOBILE")
        params["from_app"] = "" + prefs.getString(context,"USER_APP")
        params["lang"] = "" + prefs.getString(context,"USER_LANGUAGE")
        params["user_id"] = "" + prefs.getString(context,"USER_ID")

        println("== diya product_id $productId")


        api!!.getProductDetail(params).enqueue(object : Callback<List<ProductItem>> {
            override fun onResponse(
                call: Call<List<ProductItem>>,
                response: Response<List<ProductItem>>
            ) {
                if (!response.body().isNullOrEmpty()) {
                    // The status and every field are read from element 0.
                    if (response.body()!![0].status == "Success") {
                        // The list is refilled with these results, and every reader in this
                        // class takes index 0.
                        productList.clear()
                        productList.addAll(response.body()!!)
                        // A discount of "0" (after trimming) hides the badge. For example, "15"
                        // shows "15% offer".
                        if (response.body()!![0].discountPercentage.trim() == "0") {
                            offerText.visibility = View.GONE
                        } else {
                            offerText.text = response.body()!![0].discountPercentage + "% offer"
                            offerText.visibility = View.VISIBLE
                        }
                        // The amounts are compared as trimmed text, not as numbers. "350" and
                        // "350" hide the struck-through price and the save text, while "350" and
                        // "350.00" count as different and show both.
                        if (response.body()!![0].totalAmt.trim() == response.body()!![0].proAmt.trim()) {
                            totAmtText.visibility = View.GONE
                            saveText.visibility = View.GONE
                        } else {
                            totAmtText.visibility = View.VISIBLE
                            saveText.visibility = View.VISIBLE
                        }
                        titleText.text = "" + response.body()!![0].title

                        offerText.text = response.body()!![0].discountPercentage + "% offer"

                        // The same description also goes into the WebView below; this copy is HTML
                        // converted to styled text.
                        descriptionText.text =
                            Html.fromHtml("" + response.body()!![0].discription)
                        finalAmtText.text = "₹" + response.body()!![0].totalAmt


                        // The original price is shown struck through next to the final price.
                        totAmtText.text =
                            Html.fromHtml("<strike> ₹" + response.body()!![0].proAmt + "</strike>")

                        // Both amounts are parsed as decimal numbers, so a blank string makes
                        // toBigDecimal throw. For example, proAmt "500" and totalAmt "350" show
                        // "Save ₹150". This runs even when the save text is hidden.
                        saveText.text = DiyaUtils.saveText(response.body()!![0].proAmt, response.body()!![0].totalAmt)

                        // Returning true consumes the long press, so the WebView starts no
                        // selection or context menu.
                        webview.setOnLongClickListener {
                            // Disable text selection and long click
                            true
                        }


                        val webSettings = webview.settings
                        // JavaScript is turned on before the description HTML is loaded.
                        webSettings.javaScriptEnabled = true

                        // On API 29 and later the boolean call is tried first, and the integer
                        // call (where the WebView supports it) is the fallback if it throws. Below
                        // 29 only the integer call runs,
                        // with 2 in this branch and 0 in the other.
                        if (DiyaUtils.isConfigModeChanged(this@DiyaProductView)) {
                            if (Build.VERSION.SDK_INT >= 29) {
                                try {
                                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webSettings, 2)
                                }
                            } else {
                                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webSettings, 2)
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 29) {
                                try {
                                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, false)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webSettings, 0)
                                }
                            } else {
                                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webSettings, 0)
                            }
                        }

                        // Wraps the raw description in a full page whose style declares the
                        // 'bamini' font from the app's asset folder. The description is inserted
                        // as-is with no escaping.
                        val finalId =
                            "<!DOCTYPE html> <html><head><style> body { } " +
                                    "table {  <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body >" +
                                    "<br>" + response.body()!![0].discription + "</body></html>"

                        println("webview_content :  " + response.body()!![0].discription)
                        // Loads the page from a string with an empty base URL, the text/html type,
                        // utf-8 encoding and no history URL.
                        webview.loadDataWithBaseURL(
                            "",
                            finalId,
                            "text/html",
                            "utf-8",
                            null
                        )
                        // The client is attached after the load has started and is given
                        // loadingView, the indicator that onCreate loaded with Glide and hid.
                        webview.webViewClient = ProductWebViewClient(this@DiyaProductView, loadingView)

                        // When the product is already wishlisted, the liked state uses the filled
                        // icon. Otherwise the two drawables are swapped.
                        if (response.body()!![0].wishlistIn == "1") {
                            wishlistButton!!.setLikeDrawableRes(DrawableIds.diya_icon_fav)
                            wishlistButton!!.setUnlikeDrawableRes(DrawableIds.diya_icon_unfav)
                        } else {
                            wishlistButton!!.setLikeDrawableRes(DrawableIds.diya_icon_unfav)
                            wishlistButton!!.setUnlikeDrawableRes(DrawableIds.diya_icon_fav)
                        }
                        if (response.body()!![0].cartListIn == "1") {
                            // This label is the state that both purchase buttons test, so it must
                            // match the exact text they compare against.
                            addToCartText.text = "Go to cart"
                        } else {
                            addToCartText.text = "Add to cart"
                        }

                        imageLink = response.body()!![0].image
                        // The video is appended only when the trimmed URL is non-empty and starts
                        // with the YouTube embed prefix. For example, images "a.jpg,b.jpg" plus an
                        // embed URL give three slides, with the video last.
                        if (response.body()!![0].video_url.trim().length != 0) {
                            if (response.body()!![0].video_url.trim().startsWith("https://www.youtube.com/embed/")) {
                                println("== diya video url ${response.body()!![0].video_url}")
                                imageLink = imageLink + "," + response.body()!![0].video_url
                            }
                        }
                        // dropLastWhile removes only trailing empty entries. "a.jpg,b.jpg," gives
                        // two URLs, while an empty entry in the middle is kept.
                        val imageUrls = imageLink.split(",".toRegex()).dropLastWhile { it.isEmpty() }

                        // Kept in the companion so the slider's click handler can pass the whole list on
                        DiyaProductView.imageUrls = imageUrls.toTypedArray()

                        // A reload shows the slides afresh rather than adding them again.
                        sliderAdapter = SliderAdapter(this@DiyaProductView)
                        // Each URL becomes one slide, in the same order as the array, so a slide's
                        // position equals its index in imageUrls.
                        for (url in DiyaProductView.imageUrls) {
                            println("=== result image $url")
                            val itemSlider = SliderItem()
                            itemSlider.imageUrl = url
                            sliderAdapter!!.addItem(itemSlider)
                        }
                        imageSlider!!.setSliderAdapter(sliderAdapter!!)
                        imageSlider!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                        // Auto-cycle starts with direction 0 and moves to the next slide every 3
                        // seconds.
                        imageSlider!!.setAutoCycleDirection(0)
                        imageSlider!!.setScrollTimeInSec(3)
                        imageSlider!!.setAutoCycle(true)
                        imageSlider!!.startAutoCycle()

                        // Reached only on success; the purchase bar appears only after the views
                        // are filled.
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility =View.GONE
                        layoutMenu.visibility = View.VISIBLE
                    }else{
                        // Here the warning image and texts are not set, so they keep their earlier
                        // values, and the action text left from before decides what a tap does.
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility =View.GONE
                        layoutMenu.visibility = View.GONE
                        layoutWarning.visibility = View.VISIBLE
                    }

                } else {
                    // A null or empty body and a failed call both end on the warning layout
                    // labelled "Exit", whose action calls onBackPressed.
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.visibility = View.GONE
                    layoutMenu.visibility = View.GONE
                    layoutWarning.visibility =View.VISIBLE
                    warningImageView.setImageResource(DrawableIds.diya_image_something_wrong)
                    warningText.text = DiyaConstants.RESPONSE_MSG
                    warningTextClick.text = "Exit"
                }
            }

            // Cancels the call and shows the same error screen as an empty body, with "Exit" as
            // the action.
            override fun onFailure(call: Call<List<ProductItem>>, t: Throwable) {
                call.cancel()
                shimmerFrameLayout.stopShimmer()
                shimmerFrameLayout.visibility = View.GONE
                layoutMenu.visibility = View.GONE
                layoutWarning.visibility =View.VISIBLE
                warningImageView.setImageResource(DrawableIds.diya_image_something_wrong)
                warningText.text = DiyaConstants.RESPONSE_MSG
                warningTextClick.text = "Exit"
            }
        })
    }

    /**
     * The badge follows USER_CART_COUNT. A count of 0 stops the blink and hides the badge. Any
     * other count shows the number and restarts the blink. cartBadge's own context is used for the
     * preference reads.
     */
    private fun updateCartBadge(menu: Menu) {
        val prefs = diyaSharedPreference
        println("== diya cart count1 ${prefs.getInt(cartBadge!!.context,"USER_CART_COUNT")}")
        println("== diya wishlist count1 ${prefs.getInt(cartBadge!!.context,"USER_WISHLIST_COUNT")}")

        if (prefs.getInt(cartBadge!!.context,"USER_CART_COUNT") == 0){
            cartBadge!!.clearAnimation()
            cartBadge!!.visibility = View.GONE
        } else {
            cartBadge!!.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(this, AnimIds.blink)
            cartBadge!!.startAnimation(anim)
            cartBadge!!.text = "${prefs.getInt(cartBadge!!.context,"USER_CART_COUNT")}"
        }
    }


    /**
     * Screens opened from a deep link have no in-app screen to return to, so one is started.
     * DIRECT_APP 0 opens DiyaMainPage; otherwise the class from DiyaUtils.getMainActivityClass
     * opens. When that class is null, nothing happens and this screen stays. Every other origin
     * just finishes.
     */
    override fun onBackPressed() {
        if (activityFrom == "deeplink") {
            val prefs = diyaSharedPreference
            if (prefs.getInt(this,"DIRECT_APP") == 0) {
                val intent = Intent(this, DiyaMainPage::class.java)
                intent.putExtra("activity_from", activityFrom)
                startActivity(intent)
                finish()
            } else {
                if (DiyaUtils.getMainActivityClass(this) != null) {
                    val intent = Intent(this, DiyaUtils.getMainActivityClass(this))
                    intent.putExtra("activity_from", activityFrom)
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Order matters here. Views and api must exist before loadProduct runs at the end, and
     * warningTextClick's listener reads the label that the load outcome sets. The first load runs
     * only when the network is up; otherwise the Retry screen is shown.
     */
    @SuppressLint("SetJavaScriptEnabled", "NotifyDataSetChanged")
    override fun onCreate(bundle: Bundle?) {

        super.onCreate(bundle)
        setContentView(LayoutRes.diya_layout_product_view)

        webview = findViewById(IdRes.webview);
        addToCartText = findViewById(IdRes.text_addtocart)
        buyNowText = findViewById(IdRes.text_buynow)
        titleText = findViewById(IdRes.title)
        totAmtText = findViewById(IdRes.tot_amt_txt)
        saveText = findViewById(IdRes.save_txt)
        finalAmtText = findViewById(IdRes.final_amt_txt)
        offerText = findViewById(IdRes.offer_txt)
        subtagsText = findViewById(IdRes.subtags)
        descriptionText = findViewById(IdRes.description)
        subtagsText = findViewById(IdRes.subtags)
        loadingView = findViewById(IdRes.loading)
        layoutMenu = findViewById(IdRes.layout_menu)
        layoutWarning = findViewById(IdRes.layout_warning)
        parentLayout = findViewById(IdRes.parentLayout)
        wishlistButton = findViewById(IdRes.image_wishlist)

        if (intent != null) {
            // getStringExtra may return null for either key. Both fields are nullable and keep
            // null in that case.
            activityFrom = intent.getStringExtra("activity_from")
            productId = intent.getStringExtra("product_id")
        }

        println("== diya activity_from $activityFrom")
        println("== diya product_id $productId")

        api = ApiClient.getClient().create(ApiService::class.java)


        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle("My Cart")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)
        supportActionBar!!.setTitle("" + getString(StringIds.diya_app_name))

        warningTextClick = findViewById(IdRes.warning_text_click)
        warningText = findViewById(IdRes.warning_text)
        warningImageView =  findViewById(IdRes.warning_imageView)
        // Default warning image until a load outcome replaces it.
        warningImageView.setImageResource(DrawableIds.diya_image_cart_empty)

        // "Retry" reloads when online, after hiding the warning layout. Any other label, such as
        // "Exit", goes back.
        warningTextClick.setOnClickListener {
            if (warningTextClick.text == "Retry") {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    layoutWarning.visibility = View.GONE
                    loadProduct(this)
                } else DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
            } else {
                onBackPressed()
            }
        }
        shimmerFrameLayout = findViewById(IdRes.shimmerFrameLayout)
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.visibility = View.VISIBLE
        // The purchase bar stays hidden until a product has loaded.
        layoutMenu.visibility = View.GONE
        loadingView.setVisibility(View.GONE);
        // Loads the indicator drawable into loadingView while the view is still hidden. The memory
        // cache is skipped but the disk cache is kept.
        Glide.with(this)
            .load(DrawableIds.diya_icon_loading)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(loadingView);
        iconBack = findViewById(IdRes.icon_back)

        iconBack.setOnClickListener { onBackPressed() }

        // Sets reloadOnResume so that returning from the cart or verification refreshes the
        // product and its cart label. A registered user either opens the cart (when the label is
        // "Go to cart") or adds in mode 1. Other users have the product id stored under
        // USER_ADD_TO_CART_ID and go to mobile verification with click_from "my_cart".
        addToCartText.setOnClickListener {
            reloadOnResume = 1
            val prefs = diyaSharedPreference

            if (prefs.getString(this, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    if (addToCartText.text == "Go to cart") {
                        startActivity(Intent(this, DiyaMyCard::class.java))
                    } else {
                        // Reads productList[0], so this branch needs a successful load.
                        val id = productList[0].id
                            addToCart(1, this, addToCartText, id)

                    }
                } else DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
            } else {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    prefs.putString(this,"USER_ADD_TO_CART_ID", productList[0].id)
                    val i = Intent(this, DiyaActivityMobileVerify::class.java)
                    i.putExtra("click_from", "my_cart")
                    startActivity(i)
                } else {
                    DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
                }
            }
        }


        // Same flow as add to cart, but adds in mode 2, which opens the cart after the add. It
        // also tests addToCartText's label, so an item already in the cart goes straight to the
        // cart.
        buyNowText.setOnClickListener {
            reloadOnResume = 1
            val prefs = diyaSharedPreference

            if (prefs.getString(this, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    if (addToCartText.text == "Go to cart") {
                        startActivity(Intent(this, DiyaMyCard::class.java))
                    } else {
                        val id = productList[0].id
                        addToCart(2, this, addToCartText, id)
                    }
                } else DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
            } else {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    prefs.putString(this,"USER_ADD_TO_CART_ID", productList[0].id)
                    val i = Intent(this, DiyaActivityMobileVerify::class.java)
                    i.putExtra("click_from", "my_cart")
                    startActivity(i)
                } else {
                    DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
                }
            }

        }


        setSupportActionBar(toolbar)

        imageSlider = findViewById(IdRes.imageSlider)
        // Placeholder adapter; each successful load replaces it.
        sliderAdapter = SliderAdapter(this)

        // Offline start skips the request and shows the network image with "Retry" as the action.
        if (DiyaUtils.isNetworkAvailable(this)) {
            layoutMenu.visibility = View.GONE
            layoutWarning.visibility =View.GONE
            loadProduct(this)
        } else {
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.visibility = View.GONE
            layoutMenu.visibility = View.GONE
            layoutWarning.visibility =View.VISIBLE
            warningImageView.setImageResource(DrawableIds.diya_image_net_check)
            warningText.text = DiyaConstants.NET_CHECK
            warningTextClick.text = "Retry"
        }

    }

    /**
     * Inflates the menu, shows share and cart, and wires the cart's custom action view. A menu
     * item with an action view does not reach onOptionsItemSelected on its own, so the click is
     * forwarded explicitly.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.diya_toolmenu_product, menu)
        optionsMenu = menu

        menu.findItem(IdRes.action_share).setVisible(true)
        val cartItem = menu.findItem(IdRes.action_cart)
        cartItem.setVisible(true)
        val actionView = cartItem.actionView!!
        cartBadge = actionView.findViewById<View>(IdRes.cart_badge) as TextView
        val anim = AnimationUtils.loadAnimation(this, AnimIds.blink)
        // The blink starts before the count is known. onPrepareOptionsMenu then runs
        // updateCartBadge, which hides the badge when the count is 0.
        cartBadge!!.startAnimation(anim)

        actionView.setOnClickListener { onOptionsItemSelected(cartItem) }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home goes back. Cart opens mobile verification for unregistered users and the cart for
     * registered users, and both paths need a network. Share calls shareProduct. The result of
     * super is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
        }
        if (itemId == IdRes.action_cart) {
            val prefs = diyaSharedPreference

            if (prefs.getString(this,"USER_REG_STATUS") != "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(this)) {
                    val i = Intent(this, DiyaActivityMobileVerify::class.java)
                    i.putExtra("click_from", "my_cart")
                    startActivity(i)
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
        if (itemId == IdRes.action_share) {
            shareProduct()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs each time the menu is prepared, keeping the badge in step with the stored cart count.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        updateCartBadge(menu)
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Refreshes the badge and reloads the product once when a cart button set the flag. The flag
     * is cleared before reloading, so the reload happens only once. When offline, the flag is kept
     * and a toast appears on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (optionsMenu != null) updateCartBadge(optionsMenu!!)
        if (DiyaUtils.isNetworkAvailable(this)) {
            if (reloadOnResume == 1) {
                reloadOnResume = 0
                loadProduct(this)
            }
        } else {
            DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
        }
    }

     /**
      * Inner class so that it can start activities and reach parentLayout and the companion's
      * imageUrls.
      */
     inner class SliderAdapter(private val context: Context) :
        SliderViewAdapter<SliderAdapter.ViewHolder>() {
        private val items = ArrayList<SliderItem>()

        /**
         * Notifies after each item, so adding n items triggers n refreshes.
         */
        fun addItem(diyaSliderItem: SliderItem) {
            items.add(diyaSliderItem)
            notifyDataSetChanged()
        }
        /**
         * Inflated without a parent, so the root's own layout parameters are not applied.
         */
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.diya_layout_image_slider_products, null)
            return ViewHolder(inflate)
        }

        override fun getCount(): Int {
            return items.size
        }
        /**
         * YouTube slides take the text after "embed/" as the video id and load that video's
         * hqdefault thumbnail. For example, an id "abc123" loads the "vi/abc123/hqdefault.jpg"
         * image. All other slides load their URL directly.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val diyaSliderItem = items[i]
            viewHolder.captionText.textSize = 16f
            viewHolder.captionText.setTextColor(Color.WHITE)

            if (diyaSliderItem.imageUrl.trim().startsWith("https://www.youtube.com/embed/")) {
                Glide.with(viewHolder.itemView)
                    .load("http://img.youtube.com/vi/" + diyaSliderItem.imageUrl.trim().substring(diyaSliderItem.imageUrl.trim().indexOf("embed/"))
                        .trim()
                        .replace("embed/".toRegex(), "") + "/hqdefault.jpg")
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.sliderImage)
            } else {
                Glide.with(viewHolder.itemView)
                    .load(diyaSliderItem.imageUrl)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.sliderImage)
            }
            // Only video slides show the play icon.
            if (diyaSliderItem.imageUrl.trim().startsWith("https://www.youtube.com/embed/")) {
                viewHolder.playIcon.visibility = View.VISIBLE
            } else {
                viewHolder.playIcon.visibility = View.GONE
            }
            // Checks the network on each tap. A video opens its watch URL, built from the same id,
            // with ACTION_VIEW. An image opens DiyaViewImage with this slide's position and the
            // whole imageUrls array, which also contains the video URL when there is one.
            viewHolder.itemView.setOnClickListener(View.OnClickListener {
                if (DiyaUtils.isNetworkAvailable(context)) {
                    if (diyaSliderItem.imageUrl.trim().startsWith("https://www.youtube.com/embed/")) {
                        val uri = Uri.parse("http://www.youtube.com/watch?v=" +
                                diyaSliderItem.imageUrl.trim()
                                    .substring(diyaSliderItem.imageUrl.trim()
                                        .indexOf("embed/")).trim()
                                    .replace("embed/".toRegex(), ""))
                        val youtubeIntent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(youtubeIntent)
                    } else {
                        val imageIntent = Intent(context, DiyaViewImage::class.java)
                        imageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        imageIntent.putExtra("image_url_pos", i)
                        imageIntent.putExtra("image_url_array", imageUrls)

                        startActivity(imageIntent)
                    }
                } else {
                    // Offline taps show a snackbar on the activity's root layout.
                    val snackbar = Snackbar.make(
                        parentLayout, DiyaConstants.NET_CHECK,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.show()
                }
            })
        }

         /**
          * Looks up the slide's views once per holder; onBindViewHolder then fills them for each
          * position.
          */
         inner class ViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
             val sliderImage: ImageView  = itemView.findViewById(IdRes.iv_auto_image_slider);
             private val gifContainer: ImageView = itemView.findViewById(IdRes.iv_gif_container);
             val playIcon: ImageView = itemView.findViewById(IdRes.image_play);
             val captionText: TextView  = itemView.findViewById(IdRes.tv_auto_image_slider);

        }
    }

    /**
     * Shared by every instance of this activity and kept for the life of the process.
     */
    companion object {
        /**
         * Last loaded slide URLs, passed to the full-screen image viewer.
         */
        var imageUrls: Array<String> = arrayOf()
        /**
         * Set to 1 by the cart and buy buttons, and cleared by the onResume that reloads. Because
         * it is shared, a value left by one instance makes the next resumed instance reload.
         */
        var reloadOnResume = 0
    }


}
