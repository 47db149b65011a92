// Stand-in of the Taku/AnyThink SDK's start-up class (com.anythink.core.api.ATSDK): records the settings it is given,
// and tells the stand-in ad classes which placements get no fill: a blank one, and those the system property
// "taku.noFillPlacements" lists (comma-separated placement ids).
package com.anythink.core.api;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ATSDK {
    private static final Set<String> deniedDeviceInfo = Collections.synchronizedSet(new HashSet<>());
    private static volatile boolean networkLogDebug;
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile boolean started;

    private ATSDK() {
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        deniedDeviceInfo.addAll(Arrays.asList(keys));
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start() {
        started = appId != null && appKey != null;
    }

    /** Stand-in only: whether loading this placement fails with no fill. */
    public static boolean isNoFill(String placementId) {
        if (placementId == null || placementId.isEmpty()) return true;
        return Arrays.asList(System.getProperty("taku.noFillPlacements", "").split(",")).contains(placementId);
    }
}
