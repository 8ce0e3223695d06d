/*
 * Hosts the share preview fragment in the shared container activity, with an immersive status bar
 * and the slide transition flag set.
 */
package com.garsaren.inspo.business.share.impl.ui

import android.content.Context
import android.content.Intent
import com.garsaren.glow.common.ui.activity.ContainerActivity
import unnamed.SharePreviewFragment

class SharePreviewActivity : ContainerActivity<SharePreviewFragment>() {

    companion object Launcher {

        /**
         * Starts the screen with an intent that has no extras or flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SharePreviewActivity::class.java))
        }
    }

    override fun createFragment(): SharePreviewFragment {
        return SharePreviewFragment()
    }

    override val isImmersiveStatusBar: Boolean = true

    override val hasSlideTransition: Boolean = true
}
