/*
 * Shares one ViewModelStore among several lifecycle owners and keeps it until every registered
 * host is destroyed. Registering a host once attaches a destroy observer, which drops that host
 * and, when none remain, clears the store and removes this instance from VMStoreRegistry's map.
 */
package com.valletia.ai.common.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import unnamed.VMStoreRegistry

class VMStore : ViewModelStoreOwner {
    @JvmField
    val hosts = ArrayList<LifecycleOwner>()

    @JvmField
    var viewModelStore: ViewModelStore? = null

    fun register(host: LifecycleOwner) {
        // A repeat registration returns early, so each host carries only one observer.
        if (this.hosts.contains(host)) {
            return
        }
        this.hosts.add(host)
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.lifecycle.removeObserver(this)
                    this@VMStore.hosts.remove(host)
                    // Once the last host is gone, clear the store and drop it from the registry.
                    if (this@VMStore.hosts.isEmpty()) {
                        // Looks up the registry key whose value equals this instance; if none is
                        // found, the store is left uncleared.
                        val entry = VMStoreRegistry.getVMStores().entries.firstOrNull { it.value == this@VMStore }
                        if (entry != null) {
                            viewModelStore?.clear()
                            VMStoreRegistry.getVMStores().remove(entry.key)
                        }
                    }
                }
            }
        })
    }

    override fun getViewModelStore(): ViewModelStore {
        // Created lazily on first request; nothing here resets the field to null.
        if (this.viewModelStore == null) {
            this.viewModelStore = ViewModelStore()
        }
        return this.viewModelStore!!
    }
}
