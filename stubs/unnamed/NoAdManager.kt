// Stand-in for the ad service (not rebuilt): no ad is shown; as when a splash ad closes, it
// opens the home page and finishes the splash.
package unnamed

import android.app.Activity
import android.content.ContextWrapper
import android.view.ViewGroup
import com.garsaren.inspo.business.home.impl.ui.HomeActivity

class NoAdManager : AdManager {
    override fun showSplashAd(container: ViewGroup) {
        // The container's context may be a theme wrapper around the splash activity.
        var context = container.context
        while (context !is Activity) context = (context as ContextWrapper).baseContext
        val activity = context
        HomeActivity.start(activity)
        activity.finish()
    }
}
