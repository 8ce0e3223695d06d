/*
 * Delegates every RefreshDelegate member to a new RefreshViewDelegate per fragment and calls
 * registerRefreshView in onCreate, before any view exists.
 */
package unnamed

import android.os.Bundle
import com.garsaren.glow.common.ui.list.component.RefreshViewDelegate

/**
 * 带下拉刷新与加载更多的列表页，布局中需有 id 为 smartRefreshLyt 的 SmartRefreshLayout
 */
abstract class RefreshFragment : BaseFragment(), RefreshDelegate by RefreshViewDelegate() {
    abstract val viewModel: ListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerRefreshView()
    }
}
