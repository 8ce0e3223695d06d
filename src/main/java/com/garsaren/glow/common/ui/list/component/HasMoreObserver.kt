package com.garsaren.glow.common.ui.list.component

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.ValueObserver

class HasMoreObserver(private val layout: SmartRefreshLayout) : ValueObserver<Boolean> {

    override fun onChanged(value: Boolean) {
        handleHasMore(value)
    }

    private fun handleHasMore(hasMore: Boolean) {
        // The flag is passed through unchanged on every emission.
        layout.w0(hasMore)
    }

}
