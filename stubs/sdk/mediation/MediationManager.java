// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its mediation manager (mediation.MediationManager), a type only.
package mediation;

public interface MediationManager {
}
