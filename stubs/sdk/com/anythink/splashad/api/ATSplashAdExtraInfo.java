// Stand-in of the Taku/AnyThink SDK's splash dismiss info (com.anythink.splashad.api.ATSplashAdExtraInfo): the
// stand-in has no zoom-out ad, so it carries none.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    public ATSplashEyeAd getAtSplashEyeAd() {
        return null;
    }
}
