package unnamed

import android.view.ViewGroup

/**
 * 广告服务
 */
interface AdManager {
    /**
     * 在 container 中显示开屏广告，广告结束后进入下一页
     */
    fun showSplashAd(container: ViewGroup)
}
