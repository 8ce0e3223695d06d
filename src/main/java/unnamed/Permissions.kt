/*
 * PermissionHelper keeps a map from request codes to the requested permissions and a result
 * callback. request reports success at once when nothing is missing; otherwise it stores an entry
 * under a fresh code and asks the system, optionally after a non-cancelable dialog listing what is
 * missing. handlePermissionsResult, fed the system result, removes the entry and splits it into
 * granted and denied, which requestPermission and requestPermissions adapt to their own callbacks.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garsaren.glow.common.ui.activity.BaseActivity

/**
 * Supplies the BaseActivity that permissions are checked against and requested from.
 */
interface ActivityHost {
    fun hostActivity(): BaseActivity
}

/**
 * 申请结果：已授予与被拒绝的权限
 */
interface PermissionResultListener {
    fun onResult(granted: List<String>, denied: List<String>)
}

/**
 * Mirrors PermissionHelper's public methods, with the host activity coming from ActivityHost.
 */
interface PermissionRequester : ActivityHost {
    fun requestPermission(
        requestContext: PermissionRequester,
        permission: String,
        needShowDescriptionDialog: Boolean,
        rejectedRunnable: ((Boolean) -> Unit)?,
        grantedRunnable: () -> Unit,
    )

    fun checkPermissionState(context: Context, permission: String): Int

    fun requestPermissions(
        requestContext: PermissionRequester,
        permissions: Array<String>,
        needShowDescriptionDialog: Boolean,
        resultListenerAsync: PermissionResultListener
    )

    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, activity: Activity)
}

/**
 * 向系统申请权限，结果经 handlePermissionsResult 回到对应的申请
 */
class PermissionHelper {
    /**
     * An entry stays until its result arrives; removal on delivery means a repeated or unknown
     * code is ignored.
     */
    private val pending = HashMap<Int, Pair<Array<String>, (Activity, List<String>, List<String>) -> Unit>>()
    private var nextRequestCode = 1

    fun requestPermission(
        requestContext: PermissionRequester,
        permission: String,
        needShowDescriptionDialog: Boolean,
        rejectedRunnable: ((Boolean) -> Unit)?,
        grantedRunnable: () -> Unit,
    ) {
        request(requestContext, arrayOf(permission), needShowDescriptionDialog) { activity, _, denied ->
            if (denied.isEmpty()) {
                grantedRunnable()
            } else {
                // 系统不再弹出申请时为 true
                rejectedRunnable?.invoke(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            }
        }
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for the permission in the given context.
     */
    fun checkPermissionState(context: Context, permission: String): Int {
        return ContextCompat.checkSelfPermission(context, permission)
    }

    fun requestPermissions(
        requestContext: PermissionRequester,
        permissions: Array<String>,
        needShowDescriptionDialog: Boolean,
        resultListenerAsync: PermissionResultListener
    ) {
        request(requestContext, permissions, needShowDescriptionDialog) { _, granted, denied ->
            resultListenerAsync.onResult(granted, denied)
        }
    }

    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, activity: Activity) {
        val (requested, onResult) = pending.remove(requestCode) ?: return
        // Matches results to permissions by index: for [CAMERA, RECORD_AUDIO] with [GRANTED,
        // DENIED], granted is [CAMERA] and denied [RECORD_AUDIO]; a missing result counts as not
        // granted.
        val granted = permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED }
        // 被中断的申请返回空结果，未授予的都算拒绝
        onResult(activity, granted, requested.filter { it !in granted })
    }

    private fun request(
        requestContext: PermissionRequester,
        permissions: Array<String>,
        needShowDescriptionDialog: Boolean,
        onResult: (Activity, List<String>, List<String>) -> Unit
    ) {
        val activity = requestContext.hostActivity()
        // Only the missing ones are shown in the dialog, but the system request below still asks
        // for every permission.
        val missing = permissions.filter { checkPermissionState(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            // Nothing missing: the callback runs synchronously, before request returns, with all
            // permissions granted and none denied, and no request code is used.
            onResult(activity, permissions.toList(), emptyList())
            return
        }
        // Increments after reading, so the first request uses code 1.
        val requestCode = nextRequestCode++
        pending[requestCode] = permissions to onResult
        // With the dialog, the system request waits for the OK button, and back or outside taps
        // cannot dismiss it.
        if (needShowDescriptionDialog) {
            AlertDialog.Builder(activity)
                .setMessage(missing.joinToString("\n"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> ActivityCompat.requestPermissions(activity, permissions, requestCode) }
                .show()
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
