/*
 * Shows the captcha input and focuses it once the view exists; when the code is complete it hides
 * the keyboard, logs in through the registered UserService and calls finishActivity. newInstance
 * stores the source under the source key in the arguments.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import com.garsaren.glow.common.util.finishActivity
import com.garsaren.inspo.business.user.impl.R
import com.garsaren.inspo.business.user.impl.widget.InputCaptchaView

open class BaseLoginFragment : BaseFragment()

/**
 * 验证码登录：输满六位后登录并关闭登录页
 */
class LoginFragment : BaseLoginFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the inflated layout lacks loginCaptchaView.
        val captchaView = ViewCompat.requireViewById<InputCaptchaView>(view, R.id.loginCaptchaView)
        captchaView.setInputFinishCallback { code ->
            captchaView.clearFocusAndHideKeyboard()
            // Throws IllegalStateException when no UserService is registered, as
            // AppInitializer.init does.
            ServiceLocator.get(UserService::class.java).loginWithCode(code)
            // Runs straight after loginWithCode returns; the login call gives back no result to
            // wait on.
            finishActivity()
        }
        captchaView.requestInputFocus()
    }

    companion object {
        private const val SOURCE_KEY = "source"

        fun newInstance(source: Int): LoginFragment {
            return LoginFragment().apply { arguments = bundleOf(SOURCE_KEY to source) }
        }
    }
}
