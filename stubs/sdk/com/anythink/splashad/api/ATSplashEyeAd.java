// Stand-in of the Taku/AnyThink SDK's splash "eye" (zoom-out) ad handed on dismiss: only destroy().
package com.anythink.splashad.api;

public interface ATSplashEyeAd {
    void destroy();
}
