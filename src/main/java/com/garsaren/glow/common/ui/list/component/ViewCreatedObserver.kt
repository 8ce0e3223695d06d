package com.garsaren.glow.common.ui.list.component

import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.LifecycleOwner
import unnamed.OnLoadMoreListener
import unnamed.OnRefreshListener
import unnamed.RefreshFragment
import unnamed.RefreshLayout
import unnamed.ValueObserver

class ViewCreatedObserver(private val host: RefreshFragment) : ValueObserver<LifecycleOwner?> {
    override fun onChanged(value: LifecycleOwner?) {
        bindRefreshLayout(value)
    }

    private fun bindRefreshLayout(owner: LifecycleOwner?) {
        // A null owner means there is no view to bind, so nothing happens.
        owner ?: return
        val content = host.view ?: return
        // Unlike isRefreshing, only the id is tried here. A layout without that id is left
        // unbound.
        val layout = (content.findViewById<SmartRefreshLayout>(R.id.smartRefreshLyt)) ?: return
        layout.f(false)
        val header = host.getHeaderView()
        if (host.isRefreshEnabled() && header != null) {
            // The same header view serves as both the loading view and the wrapped view.
            layout.b0(LoadingHeaderWrapper(header, header))
            layout.a0(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    host.viewModel.refresh(false)
                }
            })
            layout.z(2f)
            // Observers tied to the view lifecycle are removed with the view, so each new view
            // gets its own set instead of duplicates.
            host.viewModel.state.observe(host.viewLifecycleOwner, RefreshStateObserver(layout))
        } else {
            layout.F(false)
        }

        val footer = host.getFooterView()
        if (host.isLoadMoreEnabled() && footer != null) {
            layout.r(LoadingFooterWrapper(footer, footer))
            layout.x0(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    host.viewModel.loadMore()
                }
            })
            layout.n(2f)
            host.viewModel.state.observe(host.viewLifecycleOwner, LoadMoreStateObserver(layout))
            host.viewModel.hasMore.observe(host.viewLifecycleOwner, HasMoreObserver(layout))
            layout.i0(false)
        } else {
            layout.w0(false)
        }
    }
}
