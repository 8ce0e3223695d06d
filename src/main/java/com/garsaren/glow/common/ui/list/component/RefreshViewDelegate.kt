package com.garsaren.glow.common.ui.list.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.DimensionUtils
import unnamed.RefreshDelegate
import unnamed.RefreshFragment
import unnamed.ViewSearch

/**
 * Supplies the header, footer and enable flags that ViewCreatedObserver reads once the fragment
 * view exists.
 */
class RefreshViewDelegate : RefreshDelegate {

    private var fragment: Fragment? = null

    private val refreshEnabled: Boolean = true

    private val loadMoreEnabled: Boolean = true

    /**
     * Each call inflates a new view, so each fragment view, one recreated from the back stack
     * included, gets its own header and footer.
     * Returns null until the fragment view is a ViewGroup. The parent only supplies layout params
     * because the view is not attached to it.
     */
    private fun createLoadingView(): View? {
        val parent = fragment?.view as? ViewGroup ?: return null
        return LayoutInflater.from(parent.context).inflate(R.layout.common_list_loading_layout, parent, false).also {
            it.setPadding(0, DimensionUtils.dpToPx(16f), 0, DimensionUtils.dpToPx(16f))
        }
    }

    override fun RefreshFragment.registerRefreshView() {
        // This is stored before observing so the loading views and isRefreshing can reach the
        // fragment view.
        this@RefreshViewDelegate.fragment = this
        viewLifecycleOwnerLiveData.observe(this, ViewCreatedObserver(this))
    }

    override fun isRefreshing(): Boolean {
        val fragment = fragment ?: return false
        val root = fragment.view ?: return false
        // When the id is absent, the whole view tree is searched instead. Without a fragment, view
        // or layout, the result is false.
        val layout = root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLyt)
            ?: ViewSearch.find(root, SmartRefreshLayout::class)
            ?: return false
        return layout.isRefreshing
    }

    override fun isRefreshEnabled(): Boolean {
        return refreshEnabled
    }

    override fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled
    }

    override fun getHeaderView(): View? {
        return createLoadingView()
    }

    override fun getFooterView(): View? {
        return createLoadingView()
    }
}
