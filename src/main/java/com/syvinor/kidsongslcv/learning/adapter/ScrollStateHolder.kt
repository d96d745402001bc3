package com.syvinor.kidsongslcv.learning.adapter

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the scroll position of each nested row list, keyed by the row's
 * ScrollStateKeyProvider.getScrollStateKey(), and carries the positions through saved state.
 */
class ScrollStateHolder(savedInstanceState: Bundle?) {

    interface ScrollStateKeyProvider {
        fun getScrollStateKey(): String?
    }

    private val scrollStates = HashMap<String, Parcelable>()

    init {
        savedInstanceState?.getBundle(STATE_BUNDLE)?.let { bundle ->
            for (key in bundle.keySet()) {
                bundle.getParcelable<Parcelable>(key)?.let { scrollStates[key] = it }
            }
        }
    }

    /**
     * Called once per row holder, before it is bound: the state is saved whenever the list comes
     * to rest, and restored when the row's adapter gets the items of a (new) key.
     */
    fun setupRecyclerView(recyclerView: RecyclerView, keyProvider: ScrollStateKeyProvider) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val key = keyProvider.getScrollStateKey() ?: return
                    recyclerView.layoutManager?.onSaveInstanceState()?.let { scrollStates[key] = it }
                }
            }
        })
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                val key = keyProvider.getScrollStateKey() ?: return
                val layoutManager = recyclerView.layoutManager ?: return
                val state = scrollStates[key]
                if (state != null) {
                    layoutManager.onRestoreInstanceState(state)
                } else {
                    layoutManager.scrollToPosition(0)
                }
            }
        })
    }

    fun onSaveInstanceState(outState: Bundle) {
        val bundle = Bundle()
        for ((key, state) in scrollStates) {
            bundle.putParcelable(key, state)
        }
        outState.putBundle(STATE_BUNDLE, bundle)
    }

    companion object {
        private const val STATE_BUNDLE = "scroll_state_bundle"
    }
}
