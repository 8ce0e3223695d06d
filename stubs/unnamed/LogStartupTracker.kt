// Stand-in for the analytics service (not rebuilt): the start-up time it is given to report is
// written to the log.
package unnamed

import android.os.SystemClock

class LogStartupTracker : StartupTracker {
    override fun reportStartup() {
        val cost = SystemClock.elapsedRealtime() - StartupManager.instance.startTime
        AppLogger.instance.debug("StartupTracker") { "startup cost ${cost}ms" }
    }
}
