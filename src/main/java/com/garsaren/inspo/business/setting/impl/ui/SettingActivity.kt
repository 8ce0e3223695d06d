/*
 * Hosts the settings fragment in the shared container activity, with an immersive status bar and
 * the slide transition flag set.
 */
package com.garsaren.inspo.business.setting.impl.ui

import android.content.Context
import android.content.Intent
import com.garsaren.glow.common.ui.activity.ContainerActivity
import unnamed.SettingFragment

class SettingActivity : ContainerActivity<SettingFragment>() {

    companion object Launcher {

        /**
         * Starts the screen with an intent that has no extras or flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun createFragment(): SettingFragment {
        return SettingFragment.newInstance()
    }

    override val isImmersiveStatusBar: Boolean = true

    override val hasSlideTransition: Boolean = true
}
