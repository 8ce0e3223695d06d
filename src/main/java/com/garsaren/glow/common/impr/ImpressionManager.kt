/*
 * Tracks a set of impression items for one fragment and pauses or resumes them with its lifecycle.
 * Constructing it registers it as the fragment's lifecycle observer. On ON_PAUSE it pauses and
 * hides every item. On ON_RESUME, only while the fragment is visible, it unpauses the items and
 * asks each child of the bound RecyclerView to recheck its impression. Both steps only log until
 * setRecyclerView has been called.
 */
package com.garsaren.glow.common.impr

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import unnamed.ImpressionItem
import unnamed.ImpressionTracker
import unnamed.Logger

/**
 * 曝光管理器
 *
 * 1. 默认跟fragment的生命周期走，onPause的时候暂停曝光，onResume的时候会通知曝光
 * 2. 需要绑定一下RecyclerView，没有绑定时生命周期不会触发曝光处理
 */
class ImpressionManager(val fragment: Fragment): LifecycleEventObserver {
    private val tag = "ImpressionManager"
    private val items = mutableSetOf<ImpressionItem>()
    private var recyclerView: RecyclerView? = null
    private var paused = false

    init {
        fragment.lifecycle.addObserver(this)

    }

    /**
     * Resuming only clears the paused flag; items become visible again through the checkImpression
     * calls that follow in resumeImpressions.
     */
    private fun notifyItemsVisibility() {
        items.forEach {
            it.setPaused(paused)
            if (paused) {
                it.changeVisibility(false)
            }
        }
    }

    fun addItem(impressionItem: ImpressionItem) {
        // A new item takes the current paused state before it joins the set, so an item added
        // while paused stays paused.
        impressionItem.setPaused(paused)
        items.add(impressionItem)
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_PAUSE) pauseImpressions()
        if (event == Lifecycle.Event.ON_RESUME && fragment.isVisible) resumeImpressions()
    }

    fun pauseImpressions() {
        Logger.log(tag) { "f:$fragment onPause" }
        recyclerView?.let {
            paused = true
            notifyItemsVisibility()
        }
    }

    fun resumeImpressions() {
        Logger.log(tag) { "f:$fragment onResume" }
        recyclerView?.let {
            paused = false
            notifyItemsVisibility()
            //恢复曝光的时候，让当前的子View再检查一次曝光
            with(it) {
                for (i in 0 until childCount) {
                    ImpressionTracker.fromView((getChildAt(i)))?.checkImpression()
                }
            }
        }
    }

    fun removeItem(impressionItem: ImpressionItem) {
        items.remove(impressionItem)
    }
}
