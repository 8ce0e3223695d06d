/*
 * Pairs a do-nothing TextWatcher base with a View extension that hides the soft keyboard for the
 * view's window.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * TextWatcher 的空实现，按需重写
 */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

fun View.hideKeyboard() {
    val manager = context.getSystemService(InputMethodManager::class.java)
    // Skipped if no input method service exists; flags 0 hide the keyboard even when it was shown
    // explicitly.
    manager?.hideSoftInputFromWindow(windowToken, 0)
}
