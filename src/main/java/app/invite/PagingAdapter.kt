/*
 * Holds the items in its own list: setItems replaces them all and redraws everything, while
 * addItems appends and notifies only the new range. Every row uses one view type and a holder with
 * no fields, so bind finds child views itself on each call.
 */
package app.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Inflates layoutId for each row and hands the row view and its item to bind. */
class PagingAdapter<T>(
    private val layoutId: Int,
    private val bind: (View, T) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<T>) {
        val start = items.size
        items.addAll(list)
        // Example: 20 rows plus 10 new ones notifies an insert of 10 rows at position 20.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])
}
