/*
 * Shows a horizontal-style list of match profiles followed by one extra footer row, and any tap on
 * a profile or the footer opens Mat_See_all_List with type "3". The list and context are kept in
 * companion statics, so RequestFavCallback and RequestInterestCallback can edit entries by
 * position. When the footer row is bound, the optional load-more listener fires once, guarded by
 * the loading flag. Each profile row is its own Picasso Target: loads show a Lottie animation
 * first and end with a circle-cropped bitmap.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.R
import transformations.BlurTransformation

/**
 * The constructor writes into companion statics, so the most recently created adapter decides what
 * every holder and both callbacks read.
 */
class Mat_Request_Adapter(
    context: Context, match_list: MutableList<Mat_Get_Match_Profiles>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        internal lateinit var matchList: MutableList<Mat_Get_Match_Profiles>
        internal lateinit var appContext: Context
        /**
         * These flags are static, so they are shared by every instance of this adapter, not kept
         * per list.
         */
        private var loading: Boolean = false
        val preference = Mat_SharedPreference()
        private var canLoadMore: Boolean = true
    }

    /**
     * View type 0 marks profile rows and 2 marks the footer; onCreateViewHolder relies on this
     * pairing.
     */
    private var profileViewType: Int = 0
    private var loadMoreListener: OnLoadMoreListener? = null
    private val loadingView: Int = 2

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    init {
        appContext = context
        matchList = match_list
    }

    // The last row is the "see all" footer
    override fun getItemViewType(position: Int): Int {
        return if (position == matchList.size)
            loadingView
        else profileViewType
    }

    override fun getItemCount(): Int {
        // One more than the list size for the footer; for example, 5 profiles give positions 0–4
        // plus footer 5, and an empty list gives just the footer.
        return matchList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only the footer position passes this check; loading is set before the call so a rebind
        // during onLoadMore cannot trigger it a second time.
        if (position >= itemCount - 1 && canLoadMore && !loading && loadMoreListener != null) {
            loading = true
            loadMoreListener!!.onLoadMore()
        }

        if (getItemViewType(position) == profileViewType) {
            (holder as ProfileHolder).bind(position)
        } else {
            (holder as LoadHolder).bind(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(appContext)
        // Any view type other than 0 is inflated as the footer.
        return if (viewType == profileViewType) {
            val view = inflater.inflate(R.layout.mat_request_adapter, parent, false)
            ProfileHolder(view)
        } else {
            val view = inflater.inflate(R.layout.mat_request_adapter_more, parent, false)
            LoadHolder(view)

        }

    }

    /**
     * Implementing Target makes Picasso deliver to onPrepareLoad and onBitmapLoaded below, not
     * straight into an ImageView.
     */
    inner class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Target {
        private val textView: TextView = itemView.findViewById(R.id.profile_id)
        private val imageView = itemView.findViewById<LottieAnimationView>(R.id.profile_image)
        fun bind(position: Int) {
            textView.text = matchList[position].viewName

            // If either photo field is null, no image is requested; any pending load is cancelled
            // and the view is cleared.
            when {
                // Example: is_photo_request "2" with photoShow "1" loads blurred_photo without
                // extra blur, while "1"/"1", "3"/"1" and "3"/"0" add BlurTransformation.
                matchList[position].is_photo_request != null && matchList[position].photoShow != null -> {
                    when {
                        matchList[position].is_photo_request == "1" && matchList[position].photoShow == "1" -> {
                            Picasso.get().load(matchList[position].blurred_photo).transform(
                                BlurTransformation(appContext, 70, 1)
                            )
                                .into(this@ProfileHolder)
                        }
                        matchList[position].is_photo_request == "3" && matchList[position].photoShow == "1" -> {
                            Picasso.get().load(matchList[position].blurred_photo).transform(
                                BlurTransformation(
                                    appContext, 70, 1
                                )
                            ).into(this@ProfileHolder)
                        }
                        matchList[position].is_photo_request == "3" && matchList[position].photoShow == "0" -> {
                            Picasso.get().load(matchList[position].blurred_photo).transform(
                                BlurTransformation(
                                    appContext, 70, 1
                                )
                            ).into(this@ProfileHolder)
                        }
                        matchList[position].is_photo_request == "2" && matchList[position].photoShow == "1" -> {
                            Picasso.get().load(matchList[position].blurred_photo)
                                .into(this@ProfileHolder)
                        }
                        matchList[position].is_photo_request == "2" && matchList[position].photoShow == "0" -> {
                            Picasso.get().load(matchList[position].blurred_photo)
                                .into(this@ProfileHolder)
                        }
                        else -> {
                            // Example: request "0", photoShow "1" and a non-empty blurred_photo go
                            // to the blurred branch; an empty blurred_photo falls back to
                            // viewPhoto with no blur.
                            if (matchList[position].blurred_photo == ""){
                                Picasso.get().load(matchList[position].viewPhoto).into(this@ProfileHolder)
                            }else {
                                if (matchList[position].photoShow == "0") {
                                    Picasso.get().load(matchList[position].blurred_photo)
                                        .into(this@ProfileHolder)
                                } else {
                                    Picasso.get().load(matchList[position].blurred_photo)
                                        .transform(BlurTransformation(appContext, 70, 1))
                                        .into(this@ProfileHolder)
                                }
                            }
                        }
                    }
                }
                else -> {
                    Picasso.get().cancelRequest(this@ProfileHolder)
                    imageView.setImageDrawable(null)
                }
            }
            // The row position is ignored here; the title always comes from the first list entry,
            // which exists whenever a profile row is bound.
            itemView.setOnClickListener {
                // Clears Mat_See_profile.typeId and the "Fragmentid" preference before launching
                // the list screen.
                Mat_See_profile.typeId = ""
                preference.writeString(appContext, "Fragmentid", "")
                val intent = Intent(appContext, Mat_See_all_List::class.java)
                intent.putExtra("type","3")
                intent.putExtra("title",matchList[0].headTitle)
                intent.putExtra("main","")
                intent.putExtra("action","")
                appContext.startActivity(intent)
            }
        }

        /**
         * The loading animation replaces the previous image while the request runs, which matters
         * when a recycled row is rebound.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            imageView.setAnimation(R.raw.mat_pic_loading)
        }

        /**
         * Nothing is changed on failure, so the loading animation stays visible.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // The bitmap is passed through Mat_Utils.circleCrop before it replaces the animation.
            imageView.setImageBitmap(Mat_Utils.circleCrop(bitmap))
        }
    }

    /**
     * Nested without inner, so it reaches the list and context only through the companion; a null
     * view throws at construction.
     */
    class LoadHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        fun bind(position: Int) {
            itemView.setOnClickListener {
                Mat_See_profile.typeId = ""
                preference.writeString(appContext, "Fragmentid", "")
                val intent = Intent(appContext, Mat_See_all_List::class.java)
                intent.putExtra("type","3")
                // firstOrNull gives an empty title when the list is empty, the case in which only
                // this footer is shown.
                intent.putExtra("title",matchList.firstOrNull()?.headTitle ?: "")
                intent.putExtra("main","")
                intent.putExtra("action","")
                appContext.startActivity(intent)
            }
        }
    }

}
