/*
 * Stand-in of the app's backend, quiz area (not the real server): questions from questions.json and, so that a
 * new user can play through every level-up and chapter, sums made by a rule for each chapter and type; answers
 * checked, progress, levels, chapter levels and wrong/solved lists per user, visits, regions, rankings,
 * reward claims (idempotent per key) that give coins and a level, and the captcha state a test can set.
 */
package stub.server;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.server.StubServer.ApiError;
import stub.server.StubServer.User;

/**
 * Serves the quiz from one question bank shared by all users. The bank is read once from the
 * questions.json resource and extended with generated sums, while every piece of per-user state
 * lives on the User objects of the StubServer passed to register. A submit updates the user's
 * wrong and solved lists and counts first attempts in rewardAnswerCount. A reward claim spends
 * that count on a level, and the level in turn decides which chapters next and submit accept.
 * Daily reward counters reset through rollRewardDay, which claim and progress both call before
 * reading them.
 */
final class QuizRoutes {
    /**
     * Answers needed before a reward claim also raises the level. AppRoutes publishes this in the
     * app config.
     */
    static final int REWARD_ANSWER_INTERVAL = 5;
    /**
     * Granted claims allowed per user per day, counted in rewardToday.
     */
    static final int DAILY_REWARD_LIMIT = 20;
    /**
     * Coins added by each granted claim, whether or not it also raises the level.
     */
    static final int COINS_PER_REWARD = 100;
    /** Made questions of each type per chapter: enough for two level-ups, the steps between chapter levels. */
    static final int SUMS_PER_CHAPTER = 10;

    /**
     * answer is an index into options: 0 or 1 for a judge question, a position in the three
     * options for a choice question.
     */
    record Question(String id, String type, String chapter, String title, List<String> options, int answer,
            String explanation) {
    }

    /**
     * chapters maps a chapter name to the level it needs. Its iteration order also numbers the
     * chapters for the generated questions.
     */
    private record Bank(Map<String, Integer> chapters, List<Question> questions) {
    }

    /**
     * Filled lazily by bank() and never reset, so a running server keeps the first bank it read.
     */
    private static Bank bank;

    private QuizRoutes() {
    }

