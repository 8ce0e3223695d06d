/*
 * UserInfo holds a nullable uid, and userInfo itself may also be null.
 */
package unnamed

class UserInfo(val uid: String?)

/**
 * 用户登录状态与信息
 */
interface UserService {
    val isLoggedIn: Boolean
    val userInfo: UserInfo?

    /**
     * 用验证码登录
     */
    fun loginWithCode(code: String)
}
