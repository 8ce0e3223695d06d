/*
 * Current process name: the platform API from Android P on, otherwise /proc/self/cmdline with
 * trailing NUL bytes stripped.
 */
package unnamed

import android.app.Application
import android.os.Build
import java.io.File

object ProcessInfo {
    fun getProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return File("/proc/self/cmdline").readText().trimEnd('\u0000')
    }
}
