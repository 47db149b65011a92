// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its native ad listeners (ads.NativeAdInteraction), types only.
package ads;

public interface NativeAdInteraction {
    interface ViewInteractionListener {
    }

    interface EasyPlayWidgetListener {
    }

    interface ExpressRenderListener {
    }

    interface IncentiveAdListener {
    }
}
