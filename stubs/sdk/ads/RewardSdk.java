// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its dislike dialog type handed to setDislikeDialog (ads.RewardSdk), a type only.
package ads;

public interface RewardSdk {
}
