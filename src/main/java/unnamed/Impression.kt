/*
 * ImpressionTracker stores itself in the view's tag so fromView can find it, and fires the view's
 * notifyImpression on each change from not visible to visible. checkImpression samples whether the
 * view is shown with a visible rectangle, but only while unpaused; setPaused itself reports
 * nothing.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import com.garsaren.glow.common.util.R

/**
 * 可曝光的 View
 */
interface ImpressionView {
    fun notifyImpression()
    fun setImpressionListener(listener: () -> Unit)
}

/**
 * 曝光项：暂停时不上报，可见性变化决定是否开始新的一次曝光
 */
interface ImpressionItem {
    fun setPaused(paused: Boolean)
    fun changeVisibility(visible: Boolean)
}

/**
 * 绑定到一个 View 的曝光项，每次出现在屏幕上通知一次 View 的 notifyImpression
 */
class ImpressionTracker(private val view: View) : ImpressionItem {
    private var paused = false
    private var visible = false

    init {
        // A second tracker built for the same view replaces the first in the tag, so fromView
        // returns the newest.
        view.setTag(R.id.impression_tracker, this)
    }

    override fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    override fun changeVisibility(visible: Boolean) {
        if (visible && !this.visible) {
            (view as? ImpressionView)?.notifyImpression()
        }
        this.visible = visible
    }

    /**
     * 未暂停时检查 View 是否在屏幕上，刚出现时通知一次
     */
    fun checkImpression() {
        if (!paused) {
            changeVisibility(view.isShown && view.getGlobalVisibleRect(Rect()))
        }
    }

    companion object {
        fun fromView(view: View): ImpressionTracker? = view.getTag(R.id.impression_tracker) as? ImpressionTracker
    }
}
