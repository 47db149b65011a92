package top.zenridor.app.data.reward

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's own path.
 */
interface RewardApi {
  @GET("app/reward/config")
  suspend fun rewardConfig(): RewardConfigResponse

  @GET("app/profile/detail")
  suspend fun profileDetail(): ProfileDetailResponse

  @GET("app/promotion/summary")
  suspend fun promotionSummary(): PromotionSummaryResponse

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

  /**
   * A null sort is left out of the query string by Retrofit, so the server's default order
   * applies.
   */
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

  @POST("app/withdraw/identity")
  suspend fun verifyWithdrawIdentity(@Body request: VerifyIdentityRequest): BindAccountResponse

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
     * Shared default page size for every paged endpoint here; changing it changes all of them at
     * once.
     */
    const val REWARD_PAGE_SIZE = 10
  }
}
