/*
 * Thin wrappers over android.util.Log that build the message from a lambda; the lambda runs on
 * every call, since no level check comes before it.
 */
package unnamed

import android.util.Log

object Logger {
    fun v(tag: String, message: () -> String) {
        Log.v(tag, message())
    }

    fun log(tag: String, message: () -> String) {
        Log.d(tag, message())
    }
}

class AppLogger {
    fun debug(tag: String, message: () -> String) {
        Log.d(tag, message())
    }

    companion object {
        val instance = AppLogger()
    }
}

object LogHelper {
    fun e(tag: String, message: () -> String) {
        Log.e(tag, message())
    }
}
