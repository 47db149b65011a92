package app.invite

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pages a RecyclerView: pages start at 1, the next one loads when the list is scrolled near its end
 * while the last page said there is more. emptyView shows while the list is empty.
 */
class PagingController<T>(
    private val scope: CoroutineScope,
    private val recyclerView: RecyclerView,
    private val adapter: PagingAdapter<T>,
    private val emptyView: View,
    private val loadPage: suspend (page: Int) -> Pair<List<T>, Boolean>,
    private val onError: (Exception) -> Unit,
) {
    private var page = 0
    private var hasMore = false
    private var count = 0
    private var job: Job? = null

    init {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val last = (view.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                if (last >= adapter.itemCount - 2) loadMore()
            }
        })
    }

    /** Drops what is shown and loads page 1 again; a load in flight is cancelled. */
    fun reload() {
        job?.cancel()
        page = 0
        hasMore = true
        load()
    }

    fun refresh() = reload()

    private fun loadMore() {
        if (job?.isActive == true || !hasMore || page == 0) return
        load()
    }

    private fun load() {
        val next = page + 1
        job = scope.launch {
            try {
                val (items, more) = loadPage(next)
                page = next
                hasMore = more
                if (next == 1) {
                    count = items.size
                    adapter.setItems(items)
                } else {
                    count += items.size
                    adapter.addItems(items)
                }
                emptyView.visibility = if (count == 0) View.VISIBLE else View.GONE
                // A page that adds no rows causes no layout, so no scroll event asks for the next one.
                if (more) recyclerView.post { if (!recyclerView.canScrollVertically(1)) loadMore() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                hasMore = false
                onError(e)
            }
        }
    }
}
