/*
 * Shows blocked profiles in a RecyclerView, using a profile row for items whose status is
 * "success" and a loading row for every other item. The list, the context and both paging flags
 * live in the companion object, so each new adapter replaces them for all holders, and
 * ProfileHolder reads the list by position. Binding the last position asks the registered listener
 * for another page; isLoading blocks further requests until onDataLoaded or setLoading clears it.
 * Each row loads its photo through Picasso with the holder itself as target, opens the full view
 * on tap, and can unhide the profile after a confirm dialog and a network call.
 */
package brinoria.matrimony_lib.adapter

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
import brinoria.matrimony_lib.Activity.Mat_Block_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Blocked_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.R
import transformations.BlurTransformation
import toast.ToastHelper

/**
 * The constructor stores its arguments in the companion and overwrites what an earlier adapter set
 * there; the list is kept by reference, so changes made to it elsewhere show up on the next
 * notify.
 */
class Mat_Blocked_Adapter(context: Context, match: MutableList<Mat_Get_Blocked_Profiles>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val itemViewTypeSuccess = 0

    init {
        Companion.context = context
        matchList = match
    }

    override fun getItemCount(): Int {
        return matchList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any status other than "success", null included, gives type 1, so that item is drawn as a
        // loading row and never bound to profile data.
        return if (matchList[position].status == "success") itemViewTypeSuccess else 1
    }

    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Setting false lets the next bind of the last item call the listener again, and setting true
     * blocks that call.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }
    /**
     * Redraws every row and then reopens paging; call it after items have been added to or removed
     * from the list.
     */
    fun onDataLoaded() {
        notifyDataSetChanged()
        isLoading = false
    }


    fun setLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }
    /**
     * Stored in the companion, so the value also applies to every other instance of this adapter.
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        Companion.canLoadMore = canLoadMore
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ask for the next page once the last item is bound
        if (position >= itemCount - 1 && canLoadMore && !isLoading) {
            // With no listener nothing is requested and isLoading stays false, so each later bind
            // of the last item checks again. Example: with 10 items, binding position 9 while
            // canLoadMore is true and isLoading is false calls onLoadMore once, and binding 9
            // again before onDataLoaded does nothing.
            if (loadMoreListener != null) {
                // Set before the call so that any bind of the last item during or after the
                // callback sees the request as pending.
                isLoading = true
                loadMoreListener!!.onLoadMore()

            }
        }
        // Loading rows get no binding, because their holder is a LoadHolder and the cast to
        // ProfileHolder would fail.
        if (getItemViewType(position) == itemViewTypeSuccess) {
            (holder as ProfileHolder).bindData(position)
        }


    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Uses the companion context, which is the one given to the most recent adapter, not the
        // parent view's context.
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder

        if (viewType == itemViewTypeSuccess) {
            val view = inflater.inflate(R.layout.mat_block_list_adapter, viewGroup, false)
            holder = ProfileHolder(view)
        } else {
            val view = inflater.inflate(R.layout.mat_item_loading_one, viewGroup, false)
            holder = LoadHolder(view)
        }
        return holder
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Holds the loading row only; a null view throws at the !! here.
     */
    class LoadHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    /**
     * As a Picasso Target, the holder receives the decoded bitmap in the callbacks below and sets
     * the image itself.
     */
    class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Target {

        private var profileIdView: TextView
        private var profileNameView: TextView
        private var profileDetailsView: TextView
        private var profileImage: LottieAnimationView
        private var nextPageLayout: RelativeLayout
        /**
         * These two are public so the unhide callback can switch their clickability through the
         * holder.
         */
        var interestView: TextView
        var lineInterest: LinearLayout
        private var lockImage: TextView

        init {
            profileIdView = itemView.findViewById(R.id.profile_id)
            lineInterest = itemView.findViewById(R.id.line_intrest)
            profileNameView = itemView.findViewById(R.id.profile_name)
            profileNameView = itemView.findViewById(R.id.profile_name)
            profileDetailsView = itemView.findViewById(R.id.profile_details)
            nextPageLayout = itemView.findViewById(R.id.next_page_one)
            profileImage = itemView.findViewById(R.id.profile_image)
            interestView = itemView.findViewById(R.id.intrest)
            lockImage = itemView.findViewById(R.id.lock_img)

        }

        private fun openFullView(position: Int, view: View) {
            val intent = Intent(context, Mat_Block_full_view::class.java)
            // Only the position is passed, under "pos", not the profile itself.
            intent.putExtra("pos", position)
            context.startActivity(intent)
        }

        private fun onHideClicked(holder: ProfileHolder, position: Int, view: View) {
            // The network check comes before the dialog; when offline, a tap only shows a toast
            // and sends no request.
            if (Mat_Utils.isNetworkAvailable(context)) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.un_hide_msg)
                builder.setNegativeButton(
                    context!!.resources.getString(R.string.no)
                ) { di, which -> onNoClicked(di, which) }
                // Yes runs unhideProfile with the holder and the position captured when the row
                // was bound.
                builder.setPositiveButton(
                    context!!.resources.getString(R.string.yes)
                ) { di, which -> unhideProfile(holder, position, di, which) }
                val alert = builder.create()
                alert.show()
            } else
                ToastHelper.makeToast(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }

        /**
         * No does nothing itself; the dialog closes on its own when a button is pressed.
         */
        private fun onNoClicked(di: DialogInterface, which: Int) {
        }

        private fun unhideProfile(holder: ProfileHolder, position: Int, di: DialogInterface, which: Int) {
            // Both clickable views stay off until the server answers, so repeated taps cannot send
            // more requests; they are turned back on at the end of the callback.
            holder.interestView.isClickable=false
            holder.lineInterest.isClickable=false
            // The item is captured now because by the time the callback arrives the position may
            // point at a different profile.
            val item = matchList[position]
            Mat_Match_List_New.sendInterest(
                context,
                "unhide_profile",
                "hideid",
                "" + matchList[position].id + "",
                "",
                object : CustomCallback {
                    override fun onResult(value: List<*>) {
                        // Only the first element of the result is read, as a
                        // Mat_Delete_Report_Verify; any status other than "success" shows an error
                        // toast and leaves the list unchanged.
                        if ((value[0] as Mat_Delete_Report_Verify).status == "success") {
                            // The profile captured when the unhide was confirmed is removed from
                            // Mat_Match_List_New.mainList.
                            Mat_Match_List_New.mainList.remove(item)
                            Mat_Blocked_profile.adapter.onDataLoaded()
                            // Once the last profile is gone, the fragment shows its empty state
                            // with the no-information text in place of the list, hides the retry
                            // button and turns paging back on.
                            if(Mat_Match_List_New.mainList.size==0)
                            {
                                Mat_Blocked_profile.noDataFound.visibility=View.VISIBLE
                                Mat_Blocked_profile.matchList.visibility=View.GONE
                                Mat_Blocked_profile.resendText.setText(R.string.no_information)
                                Mat_Blocked_profile.retryButton.visibility=View.INVISIBLE
                                Mat_Blocked_profile.adapter.onDataLoaded()
                                Mat_Blocked_profile.adapter.setCanLoadMore(true)
                                Mat_Match_List_New.mainList.clear()
                            }
                        } else
                            ToastHelper.showToast(context,R.string.some_think).show()
                        // Runs after either outcome, on this holder even if it has since been
                        // rebound to another position.
                        holder.interestView.isClickable=true
                        holder.lineInterest.isClickable=true
                    }
                }
            )
        }

        /**
         * A failed load leaves whatever the view already shows, such as the loading animation set
         * in onPrepareLoad.
         */
        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}


        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            profileImage.setAnimation(R.raw.mat_pic_loading)
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {

            // The bitmap is cropped to a circle before it is shown.
            profileImage.setImageBitmap(Mat_Utils.circleCrop(bitmap))
        }

        fun bindData(position: Int) {

            profileNameView.text = matchList[position].viewName
            profileDetailsView.text = matchList[position].viewText
            profileIdView.text = matchList[position].viewId

            // Choose the photo and whether to blur it from the photo request and visibility state
            if (matchList[position].is_photo_request != null && matchList[position].is_photo_request == "1" && matchList[position].photoShow == "1") {
                // The branches are checked in order and the first match wins. Example:
                // is_photo_request "2" with photoShow "0" reaches the fifth branch and loads
                // blurred_photo without the blur, while a null is_photo_request with blurred_photo
                // "" skips the first five and loads viewPhoto.
                Picasso.get().load(matchList[position].blurred_photo)
                    .transform(BlurTransformation(context, 70, 1)).into(this)
                lockImage.visibility=View.GONE
            } else if (matchList[position].is_photo_request != null && matchList[position].is_photo_request == "3" && matchList[position].photoShow == "1") {
                Picasso.get().load(matchList[position].blurred_photo)
                    .transform(BlurTransformation(context, 70, 1)).into(this)
                lockImage.visibility=View.GONE
            } else if (matchList[position].is_photo_request != null && matchList[position].is_photo_request == "3" && matchList[position].photoShow == "0") {
                Picasso.get().load(matchList[position].blurred_photo)
                    .transform(BlurTransformation(context, 70, 1)).into(this)
                lockImage.visibility=View.GONE

            } else if (matchList[position].is_photo_request != null && matchList[position].is_photo_request == "2" && matchList[position].photoShow == "1") {
                Picasso.get().load(matchList[position].blurred_photo).into(this)
                lockImage.visibility=View.GONE

            } else if (matchList[position].is_photo_request != null && matchList[position].is_photo_request=="2"&& matchList[position].photoShow == "0") {
                Picasso.get().load(matchList[position].blurred_photo).into(this)
                lockImage.visibility=View.GONE

            } else if (matchList[position].blurred_photo != null && matchList[position].blurred_photo == "") {
                Picasso.get().load(matchList[position].viewPhoto).into(this)
                lockImage.visibility=View.GONE

            } else if (matchList[position].photoShow != null && matchList[position].photoShow == "0") {
                Picasso.get().load(matchList[position].blurred_photo).into(this)
                lockImage.visibility=View.GONE

            } else if (matchList[position].blurred_photo != null) {
                Picasso.get()
                    .load(matchList[position].blurred_photo)
                    .transform(BlurTransformation(context, 70, 1)).into(this)
                lockImage.visibility=View.GONE
            } else {
                // With no photo, the pending request for this recycled holder is cancelled so an
                // older image cannot land on this row, and the view is cleared.
                Picasso.get().cancelRequest(this)
                profileImage.setImageDrawable(null)
            }
            // The listeners are set again on every bind so that they carry this holder's current
            // position.
            nextPageLayout.setOnClickListener { view ->
                openFullView(
                    position,
                    view
                )
            }
            lineInterest.setOnClickListener { view -> onHideClicked(this, position, view) }
        }

    }

    companion object {

        /**
         * Shared by every adapter instance and every ProfileHolder; as lateinit fields, reading
         * them before any adapter has been built throws.
         */
        private lateinit var matchList: MutableList<Mat_Get_Blocked_Profiles>
        private lateinit var context: Context
        /**
         * Not reset by the constructor, so the paging state carries over to a new adapter
         * instance.
         */
        private var isLoading: Boolean = false
        private var canLoadMore: Boolean = true
    }
}
