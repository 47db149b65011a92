/*
 * Retrofit description of the quiz backend: configuration, the question flow, progress and
 * rankings, rewards and captcha, and ad and conversion reports. Every path is relative, so the
 * base URL decides the host, and all methods suspend. Enum query values go out by their names, and
 * a null query value is left out of the URL. Several write endpoints share AdReportResponse as
 * their reply.
 */
package top.zenridor.app.data.quiz

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

interface QuizApi {
    /**
     * Same path as PublicLegalApi.legacyConfig, read here into a different response type.
     */
    @GET("app/config")
    suspend fun config(): AppConfigResponse

    /** The next unsolved question of [type] in [chapter]; `mode = "wrong"` gives the next wrongly answered one. */
    @GET("app/quiz/next")
    suspend fun next(
        @Query("type") type: QuestionType?,
        @Query("chapter") chapter: Chapter?,
        @Query("mode") mode: String? = null,
    ): NextResponse

    @POST("app/quiz/submit")
    suspend fun submit(@Body request: SubmitRequest): SubmitResponse

    @GET("app/progress")
    suspend fun progress(): ProgressDto

    /**
     * region is sent as a query parameter that Retrofit URL-encodes, so non-ASCII names such as
     * the nationwide label go through encoded.
     */
    @GET("app/rankings")
    suspend fun rankings(@Query("region") region: String): RankingsResponse

    @GET("app/ranking/rewards")
    suspend fun rankingRewards(): RankingRewardsResponse

    @POST("app/visit")
    suspend fun visit(@Body request: VisitRequest): VisitResponse

    @POST("app/region")
    suspend fun region(@Body request: RegionRequest): RegionResponse

    /** Claims a rewarded-video reward once per [RewardClaimRequest.idempotencyKey]. */
    @POST("app/reward/claim")
    suspend fun claimReward(@Body request: RewardClaimRequest): RewardClaimResponse

    @GET("app/captcha/state")
    suspend fun captchaState(): CaptchaState

    @POST("app/captcha/verify")
    suspend fun captchaVerify(@Body request: CaptchaVerify): AdReportResponse

    @POST("app/ad/report")
    suspend fun reportAd(@Body request: AdReportRequest): AdReportResponse

    @POST("app/ad/error")
    suspend fun reportAdError(@Body request: AdErrorReportRequest): AdReportResponse

    @POST("app/ad/interaction")
    suspend fun reportAdInteraction(@Body request: AdInteractionRequest): AdReportResponse

    /** GDT conversion events not yet acknowledged for this installation ([pending] = only those). */
    @GET("app/gdt/events")
    suspend fun gdtEvents(
        @Query("installationId") installationId: String,
        @Query("pending") pending: Boolean,
    ): GdtEventsResponse

    @POST("app/gdt/ack")
    suspend fun gdtAck(@Body request: GdtAckRequest): AdReportResponse

    @POST("app/kuaishou/activate")
    suspend fun kuaishouActivate(@Body request: KuaishouActivationRequest): AdReportResponse

    /**
     * Unlike gdtEvents, this takes no pending flag.
     */
    @GET("app/kuaishou/events")
    suspend fun kuaishouEvents(@Query("installationId") installationId: String): KuaishouEventsResponse

    @POST("app/kuaishou/ack")
    suspend fun kuaishouAck(@Body request: KuaishouAckRequest): AdReportResponse
}
