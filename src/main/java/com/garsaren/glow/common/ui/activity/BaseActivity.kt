/*
 * Base activity whose subclasses turn features on by overriding flags: slide transitions on API 28
 * and above, an immersive status bar, EventBus registration, and a portrait lock for translucent
 * windows, all applied in onCreate. Permission requests and their results go to one
 * PermissionHelper per activity, and onRequestPermissionsResult forwards to
 * handlePermissionsResult.
 */
package com.garsaren.glow.common.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garsaren.glow.common.util.R
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityHost
import unnamed.PermissionHelper
import unnamed.PermissionRequester
import unnamed.PermissionResultListener
import unnamed.StatusBarHelper

abstract class BaseActivity : AppCompatActivity(), ActivityHost ,PermissionRequester{
    open val isImmersiveStatusBar: Boolean = false

    open val eventBusEnabled: Boolean = false

    open val hasSlideTransition: Boolean = false

    private val permissionHelper = PermissionHelper()

    /**
     * 跳转时的进入动画
     */
    open val enterAnim: Int = R.anim.common_slide_enter_right

    /**
     * 跳转时的离开动画
     */
    open val exitAnim: Int = R.anim.common_slide_exit_right

    /**
     * 页面标题，供子类重写
     */
    open val pageName: String = ""

    override fun finish() {
        super.finish()
        // overridePendingTransition takes effect when called right after finish(), so it follows
        // super.finish(); SDK_INT > O_MR1 means API 28 or higher.
        if (hasSlideTransition && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
            overridePendingTransition(R.anim.common_none, exitAnim)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is set before super.onCreate, pairing enterAnim for the new page
        // with common_none for the page underneath.
        if (hasSlideTransition && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
            overridePendingTransition(enterAnim, R.anim.common_none)
        super.onCreate(savedInstanceState);
        fixOrientationWhenTranslucentWindow();
        if (isImmersiveStatusBar) StatusBarHelper.setImmersiveStatusBar(this)
        // The isRegistered check stops a second register call from reaching EventBus, which throws
        // when the same subscriber is registered twice.
        if (eventBusEnabled && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering checks only whether the activity is registered, not eventBusEnabled, so a
        // registration made any other way is also released here.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Suppress("RedundantOverride")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionsResult(requestCode, permissions, grantResults,this)
    }

    /**
     * Android 8.0 特殊处理 忽略报错 Only fullscreen activities can request orientation
     * @param requestedOrientation Int
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Only on API 26 (O) is an IllegalStateException from the system swallowed, so the
        // orientation request is dropped instead of crashing; other versions call through
        // unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                super.setRequestedOrientation(requestedOrientation)
            } catch (e: IllegalStateException) {
            }
        } else
            super.setRequestedOrientation(requestedOrientation)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun Activity.fixOrientationWhenTranslucentWindow() {
        // This is called with the activity itself as receiver, so the portrait request goes
        // through the overridden setRequestedOrientation and its API 26 handling.
        if (StatusBarHelper.isTranslucent(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }
    override fun hostActivity(): BaseActivity{
        return this
    }

    override fun requestPermission(
        requestContext: PermissionRequester,
        permission: String,
        needShowDescriptionDialog: Boolean,
        rejectedRunnable: ((Boolean) -> Unit)?,
        grantedRunnable: () -> Unit,
    ){
        permissionHelper.requestPermission(requestContext,permission,needShowDescriptionDialog,rejectedRunnable,grantedRunnable)
    }

    override fun checkPermissionState(context: Context, permission: String): Int {
        return permissionHelper.checkPermissionState(context, permission)
    }

    override fun requestPermissions(
        requestContext: PermissionRequester,
        permissions: Array<String>,
        needShowDescriptionDialog: Boolean,
        resultListenerAsync: PermissionResultListener
    ) {
        permissionHelper.requestPermissions(requestContext,permissions,needShowDescriptionDialog,resultListenerAsync)
    }

    override fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray,activity: Activity) {
        permissionHelper.handlePermissionsResult(requestCode, permissions, grantResults,activity)
    }
}
