/*
 * Resolves resources against the registered Application, so it uses the application theme and
 * needs AppLifecycleRegistry registered first.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * 按资源 id 取颜色、图片与文字（应用 Context）
 */
object ColorUtils {
    fun getColor(id: Int): Int = ContextCompat.getColor(AppLifecycleRegistry.instance.app, id)

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(AppLifecycleRegistry.instance.app, id)

    fun getString(id: Int): String = AppLifecycleRegistry.instance.app.getString(id)
}
