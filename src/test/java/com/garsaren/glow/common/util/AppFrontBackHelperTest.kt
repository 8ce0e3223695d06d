/*
 * Tests AppFrontBackHelper, a process-wide object that keeps a stack of live activities, a count
 * of started activities and a set of status listeners. Robolectric activity controllers drive real
 * lifecycle callbacks into the helper through its lifecycleCallbacks object. Front fires when the
 * started count leaves zero and back when it returns to zero, which the transition test traces
 * step by step. Because the helper's state outlives each test, the @Before method clears the stack
 * and resets the count by reflection before any test runs.
 */
package com.garsaren.glow.common.util

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFrontBackHelperTest {
    /**
     * Records every callback in order, so the tests can compare whole sequences of front and back.
     */
    open class Listener : AppFrontBackHelper.AppStatusListener {
        val calls = mutableListOf<String>()
        override fun onAppFront(activity: Activity) {
            calls += "front"
        }

        override fun onAppBack(activity: Activity) {
            calls += "back"
        }
    }

    /**
     * A listener that is also a LifecycleOwner; the test shows that once its lifecycle is
     * DESTROYED it stops receiving callbacks.
     */
    class OwnedListener : Listener(), LifecycleOwner {
        /**
         * Starts the owner at CREATED so it counts as alive when it is registered.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /** The helper is one per process; activities left started by other tests are forgotten here. */
    @Before
    fun forgetOtherTestsActivities() {
        AppFrontBackHelper.activityStack.clear()
        // Depends on the private field names lifecycleCallbacks and startedCount; renaming either
        // makes this setup throw NoSuchFieldException.
        val field = AppFrontBackHelper::class.java.getDeclaredField("lifecycleCallbacks").apply { isAccessible = true }
        val callbacks = field.get(AppFrontBackHelper)
        callbacks.javaClass.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(callbacks, 0)
    }

    @Test
    fun stackAndFrontBackTransitions() {
        val listener = Listener().also { AppFrontBackHelper.registerAppStatusListener(it) }
        val owned = OwnedListener().also { AppFrontBackHelper.registerAppStatusListener(it) }
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(first.get(), AppFrontBackHelper.getPreviousActivityOf(second.get()))
        // An activity that was built but never created is not on the stack, so it has no previous
        // activity.
        assertNull(AppFrontBackHelper.getPreviousActivityOf(Robolectric.buildActivity(Activity::class.java).get()))
        assertSame(second.get(), AppFrontBackHelper.getCurrentActivity())

        // The owned listener is destroyed before any transition, so it keeps only the front it
        // received during setup.
        owned.registry.currentState = Lifecycle.State.DESTROYED
        first.pause().stop()
        second.pause().stop()
        second.start()
        first.start()
        // Starting first makes the count go from 0 to 1: front. Stopping both brings it back to 0:
        // back. second.start gives 1: front. first.start gives 2, and no event fires.
        assertEquals(listOf("front", "back", "front"), listener.calls)
        assertEquals(listOf("front"), owned.calls)

        second.destroy()
        // Destroying second takes it off the stack, leaving first alone with no previous activity.
        assertNull(AppFrontBackHelper.getPreviousActivityOf(first.get()))
        AppFrontBackHelper.removeListener(listener)
    }

    @Test
    fun runWhenAppFrontRunsNowOrOnceAtTheNextStart() {
        val runs = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // While the app is in front the block runs at once; once it is in back, only the latest
        // queued block runs at the next start, and a later start does not run it again.
        AppFrontBackHelper.runWhenAppFront { runs += "now" }
        activity.pause().stop()
        AppFrontBackHelper.runWhenAppFront { runs += "dropped" }
        AppFrontBackHelper.runWhenAppFront { runs += "later" }
        assertEquals(listOf("now"), runs)
        activity.start()
        activity.stop().start()
        assertEquals(listOf("now", "later"), runs)
    }
}
