/*
 * Declares the Retrofit suspend endpoints for reward, profile, promotion, coin, withdrawal and
 * subsidy data, plus two helpers used around them. buildSubsidyParts produces the field map and
 * image part list that submitSubsidy takes as its @PartMap and @Part arguments. rewardCall wraps a
 * call to these endpoints, turning HTTP and other failures into BannedException or
 * DetailedException while letting cancellation through. Paged endpoints default to page 1 and
 * REWARD_PAGE_SIZE items.
 */
package top.zenridor.app.data.reward

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

import okhttp3.MultipartBody
import top.zenridor.app.data.ACCOUNT_BANNED_CODE
import okhttp3.RequestBody
import app.quiz.BannedException
import app.quiz.DetailedException
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File
import java.util.concurrent.CancellationException

interface RewardApi {
  @GET("app/reward/config")
  suspend fun rewardConfig(): RewardConfigResponse

  @GET("app/profile/detail")
  suspend fun profileDetail(): ProfileDetailResponse

  @GET("app/promotion/summary")
  suspend fun promotionSummary(): PromotionSummaryResponse

  /**
   * Called with no arguments, this requests page 1 of 10 items at level "disciple".
   */
  @GET("app/promotion/disciples")
  suspend fun disciples(
    @Query("level") level: String = "disciple",
    @Query("page") page: Int = 1,
    @Query("pageSize") pageSize: Int = REWARD_PAGE_SIZE,
  ): DisciplesResponse

  @POST("app/master/bind")
  suspend fun bindMaster(@Body request: BindMasterRequest): BindMasterResponse

  @GET("app/coins/summary")
  suspend fun coinSummary(): CoinSummaryResponse

  @GET("app/coins/rewards")
  suspend fun coinRewards(
    @Query("sort") sort: String? = null,
    @Query("page") page: Int = 1,
    @Query("pageSize") pageSize: Int = REWARD_PAGE_SIZE,
  ): CoinLedgerResponse

  @GET("app/coins/exchanges")
  suspend fun coinExchanges(
    @Query("page") page: Int = 1,
    @Query("pageSize") pageSize: Int = REWARD_PAGE_SIZE,
  ): CoinLedgerResponse

  @POST("app/coins/exchange")
  suspend fun exchangeCoins(@Body request: ExchangeRequest): ExchangeResponse

  @GET("app/withdraw/summary")
  suspend fun withdrawSummary(): WithdrawSummaryResponse

  @GET("app/withdraw/records")
  suspend fun withdrawRecords(
    @Query("page") page: Int = 1,
    @Query("pageSize") pageSize: Int = REWARD_PAGE_SIZE,
  ): WithdrawRecordsResponse

  @POST("app/withdraw")
  suspend fun withdraw(@Body request: WithdrawRequest): WithdrawResponse

  @POST("app/withdraw/account")
  suspend fun bindWithdrawAccount(@Body request: BindAccountRequest): BindAccountResponse

  /**
   * The channel goes in the query string and the identity data in the body, and the reply has the
   * same type as account binding.
   */
  @POST("app/withdraw/identity")
  suspend fun verifyWithdrawIdentity(@Query("channel") channel: String, @Body request: VerifyIdentityRequest): BindAccountResponse

  @POST("app/withdraw/wechat/authorization")
  suspend fun wechatAuthorization(): WechatAuthorizationResponse

  @GET("app/subsidy/state")
  suspend fun subsidyState(): SubsidyStateResponse

  @GET("app/subsidy/records")
  suspend fun subsidyRecords(
    @Query("page") page: Int = 1,
    @Query("pageSize") pageSize: Int = REWARD_PAGE_SIZE,
  ): SubsidyRecordsResponse

  @Multipart
  @POST("app/subsidy")
  suspend fun submitSubsidy(
    @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
    @Part files: List<MultipartBody.Part>,
  ): SubsidySubmitResponse

  companion object {
    /**
     * Default pageSize for every paged endpoint in this interface.
     */
    const val REWARD_PAGE_SIZE = 10
  }
}

/**
 * 构建补贴申报 multipart 的 part：文本字段 + 图片列表。
 */
fun buildSubsidyParts(
    brand: String,
    appType: String,
    rewardAmount: Double,
    images: List<File>,
): Pair<Map<String, RequestBody>, List<MultipartBody.Part>> {
    val textMime = "text/plain".toMediaType()
    // rewardAmount is sent as Double.toString text, so 5.0 becomes "5.0" and 1.5 becomes "1.5".
    val formFields: Map<String, RequestBody> = mapOf(
        "brand" to brand.toRequestBody(textMime),
        "appType" to appType.toRequestBody(textMime),
        "rewardAmount" to rewardAmount.toString().toRequestBody(textMime),
    )
    val imageMime = "image/jpeg".toMediaType()
    // Every file becomes a part under the same name "images", with its file name as the filename;
    // an empty list yields no image parts.
    val imageParts = images.map { file ->
        val body = file.asRequestBody(imageMime)
        MultipartBody.Part.createFormData("images", file.name, body)
    }
    return formFields to imageParts
}

/** 把服务端/网络异常映射成业务异常；CancellationException 重新抛出。 */
suspend fun <T> rewardCall(block: suspend () -> T): T = try {
    block()
} catch (e: CancellationException) {
    // Rethrown so coroutine cancellation is not turned into a network error by the catch-all
    // Exception branch below.
    throw e
} catch (e: HttpException) {
    // A missing, empty or non-object error body fails inside runCatching, leaving json null so the
    // default messages are used.
    val json = runCatching {
        val raw = e.response()?.errorBody()?.string()
        JsonParser.parseString(raw.orEmpty()).asJsonObject
    }.getOrNull()
    // Only primitive values count, so a numeric code 1001 reads as "1001", while objects or arrays
    // give null.
    val msg = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
    val code = json?.get("code")?.takeIf { it.isJsonPrimitive }?.asString
    // Both conditions must hold: a 403 with any other code becomes a DetailedException.
    throw if (e.code() == 403 && code == ACCOUNT_BANNED_CODE) {
        BannedException(msg ?: "账号已被限制使用，请联系客服")
    } else {
        // For example, a 500 with no message gives "服务异常（500），请稍后重试" and a null code.
        DetailedException(msg ?: "服务异常（${e.code()}），请稍后重试", code)
    }
} catch (e: BannedException) {
    // Exceptions the block itself throws are passed on unchanged, so the catch-all below does not
    // replace their messages.
    throw e
} catch (e: DetailedException) {
    throw e
} catch (e: Exception) {
    // Any other Exception, such as an I/O failure, becomes a generic message with no code.
    throw DetailedException("网络连接失败，请检查网络后重试")
}
