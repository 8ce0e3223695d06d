/*
 * Hosts the user center fragment in the shared container activity, with an immersive status bar,
 * the slide transition flag set, and slide-left resources for its enter and exit animations.
 */
package com.garsaren.inspo.business.user.impl.center

import android.content.Context
import android.content.Intent
import com.garsaren.glow.common.ui.activity.ContainerActivity
import com.garsaren.inspo.business.user.impl.R
import unnamed.UserCenterFragment

class UserCenterActivity : ContainerActivity<UserCenterFragment>() {

    companion object Launcher {

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, UserCenterActivity::class.java))
        }
    }

    override fun createFragment(): UserCenterFragment {
        return UserCenterFragment()
    }

    /**
     * Only delegates to the base finish and adds no closing animation of its own.
     */
    override fun finish() {
        super.finish()
    }

    override val isImmersiveStatusBar: Boolean = true

    /**
     * Unlike the home screen, which uses common_none for both, this screen gives the slide-left
     * resources.
     */
    override val enterAnim = R.anim.common_slide_enter_left

    override val exitAnim = R.anim.common_slide_exit_left

    override val hasSlideTransition: Boolean = true
}
