// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its template ad (ads.ExpressAd), the members ExpressAdProxy implements.
package ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface ExpressAd {
    void destroy();

    DislikeInfo getDislikeInfo();

    View getExpressAdView();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void loss(Double winPrice, String lossReason, String winAdnId);

    void render();

    void setAdInteractionListener(AdInteractionListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setDislikeCallback(Activity activity, DislikeDialog.DislikeCallback callback);

    void setDownloadListener(DownloadListener listener);

    void setExpressInteractionListener(ExpressInteractionListener listener);

    void setExpressInteractionListener(ExpressInteractionCallback callback);

    void setPrice(Double winPrice);

    void setSlideIntervalTime(int intervalTime);

    void setVideoAdListener(VideoAdCallback callback);

    void win(Double winPrice);

    interface ExpressInteractionListener {
    }

    interface ExpressInteractionCallback {
    }

    interface VideoAdCallback {
    }
}
