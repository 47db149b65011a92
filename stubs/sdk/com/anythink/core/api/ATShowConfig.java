// Stand-in of the Taku/AnyThink SDK's show options (com.anythink.core.api.ATShowConfig): carries none.
package com.anythink.core.api;

public class ATShowConfig {
    ATShowConfig() {
    }

    public static class Builder {
        public ATShowConfig build() {
            return new ATShowConfig();
        }
    }
}
