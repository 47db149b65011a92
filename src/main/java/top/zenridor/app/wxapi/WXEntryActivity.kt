/*
 * Receives WeChat SDK callbacks. Each start or new intent is handed to the IWXAPI, which calls
 * onReq or onResp on this activity. A SendAuth response is mapped to success with its code and
 * state, to cancellation, or to failure with the error code, and the activity closes on every
 * path.
 */
package top.zenridor.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.errorreport.ApiConfig
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import wechat.AuthFlow

/**
 * 微信回调页：微信把请求结果送到这里。登录结果交给 [AuthFlow.complete]，其余结果直接关闭。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API object is created before the first intent is handled, since handle depends on
        // it.
        api = WXAPIFactory.createWXAPI(this, ApiConfig.appId, false)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent before handling it, so intent reflects the latest callback.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // An intent the SDK does not handle closes the activity right away.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) = finish()

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            AuthFlow.complete(
                when (resp.errCode) {
                    // A null code or state becomes an empty string.
                    BaseResp.ErrCode.ERR_OK -> AuthFlow.AuthOutcome.Success(resp.code.orEmpty(), resp.state.orEmpty())
                    BaseResp.ErrCode.ERR_USER_CANCEL -> AuthFlow.AuthOutcome.Cancelled
                    else -> AuthFlow.AuthOutcome.Failed(resp.errCode)
                }
            )
        }
        finish()
    }
}
