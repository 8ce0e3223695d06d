// Stand-in for the sign-in service (not rebuilt): any code signs in on this device as a new user
// with a new uid; nothing is sent anywhere.
package unnamed

import java.util.UUID

class LocalUserService : UserService {
    override var userInfo: UserInfo? = null
        private set

    override val isLoggedIn: Boolean
        get() = userInfo != null

    override fun loginWithCode(code: String) {
        userInfo = UserInfo(UUID.randomUUID().toString())
    }
}
