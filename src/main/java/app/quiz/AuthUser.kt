/*
 * Signed-in user record with login type, identity, token and a login timestamp defaulting to
 * construction time.
 */
package app.quiz

data class AuthUser(
    val type: AuthType,
    val userId: String,
    val nickname: String,
    val avatarUrl: String?,
    val region: String? = null,
    val regionFull: String? = null,
    val token: String,
    val loginAt: Long = System.currentTimeMillis()
)
