/*
 * A message text view that fades its text from the current text colour at the top to transparent
 * at the bottom. Before any selection is applied, onDraw puts a cached vertical gradient shader on
 * the view's paint. Once the parent's applySelection calls doWhenPaintSelectedSpan, the flag flips
 * and a GradientSpan covering the whole text carries the fade instead, next to the selection span.
 */
package com.garsaren.glow.common.ui.view.message

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.AttributeSet

@SuppressLint("AppCompatCustomView")
class MessageGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MessageTextView(context, attrs, defStyleAttr) {

    var gradient: LinearGradient? = null
    /**
     * Once this is true, onDraw leaves the paint shader as it is, and nothing here sets the flag
     * back to false.
     */
    var setSelectedState = false

    /**
     * Earlier GradientSpans are removed first, so repeated selection changes leave a single span
     * over the whole text.
     */
    override fun doWhenPaintSelectedSpan(spannable: SpannableString): SpannableString {
        setSelectedState = true
        spannable.getSpans(0, text.length, GradientSpan::class.java).forEach {
            spannable.removeSpan(it)
        }
        spannable.setSpan(GradientSpan(), 0, text.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun onDraw(canvas: Canvas) {
        if (!setSelectedState) {
            if (gradient == null) {
                gradient = LinearGradient(
                    0f, 0f, 0f, measuredHeight.toFloat(), intArrayOf(currentTextColor, Color.TRANSPARENT),
                    null, Shader.TileMode.REPEAT
                )
            }
            this.paint.shader = this.gradient
        }
        super.onDraw(canvas)
    }

    inner class GradientSpan: CharacterStyle() {
        override fun updateDrawState(tp: TextPaint?) {
            tp?.shader = LinearGradient(
                0f, 0f, 0f, measuredHeight.toFloat(), intArrayOf(currentTextColor, Color.TRANSPARENT),
                null, Shader.TileMode.REPEAT
            )
        }
    }
}
