// Stand-in of the MSA OAID SDK's permission listener (com.bun.miitmdid.interfaces.IPermissionCallbackListener).
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] result);

    void onDenied(List<?> result);

    void onAskAgain(List<?> result);
}
