/*
 * A square view whose sides are 22 × 2 dp converted to pixels, using the given drawable resource
 * as its background and setting matching layout params on creation.
 */
package com.garsaren.glow.common.ui.view.message

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import unnamed.DimensionUtils

class HandleView @JvmOverloads constructor(
    context: Context,
    cursorResId: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    val size = DimensionUtils.dpToPx(22 * 2)
    init {
        setBackgroundResource(cursorResId)
        layoutParams = ViewGroup.LayoutParams(size, size)
    }
}
