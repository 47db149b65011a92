// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its compliance info (ads.ComplianceInfo), a type only.
package ads;

public interface ComplianceInfo {
}
