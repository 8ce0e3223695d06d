/*
 * Wraps an inflated loading view as a SmartRefreshLayout footer whose label follows the load-more
 * gesture. It shows a release prompt once the pull is far enough and a loading message while
 * loading runs. The label is found only when the layout asks for the view, so state changes before
 * that leave it untouched.
 */
package com.garsaren.glow.common.ui.list.component

import android.view.View
import android.widget.TextView
import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import unnamed.ColorUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class LoadingFooterWrapper(private val loadingView: View, view: View) : RefreshFooterWrapper(view) {

    private var statusText: TextView? = null

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return super.getView().also {
            // If the layout has no commonLoadingTv, the label stays null and every text update is
            // skipped.
            statusText = it.findViewById(R.id.commonLoadingTv)
        }
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.ReleaseToLoad -> {
                statusText?.text = ColorUtils.getString(R.string.release_to_load_more)
            }
            RefreshState.Loading -> {
                statusText?.text = ColorUtils.getString(R.string.list_loading)
            }
            else -> {
            }
        }
    }
}
