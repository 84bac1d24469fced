/*
 * Shows blocked ("don't show") profiles in a RecyclerView that adds a loading row and asks for
 * more pages as the user scrolls, and lets the user undo a don't-show. The constructor stores its
 * Context and list in the companion object, and the nested ProfileHolder reads them from there, so
 * an adapter must be built before any row is created or bound. onBindViewHolder starts a page
 * request when the last row is bound and sets the shared loading flag, which finishLoading clears.
 * Confirming the undo dialog sends a request through Mat_Match_List_New.sendInterest, and on
 * success the callback edits mainList and updates the views of Mat_Dontshow_profile directly.
 */
package brinoria.matrimony_lib.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import brinoria.matrimony_lib.Activity.Mat_Dontshow_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Dontshow_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.R

import toast.ToastHelper
import transformations.BlurTransformation

/**
 * Rows come from the list passed to the constructor; since init stores it in the companion, a
 * newer instance replaces the list and Context every instance reads.
 */
class Mat_Dontshow_Adapter(context: Context, match: List<Mat_Get_Blocked_Profiles>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // View type of a profile row; every other status shows the loading row (type 1)
    private val VIEWTYPE_SECOND = 0
    /**
     * While this is null, reaching the end of the list never requests another page.
     */
    private var loadMoreListener: OnLoadMoreListener? = null


    /**
     * Redraws every row, then clears the shared flag so the next bind of the last row can request
     * another page; the removal callback also calls it to redraw after a profile is removed.
     */
    fun finishLoading() {
        notifyDataSetChanged()
        loading = false
    }

    fun setOnLoadMoreListener(onloadmorelistener: OnLoadMoreListener?) {
        loadMoreListener = onloadmorelistener
    }

    /**
     * Passing false stops onBindViewHolder from requesting further pages.
     */
    fun setHasMore(has: Boolean) {
        hasMore = has
    }

    override fun getItemCount(): Int {
        return match_list.size
    }

    /**
     * For example, status "success" gives 0 and a profile row, while null or any other text gives
     * 1 and the loading row; position must be inside match_list.
     */
    override fun getItemViewType(position: Int): Int {
        return if (match_list[position].status == "success") {
            VIEWTYPE_SECOND
        } else {
            1
        }
    }

    /**
     * Writes the companion flag, so it affects every instance of this adapter.
     */
    fun setLoading(loading: Boolean) {
        Mat_Dontshow_Adapter.loading = loading
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With 10 items, binding position 9 (9 >= 10 - 1) fires once; loading is set before the
        // call, so later binds of that row do nothing until finishLoading or setLoading(false)
        // clears it. If no listener is set, the flag stays false.
        if (!loading && hasMore && position >= itemCount - 1) {
            loadMoreListener?.let {
                loading = true
                it.onLoadMore()
            }
        }

        // Loading rows (type 1) need no data, so they get no binding.
        when (getItemViewType(position)) {
            VIEWTYPE_SECOND -> {
                val dontViewHolder = holder as ProfileHolder
                dontViewHolder.bindData(position)
            }
        }
    }

    /**
     * A nested class rather than inner, so it reaches context and match_list through the
     * companion; it acts as a Picasso Target, so a finished load arrives in onBitmapLoaded.
     */
    class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Target {
        private val lockImage: TextView = itemView.findViewById(R.id.lock_img)
        private val profileImage: LottieAnimationView = itemView.findViewById(R.id.profile_image)
        private val nextPageLayout: RelativeLayout = itemView.findViewById(R.id.next_page_one)
        private var nameView: TextView = itemView.findViewById(R.id.profile_name)
        private val detailsView: TextView = itemView.findViewById(R.id.profile_details)
        private val profileId: TextView = itemView.findViewById(R.id.profile_id)
        val interestView: TextView = itemView.findViewById(R.id.intrest)
        val interestLine: LinearLayout = itemView.findViewById(R.id.line_intrest)

        /**
         * Opens the full view screen and passes the row's adapter position under the key "pos".
         */
        private fun openFullView(position: Int, view: View) {
            val con: Context = context
            val intent = Intent(con, Mat_Dontshow_full_view::class.java)
            intent.putExtra("pos", position)
            con.startActivity(intent)
        }

        /**
         * With no network only a toast is shown; "yes" starts the removal and "no" does nothing
         * further.
         */
        private fun showUnDontShowDialog(holder: ProfileHolder, position: Int, view: View) {
            if (Mat_Utils.isNetworkAvailable(context)) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.un_dont_msg)
                builder.setNegativeButton(context.resources.getString(R.string.no)) { dialog, which -> doNothing(dialog, which) }
                builder.setPositiveButton(context.resources.getString(R.string.yes)) { dialog, which -> removeFromDontShow(holder, position, dialog, which) }
                builder.create().show()
            } else {
                ToastHelper.makeToast(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * AlertDialog closes itself when a button is pressed, so this handler has nothing left to
         * do.
         */
        private fun doNothing(dialog: DialogInterface, which: Int) {

        }

        /**
         * Clicks are disabled for the duration of the request and re-enabled in both result
         * branches, so one row can't send overlapping requests. The row removed is the profile
         * captured when the request is sent.
         */
        private fun removeFromDontShow(holder: ProfileHolder, position: Int, dialog: DialogInterface, which: Int) {
            holder.interestView.isClickable = false
            holder.interestLine.isClickable = false
            val item = match_list[position]
            Mat_Match_List_New.sendInterest(context, "remove_dont_show_profile", "hideid", "" + item.id, "", object : CustomCallback {
                override fun onResult(value: List<*>) {
                    if ((value[0] as Mat_Delete_Report_Verify).status == "success") {
                        // Removes the first element of mainList equal to the captured item, then
                        // redraws this list.
                        Mat_Match_List_New.mainList.remove(item)

                        Mat_Dontshow_profile.adapter.finishLoading()

                        // When the last profile is gone, the fragment switches to its empty state:
                        // the message view shows, the list hides, and the retry button is hidden
                        // but keeps its space (INVISIBLE).
                        if (Mat_Match_List_New.mainList.size == 0) {
                            Mat_Dontshow_profile.noDataFound.visibility = View.VISIBLE
                            Mat_Dontshow_profile.matchList.visibility = View.GONE
                            Mat_Dontshow_profile.resendText.setText(R.string.no_information)
                            Mat_Dontshow_profile.retryButton.visibility = View.INVISIBLE
                            Mat_Dontshow_profile.adapter.finishLoading()
                            Mat_Dontshow_profile.adapter.setHasMore(true)
                            Mat_Match_List_New.mainList.clear()
                        }
                    } else {
                        ToastHelper.makeToastMessage(context, R.string.some_think).show()
                    }
                    holder.interestView.isClickable = true
                    holder.interestLine.isClickable = true
                }
            })
        }

        /**
         * A failed load leaves whatever image or animation the view already had.
         */
        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
        }

        /**
         * The loading animation is shown while Picasso fetches the image.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            profileImage.setAnimation(R.raw.mat_pic_loading)
        }

        /**
         * The circle-cropped bitmap replaces the loading animation.
         */
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            profileImage.setImageBitmap(Mat_Utils.circleCrop(bitmap))
        }


        /**
         * Fills the text fields from the match_list item at this position, picks the photo source,
         * and sets click listeners that capture this position.
         */
        fun bindData(position: Int) {
            val item = match_list[position]
            nameView.text = item.viewName
            detailsView.text = item.viewText
            profileId.text = item.viewId

            // The first matching branch wins. Request codes "1" and "3" load blurred_photo through
            // BlurTransformation(context, 70, 1), while "2" loads it untransformed. An empty blurred_photo falls
            // back to viewPhoto. If nothing matches, any pending load is cancelled and the photo cleared.
            if (item.is_photo_request != null && item.is_photo_request == "1" && item.photoShow == "1") {

                Picasso.get().load(item.blurred_photo)
                    .transform(
                        BlurTransformation(context, 70, 1)
                    ).into(this)
                lockImage.visibility = View.GONE

            } else if (item.is_photo_request != null && item.is_photo_request == "3" && item.photoShow == "1") {


                Picasso.get().load(item.blurred_photo)
                    .transform(
                        BlurTransformation(context, 70, 1)
                    ).into(this)
                lockImage.visibility = View.GONE

            } else if (item.is_photo_request != null && item.is_photo_request == "3" && item.photoShow == "0") {

                Picasso.get().load(item.blurred_photo)
                    .transform(
                        BlurTransformation(context, 70, 1)
                    ).into(this)
                lockImage.visibility = View.GONE

            } else if (item.is_photo_request != null && item.is_photo_request == "2" && item.photoShow == "1") {

                Picasso.get().load(item.blurred_photo).into(this)
                lockImage.visibility = View.GONE

            } else if (item.is_photo_request != null && item.is_photo_request == "2" && item.photoShow == "0") {

                Picasso.get().load(item.blurred_photo).into(this)
                lockImage.visibility = View.GONE

            }else if (item.blurred_photo != null && item.blurred_photo == "") {
                Picasso.get().load(item.viewPhoto).into(this)
                lockImage.visibility = View.GONE

            } else if (item.photoShow != null && item.photoShow == "0") {
                Picasso.get().load(item.blurred_photo).into(this)
                lockImage.visibility = View.GONE
            } else if (item.blurred_photo != null) {
                Picasso.get().load(item.blurred_photo)
                    .transform(
                        BlurTransformation(context, 70, 1)
                    ).into(this)
                lockImage.visibility = View.GONE
            } else {
                // A recycled holder may still have a load pending from its previous row;
                // cancelling it stops that image from landing here.
                Picasso.get().cancelRequest(this)
                profileImage.setImageDrawable(null)
            }

            // The listeners are set again on every bind, so a recycled holder acts on its current
            // position and not an old one.
            nextPageLayout!!.setOnClickListener { view: View ->
                openFullView(position, view)
            }

            interestLine.setOnClickListener { v: View ->
                showUnDontShowDialog(this, position, v)
            }
        }
    }

    /**
     * Only holds the inflated loading layout; onBindViewHolder binds nothing to it.
     */
    class LoadHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    /**
     * Both layouts are inflated with the stored companion Context rather than the parent's.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        when (viewType) {
            VIEWTYPE_SECOND -> {
                val holder = layoutInflater.inflate(R.layout.mat_dont_list_adapter, parent, false)
                return ProfileHolder(holder)
            }
            else -> {
                val holder = layoutInflater.inflate(R.layout.mat_item_loading_one, parent, false)
                return LoadHolder(holder)
            }
        }
    }

    companion object {

        // Loading state is shared by all adapter instances
        private var loading: Boolean = false
        /**
         * Starts as true and is shared, so a new adapter inherits whatever value the previous one
         * left.
         */
        private var hasMore: Boolean = true

        /**
         * Holds the Context from the most recent constructor call; holders use it for intents,
         * dialogs, toasts and the blur transformation.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        /**
         * Keeps a reference to the constructor's list; getItemCount, getItemViewType, bindData and
         * removeFromDontShow all index into it.
         */
        lateinit var match_list: List<Mat_Get_Blocked_Profiles>
    }

    /**
     * Runs on construction; context and match_list are lateinit, so creating or binding a row
     * before this would throw.
     */
    init {
        Mat_Dontshow_Adapter.context = context
        match_list = match
    }

    /**
     * onLoadMore is called once per page request; no further call comes until finishLoading or
     * setLoading(false) clears the loading flag.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

}
