/*
 * Uses a bare WebView as its view, sets the host activity title from the arguments and loads the
 * URL argument; missing arguments or keys skip those steps.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * 网页：加载参数中的 URL_PARAM_KEY，标题 TITLE_PARAM_KEY 显示在 ActionBar
 */
class WebFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A WebView with default settings runs no JavaScript.
        return WebView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("TITLE_PARAM_KEY")?.let { activity?.title = it }
        arguments?.getString("URL_PARAM_KEY")?.let { (view as WebView).loadUrl(it) }
    }

    companion object {
        fun newFragment(params: Bundle?): WebFragment {
            // params may be null, which gives a blank WebView and an unchanged title.
            return WebFragment().apply { arguments = params }
        }
    }
}
