/*
 * Application entry point that registers itself with AppLifecycleRegistry and records its start
 * time when it is constructed. It then runs AppInitializer in onCreate and exposes app-wide values
 * through AppEnvironment.
 */
package com.garsaren.glow.scaffold

import android.app.Application
import unnamed.AppConfig
import unnamed.AppEnvironment
import unnamed.AppInitializer
import unnamed.AppLifecycleRegistry
import unnamed.AppLogger
import unnamed.ProcessInfo
import unnamed.ServiceLocator
import unnamed.UserService

/**
 * 应用入口Application
 */
class InspoApplication : Application(), AppEnvironment {
    /**
     * Set once onCreate has run the initializer.
     */
    private var initialized = false
    private val debugEnabled = true
    private val appInitializer = AppInitializer()

    /**
     * Captured when the object is built, before onCreate runs.
     */
    private val startTimeMillis: Long = System.currentTimeMillis()

    init {
        // Runs during construction, so the registry receives this before onCreate, while
        // isInitialized still returns false.
        AppLifecycleRegistry.instance.register(this)
    }

    override fun getStartTimeMillis(): Long {
        return startTimeMillis
    }

    override fun getChannel(): String {
        return AppConfig.instance.channel
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    override fun getUserId(): String {
        val userService = ServiceLocator.get(UserService::class.java)
        // Stays empty unless a user is logged in and both userInfo and its uid are non-null.
        var userId = ""
        if (userService.isLoggedIn) {
            val userInfo = userService.userInfo
            if (userInfo != null) {
                val uid = userInfo.uid
                if (uid != null) {
                    userId = uid
                }
            }
        }
        return userId
    }

    override fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.instance.debug("GlowApplication") { "Application onCreate process:" + ProcessInfo.getProcessName() }
        appInitializer.init(this)
        // Set only after init returns, so it stays false if init throws.
        initialized = true
    }

    override fun getApp(): Application {
        return this
    }
}
