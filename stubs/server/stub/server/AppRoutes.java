/*
 * Stand-in of the app's backend, app-wide area (not the real server): the app config, the public legal config
 * (and app/config as its older path), the version check and error-report upload.
 */
package stub.server;

import com.google.gson.JsonObject;

/**
 * Registers the app-wide routes on a StubServer and fills in its shared appConfig with the legal
 * texts and the quiz's reward and chapter settings. app/config returns that shared object itself,
 * so keys that other areas add to it show up there too. The legal route copies only the listed
 * keys the config actually has. The version check compares the latest version with the caller's
 * version using compareVersions.
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StubServer s) {
        s.appConfig.addProperty("remoteDocsEnabled", false);
        s.appConfig.addProperty("privacyAgreeText", "同意");
        s.appConfig.addProperty("privacyDisagreeText", "不同意");
        s.appConfig.addProperty("rewardAnswerInterval", QuizRoutes.REWARD_ANSWER_INTERVAL);
        s.appConfig.addProperty("dailyRewardLimit", QuizRoutes.DAILY_REWARD_LIMIT);
        s.appConfig.add("chapterLevels", s.gson.toJsonTree(QuizRoutes.chapterLevels()));
        s.route("GET", "app/config", r -> s.appConfig);
        s.route("GET", "app/public/legal-config", r -> {
            JsonObject legal = new JsonObject();
            // A key missing from appConfig is left out of the answer instead of being sent as
            // null.
            for (String key : new String[] {"remoteDocsEnabled", "termsUrl", "privacyUrl", "privacyPermissionsUrl",
                    "privacyAgreeText", "privacyDisagreeText", "privacyDialogText"}) {
                if (s.appConfig.has(key)) legal.add(key, s.appConfig.get(key));
            }
            return legal;
        });
        s.route("GET", "app/version/latest", r -> {
            String current = r.query("version");
            // A missing version query never reports an update, so force and downloadUrl are also
            // false and null.
            boolean newer = current != null && compareVersions(s.latestVersion, current) > 0;
            return StubServer.obj("version", s.latestVersion, "hasUpdate", newer, "notes", s.latestNotes,
                    "force", newer && s.latestForce,
                    "downloadUrl", newer ? s.baseUrl() + "download/app-" + s.latestVersion + ".apk" : null);
        });
        s.route("POST", "app/log/error", r -> {
            JsonObject report = r.json();
            if (!report.has("errorType") || !report.has("message")) {
                throw new StubServer.ApiError(400, "BAD_REQUEST", "errorType 与 message 必填");
            }
            s.errorReports.add(report);
            return StubServer.obj("success", true);
        });
    }

    /** Compares dotted versions part by part as numbers: 2026.12.1 > 2026.11.20. */
    static int compareVersions(String a, String b) {
        // Example: "1.10.0" against "1.9.3" gives 10 > 9 at the second part, so it returns
        // positive. Missing parts count as 0, so "1.2" equals "1.2.0".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3. A part with no digits, or too
            // long for a long, becomes 0 through the caught exception.
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
