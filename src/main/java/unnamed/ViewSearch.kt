/*
 * Recursive pre-order search: returns root itself when it matches, else the first match among
 * descendants in child order; recursion depth equals tree depth.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import kotlin.reflect.KClass

object ViewSearch {
    /**
     * 深度优先查找 root 树中第一个该类型的 View
     */
    fun <T : View> find(root: View, type: KClass<T>): T? {
        if (type.isInstance(root)) {
            @Suppress("UNCHECKED_CAST")
            return root as T
        }
        if (root is ViewGroup) {
            for (child in root.children) {
                find(child, type)?.let { return it }
            }
        }
        return null
    }
}
