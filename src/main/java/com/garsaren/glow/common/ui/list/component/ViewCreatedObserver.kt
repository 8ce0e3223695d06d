/*
 * Wires a fragment's SmartRefreshLayout to its list view model each time the fragment gets a new
 * view lifecycle owner. It installs the host's header and footer, routes pull and load-more
 * gestures to the view model, and adds observers that end animations and toggle load-more. These
 * observers are tied to the view lifecycle owner, so they are dropped with the view and added
 * again for the next one.
 */
package com.garsaren.glow.common.ui.list.component

import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.lifecycle.LifecycleOwner
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import unnamed.RefreshFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import androidx.lifecycle.Observer

class ViewCreatedObserver(private val host: RefreshFragment) : Observer<LifecycleOwner?> {
    override fun onChanged(value: LifecycleOwner?) {
        bindRefreshLayout(value)
    }

    private fun bindRefreshLayout(owner: LifecycleOwner?) {
        // A null owner means the fragment view was destroyed, so there is nothing to bind.
        owner ?: return
        val content = host.view ?: return
        val layout = (content.findViewById<SmartRefreshLayout>(R.id.smartRefreshLyt)) ?: return
        layout.setEnableOverScrollBounce(false)
        val header = host.getHeaderView()
        // Refresh is switched off when the host disables it or supplies no header view.
        if (host.isRefreshEnabled() && header != null) {
            layout.setRefreshHeader(LoadingHeaderWrapper(header, header))
            layout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    host.viewModel.refresh(false)
                }
            })
            layout.setHeaderMaxDragRate(2f)
            host.viewModel.state.observe(host.viewLifecycleOwner, RefreshStateObserver(layout))
        } else {
            layout.setEnableRefresh(false)
        }

        val footer = host.getFooterView()
        if (host.isLoadMoreEnabled() && footer != null) {
            layout.setRefreshFooter(LoadingFooterWrapper(footer, footer))
            layout.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    host.viewModel.loadMore()
                }
            })
            layout.setFooterMaxDragRate(2f)
            host.viewModel.state.observe(host.viewLifecycleOwner, LoadMoreStateObserver(layout))
            host.viewModel.hasMore.observe(host.viewLifecycleOwner, HasMoreObserver(layout))
            // Loading more then starts only from the user's drag, not automatically at the end of
            // the list.
            layout.setEnableAutoLoadMore(false)
        } else {
            layout.setEnableLoadMore(false)
        }
    }
}
