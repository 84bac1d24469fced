/*
 * Shows a paged list of service entries in a RecyclerView: rows whose fstatus is "success" get a
 * title, count badge and icon, and all other rows get a loading layout. When the last row is
 * bound, the registered OnLoadMoreListener is asked for the next page, and the loading flag blocks
 * repeat requests until resetLoading or setLoading(false) clears it. The list, context, flags and
 * preference object live in the companion, so every adapter instance and every ServiceHolder reads
 * the same values. Clicking a row opens a payment, registration or listing screen, chosen by the
 * stored profile_verify value and the row's count.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Activity.Mat_Payment_Details
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Other_Service
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One

import toast.ToastHelper

class Mat_Other_Adapter(context: Context, match: List<Mat_Get_Other_Service>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * ServiceHolder is a nested, non-inner class and has no adapter reference, so it reads these
     * companion fields directly.
     */
    companion object {
        private lateinit var matchList: List<Mat_Get_Other_Service>
        private lateinit var context: Context
        private var loading = false
        private var preference = Mat_SharedPreference()
        private var loadMoreEnabled = true

        /**
         * Returns the one shared instance that ServiceHolder also uses for its reads and writes.
         */
        fun getPreference(): Mat_SharedPreference{
            return preference
        }
    }

    /**
     * Data rows use type 0, and getItemViewType returns 1 for loading rows.
     */
    private val viewType: Int = 0
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Each new adapter overwrites the shared context and list, so the most recently constructed
     * adapter decides what every holder reads.
     */
    init {
        Mat_Other_Adapter.context = context
        Mat_Other_Adapter.matchList = match
    }

    /**
     * The redraw comes before the flag is cleared; once loading is false, the next bind of the
     * last row can ask for another page.
     */
    fun resetLoading() {
        notifyDataSetChanged()
        loading = false
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.loadMoreListener = listener
    }

    override fun getItemCount(): Int {
        return matchList.size
    }

    /**
     * For example, fstatus "success" gives type 0, while "loading" or null gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        val currentItem = matchList[position]
        return if (currentItem.fstatus == "success") {
            viewType
        } else {
            1
        }
    }

    /**
     * While this is false, binding the last row never calls the listener, whatever the loading
     * flag holds.
     */
    fun setLoadMoreEnabled(value: Boolean) {
        loadMoreEnabled = value
    }

    fun setLoading(value: Boolean) {
        loading = value
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reaching the last item asks the listener for the next page
        if (position >= itemCount - 1 && loadMoreEnabled && !loading) {
            // The flag is only set when a listener is registered, so without one, loading stays
            // false and no request is recorded.
            loadMoreListener?.let { listener ->
                loading = true
                listener.onLoadMore()
            }
        }

        // Loading rows carry no data and are left unbound. The cast holds because
        // onCreateViewHolder builds a ServiceHolder for this same type.
        if (getItemViewType(position) == viewType) {
            (holder as ServiceHolder).bind(position)
        }
    }

    /**
     * The parameter shadows the field, so this.viewType is needed to compare against the data-row
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attach set to false gives the row the parent's layout params without
        // adding it twice.
        val inflater = LayoutInflater.from(context)
        return if (viewType == this.viewType) {
            val view = inflater.inflate(R.layout.mat_other_adapter, parent, false)
            ServiceHolder(view)
        } else {
            val view = inflater.inflate(R.layout.mat_item_loading_one, parent, false)
            LoadHolder(view)
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    class ServiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.profile_name)
        private val nextPageLayout: RelativeLayout = itemView.findViewById(R.id.next_page_one)
        private val profileImage: Mat_CircularImageView_One = itemView.findViewById(R.id.profile_image)
        private val countView: TextView = itemView.findViewById(R.id.pro_count)
        private val lineLayout: LinearLayout = itemView.findViewById(R.id.line_count)

        // "Web" items open a payment page; other items open the list for verified
        // profiles and the registration screen otherwise
        private fun onItemClick(i: Int, view: View) {
            // Any value other than "yes" takes the unverified branch, which sends non-Web rows to
            // registration rather than the list.
            if (!preference.readString(context,"profile_verify").equals("yes")) {
                // A count of "Web" marks a payment row; both branches handle these rows in the
                // same way.
                if (matchList[i].count == "Web") {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        if (matchList[i].web_link!!.contains("")) {
                            val intent = Intent(context, Mat_Payment_Activity::class.java)
                            intent.putExtra("what", "0")
                            intent.putExtra("link", matchList[i].web_link)
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(
                                context,
                                Mat_Payment_Details::class.java
                            )
                            // The "" prefix always makes the extra a String, and a null field
                            // would be sent as the text "null".
                            intent.putExtra("link", "" + matchList[i].web_link)
                            intent.putExtra("tit", "" + matchList[i].ftitle)
                            context.startActivity(intent)
                        }
                    } else {
                        // With no network, nothing is opened and only a short toast is shown.
                        ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        // For unverified users, every non-Web row opens the same registration
                        // screen, with via, edit and full_view fixed values that do not depend on
                        // the row.
                        val intent = Intent(context, Mat_Registration_New::class.java)
                        intent.putExtra("via", "edit_no")
                        intent.putExtra("edit", "no")
                        intent.putExtra("full_view", "no")
                        context.startActivity(intent)
                    } else {
                        ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                if (matchList[i].count == "Web") {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        if (matchList[i].web_link!!.contains("")) {
                            val intent = Intent(context, Mat_Payment_Activity::class.java)
                            intent.putExtra("what", "0")
                            intent.putExtra("link", matchList[i].web_link)
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(
                                context,
                                Mat_Payment_Details::class.java
                            )
                            intent.putExtra("link", "" + matchList[i].web_link)
                            intent.putExtra("tit", "" + matchList[i].ftitle)
                            context.startActivity(intent)
                        }
                    } else {
                        ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        // The shared typeId on Mat_See_profile is cleared before the list opens,
                        // so it does not carry a value over from an earlier screen.
                        Mat_See_profile.typeId = ""
                        val intent = Intent(context, Mat_See_all_List::class.java)
                        intent.putExtra("type", "" + matchList[i].fragmentid)
                        intent.putExtra("title", "" + matchList[i].ftitle)
                        // The row index is passed as an Int, unlike the other extras, which are
                        // Strings.
                        intent.putExtra("main", i)
                        intent.putExtra("action", matchList[i].action)
                        intent.putExtra("load_other", "" + matchList[i].loadothercaste)
                        // Fragmentid is written to preferences as well as sent in the intent, so
                        // code that reads preferences later sees the last row clicked.
                        preference.writeString(
                            context,
                            "Fragmentid",
                            "" + matchList[i].fragmentid
                        )
                        context.startActivity(intent)
                    } else {
                        ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        /**
         * Badge rule: a count of "12" shows the line layout; a count of "Web" or "" hides it,
         * although the text view still receives the count.
         */
        fun bind(position: Int) {
            titleView.text = matchList[position].ftitle
            countView.text = matchList[position].count
            if (matchList[position].count != "") {
                if (matchList[position].count == "Web") {
                    lineLayout.visibility = View.GONE
                }else{
                    lineLayout.visibility = View.VISIBLE
                }
            } else {
                lineLayout.visibility = View.GONE
            }
            // The placeholder is shown until the icon loads; Picasso replaces any earlier request
            // for the same recycled image view.
            Picasso.get()
                .load(matchList[position].icon)
                .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                .into(profileImage)
            // The listener is set again on each bind, so the captured position and the lookups in
            // onItemClick at click time use the row index this holder was last bound to.
            nextPageLayout.setOnClickListener { view: View -> this.onItemClick(position, view) }
        }
    }

    /**
     * It holds only the inflated loading layout and is never bound with data.
     */
    class LoadHolder(view: View) : RecyclerView.ViewHolder(view)
}
