/*
 * Shows a title, a search box and a list in a plain vertical layout. Typing rebuilds the filtered
 * list shown and the adapter's names together, so an adapter position always indexes shown. A tap
 * maps the item back to its index in items. The dialog does not dismiss itself; onConfirm receives
 * it and decides.
 */
package picker

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import brinoria.diya_library.pojo.StateItem

/**
 * A searchable list of states: typing filters the list by name; a tap hands the chosen state and
 * its position in the full list to onConfirm.
 */
class StatePickerDialog(
    context: Context,
    private val title: String,
    private val searchHint: String,
    private val filter: Any?,
    private val items: ArrayList<StateItem>,
    private val onConfirm: (Dialog, StateItem, Int) -> Unit,
) : Dialog(context) {

    /**
     * Starts as a copy of items, so clearing shown never empties items.
     */
    val shown = ArrayList<StateItem>(items)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val heading = TextView(context)
        heading.text = title
        val search = EditText(context)
        search.hint = searchHint
        val list = ListView(context)
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ArrayList(shown.map { it.state_name }))
        list.adapter = adapter
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                shown.clear()
                // The match is a case-insensitive substring test on the trimmed text. An empty box
                // matches every state. For example, with Kerala, Karnataka and Tamil Nadu, typing
                // "na" keeps Karnataka and Tamil Nadu.
                shown.addAll(items.filter { it.state_name.contains(s.toString().trim(), ignoreCase = true) })
                adapter.clear()
                adapter.addAll(shown.map { it.state_name })
            }
        })
        list.setOnItemClickListener { _, _, position, _ ->
            val item = shown[position]
            // In that example, tapping position 1 picks Tamil Nadu, and indexOf returns 2 in the
            // full list. indexOf gives the first equal element, so duplicate states report the
            // first one's index.
            onConfirm(this, item, items.indexOf(item))
        }
        layout.addView(heading)
        layout.addView(search)
        layout.addView(list)
        setContentView(layout)
    }
}
