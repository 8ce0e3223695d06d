/*
 * Posts the bare name string to the default EventBus, so subscribers take a String parameter.
 */
package unnamed

import android.content.Context
import org.greenrobot.eventbus.EventBus

/**
 * 应用内事件，以事件名发到 EventBus 默认总线
 */
object AppEvents {
    fun emit(context: Context, name: String) {
        EventBus.getDefault().post(name)
    }
}
