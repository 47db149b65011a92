// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its download status controller (ads.DownloadStatusController), a type only.
package ads;

public interface DownloadStatusController {
}
