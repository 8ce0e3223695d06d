/*
 * Walks text one code point at a time and adds a black foreground span with the given alpha over
 * each code point whose first unit isEmoji accepts; builder must share text's positions.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * 文本中 emoji 的着色
 */
object SpanHelper {

    /**
     * 空文本不处理；TextView 的构造函数会在子类字段初始化前设置空文本
     */
    fun shouldSkip(view: TextView, text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * 一个 UTF-16 单元是否属于 emoji：代理对的任一半，或杂项符号与装饰符号区
     */
    fun isEmoji(c: Char): Boolean = Character.isSurrogate(c) || c.code in 0x2600..0x27BF

    /**
     * 给 text 中的每个 emoji 在 builder 的同一位置加上黑色、透明度为 alpha 的颜色
     */
    fun applyEmojiSpans(builder: Spannable, text: CharSequence, alpha: Float = 1f) {
        // alpha is scaled to 0..255 and truncated: 0.5f gives 127.
        val color = Color.argb((alpha * 255).toInt(), 0, 0, 0)
        var index = 0
        while (index < text.length) {
            // A surrogate pair advances by 2, so a supplementary emoji gets one span over both
            // units.
            val length = Character.charCount(Character.codePointAt(text, index))
            if (isEmoji(text[index])) {
                builder.setSpan(ForegroundColorSpan(color), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index += length
        }
    }
}
