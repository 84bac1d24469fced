package brinoria.matrimony_lib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles

class Mat_Dash_Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Both view types are 0, so every item is created and bound as a MovieHolder
    private var loneViewType = 0
    private var movieViewType = 0


    companion object {

        /**
         * Held in the companion, so every adapter instance shares this list. It must be assigned
         * before the list is measured, since getItemCount reads it and an unassigned lateinit
         * throws.
         */
        private lateinit var matchList: List<Mat_Get_Match_Profiles>
        private var loading: Boolean = false
        private var firstLoad = true
        private var bindPosition = 0
        /**
         * Must be set before the first view holder is created, because inflation uses this context
         * rather than the parent's.
         */
        lateinit var context: Context

    }

    class MovieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val childRecyclerView: RecyclerView = itemView.findViewById(R.id.Child_RV)
        private val categoryTitle: TextView = itemView.findViewById(R.id.Movie_category)

        fun bind(position: Int) {
        }

        companion object
    }

    class LoadHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    fun refresh() {
        notifyDataSetChanged()
        loading = false
    }

    override fun getItemCount(): Int {
        return matchList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shared across instances and overwritten on every bind, so it holds only the last bound
        // position.
        bindPosition = position
        when (getItemViewType(position)) {
            movieViewType -> (holder as MovieHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            movieViewType -> {
                val view = inflater.inflate(R.layout.mat_parent_recyclerview_items, parent, false)
                MovieHolder(view)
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

    override fun getItemViewType(position: Int): Int {
        return when {

            else -> movieViewType
        }
    }
}
