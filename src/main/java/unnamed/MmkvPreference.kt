/*
 * Property delegate backed by the SharedPreferences file named mmkv in the registered Application;
 * the default's runtime type picks the getter and the written value's type picks the setter.
 */
package unnamed

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 存在应用 SharedPreferences 中的属性委托，支持 Boolean 与 String
 */
class MmkvPreference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val preferences
        get() = AppLifecycleRegistry.instance.app.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /**
     * A null default, or any type other than Boolean or String, throws on read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> preferences.getBoolean(key, default) as T
        is String -> preferences.getString(key, default) as T
        else -> throw IllegalArgumentException("unsupported type for $key")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("unsupported type for $key")
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }
}
