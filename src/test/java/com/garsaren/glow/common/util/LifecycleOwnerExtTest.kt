/*
 * Tests the LifecycleOwner extensions: the on...To variants run on every matching event, the ...To
 * variants run only once, and observe differs from observeNullable in how it handles null. Owner
 * exposes a bare LifecycleRegistry that the test moves directly; setting currentState makes the
 * registry dispatch every event in between, in order and synchronously. The counts are collected
 * in a map keyed by the name given to each registration.
 */
package com.garsaren.glow.common.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleOwnerExtTest {
    class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun repeatingVariantsRunOnEveryEventAndOnceVariantsOnTheFirst() {
        val owner = Owner()
        val counts = mutableMapOf<String, Int>()
        // Returns a fresh closure that increments the counter for name, treating a missing entry
        // as zero.
        fun count(name: String): () -> Unit = { counts[name] = (counts[name] ?: 0) + 1 }
        owner.onCreateTo(count("onCreate")); owner.createdTo(count("created"))
        owner.onStartTo(count("onStart")); owner.startedTo(count("started"))
        owner.onResumeTo(count("onResume")); owner.resumedTo(count("resumed"))
        owner.onPauseTo(count("onPause")); owner.pausedTo(count("paused"))
        owner.onStopTo(count("onStop")); owner.stoppedTo(count("stopped"))
        owner.onDestroyTo(count("onDestroy")); owner.destroyedTo(count("destroyed"))
        // Going from INITIALIZED to RESUMED sends create, start and resume, and falling back to
        // CREATED sends pause and stop. Doing this twice gives 2 for each of start, resume, pause
        // and stop but 1 for create, and DESTROYED adds one destroy.
        repeat(2) {
            owner.registry.currentState = Lifecycle.State.RESUMED
            owner.registry.currentState = Lifecycle.State.CREATED
        }
        owner.registry.currentState = Lifecycle.State.DESTROYED
        assertEquals(
            mapOf(
                "onCreate" to 1, "created" to 1, "onStart" to 2, "started" to 1, "onResume" to 2, "resumed" to 1,
                "onPause" to 2, "paused" to 1, "onStop" to 2, "stopped" to 1, "onDestroy" to 1, "destroyed" to 1,
            ),
            counts
        )
    }

    @Test
    fun observeSkipsNullAndObserveNullablePassesIt() {
        // At STARTED the observers are active, so each setValue below is delivered immediately.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        val data = MutableLiveData<String?>()
        val values = mutableListOf<String?>()
        val nullable = mutableListOf<String?>()
        owner.observe(data) { values += it }
        owner.observeNullable(data) { nullable += it }
        data.value = "a"
        data.value = null
        assertEquals(listOf<String?>("a"), values)
        assertEquals(listOf("a", null), nullable)
    }
}
