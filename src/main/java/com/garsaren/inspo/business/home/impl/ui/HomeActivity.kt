/*
 * Hosts the home fragment in the shared container activity, with a static start helper, an
 * immersive status bar, the common_none resource for both enter and exit animations, and the slide
 * transition flag set.
 */
package com.garsaren.inspo.business.home.impl.ui

import android.content.Context
import android.content.Intent
import com.garsaren.glow.common.ui.activity.ContainerActivity
import com.garsaren.inspo.business.home.impl.R
import unnamed.HomeFragment

class HomeActivity : ContainerActivity<HomeFragment>() {

    companion object Launcher {

        /**
         * Starts the screen with an intent that has no extras or flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    override fun createFragment(): HomeFragment {
        return HomeFragment()
    }

    override val isImmersiveStatusBar: Boolean = true

    override val enterAnim = R.anim.common_none

    override val exitAnim = R.anim.common_none

    override val hasSlideTransition = true
}
