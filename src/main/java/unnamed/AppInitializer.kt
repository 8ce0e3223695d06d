/*
 * Calls AppFrontBackHelper.register, then binds the user, ad and startup-tracking interfaces to
 * local implementations; ServiceLocator.get for these types throws until init has run.
 */
package unnamed

import android.app.Application
import com.garsaren.glow.common.util.AppFrontBackHelper

/**
 * 应用初始化：注册 Activity 生命周期跟踪，以及各服务的实现
 */
class AppInitializer {
    fun init(app: Application) {
        AppFrontBackHelper.register(app)
        ServiceLocator.register(UserService::class.java, LocalUserService())
        ServiceLocator.register(AdManager::class.java, NoAdManager())
        ServiceLocator.register(StartupTracker::class.java, LogStartupTracker())
    }
}
