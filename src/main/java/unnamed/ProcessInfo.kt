package unnamed

import android.app.Application

object ProcessInfo {
    fun getProcessName(): String = Application.getProcessName()
}
