// Stand-in of WeChat itself behind the OpenSDK's IWXAPI: counts as installed, records every request sent once the
// app id is registered, and answers a login (SendAuth.Req) as WeChat does, by starting the app's
// <package>.wxapi.WXEntryActivity with a SendAuth.Resp that carries a new code and the request's state.
// authErrCode sets what the user answers (ERR_OK by default; ERR_USER_CANCEL for a cancelled login).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXApiStandIn implements IWXAPI {
    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<>());
    public static volatile int authErrCode = BaseResp.ErrCode.ERR_OK;

    private final Context context;
    private final String appId;
    private boolean registered;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String id) {
        registered = id != null && !id.isEmpty() && id.equals(appId);
        return registered;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered) return false;
        sentRequests.add(req);
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = authErrCode;
            resp.transaction = req.transaction;
            resp.state = ((SendAuth.Req) req).state;
            resp.code = resp.errCode == BaseResp.ErrCode.ERR_OK ? UUID.randomUUID().toString().replace("-", "") : null;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt("wx_resp_type") != SendAuth.TYPE) return false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
