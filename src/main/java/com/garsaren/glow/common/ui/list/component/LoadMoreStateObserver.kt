/*
 * Ends the refresh layout's load-more animation once the list view model reports that loading more
 * succeeded or failed. All other states are ignored.
 */
package com.garsaren.glow.common.ui.list.component

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.ListViewModel
import androidx.lifecycle.Observer

class LoadMoreStateObserver(private val layout: SmartRefreshLayout) : Observer<ListViewModel.LoadState?> {

    override fun onChanged(value: ListViewModel.LoadState?) {
        handleLoadMoreState(value)
    }

    private fun handleLoadMoreState(state: ListViewModel.LoadState?) {
        // A null state carries no outcome, so nothing is finished.
        val state = state ?: return
        when (state) {
            ListViewModel.LoadState.LOAD_MORE_FAILED -> {
                layout.finishLoadMore()
            }
            ListViewModel.LoadState.LOAD_MORE_SUCCESS -> {
                layout.finishLoadMore()
            }
            else -> {
            }
        }
    }
}
