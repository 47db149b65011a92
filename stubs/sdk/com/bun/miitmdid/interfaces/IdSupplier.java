// Stand-in of the MSA OAID SDK's id holder (com.bun.miitmdid.interfaces.IdSupplier).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();
}
