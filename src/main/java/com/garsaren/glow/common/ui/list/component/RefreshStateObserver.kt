/*
 * Finishes the refresh layout's pull-to-refresh once the list view model reports a refresh
 * outcome, treating success and failure alike. Load-more states leave the layout alone.
 */
package com.garsaren.glow.common.ui.list.component

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.math.pow
import unnamed.ListViewModel
import androidx.lifecycle.Observer

class RefreshStateObserver(private val layout: SmartRefreshLayout) : Observer<ListViewModel.LoadState?> {

    override fun onChanged(value: ListViewModel.LoadState?) {
        handleRefreshState(value)
    }

    private fun handleRefreshState(state: ListViewModel.LoadState?) {
        // A null state means no outcome yet.
        val state = state ?: return
        if (state == ListViewModel.LoadState.REFRESH_SUCCESS
            || state == ListViewModel.LoadState.REFRESH_FAILED
        ) {
            layout.finishRefresh(2.0.pow(16).toInt() * 450)
        }
    }
}
