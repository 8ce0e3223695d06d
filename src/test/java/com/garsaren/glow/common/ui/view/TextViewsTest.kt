/*
 * Robolectric tests for the text widgets: emoji colouring in GlowTextView and GlowEditText,
 * TypeTextView's timed typing with its listener and state, MessageTextView's selection span and
 * character geometry, and MessageGradientTextView's gradient span. One activity is created per
 * test instance, and a view is placed into it with setContentView only where a measured layout or
 * a window is needed. TypeTextView types from a timer thread that hands its updates to the main
 * looper, so the helpers alternate real sleeps with looper idling. The last test also counts Timer
 * threads before and after, to check that typing leaves none running.
 */
package com.garsaren.glow.common.ui.view

import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.garsaren.glow.common.ui.view.message.MessageGradientTextView
import com.garsaren.glow.common.ui.view.message.MessageTextView
import com.garsaren.glow.common.ui.view.text.GlowEditText
import com.garsaren.glow.common.ui.view.text.GlowTextView
import io.noties.markwon.Markwon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SelectionSpan

@RunWith(RobolectricTestRunner::class)
class TextViewsTest {
    private val activity = Robolectric.setupActivity(AppCompatActivity::class.java)

    /**
     * Flattens every ForegroundColorSpan into start, end and colour, so a whole text's colouring
     * can be compared as one list.
     */
    private fun Spanned.colours() = getSpans(0, length, ForegroundColorSpan::class.java)
        .map { Triple(getSpanStart(it), getSpanEnd(it), it.foregroundColor) }

