package unnamed

import android.os.SystemClock

/**
 * 记录启动开始的时间点
 */
class StartupManager {
    var startTime = 0L
        private set

    fun start() {
        // Elapsed realtime counts deep sleep and ignores wall-clock changes. A value of 0 means
        // start was never called.
        startTime = SystemClock.elapsedRealtime()
    }

    companion object {
        val instance = StartupManager()
    }
}

/**
 * 上报启动耗时
 */
interface StartupTracker {
    fun reportStartup()
}
