/*
 * The two kinds of account: WeChat sign-in or guest.
 */
package app.quiz

enum class AuthType {
    WECHAT,
    GUEST,
}
