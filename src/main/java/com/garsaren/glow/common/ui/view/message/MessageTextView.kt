/*
 * A message-bubble text view that reports character geometry and adds or removes a highlight span
 * over a range of its text. onDraw stores the latest layout so the geometry helpers can fall back
 * to it when layout is null, which works only after at least one draw. applySelection rebuilds the
 * text as a new SpannableString, lets subclasses add spans through doWhenPaintSelectedSpan, and
 * then adds or strips the SelectionSpan.
 */
package com.garsaren.glow.common.ui.view.message

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.SpannableString
import android.util.AttributeSet
import com.garsaren.glow.common.ui.view.text.GlowTextView
import kotlin.math.max
import kotlin.math.min
import unnamed.LogHelper
import unnamed.SelectionSpan
import unnamed.ThemeUtils

@SuppressLint("AppCompatCustomView")
open class MessageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GlowTextView(context, attrs, defStyleAttr) {

    private lateinit var viewLayout: Layout

    private val selectionSpan by lazy {
        SelectionSpan(ThemeUtils.selectionColor())
    }

    init {
        onCheckIsTextEditor()
    }

    fun getLastCharacterIndex(): Int {
        return try {
            val lineIndex = max(1, getSafeLineCount()) - 1
            return (layout ?: viewLayout).getLineVisibleEnd(lineIndex)
        } catch (e: Exception) {
            text.length
        }
    }

    fun getSafeLineCount(): Int {
        return min(maxLines, (layout ?: viewLayout).lineCount)
    }

    fun getCharacterRect(characterIndex: Int): RectF {
        val textLayout = layout ?: viewLayout
        val lineIndex = textLayout.getLineForOffset(characterIndex)
        LogHelper.e("MessageBubbleLayout") { "getCharacterRect: characterIndex = $characterIndex, lineIndex = $lineIndex" }
        val rect = Rect()
        textLayout.getLineBounds(lineIndex, rect)
        var left = paddingStart.toFloat()
        // At index 0 or below, the box covers the first character. At text.length, it collapses to
        // zero width just after the last character. Otherwise, it covers character characterIndex.
        val right = if (characterIndex <= 0) {
            left + paint.measureText(text[0].toString())
        } else if (characterIndex == text.length) {
            left += textLayout.getPrimaryHorizontal(characterIndex - 1) + paint.measureText(text[characterIndex - 1].toString())
            left
        } else {
            left += textLayout.getPrimaryHorizontal(characterIndex)
            left + paint.measureText(text[characterIndex].toString())
        }
        // Line bounds are relative to the layout, so the top padding is added here, just as the
        // start padding was added to left.
        return RectF(left, rect.top.toFloat() + paddingTop, right, rect.bottom.toFloat() + paddingTop)
    }

    open fun doWhenPaintSelectedSpan(spannable: SpannableString): SpannableString {
        return spannable
    }

    fun applySelection(select: Boolean, spanStart: Int, spanEnd: Int) {
        val spannable = if (select) {
            val spannable = SpannableString(text)
            spannable.getSpans(0, text.length, MessageGradientTextView.GradientSpan::class.java).forEach {
                spannable.removeSpan(it)
            }
            doWhenPaintSelectedSpan(spannable)
            spannable.setSpan(selectionSpan, spanStart, min(spanEnd, text.length), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable
        } else {
            val spannable = SpannableString(text)
            spannable.getSpans(0, text.length, SelectionSpan::class.java).forEach {
                spannable.removeSpan(it)
            }
            doWhenPaintSelectedSpan(spannable)
            spannable
        }
        text = spannable
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewLayout = layout
    }
}
