// Stand-in of the Taku/AnyThink Baidu adapter's set-up (com.anythink.network.baidu.BaiduATInitManager): records the
// Baidu config builder and privacy controller it is given.
package com.anythink.network.baidu;

import com.baidu.mobads.sdk.api.BDAdConfig;

public class BaiduATInitManager {
    private static final BaiduATInitManager INSTANCE = new BaiduATInitManager();

    private BDAdConfig.Builder configBuilder;
    private BaiduATCustomController customController;

    public static BaiduATInitManager getInstance() {
        return INSTANCE;
    }

    public void setBDAdConfigBuilder(BDAdConfig.Builder builder) {
        configBuilder = builder;
    }

    public void setBaiduATCustomController(BaiduATCustomController controller) {
        customController = controller;
    }
}
