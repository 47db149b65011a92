// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its native ad image (ads.NativeImage), a type only.
package ads;

public interface NativeImage {
}
