/*
 * Robolectric tests of ContainerActivity: the chat screen hides its action bar and keeps its one
 * fragment across recreation, and back goes to the current fragment first, ignoring quick repeats
 * and skipping a removed fragment.
 */
package com.garsaren.glow.common.ui.activity

import android.os.Looper
import com.garsaren.inspo.business.chat.impl.ui.list.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BaseFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ContainerActivityTest {
    class BackFragment : BaseFragment() {
        var consume = true
        var presses = 0
        /**
         * Counts each call and returns consume, which decides whether the activity stops handling
         * back.
         */
        override fun onBackPressed(): Boolean {
            presses++
            return consume
        }
    }

    class BackActivity : ContainerActivity<BackFragment>() {
        override fun createFragment() = BackFragment()
    }

    /**
     * Advances the main looper clock by millis and runs the tasks due by then.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun fragmentInTheContainerIsReusedAndTheToolbarHidden() {
        val controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        assertFalse(controller.get().supportActionBar!!.isShowing)
        controller.recreate()
        val fragments = controller.get().supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        // currentFragment must be the restored fragment, not a second one.
        assertSame(fragments.single(), controller.get().currentFragment)
    }

    @Test
    fun backGoesToTheFragmentFirstAndIsDebounced() {
        val activity = Robolectric.buildActivity(BackActivity::class.java).setup().get()
        val fragment = activity.currentFragment!!
        activity.onBackPressed()
        activity.onBackPressed()
        activity.onBackPressed()
        idle()
        assertEquals(1, fragment.presses)
        assertFalse(activity.isFinishing)

        // After 500 ms the next press reaches the fragment again.
        idle(500)
        fragment.consume = false
        activity.onBackPressed()
        idle()
        assertEquals(2, fragment.presses)
        // A fragment that returns false lets the activity finish.
        assertTrue(activity.isFinishing)

        val unsafe = Robolectric.buildActivity(BackActivity::class.java).setup().get()
        val removed = unsafe.currentFragment!!
        // Once removed, the fragment is no longer asked, and back finishes the activity.
        unsafe.supportFragmentManager.beginTransaction().remove(removed).commitNow()
        unsafe.onBackPressed()
        idle()
        assertEquals(0, removed.presses)
        assertTrue(unsafe.isFinishing)
    }
}
