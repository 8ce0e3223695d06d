/*
 * A ConstraintLayout that acts as an ImpressionView by holding one callback: setting a listener
 * replaces the previous one, and notifyImpression runs it or does nothing when none is set.
 */
package com.garsaren.glow.common.impr.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.ImpressionView

open class ImpressionConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): ConstraintLayout(context, attrs, defStyleAttr),ImpressionView {
    private var impressionListener: (() -> Unit)? = null
    override fun notifyImpression() {
        impressionListener?.invoke()
    }

    override fun setImpressionListener(listener: () -> Unit) {
        impressionListener = listener
    }
}
