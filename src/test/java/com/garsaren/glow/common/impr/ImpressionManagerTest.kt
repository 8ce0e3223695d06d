/*
 * Robolectric test driving ImpressionManager through the host activity's pause and resume, with
 * three 100-pixel rows whose trackers the manager holds and whose impressions are counted by
 * position. It expects nothing before setRecyclerView, one report per row after the first cycle,
 * none from resumeImpressions or from checks while paused, and a fresh report on resume only for
 * rows still managed.
 */
package com.garsaren.glow.common.impr

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garsaren.glow.common.impr.view.ImpressionConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ImpressionTracker

@RunWith(RobolectricTestRunner::class)
class ImpressionManagerTest {

    /** A list screen that tracks impressions of its three rows. */
    class ListFragment : Fragment() {
        val manager = ImpressionManager(this)
        val impressions = IntArray(3)
        val trackers = ArrayList<ImpressionTracker>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun getItemCount() = 3
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(ImpressionConstraintLayout(parent.context).apply {
                            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                        }) {}

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        (holder.itemView as ImpressionConstraintLayout).setImpressionListener { impressions[position]++ }
                        // trackers[i] matches position i only while each row binds once and in
                        // order, as the assertions below assume.
                        trackers += ImpressionTracker(holder.itemView).also { manager.addItem(it) }
                    }
                }
            }
        }
    }

    @Test
    fun impressionsFollowTheFragmentsPauseAndResume() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = ListFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs pending main-looper work so the RecyclerView lays out and binds its rows.
        shadowOf(Looper.getMainLooper()).idle()

        // not bound to its RecyclerView yet: pausing changes nothing
        controller.pause().resume()
        assertEquals(listOf(0, 0, 0), fragment.impressions.toList())

        fragment.manager.setRecyclerView(fragment.view as RecyclerView)
        // Row 2 still reaches 1 in the next assertion despite this removal; it differs from rows 0
        // and 1 only after the later pause.
        fragment.manager.removeItem(fragment.trackers[2])
        controller.pause().resume()
        assertEquals(listOf(1, 1, 1), fragment.impressions.toList())
        // No count changes: trackers already marked visible fire only on a change from not
        // visible.
        fragment.manager.resumeImpressions()
        assertEquals(listOf(1, 1, 1), fragment.impressions.toList())

        controller.pause()
        // Added while paused and wrapping the RecyclerView, which is not an ImpressionView, so it
        // can never count anything itself.
        val late = ImpressionTracker(fragment.view as RecyclerView).also { fragment.manager.addItem(it) }
        (fragment.view as RecyclerView).getChildAt(0).let { ImpressionTracker.fromView(it)!!.checkImpression() }
        late.checkImpression()
        assertEquals(listOf(1, 1, 1), fragment.impressions.toList())
        // Rows 0 and 1 go from 1 to 2, so the pause must have cleared their visible state for a
        // new transition.
        controller.resume()
        // the removed row was left alone: still counted as on screen, so no new impression
        assertEquals(listOf(2, 2, 1), fragment.impressions.toList())
    }
}
