/*
 * Contract exposing start time, channel, init and debug state, user id and the Application itself.
 */
package unnamed

import android.app.Application

/**
 * 应用环境，由 Application 实现并注册到 AppLifecycleRegistry
 */
interface AppEnvironment {
    fun getStartTimeMillis(): Long
    fun getChannel(): String
    fun isInitialized(): Boolean
    fun getUserId(): String
    fun isDebugEnabled(): Boolean
    fun getApp(): Application
}
