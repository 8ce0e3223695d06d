/*
 * Empty BaseFragment subclasses; only the chat and setting screens expose newInstance factories.
 */
package unnamed

class HomeFragment : BaseFragment()

class ChatFragment : BaseFragment() {
    companion object {
        fun newInstance() = ChatFragment()
    }
}

class SettingFragment : BaseFragment() {
    companion object {
        fun newInstance() = SettingFragment()
    }
}

class SharePreviewFragment : BaseFragment()

class UserCenterFragment : BaseFragment()
