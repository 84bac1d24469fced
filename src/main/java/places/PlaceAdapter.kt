/*
 * Keeps its own copy of the prediction list and shows each prediction's full text in a built-in
 * one-line row. A tap calls the handler given to setOnItemClick.
 */
package places

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction

/**
 * Rows of Places autocomplete predictions (their full text); a tap hands the prediction to the
 * click handler set with setOnItemClick.
 */
class PlaceAdapter : RecyclerView.Adapter<PlaceAdapter.PlaceHolder>() {

    private val predictions = ArrayList<AutocompletePrediction>()
    private var onItemClick: ((AutocompletePrediction) -> Unit)? = null

    /**
     * Replaces the whole contents by copying, so later changes to the caller's list are not shown.
     * It then redraws every row.
     */
    fun setPredictions(list: List<AutocompletePrediction>) {
        predictions.clear()
        predictions.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (AutocompletePrediction) -> Unit) {
        onItemClick = listener
    }

    class PlaceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceHolder =
        PlaceHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: PlaceHolder, position: Int) {
        val prediction = predictions[position]
        // Passing null asks Places for plain text, with no style spans on the matched parts.
        holder.text.text = prediction.getFullText(null)
        // The lambda reads onItemClick when the tap happens, so a handler set after binding still
        // works. With no handler set, a tap does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(prediction) }
    }

    override fun getItemCount(): Int = predictions.size
}
