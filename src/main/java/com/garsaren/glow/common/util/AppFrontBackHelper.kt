/*
 * Tracks which activities exist, which one last resumed and whether any is started, all fed by
 * activity lifecycle callbacks installed through register. A count of started activities decides
 * front or back: listeners are told when it goes from 0 to 1 or from 1 to 0. register should be
 * called before activities start, since the count begins at zero. Activities are held weakly, so
 * lookups can return null.
 */
package com.garsaren.glow.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.ConcurrentLinkedQueue
import unnamed.Logger
import unnamed.SimpleActivityLifecycleCallbacks

/**
 * 跟踪Activity栈、当前Activity以及App前后台切换的单例
 */
object AppFrontBackHelper {
    /**
     * Duplicates are kept out by registerAppStatusListener; iteration during callbacks sees a
     * weakly consistent view.
     */
    private var listeners = ConcurrentLinkedQueue<AppStatusListener>()

    /**
     * Updated only on resume, so it keeps the last resumed activity until another resumes or it is
     * collected.
     */
    private var currentActivity = WeakReference<Activity>(null)
    /**
     * Ordered by creation, oldest at the bottom; entries are removed on destroy.
     */
    val activityStack = Stack<WeakReference<Activity>>()

    /**
     * Stays -1 until the app first comes to the front.
     */
    private var lastActiveTime = -1L
    private val lifecycleCallbacks = LifecycleCallbacks()

    fun setLastActiveTime(time: Long) {
        lastActiveTime = time
    }

    private fun findStackEntry(activity: Activity): WeakReference<Activity>? {
        return activityStack.firstOrNull { it.get() == activity }
    }

    fun getLastActiveTime() = lastActiveTime

    fun runWhenAppFront(runnable: () -> Unit) {
        if (isAppInFront()) {
            runnable.invoke()
        } else {
            // Only one action is held; a second call while in the back replaces the first.
            lifecycleCallbacks.pendingAction = runnable
        }
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity.get()
    }

    fun getPreviousActivity(): Activity? {
        return getPreviousActivityOf(getCurrentActivity())
    }

    fun getPreviousActivityOf(activity: Activity?): Activity? {
        // With stack [A, B, C] and C, the index is 2 and B is returned; a missing activity gives
        // -1, so index -2 yields null, as does the bottom entry.
        val activityIndex = activityStack.withIndex().lastOrNull {
            it.value.get() == activity
        }?.index ?: -1
        val previousIndex = activityIndex - 1
        return activityStack.getOrNull(previousIndex)?.get()
    }

    fun isAppInFront(): Boolean = lifecycleCallbacks.startedCount > 0

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun registerAppStatusListener(listener: AppStatusListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // Listeners with a lifecycle remove themselves on ON_DESTROY; others stay until
            // removeListener is called.
            if (listener is LifecycleOwner) {
                listener.lifecycle.addObserver(
                    object : LifecycleEventObserver {
                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event
                        ) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                removeListener(listener)
                                // Detaches this observer so it does not outlive its single use.
                                listener.lifecycle.removeObserver(this)
                            }
                        }
                    }
                )
            }
        }
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun removeListener(listener: AppStatusListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    interface AppStatusListener {
        fun onAppFront(activity: Activity) {}
        fun onAppBack(activity: Activity) {}
    }

    private class LifecycleCallbacks : SimpleActivityLifecycleCallbacks {
        /**
         * Example: A starts (1, front), B starts (2), A stops (1), B stops (0, back).
         */
        var startedCount = 0
        var pendingAction: (() -> Unit)? = null

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            Logger.v("AppFrontBackHelper") { "onCreated:$activity" }
            // Skips an activity that is already in the stack so it does not appear twice.
            if (findStackEntry(activity) == null) {
                activityStack.push(WeakReference(activity))
            }
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.v("AppFrontBackHelper") { "onStopped:$activity" }
            // Back is reported only when the last started activity stops, not when moving between
            // activities.
            if (--startedCount == 0) {
                Logger.v("AppFrontBackHelper") { "onBack:$activity" }
                listeners.forEach { appStatusListener ->
                    appStatusListener.apply { onAppBack(activity) }
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // Front time is recorded before listeners run, so they can read it.
            if (++startedCount == 1) {
                Logger.v("AppFrontBackHelper") { "onFront:$activity" }
                setLastActiveTime(System.currentTimeMillis())
                for (appStatusListener in listeners) {
                    appStatusListener.apply {
                        onAppFront(activity)
                    }
                }
            }

            // Runs after the front listeners have been told, then is cleared so it runs once.
            pendingAction?.invoke()
            pendingAction = null
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.v("AppFrontBackHelper") { "onDestroyed:$activity" }
            findStackEntry(activity)?.also { activityStack.remove(it) }
        }

        override fun onActivityResumed(activity: Activity) {
            Logger.v("AppFrontBackHelper") { "onResumed:$activity" }
            // A new reference is made each time, so the field always points at the latest resumed
            // activity.
            currentActivity = WeakReference(activity)
        }
    }
}
