/*
 * An edit text that styles emoji characters. setText copies incoming text into one reused builder,
 * has SpanHelper add emoji spans, and passes the result to the base class, unless
 * SpanHelper.shouldSkip says to pass the text through unchanged. While the user edits, a watcher
 * added in init walks the edited text and colours emoji characters black.
 */
package com.garsaren.glow.common.ui.view.text

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import unnamed.SpanHelper

open class GlowEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var spannableString: SpannableStringBuilder = SpannableStringBuilder()

    init {
        super.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)  {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The same skip check that setText uses also leaves edited text without the black
                // colour spans.
                if (SpanHelper.shouldSkip( this@GlowEditText, s)) return
                s?.let {
                    var count = 0
                    // Checks one char at a time, so only characters that SpanHelper.isEmoji
                    // accepts on their own get a one-character span, and every edit adds fresh
                    // spans across the whole text.
                    while (count < s.length) {
                        val c = s[count]
                        if (SpanHelper.isEmoji(c) ) {
                            s.setSpan(ForegroundColorSpan(Color.BLACK), count, count + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        count++
                    }
                }
            }
        })
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (SpanHelper.shouldSkip(this, text)) {
            super.setText(text, type)
            return
        }
        text?.let {
            // The builder is shared across calls, so it is cleared before the new text is
            // appended.
            spannableString.clear()
            spannableString.append(it)
            SpanHelper.applyEmojiSpans(spannableString, it)
            // Null text never gets here: shouldSkip takes it to super.setText above.
            super.setText(spannableString, type)
        }
    }



}
