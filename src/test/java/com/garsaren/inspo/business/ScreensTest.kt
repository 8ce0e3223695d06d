/*
 * Opens each business screen as Android would: the screen's start helper is called from a plain
 * host activity, and the activity is then built from the intent Robolectric recorded. The tests
 * check the hosted fragment's type, status bar colour and transition animations, the web screen's
 * action bar and the EventBus event it posts, and the login captcha. opened takes the host's next
 * started intent, so each start call must be followed by one opened().
 */
package com.garsaren.inspo.business

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.view.children
import com.garsaren.glow.common.ui.activity.ContainerActivity
import com.garsaren.glow.scaffold.InspoApplication
import com.garsaren.inspo.business.chat.impl.ui.list.ChatActivity
import com.garsaren.inspo.business.setting.impl.ui.SettingActivity
import com.garsaren.inspo.business.share.impl.ui.SharePreviewActivity
import com.garsaren.inspo.business.user.impl.R
import com.garsaren.inspo.business.user.impl.center.UserCenterActivity
import com.garsaren.inspo.business.user.impl.ui.LoginActivity
import com.garsaren.inspo.business.user.impl.widget.InputCaptchaView
import com.garsaren.inspo.business.web.impl.ui.WebActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.ChatFragment
import unnamed.LoginFragment
import unnamed.SettingFragment
import unnamed.SharePreviewFragment
import unnamed.UserCenterFragment

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val host: Activity = Robolectric.setupActivity(Activity::class.java)

    /** Opens the activity that the last start asked for, as Android would. */
    private fun opened(intent: Intent = shadowOf(host).nextStartedActivity): ContainerActivity<*> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<ContainerActivity<*>>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * An EventBus subscriber that collects every String event posted while it is registered.
     */
    class Events {
        val names = mutableListOf<String>()

        @Subscribe
        fun on(name: String) {
            names += name
        }
    }

    @Test
    fun chatHostsItsFragment() {
        assertTrue(opened(Intent(host, ChatActivity::class.java)).currentFragment is ChatFragment)
    }

    @Test
    fun settingsAndSharePreviewAreImmersiveAndSlideIn() {
        SettingActivity.start(host)
        val settings = opened()
        assertTrue(settings.currentFragment is SettingFragment)
        assertEquals(Color.TRANSPARENT, settings.window.statusBarColor)
        assertEquals(R.anim.common_slide_enter_right, shadowOf(settings).pendingTransitionEnterAnimationResourceId)

        SharePreviewActivity.start(host)
        val share = opened()
        assertTrue(share.currentFragment is SharePreviewFragment)
        assertEquals(Color.TRANSPARENT, share.window.statusBarColor)
        assertEquals(R.anim.common_slide_enter_right, shadowOf(share).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun webPageLoadsTheUrlUnderItsTitleAndTellsWhenItCloses() {
        val events = Events().also { EventBus.getDefault().register(it) }
        WebActivity.start(host, "https://example.com/page", "Help")
        val web = opened()
        // The web fragment's root view is the WebView itself.
        val webView = web.currentFragment!!.view as WebView
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadedUrl)
        val bar = web.supportActionBar!!
        assertTrue(bar.isShowing)
        assertEquals("Help", bar.title)
        // The home-as-up flag must be set in the action bar's display options.
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.bg1_f4f5f9), web.window.statusBarColor)

        // Navigating up is handled like a back press; idling runs it.
        web.onSupportNavigateUp()
        ShadowLooper.idleMainLooper()
        assertTrue(web.isFinishing)
        // Robolectric's back press finishes without calling the activity's own finish()
        web.finish()
        // The exit event is posted once, from the activity's own finish().
        assertEquals(listOf("JUMP_TO_MAIN_FROM_WEB_EXIT"), events.names)
        EventBus.getDefault().unregister(events)

        val bare = opened(Intent(host, WebActivity::class.java))
        // Without a URL extra nothing is loaded into the WebView.
        assertNull(shadowOf(bare.currentFragment!!.view as WebView).lastLoadedUrl)
    }

    @Test
    fun loginSignsInWithSixDigitsThenCloses() {
        LoginActivity.start(host, 7)
        // The bottom-in animation is applied on the host that starts login, not on the login
        // activity.
        assertEquals(R.anim.common_bottom_in, shadowOf(host).pendingTransitionEnterAnimationResourceId)
        val login = opened()
        val fragment = login.currentFragment as LoginFragment
        assertEquals(7, fragment.requireArguments().getInt("source"))
        val captcha = fragment.requireView().findViewById<InputCaptchaView>(R.id.loginCaptchaView)!!
        val input = captcha.children.first { it is EditText } as EditText
        val boxes = (captcha.getChildAt(0) as LinearLayout).children.map { it as TextView }.toList()
        val app = RuntimeEnvironment.getApplication() as InspoApplication

        input.setText("123")
        // Deleting the "2" leaves "13"; each box shows one digit and the rest stay empty, and with
        // fewer than six digits no sign-in happens.
        input.text.delete(1, 2)
        assertEquals(listOf("1", "3", "", "", "", ""), boxes.map { it.text.toString() })
        assertEquals("", app.getUserId())
        assertFalse(login.isFinishing)

        // Six digits sign in straight away: the user id is set and the activity finishes with the
        // bottom-out animation.
        input.setText("123456")
        assertEquals("123456", boxes.joinToString("") { it.text })
        assertTrue(app.getUserId().isNotEmpty())
        assertTrue(login.isFinishing)
        assertEquals(R.anim.common_bottom_out, shadowOf(login).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun userCentreSlidesFromTheLeft() {
        UserCenterActivity.start(host)
        val centre = opened()
        assertTrue(centre.currentFragment is UserCenterFragment)
        assertEquals(R.anim.common_slide_enter_left, shadowOf(centre).pendingTransitionEnterAnimationResourceId)
        centre.finish()
        assertEquals(R.anim.common_slide_exit_left, shadowOf(centre).pendingTransitionExitAnimationResourceId)
    }
}
