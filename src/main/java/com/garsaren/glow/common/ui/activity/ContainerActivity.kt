/*
 * Hosts one fragment of type T and keeps only a weak reference to it. It reuses the fragment
 * already in the container or creates and adds a new one. Back presses, including the toolbar up
 * arrow, are counted in a StateFlow and handled at most once per 0.5 seconds: the fragment gets
 * the first chance, then the default back behaviour runs.
 */
package com.garsaren.glow.common.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.garsaren.glow.common.util.isSafeForUI
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import java.lang.ref.WeakReference

abstract class ContainerActivity<T : BaseFragment> : BaseActivity() {

    /**
     * 直接返回一个layoutId，不为0时用于setContentView
     */
    open val layoutId = 0

    override val eventBusEnabled: Boolean = false

    /**
     * 是否显示ActionBar，以及其返回箭头
     */
    open val isToolbarVisible = false

    open val isBackEnabled = false

    /**
     * 挂载Fragment的容器id
     */
    open val contentViewId = android.R.id.content

    /**
     * 初始化Fragment
     */
    abstract fun createFragment(): T
    var fragmentRef: WeakReference<T> = WeakReference(null)

    /**
     * 获取当前memory中的fragment，可以判空
     * @return T?
     */
    val currentFragment: T?
        get() = fragmentRef.get()

    /**
     * 容器中Fragment的Tag
     */
    open val fragmentTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            supportActionBar?.apply {
                if (isToolbarVisible) show() else hide()
                setDisplayHomeAsUpEnabled(isBackEnabled)
            }
            // The content view is set before ensureFragment, so a container supplied by layoutId
            // exists when the fragment is added. With layoutId 0 and the default contentViewId,
            // the fragment goes into android.R.id.content.
            initContentView()
            //加载Fragment
            ensureFragment()
            initBackPressFlow()
    }

    /**
     * 初始化布局,可以重写，但是不确保初始化后可用
     */
    open fun initContentView() {
        if (layoutId != 0) setContentView(layoutId)
    }

    private val backPressCounter = MutableStateFlow(0)

    private fun initBackPressFlow() {
        lifecycleScope.launch {
            backPressCounter.collect {
                //加0.5秒防抖
                if (it == 1) {
                    val result = fragmentRef.get()?.let { fragment ->
                        fragment.isSafeForUI.apply {
                            if (!this) return@let false
                        }
                        return@let fragment.onBackPressed()
                    } ?: false
                    // Falls back to the default back behaviour when there is no fragment, when
                    // isSafeForUI is false, or when the fragment's onBackPressed returns false.
                    if (!result) super.onBackPressed()
                    delay(500)
                    backPressCounter.value = 0
                }
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        backPressCounter.value += 1
    }

    /**
     * 确保获取到当前的fragment不为空
     * @return Fragment
     */
    open fun ensureFragment(): Fragment = (supportFragmentManager.findFragmentById(contentViewId) as? T ?: createFragment().apply {
        supportFragmentManager.commit { add(contentViewId, this@apply, fragmentTag) }
    }).also { fragmentRef = WeakReference(it) }
}
