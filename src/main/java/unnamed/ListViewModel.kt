/*
 * Abstract list model: subclasses publish the outcome of refresh and loadMore through state, and
 * whether more pages exist through hasMore.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * 列表数据：加载状态与是否还有更多
 */
abstract class ListViewModel : ViewModel() {
    enum class LoadState {
        REFRESH_SUCCESS,
        REFRESH_FAILED,
        LOAD_MORE_SUCCESS,
        LOAD_MORE_FAILED,
    }

    abstract val state: LiveData<LoadState?>
    abstract val hasMore: LiveData<Boolean>

    abstract fun refresh(showLoading: Boolean)
    abstract fun loadMore()
}
