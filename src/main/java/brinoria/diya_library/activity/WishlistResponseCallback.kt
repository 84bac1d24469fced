/*
 * Applies the server's answer to a wishlist toggle for one product row. When the body's first item
 * has status "Success", it flips the id in the local SQLite wishlist table and saves the server's
 * wishlist count to preferences. It then replaces the item at position with a copy whose
 * wishlist_in is the opposite of the value passed in, and shows a Snackbar. Any other response
 * shows only the RESPONSE_MSG toast, and so does a transport failure. Every onResponse call ends
 * by refreshing the adapter.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.google.android.material.snackbar.Snackbar

import app.diya.DiyaConstants
import app.diya.DiyaUtils

import brinoria.diya_library.pojo.CartItem
import brinoria.diya_library.pojo.CartWishlistItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Created for each request. It captures the item's state from before the toggle, which onResponse
 * needs to tell which way the change went.
 */
class WishlistResponseCallback : Callback<List<CartWishlistItem>> {
    private var product: DiyaSearchProduct
    private var wishlistId: String
    private var adapter: DiyaSearchProduct.ProductAdapter
    /**
     * The item's wishlist_in before the request. "0" means it was not in the wishlist, so a
     * success means it was just added.
     */
    private var wishlistIn: String
    /**
     * onResponse reads and writes this index in adapter.arrayListAdapter and product.products
     * without checking it. It therefore relies on the item not having moved since the request.
     */
    private var position: Int

    constructor(product: DiyaSearchProduct, wishlistId: String, adapter: DiyaSearchProduct.ProductAdapter,wishlistIn: String, position: Int) : super() {
        this.product = product
        this.wishlistId = wishlistId
        this.adapter = adapter
        this.wishlistIn = wishlistIn
        this.position = position
    }

