// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its native ad (ads.NativeAd), the members NativeAdProxy implements.
package ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface NativeAd {
    void destroy();

    Bitmap getAdLogo();

    View getAdView();

    int getAdViewHeight();

    int getAdViewWidth();

    int getAppCommentNum();

    int getAppScore();

    int getAppSize();

    String getButtonText();

    ComplianceInfo getComplianceInfo();

    CustomVideo getCustomVideo();

    String getDescription();

    DislikeDialog getDislikeDialog(Activity activity);

    NativeImage getIcon();

    List<NativeImage> getImageList();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    String getSource();

    String getTitle();

    double getVideoDuration();

    void loss(Double winPrice, String lossReason, String winAdnId);

    void registerViewForInteraction(ViewGroup container, View view, NativeAdInteraction.ViewInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    NativeAdInteraction.ViewInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> extraViews, List<View> otherViews, View view,
                                    NativeAdInteraction.ViewInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    void setAdInteractionListener(AdInteractionListener listener);

    void setDownloadListener(DownloadListener listener);

    void setPrice(Double winPrice);

    void setVideoAdListener(VideoAdListener listener);

    void win(Double winPrice);

    interface CustomVideo {
    }

    interface VideoAdListener {
    }

    interface VideoRewardListener {
    }
}
