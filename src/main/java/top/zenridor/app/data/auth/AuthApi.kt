/*
 * Retrofit endpoints for WeChat sign-in and account deletion, plus call, which runs any API block,
 * turns a recognised HTTP error into the mapped exception and rethrows others unchanged.
 */
package top.zenridor.app.data.auth

import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.POST
import top.zenridor.app.data.toAccountBannedOrNull

interface AuthApi {
    @POST("app/auth/wechat")
    suspend fun wechatLogin(@Body request: WeChatLoginRequest): WeChatLoginResponse

    @POST("app/account/delete")
    suspend fun deleteAccount(): DeleteAccountResponse
}

/** Runs [block] on [api]; a 403 `ACCOUNT_BANNED` answer becomes a [app.quiz.BannedException]. */
suspend fun <A, T> call(api: A, block: suspend A.() -> T): T = try {
    api.block()
} catch (e: HttpException) {
    throw e.toAccountBannedOrNull() ?: e
}
