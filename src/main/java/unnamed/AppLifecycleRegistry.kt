/*
 * One shared holder of the environment; register must run before app or environment is read, or
 * the lateinit access throws UninitializedPropertyAccessException.
 */
package unnamed

import android.app.Application

/**
 * 持有当前的 AppEnvironment，供没有 Context 的工具类取得 Application
 */
class AppLifecycleRegistry {
    lateinit var environment: AppEnvironment
        private set

    val app: Application
        get() = environment.getApp()

    fun register(env: AppEnvironment) {
        environment = env
    }

    companion object {
        val instance = AppLifecycleRegistry()
    }
}
