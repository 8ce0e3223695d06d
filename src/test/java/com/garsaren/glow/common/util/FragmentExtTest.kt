/*
 * Tests the Fragment, View and FragmentManager extensions: finding fragments from views, ids, tags
 * and pager positions, the activity safety checks, actions deferred to lifecycle points,
 * hidden-state propagation and action bar height. Each test instance gets a fresh activity from
 * controller, and show commits synchronously, so a fragment's view exists as soon as show returns.
 * Child fragments are nested through childFragmentManager, using the parent's generated root id as
 * their container.
 */
package com.garsaren.glow.common.util

import android.os.Bundle
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DimensionUtils

@RunWith(RobolectricTestRunner::class)
class FragmentExtTest {
    /**
     * Gives its root a generated id so child fragments can be added into it, and records each
     * onHiddenChanged value in order.
     */
    open class Page : Fragment() {
        val hidden = mutableListOf<Boolean>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId(); addView(View(context)) }

        override fun onHiddenChanged(hidden: Boolean) {
            this.hidden += hidden
        }
    }

    class Other : Fragment()

    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity get() = controller.get()

    private fun <T : Fragment> show(fragment: T, manager: FragmentManager = activity.supportFragmentManager, container: Int = android.R.id.content, tag: String? = null) =
        fragment.also { manager.beginTransaction().add(container, it, tag).commitNow() }

    @Test
    fun lookupsFromViewsAndManagers() {
        val page = show(Page())
        val inner = (page.requireView() as ViewGroup).getChildAt(0)
        // Both lookups, from a view inside the fragment's hierarchy, return that fragment; a view
        // attached to no fragment gives null.
        assertSame(page, inner.findFragment())
        assertSame(page, inner.getActiveFragment())
        assertNull(View(activity).getActiveFragment())

        val child = show(Page(), page.childFragmentManager, page.requireView().id, "child")
        assertSame(child, page.fragment<Page>(page.requireView().id))
        assertSame(child, page.fragment<Page>("child"))
        assertSame(child, page.childFragmentManager.fragment<Page>("child"))
        // A tag that matches a fragment of another type yields null rather than throwing.
        assertNull(page.fragment<Other>("child"))
    }

    @Test
    fun safetyChecksAndFinishing() {
        val page = show(Page())
        assertTrue(page.isSafeForUI)
        assertSame(activity, page.securityActivity)
        // Once the activity is finishing, isSafeForUI turns false and securityActivity returns
        // null.
        page.finishActivity()
        assertTrue(activity.isFinishing)
        assertFalse(page.isSafeForUI)
        assertNull(page.securityActivity)
    }

    @Test
    fun resumedToRunsNowOrOnceAtTheNextResume() {
        val page = show(Page())
        val runs = mutableListOf<String>()
        page.resumedTo { runs += "now" }
        controller.pause()
        page.resumedTo { runs += "later" }
        // The block queued while paused runs at the next resume only; the second resume runs
        // nothing more.
        controller.resume().pause().resume()
        assertEquals(listOf("now", "later"), runs)
    }

    @Test
    fun setFragmentVisibleReachesVisibleChildrenOnly() {
        val page = show(Page())
        val visible = show(Page(), page.childFragmentManager, page.requireView().id)
        val hiddenChild = show(Page(), page.childFragmentManager, page.requireView().id)
        // Hiding records true on the child; the list is cleared so only calls made by
        // setFragmentVisible are checked.
        page.childFragmentManager.beginTransaction().hide(hiddenChild).commitNow()
        hiddenChild.hidden.clear()
        // false reaches the page and its visible child as hidden = true; a child that is already
        // hidden is skipped.
        page.setFragmentVisible(false)
        assertEquals(listOf(true), page.hidden)
        assertEquals(listOf(true), visible.hidden)
        assertEquals(emptyList<Boolean>(), hiddenChild.hidden)
    }

    @Test
    fun whenViewCreatedAndWhenAnyFragmentAttach() {
        val page = Page()
        var owner: LifecycleOwner? = null
        // Registered before the fragment is shown, it still receives that view's lifecycle owner
        // once the view is created.
        page.whenViewCreated { owner = it }
        val attached = mutableListOf<String>()
        val manager = activity.supportFragmentManager
        // Registered before any attach, it runs for the first attach only, not again for Other;
        // registered after an attach, it runs immediately.
        manager.whenAnyFragmentAttach { attached += "first" }
        show(page)
        show(Other())
        assertSame(page.viewLifecycleOwner, owner)
        manager.whenAnyFragmentAttach { attached += "now" }
        assertEquals(listOf("first", "now"), attached)
    }

    @Test
    fun pagerItemIdsAndActionBarHeight() {
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        pager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 2
            override fun getItem(position: Int): Fragment = Page()
            // Ids of 5 and 15 differ from the positions, so the tag check proves the item id is
            // used: position 1 gives 1 × 10 + 5 = 15.
            override fun getItemId(position: Int) = position * 10L + 5
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("android:switcher:${pager.id}:15", pager.tag(1))
        val second = pager.fragment<Page>(activity.supportFragmentManager, 1)!!
        assertEquals(15L, second.itemIdInPagerAdapter)

        val size = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.actionBarSize, it, true) }
        // An attached fragment reads actionBarSize from its activity's theme; a fragment not
        // attached falls back to 44dp.
        assertEquals(TypedValue.complexToDimensionPixelSize(size.data, activity.resources.displayMetrics), second.actionBarHeight())
        assertEquals(DimensionUtils.dpToPx(44f), Page().actionBarHeight())
    }
}
