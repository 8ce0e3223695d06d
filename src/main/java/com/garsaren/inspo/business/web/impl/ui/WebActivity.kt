/*
 * Shows a web page by hosting a WebFragment in a container screen with the toolbar and back
 * navigation enabled. start() packs the URL and title into one nested bundle under
 * "ARGUMENTS_KEY", and createFragment() reads that bundle back for WebFragment.newFragment. Each
 * finish() also emits an app event.
 */
package com.garsaren.inspo.business.web.impl.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.garsaren.glow.common.ui.activity.ContainerActivity
import com.garsaren.inspo.business.web.impl.R
import unnamed.AppEvents
import unnamed.StatusBarHelper
import unnamed.WebFragment

class WebActivity : ContainerActivity<WebFragment>() {
    override fun createFragment(): WebFragment {
        // This is null when the intent carries no "ARGUMENTS_KEY" extra, and it is passed on
        // unchecked.
        val params = intent.getBundleExtra("ARGUMENTS_KEY")
        return WebFragment.newFragment(params)
    }

    override val isToolbarVisible = true
    override val isBackEnabled = true

    override fun finish() {
        super.finish()
        // This runs on each call to finish(), after super.finish() has returned.
        AppEvents.emit(this, "JUMP_TO_MAIN_FROM_WEB_EXIT")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.update(this, true, getColor(R.color.bg1_f4f5f9))
    }

    companion object {
        /**
         * @param url 必填, 跳转路径
         * @param title 必填, 标题
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            val arguments = bundleOf(
                "URL_PARAM_KEY" to url,
                "TITLE_PARAM_KEY" to title
            )
            // The key must match the one read in createFragment(). The URL and title travel inside
            // this bundle, not as top-level extras.
            intent.putExtra("ARGUMENTS_KEY", arguments)
            context.startActivity(intent)
        }
    }
}
