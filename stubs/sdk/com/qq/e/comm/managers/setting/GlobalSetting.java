// Stand-in of the GDT (Tencent ads) SDK's global settings (com.qq.e.comm.managers.setting.GlobalSetting): records them.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public final class GlobalSetting {
    private static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();
    private static volatile boolean collectAppInstallStatus = true;

    private GlobalSetting() {
    }

    public static synchronized void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }
}
