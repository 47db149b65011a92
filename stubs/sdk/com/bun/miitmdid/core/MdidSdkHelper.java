// Stand-in of the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper). The certificate is MSA's licence for the app
// and only MSA can vouch for one, so InitCert accepts none here; InitSdk, once certified, would hand the device's
// OAID (a random id kept in this device's preferences) to the listener on a worker thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {
    private static final int RESULT_DELAY = 1008614;
    private static final int CERT_ERROR = 1008616;

    private static volatile String certifiedPackage;
    private static volatile long globalTimeoutMs;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMs) {
        globalTimeoutMs = timeoutMs;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!context.getPackageName().equals(certifiedPackage)) return CERT_ERROR;
        String oaid = isGetOAID ? deviceOaid(context) : null;
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public boolean isSupportRequestOAIDPermission() {
                return false;
            }
        };
        new Thread(() -> listener.onSupport(supplier), "msa-oaid").start();
        return RESULT_DELAY;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        new Thread(() -> listener.onGranted(new String[0]), "msa-oaid-permission").start();
    }

    private static synchronized String deviceOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid_standin", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
