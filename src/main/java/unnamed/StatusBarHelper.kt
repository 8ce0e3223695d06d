/*
 * Activity-level status bar helpers: walking activities tracked by AppFrontBackHelper, validity
 * checks, edge-to-edge with a transparent bar, a translucency query, and color plus icon tone
 * updates.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import com.garsaren.glow.common.util.AppFrontBackHelper

object StatusBarHelper {

    /**
     * 从栈底起遍历存活的 Activity，action 返回 true 时停止
     */
    fun forEachActivity(action: (Activity) -> Boolean) {
        // Iterates a copy, so action may start or finish activities without disturbing the walk;
        // cleared references are skipped.
        for (ref in AppFrontBackHelper.activityStack.toList()) {
            val activity = ref.get() ?: continue
            if (action(activity)) return
        }
    }

    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /**
     * 内容绘制到状态栏之下，状态栏透明
     */
    fun setImmersiveStatusBar(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun isTranslucent(activity: Activity): Boolean {
        val array = activity.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
        return try {
            array.getBoolean(0, false)
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading throws.
            array.recycle()
        }
    }

    /**
     * 设置状态栏颜色，以及图标是否为深色
     */
    fun update(activity: Activity, darkIcons: Boolean, color: Int) {
        activity.window.statusBarColor = color
        // true gives dark icons, meant for light status bar backgrounds.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = darkIcons
    }
}
