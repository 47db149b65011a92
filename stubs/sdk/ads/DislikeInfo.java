// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its dislike info (ads.DislikeInfo), a type only.
package ads;

public interface DislikeInfo {
}
