/*
 * Splash screen that gates startup on a privacy consent dialog and then hands off to a splash ad.
 * onCreate starts StartupManager. Each onResume either shows the dialog or calls launchNextPage,
 * which marks the app launched and posts launchNextPageRunnable to the main handler. Agreeing in
 * the dialog runs the same launch path and stores false so the dialog is skipped afterwards.
 * Declining finishes the activity.
 */
package com.garsaren.inspo.app

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.garsaren.glow.common.ui.activity.BaseActivity
import com.garsaren.glow.common.util.safeDismiss
import unnamed.AdManager
import unnamed.AppConfig
import unnamed.AppLogger
import unnamed.DimensionUtils
import unnamed.MainHandler
import unnamed.MmkvPreference
import unnamed.PrivacyDialogs
import unnamed.ServiceLocator
import unnamed.StartupManager
import unnamed.StartupTracker
import unnamed.StatusBarHelper

/**
 * 启动页
 */
class MainSplashActivity : BaseActivity() {

    companion object {
        private const val LOG_TAG = "MainSplash"

        private const val PRIVACY_DIALOG_KEY = "START_PRIVACY_DIALOG"

        private val privacyDialogPref = MmkvPreference<Boolean>(PRIVACY_DIALOG_KEY, true)
        /**
         * Held in the companion, so every instance shares it. It starts as true and is set to
         * false only by the agree callback.
         */
        private var startPrivacyDialog by privacyDialogPref
    }

    private var privacyDialogShown = false

    private var adShown = false
    private var adLoading = false

    private var splashEnabled = false

    private fun showPrivacyDialogIfNeeded(act: Activity): Boolean {
        // The dialog is already on screen, for example when onResume runs again while it is open.
        // Returning true keeps onResume from launching past it.
        if (privacyDialogShown) {
            return true
        }
        if (startPrivacyDialog) {
            privacyDialogShown = true
            PrivacyDialogs.instance.show(supportFragmentManager, {
                // 点击同意
                launchNextPage()
                it.safeDismiss()
                startPrivacyDialog = false
                // Cleared so that later calls are decided by startPrivacyDialog alone, which is
                // now false, and onResume goes on to launchNextPage.
                privacyDialogShown = false
            }, {
                // 点击不同意
                act.finish()
            })
            return true
        }
        return false
    }

    private val launchNextPageRunnable: Runnable = Runnable {
        // Only on phones: if forEachActivity reaches any activity other than this one, the splash
        // finishes itself.
        if (!DimensionUtils.isTablet()) {
            // 已存在其他 activity 时结束启动页
            StatusBarHelper.forEachActivity { activity: Activity ->
                if (activity != this@MainSplashActivity) {
                    AppLogger.instance.debug(LOG_TAG) { "launchNextPage finish $activity" }
                    finish()
                    return@forEachActivity true
                }
                false
            }
        }

        // Any exception from the ad or tracker calls is caught and ignored, so the steps after the
        // failing call are skipped.
        try {
            // 显示开屏广告
            ServiceLocator.get(AdManager::class.java).showSplashAd(adContainer)
            // On tablets the phone check above is skipped, and the splash finishes right after
            // showSplashAd returns.
            if (DimensionUtils.isTablet()) {
                finish()
            }
            ServiceLocator.get(StartupTracker::class.java).reportStartup()
        } catch (e: Exception) {
        }
    }

    private fun launchNextPage() {
        AppLogger.instance.debug(LOG_TAG) { "launchNextPage" } // no i18n
        AppConfig.instance.markLaunched()
        if (StatusBarHelper.isActivityValid(this)) {
            val handler = MainHandler.get()
            // Drops a run already queued on this handler before posting, so two quick calls, such
            // as the agree callback and a resume, lead to one run.
            handler.removeCallbacks(launchNextPageRunnable)
            handler.post(launchNextPageRunnable)
        }
    }

    private fun markAdShown() {
        AppLogger.instance.debug(LOG_TAG) { "showSplashAd called" }
        adShown = true
        adLoading = false
    }

    override val isImmersiveStatusBar: Boolean = true

    override val enterAnim: Int = R.anim.common_none

    override val exitAnim: Int = R.anim.common_none

    override val hasSlideTransition: Boolean = true

    /**
     * Resolved on each read to the activity's content view. requireViewById throws if that view is
     * absent.
     */
    private val adContainer: ViewGroup
        get() = ActivityCompat.requireViewById(this, android.R.id.content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartupManager.instance.start()
    }

    override fun onResume() {
        super.onResume()
        if (!showPrivacyDialogIfNeeded(this)) {
            launchNextPage()
        }
    }
}
