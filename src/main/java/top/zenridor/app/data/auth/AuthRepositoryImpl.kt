package top.zenridor.app.data.auth

import android.os.Build
import app.errorreport.UrlConfig
import app.conversion.GdtConversionTracker
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.quiz.AccountBlockedException
import app.quiz.AuthCancelledException
import app.quiz.AuthRepository
import app.quiz.AuthType
import app.quiz.AuthUser
import app.quiz.DetailedException
import app.quiz.QuizRepository
import app.quiz.WeChatNotInstalledException
import shumei.ShumeiFingerprint
import top.zenridor.app.data.SessionStore
import top.zenridor.app.integration.oaid.OaidProvider
import wechat.AuthFlow
import wechat.WeChatShare
import java.util.UUID
import java.util.concurrent.CancellationException

class AuthRepositoryImpl(
    private val config: UrlConfig,
    private val sessions: SessionStore,
    private val quizRepository: QuizRepository,
    private val wechat: WeChatShare,
    private val api: AuthApi,
    private val oaidProvider: OaidProvider,
    private val shumeiFingerprint: ShumeiFingerprint,
    private val gdtConversion: GdtConversionTracker,
    /** Supplies the Kuaishou installation id sent with the WeChat login
     *  request; defaults to a provider that returns null. */
    private val kuaishouInstallationId: () -> String? = { null },
    /** Called after a successful WeChat login; no-op by default. */
    private val onKuaishouLogin: () -> Unit = {},
    /** Called after a successful WeChat login; no-op by default. */
    private val onGdtEventsLogin: () -> Unit = {},
    /** Whether the user agreed to the privacy policy; false blocks the
     *  WeChat login flow. */
    private val privacyAgreed: () -> Boolean,
    /** ANDROID_ID accessor; null or blank values are treated as absent. */
    private val androidId: () -> String? = { null },
) : AuthRepository {

    // A blank id becomes null, so the request sends no value rather than an empty string.
    private fun deviceAndroidId(): String? =
        androidId.invoke()?.takeIf { it.isNotBlank() }

    /**
     * `manufacturer` + ` ` + `model` and the Android version, trimmed to
     * 64 / 32 characters.
     */
    private fun loginDeviceInfo(): Pair<String, String> {
        // trim() drops the stray space when MANUFACTURER or MODEL is empty, e.g. "Google" + "Pixel
        // 7" gives "Google Pixel 7". take() only shortens values longer than the limit.
        val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(64)
        // Release "14" gives "Android 14".
        val osVersion = "Android ${Build.VERSION.RELEASE}".take(32)
        return deviceModel to osVersion
    }

    /**
     * 申请微信授权码（含 CSRF state 校验），返回 code 与 state。
     * Throws [WeChatNotInstalledException] when WeChat is missing or the request
     * can't be sent, [AuthCancelledException] when the user cancels, and
     * [DetailedException] on the other failure modes.
     */
    private suspend fun requestWeChatCode(): Pair<String, String> {
        if (!wechat.isInstalled()) throw WeChatNotInstalledException()
        return coroutineScope {
            // 先启动 await，保证回调到达时已有 waiter 在等。
            val fetch = async(start = CoroutineStart.UNDISPATCHED) {
                AuthFlow.authorizeWithTimeout()
            }
            // CSRF state: an echoed state that doesn't match is treated as a
            // failed login.
            val (sent, state) = wechat.requestLogin()
            // Throwing here fails the coroutineScope, which cancels the still-suspended fetch
            // child instead of leaving it waiting for a callback that will never come.
            if (!sent) throw WeChatNotInstalledException()
            when (val outcome = fetch.await()) {
                is AuthFlow.AuthOutcome.Success -> {
                    if (outcome.state != state) {
                        throw DetailedException("授权校验失败，请重试")
                    }
                    outcome.code to state
                }
                AuthFlow.AuthOutcome.Cancelled -> throw AuthCancelledException()
                is AuthFlow.AuthOutcome.Failed -> {
                    // A timed-out wait is reported as a timeout so the user retries.
                    if (outcome.errCode == AuthFlow.ERR_TIMEOUT) {
                        throw DetailedException("微信授权超时，请重试")
                    }
                    throw DetailedException("微信授权失败（${outcome.errCode}）")
                }
            }
        }
    }

    override fun current(): AuthUser? = sessions.load()

    /**
     * Deletes the account on the server for WeChat users (skipped in mock
     * mode), then clears the user and progress and records the deletion block.
     */
    override suspend fun deleteAccount(): Result<Unit> {
        val user = sessions.load()
        try {
            if (user?.type == AuthType.WECHAT && !config.isMockMode()) {
                val response = call(api) { deleteAccount() }
                if (!response.success) {
                    return Result.failure(DetailedException(response.message ?: "暂时无法注销账户"))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(e)
        }
        // Local state is cleared only when the server delete succeeded or was skipped. A failed or
        // throwing server call returns early and leaves the session intact so the user can retry.
        sessions.clearUser()
        quizRepository.clearProgress()
        // The block is applied last. Both loginGuest() and loginWeChat() refuse to log in while
        // remainingBlockDays() is above zero.
        sessions.applyDeletionBlock()
        return Result.success(Unit)
    }

    /**
     * Guest login: mints and persists a 游客 user with a random id.
     */
    suspend fun loginGuest(): Result<AuthUser> {
        val remaining = sessions.remainingBlockDays()
        if (remaining > 0) return Result.failure(AccountBlockedException(remainingDays = remaining))

        // Takes the first 8 hex digits of a fresh UUID in upper case, e.g. "3f2a9c1e-…" becomes
        // "3F2A9C1E", giving the userId "GUEST-3F2A9C1E". The token comes from a second, separate
        // UUID (32 hex digits).
        val id = UUID.randomUUID().toString().replace("-", "").take(8).uppercase()
        val user = AuthUser(
            type = AuthType.GUEST,
            userId = "GUEST-$id",
            nickname = "游客",
            avatarUrl = null,
            // 一次性游客：每次登录生成新的 token
            token = "guest_${UUID.randomUUID().toString().replace("-", "")}",
        )
        sessions.save(user)
        return Result.success(user)
    }

    override suspend fun loginWeChat(): Result<AuthUser> {
        // 隐私同意闭门：未同意时不拉起微信、不发起登录 I/O。
        if (!privacyAgreed()) {
            // Checked before the block check, the SDK init and any device-id lookup, so declining
            // the privacy policy triggers none of them.
            return Result.failure(IllegalStateException("请先阅读并同意隐私政策"))
        }
        // 注销后封锁期内禁止重新微信登录。
        val remaining = sessions.remainingBlockDays()
        if (remaining > 0) {
            return Result.failure(AccountBlockedException(remainingDays = remaining))
        }
        return try {
            // Real WeChat logins register via the SDK; mock logins don't.
            val registerViaSdk = !config.isMockMode()
            // Bring the SDK up on the real-WeChat path; mock keeps it disabled.
            if (registerViaSdk) gdtConversion.initSdk()
            val response = if (config.isMockMode()) {
                call(api) { wechatLogin(
                    WeChatLoginRequest(
                        code = "mock_code",
                        state = "mock_state",
                    ),
                ) }
            } else {
                // If requestWeChatCode() throws, this scope cancels the OAID and ShuMei lookups,
                // so a cancelled or failed authorize never waits on them.
                coroutineScope {
                    // Resolve the OAID and the ShuMei device id concurrently with
                    // the WeChat authorize I/O.
                    val oaidDeferred = async { oaidProvider.oaid() }
                    val sdeviceDeferred = async { shumeiFingerprint.deviceId() }
                    val (code, state) = requestWeChatCode()
                    // Both ids are awaited only after the user has finished in WeChat, so their
                    // lookup time overlaps with the authorize round trip.
                    val oaid = oaidDeferred.await()
                    val sdeviceId = sdeviceDeferred.await()
                    val (deviceModel, osVersion) = loginDeviceInfo()
                    call(api) {
                        val androidId = deviceAndroidId()
                        val installationId = kuaishouInstallationId()
                        wechatLogin(
                            WeChatLoginRequest(
                                installationId,
                                code,
                                state,
                                oaid,
                                androidId,
                                sdeviceId,
                                deviceModel,
                                osVersion,
                                registerViaSdk,
                                true,
                            ),
                        )
                    }
                }
            }
            val user = AuthUser(
                type = AuthType.WECHAT,
                userId = response.userId,
                nickname = response.nickname ?: "微信用户",
                avatarUrl = response.avatarUrl,
                region = response.region,
                regionFull = response.regionFull,
                token = response.token,
            )
            // Mark a fresh registration as pending unless the server already
            // queued it. Mock never registers.
            if (!config.isMockMode() && response.isNewUser && !response.gdtRegistrationQueued) {
                gdtConversion.markPendingRegister(user.userId)
            }
            sessions.save(user)
            // Report the login once the session is saved; mock skips it.
            if (!config.isMockMode()) gdtConversion.reportLogin(user.userId)
            // Notify the Kuaishou and GDT integrations of the login.
            onKuaishouLogin()
            onGdtEventsLogin()
            Result.success(user)
        } catch (e: CancellationException) {
            // Must propagate, not be captured into a Result.failure().
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Unlike deleteAccount(), this keeps quiz progress and applies no deletion block.
    override fun logout() = sessions.clearUser()

    fun remainingBlockDays(): Int = sessions.remainingBlockDays()
}