    private static synchronized Bank bank() {
        if (bank == null) {
            try (InputStream in = QuizRoutes.class.getResourceAsStream("questions.json")) {
                // The file's own questions come first in the list, so next serves them before any
                // generated sum of the same chapter.
                Bank read = new com.google.gson.Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Bank.class);
                List<Question> all = new ArrayList<>(read.questions());
                // Chapters are numbered from 1 in the file's order. The number enters both the
                // sums and the ids "g_j<c>_<i>" and "g_c<c>_<i>", which keeps ids unique across
                // chapters.
                int c = 0;
                for (String chapter : read.chapters().keySet()) {
                    c++;
                    for (int i = 0; i < SUMS_PER_CHAPTER; i++) all.addAll(sums(chapter, c, i));
                }
                bank = new Bank(read.chapters(), all);
            } catch (IOException e) {
                // A read failure surfaces as an unchecked error, because the bank is loaded lazily
                // from route handlers and config setup.
                throw new IllegalStateException(e);
            }
        }
        return bank;
    }

    /** A judge and a choice question on a + b, both worked out from the chapter's number and the index. */
    private static List<Question> sums(String chapter, int c, int i) {
        // Example: chapter 1, index 0 gives a = 10, b = 3, sum = 13. Index 1 gives a = 11, b = 8,
        // sum = 19.
        int a = 3 + 7 * c + i, b = 2 + 5 * i + c, sum = a + b;
        // Even indexes show the true sum, so the judge answer is 0 (correct). Odd indexes add 1 to
        // 3, never 0, so their answer is always 1. Index 1 shows 19 + 1 + 1 = 21.
        int shown = i % 2 == 0 ? sum : sum + 1 + i % 3;
        String explanation = a + " + " + b + " = " + sum + "。";
        Question judge = new Question("g_j" + c + "_" + i, "JUDGE", chapter, a + " + " + b + " = " + shown + "？",
                List.of("正确", "错误"), shown == sum ? 0 : 1, explanation);
        List<String> options = new ArrayList<>(List.of(String.valueOf(sum), String.valueOf(sum + 1), String.valueOf(sum - 1)));
        // Rotation moves the true sum to a position that depends on the index. For index 1, [19,
        // 20, 18] becomes [18, 19, 20], with the answer at 1. The three values always differ, so
        // indexOf finds exactly one.
        Collections.rotate(options, i);
        Question choice = new Question("g_c" + c + "_" + i, "CHOICE", chapter, a + " + " + b + " = ？", options,
                options.indexOf(String.valueOf(sum)), explanation);
        return List.of(judge, choice);
    }

    /** Level each chapter needs, by chapter name. */
    static Map<String, Integer> chapterLevels() {
        // A copy, so callers can change it without touching the bank.
        return new LinkedHashMap<>(bank().chapters());
    }

    static List<Question> questions() {
        return bank().questions();
    }

    static void register(StubServer s) {
        s.route("GET", "app/quiz/next", r -> {
            User u = r.user();
            String type = r.query("type"), chapter = r.query("chapter");
            Question next;
            if ("wrong".equals(r.query("mode"))) {
                // Review mode ignores the chapter query and the chapter locks. It serves the
                // user's wrong questions in bank order, filtered only by type.
                next = questions().stream().filter(q -> u.wrongIds.contains(q.id()) && (type == null || q.type().equals(type)))
                        .findFirst().orElse(null);
            } else {
                // A named chapter must exist in the user's chapter levels and be unlocked,
                // otherwise an error is returned instead of an empty result.
                if (chapter != null) checkUnlocked(u, chapter);
                // Skips solved questions and questions of chapters above the user's level. A
                // chapter absent from the user's map counts as level 0. When nothing matches, the
                // answer carries a null question.
                next = questions().stream().filter(q -> (type == null || q.type().equals(type))
                        && (chapter == null || q.chapter().equals(chapter)) && !u.solvedIds.contains(q.id())
                        && u.level >= u.chapterLevels.getOrDefault(q.chapter(), 0)).findFirst().orElse(null);
            }
            return StubServer.obj("question", next);
        });
        s.route("POST", "app/quiz/submit", r -> {
            User u = r.user();
            JsonObject body = r.json();
            String id = body.has("questionId") ? body.get("questionId").getAsString() : "";
            // An unknown id is rejected before the captcha check, so a 404 wins over
            // captchaRequired.
            Question q = questions().stream().filter(x -> x.id().equals(id)).findFirst()
                    .orElseThrow(() -> new ApiError(404, "QUESTION_NOT_FOUND", "题目不存在"));
            // While a captcha is pending, nothing is checked or recorded. The client must verify
            // and then submit again.
            if (u.captchaRequired) return StubServer.obj("captchaRequired", true);
            checkUnlocked(u, q.chapter());
            int selected = body.has("selected") ? body.get("selected").getAsInt() : -1;
            // A missing selected becomes -1 and is rejected here, like any index outside the
            // question's options.
            if (selected < 0 || selected >= q.options().size()) throw new ApiError(400, "BAD_ANSWER", "选项无效");
            boolean review = body.has("review") && body.get("review").getAsBoolean();
            boolean correct = selected == q.answer();
            if (correct) {
                // A correct answer takes the question off the wrong list and marks it solved, so
                // neither mode serves it again.
                u.wrongIds.remove(q.id());
                u.solvedIds.add(q.id());
            } else {
                u.wrongIds.add(q.id());
            }
            // Counters and the reward interval only move on a first attempt.
            if (!review) {
                if (correct) u.correct++; else u.incorrect++;
                // rewardAnswerCount grows on wrong first attempts too. It counts answers, not
                // correct ones.
                u.rewardAnswerCount++;
            }
            return StubServer.obj("captchaRequired", false, "correct", correct, "answer", q.answer(),
                    "explanation", q.explanation(), "progress", progress(u));
        });
        s.route("GET", "app/progress", r -> progress(r.user()));
        s.route("POST", "app/visit", r -> {
            User u = r.user();
            // A null lastVisitDay never equals today, so the first visit ever is counted. Later
            // visits on the same day are not.
            if (!StubServer.today().equals(u.lastVisitDay)) {
                u.lastVisitDay = StubServer.today();
                u.activeDays++;
            }
            return StubServer.obj("activeDays", u.activeDays);
        });
        s.route("POST", "app/region", r -> {
            User u = r.user();
            JsonObject body = r.json();
            String region = body.has("region") ? body.get("region").getAsString().trim() : "";
            if (region.isEmpty()) throw new ApiError(400, "BAD_REGION", "地区不能为空");
            u.region = region;
            u.regionFull = region;
            return StubServer.obj("success", true, "region", region);
        });
        s.route("GET", "app/rankings", r -> {
            // Called only for its effect on the caller. The result is not used.
            r.user();
            String region = r.query("region");
            List<Map<String, Object>> entries = new ArrayList<>();
            s.users.values().stream()
                    .filter(u -> region == null || region.equals("全国") || region.equals(u.region))
                    .sorted(Comparator.comparingInt((User u) -> -u.correct).thenComparing(u -> u.id))
                    .limit(100)
                    .forEach(u -> entries.add(StubServer.obj("rank", entries.size() + 1, "nickname", u.nickname,
                            "correct", u.correct, "avatarUrl", u.avatarUrl)));
            return StubServer.obj("entries", entries);
        });
        s.route("GET", "app/ranking/rewards", r -> {
            r.user();
            List<Map<String, Object>> entries = new ArrayList<>();
            s.users.values().stream().sorted(Comparator.comparingInt((User u) -> -u.correct).thenComparing(u -> u.id))
                    .limit(3).forEach(u -> entries.add(StubServer.obj("rank", entries.size() + 1, "userId", u.id,
                            "amount", 3 - entries.size())));
            return StubServer.obj("promotionEnabled", false, "exchangeEnabled", false,
                    "ruleText", "每日答对题数排名前三可获得奖励", "entries", entries);
        });
        s.route("POST", "app/reward/claim", r -> {
            User u = r.user();
            JsonObject body = r.json();
            String key = body.has("idempotencyKey") ? body.get("idempotencyKey").getAsString() : "";
            if (key.isBlank()) throw new ApiError(400, "BAD_KEY", "缺少幂等键");
            // Rolling the day first makes the limit check below apply to today's count only.
            rollRewardDay(u);
            // A replayed key reports duplicate even when the daily limit is reached, and changes
            // no counters.
            if (u.claimedKeys.contains(key)) {
                return StubServer.obj("granted", false, "duplicate", true, "level", u.level,
                        "dailyGranted", u.rewardToday, "dailyLimit", DAILY_REWARD_LIMIT);
            }
            if (u.rewardToday >= DAILY_REWARD_LIMIT) {
                return StubServer.obj("granted", false, "duplicate", false, "reason", "今日奖励次数已用完",
                        "level", u.level, "dailyGranted", u.rewardToday, "dailyLimit", DAILY_REWARD_LIMIT);
            }
            // The key is kept only on a grant. A claim refused by the limit can be retried with
            // the same key on a later day.
            u.claimedKeys.add(key);
            u.rewardToday++;
            // The count is reset to 0 rather than reduced by the interval, so extra answers are
            // dropped. Seven answers then a claim gives one level and a count of 0.
            if (u.rewardAnswerCount >= REWARD_ANSWER_INTERVAL) {
                u.level++;
                u.rewardAnswerCount = 0;
            }
            u.coinBalance += COINS_PER_REWARD;
            // Inserted at the front, so coinRewards runs newest first. RewardRoutes totals today's
            // coins from these entries.
            u.coinRewards.add(0, StubServer.obj("type", "video", "coins", COINS_PER_REWARD, "adType", "VIDEO",
                    "remark", "激励视频奖励", "time", System.currentTimeMillis()));
            return StubServer.obj("granted", true, "duplicate", false, "level", u.level,
                    "dailyGranted", u.rewardToday, "dailyLimit", DAILY_REWARD_LIMIT);
        });
        s.route("GET", "app/captcha/state", r -> {
            User u = r.user();
            if (!u.captchaRequired) return StubServer.obj("required", false);
            // The challenge id is made once and repeated on every read until a verify succeeds.
            if (u.captchaChallengeId == null) u.captchaChallengeId = UUID.randomUUID().toString();
            return StubServer.obj("required", true, "challengeId", u.captchaChallengeId, "mode", "slide",
                    "organization", "stub", "appId", "default");
        });
        s.route("POST", "app/captcha/verify", r -> {
            User u = r.user();
            JsonObject body = r.json();
            // The id must match the current challenge and rid must be non-blank. A failed verify
            // leaves the captcha required with the same challenge.
            boolean ok = u.captchaChallengeId != null && body.has("challengeId")
                    && u.captchaChallengeId.equals(body.get("challengeId").getAsString())
                    && body.has("rid") && !body.get("rid").getAsString().isBlank();
            if (ok) {
                u.captchaRequired = false;
                u.captchaChallengeId = null;
            }
            return StubServer.obj("success", ok);
        });
    }

    private static void checkUnlocked(User u, String chapter) {
        Integer needed = u.chapterLevels.get(chapter);
        // The user's own chapter map decides both existence and the level needed: an unknown
        // chapter gives 400, a locked one 403.
        if (needed == null) throw new ApiError(400, "BAD_CHAPTER", "章节不存在");
        if (u.level < needed) throw new ApiError(403, "CHAPTER_LOCKED", "答题等级达到 " + needed + " 级后解锁该章节");
    }

    static void rollRewardDay(User u) {
        // Compares day strings. A null rewardDay on a new user also triggers the reset to 0.
        if (!StubServer.today().equals(u.rewardDay)) {
            u.rewardDay = StubServer.today();
            u.rewardToday = 0;
        }
    }

    /** The user's progress as the app reads it (ProgressDto). */
    static Map<String, Object> progress(User u) {
        // Reading progress rolls the day too, so rewardToday shows 0 on a new day even before any
        // claim.
        rollRewardDay(u);
        return StubServer.obj(
                "user", StubServer.obj("userId", u.id, "nickname", u.nickname, "avatarUrl", u.avatarUrl),
                "level", u.level, "activeDays", u.activeDays, "correct", u.correct, "incorrect", u.incorrect,
                "wrongIds", u.wrongIds, "solvedIds", u.solvedIds, "masterBound", u.masterId != null,
                "rewardToday", u.rewardToday, "rewardLimit", DAILY_REWARD_LIMIT, "chapterLevels", u.chapterLevels,
                "levelRewardEligible", u.rewardAnswerCount >= REWARD_ANSWER_INTERVAL && u.rewardToday < DAILY_REWARD_LIMIT,
                "rewardAnswerCount", u.rewardAnswerCount, "rewardAnswerInterval", REWARD_ANSWER_INTERVAL,
                "honorPoints", Math.min(128, u.solvedIds.size()));
    }
}
