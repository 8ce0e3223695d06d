/*
 * Robolectric tests of BaseActivity: no pending transition for an activity without slide
 * animation, EventBus registration tied to the activity when eventBusEnabled is set, and
 * permission requests routed through onRequestPermissionsResult with refusal, description-dialog,
 * grant and mixed outcomes.
 */
package com.garsaren.glow.common.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.garsaren.inspo.business.chat.impl.ui.list.ChatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PermissionResultListener

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    class BusActivity : BaseActivity() {
        /**
         * Opts in to EventBus; on receives any String event, the kind AppEvents posts.
         */
        override val eventBusEnabled = true
        val events = mutableListOf<String>()

        @Subscribe
        fun on(name: String) {
            events += name
        }
    }

    private val camera = Manifest.permission.CAMERA
    private val audio = Manifest.permission.RECORD_AUDIO

    @Test
    fun withoutSlideTransitionNoAnimationIsSet() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        chat.finish()
        // -1 means no pending transition was recorded when the activity finished.
        assertEquals(-1, shadowOf(chat).pendingTransitionEnterAnimationResourceId)
        assertEquals(-1, shadowOf(chat).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun eventBusRegistrationFollowsTheActivity() {
        val controller = Robolectric.buildActivity(BusActivity::class.java).setup()
        // Default subscribers run on the posting thread, so events holds the value as soon as post
        // returns.
        EventBus.getDefault().post("hello")
        assertEquals(listOf("hello"), controller.get().events)
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(controller.get()))
    }

    /** A new activity for each request: Android answers a second request on one activity with an empty result. */
    private fun activity() = Robolectric.buildActivity(BusActivity::class.java).setup().get()

    private fun BusActivity.answer(vararg results: Int) {
        // Replays the last system request with the given results, in the order of its permissions.
        val request = shadowOf(this).lastRequestedPermission
        // Feeds the result back as the platform would, with the request code stored for the
        // pending request.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }

    @Test
    fun permissionRequestsReportGrantAndRefusal() {
        val results = mutableListOf<String>()
        val rejected: (Boolean) -> Unit = { results += "rejected:$it" }
        activity().apply {
            // Robolectric denies permissions until they are granted through the shadow
            // application.
            assertEquals(PackageManager.PERMISSION_DENIED, checkPermissionState(this, camera))
            requestPermission(this, camera, false, rejected) { results += "granted" }
            assertEquals(listOf(camera), shadowOf(this).lastRequestedPermission.requestedPermissions.toList())
            // Rationale is still false here, so the rejected callback gets true.
            answer(PackageManager.PERMISSION_DENIED)
        }
        // With rationale now true, the next refusal reports false.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(camera, true)
        activity().apply {
            requestPermission(this, camera, false, rejected) { results += "granted" }
            answer(PackageManager.PERMISSION_DENIED)
        }
        assertEquals(listOf("rejected:true", "rejected:false"), results)

        // the description dialog comes before the system request
        activity().apply {
            requestPermission(this, audio, true, rejected) { results += "granted" }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(null, shadowOf(this).lastRequestedPermission)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Drains the main looper so the dialog's queued click handling runs before answer
            // reads the request.
            shadowOf(Looper.getMainLooper()).idle()
            answer(PackageManager.PERMISSION_GRANTED)
        }
        assertEquals("granted", results.last())

        // Camera is now granted, so only audio is missing; without the dialog, the system request
        // still carries both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera)
        var lists: Pair<List<String>, List<String>>? = null
        activity().apply {
            assertEquals(PackageManager.PERMISSION_GRANTED, checkPermissionState(this, camera))
            requestPermissions(this, arrayOf(camera, audio), false, object : PermissionResultListener {
                override fun onResult(granted: List<String>, denied: List<String>) {
                    lists = granted to denied
                }
            })
            // Results follow the requested order, camera then audio, giving camera granted and
            // audio denied.
            answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        }
        assertEquals(listOf(camera) to listOf(audio), lists)
    }
}
