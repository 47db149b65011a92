/*
 * Wraps a WeChat IWXAPI built from an application context and app id. Each public operation builds
 * one request object and returns the boolean from sendReq. The share methods share buildRequest,
 * which sets the transaction tag and chooses the scene. Image sharing first turns the file into a
 * FileProvider content URI and grants WeChat read access to it.
 */
package wechat

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.util.UUID

/**
 * 封装 IWXAPI。
 * - shareImage：WXImageObject，scene 0=好友/1=朋友圈(timeline)
 * - shareWebpage：WXWebpageObject
 * - launchMiniProgram：拉起微信小程序
 * - requestLogin：微信快速登录，返回是否发出请求及 state
 * 分享与拉起小程序需先经 isInstalled() 守卫；未装微信直接返回 false。
 */
class WeChatShare(context: Context, appId: String) {
    /**
     * Only the application context is kept, so the wrapper does not hold on to the context that
     * was passed in.
     */
    private val context: Context = context.applicationContext
    private val api: IWXAPI = WXAPIFactory.createWXAPI(
        this.context,
        appId,
        true,
    ).apply {
        // Registration happens once, as the API object is created, before any request can be sent.
        registerApp(appId)
    }

    fun isInstalled(): Boolean = api.isWXAppInstalled

    /** 拉起微信小程序。originalId 须以 "gh_" 开头，fullPath 不能为空；未装微信返回 false。 */
    fun launchMiniProgram(originalId: String, fullPath: String): Boolean {
        if (!isInstalled()) return false
        // Rejects the request without calling WeChat, e.g. originalId "abc" or fullPath "  " both
        // give false.
        if (!originalId.startsWith("gh_") || fullPath.isBlank()) return false
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = originalId // 小程序原始 id（gh_ 开头）
            this.path = fullPath
            miniprogramType = 0
        }
        return api.sendReq(req)
    }

    fun requestLogin(): Pair<Boolean, String> {
        // A UUID is 36 characters; removing its four dashes leaves 32 hex characters, and the
        // first 12 become the state.
        val state = UUID.randomUUID().toString().replace("-", "").take(12)
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = state
        }
        // The state is returned even when sendReq reports false.
        return api.sendReq(req) to state
    }

    /** scene：false=好友(0)，true=朋友圈(1 WXSceneTimeline)。未装微信返回 false。 */
    fun shareImage(file: File, thumbnail: ByteArray, timeline: Boolean): Boolean {
        if (!isInstalled()) return false
        // The file must lie under a path that the provider with this authority is configured to
        // serve, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file,
        )
        // Without this grant the WeChat app could not read the content URI passed as imagePath.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val msg = WXMediaMessage(WXImageObject().apply { imagePath = uri.toString() })
        msg.thumbData = thumbnail
        return api.sendReq(buildRequest("image", msg, timeline))
    }

    /** 未装微信返回 false。 */
    fun shareWebpage(
        title: String,
        description: String,
        url: String,
        timeline: Boolean,
        thumbnail: ByteArray,
    ): Boolean {
        if (!isInstalled()) return false
        val msg = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        msg.title = title
        msg.description = description
        msg.thumbData = thumbnail
        return api.sendReq(buildRequest("webpage", msg, timeline))
    }

    private fun buildRequest(prefix: String, msg: WXMediaMessage, timeline: Boolean): SendMessageToWX.Req =
        SendMessageToWX.Req().apply {
            // The tag is the prefix plus milliseconds, e.g. "image_1234", so two requests with the
            // same prefix in the same millisecond get the same tag.
            transaction = "${prefix}_${System.currentTimeMillis()}"
            message = msg
            scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        }

    companion object
}
