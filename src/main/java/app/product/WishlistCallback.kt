/*
 * Handles the server reply to a wishlist toggle for the product at one list position. A reply
 * whose first element has status "Success" is copied into the local wishlist table, and the row's
 * CartItem is replaced by a copy with the flipped wishlist_in flag. A snackbar then reports the
 * change, the server's wishlist count is saved as USER_WISHLIST_COUNT and the fragment's listener
 * is told through onCartChanged. Any other reply, and a network failure, shows the RESPONSE_MSG
 * toast, and the adapter is refreshed after every reply but not after a failure.
 */
package app.product

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import common.ConnectionUtils
import app.diya.DiyaConstants

import brinoria.diya_library.activity.DiyaMyWishList
import brinoria.diya_library.pojo.CartItem
import brinoria.diya_library.pojo.CartWishlistItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * text is the item's wishlist flag before the toggle, and wishlistId keys the local table.
 * position indexes both the adapter's items and fragment.products, so both must still line up when
 * the reply arrives.
 */
class WishlistCallback(
    private val fragment: ProductListFragment,
    private val position: Int,
    private val wishlistId: String,
    private val text: String,
    private val adapter: ProductListFragment.ProductAdapter
) : Callback<Any?> {

    private fun openWishlistScreen(fragment: ProductListFragment, it: View) {
        if (ConnectionUtils.isNetworkAvailable(fragment.requireActivity())) {
            fragment.startActivity(
                Intent(
                    fragment.getActivity(),
                    DiyaMyWishList::class.java
                )
            )
        } else {
            ConnectionUtils.showCenteredToast(fragment.getActivity(), DiyaConstants.NET_CHECK)
        }
    }

    /**
     * On a failed call nothing is changed locally and the adapter is not refreshed.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        System.out.println("==error " + t.message)
        call.cancel()
        ConnectionUtils.showCenteredToast(adapter.getContext2(), DiyaConstants.RESPONSE_MSG)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.body() != null) {
            // Only the first element of the body is read, and it must be a CartWishlistItem. An
            // empty list shows the error toast.
            if ((response.body() as List<*>?)?.firstOrNull()?.let { (it.let { it as CartWishlistItem } )
                    .getStatus() } == "Success"
            ) {
                // Passes the row position to the fragment's setScrollOffset before the list is
                // changed and redrawn.
                fragment.setScrollOffset(position)
                try {
                    fragment.getDatabase()!!.let {
                        val cursor =
                            it.rawQuery(
                                "select * from wishlist where wishlist_id =?",
                                arrayOf(wishlistId)
                            )
                        cursor.moveToFirst()
                        // Same toggle as the guest path: insert if absent, delete if present, so
                        // the local table follows the server's flip. An exception here is printed
                        // and the rest of the handler still runs.
                        if (cursor.count == 0) {
                            fragment.getDatabase()!!
                                .execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf(this.wishlistId))
                        } else {
                            fragment.getDatabase()!!
                                .execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(this.wishlistId))
                        }
                        cursor.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    println("Error : " + e.message)
                }
                // Strip leading and trailing whitespace before comparing the flag
                var i: Int
                // Scans in from the left for the first char above ' ', then in from the right for
                // the last one. Example: " 0 " ends with i = 1 and length = 1 and yields "0".
                // Empty or all-whitespace text ends with i past length, yields "" and takes the
                // else branch.
                var length = text.length - 1
                i = 0
                var startFound = false
                var match: Int
                while (i <= length) {
                    val value =
                        if (startFound) length else i
                    if (text.get(value) <= ' ') match = 1 else match = 0
                    if (!startFound) {
                        if (match == 0) {
                            startFound = true
                        } else {
                            i++
                        }
                    } else {
                        if (match == 0) {
                            break
                        }
                        length--
                    }
                }
                val item = adapter.getItems()
                // A pre-toggle flag of "0" means the item has just been added, so the copy gets
                // wishlist_in "1". Any other trimmed value counts as a removal and sets "0".
                if (text.subSequence(i, length + 1).toString() == "0") {
                    // A new CartItem is built from the listed fields of the current item, with
                    // only wishlist_in changed, and stored in fragment.products at the same
                    // position.
                    val CI = CartItem()
                    CI.id = (item!![position] as CartItem).id
                    CI.card_id = (item[position] as CartItem).card_id
                    CI.wishlist_in = "1"
                    CI.cart_list_in = (item[position] as CartItem).cart_list_in
                    CI.discountAmt = (item[position] as CartItem).discountAmt
                    CI.discountPercentage = (item[position] as CartItem).discountPercentage
                    CI.discription = (item[position] as CartItem).discription
                    CI.image = (item[position] as CartItem).image
                    CI.proAmt = (item[position] as CartItem).proAmt
                    CI.qty = (item[position] as CartItem).qty
                    CI.shippingAmt = (item[position] as CartItem).shippingAmt
                    CI.shippingCharges = (item[position] as CartItem).shippingCharges
                    CI.status = (item[position] as CartItem).status
                    CI.subtags =
                        (item[position] as CartItem).subtags
                    CI.title = (item[position] as CartItem).title
                    CI.totalAmt = (item[position] as CartItem).totalAmt
                    CI.weight = (item[position] as CartItem).weight
                    fragment.products[position] = CI
                    val snack: Snackbar = Snackbar.make(
                        fragment.getParentLayout()!!,
                        "Added to Wishlist",
                        BaseTransientBottomBar.LENGTH_LONG
                    )
                        .setAction(
                            "Go to Wishlist",
                        ) { openWishlistScreen(fragment, it) }
                    snack.setActionTextColor(Color.RED)
                    snack.show()
                } else {
                    val CI = CartItem()
                    CI.id = (item!![position] as CartItem).id
                    CI.card_id = (item[position] as CartItem).card_id
                    CI.wishlist_in = "0"
                    CI.cart_list_in = (item[position] as CartItem).cart_list_in
                    CI.discountAmt = (item[position] as CartItem).discountAmt
                    CI.discountPercentage = (item[position] as CartItem).discountPercentage
                    CI.discription = (item[position] as CartItem).discription
                    CI.image = (item[position] as CartItem).image
                    CI.proAmt = (item[position] as CartItem).proAmt
                    CI.qty = (item[position] as CartItem).qty
                    CI.shippingAmt = (item[position] as CartItem).shippingAmt
                    CI.shippingCharges = (item[position] as CartItem).shippingCharges
                    CI.status = (item[position] as CartItem).status
                    CI.subtags =
                        (item[position] as CartItem).subtags
                    CI.title = (item[position] as CartItem).title
                    CI.totalAmt = (item[position] as CartItem).totalAmt
                    CI.weight = (item[position] as CartItem).weight
                    fragment.products[position] = CI
                    Snackbar.make(
                        fragment.getParentLayout(),
                        "Removed from Wishlist",
                        BaseTransientBottomBar.LENGTH_LONG
                    ).show()
                }
                // The saved count is the server's getWislistItem from the first element, parsed
                // with toInt, and not the size of the local table. A null or non-numeric value
                // throws here, before onCartChanged.
                fragment.getSessionManager()
                    .putInt(
                        adapter.getContext2(), "USER_WISHLIST_COUNT",
                        ((response.body() as List<*>?)!![0].let { (it.let { it as CartWishlistItem } ) }
                            .getWislistItem()!!
                            .toInt())
                    )
                fragment.listener!!.onCartChanged()
            } else {
                ConnectionUtils.showCenteredToast(adapter.getContext2(), DiyaConstants.RESPONSE_MSG)
            }
        } else {
            ConnectionUtils.showCenteredToast(adapter.getContext2(), DiyaConstants.RESPONSE_MSG)
        }
        // Runs after a success and after every rejected reply, so the row is redrawn with whatever
        // state it now holds.
        adapter.notifyDataSetChanged()
    }
}
