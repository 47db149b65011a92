// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ad interaction listener (ads.AdInteractionListener), a type only.
package ads;

public interface AdInteractionListener {
}
