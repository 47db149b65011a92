// Stand-in of the Taku/AnyThink SDK's ad info (com.anythink.core.api.ATAdInfo): its fields come from the
// ad request (placement id as the ad source, a request id per load, a show id per show).
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {
    private final String placementId;
    private final String requestId;
    private final String showId;

    public ATAdInfo(String placementId, String requestId, String showId) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.showId = showId;
    }

    /** A loaded ad for the placement, with a new request id. */
    public static ATAdInfo loaded(String placementId) {
        return new ATAdInfo(placementId, UUID.randomUUID().toString(), null);
    }

    /** This ad as shown, with a new show id. */
    public ATAdInfo shown() {
        return new ATAdInfo(placementId, requestId, UUID.randomUUID().toString());
    }

    public double getEcpm() {
        return 0.0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getAdsourceId() {
        return placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getShowId() {
        return showId;
    }

    public int getSecretId() {
        return 0;
    }

    public String getEncEcpmInfo() {
        return null;
    }

    public String getRmbEncEcpmInfo() {
        return null;
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }
}
