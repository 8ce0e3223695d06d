/*
 * A day/night text view that, unless SpanHelper.shouldSkip applies, copies its text into a reused
 * builder, adds emoji spans from SpanHelper using emojiAlpha, and passes the builder to the base
 * setText.
 */
package com.garsaren.glow.common.ui.view.text

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import com.garsaren.glow.common.ui.view.daynight.DayNightTextView
import unnamed.SpanHelper

open class GlowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DayNightTextView(context, attrs, defStyleAttr) {

    var spannableString: SpannableStringBuilder = SpannableStringBuilder()

    /**
     * Read only inside setText, so a new value affects text set afterwards, not the text already
     * shown.
     */
    var emojiAlpha: Float = 1f

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (SpanHelper.shouldSkip(this, text)) {
            super.setText(text, type)
            return
        }
        text?.let {
            spannableString.clear()
            spannableString.append(it)
            SpanHelper.applyEmojiSpans(spannableString, it, emojiAlpha)
            super.setText(spannableString, type)
        }
    }

}
