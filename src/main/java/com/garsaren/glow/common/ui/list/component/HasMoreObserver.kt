/*
 * Mirrors a LiveData flag for whether more pages exist onto the refresh layout, turning its
 * load-more gesture on or off.
 */
package com.garsaren.glow.common.ui.list.component

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.lifecycle.Observer

class HasMoreObserver(private val layout: SmartRefreshLayout) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        handleHasMore(value)
    }

    private fun handleHasMore(hasMore: Boolean) {
        layout.setEnableLoadMore(hasMore)
    }

}
