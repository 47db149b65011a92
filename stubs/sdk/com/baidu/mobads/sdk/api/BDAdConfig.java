// Stand-in of the Baidu ad SDK's config (com.baidu.mobads.sdk.api.BDAdConfig): its builder records the switches set.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    public static class Builder {
        private final Map<String, String> extraParams = new HashMap<>();
        private boolean mtjSwitch = true;

        public Builder setMtjSwitch(boolean on) {
            mtjSwitch = on;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extraParams.put(key, value);
            return this;
        }
    }
}
