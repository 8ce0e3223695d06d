/*
 * registerRefreshView is a member extension, so it runs with a RefreshFragment as receiver.
 */
package unnamed

import android.view.View

/**
 * 列表页的下拉刷新与加载更多配置
 */
interface RefreshDelegate {
    fun RefreshFragment.registerRefreshView()
    fun isRefreshing(): Boolean
    fun isRefreshEnabled(): Boolean
    fun isLoadMoreEnabled(): Boolean
    fun getHeaderView(): View?
    fun getFooterView(): View?
}
