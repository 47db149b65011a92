// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its download listener (ads.DownloadListener), a type only.
package ads;

public interface DownloadListener {
}
