package com.garsaren.glow.common.util

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import unnamed.DimensionUtils
import unnamed.getActionBarHeight

private const val KEY_EVENT_BUNDLE = "KEY_EVENT_BUNDLE"

/**
 * 关掉fragment所在的activity
 */
fun Fragment.finishActivity() {
    securityRun {
        it.finish()
    }
}

/**
 * 等同于 `childFragmentManager.findFragmentById(viewId) as T`，只不过改为返回nullable
 */
inline fun <reified T : Fragment> Fragment.fragment(viewId: Int): T? {
    return childFragmentManager.findFragmentById(viewId) as? T
}

/**
 * 等同于 `childFragmentManager.findFragmentByTag(tag) as T`，只不过改为返回nullable
 */
inline fun <reified T : Fragment> Fragment.fragment(tag: String): T? {
    return childFragmentManager.findFragmentByTag(tag) as? T
}

/**
 * 等同于 `findFragmentByTag(tag) as T`，只不过改为返回nullable
 */
inline fun <reified T : Fragment> FragmentManager.fragment(tag: String): T? {
    return this.findFragmentByTag(tag) as? T
}

inline fun <reified T : Fragment> ViewPager.fragment(fragmentManager: FragmentManager, position: Int): T? {
    // Returns null when no adapter is set, avoiding the cast inside tag().
    return this.adapter?.let { fragmentManager.findFragmentByTag(tag(position)) as? T }
}

/**
 * FragmentPagerAdapter 为 position 处的 fragment 生成的 tag
 */
fun ViewPager.tag(position: Int): String {
    // Throws ClassCastException if the adapter is not a FragmentPagerAdapter.
    return "android:switcher:$id:${(adapter as FragmentPagerAdapter).getItemId(position)}"
}

fun Fragment.actionBarHeight(): Int {
    return activity?.theme?.getActionBarHeight() ?: DimensionUtils.dpToPx(44F)
}

fun View.getActiveFragment(): Fragment? {
    // A detached view has no ancestors to carry a fragment tag.
    parent ?: return null

    val fragment = findFragment()
    return fragment?.takeIf { it.isViewNullOrDestroyed().not() }
}

val Fragment.childFragments: MutableList<Fragment> get() = childFragmentManager.fragments

fun View.findFragment(): Fragment? {
    var v: View? = this
    while (v != null) {
        val fragment = v.taggedFragment
        if (fragment != null) {
            return fragment
        }
        // Walks upward until a view tagged with a fragment is found; stops at the root, whose
        // parent is not a View.
        v = v.parent as? View
    }
    return null
}

fun Fragment.intent(): Intent {
    // Falls back to an empty Intent when detached so callers never get null.
    return activity?.intent ?: Intent()
}

/**
 * ViewPager 返回的是 position，而需要 getItemId 来确定是哪个 item
 *
 * 这里的实现是从tag中提取itemId
 */
val Fragment.itemIdInPagerAdapter: Long?
    get() = tag?.split(":")?.getOrNull(3)?.toLong()

/**
 * 获取view所在fragment的lifecycle状态
 */
val View.lifecycleState: Lifecycle.State? get() = findFragment()?.lifecycle?.currentState

val Fragment.securityActivity: AppCompatActivity?
    get() = activity?.takeIf { !it.isFinishing && !it.isDestroyed } as AppCompatActivity?

private val View.taggedFragment: Fragment?
    get() = getTag(R.id.fragment_container_view_tag) as? Fragment

/**
 * 判断 fragment 是否可见：自己可见且所有的父亲也可见
 */
val Fragment.isRecursivelyVisible: Boolean
    get() {
        // A fragment with no parent counts as visible if it is visible itself.
        return isVisible && (parentFragment?.isRecursivelyVisible ?: true)
    }

/**
 * fragment已添加且所在activity未finish时才可安全操作UI
 */
val Fragment.isSafeForUI: Boolean
    get() = activity != null && isAdded && activity?.isFinishing == false

inline fun DialogFragment.safeDismiss() {
    if (isSafeForUI) {
        dismissAllowingStateLoss()
    }
}

/**
 * 如果当前fragment没有view或者view已经销毁则返回true
 */
fun Fragment?.isViewNullOrDestroyed(): Boolean {
    // Short-circuits when view is null, so viewLifecycleOwner is only read when a view exists;
    // reading it without a view would throw.
    return this?.view == null || viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED
}

fun <T> Fragment.securityRun(action: (AppCompatActivity) -> T): T? {
    return this.securityActivity?.let {
        action.invoke(it)
    }
}

/**
 * 当fragment生命周期到达onResume时，执行action()
 */
fun Fragment.resumedTo(action: () -> Unit) {
    if (isResumed) {
        action()
    } else {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    action()

                    // Removed after the first ON_RESUME so action runs only once.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }
}

/**
 * 手动设置 fragment 的可见性，并递归设置可见的子fragment
 */
fun Fragment.setFragmentVisible(visible: Boolean) {
    // Invokes the callback directly without changing the fragment's real hidden state.
    onHiddenChanged(!visible)

    childFragmentManager.fragments.forEach {
        // Only children visible at call time are propagated to; hidden children keep their state.
        if (it.isVisible) {
            it.setFragmentVisible(visible)
        }
    }
}

/**
 * 当viewLifecycleOwner创建后执行block
 */
fun Fragment.whenViewCreated(block: (LifecycleOwner) -> Unit) {
    // Observed with the fragment as owner, so it stops when the fragment is destroyed; the null
    // value emitted when the view is destroyed is skipped.
    viewLifecycleOwnerLiveData.observe(this) {
        if (it != null) {
            block(it)
        }
    }
}

/**
 * 使用当前的viewLifecycleOwner执行block
 */
fun Fragment.viewLifeCycleOwner(block: (LifecycleOwner) -> Unit) {
    viewLifecycleOwner.run(block)
}

/**
 * Call this when the FragmentManager is confirmed non-null, and you want to check
 * that it actually has a fragment, and then call a block of code if so.
 * This will be delayed if there are no fragments currently in this FragmentManager;
 * something must attach one in order for this callback to execute.
 */
fun FragmentManager.whenAnyFragmentAttach(callback: () -> Unit) {
    //if there isn't already a fragment, wait until one is attached
    if (this.fragments.isEmpty()) {
        val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fragmentManager: FragmentManager, fragment: Fragment, context: Context) {
                callback()
                // Unregisters after the first attach so callback runs once.
                unregisterFragmentLifecycleCallbacks(this) //remove this callback

            }
        }
        registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)
    } else {
        callback()
    }
}
