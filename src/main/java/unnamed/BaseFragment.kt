/*
 * Fragment base that lets subclasses intercept the back key, declining it by default.
 */
package unnamed

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    /**
     * 返回 true 表示已处理返回键
     */
    open fun onBackPressed(): Boolean = false
}
