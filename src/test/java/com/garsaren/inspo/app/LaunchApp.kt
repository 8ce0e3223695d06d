/*
 * Follows the chain of started activities from the launcher onward: each pass builds the activity
 * named by the current intent, runs the looper, clicks agree if the privacy dialog is showing,
 * then takes the activity's next started intent as the next one. The loop ends when an activity
 * starts nothing. It prints each screen and makes no assertions, so it fails only if something
 * throws.
 */
package com.garsaren.inspo.app

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app on its host as Android does: the launcher activity from the manifest's
 * MAIN/LAUNCHER intent; agrees to the privacy dialog as a user would and prints each screen.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The cast throws ClassCastException if the Application does not implement AppEnvironment.
        println("app: ${app.javaClass.name}, channel ${(app as unnamed.AppEnvironment).getChannel()}")
        // A package with no launcher activity gives null here, and then the loop never runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: ${type.simpleName}")
            ShadowLooper.idleMainLooper()
            val agree = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("PrivacyDialog")
                ?.view?.findViewById<Button>(R.id.mainPrivacyAgree)
            if (agree != null) {
                println("privacy dialog: ${agree.text}")
                agree.performClick()
                ShadowLooper.idleMainLooper()
            }
            // Takes the recorded start and removes it from the record; null means nothing was
            // started and ends the loop.
            intent = shadowOf(activity).nextStartedActivity
            println("  finishing: ${activity.isFinishing}")
        }
    }
}
