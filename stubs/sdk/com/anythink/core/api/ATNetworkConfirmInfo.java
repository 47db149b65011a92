// Stand-in of the Taku/AnyThink SDK's download-confirm info (com.anythink.core.api.ATNetworkConfirmInfo): a type only.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
