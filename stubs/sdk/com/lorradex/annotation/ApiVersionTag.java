// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its API version mark (com.lorradex.annotation.ApiVersionTag).
package com.lorradex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersionTag {
    int[] version();
}
