/*
 * Tests app startup under Robolectric: the Application's service registration, the splash
 * activity's privacy dialog, and HomeActivity's immersive, animation-free screen. The splash test
 * checks the consent flags in the SharedPreferences file named "mmkv" and the intent the splash
 * started. Its steps depend on order: the third splash relies on the flags that agreeing wrote
 * earlier in the same test.
 */
package com.garsaren.inspo.app

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.garsaren.glow.common.util.AppFrontBackHelper
import com.garsaren.glow.scaffold.InspoApplication
import com.garsaren.inspo.business.home.impl.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import unnamed.AdManager
import unnamed.HomeFragment
import unnamed.ServiceLocator
import unnamed.StartupTracker
import unnamed.UserService

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as InspoApplication

    private fun startSplash() = Robolectric.buildActivity(MainSplashActivity::class.java).setup().get()

    /**
     * Finds a button in the dialog fragment tagged "PrivacyDialog"; null when that dialog is not
     * showing or has been dismissed.
     */
    private fun FragmentActivity.privacyButton(id: Int): Button? =
        supportFragmentManager.findFragmentByTag("PrivacyDialog")?.view?.findViewById(id)

    @Test
    fun applicationStartRegistersTheServices() {
        // Each service type must already be registered: the test passes only if every lookup
        // returns without throwing.
        listOf(UserService::class.java, AdManager::class.java, StartupTracker::class.java).forEach { ServiceLocator.get(it) }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertSame(activity, AppFrontBackHelper.getCurrentActivity())
        // Before anyone logs in the user id is an empty string, and the channel is "official".
        assertEquals("", app.getUserId())
        assertEquals("official", app.getChannel())
        assertTrue(app.isInitialized())
    }

    @Test
    fun splashAsksForConsentUntilAgreedThenGoesHome() {
        val declined = startSplash()
        declined.privacyButton(R.id.mainPrivacyDisagree)!!.performClick()
        assertTrue(declined.isFinishing)

        val agreed = startSplash()
        agreed.privacyButton(R.id.mainPrivacyAgree)!!.performClick()
        // Idling runs the dismissal and the start of the next screen, which the click posts rather
        // than doing at once.
        ShadowLooper.idleMainLooper()
        assertNull(agreed.privacyButton(R.id.mainPrivacyAgree))
        val prefs = app.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
        // Agreeing stops the dialog from showing again and marks the app as launched.
        assertFalse(prefs.getBoolean("START_PRIVACY_DIALOG", true))
        assertTrue(prefs.getBoolean("APP_LAUNCHED", false))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(agreed.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("StartupTracker").isNotEmpty())

        // The flags persist within the test, so a new splash skips the dialog and starts
        // HomeActivity directly.
        val later = startSplash()
        ShadowLooper.idleMainLooper()
        assertNull(later.privacyButton(R.id.mainPrivacyAgree))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeIsImmersiveWithoutAnimation() {
        HomeActivity.start(Robolectric.setupActivity(Activity::class.java))
        // HomeActivity is built from the exact intent its start helper recorded, so any extras it
        // set are included.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(home.currentFragment is HomeFragment)
        assertEquals(Color.TRANSPARENT, home.window.statusBarColor)
        assertEquals(R.anim.common_none, shadowOf(home).pendingTransitionEnterAnimationResourceId)
        home.finish()
        assertEquals(R.anim.common_none, shadowOf(home).pendingTransitionExitAnimationResourceId)
    }
}
