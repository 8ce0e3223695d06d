/*
 * Opens the login screen as a sheet: start passes the caller's source code through an intent extra
 * and plays a bottom-in animation, and createFragment reads that extra to build the login
 * fragment. Finishing plays the matching bottom-out animation.
 */
package com.garsaren.inspo.business.user.impl.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garsaren.glow.common.ui.activity.ContainerActivity
import com.garsaren.inspo.business.user.impl.R
import unnamed.BaseLoginFragment
import unnamed.LoginFragment

class LoginActivity : ContainerActivity<BaseLoginFragment>() {

    companion object Launcher {

        /**
         * The same key is written by start and read by createFragment, so both must change
         * together or the source falls back to 0.
         */
        private const val loginSourceExtra = "enter_login_source"

        fun start(context: Context, source: Int) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra(loginSourceExtra, source)
            })
            // overridePendingTransition is an Activity method, so a launch from any other Context
            // gets no custom animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.common_bottom_in, R.anim.common_none)
            }
        }
    }

    override fun createFragment(): LoginFragment {
        // Returning the LoginFragment subtype still satisfies the BaseLoginFragment type of the
        // container.
        return LoginFragment.newInstance(intent.getIntExtra(loginSourceExtra, 0))
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this pair of animations is the one used for the close.
        overridePendingTransition(R.anim.common_none, R.anim.common_bottom_out)
    }

    override val isImmersiveStatusBar: Boolean = true
}
