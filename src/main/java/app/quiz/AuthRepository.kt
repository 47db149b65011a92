/*
 * Contract for reading, signing in, signing out and deleting the current user.
 */
package app.quiz

interface AuthRepository {
    fun current(): AuthUser?

    suspend fun loginWeChat(): Result<AuthUser>

    fun logout()

    suspend fun deleteAccount(): Result<Unit>
}
