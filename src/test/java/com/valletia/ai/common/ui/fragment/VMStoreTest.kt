/*
 * Checks that a VMStore gives every ViewModelProvider the same model, counts each LifecycleOwner
 * once, and clears its models and drops its registry entry only when its last host is destroyed; a
 * store never put in the registry keeps its model.
 */
package com.valletia.ai.common.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.VMStoreRegistry

@RunWith(RobolectricTestRunner::class)
class VMStoreTest {
    class Host : LifecycleOwner {
        /**
         * Starting at CREATED lets destroy go straight to DESTROYED, sending ON_DESTROY to any
         * observer the store added.
         */
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
        override fun getLifecycle(): Lifecycle = registry
        fun destroy() {
            registry.currentState = Lifecycle.State.DESTROYED
        }
    }

    class SharedModel : ViewModel() {
        /**
         * Set by onCleared so the asserts can see whether the store cleared it.
         */
        var cleared = false
        override fun onCleared() {
            cleared = true
        }
    }

    @Test
    fun storeIsSharedByItsHostsAndClearedAfterTheLast() {
        val store = VMStore()
        VMStoreRegistry.getVMStores()["shared"] = store
        val first = Host()
        val second = Host()
        store.register(first)
        // Registering first twice must count once: three calls, two hosts.
        store.register(first)
        store.register(second)
        assertEquals(2, store.hosts.size)
        val model = ViewModelProvider(store)[SharedModel::class.java]
        assertSame(model, ViewModelProvider(store)[SharedModel::class.java])

        first.destroy()
        // Second is still alive, so the model must survive.
        assertFalse(model.cleared)
        second.destroy()
        assertTrue(model.cleared)
        assertFalse(VMStoreRegistry.getVMStores().containsKey("shared"))

        val unlisted = VMStore()
        val host = Host().also { unlisted.register(it) }
        val kept = ViewModelProvider(unlisted)[SharedModel::class.java]
        host.destroy()
        assertFalse(kept.cleared)
    }
}
