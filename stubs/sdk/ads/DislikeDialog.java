// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its dislike dialog (ads.DislikeDialog), a type only.
package ads;

public interface DislikeDialog {
    interface DislikeCallback {
    }
}
