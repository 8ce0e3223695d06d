/*
 * Returns the raw data of textColorHighlight in the application theme, which stays 0 when it does
 * not resolve.
 */
package unnamed

import android.util.TypedValue

object ThemeUtils {
    /**
     * 应用主题的文字选中高亮色
     */
    fun selectionColor(): Int {
        val value = TypedValue()
        AppLifecycleRegistry.instance.app.theme.resolveAttribute(android.R.attr.textColorHighlight, value, true)
        return value.data
    }
}
