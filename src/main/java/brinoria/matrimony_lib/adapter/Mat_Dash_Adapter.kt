package brinoria.matrimony_lib.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.Model.Mat_Dashboard_list

/**
 * The dashboard's sections: each row is one section of the server's list, its title above a
 * 4-column grid of the section's profiles. The title row opens the section's full list.
 */
class Mat_Dash_Adapter(context: Context, list: List<Mat_Dashboard_list>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        Mat_Dash_Adapter.context = context
        matchList = list
    }

    // Both view types are 0, so every item is created and bound as a MovieHolder
    private var loneViewType = 0
    private var movieViewType = 0


    companion object {

        /**
         * Held in the companion, so every adapter instance shares this list. It must be assigned
         * before the list is measured, since getItemCount reads it and an unassigned lateinit
         * throws.
         */
        private lateinit var matchList: List<Mat_Dashboard_list>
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
        private val titleRow: LinearLayout = itemView.findViewById(R.id.line_viewed)

        fun bind(position: Int) {
            val section = matchList[position]
            categoryTitle.text = section.title
            childRecyclerView.layoutManager = GridLayoutManager(context, 4)
            childRecyclerView.adapter = Mat_Request_Adapter(context, section.list.toMutableList())
            titleRow.setOnClickListener {
                Mat_See_profile.typeId = ""
                Mat_SharedPreference().writeString(context, "Fragmentid", "" + section.fragmentid)
                val intent = Intent(context, Mat_See_all_List::class.java)
                intent.putExtra("type", "" + section.fragmentid)
                intent.putExtra("title", section.title)
                intent.putExtra("main", "")
                intent.putExtra("action", "")
                context.startActivity(intent)
            }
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
