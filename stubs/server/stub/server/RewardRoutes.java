/*
 * Stand-in of the app's backend, reward area (not the real server): coin balances kept per user from the
 * claimed rewards, coin exchange, promotion (masters, disciples and their cuts), master binding, withdraw accounts,
 * identity checks and withdrawals that go from pending to paid or failed, and subsidy submissions.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.gson.JsonObject;
import stub.server.StubServer.ApiError;
import stub.server.StubServer.User;

/**
 * Adds the money side of the backend on top of the coin fields of User. Granted quiz claims add
 * coins, and coin exchange turns multiples of 1000 coins into a yuan balance. A withdrawal takes
 * that balance at once and leaves a pending record, which later reads of app/withdraw/records
 * settle to paid or failed. A paid withdrawal passes cuts to the user's master and grand master.
 * Everything else per user lives in a Wallet, found by wallet() for a given server and user id.
 * The multipart parser, paging and formatting helpers at the end serve the routes above.
 */
public final class RewardRoutes {
    /**
     * 10000 coins make one yuan, so the 1000-coin exchange step is worth 0.1 yuan.
     */
    static final int COINS_PER_YUAN = 10000;
    /**
     * MIN_WITHDRAW and MAX_WITHDRAW bound each withdrawal in yuan. IDENTITY_THRESHOLD caps the
     * total, in yuan, that an unverified channel may withdraw.
     */
    static final double MIN_WITHDRAW = 1, MAX_WITHDRAW = 30, IDENTITY_THRESHOLD = 10;
    static final int DAILY_WITHDRAWALS = 3;
    /**
     * Shares of a disciple's paid withdrawal credited to the master and to the master's master: 20
     * yuan pays 2.00 and 1.00.
     */
    static final double MASTER_CUT = 0.10, GRAND_CUT = 0.05;
    /**
     * Coins from today's rewards needed before a subsidy may be submitted.
     */
    static final int SUBSIDY_COINS = 30000;
    /**
     * 48 hours in milliseconds, 172,800,000, counted from the latest subsidy.
     */
    static final long SUBSIDY_COOLDOWN_MS = 48L * 3600 * 1000;
    /**
     * Keyed weakly by server, so each StubServer has its own wallets and a server that is no
     * longer referenced can take its wallets with it. The inner maps are keyed by user id.
     */
    private static final Map<StubServer, Map<String, Wallet>> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());

    /** What the reward area keeps per user besides the coin fields of {@link User}. */
    public static final class Wallet {
        /** Bound payee accounts by channel: realName, account, masked. */
        public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
        /**
         * Channels that passed app/withdraw/identity. Each is added once, because the identity
         * route checks before adding.
         */
        public final List<String> verifiedChannels = new ArrayList<>();
        /**
         * Set by the first authorization call, so the second one reports the account as
         * authorized.
         */
        public boolean wechatAuthRequested;
        public boolean wechatAuthorized;
        /**
         * Newest first, because app/withdraw inserts at index 0. Each record also carries the day
         * and the read count that settle uses.
         */
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** Cuts earned from each disciple's (and grand disciple's) paid withdrawals, by their user id. */
        public final Map<String, double[]> cuts = new LinkedHashMap<>();
        /**
         * Newest first. Index 0 is always the latest submission, for the state and resubmit logic.
         */
        public final List<Map<String, Object>> subsidies = new ArrayList<>();
    }

    private RewardRoutes() {
    }

    public static Wallet wallet(StubServer s, User u) {
        // Creates the server's map and the user's wallet on first use. Later routes rely on this
        // having run, such as the get at the alipay uniqueness check.
        return WALLETS.computeIfAbsent(s, k -> new ConcurrentHashMap<>()).computeIfAbsent(u.id, k -> new Wallet());
    }

    static void register(StubServer s) {
        s.route("GET", "app/coins/summary", r -> {
            User u = r.user();
            // The reward menu shows only to users who have a master, and binding is offered only
            // to those who have none.
            return StubServer.obj("coinBalance", u.coinBalance, "rewardMenuVisible", u.masterId != null,
                    "canBindMaster", u.masterId == null);
        });
        s.route("GET", "app/reward/config", r -> {
            User u = r.user();
            return StubServer.obj("inviteUrl", s.baseUrl() + "invite?masterId=" + u.id, "shareTitle", "小游答题，答题赢金币",
                    "shareDescription", "好友邀你一起答题，扫码下载，快乐闯关。");
        });
        s.route("GET", "app/coins/rewards", r -> {
            User u = r.user();
            // Copied so that sorting by amount does not reorder the user's own newest-first list.
            List<Map<String, Object>> rows = new ArrayList<>(u.coinRewards);
            if ("amount".equals(r.query("sort"))) rows.sort(Comparator.comparingLong(m -> -((Number) m.get("coins")).longValue()));
            return page(r, ledger(rows));
        });
        s.route("GET", "app/coins/exchanges", r -> page(r, ledger(r.user().coinExchanges)));
        s.route("POST", "app/coins/exchange", r -> {
            User u = r.user();
            JsonObject body = r.json();
            boolean all = body.has("all") && body.get("all").getAsBoolean();
            // With all, the balance is rounded down to whole thousands: 2750 becomes 2000. A
            // balance under 1000 gives 0 and fails the minimum below.
            long coins = all ? u.coinBalance / 1000 * 1000 : body.has("coins") && !body.get("coins").isJsonNull() ? body.get("coins").getAsLong() : 0;
            // The checks run in order: 500 fails the minimum, 1500 fails the step, and an amount
            // above the balance fails last.
            if (coins < 1000) throw new ApiError(400, "EXCHANGE_MIN", "单次最低兑换1000金币");
            if (coins % 1000 != 0) throw new ApiError(400, "EXCHANGE_STEP", "兑换金币须为1000的整数倍");
            if (coins > u.coinBalance) throw new ApiError(400, "COINS_NOT_ENOUGH", "金币余额不足");
            // Example: 3000 coins give 0.3 yuan. The balance is then rounded to cents so that
            // repeated additions stay tidy.
            double amount = (double) coins / COINS_PER_YUAN;
            u.coinBalance -= coins;
            u.balance = round(u.balance + amount);
            u.coinExchanges.add(0, StubServer.obj("type", "exchange", "coins", -coins, "amount", amount, "time", System.currentTimeMillis()));
            return StubServer.obj("coins", coins, "amount", amount, "success", true, "coinBalance", u.coinBalance);
        });

        s.route("GET", "app/profile/detail", r -> {
            User u = r.user();
            User master = u.masterId == null ? null : s.user(u.masterId);
            User grand = master == null || master.masterId == null ? null : s.user(master.masterId);
            return StubServer.obj("userId", u.id, "nickname", u.nickname, "avatarUrl", u.avatarUrl, "level", u.level,
                    "activeDays", u.activeDays, "totalCorrect", u.correct, "regionFull", u.regionFull,
                    "registeredAt", time(u.registeredAt), "master", ref(master), "grandmaster", ref(grand),
                    "canBindMaster", u.masterId == null);
        });
        s.route("POST", "app/master/bind", r -> {
            User u = r.user();
            String masterId = r.json().has("masterId") ? r.json().get("masterId").getAsString().trim() : "";
            // A master binds once and can never be changed, even to the same id.
            if (u.masterId != null) throw new ApiError(409, "MASTER_BOUND", "已绑定师父，无法更换");
            User master = s.user(masterId);
            if (master == null) throw new ApiError(404, "MASTER_NOT_FOUND", "师父ID不存在，请核对后重试");
            // Walks up from the chosen master. Meeting the caller means the caller would become
            // their own ancestor, so self-binding and binding to a disciple below are refused.
            // This check is what keeps every chain free of loops and lets the walk end.
            for (User m = master; m != null; m = m.masterId == null ? null : s.user(m.masterId)) {
                if (m == u) throw new ApiError(400, "MASTER_CYCLE", "不能绑定自己或自己的徒弟为师父");
            }
            u.masterId = master.id;
            return StubServer.obj("success", true, "masterId", master.id);
        });
        s.route("GET", "app/promotion/summary", r -> {
            User u = r.user();
            List<User> disciples = disciples(s, u), grand = grandDisciples(s, u);
            double[] total = new double[2];
            // Sums the cuts over every source in the wallet, including users who no longer
            // resolve.
            for (double[] cut : wallet(s, u).cuts.values()) {
                total[0] += cut[0];
                total[1] += cut[1];
            }
            return StubServer.obj("disciples", disciples.size(), "disciplesToday", registeredToday(disciples),
                    "grandDisciples", grand.size(), "grandDisciplesToday", registeredToday(grand),
                    "discipleReward", round(total[0]), "grandReward", round(total[1]));
        });
        s.route("GET", "app/promotion/disciples", r -> {
            User u = r.user();
            String level = r.query("level") == null ? "disciple" : r.query("level");
            List<Map<String, Object>> rows = new ArrayList<>();
            // rewards lists every user the wallet has cuts from, largest contribution first. The
            // other levels list current disciples or grand disciples, with zero cuts where none
            // were earned.
            if ("rewards".equals(level)) {
                for (Map.Entry<String, double[]> e : wallet(s, u).cuts.entrySet()) {
                    rows.add(disciple(s.user(e.getKey()), e.getKey(), e.getValue()));
                }
                rows.sort(Comparator.comparingDouble(m -> -(double) m.get("contribution")));
            } else {
                for (User d : "grand".equals(level) ? grandDisciples(s, u) : disciples(s, u)) {
                    // A fresh zero pair is used only for display and is not stored.
                    rows.add(disciple(d, d.id, wallet(s, u).cuts.getOrDefault(d.id, new double[2])));
                }
            }
            return page(r, rows);
        });

        s.route("GET", "app/withdraw/summary", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            return StubServer.obj("balance", u.balance, "accounts", StubServer.obj("wechat", account(w, "wechat"), "alipay", account(w, "alipay")),
                    "rules", StubServer.obj("min", MIN_WITHDRAW, "max", MAX_WITHDRAW, "dailyLimit", DAILY_WITHDRAWALS),
                    "identityRequired", u.identityRequired, "identityVerified", !w.verifiedChannels.isEmpty());
        });
        s.route("POST", "app/withdraw/wechat/authorization", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            // The authorization itself happens in the WeChat mini program, outside the app; a check made after
            // the app opened it finds it granted.
            if (w.wechatAuthRequested) w.wechatAuthorized = true;
            w.wechatAuthRequested = true;
            if (w.wechatAuthorized) return StubServer.obj("authorized", true);
            return StubServer.obj("authorized", false, "miniProgramId", "gh_withdrawauth", "path", "pages/auth/index?userId=" + u.id);
        });
        s.route("POST", "app/withdraw/account", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            JsonObject body = r.json();
            String channel = string(body, "channel");
            if ("wechat".equals(channel)) {
                if (!w.wechatAuthorized) throw new ApiError(400, "OAUTH_REQUIRED", "请先完成微信提现授权");
                // A wechat account pays to the user's openId. It has no real name, so the identity
                // route accepts any name for it.
                w.accounts.put("wechat", StubServer.obj("realName", null, "account", u.openId, "masked", "微信零钱"));
                return StubServer.obj("success", true, "channel", channel, "masked", "微信零钱");
            }
            if (!"alipay".equals(channel)) throw new ApiError(400, "BAD_CHANNEL", "不支持的提现渠道");
            String realName = string(body, "realName"), account = string(body, "account");
            // Names are 1 to 32 Han characters. Accounts are an 11-digit number starting with 1,
            // or an email address.
            if (!realName.matches("\\p{IsHan}{1,32}")) throw new ApiError(400, "BAD_NAME", "请填写收款人姓名");
            if (!account.matches("1[0-9]{10}|[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw new ApiError(400, "BAD_ACCOUNT", "请填写正确的支付宝账号");
            // wallet(s, u) above already created this server's map, so get(s) is not null. An
            // account held by another user of the same server is refused, while rebinding one's
            // own is allowed.
            for (Map.Entry<String, Wallet> other : WALLETS.get(s).entrySet()) {
                Map<String, Object> held = other.getValue().accounts.get("alipay");
                if (!other.getKey().equals(u.id) && held != null && account.equals(held.get("account"))) {
                    throw new ApiError(409, "ACCOUNT_TAKEN", "该支付宝账号已被其他用户绑定，请更换账号");
                }
            }
            String masked = mask(account);
            // Replaces any earlier alipay binding of this user.
            w.accounts.put("alipay", StubServer.obj("realName", realName, "account", account, "masked", masked));
            return StubServer.obj("success", true, "channel", channel, "masked", masked);
        });
        s.route("POST", "app/withdraw/identity", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            // The channel comes from the query and defaults to wechat.
            String channel = r.query("channel") == null ? "wechat" : r.query("channel");
            JsonObject body = r.json();
            String realName = string(body, "realName"), phone = string(body, "phone"), idNumber = string(body, "idNumber");
            if (!realName.matches("\\p{IsHan}{1,32}") || !phone.matches("1[0-9]{10}") || !idNumber.matches("[0-9]{15}|[0-9]{17}[0-9X]")) {
                throw new ApiError(400, "IDENTITY_INVALID", "姓名、手机号或身份证号格式不正确");
            }
            Map<String, Object> acct = w.accounts.get(channel);
            // Only an account that stores a real name, the alipay one, must match the name being
            // verified.
            if (acct != null && acct.get("realName") != null && !realName.equals(acct.get("realName"))) {
                throw new ApiError(400, "IDENTITY_MISMATCH", "身份信息与收款账户实名不一致");
            }
            if (!w.verifiedChannels.contains(channel)) w.verifiedChannels.add(channel);
            return StubServer.obj("success", true, "channel", channel, "masked", acct == null ? null : acct.get("masked"));
        });
        s.route("POST", "app/withdraw", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            JsonObject body = r.json();
            String channel = string(body, "channel");
            double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
            // Checked in this order: bound account, 1 to 30 yuan, balance, three withdrawals a
            // day, then the identity threshold.
            if (!w.accounts.containsKey(channel)) throw new ApiError(400, "ACCOUNT_REQUIRED", "请先绑定收款账户");
            if (amount < MIN_WITHDRAW || amount > MAX_WITHDRAW) throw new ApiError(400, "AMOUNT_RANGE", "单笔提现金额须在1~30元之间");
            if (amount > u.balance) throw new ApiError(400, "BALANCE_NOT_ENOUGH", "余额不足");
            String today = StubServer.today();
            // Counts every record of today on any channel, failed ones included.
            long todayCount = w.withdrawals.stream().filter(m -> today.equals(m.get("day"))).count();
            if (todayCount >= DAILY_WITHDRAWALS) throw new ApiError(400, "DAILY_LIMIT", "今日提现次数已用完");
            // Applies to unverified channels only. Example: 8 already withdrawn plus 3 gives 11 >
            // 10 and is refused, while plus 2 gives exactly 10 and passes.
            if (!w.verifiedChannels.contains(channel) && withdrawn(w, channel) + amount > IDENTITY_THRESHOLD) {
                throw new ApiError(400, "IDENTITY_REQUIRED", "累计提现超过10元，需完成实名认证");
            }
            // The amount leaves the balance at once. A later failed settle refunds it.
            u.balance = round(u.balance - amount);
            // Numbered by the user's record count, so the first is W<id>-1.
            String no = "W" + u.id + "-" + (w.withdrawals.size() + 1);
            Map<String, Object> rec = StubServer.obj("withdrawNo", no, "channel", channel, "amount", amount, "status", "pending",
                    "time", time(System.currentTimeMillis()), "day", today, "reads", 0);
            w.withdrawals.add(0, rec);
            return StubServer.obj("withdrawNo", no, "status", "pending", "amount", amount);
        });
        s.route("GET", "app/withdraw/records", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rec : w.withdrawals) {
                // Settling changes the stored record, so the result persists. The copy then drops
                // the internal day and reads fields.
                if ("pending".equals(rec.get("status"))) settle(s, u, w, rec);
                Map<String, Object> row = new LinkedHashMap<>(rec);
                row.remove("day");
                row.remove("reads");
                rows.add(row);
            }
            return page(r, rows);
        });

        s.route("GET", "app/subsidy/state", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            long todayCoins = todayCoins(u);
            Map<String, Object> latest = w.subsidies.isEmpty() ? null : w.subsidies.get(0);
            // With no subsidy, since is the largest long, so the cooldown never applies.
            long since = latest == null ? Long.MAX_VALUE : System.currentTimeMillis() - (long) latest.get("at");
            // A latest entry that is not approved, whether pending or not, is open for
            // resubmission and skips the cooldown.
            boolean open = latest != null && !"approved".equals(latest.get("status"));
            // Coins are checked first. Example: an approved entry from 10 hours ago, with enough
            // coins, gives the 48-hour reason.
            String reason = todayCoins < SUBSIDY_COINS ? "今日获得金币不足" + SUBSIDY_COINS + "，暂不可参与活动补贴。"
                    : !open && since < SUBSIDY_COOLDOWN_MS ? "每期参与后需间隔48小时才可再次参与。" : null;
            return StubServer.obj("eligible", reason == null, "reason", reason, "todayCoins", todayCoins, "threshold", SUBSIDY_COINS,
                    "latest", latest == null ? null : StubServer.obj("status", latest.get("status")),
                    "cfg", StubServer.obj("brands", List.of("品牌一", "品牌二"), "sampleImgs", List.of()));
        });
        s.route("GET", "app/subsidy/records", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rec : wallet(s, r.user()).subsidies) {
                Map<String, Object> row = new LinkedHashMap<>(rec);
                row.remove("at");
                rows.add(row);
            }
            return page(r, rows);
        });
        s.route("POST", "app/subsidy", r -> {
            User u = r.user();
            Wallet w = wallet(s, u);
            Map<String, String> fields = new LinkedHashMap<>();
            int images = 0;
            // Image parts must be non-empty JPEG. Every other part becomes a text field.
            for (Part part : multipart(r)) {
                if ("images".equals(part.name)) {
                    if (part.data.length == 0 || !"image/jpeg".equals(part.type)) throw new ApiError(400, "BAD_IMAGE", "截图格式不正确");
                    images++;
                } else {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            String appType = fields.getOrDefault("appType", "");
            double reward = Double.parseDouble(fields.getOrDefault("rewardAmount", "0"));
            // Requires a brand, an app type of game or dating, and a reward of exactly 8 or 10.
            if (fields.getOrDefault("brand", "").isBlank() || !List.of("game", "dating").contains(appType) || (reward != 8.0 && reward != 10.0)) {
                throw new ApiError(400, "BAD_FORM", "请选择补贴品牌、类型和金额");
            }
            // Exactly four images. Three or five are both refused.
            if (images != 4) throw new ApiError(400, "IMAGES_REQUIRED", "请按四步指引全部上传截图");
            Map<String, Object> latest = w.subsidies.isEmpty() ? null : w.subsidies.get(0);
            boolean resubmit = latest != null && !"approved".equals(latest.get("status"));
            // A resubmission replaces the open entry. The id below is then computed after the
            // removal, so it reuses the old id: one pending entry is removed, and the new one gets
            // id 1.
            if (resubmit) w.subsidies.remove(0);
            Map<String, Object> rec = StubServer.obj("id", w.subsidies.size() + 1, "brand", fields.get("brand"), "appType", appType,
                    "rewardAmount", reward, "status", "pending", "time", time(System.currentTimeMillis()), "at", System.currentTimeMillis());
            w.subsidies.add(0, rec);
            return StubServer.obj("success", true, "resubmitted", resubmit, "id", rec.get("id"));
        });
    }

    /**
     * A pending withdrawal is shown as pending once, then settles on the next read: it fails and is refunded
     * while the user must pass the identity check on that channel, otherwise it is paid and the master and
     * grand master get their cuts.
     */
    private static void settle(StubServer s, User u, Wallet w, Map<String, Object> rec) {
        // Trace: the first read moves reads from 0 to 1 and returns, so the record still shows
        // pending. The second read settles it.
        int reads = (int) rec.get("reads");
        rec.put("reads", reads + 1);
        if (reads == 0) return;
        String channel = (String) rec.get("channel");
        double amount = (double) rec.get("amount");
        // Fails and refunds while the user is flagged for identity and this channel is unverified.
        // A refund still counts toward the daily limit, because the record stays.
        if (u.identityRequired && !w.verifiedChannels.contains(channel)) {
            rec.put("status", "failed");
            rec.put("code", "IDENTITY_REQUIRED");
            rec.put("failReason", "累计提现超过10元，需完成实名认证");
            u.balance = round(u.balance + amount);
            return;
        }
        rec.put("status", "paid");
        User master = u.masterId == null ? null : s.user(u.masterId);
        if (master == null) return;
        // Balances are rounded but cuts are not: a 20 yuan payout adds 2.00 to the master's
        // balance and to the master's cut entry for this user.
        master.balance = round(master.balance + amount * MASTER_CUT);
        wallet(s, master).cuts.computeIfAbsent(u.id, k -> new double[2])[0] += amount * MASTER_CUT;
        User grand = master.masterId == null ? null : s.user(master.masterId);
        if (grand == null) return;
        grand.balance = round(grand.balance + amount * GRAND_CUT);
        // The grand master's cut is stored under the paying user's id, the grand disciple, in slot
        // 1.
        wallet(s, grand).cuts.computeIfAbsent(u.id, k -> new double[2])[1] += amount * GRAND_CUT;
    }

    private static double withdrawn(Wallet w, String channel) {
        double sum = 0;
        for (Map<String, Object> rec : w.withdrawals) {
            // Pending and paid amounts count toward the identity threshold. Failed, refunded ones
            // do not.
            if (channel.equals(rec.get("channel")) && !"failed".equals(rec.get("status"))) sum += (double) rec.get("amount");
        }
        return sum;
    }

    private static Map<String, Object> account(Wallet w, String channel) {
        Map<String, Object> acct = w.accounts.get(channel);
        if (acct == null) return null;
        // paid is true once any withdrawal on this channel has been paid. hasIdNumber mirrors
        // verified.
        boolean paid = w.withdrawals.stream().anyMatch(m -> channel.equals(m.get("channel")) && "paid".equals(m.get("status")));
        return StubServer.obj("realName", acct.get("realName"), "masked", acct.get("masked"),
                "verified", w.verifiedChannels.contains(channel), "paid", paid, "hasIdNumber", w.verifiedChannels.contains(channel));
    }

    private static List<User> disciples(StubServer s, User master) {
        List<User> list = new ArrayList<>();
        for (User u : s.users.values()) if (master.id.equals(u.masterId)) list.add(u);
        // Newest-looking ids first, compared as strings in reverse order.
        list.sort(Comparator.comparing((User u) -> u.id).reversed());
        return list;
    }

    private static List<User> grandDisciples(StubServer s, User grand) {
        List<User> list = new ArrayList<>();
        // Grand disciples appear grouped by their master, in the disciples order.
        for (User d : disciples(s, grand)) list.addAll(disciples(s, d));
        return list;
    }

    private static int registeredToday(List<User> users) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int n = 0;
        // Compares the local date prefix of the formatted registration time.
        for (User u : users) if (time(u.registeredAt).startsWith(today)) n++;
        return n;
    }

    private static Map<String, Object> disciple(User d, String id, double[] cut) {
        // d is null for a cut from a user no longer found, so only the id and the amounts are
        // shown. substring(0, 10) keeps the date part of the formatted time.
        return StubServer.obj("userId", id, "nickname", d == null ? null : d.nickname, "avatarUrl", d == null ? null : d.avatarUrl,
                "registeredAt", d == null ? null : time(d.registeredAt).substring(0, 10), "contribution", round(cut[0] + cut[1]),
                "asMaster", round(cut[0]), "asGrand", round(cut[1]));
    }

    private static Map<String, Object> ref(User u) {
        return u == null ? null : StubServer.obj("userId", u.id, "nickname", u.nickname, "avatarUrl", u.avatarUrl);
    }

    private static long todayCoins(User u) {
        String today = StubServer.today();
        long sum = 0;
        for (Map<String, Object> m : u.coinRewards) {
            // Only coinRewards entries are counted, so exchanges do not lower the total. Entries
            // keep raw millis because ledger formats copies.
            if (time(((Number) m.get("time")).longValue()).startsWith(today)) sum += ((Number) m.get("coins")).longValue();
        }
        return sum;
    }

    /** Ledger rows with their time written as the app shows it. */
    private static List<Map<String, Object>> ledger(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            // Times are formatted in copies, so the stored rows keep their millis.
            if (m.get("time") instanceof Number t) row.put("time", time(t.longValue()));
            out.add(row);
        }
        return out;
    }

    private static Map<String, Object> page(StubServer.Request r, List<Map<String, Object>> rows) {
        // page and pageSize are at least 1, so 0 or negative values fall back to the first page
        // and one row.
        int page = Math.max(1, r.intQuery("page", 1)), size = Math.max(1, r.intQuery("pageSize", 10));
        // Example: 23 rows, page 3, size 10 gives rows 20 to 23 and hasMore false. Page 5 starts
        // at 23 and is empty.
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        return StubServer.obj("entries", new ArrayList<>(rows.subList(from, to)), "hasMore", to < rows.size());
    }

    private static String string(JsonObject body, String name) {
        // A missing or null field reads as "". A present value is trimmed.
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString().trim() : "";
    }

    private static String mask(String account) {
        int at = account.indexOf('@');
        if (at > 0) return account.charAt(0) + "***" + account.substring(at);
        // Phone accounts keep the first 3 and the last 4 digits: "13812345678" becomes
        // "138****5678".
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static double round(double value) {
        // Rounds to cents: 2.3456 becomes 2.35.
        return Math.round(value * 100) / 100.0;
    }

    private record Part(String name, String type, byte[] data) {
    }

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> multipart(StubServer.Request r) {
        // String.valueOf turns a missing header into "null", which has no boundary, so the request
        // ends in the 400 below.
        String contentType = String.valueOf(r.exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) throw new ApiError(400, "BAD_REQUEST", "请求格式错误");
        // ISO-8859-1 maps each byte to one char and back unchanged, so JPEG data survives the
        // string splitting.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        for (String chunk : body.split("--" + Pattern.quote(m.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            // The preamble and the closing "--" chunk have no blank line after headers and are
            // skipped.
            if (split < 0) continue;
            String headers = chunk.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n;]+)").matcher(headers);
            String data = chunk.substring(split + 4);
            // Drops the CRLF that comes before the next boundary, so the part's data ends at its
            // real last byte.
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            parts.add(new Part(name.group(1), type.find() ? type.group(1).trim() : null, data.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
