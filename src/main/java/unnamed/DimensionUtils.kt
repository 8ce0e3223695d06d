/*
 * Screen metrics read from the registered Application's resources: tablet detection, dp-to-pixel
 * conversion and the theme's action bar height.
 */
package unnamed

import android.content.res.Resources
import android.util.TypedValue

object DimensionUtils {
    private val resources: Resources
        get() = AppLifecycleRegistry.instance.app.resources

    fun isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

    /**
     * Truncates toward zero: at density 2.625, 1.5dp gives 3.9375 and returns 3.
     */
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())
}

/**
 * 主题中 actionBarSize 的像素值，未定义时为 0
 */
fun Resources.Theme.getActionBarHeight(): Int {
    val value = TypedValue()
    if (!resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}
