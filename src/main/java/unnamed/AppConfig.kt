/*
 * Exposes the manifest CHANNEL meta-data, read afresh on each access, and persists a launched
 * flag, all through one shared instance.
 */
package unnamed

import android.content.pm.PackageManager

/**
 * 应用配置：渠道号取自 manifest 的 meta-data CHANNEL
 */
class AppConfig {
    private var launched by MmkvPreference("APP_LAUNCHED", false)

    val channel: String
        get() {
            val app = AppLifecycleRegistry.instance.app
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            // Falls back to an empty string when there is no meta-data bundle or no CHANNEL entry.
            return info.metaData?.getString("CHANNEL") ?: ""
        }

    fun markLaunched() {
        launched = true
    }

    companion object {
        val instance = AppConfig()
    }
}
