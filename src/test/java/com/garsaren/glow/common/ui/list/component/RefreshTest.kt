/*
 * Robolectric tests that attach RefreshFragment subclasses to a plain AppCompatActivity and check
 * how the fragment wires its SmartRefreshLayout to a ListViewModel. They cover the loading header
 * and footer it installs, the refresh and loadMore calls those trigger, load states ending a
 * refresh or load, and hasMore switching load-more on and off. Every test builds its fragment
 * through show, which commits synchronously and then runs the main looper. After each layout
 * action the tests call idle, because the layout's state changes and the fragment's reactions only
 * complete as posted work. CountingViewModel replaces real loading with counters, so assertions
 * are about how often the layout reached the view model.
 */
package com.garsaren.glow.common.ui.list.component

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garsaren.glow.common.util.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DimensionUtils
import unnamed.ListViewModel
import unnamed.RefreshFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RefreshTest {

    /**
     * Counts calls instead of loading anything, and ignores showLoading, so tests can assert
     * exactly how many refresh and load-more requests the layout made.
     */
    class CountingViewModel : ListViewModel() {
        /**
         * Both LiveData are plain mutable values that the tests set directly, to drive whatever
         * observers the fragment attaches to them.
         */
        override val state = MutableLiveData<LoadState?>()
        override val hasMore = MutableLiveData<Boolean>()
        var refreshes = 0
        var loads = 0
        override fun refresh(showLoading: Boolean) {
            refreshes++
        }

        override fun loadMore() {
            loads++
        }
    }

    /** A list screen as an app would write it: a SmartRefreshLayout, with or without its id. */
    open class ListFragment(private val withId: Boolean = true) : RefreshFragment() {
        /**
         * Each fragment instance creates its own view model, so both counters start at zero in
         * every test.
         */
        override val viewModel = CountingViewModel()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return FrameLayout(inflater.context).apply {
                addView(SmartRefreshLayout(context).apply {
                    // With withId false the layout lacks the id the fragment looks for; the last
                    // test shows that no LoadingHeaderWrapper is then installed and a refresh
                    // never reaches the view model.
                    if (withId) id = R.id.smartRefreshLyt
                    addView(View(context))
                })
            }
        }

        /**
         * Finds the layout by position, as the root's first child, rather than by id, so it works
         * in both withId modes; requireView throws if the view has not been created.
         */
        val layout get() = (requireView() as ViewGroup).getChildAt(0) as SmartRefreshLayout
    }

    /**
     * Turns off both sides at once: a null header and load-more disabled, which makes autoRefresh
     * and autoLoadMore both return false.
     */
    class NoHeaderFragment : ListFragment() {
        override fun getHeaderView(): View? = null
        override fun isLoadMoreEnabled() = false
    }

    private fun <T : ListFragment> show(fragment: T): T {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        // commitNow attaches the fragment and creates its view before returning; the following
        // idle then runs work that was posted during view creation.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    /**
     * Moves the main looper's clock forward three seconds and runs everything due by then, enough
     * for the layout's timed state changes in these tests.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun viewCreationAddsLoadingHeaderAndFooterThatCallTheViewModel() {
        val fragment = show(ListFragment())
        val header = fragment.layout.refreshHeader as LoadingHeaderWrapper
        assertTrue(fragment.layout.refreshFooter is LoadingFooterWrapper)
        // The header view's top padding is expected to be 16dp converted to pixels.
        assertEquals(DimensionUtils.dpToPx(16f), header.view.paddingTop)

        // autoRefresh returns true only when a refresh can start; after idle the layout is
        // refreshing and has called refresh on the view model once.
        assertTrue(fragment.layout.autoRefresh())
        idle()
        assertEquals(1, fragment.viewModel.refreshes)
        // REFRESH_SUCCESS ends the refresh; while the layout is still refreshing, the following
        // autoLoadMore could not start.
        fragment.viewModel.state.value = ListViewModel.LoadState.REFRESH_SUCCESS
        idle()
        assertTrue(fragment.layout.autoLoadMore())
        idle()
        assertEquals(1, fragment.viewModel.loads)
    }

    @Test
    fun aViewRecreatedFromTheBackStackGetsItsOwnHeaderAndFooter() {
        val fragment = show(ListFragment())
        val oldHeader = (fragment.layout.refreshHeader as LoadingHeaderWrapper).view
        val manager = fragment.parentFragmentManager
        // Replacing the fragment and adding the transaction to the back stack destroys its view
        // but keeps the instance; popping back runs onCreateView again, which builds a new layout.
        manager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        manager.executePendingTransactions()
        manager.popBackStackImmediate()
        idle()
        val header = (fragment.layout.refreshHeader as LoadingHeaderWrapper).view
        // The recreated layout must get a new header, parented to itself, rather than the header
        // still held by the destroyed layout.
        assertNotSame(oldHeader, header)
        assertSame(fragment.layout, header.parent)
        assertSame(fragment.layout, (fragment.layout.refreshFooter as LoadingFooterWrapper).view.parent)
    }

    @Test
    fun loadStatesFinishRefreshAndLoadAndHasMoreSwitchesLoadMore() {
        val fragment = show(ListFragment())
        val layout = fragment.layout
        layout.autoRefresh()
        idle()
        // A null state is ignored: the layout keeps refreshing until a real state arrives.
        fragment.viewModel.state.value = null
        idle()
        assertTrue(layout.isRefreshing)
        fragment.viewModel.state.value = ListViewModel.LoadState.REFRESH_FAILED
        idle()
        assertFalse(layout.isRefreshing)

        layout.autoLoadMore()
        idle()
        assertTrue(layout.isLoading)
        fragment.viewModel.state.value = ListViewModel.LoadState.LOAD_MORE_FAILED
        idle()
        assertFalse(layout.isLoading)

        // LiveData's setValue reaches active observers synchronously, so autoLoadMore sees the new
        // hasMore without an idle.
        fragment.viewModel.hasMore.value = false
        assertFalse(layout.autoLoadMore())
        fragment.viewModel.hasMore.value = true
        assertTrue(layout.autoLoadMore())
    }

    @Test
    fun headerAndFooterTextFollowTheRefreshStates() {
        val fragment = show(ListFragment())
        val layout = fragment.layout
        val header = layout.refreshHeader as LoadingHeaderWrapper
        val footer = layout.refreshFooter as LoadingFooterWrapper
        val headerText = header.view.findViewById<TextView>(R.id.commonLoadingTv)!!
        val footerText = footer.view.findViewById<TextView>(R.id.commonLoadingTv)!!
        // Each entry pairs the new state handed to onStateChanged with the label it must produce;
        // the old state is always None, so only the new one decides the text. RefreshFinish and
        // None share one label.
        val texts = mapOf(
            RefreshState.PullDownToRefresh to "Release to refresh",
            RefreshState.Refreshing to "Refreshing…",
            RefreshState.RefreshFinish to "Refreshed",
            RefreshState.None to "Refreshed",
        )
        texts.forEach { (state, text) ->
            header.onStateChanged(layout, RefreshState.None, state)
            assertEquals(text, headerText.text.toString())
        }
        // In the footer, LoadFinish keeps the loading label instead of switching to a finished
        // one.
        listOf(
            RefreshState.ReleaseToLoad to "Release to load more",
            RefreshState.Loading to "Loading…",
            RefreshState.LoadFinish to "Loading…",
        ).forEach { (state, text) ->
            footer.onStateChanged(layout, RefreshState.None, state)
            assertEquals(text, footerText.text.toString())
        }
    }

    @Test
    fun isRefreshingFindsTheLayoutAndMissingPartsTurnSidesOff() {
        // A fragment that was never shown has no view, and isRefreshing then returns false rather
        // than throwing.
        assertFalse(ListFragment().isRefreshing())
        val byId = show(ListFragment())
        byId.layout.autoRefresh()
        idle()
        assertTrue(byId.isRefreshing())

        val withoutId = show(ListFragment(withId = false))
        assertFalse(withoutId.layout.refreshHeader is LoadingHeaderWrapper)
        withoutId.layout.autoRefresh()
        idle()
        // Without the id, isRefreshing still reports true, so it does not depend on that id; but
        // the refresh count stays at zero because no listener was wired to the view model.
        assertTrue(withoutId.isRefreshing())
        assertEquals(0, withoutId.viewModel.refreshes)

        val noHeader = show(NoHeaderFragment())
        assertFalse(noHeader.layout.autoRefresh())
        assertFalse(noHeader.layout.autoLoadMore())
    }
}
