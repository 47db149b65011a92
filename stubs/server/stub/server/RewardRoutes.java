/*
 * Stand-in of the app's backend, reward area (not the real server): coin balances kept per user from the
 * claimed rewards. The paths of RewardApi are added here.
 */
package stub.server;

final class RewardRoutes {
    private RewardRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "app/coins/summary", r -> {
            StubServer.User u = r.user();
            return StubServer.obj("coinBalance", u.coinBalance, "rewardMenuVisible", u.masterId != null,
                    "canBindMaster", u.masterId == null);
        });
    }
}