    /**
     * Polls at most 200 times, about two seconds: each sleep lets the timer thread post its next
     * step and idle runs it. If END never comes it returns quietly and the assertions that follow
     * fail.
     */
    private fun TypeTextView.typeUntilEnd() {
        repeat(200) {
            if (state == TypeTextView.TypeState.END) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A TypeTextView on screen whose listener writes each callback into events. */
    private fun shownTypeTextView(events: MutableList<String>) = TypeTextView(activity).also { view ->
        activity.setContentView(view)
        view.setOnTypeViewListener(object : TypeTextView.TypeListener {
            override fun onStart() { events += "start" }
            override fun onTyping() { events += "typing" }
            override fun onEnd() { events += "end" }
        })
    }

    @Test
    fun emojiAreColouredInGlowTextAndEditText() {
        val view = GlowTextView(activity)
        // An alpha of 0.5 gives 0.5 × 255 = 127.5, expected as 127 in the colour below. The span
        // runs from 3 to 5, the two UTF-16 units of the emoji after "hi ".
        view.emojiAlpha = 0.5f
        view.text = "hi \uD83D\uDE00"
        assertEquals("hi \uD83D\uDE00", view.text.toString())
        assertEquals(listOf(Triple(3, 5, Color.argb(127, 0, 0, 0))), (view.text as Spanned).colours())
        view.text = "plain"
        // Plain text may not be Spanned at all; the safe cast together with orEmpty counts that
        // case as no spans.
        assertEquals(emptyList<Any>(), (view.text as? Spanned)?.colours().orEmpty())

        val edit = GlowEditText(activity)
        edit.text!!.append("a\uD83D\uDE00")
        // Text appended after creation is coloured too: the black spans found start at 1 and 2,
        // the emoji's two units after "a".
        assertEquals(setOf(1, 2), edit.text!!.colours().filter { it.third == Color.BLACK }.map { it.first }.toSet())
    }

    @Test
    fun typeTextShowsTheTextStepByStep() {
        val events = mutableListOf<String>()
        val view = shownTypeTextView(events)
        // Empty text and a negative delay both start nothing, so no listener callback is fired.
        view.typeText("")
        view.typeTextWithDelay("abc", -1)
        assertEquals(emptyList<String>(), events)

        view.typeTextWithDelay("abcd", 1)
        // Setting a show string while typing is running does not change what ends up shown.
        view.setShowTextString("ignored")
        view.typeUntilEnd()
        assertEquals("abcd", view.text.toString())
        // For four characters the listener sees one start, three typing callbacks and one end.
        assertEquals(listOf("start", "typing", "typing", "typing", "end"), events)

        view.setTextImmediately("all at once")
        assertEquals("all at once", view.text.toString())

        // With Markwon set, the typed markdown is rendered: the asterisks are gone and spans carry
        // the formatting.
        view.setMarkwon(Markwon.create(activity))
        view.typeTextWithDelay("**bold**", 1)
        view.typeUntilEnd()
        assertEquals("bold", view.text.toString().trim())
        assertTrue((view.text as Spanned).getSpans(0, 4, Any::class.java).isNotEmpty())

        events.clear()
        view.typeTextWithDelay("abcdef", 1)
        // Only start and end are expected: no typing callback is recorded once the listener has
        // been set to null.
        view.setOnTypeViewListener(null)
        assertEquals(listOf("start", "end"), events)
    }

    @Test
    fun typingAgainReplacesTheRunningTimerAndLeavesNoTimerThread() {
        // java.util.Timer names its threads "Timer-" plus a number by default; the set taken first
        // leaves out timer threads that already existed.
        fun timerThreads() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }
        val before = timerThreads().toSet()
        val events = mutableListOf<String>()
        val view = shownTypeTextView(events)
        view.typeTextWithDelay("abcdef", 50)
        // Typing again before the slow run ends: the events show two starts and a single end, and
        // the text ends as "xyz", so the first run does not finish or write its text.
        view.typeTextWithDelay("xyz", 1)
        view.typeUntilEnd()
        // The extra wait and idle give any leftover step from the first run a chance to land; the
        // text staying "xyz" shows that none does.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("xyz", view.text.toString())
        assertEquals(listOf("start", "start", "typing", "typing", "end"), events)
        view.typeTextWithDelay("again", 1)
        shadowOf(Looper.getMainLooper()).idle()
        // setTextImmediately during typing sets the state to END at once and reports end to the
        // listener.
        view.setTextImmediately("now")
        assertEquals(TypeTextView.TypeState.END, view.state)
        assertEquals("end", events.last())
        (timerThreads() - before).forEach { it.join(1000) }
        assertEquals(emptyList<Thread>(), timerThreads() - before)
    }

    @Test
    fun messageTextSelectionRectsAndLastCharacter() {
        val view = MessageTextView(activity)
        view.text = "hello world, and more words on further lines"
        // Before any layout exists, the last character index equals the text length.
        assertEquals(view.text.length, view.getLastCharacterIndex())

        // An end of 999 past the text is clamped to its length, giving one SelectionSpan from 2 to
        // the end; applying false then removes it.
        view.applySelection(true, 2, 999)
        val spanned = view.text as Spanned
        val selection = spanned.getSpans(0, spanned.length, SelectionSpan::class.java).single()
        assertEquals(2 to spanned.length, spanned.getSpanStart(selection) to spanned.getSpanEnd(selection))
        view.applySelection(false, 2, 999)
        assertEquals(0, (view.text as Spanned).getSpans(0, view.text.length, SelectionSpan::class.java).size)

        view.text = "ab\ncd\nef"
        view.maxLines = 2
        view.setPadding(7, 5, 0, 0)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        shadowOf(Looper.getMainLooper()).idle()
        // maxLines 2 shows "ab\n" and "cd\n", indices 0 to 5, so the last visible index is 5, the
        // newline ending the second line.
        assertEquals(5, view.getLastCharacterIndex())
        val rect = view.getCharacterRect(1)
        // The rect is in view coordinates: left padding 7 plus the character's offset on its line,
        // the measured width of "b", and top padding 5 plus the line's top.
        assertEquals(7 + view.layout.getPrimaryHorizontal(1), rect.left, 0.01f)
        assertEquals(view.paint.measureText("b"), rect.width(), 0.01f)
        assertEquals(5f + view.layout.getLineTop(0), rect.top, 0.01f)

        val gradient = MessageGradientTextView(activity)
        gradient.text = "fading"
        gradient.applySelection(true, 0, 2)
        // Two overlapping selections leave one GradientSpan over the whole text, 0 to 6, instead
        // of one span per selected range.
        gradient.applySelection(true, 1, 3)
        val text = gradient.text as Spanned
        val spans = text.getSpans(0, text.length, MessageGradientTextView.GradientSpan::class.java)
        assertEquals(listOf(0 to 6), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) })
    }
}
