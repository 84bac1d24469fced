/*
 * Toggles one product row's wishlist membership when its like button changes. If the stored
 * registration status is "SUCCESS", both callbacks pass the row's wishlist_in and id to the
 * adapter's callToggleWishlist. Otherwise the wishlist lives in the local SQLite table wishlist:
 * the id is inserted if absent and deleted if present, the new total row count is saved to
 * preferences, and a Snackbar reports the result. The listener is fixed to one adapter position,
 * so it acts on whatever item sits at that index when a callback fires.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.graphics.Color

import com.google.android.material.snackbar.Snackbar

import app.diya.DiyaConstants
import app.diya.DiyaUtils
import app.diya.DrawableIds

import brinoria.diya_library.anim_wishlist.OnLikeListener

import brinoria.diya_library.anim_wishlist.LikeButton

/**
 * product supplies the database, preferences and Snackbar parent, and adapter supplies the item
 * list and activity context. position indexes adapter.arrayListAdapter, and both the list and its
 * entry must be non-null or the !! calls throw.
 */
class WishlistLikeListener(
    private val product: DiyaSearchProduct,
    private val adapter: DiyaSearchProduct.ProductAdapter,
    private val position: Int
) : OnLikeListener {

    /**
     * Snackbar action used by unLiked. It opens the wishlist screen only when a network is
     * available and otherwise shows the NET_CHECK toast.
     */
    private fun goToWishlist(p: DiyaSearchProduct) {
        if (DiyaUtils.isNetworkAvailable(p)) {
            p.startActivity(Intent(p, DiyaMyWishList::class.java))
        } else {
            DiyaUtils.showCenteredToast(p, DiyaConstants.NET_CHECK)
        }
    }

    /**
     * Snackbar action used by liked, with the same network check and outcome as goToWishlist.
     */
    private fun goToWishlistFromLike(p: DiyaSearchProduct) {
        if (DiyaUtils.isNetworkAvailable(p)) {
            p.startActivity(Intent(p, DiyaMyWishList::class.java))
        } else {
            DiyaUtils.showCenteredToast(p, DiyaConstants.NET_CHECK)
        }
    }

    /**
     * Called when the button turns liked. On the local path the table decides the action, not the
     * callback, so an id that is already stored is removed even here.
     */
    override fun liked(likeButton: LikeButton) {
        // Set before any branch, so it becomes 1 even when the network check then fails.
        DiyaMainPage.cartRequested = 1
        // Only the exact value "SUCCESS" selects the adapter call; any other stored value falls
        // through to the local table.
        if (product.prefs.getString(adapter.activity, "USER_REG_STATUS") == "SUCCESS") {
            if (DiyaUtils.isNetworkAvailable(adapter.activity)) {
                val wishlistIn = adapter.arrayListAdapter!![position]!!.wishlist_in
                val id = adapter.arrayListAdapter!![position]!!.id
                adapter.callToggleWishlist(position, wishlistIn, id)
            } else DiyaUtils.showCenteredToast(adapter.activity, DiyaConstants.NET_CHECK)
        } else {
            val id = adapter.arrayListAdapter!![position]!!.id
            try {
                // Counts rows holding this id. For example, id 42 absent gives a count of 0 and is
                // inserted; a second press finds 1 row and deletes it.
                val contat = product.sqLiteDatabase!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf("$id"))
                contat.moveToFirst()
                val found = contat.count
                contat.close()
                if (found == 0) {
                    product.sqLiteDatabase!!.execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf("$id"))
                    // After an insert, the button's liked image becomes the filled favourite icon;
                    // the delete branch sets the reverse pair.
                    likeButton.setLikeDrawableRes(DrawableIds.diya_icon_fav)
                    likeButton.setUnlikeDrawableRes(DrawableIds.diya_icon_unfav)
                    Snackbar.make(product.parentLayout!!, "Added to Wishlist", Snackbar.LENGTH_LONG)
                        .setAction("Go to Wishlist") { goToWishlistFromLike(product) }
                        .setActionTextColor(Color.RED)
                        .show()
                } else {
                    product.sqLiteDatabase!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf("$id"))
                    likeButton.setLikeDrawableRes(DrawableIds.diya_icon_unfav)
                    likeButton.setUnlikeDrawableRes(DrawableIds.diya_icon_fav)
                    Snackbar.make(product.parentLayout!!, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
                }
                try {
                    // The count comes from all rows in the table after the change. It runs in its
                    // own try so a failure here is only logged.
                    val camt = product.sqLiteDatabase!!.rawQuery("select * from wishlist", null)
                    camt.moveToFirst()
                    // Example: 3 rows before an insert store 4.
                    product.prefs.putInt(adapter.activity, "USER_WISHLIST_COUNT", camt.count)
                    println("Error count : " + camt.count)
                    camt.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    println("Error : " + e.message)
                }
            } catch (e: java.lang.Exception) {
                // A failure in the lookup, insert, delete or Snackbar ends up here, so it is only
                // logged and the stored count is not updated.
                e.printStackTrace()
                println("Error : " + e.message)
            }
        }
    }

    /**
     * Same server and local paths as liked, except the button's drawables are left as they are.
     */
    override fun unLiked(likeButton: LikeButton) {
        DiyaMainPage.cartRequested = 1
        if (product.prefs.getString(adapter.activity, "USER_REG_STATUS") == "SUCCESS") {
            if (DiyaUtils.isNetworkAvailable(adapter.activity)) {
                val wishlistIn = adapter.arrayListAdapter!![position]!!.wishlist_in
                val id = adapter.arrayListAdapter!![position]!!.id
                adapter.callToggleWishlist(position, wishlistIn, id)
            } else DiyaUtils.showCenteredToast(adapter.activity, DiyaConstants.NET_CHECK)
        } else {
            val id = adapter.arrayListAdapter!![position]!!.id
            try {
                val contat = product.sqLiteDatabase!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf("$id"))
                contat.moveToFirst()
                val found = contat.count
                contat.close()
                if (found == 0) {
                    // Same insert-or-delete toggle as in liked, but the Snackbar action goes
                    // through goToWishlist.
                    product.sqLiteDatabase!!.execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf("$id"))
                    Snackbar.make(product.parentLayout!!, "Added to Wishlist", Snackbar.LENGTH_LONG)
                        .setAction("Go to Wishlist") { goToWishlist(product) }
                        .setActionTextColor(Color.RED)
                        .show()
                } else {
                    product.sqLiteDatabase!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf("$id"))
                    Snackbar.make(product.parentLayout!!, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
                }
                try {
                    val camt = product.sqLiteDatabase!!.rawQuery("select * from wishlist", null)
                    camt.moveToFirst()
                    // Stores the row count after the change, as liked does.
                    product.prefs.putInt(adapter.activity, "USER_WISHLIST_COUNT", camt.count)
                    println("Error count : " + camt.count)
                    camt.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    println("Error : " + e.message)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                println("Error : " + e.message)
            }
        }
    }
}
