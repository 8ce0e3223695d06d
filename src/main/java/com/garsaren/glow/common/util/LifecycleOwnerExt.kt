/*
 * Runs a callback when a LifecycleOwner reaches a given lifecycle event, and observes LiveData on
 * the owner's lifecycle. Each public event extension passes one event and a remove flag to
 * whenState, which adds a single LifecycleEventObserver. The on… variants keep that observer and
 * run the action on every matching event. The …ed variants remove it after the first match. The
 * observe helpers wrap a block in an Observer bound to this owner: one skips null values, the
 * other passes them through.
 */
package com.garsaren.glow.common.util

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 收到 stateEvent 时执行 action
 * removeListenerAfterAction 为 true 时，执行完 action 会自动 remove
 */
private fun LifecycleOwner.whenState(
    stateEvent: Lifecycle.Event,
    removeListenerAfterAction: Boolean,
    action: () -> Unit,
) {
    // Lifecycle.addObserver brings a new observer up to the owner's current state, so events
    // already passed are dispatched at once. For example, registering for ON_START while the owner
    // is resumed delivers ON_START immediately.
    lifecycle.addObserver(
        object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event,
            ) {
                // Every other event is ignored, so the observer stays registered until the
                // matching event arrives.
                if (event == stateEvent) {
                    action.invoke()
                    if (removeListenerAfterAction) {
                        // Here this is the anonymous observer, not the owner, so only this
                        // observer is detached. Without this call, the action would run again on
                        // every later matching event.
                        lifecycle.removeObserver(this)
                    }
                }
            }
        },
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onStartTo(action: () -> Unit) {
    // The observer is kept, so the action runs on each ON_START, including every restart after
    // ON_STOP.
    whenState(
        stateEvent = Lifecycle.Event.ON_START,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.startedTo(action: () -> Unit) {
    // Runs the action once, at the first ON_START seen, and then detaches.
    whenState(
        stateEvent = Lifecycle.Event.ON_START,
        removeListenerAfterAction = true,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onStopTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_STOP,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.stoppedTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_STOP,
        removeListenerAfterAction = true,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onCreateTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_CREATE,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.createdTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_CREATE,
        removeListenerAfterAction = true,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onDestroyTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_DESTROY,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.destroyedTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_DESTROY,
        removeListenerAfterAction = true,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onPauseTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_PAUSE,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.pausedTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_PAUSE,
        removeListenerAfterAction = true,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.onResumeTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_RESUME,
        removeListenerAfterAction = false,
        action = action
    )
}

@SuppressLint("RestrictedApi")
fun LifecycleOwner.resumedTo(action: () -> Unit) {
    whenState(
        stateEvent = Lifecycle.Event.ON_RESUME,
        removeListenerAfterAction = true,
        action = action
    )
}

/**
 * 只在值不为 null 时回调 block
 */
inline fun <X, reified T : LiveData<X>> LifecycleOwner.observe(
    liveData: T,
    crossinline block: (X) -> Unit,
) {
    // A null value never reaches block. LiveData delivers values only while this owner is at least
    // started, and it drops the observer when the owner is destroyed.
    liveData.observe(this, Observer<X> { t -> t?.let { block(t) } })
}

inline fun <X, reified T : LiveData<X>> LifecycleOwner.observeNullable(
    liveData: T,
    crossinline block: (X?) -> Unit,
) {
    // Same registration as observe, but null values are passed to block unchanged.
    liveData.observe(this, Observer<X> { t -> block(t) })
}