    /**
     * Action of the "Added to Wishlist" Snackbar. It opens the wishlist screen when a network is
     * available and otherwise shows the NET_CHECK toast.
     */
    inner class UndoWishlistClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (DiyaUtils.isNetworkAvailable(product)) {
                product.startActivity(Intent(product, DiyaMyWishList::class.java))
            } else {
                DiyaUtils.showCenteredToast(product, DiyaConstants.NET_CHECK)
            }
        }
    }

    /**
     * No table, preference or list change is made here, and unlike onResponse the adapter is not
     * refreshed.
     */
    override fun onFailure(call: Call<List<CartWishlistItem>>, t: Throwable) {
        println("==error " + t.message)
        call.cancel()
        DiyaUtils.showCenteredToast(
            adapter.activity,
            DiyaConstants.RESPONSE_MSG
        )
    }

    override fun onResponse(call: Call<List<CartWishlistItem>>, response: Response<List<CartWishlistItem>>) {
        if (response.body() != null) {
            // Only the first element's status is checked, as a case-sensitive match against
            // "Success". An empty list throws on get(0).
            if (response.body()!!.get(0).status.equals("Success")) {
                try {
                    // Toggle the item in the local wishlist table
                    val contat = product.sqLiteDatabase!!.rawQuery(
                        "select * from wishlist where wishlist_id = ?",
                        arrayOf(wishlistId)
                    )
                    // The inner try makes sure the cursor is closed even if the insert or delete
                    // throws. The outer catch then only logs the error, and the rest of onResponse
                    // still runs.
                    try {
                    contat.moveToFirst()
                    // The table is toggled on its own state rather than on wishlistIn: an absent
                    // id is inserted and a present one deleted.
                    if (contat.getCount() == 0) {
                        product.sqLiteDatabase!!.execSQL("Insert into wishlist (wishlist_id) " + "values (?)", arrayOf(wishlistId))
                    } else {
                        product.sqLiteDatabase!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(wishlistId))
                    }
                    } finally {
                    contat.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    println("Error : " + e.message)
                }

                // Stores the count reported by the server, not a local row count. wislistItem must
                // be non-null and parse as an integer; because this line is outside the try above,
                // a failure here propagates out of the callback.
                product.prefs.putInt(adapter.activity, "USER_WISHLIST_COUNT", response.body()!!.get(0).wislistItem!!.toInt())

                // Trimming drops spaces and control characters, so " 0 " also matches. A
                // wishlistIn of "0" yields a copy with wishlist_in "1", while "1" or any other
                // value yields "0".
                if (wishlistIn.trim { it <= ' ' }.equals("0")
                ) {
                    // Builds a new CartItem that copies each listed field from the adapter entry,
                    // with wishlist_in set to the new state, and stores it in product.products at
                    // the same position. Any field not copied keeps the value from CartItem().
                    val cartItem =CartItem()
                    cartItem.id = (adapter.arrayListAdapter!![position]!!.id)
                    cartItem.card_id = (adapter.arrayListAdapter!![position]!!.card_id)
                    cartItem.wishlist_in = ("1")
                    cartItem.cart_list_in = (adapter.arrayListAdapter!![position]!!.cart_list_in)
                    cartItem.discountAmt = (adapter.arrayListAdapter!![position]!!.discountAmt)
                    cartItem.discountPercentage = (adapter.arrayListAdapter!![position]!!.discountPercentage)
                    cartItem.discription = (adapter.arrayListAdapter!![position]!!.discription)
                    cartItem.image = (adapter.arrayListAdapter!![position]!!.image)
                    cartItem.proAmt = (adapter.arrayListAdapter!![position]!!.proAmt)
                    cartItem.qty = (adapter.arrayListAdapter!![position]!!.qty)
                    cartItem.shippingAmt = (adapter.arrayListAdapter!![position]!!.shippingAmt)
                    cartItem.shippingCharges = (adapter.arrayListAdapter!![position]!!.shippingCharges)
                    cartItem.status = (adapter.arrayListAdapter!![position]!!.status)
                    cartItem.subtags = (adapter.arrayListAdapter!![position]!!.subtags)
                    cartItem.title = (adapter.arrayListAdapter!![position]!!.title)
                    cartItem.totalAmt = (adapter.arrayListAdapter!![position]!!.totalAmt)
                    cartItem.weight = (adapter.arrayListAdapter!![position]!!.weight)
                    product.products.set(position, cartItem)

                    // Only the added case offers the "Go to Wishlist" action.
                    val snack = Snackbar.make(product.parentLayout!!, "Added to Wishlist", Snackbar.LENGTH_LONG)
                        .setAction("Go to Wishlist", UndoWishlistClickListener())
                    snack.setActionTextColor(Color.RED)
                    snack.show()

                } else {
                       // The same copy with wishlist_in set to "0", for a removal.
                       val cartItem =CartItem()
                      cartItem.id = (adapter.arrayListAdapter!![position]!!.id)
                      cartItem.card_id = (adapter.arrayListAdapter!![position]!!.card_id)
                      cartItem.wishlist_in = ("0")
                      cartItem.cart_list_in = (adapter.arrayListAdapter!![position]!!.cart_list_in)
                      cartItem.discountAmt = (adapter.arrayListAdapter!![position]!!.discountAmt)
                      cartItem.discountPercentage = (adapter.arrayListAdapter!![position]!!.discountPercentage)
                      cartItem.discription = (adapter.arrayListAdapter!![position]!!.discription)
                      cartItem.image = (adapter.arrayListAdapter!![position]!!.image)
                      cartItem.proAmt = (adapter.arrayListAdapter!![position]!!.proAmt)
                      cartItem.qty = (adapter.arrayListAdapter!![position]!!.qty)
                      cartItem.shippingAmt = (adapter.arrayListAdapter!![position]!!.shippingAmt)
                      cartItem.shippingCharges = (adapter.arrayListAdapter!![position]!!.shippingCharges)
                      cartItem.status = (adapter.arrayListAdapter!![position]!!.status)
                      cartItem.subtags = (adapter.arrayListAdapter!![position]!!.subtags)
                      cartItem.title = (adapter.arrayListAdapter!![position]!!.title)
                      cartItem.totalAmt = (adapter.arrayListAdapter!![position]!!.totalAmt)
                      cartItem.weight = (adapter.arrayListAdapter!![position]!!.weight)
                      product.products.set(position, cartItem)
                    Snackbar.make(product.parentLayout!!, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
                }
            } else {
                // Any status other than "Success" shows the generic toast and leaves the table,
                // the count and the list unchanged.
                DiyaUtils.showCenteredToast(
                    adapter.activity,
                    DiyaConstants.RESPONSE_MSG
                )
            }
        } else {
            DiyaUtils.showCenteredToast(
                adapter.activity,
                DiyaConstants.RESPONSE_MSG
            )
        }

        // Runs after every onResponse outcome, including the toast-only ones, so the whole list
        // rebinds from its current data.
        adapter.notifyDataSetChanged()
    }


}
