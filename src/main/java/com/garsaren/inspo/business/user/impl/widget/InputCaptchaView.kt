/*
 * Shows a six-box numeric code entry: a row of six square text boxes with a transparent,
 * cursorless EditText laid over them at full size. Typing goes into that hidden field, and after
 * each change its text is copied one character per box. When the text holds six digits, the
 * callback gets the whole string. The public methods find the field by searching the children for
 * the first EditText, so they act on the overlay that init adds.
 */
package com.garsaren.inspo.business.user.impl.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.garsaren.inspo.business.user.impl.R
import unnamed.ColorUtils
import unnamed.DimensionUtils
import unnamed.SimpleTextWatcher
import unnamed.hideKeyboard

class InputCaptchaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val captchaViews = mutableListOf<TextView>()
    private var inputFinishCallback: ((String) -> Unit)? = null

    init {
        val captchaRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            // Each box is 44dp square and every box after the first gets a 9dp left margin, so the
            // row is 6*44 + 5*9 = 309dp wide.
            repeat(6) { index ->
                val textView = TextView(context).apply {
                    textSize = 28f
                    setTextColor(ColorUtils.getColor(R.color.c1))
                    gravity = Gravity.CENTER
                    setPadding(0, 0, 0, 0)
                    background = ColorUtils.getDrawable(R.drawable.login_captcha_bg)
                }
                captchaViews += textView
                addView(textView, ViewGroup.MarginLayoutParams(DimensionUtils.dpToPx(44f), DimensionUtils.dpToPx(44f)).apply {
                    if (index > 0) {
                        leftMargin = DimensionUtils.dpToPx(9f)
                    }
                })
            }
        }
        // The row is added first so that the input, added later, is drawn on top and receives the
        // touches.
        addView(captchaRow)
        // Invisible input covering the boxes; its digits are mirrored into the boxes above
        val inputView = EditText(context).apply {
            background = ColorUtils.getDrawable(R.color.transparent)
            isCursorVisible = false
            maxLines = 1
            setTextColor(ColorUtils.getColor(R.color.transparent))
            // The filter caps the text at six characters, matching the number of boxes.
            filters = arrayOf(
                InputFilter.LengthFilter(6)
            )
            inputType = InputType.TYPE_CLASS_NUMBER
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Boxes past the end of the text are blanked, so deleting a digit clears its
                    // box; for example, the text "12" fills boxes 0 and 1 and empties boxes 2 to
                    // 5.
                    captchaViews.forEachIndexed { index, view ->
                        view.text = s.getOrNull(index)?.toString() ?: ""
                    }
                    // This runs on every change that leaves exactly six characters, not only the
                    // first time.
                    if (s.length == 6) {
                        inputFinishCallback?.invoke(s.toString())
                    }
                }
            })
        }
        addView(inputView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun getEditText(): EditText? {
        return children.firstOrNull { it is EditText } as? EditText
    }

    fun clearFocusAndHideKeyboard() {
        getEditText()?.clearFocus()
        getEditText()?.hideKeyboard()
    }

    fun clearInput() {
        getEditText()?.text?.clear()
    }

    fun requestInputFocus() {
        getEditText()?.requestFocus()
    }

    /**
     * Replaces any earlier callback; while none is set, a full code is ignored.
     */
    fun setInputFinishCallback(callback: (String) -> Unit) {
        this.inputFinishCallback = callback
    }
}
