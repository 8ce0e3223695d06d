/*
 * Wraps an inflated loading view as a SmartRefreshLayout header whose label follows the
 * pull-to-refresh gesture through pulling, refreshing and finishing, each with its own string
 * resource. The label is found only when the layout asks for the view, so only later state changes
 * update it. Any other state keeps the last text shown.
 */
package com.garsaren.glow.common.ui.list.component

import android.view.View
import android.widget.TextView
import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import unnamed.ColorUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class LoadingHeaderWrapper(private val loadingView: View, view: View) : RefreshHeaderWrapper(view) {

    private var statusText: TextView? = null

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return super.getView().also {
            statusText = it.findViewById(R.id.commonLoadingTv)
        }
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                statusText?.text = ColorUtils.getString(R.string.release_to_refresh)
            }
            RefreshState.Refreshing -> {
                statusText?.text = ColorUtils.getString(R.string.refreshing)
            }
            // This text stays while the header retracts, because the states that follow do not
            // change the label.
            RefreshState.RefreshFinish -> {
                statusText?.text = ColorUtils.getString(R.string.refresh_finish)
            }
            else -> {
            }
        }
    }
}
