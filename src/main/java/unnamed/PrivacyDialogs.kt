/*
 * show builds a non-cancelable dialog fragment, hands it the two callbacks and adds it under the
 * PrivacyDialog tag. The fragment inflates its layout, wiring agree to onAgree with the dialog
 * itself and disagree to onDisagree; it never dismisses itself, so closing is left to the
 * callbacks.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garsaren.inspo.app.R

/**
 * 隐私协议弹窗，必须选择同意或不同意
 */
class PrivacyDialogs {

    fun show(fragmentManager: FragmentManager, onAgree: (DialogFragment) -> Unit, onDisagree: () -> Unit) {
        PrivacyDialogFragment().apply {
            this.onAgree = onAgree
            this.onDisagree = onDisagree
            isCancelable = false
        }.show(fragmentManager, "PrivacyDialog")
    }

    class PrivacyDialogFragment : DialogFragment() {
        /**
         * Held only in memory, not in arguments; when the system recreates the fragment both start
         * null and the buttons then do nothing.
         */
        var onAgree: ((DialogFragment) -> Unit)? = null
        var onDisagree: (() -> Unit)? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.main_privacy_dialog, container, false)
            ViewCompat.requireViewById<Button>(view, R.id.mainPrivacyAgree).setOnClickListener { onAgree?.invoke(this) }
            ViewCompat.requireViewById<Button>(view, R.id.mainPrivacyDisagree).setOnClickListener { onDisagree?.invoke() }
            return view
        }
    }

    companion object {
        val instance = PrivacyDialogs()
    }
}
