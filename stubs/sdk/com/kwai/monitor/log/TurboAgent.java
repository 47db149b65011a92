// Stand-in of the Kuaishou monitor SDK's reporter (com.kwai.monitor.log.TurboAgent): once initialized with an app
// id it records each event it is given (and logs it); before that it drops them.
package com.kwai.monitor.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static final List<String> events = new ArrayList<>();
    private static volatile TurboConfig config;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        if (turboConfig.appId == null || turboConfig.appId.isEmpty()) {
            throw new IllegalArgumentException("TurboConfig needs an app id");
        }
        config = turboConfig;
    }

    public static void onAppActive() {
        record("app_active");
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPay(double amount) {
        record("pay:" + amount);
    }

    private static synchronized void record(String event) {
        TurboConfig current = config;
        if (current == null) {
            Log.w(TAG, "not initialized, dropped " + event);
            return;
        }
        events.add(event);
        Log.i(TAG, current.appId + " " + event);
    }
}
