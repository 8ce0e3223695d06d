/*
 * Lazily builds one main-looper Handler that every caller shares.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object MainHandler {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun get(): Handler = handler
}
