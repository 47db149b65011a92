// Stand-in of the WeChat OpenSDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): hands out a WXApiStandIn.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
