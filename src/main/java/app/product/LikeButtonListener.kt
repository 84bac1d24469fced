/*
 * Handles taps on a product row's like button in the product list, with both callbacks flipping
 * the wishlist state of the item at the position fixed at construction. For a session whose
 * USER_REG_STATUS is "SUCCESS", the change goes to the adapter's toggleWishlistAt when the network
 * is up, and a centered toast is shown otherwise. For any other session, the item id is toggled in
 * the local wishlist table and a snackbar reports the result. The table's row count is then saved
 * as USER_WISHLIST_COUNT and the fragment's listener is told through onCartChanged.
 */
package app.product

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import common.ConnectionUtils
import app.diya.DiyaConstants
import app.diya.DrawableIds

import listeners.LikeListener

import brinoria.diya_library.activity.DiyaMyWishList
import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.pojo.CartItem

/**
 * position is fixed when the listener is built, so it must still index the same CartItem in the
 * adapter's items when the button is pressed. Items must be non-null and hold CartItem objects, or
 * the !! and the casts throw.
 */
class LikeButtonListener(
    private val fragment: ProductListFragment,
    private val adapter: ProductListFragment.ProductAdapter,
    private val position: Int
) : LikeListener {

    /**
     * Starts the DiyaMyWishList activity from the fragment's activity if the network is available,
     * and otherwise shows the NET_CHECK toast. The View argument is not read.
     */
    private fun openWishlistFromLike(fragment: ProductListFragment, it: View) {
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
     * Same steps as openWishlistFromLike; the snackbar action in onLike uses this one.
     */
    private fun openWishlistFromSnack(fragment: ProductListFragment, it: View) {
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
     * Runs when the button turns liked. The guest path never reads the button's state to choose
     * add or remove: it decides by whether the local row exists. It therefore behaves like
     * onUnlike, except that it also swaps the button's drawables.
     */
    override fun onLike(likeButton: LikeButton) {
        // Registered users sync the wishlist with the server, others keep it in the local table
        if (fragment.getSessionManager()
                .getString(adapter.getContext2(), "USER_REG_STATUS") == "SUCCESS"
        ) {
            // Without a network, a registered user's tap ends at the toast and no local row is
            // written.
            if (ConnectionUtils.isNetworkAvailable(adapter.getContext2())) {
                adapter.getItems()!!.let {
                    // Hands the adapter the row position, the item's current wishlist_in flag and
                    // its id.
                    adapter.toggleWishlistAt(
                        position,
                        ((it[position] as CartItem).wishlist_in),
                        (it[position] as CartItem).id
                    )
                }
            } else {
                ConnectionUtils.showCenteredToast(adapter.getContext2(), DiyaConstants.NET_CHECK)
            }
        } else {
            // Guest path: the product id, as a string, is the key of the local wishlist table.
            adapter.getItems()!!
                .let { ((it[position] as CartItem).id)
                    .let { id ->
                        try {
                            // The outer try catches a null database from !! as well as SQL errors.
                            // On any exception the remaining steps, including the count update and
                            // onCartChanged, are skipped and only a stack trace is printed.
                            fragment.getDatabase()!!.let {
                                val cursor =
                                    it.rawQuery(
                                        "select * from wishlist where wishlist_id =?",
                                        arrayOf(id.toString())
                                    )
                                cursor.moveToFirst()
                                // No row for this id means the item is not yet saved locally, so
                                // it is inserted; an existing row means it is deleted. Example:
                                // with an empty table the count is 0 and the id is inserted, and
                                // the next tap finds count 1 and deletes it.
                                if (cursor.count == 0) {
                                    fragment.getDatabase()!!
                                        .execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf(id.toString()))
                                    // After adding, the liked drawable becomes diya_icon_fav and
                                    // the unliked one diya_icon_unfav; the remove branch sets them
                                    // the other way round.
                                    likeButton.setLikeDrawableRes(DrawableIds.diya_icon_fav)
                                    likeButton.setUnlikeDrawableRes(DrawableIds.diya_icon_unfav)
                                    Snackbar.make(
                                        fragment.getParentLayout()!!,
                                        "Added to Wishlist",
                                        BaseTransientBottomBar.LENGTH_LONG
                                    )
                                        .setAction("Go to Wishlist") { openWishlistFromSnack(fragment, it) }
                                        .run {
                                            setActionTextColor(Color.RED)
                                            show()
                                        }
                                } else {
                                    fragment.getDatabase()!!
                                        .execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(id.toString()))
                                    likeButton.setLikeDrawableRes(DrawableIds.diya_icon_unfav)
                                    likeButton.setUnlikeDrawableRes(DrawableIds.diya_icon_fav)
                                    Snackbar.make(
                                        fragment.getParentLayout()!!,
                                        "Removed from Wishlist",
                                        BaseTransientBottomBar.LENGTH_LONG
                                    ).show()
                                }
                                // The count comes from a fresh query over the whole table after
                                // the change, so it already includes the insert or delete. A
                                // failure here is caught on its own and does not stop the cursor
                                // close or onCartChanged below.
                                try {
                                    fragment.getDatabase()!!.let {
                                        val cursor1 =
                                            it.rawQuery(
                                                "select * from wishlist", null
                                            )
                                        cursor1.moveToFirst()
                                        fragment.getSessionManager().putInt(
                                            adapter.getContext2(),
                                            "USER_WISHLIST_COUNT",
                                            cursor1.count
                                        )
                                        println("Error count : " + cursor1.count.toString())
                                        cursor1.close()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    println("Error : " + e.message)
                                }
                                cursor.close()
                                // listener must be non-null; a null listener throws, and the outer
                                // catch only prints it.
                                fragment.listener!!.onCartChanged()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            println("Error : " + e.message)
                        }
                    } }
        }
    }

    /**
     * Mirror of onLike, with the same registered and guest paths and the same toggle decided by
     * whether the row exists. It leaves the button's drawables unchanged, and its snackbar action
     * uses openWishlistFromLike.
     */
    override fun onUnlike(likeButton: LikeButton) {
        if (fragment.getSessionManager()
                .getString(adapter.getContext2(), "USER_REG_STATUS") == "SUCCESS"
        ) {
            if (ConnectionUtils.isNetworkAvailable(adapter.getContext2())) {
                adapter.getItems()!!.let {
                    adapter.toggleWishlistAt(
                        position,
                        ((it[position] as CartItem).wishlist_in),
                        (it[position] as CartItem).id
                    )
                }
            } else {
                ConnectionUtils.showCenteredToast(adapter.getContext2(), DiyaConstants.NET_CHECK)
            }
        } else {
            adapter.getItems()!!.let {(it[position] as CartItem).id
                    .let { id ->
                    try {
                        fragment.getDatabase()!!.let {
                            val cursor =
                                it.rawQuery(
                                    "select * from wishlist where wishlist_id =?",
                                    arrayOf(id.toString())
                                )
                            cursor.moveToFirst()
                            if (cursor.count == 0) {
                                fragment.getDatabase()!!
                                    .execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf(id.toString()))
                                Snackbar.make(
                                    fragment.getParentLayout()!!,
                                    "Added to Wishlist",
                                    BaseTransientBottomBar.LENGTH_LONG
                                )
                                    .setAction("Go to Wishlist") { openWishlistFromLike(fragment, it) }
                                    .run {
                                        setActionTextColor(Color.RED)
                                        show()
                                    }
                            } else {
                                fragment.getDatabase()!!
                                    .execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(id.toString()))
                                Snackbar.make(
                                    fragment.getParentLayout()!!,
                                    "Removed from Wishlist",
                                    BaseTransientBottomBar.LENGTH_LONG
                                ).show()
                            }
                            // Same recount as in onLike, so for guests USER_WISHLIST_COUNT tracks
                            // the size of the local table.
                            try {
                                fragment.getDatabase()!!.let {
                                    val cursor1 =
                                        it.rawQuery("select * from wishlist", null)
                                    cursor1.moveToFirst()
                                    fragment.getSessionManager().putInt(
                                        adapter.getContext2(),
                                        "USER_WISHLIST_COUNT",
                                        cursor1.count
                                    )
                                    println("Error count : " + cursor1.count.toString())
                                    cursor1.close()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                println("Error : " + e.message)
                            }
                            cursor.close()
                            fragment.listener!!.onCartChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        println("Error : " + e.message)
                    }
                } }
        }
    }
}
