/*
 * Shows the dashboard as a vertical list of sections. Each row is bound by SectionHolder to a new
 * SectionGrid, which loads each profile's photo through Picasso straight into its cell and picks
 * blur or no blur from the photo-request and photo-show flags. The list and the Context live in
 * the companion object and are set by the constructor. Every instance therefore reads whichever
 * list was passed last. Taps on a title row or on a grid cell both go to openSection, which stores
 * the section's fragmentid and starts Mat_See_all_List.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.Model.Mat_Dashboard_list
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import transformations.BlurTransformation

/**
 * The dashboard's sections: each row is one section of the server's list, its title above a
 * 4-column grid of the section's profiles. The title row, and any profile in the grid, opens the
 * section's full list. Each grid holds its own section (SectionGrid), since the other list
 * adapters keep one list for all their instances.
 */
class Mat_Dash_Adapter(context: Context, list: List<Mat_Dashboard_list>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Writes to the companion, not to this instance: constructing another Mat_Dash_Adapter
     * replaces the list and Context that every existing instance reads.
     */
    init {
        Mat_Dash_Adapter.context = context
        matchList = list
    }

    // Both view types are 0, so every item is created and bound as a SectionHolder
    private var loneViewType = 0
    private var sectionViewType = 0


    companion object {

        /**
         * Read by getItemCount and SectionHolder.bind, and its order is the row order.
         */
        private lateinit var matchList: List<Mat_Dashboard_list>
        private var loading: Boolean = false
        private var firstLoad = true
        private var bindPosition = 0
        /**
         * Used to inflate every row and cell, to build the blur transformation and to start
         * Mat_See_all_List.
         */
        lateinit var context: Context

        /** Opens the section's full list, as the services grid opens a service's list. */
        private fun openSection(section: Mat_Dashboard_list) {
            // Resets Mat_See_profile.typeId to an empty string on every open, whatever an earlier
            // screen left there.
            Mat_See_profile.typeId = ""
            // The section id is saved under "Fragmentid" and also sent as the "type" extra, and
            // the "" + turns it into a String either way.
            Mat_SharedPreference().writeString(context, "Fragmentid", "" + section.fragmentid)
            val intent = Intent(context, Mat_See_all_List::class.java)
            intent.putExtra("type", "" + section.fragmentid)
            intent.putExtra("title", section.title)
            // From the dashboard, main and action are always sent empty.
            intent.putExtra("main", "")
            intent.putExtra("action", "")
            context.startActivity(intent)
        }
    }

    class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val childRecyclerView: RecyclerView = itemView.findViewById(R.id.Child_RV)
        private val categoryTitle: TextView = itemView.findViewById(R.id.Movie_category)
        private val titleRow: LinearLayout = itemView.findViewById(R.id.line_viewed)

        fun bind(position: Int) {
            // Reads the shared companion list, so position must lie within the list given to the
            // newest adapter.
            val section = matchList[position]
            categoryTitle.text = section.title
            // A new 4-column manager and a new SectionGrid are set on every bind, so a recycled
            // holder drops the previous section's cells and shows only this one's.
            childRecyclerView.layoutManager = GridLayoutManager(context, 4)
            childRecyclerView.adapter = SectionGrid(section)
            // Replaces the listener from any earlier bind, so a tap opens the section now shown.
            titleRow.setOnClickListener { openSection(section) }
        }

        companion object
    }

    /** One section's profiles: photo (blurred unless the member may see it) and name. */
    private class SectionGrid(private val section: Mat_Dashboard_list) : RecyclerView.Adapter<SectionGrid.Cell>() {

        /**
         * The holder itself is the Picasso Target, so each cell gets its own bitmap callbacks.
         */
        class Cell(itemView: View) : RecyclerView.ViewHolder(itemView), Target {
            val name: TextView = itemView.findViewById(R.id.profile_id)
            val photo: LottieAnimationView = itemView.findViewById(R.id.profile_image)

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                photo.setAnimation(R.raw.mat_pic_loading)
            }

            /**
             * Does nothing, so the view keeps whatever onPrepareLoad set.
             */
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The loaded bitmap goes through Mat_Utils.circleCrop, and the result is shown in
                // the same view.
                photo.setImageBitmap(Mat_Utils.circleCrop(bitmap))
            }
        }

        override fun getItemCount(): Int = section.list.size

        /**
         * Inflated with the companion Context rather than the parent's.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell =
            Cell(LayoutInflater.from(context).inflate(R.layout.mat_request_adapter, parent, false))

        override fun onBindViewHolder(holder: Cell, position: Int) {
            val profile: Mat_Get_Match_Profiles = section.list[position]
            holder.name.text = profile.viewName
            // The same rule as the other lists: photo request "1" or "3" blurs blurred_photo, "2"
            // shows it; otherwise an empty blurred_photo falls back to view_photo, and photo_show
            // "0" shows blurred_photo unblurred.
            val request = profile.is_photo_request
            val show = profile.photoShow
            val blurred = profile.blurred_photo
            val photo = Picasso.get()
            // Branches are tried in order and the first match wins. For example, request "1" with
            // show "0" misses the first two branches. It then loads view_photo if blurred_photo is
            // empty, and blurred_photo without blur otherwise. Request "3" with show "0" matches
            // the first branch and is blurred.
            when {
                (request == "1" || request == "3") && show == "1" || request == "3" && show == "0" ->
                    photo.load(blurred).transform(BlurTransformation(context, 70, 1)).into(holder)
                request == "2" && (show == "1" || show == "0") -> photo.load(blurred).into(holder)
                blurred.isNullOrEmpty() -> photo.load(profile.viewPhoto).into(holder)
                show == "0" -> photo.load(blurred).into(holder)
                else -> photo.load(blurred).transform(BlurTransformation(context, 70, 1)).into(holder)
            }
            // A cell tap opens the whole section, the same as the title row, not the tapped
            // profile.
            holder.itemView.setOnClickListener { openSection(section) }
        }
    }

    /**
     * The !! throws if the view passed in is null.
     */
    class LoadHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    /**
     * Redraws every row, so each SectionHolder rebinds with a new SectionGrid, and then clears
     * loading.
     */
    fun refresh() {
        notifyDataSetChanged()
        loading = false
    }

    override fun getItemCount(): Int {
        return matchList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPosition = position
        when (getItemViewType(position)) {
            // The cast relies on onCreateViewHolder returning a SectionHolder for sectionViewType.
            sectionViewType -> (holder as SectionHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            sectionViewType -> {
                val view = inflater.inflate(R.layout.mat_parent_recyclerview_items, parent, false)
                SectionHolder(view)
            }
            loneViewType -> {
                val view = inflater.inflate(R.layout.mat_item_lone, parent, false)
                LoadHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.mat_item_loading, parent, false)
                LoadHolder(view)
            }
        }
    }

    /**
     * Returns sectionViewType for every position.
     */
    override fun getItemViewType(position: Int): Int {
        return when {

            else -> sectionViewType
        }
    }
}
