package unnamed

import android.text.style.BackgroundColorSpan

/**
 * 选中文字的背景色
 */
class SelectionSpan(color: Int) : BackgroundColorSpan(color)
