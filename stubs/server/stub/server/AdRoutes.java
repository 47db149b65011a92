/*
 * Stand-in of the app's backend, ads area (not the real server): ad show, error and interaction reports kept as
 * received, the GDT and Kuaishou conversion events queued per installation until the app acknowledges them, and the
 * customer-service QR code image.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import stub.server.StubServer.ApiError;
import stub.server.StubServer.User;

public final class AdRoutes {
    /** Ad shows (app/ad/report), ad errors (app/ad/error) and interactions (app/ad/interaction) as received. */
    public final List<JsonObject> adReports = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> adErrors = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> adInteractions = Collections.synchronizedList(new ArrayList<>());
    /** Installations whose Kuaishou activation arrived. */
    public final Set<String> kuaishouActivated = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Acknowledged events, as "channel:installationId:eventId". */
    public final Set<String> acked = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Events waiting for the app, by "channel:installationId", then by event id. */
    private final Map<String, Map<String, Map<String, Object>>> pending = new LinkedHashMap<>();
    /** Users whose registration was already queued, as "channel:installationId:userId". */
    private final Set<String> registered = new LinkedHashSet<>();
    private int nextEventId = 1;

    private AdRoutes() {
    }

    /** Queues a conversion event ("gdt": register, create_role, quest, purchase; "kuaishou": register, pay). */
    public synchronized String queue(String channel, String installationId, String kind, Double amount) {
        String id = channel + "-" + nextEventId++;
        pending.computeIfAbsent(channel + ":" + installationId, k -> new LinkedHashMap<>())
                .put(id, StubServer.obj("id", id, "kind", kind, "amount", amount));
        return id;
    }

    static AdRoutes register(StubServer s) {
        AdRoutes ads = new AdRoutes();
        // Ads on, with seven placements per ad type for the app's matrix rotation, and the Kuaishou monitor on.
        s.appConfig.addProperty("takuAppId", "stub_app");
        s.appConfig.addProperty("takuAppKey", "stub_key");
        JsonObject matrix = new JsonObject();
        for (String type : new String[] {"SPLASH", "INTERSTITIAL", "VIDEO", "NATIVE_SMALL", "NATIVE_BIG"}) {
            JsonArray placements = new JsonArray();
            for (int i = 0; i < 7; i++) placements.add(type.toLowerCase() + "_" + i);
            matrix.add(type, placements);
        }
        s.appConfig.add("takuAdMatrix", matrix);
        s.appConfig.addProperty("kuaishouMonitorEnabled", true);
        s.appConfig.addProperty("kuaishouMonitorAppId", "stub_ks");
        s.appConfig.addProperty("kuaishouMonitorAppName", "quiz");
        s.route("POST", "app/ad/report", r -> {
            JsonObject report = require(r.json(), "adType", "adScene");
            report.addProperty("userId", userId(r));
            ads.adReports.add(report);
            return StubServer.obj("success", true);
        });
        s.route("POST", "app/ad/error", r -> {
            JsonObject error = require(r.json(), "adType", "errorPhase", "message");
            error.addProperty("userId", userId(r));
            ads.adErrors.add(error);
            return StubServer.obj("success", true);
        });
        s.route("POST", "app/ad/interaction", r -> {
            JsonObject interaction = require(r.json(), "event", "sessionId");
            String event = interaction.get("event").getAsString();
            if (!event.equals("impression") && !event.equals("click")) {
                throw new ApiError(400, "BAD_EVENT", "未知的广告事件：" + event);
            }
            interaction.addProperty("userId", userId(r));
            // A retried report of the same event of the same show is kept once.
            boolean seen = ads.adInteractions.stream().anyMatch(i -> i.get("event").getAsString().equals(event)
                    && i.get("sessionId").getAsString().equals(interaction.get("sessionId").getAsString()));
            if (!seen) ads.adInteractions.add(interaction);
            return StubServer.obj("success", true);
        });
        s.route("GET", "app/service/qrcode.png", r -> serviceQrCode());
        s.route("GET", "app/gdt/events", r -> ads.events("gdt", r));
        s.route("POST", "app/gdt/ack", r -> ads.ack("gdt", r.json()));
        s.route("POST", "app/kuaishou/activate", r -> {
            ads.kuaishouActivated.add(installationId(require(r.json(), "installationId")));
            return StubServer.obj("success", true);
        });
        s.route("GET", "app/kuaishou/events", r -> ads.events("kuaishou", r));
        s.route("POST", "app/kuaishou/ack", r -> ads.ack("kuaishou", r.json()));
        return ads;
    }

    /** The installation's waiting events; a signed-in user seen there for the first time is queued a register. */
    private synchronized Map<String, Object> events(String channel, StubServer.Request r) {
        String installationId = r.query("installationId");
        if (installationId == null || installationId.isBlank()) {
            throw new ApiError(400, "BAD_REQUEST", "缺少 installationId");
        }
        User user = r.userOrNull();
        if (user != null && registered.add(channel + ":" + installationId + ":" + user.id)) {
            queue(channel, installationId, "register", null);
        }
        Map<String, Map<String, Object>> waiting = pending.getOrDefault(channel + ":" + installationId, Map.of());
        return StubServer.obj("entries", new ArrayList<>(waiting.values()));
    }

    private synchronized Map<String, Object> ack(String channel, JsonObject body) {
        String installationId = installationId(require(body, "ids", "installationId"));
        Map<String, Map<String, Object>> waiting = pending.getOrDefault(channel + ":" + installationId, Map.of());
        JsonArray ids = body.getAsJsonArray("ids");
        for (JsonElement id : ids) {
            if (waiting.remove(id.getAsString()) != null) acked.add(channel + ":" + installationId + ":" + id.getAsString());
        }
        return StubServer.obj("success", true);
    }

    /** The customer-service QR code (the app config's kefuQrcodeUrl) as a PNG. */
    private static byte[] serviceQrCode() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("客服微信：quiz_service", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String installationId(JsonObject body) {
        return body.get("installationId").getAsString();
    }

    private static String userId(StubServer.Request r) {
        User user = r.userOrNull();
        return user == null ? null : user.id;
    }

    private static JsonObject require(JsonObject body, String... fields) {
        for (String field : fields) {
            if (!body.has(field) || body.get(field).isJsonNull()) {
                throw new ApiError(400, "BAD_REQUEST", field + " 必填");
            }
        }
        return body;
    }
}
